/*
 * Feeds FCMNotifService hand-built RemoteMessage bundles and follows each posted notification to
 * the screen it opens. receive() runs one message through a newly created service and idles the
 * main looper. It then checks the single notification's body text and returns the intent held in
 * its content PendingIntent. start() asserts that this intent targets the expected activity and
 * launches the activity with it. Each test then checks what the opened screen does: show a promo
 * dialog, start a video link, load a page, or pass an article, tag, category or search on to the
 * next screen.
 */
package com.sylanix.apps.tamil.sidhdha

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.webkit.WebView
import android.widget.TextView
import com.google.firebase.messaging.RemoteMessage
import com.sylanix.apps.tamil.sidhdha.dialog.PromoAppDialog
import com.sylanix.apps.tamil.sidhdha.service.FCMNotifService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FCMNotifServiceTest {

    /**
     * Robolectric shadows this manager, so every notification the service posts can be listed
     * afterwards.
     */
    private val notifications = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /** Sends one message and hands back the screen that its only notification opens. */
    private fun receive(data: Map<String, String>, withNotification: Boolean = true): Intent? {
        val bundle = Bundle()
        // The gcm.n.* keys give the message a notification part with a title and body. Without
        // them the message carries data only.
        if (withNotification) {
            bundle.putString("gcm.n.e", "1")
            bundle.putString("gcm.n.title", "சித்த மருத்துவம்")
            bundle.putString("gcm.n.body", "புதிய குறிப்பு")
        }
        data.forEach { (key, value) -> bundle.putString(key, value) }
        // onMessageReceived is called directly on a created service, with no delivery through the
        // messaging library.
        Robolectric.buildService(FCMNotifService::class.java).create().get().onMessageReceived(RemoteMessage(bundle))
        // Running queued main-thread work first lets anything the service posted there reach the
        // notification manager before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        val posted = shadowOf(notifications).allNotifications
        // A data-only message must post nothing, and null is returned because there is no intent
        // to follow.
        if (!withNotification) return null.also { assertEquals(0, posted.size) }
        assertEquals(1, posted.size)
        assertEquals("புதிய குறிப்பு", shadowOf(posted[0]).contentText)
        // savedIntent is the Intent wrapped in the notification's PendingIntent. A notification
        // without one yields null.
        return posted[0].contentIntent?.let { shadowOf(it).savedIntent }
    }

    private fun <T : Activity> start(intent: Intent?, screen: Class<T>): T {
        // A null intent also fails here, because its class name would be null.
        assertEquals(screen.name, intent?.component?.className)
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    @Test
    fun promoNotificationOpensTheStartScreenWithTheAppDialog() {
        // app_id and app_title route to the start screen, which shows a promo dialog titled with
        // app_title.
        start(receive(mapOf("app_id" to "com.example.kathai", "app_title" to "தமிழ் கதைகள்")), LaunchActivity::class.java)
        val dialog = latestDialog() as PromoAppDialog
        assertEquals("தமிழ் கதைகள்", dialog.findViewById<TextView>(R.id.titleDialogTxt).text.toString())
    }

    @Test
    fun youtubeNotificationOpensTheVideoFromTheStartScreen() {
        val launch = start(receive(mapOf("is_youtube" to "true", "id" to "yoga0video1")), LaunchActivity::class.java)
        // The video id is appended to the watch URL that the start screen opens.
        assertEquals("https://www.youtube.com/watch?v=yoga0video1", shadowOf(launch).nextStartedActivity.dataString)
    }

    @Test
    fun htmlNotificationOpensItsPage() {
        val page = start(receive(mapOf("html_link" to "https://example.org/news.html")), HTMLViewActivity::class.java)
        assertEquals("https://example.org/news.html", shadowOf(page.findViewById<WebView>(R.id.htmlview)).lastLoadedUrl)
    }

    /** Each article notification in a test of its own: a later one keeps the pending intent of an earlier one. */
    private fun articleNotificationOpens(key: String, value: String, screen: Class<out Activity>, extra: String): Intent {
        // Article messages open ArticleHomeActivity first, which then starts the target screen
        // with the given extra.
        val home = start(receive(mapOf("tamil_articles" to "True", key to value)), ArticleHomeActivity::class.java)
        val next = shadowOf(home).nextStartedActivity
        assertEquals(screen.name, next.component?.className)
        assertTrue(next.hasExtra(extra))
        return next
    }

    @Test
    fun tagNotificationOpensTheTagsArticles() =
        assertEquals(2, articleNotificationOpens("tag_id", "2", ArticleListActivity::class.java, "tag_id").getIntExtra("tag_id", 0))

    @Test
    fun categoryNotificationOpensTheCategorysArticles() =
        assertEquals(3, articleNotificationOpens("category_id", "3", ArticleListActivity::class.java, "category_id").getIntExtra("category_id", 0))

    /**
     * A keyword is passed on as the search extra rather than under its own key.
     */
    @Test
    fun keywordNotificationOpensTheSearch() =
        assertEquals("honey", articleNotificationOpens("keyword", "honey", ArticleListActivity::class.java, "search").getStringExtra("search"))

    @Test
    fun articleNotificationOpensTheArticle() =
        assertEquals(7, articleNotificationOpens("article_id", "7", ArticleViewActivity::class.java, "article_id").getIntExtra("article_id", 0))

    @Test
    fun messageForNoKnownScreenIsShownAndOpensNothing() {
        // With tamil_articles set to false and no other routing key, a notification is still
        // posted but carries no content intent.
        receive(mapOf("tamil_articles" to "false"))
        assertNull(shadowOf(notifications).allNotifications[0].contentIntent)
    }

    @Test
    fun dataOnlyMessagePostsNothing() {
        receive(mapOf("app_id" to "com.example.kathai"), withNotification = false)
        assertTrue(shadowOf(notifications).allNotifications.isEmpty())
    }
}
