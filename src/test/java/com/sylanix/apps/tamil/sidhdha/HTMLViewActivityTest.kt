/*
 * Checks which URL HTMLViewActivity loads into its WebView for each way it is opened, and when its
 * share button appears. LaunchActivity's helpers start the page and follow() picks up the started
 * activity, while the notification intent is built by hand.
 */
package com.sylanix.apps.tamil.sidhdha

import android.content.Intent
import android.view.View
import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HTMLViewActivityTest {

    /**
     * Reads the last URL loaded into the page's WebView.
     */
    private val loaded = { page: HTMLViewActivity -> shadowOf(page.findViewById<WebView>(R.id.htmlview)).lastLoadedUrl }

    @Test
    fun eachCallerExtraLoadsItsPage() {
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        launch.openHTMLFromAssets("htm/article3.html")
        assertEquals("file:///android_asset/htm/article3.html", loaded(launch.follow(HTMLViewActivity::class.java)))
        // Downloaded pages are resolved against filesDir rather than the assets folder.
        launch.openHTMLFromDownloadedFolder("books/page.html")
        assertEquals("file:///" + launch.filesDir.absolutePath + "/books/page.html", loaded(launch.follow(HTMLViewActivity::class.java)))
        val notification = Intent(launch, HTMLViewActivity::class.java).putExtra("notif_url", "https://example.org/news.html")
        assertEquals("https://example.org/news.html", loaded(Robolectric.buildActivity(HTMLViewActivity::class.java, notification).setup().get()))
    }

    @Test
    fun shareActionShowsOnlyWhenAskedAndSharesTheLink() {
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        launch.openHTMLFromDownloadedFolder("books/page.html")
        assertEquals(View.GONE, launch.follow(HTMLViewActivity::class.java).findViewById<View>(R.id.btn_share_html).visibility)
        // The extra flag shows the share button, and the last argument becomes the shared text.
        launch.openHTMLFromDownloadedFolder("books/page.html", true, "https://example.org/book.pdf")
        val page = launch.follow(HTMLViewActivity::class.java)
        page.findViewById<View>(R.id.btn_share_html).performClick()
        // The started activity is a chooser, so the send intent is taken from its EXTRA_INTENT.
        @Suppress("DEPRECATION") val sent = shadowOf(page).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("https://example.org/book.pdf", sent.getStringExtra(Intent.EXTRA_TEXT))
    }
}
