/*
 * Runs the article screens under Robolectric against StubServer, which setUp brings up before each
 * test, and checks what the user sees. It checks which titles each tab or list shows, what a
 * tapped row opens, what stays saved after a restart and which message each screen shows when the
 * server is down. Responses arrive asynchronously, so every check on loaded content goes through
 * waitFor. The helpers here wrap the common steps: opening a tab, reading a list and following a
 * tap to the next activity.
 */
package com.sylanix.apps.tamil.sidhdha

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.sylanix.apps.tamil.sidhdha.dialog.AppDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ArticlesTest {

    @Before
    fun setUp() = StubServer.up()

    /**
     * setup takes the activity through create, start and resume; an intent, when given, carries
     * the deep-link extras.
     */
    private fun home(intent: Intent? = null) = Robolectric.buildActivity(ArticleHomeActivity::class.java, intent).setup().get()

    private fun tab(activity: ArticleHomeActivity, position: Int): View {
        activity.findViewById<ViewPager2>(R.id.articles_home_view_pager).setCurrentItem(position, false)
        // ViewPager2's FragmentStateAdapter tags each page fragment "f" plus its item id, which by
        // default is the position, so tab 4 is found as "f4".
        assertTrue(waitFor { activity.supportFragmentManager.findFragmentByTag("f$position")?.view != null })
        return activity.supportFragmentManager.findFragmentByTag("f$position")!!.requireView()
    }

    private fun RecyclerView.row(position: Int): View {
        // A RecyclerView only has holders for rows that are laid out, so the row is scrolled into
        // view before it is looked up.
        scrollToPosition(position)
        assertTrue(waitFor { findViewHolderForAdapterPosition(position) != null })
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Reads the first text of every row, scrolling to each one in turn, so lists longer than the
     * screen are read in full.
     */
    private fun RecyclerView.titles() = (0 until adapter!!.itemCount).map { row(it).texts().first() }

    /**
     * The adapter is set only when the response arrives, so the list is read after waiting for it.
     */
    private fun View.list(id: Int) = findViewById<RecyclerView>(id).also { list -> assertTrue(waitFor { list.adapter != null }) }

    private fun articleList(from: android.app.Activity): List<String> {
        // follow returns an ArticleListActivity, and its list titles are read once they have
        // loaded.
        val list = from.follow(ArticleListActivity::class.java)
        return list.window.decorView.list(R.id.articles_home_list).titles()
    }

    @Test
    fun homeRowsOpenArticlesCategoriesSearchesAndVideosByType() {
        val activity = home()
        val rows = tab(activity, 0).list(R.id.articles_home_list)
        // The home feed has seven rows: rows 1 and 3 lead to article lists, and row 4 leads to a
        // video.
        assertEquals(7, rows.adapter!!.itemCount)
        rows.row(0).performClick()
        assertEquals(1, activity.follow(ArticleViewActivity::class.java).intent.getIntExtra("article_id", 0))
        rows.row(1).performClick()
        assertEquals(listOf("இஞ்சியின் பயன்கள்", "துளசி மகிமை", "கற்றாழை அழகு", "சீரகக் குடிநீர்", "நீர் அருந்துதல்"), articleList(activity))
        rows.row(3).performClick()
        assertEquals(listOf("இஞ்சியின் பயன்கள்"), articleList(activity))
        rows.row(4).performClick()
        // The video row starts an intent whose data is a YouTube watch URL.
        assertEquals("https://www.youtube.com/watch?v=yoga0video1", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun trendingShowsTheMostReadAndNewPagesOnScroll() {
        val activity = home()
        val trending = tab(activity, 1).list(R.id.articles_home_list)
        assertEquals(listOf("நெல்லிக்காய் சத்து", "தேனின் சிறப்பு", "நீர் அருந்துதல்", "துளசி மகிமை", "சீரகக் குடிநீர்"),
            trending.titles())
        val latest = tab(activity, 2).list(R.id.articles_home_list)
        // The latest tab first shows ten rows; scrolling to the end must load the next page, for
        // fourteen rows in all, with the last title at row 13.
        assertTrue(waitFor { latest.adapter!!.itemCount == 10 })
        assertEquals("காலை உணவு", latest.row(0).texts().first())
        latest.scrollBy(0, 100000)
        assertTrue(waitFor { latest.adapter!!.itemCount == 14 && latest.row(13).texts().first() == "இஞ்சியின் பயன்கள்" })
    }

    @Test
    fun leavingTheArticlesBeforeTheHomeTabLoadsIsHarmless() {
        val screen = Robolectric.buildActivity(ArticleHomeActivity::class.java).setup()
        tab(screen.get(), 0)
        screen.pause().stop().destroy()
        // the home request is still under way: its answer must find the screen gone and do nothing
        assertFalse(waitFor(2000) { false })
    }

    @Test
    fun categoriesAuthorsAndTagsOpenTheirArticles() {
        val activity = home()
        val categories = tab(activity, 4).list(R.id.fragment_articles_categories_list)
        assertEquals(3, categories.adapter!!.itemCount)
        categories.row(2).performClick()
        assertEquals(listOf("தேனின் சிறப்பு", "பூண்டின் பலன்கள்", "கீரை உணவு", "தூக்கத்தின் அவசியம்"), articleList(activity))
        val authors = tab(activity, 5).list(R.id.fragment_articles_categories_list)
        assertEquals(listOf("மருத்துவர் அருள்", "மருத்துவர் கயல்"), authors.titles())
        authors.row(1).performClick()
        assertEquals(7, articleList(activity).size)
        val tags = tab(activity, 6)
        // The tags tab is searched by visible text rather than by row position.
        assertTrue(waitFor { tags.withText("அழகு") != null })
        tags.withText("அழகு")!!.performClick()
        assertEquals(listOf("கற்றாழை அழகு", "நெல்லிக்காய் சத்து", "யோகாவும் உடல்நலமும்", "தூக்கத்தின் அவசியம்"), articleList(activity))
    }

    @Test
    fun searchDialogOpensTheListForItsWord() {
        val activity = home()
        activity.findViewById<View>(R.id.article_home_search_btn).performClick()
        // The search button opens a dialog; latestDialog is cast to AppDialog so that its views
        // can be reached.
        val dialog = latestDialog() as AppDialog
        dialog.findViewById<EditText>(R.id.dialog_search_text).setText("neem")
        dialog.findViewById<Button>(R.id.btn_dialog_ok).performClick()
        assertEquals(listOf("வேப்பிலை நன்மைகள்"), articleList(activity))
    }

    @Test
    fun deepLinkExtrasOpenTheirListOrArticle() {
        val intent = { Intent(RuntimeEnvironment.getApplication(), ArticleHomeActivity::class.java) }
        // The category and tag filters are passed as strings and article_id as an Int; the first
        // three open a list, and the last opens the article view.
        assertEquals(4, articleList(home(intent().putExtra("category_id", "3"))).size)
        assertEquals(listOf("இஞ்சியின் பயன்கள்", "துளசி மகிமை", "நெல்லிக்காய் சத்து", "தூக்கத்தின் அவசியம்"), articleList(home(intent().putExtra("tag_id", "1"))))
        assertEquals(listOf("தேனின் சிறப்பு"), articleList(home(intent().putExtra("search", "honey"))))
        val article = home(intent().putExtra("article_id", 5)).follow(ArticleViewActivity::class.java)
        assertTrue(waitFor { article.findViewById<TextView>(R.id.article_view_title).text.toString() == "தேனின் சிறப்பு" })
    }

    @Test
    fun articleViewKeepsFavouriteLikeDislikeAndTextSizeAcrossARestart() {
        // Each call builds a fresh ArticleViewActivity for article 4 and waits for its actions
        // row, which appears only once the article has loaded; the favourite button needs that
        // loaded article.
        val open = {
            val intent = Intent(RuntimeEnvironment.getApplication(), ArticleViewActivity::class.java).putExtra("article_id", 4)
            Robolectric.buildActivity(ArticleViewActivity::class.java, intent).setup().get().also { view ->
                assertTrue(waitFor { view.findViewById<View>(R.id.article_view_actions).visibility == View.VISIBLE })
            }
        }
        val first = open()
        // textSize is in pixels; one tap on font up must make it larger in the new activity.
        val size = first.findViewById<TextView>(R.id.article_view_content).textSize
        for (id in listOf(R.id.article_view_fav_btn, R.id.article_view_like_btn, R.id.article_view_dislike_btn, R.id.article_view_font_up_btn)) {
            first.findViewById<View>(id).performClick()
        }
        val again = open()
        assertEquals("★", again.findViewById<Button>(R.id.article_view_fav_btn).text.toString())
        assertFalse(again.findViewById<View>(R.id.article_view_like_btn).isEnabled)
        assertFalse(again.findViewById<View>(R.id.article_view_dislike_btn).isEnabled)
        assertTrue(again.findViewById<TextView>(R.id.article_view_content).textSize > size)

        // Tab 3 is the favourites list, and article 4 is the only favourite saved so far.
        val favourites = tab(home(), 3).list(R.id.articles_favourites_list)
        assertEquals(listOf("வேப்பிலை நன்மைகள்"), favourites.titles())
        // The article is a favourite at this point, so this tap removes it; both the button and
        // the favourites tab must then show it as gone.
        again.findViewById<View>(R.id.article_view_fav_btn).performClick()
        assertEquals("☆", again.findViewById<Button>(R.id.article_view_fav_btn).text.toString())
        val none = tab(home(), 3)
        assertEquals("No favorites found", none.findViewById<TextView>(R.id.article_fav_progress_text).text.toString())
    }

    @Test
    fun promotionalListsSectionsAndAppsWithImagesAndOpensTheStore() {
        val activity = Robolectric.buildActivity(PromotionalActivity::class.java).setup().get()
        val list = activity.findViewById<ListView>(R.id.list_promotional)
        assertTrue(waitFor { list.adapter != null })
        // Rows are built straight from the adapter, so the section headers and apps are read
        // without laying out the list.
        val rows = (0 until list.adapter.count).map { list.adapter.getView(it, null, list) }
        assertEquals(listOf("சமையல் செயலிகள்", "தமிழ் சமையல்", "கோலங்கள்", "மற்ற செயலிகள்", "தமிழ் கதைகள்"), rows.map { it.texts().first() })
        val icon = rows[1].findViewById<ImageView>(R.id.appIcon)
        assertTrue(waitFor { icon.drawable != null })
        assertEquals(40, icon.drawable.intrinsicWidth)
        // installViewer is given the market link before the tap, and the tap must then start an
        // intent carrying exactly that link.
        activity.installViewer("market://details?id=com.example.kolam")
        shadowOf(list).performItemClick(2)
        assertEquals("market://details?id=com.example.kolam", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun withTheServerDownEachScreenSaysSo() {
        // The server is stopped for this test and restarted in finally, even when an assertion
        // fails, so later tests find it up.
        StubServer.down()
        try {
            val activity = home()
            // Each pair is a tab position and the id of its error text; tab 3 is not checked.
            for ((position, text) in listOf(0 to R.id.article_home_progress_text, 1 to R.id.article_home_progress_text, 2 to R.id.article_list_progress_text,
                    4 to R.id.article_categories_progress_text, 5 to R.id.article_categories_progress_text, 6 to R.id.article_tags_progress_text)) {
                val page = tab(activity, position)
                assertTrue("tab $position", waitFor { page.findViewById<TextView>(text).text.toString() == "No internet, please try again.." })
            }
            // The list and the article view are built directly, since no row can be tapped without
            // a server.
            val list = Robolectric.buildActivity(ArticleListActivity::class.java,
                Intent(activity, ArticleListActivity::class.java).putExtra("tag_id", 1)).setup().get()
            assertTrue(waitFor { list.findViewById<TextView>(R.id.article_list_progress_text).text.toString() == "No internet, please try again.." })
            val view = Robolectric.buildActivity(ArticleViewActivity::class.java,
                Intent(activity, ArticleViewActivity::class.java).putExtra("article_id", 1)).setup().get()
            assertTrue(waitFor { view.findViewById<TextView>(R.id.article_view_content).text.toString() == "No internet, please try again.." })
            Robolectric.buildActivity(PromotionalActivity::class.java).setup()
            // The promotional screen reports the failure in an AppDialog titled Internet Issue
            // rather than in a text view.
            assertTrue(waitFor { (latestDialog() as? AppDialog)?.findViewById<TextView>(R.id.titleDialogTxt)?.text?.toString() == "Internet Issue" })
        } finally {
            StubServer.up()
        }
    }
}
