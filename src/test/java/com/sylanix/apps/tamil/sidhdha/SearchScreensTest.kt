/*
 * Drives two search screens under Robolectric and checks what each lists and what each result
 * opens. SearchActivity fills its results asynchronously, so its tests wait with waitFor.
 * SearchListActivity's tests read the results right after the click, without waiting. Each helper
 * builds the screen, types a word and presses the search button. The tests then read the result
 * texts in order, click a result and inspect the intent it started. Expected INDICES are read from
 * the same text assets the app uses, as the second "~~~~" field of a given line, rather than
 * written in as fixed strings.
 */
package com.sylanix.apps.tamil.sidhdha

import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.LinearLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class SearchScreensTest {

    /**
     * setup() brings the activity to the resumed state, so the views exist before text is typed.
     * The click only starts the search, so callers must wait for results themselves.
     */
    private fun searchActivity(word: String): SearchActivity {
        val activity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.txt_search_text).setText(word)
        activity.findViewById<android.view.View>(R.id.btn_search).performClick()
        return activity
    }

    @Test
    fun searchListsGroupedMatchesThatOpenTheirTips() {
        val activity = searchActivity("வாய்")
        val results = activity.findViewById<LinearLayout>(R.id.layout_search_result_container)
        // waitFor idles the main looper until the container has a child, giving up after 15
        // seconds by default.
        assertTrue(waitFor { results.childCount > 0 })
        // Headings and matches share one container, so the texts alternate: a heading, then its
        // matches. Here the word matches once under each of two headings, giving four texts.
        assertEquals(listOf("உடல் பாகங்கள்", "வாய்", "உடல் உபாதைகள்", "வாய்"), results.texts())
        // Child 3 is the match under the second heading. Its intent must carry the problems file
        // path, the line position and that line's INDICES field.
        results.getChildAt(3).performClick()
        val tips = shadowOf(activity).nextStartedActivity
        assertEquals(AppConstants.problemsFilePath, tips.getStringExtra("fileName"))
        assertEquals(451, tips.getIntExtra("POSITION", -1))
        assertEquals(activity.loadTextAssets(AppConstants.problemsFilePath).lines()[451].split("~~~~")[1], tips.getStringExtra("INDICES"))
    }

    @Test
    fun searchOpensArticlesByTheirLine() {
        val activity = searchActivity("உணவே")
        val results = activity.findViewById<LinearLayout>(R.id.layout_search_result_container)
        assertTrue(waitFor { results.childCount > 0 })
        assertEquals(listOf("கட்டுரைகள்", "உணவே மருந்து"), results.texts())
        results.getChildAt(1).performClick()
        // An article result carries only an HTML_URL name, not a file path and position as a tip
        // does.
        assertEquals("article2", shadowOf(activity).nextStartedActivity.getStringExtra("HTML_URL"))
    }

    @Test
    fun oneLetterAsksForTwoAndANoMatchSaysNotFound() {
        searchActivity("ஜ")
        // The one-letter warning dialog is shown at once, so there is no wait. The no-match dialog
        // comes only after the search runs, hence waitFor and the safe call, since no dialog may
        // exist yet.
        assertEquals("Search!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        searchActivity("zz")
        assertTrue(waitFor { shadowOf(ShadowAlertDialog.getLatestAlertDialog())?.title == "Results Not Found!" })
    }

    /**
     * Same steps as searchActivity, but with this screen's own view ids.
     */
    private fun searchList(word: String): SearchListActivity {
        val activity = Robolectric.buildActivity(SearchListActivity::class.java).setup().get()
        activity.findViewById<AutoCompleteTextView>(R.id.autoCompleteSearchView).setText(word)
        activity.findViewById<android.view.View>(R.id.btnSearch).performClick()
        return activity
    }

    @Test
    fun searchListGroupsMatchesUnderTheirHeadingsAndOpensTipsAndArticles() {
        val activity = searchList("வாய்")
        val results = activity.findViewById<LinearLayout>(R.id.searchResultContainer)
        assertEquals(listOf("உடல் பாகங்கள்", "வாய்", "உடல் உபாதைகள்", "வாய்"), results.texts())
        // Child 1 is the first match. follow asserts that a TipsDetailActivity was started and
        // builds it with that exact intent.
        results.getChildAt(1).performClick()
        val detail = activity.follow(TipsDetailActivity::class.java)
        assertEquals(activity.loadTextAssets(AppConstants.partsFilePath).lines()[65].split("~~~~")[1], detail.intent.getStringExtra("INDICES"))
        val tips = detail.findViewById<android.widget.ListView>(R.id.tipsScroller)
        assertTrue(waitFor { tips.adapter != null && tips.adapter.count == 2 })

        val articles = searchList("உணவே").findViewById<LinearLayout>(R.id.searchResultContainer)
        assertEquals(listOf("கட்டுரைகள்", "உணவே மருந்து"), articles.texts())
        articles.getChildAt(1).performClick()
        // The container's context is the SearchListActivity that hosts it, so following from it
        // reaches the page the click started.
        val page = (articles.context as SearchListActivity).follow(HTMLViewActivity::class.java)
        assertEquals("file:///android_asset/htm/article2.html", shadowOf(page.findViewById<android.webkit.WebView>(R.id.htmlview)).lastLoadedUrl)
        // one heading over all the matching articles
        assertEquals(listOf("கட்டுரைகள்", "மூலிகைத் தோட்டம்", "மூலிகைக் குடிநீர்"), searchList("மூலிகை").findViewById<LinearLayout>(R.id.searchResultContainer).texts())
    }

    @Test
    fun searchListIgnoresWordsOfTwoLetters() {
        // A two-letter word leaves the container empty.
        val activity = searchList("வா")
        assertEquals(0, activity.findViewById<LinearLayout>(R.id.searchResultContainer).childCount)
    }
}
