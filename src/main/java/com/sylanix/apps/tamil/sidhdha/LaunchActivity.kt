/*
 * Builds the launcher list from four menu titles plus three fixed entries and routes a tap by its
 * position: the first four go to openMenu, the rest to the article home, search and promotional
 * screens. After the list it reacts to notification extras and may show the rating dialog.
 * openMenu reads the chosen data file and passes its titles and numbers to either a grid or a
 * title list.
 */
package com.sylanix.apps.tamil.sidhdha

import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity

/**
 * The launcher screen: one entry per Menu, then the online articles, search and the other apps.
 * It also shows what a notification asks for and, when due, the rating prompt.
 */
class LaunchActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_launch)

        val menus = Menu.values()
        // Rows 0 to 3 must follow the order of Menu.values(), because the click handler indexes
        // menus by position. The when in openMenu lists exactly four Menu constants, so positions
        // 4, 5 and 6 are the three fixed entries.
        val titles = arrayOf(R.string.parts, R.string.problems, R.string.things, R.string.article).map { getString(it) } +
                listOf("இணைய கட்டுரைகள்", "தேடல்", "மற்ற செயலிகள்")
        findViewById<ListView>(R.id.launch_menu_list).apply {
            adapter = ArrayAdapter(this@LaunchActivity, android.R.layout.simple_list_item_1, titles)
            setOnItemClickListener { _, _, position, _ ->
                when (position) {
                    in menus.indices -> openMenu(menus[position])
                    menus.size -> open(ArticleHomeActivity::class.java)
                    menus.size + 1 -> open(SearchListActivity::class.java)
                    else -> open(PromotionalActivity::class.java)
                }
            }
        }

        if (intent.getBooleanExtra("is_notif_promo", false)) {
            showPromoDialog(intent.getStringExtra("app_title") ?: "", intent.getStringExtra("app_description") ?: "",
                intent.getStringExtra("app_image_url") ?: "") { openPlayStore(intent.getStringExtra("app_id") ?: "") }
        }
        if (intent.getBooleanExtra("is_notif_youtube_promo", false)) {
            intent.getStringExtra("id")?.let { showYoutube(it) }
        }
        if ((application as SidhdhaApplication).canRatingNowShown()) {
            showRateNowDialog()
        }
    }

    /**
     * Parts and Problems open their grid, Things and Articles their title list, each with the
     * titles and tip numbers of its data file.
     */
    private fun openMenu(menu: Menu) {
        val file = when (menu) {
            Menu.Parts -> AppConstants.partsFilePath
            Menu.Problems -> AppConstants.problemsFilePath
            Menu.Things -> AppConstants.thingsFilePath
            Menu.Articles -> AppConstants.articlesFilePath
        }
        // Blank lines are dropped. A line "Fever~~~~3,7" gives the title "Fever" and the numbers
        // "3,7"; a line with no separator gets an empty number entry, so both lists keep the same
        // length.
        val lines = loadTextAssets(file).lines().filter { it.isNotBlank() }.map { it.split("~~~~") }
        val isGrid = menu == Menu.Parts || menu == Menu.Problems
        startActivity(Intent(this, if (isGrid) TipsTableMenuActivity::class.java else TipsTitleActivity::class.java).apply {
            putExtra("fileName", file)
            putExtra("MENU_ITEM_POSITION", menu.value + 1)
            putStringArrayListExtra("dataList", ArrayList(lines.map { it[0] }))
            putStringArrayListExtra("indicesList", ArrayList(lines.map { it.getOrElse(1) { "" } }))
        })
    }
}
