/*
 * Walks the tips screens starting from the launch menu. Each test clicks a menu row and uses
 * follow to build the next screen from the intent that was started. It then checks labels, list
 * counts and the extras passed along. Sharing is checked two ways: as plain text through
 * ACTION_SEND, and as an image written to the cache directory and offered through the
 * FileProvider. resetFileProvider runs before every test because the provider keeps each
 * authority's roots across tests, while each test gets its own cache directory.
 */
package com.sylanix.apps.tamil.sidhdha

import android.content.Intent
import android.net.Uri
import android.widget.ListView
import android.widget.TextView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class TipsScreensTest {

    @Before
    fun setUp() = resetFileProvider()

    /**
     * Returns the launch activity itself, not the screen it opened; callers use follow to reach
     * that screen.
     */
    private fun openFromLaunch(position: Int): android.app.Activity {
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        shadowOf(launch.findViewById<ListView>(R.id.launch_menu_list)).performItemClick(position)
        return launch
    }

    @Test
    fun gridTilesOpenTheirTipsSearchAndTheFullList() {
        for ((position, tile, name, line) in listOf(Quad(0, "r1c1", "கர்ப்பிணி", 15), Quad(1, "r2c1", "ஜீரண சக்திக்கு", 488))) {
            val grid = openFromLaunch(position).follow(TipsTableMenuActivity::class.java)
            // Ids are resolved by name, so "txt_" plus "r1c1" finds the label and "btn_" plus
            // "r1c1" finds its button.
            val id = { prefix: String -> grid.resources.getIdentifier(prefix + tile, "id", grid.packageName) }
            assertEquals(name, grid.findViewById<TextView>(id("txt_")).text.toString())
            grid.findViewById<android.view.View>(id("btn_")).performClick()
            val tips = shadowOf(grid).nextStartedActivity
            assertEquals(TipsDetailActivity::class.java.name, tips.component?.className)
            // The tile's INDICES and label must match the grid intent's own lists at line - 1.
            // POSITION must be that same zero-based index.
            assertEquals(grid.intent.getStringArrayListExtra("indicesList")!![line - 1], tips.getStringExtra("INDICES"))
            assertEquals(name, grid.intent.getStringArrayListExtra("dataList")!![line - 1])
            assertEquals(line - 1, tips.getIntExtra("POSITION", -1))

            // In both grids, r4c2 opens search and r4c4 opens the full title list. That list holds
            // 66 entries from row 0 and 488 from row 1.
            grid.findViewById<android.view.View>(R.id.btn_r4c2).performClick()
            assertEquals(SearchActivity::class.java.name, shadowOf(grid).nextStartedActivity.component?.className)
            grid.findViewById<android.view.View>(R.id.btn_r4c4).performClick()
            val list = grid.follow(TipsTitleActivity::class.java)
            assertEquals(if (position == 0) 66 else 488, list.findViewById<ListView>(R.id.list_category_tips).adapter.count)
        }
    }

    @Test
    fun titleListsOpenTipsAndArticlePages() {
        // Row 2 opens a title list whose first item must pass INDICES "5, 4".
        val things = openFromLaunch(2).follow(TipsTitleActivity::class.java)
        shadowOf(things.findViewById<ListView>(R.id.list_category_tips)).performItemClick(0)
        val detail = shadowOf(things).nextStartedActivity
        assertEquals(TipsDetailActivity::class.java.name, detail.component?.className)
        assertEquals("5, 4", detail.getStringExtra("INDICES"))

        // Row 3 lists articles, and item 1 must load article2.html from the app's assets.
        val articles = openFromLaunch(3).follow(TipsTitleActivity::class.java)
        shadowOf(articles.findViewById<ListView>(R.id.list_category_tips)).performItemClick(1)
        val page = articles.follow(HTMLViewActivity::class.java)
        assertEquals("file:///android_asset/htm/article2.html",
            shadowOf(page.findViewById<android.webkit.WebView>(R.id.htmlview)).lastLoadedUrl)
    }

    @Test
    fun tipDetailsShareAsTextAndAsAnImageThroughTheFileProvider() {
        val things = openFromLaunch(2).follow(TipsTitleActivity::class.java)
        shadowOf(things.findViewById<ListView>(R.id.list_category_tips)).performItemClick(0)
        val detail = things.follow(TipsDetailActivity::class.java)
        val tips = detail.findViewById<ListView>(R.id.tipsScroller)
        // The adapter is set asynchronously, so the list is awaited before it is read.
        assertTrue(waitFor { tips.adapter != null })
        assertEquals(2, tips.adapter.count)
        val first = tips.adapter.getItem(0) as com.sylanix.apps.tamil.sidhdha.data.Tips
        assertEquals("வயிறு", first.title)

        // Clicking a tip opens a dialog. Item 0 sends the title and tip joined by a newline; item
        // 1 opens ShareImageActivity.
        shadowOf(tips).performItemClick(0)
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        val text = shadowOf(detail).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, text.action)
        assertEquals(first.title + "\n" + first.tip, text.getStringExtra(Intent.EXTRA_TEXT))

        shadowOf(tips).performItemClick(0)
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        val share = detail.follow(ShareImageActivity::class.java)
        assertEquals(first.tip, share.findViewById<TextView>(R.id.txt_share_tips).text.toString())
        // The Share button is found by its label, since the test does not look it up by id.
        share.root().withText("Share")!!.performClick()
        assertSharedPng(share)
    }

    @Test
    fun imageShareWorksFromTheSearchRouteThatSendsNoFileName() {
        // The intent carries only a title and a tip, with no file name; the image share must still
        // produce a file.
        val intent = Intent(RuntimeEnvironment.getApplication(), ShareImageActivity::class.java)
            .putExtra("TIPS_TITLE", "இஞ்சி").putExtra("TIPS", "தேனில் இஞ்சிச் சாறு")
        val share = Robolectric.buildActivity(ShareImageActivity::class.java, intent).setup().get()
        share.root().withText("Share")!!.performClick()
        assertSharedPng(share)
    }

    @Test
    fun olderTipsScreenOpenedByIntentListsItsTips() {
        // INDICES "0, 11" selects two tips, which must be listed in that order.
        val intent = Intent(RuntimeEnvironment.getApplication(), SidhdhaMedicineActivity::class.java).putExtra("INDICES", "0, 11")
        val activity = Robolectric.buildActivity(SidhdhaMedicineActivity::class.java, intent).setup().get()
        val tips = activity.findViewById<ListView>(R.id.tipsScroller)
        assertTrue(waitFor { tips.adapter != null })
        assertEquals(listOf("கர்ப்பிணி", "கண்"), (0 until tips.adapter.count).map { (tips.adapter.getItem(it) as com.sylanix.apps.tamil.sidhdha.data.Tips).title })
    }

    /**
     * The last started intent must be ACTION_SEND with a stream Uri under the app's fileprovider
     * authority. The Uri's last path segment names a file in the activity's cache directory, whose
     * first four bytes must be the PNG header.
     */
    private fun assertSharedPng(activity: android.app.Activity) {
        val sent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, sent.action)
        @Suppress("DEPRECATION") val uri = sent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("com.sylanix.apps.tamil.sidhdha.fileprovider", uri.authority)
        val bytes = java.io.File(activity.cacheDir, uri.lastPathSegment!!).readBytes()
        assertArrayEquals(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte()), bytes.copyOf(4))
    }

    /**
     * Holds one grid case for the destructuring loop above.
     */
    private data class Quad(val position: Int, val tile: String, val name: String, val line: Int)
}
