/*
 * Starts LaunchActivity under Robolectric with and without notification extras and checks where
 * its menu and start-up prompts lead. The menu test clicks every list position and compares each
 * started intent with the asset data that LaunchActivity itself loads. Preferences written by
 * earlier launch() calls in the same test carry over, and the rating tests rely on this to count
 * launches.
 */
package com.sylanix.apps.tamil.sidhdha

import android.content.Intent
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import com.sylanix.apps.tamil.sidhdha.dialog.PromoAppDialog
import com.sylanix.apps.tamil.sidhdha.dialog.RateNowDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LaunchActivityTest {

    /**
     * Each call builds and starts a new LaunchActivity, with the given intent if there is one.
     */
    private fun launch(intent: Intent? = null) = Robolectric.buildActivity(LaunchActivity::class.java, intent).setup().get()

    @Test
    fun eachEntryOpensItsScreenWithTheDataItReads() {
        val activity = launch()
        val list = activity.findViewById<ListView>(R.id.launch_menu_list)
        val screens = listOf(TipsTableMenuActivity::class.java, TipsTableMenuActivity::class.java, TipsTitleActivity::class.java,
            TipsTitleActivity::class.java, ArticleHomeActivity::class.java, SearchListActivity::class.java, PromotionalActivity::class.java)
        // Only the first four menu entries carry a data file. The rest are checked only for their
        // target screen.
        val files = listOf(AppConstants.partsFilePath, AppConstants.problemsFilePath, AppConstants.thingsFilePath, AppConstants.articlesFilePath)
        screens.forEachIndexed { position, screen ->
            shadowOf(list).performItemClick(position)
            val next = shadowOf(activity).nextStartedActivity
            assertEquals(screen.name, next.component?.className)
            if (position < files.size) {
                assertEquals(files[position], next.getStringExtra("fileName"))
                val lines = activity.loadTextAssets(files[position]).trim().lines()
                // dataList holds the part before the first "~~~~" of each trimmed line, and
                // indicesList has one entry per line.
                assertEquals(lines.map { it.split("~~~~")[0] }, next.getStringArrayListExtra("dataList"))
                assertEquals(lines.size, next.getStringArrayListExtra("indicesList")!!.size)
            }
            // The first two entries also pass their one-based position, 1 and 2.
            if (position < 2) assertEquals(position + 1, next.getIntExtra("MENU_ITEM_POSITION", 0))
        }
    }

    @Test
    fun promoExtrasShowTheAppAndItsOkOpensTheStorePage() {
        val intent = Intent(RuntimeEnvironment.getApplication(), LaunchActivity::class.java)
            .putExtra("is_notif_promo", true).putExtra("app_id", "com.example.kolam")
            .putExtra("app_title", "கோலங்கள்").putExtra("app_description", "அழகிய கோலங்கள்")
        val activity = launch(intent)
        val dialog = latestDialog() as PromoAppDialog
        assertEquals("கோலங்கள்", dialog.findViewById<TextView>(R.id.titleDialogTxt).text.toString())
        // The store link registered here is the one that OK is expected to open.
        activity.installViewer("market://details?id=com.example.kolam")
        dialog.findViewById<Button>(R.id.btn_dialog_ok).performClick()
        // The result of the wait is not asserted. It only lets the dialog close before the started
        // intent is read.
        waitFor { !dialog.isShowing }
        assertEquals("market://details?id=com.example.kolam", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun youtubeExtrasOpenTheVideo() {
        val intent = Intent(RuntimeEnvironment.getApplication(), LaunchActivity::class.java)
            .putExtra("is_notif_youtube_promo", true).putExtra("id", "abc123")
        val activity = launch(intent)
        assertEquals("https://www.youtube.com/watch?v=abc123", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun rateNowPromptComesOnTheThirdLaunchAndNotAfterTheUserDeclines() {
        launch()
        launch()
        // Two launches are not enough to bring up the rating prompt.
        assertFalse(latestDialog() is RateNowDialog)
        launch()
        val dialog = latestDialog() as RateNowDialog
        dialog.findViewById<Button>(R.id.btn_dialog_cancel).performClick()
        assertFalse(dialog.isShowing)
        // After the user declines, four more launches show no new dialog, so the latest dialog is
        // still the dismissed prompt.
        repeat(4) { launch() }
        assertTrue(latestDialog() === dialog)
    }

    @Test
    fun aNewVersionStartsTheRatingCountAgain() {
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("sylanix.reader.pref", 0)
        launch()
        // Storing version 0 makes the next launch clear the denial, as asserted below, and the
        // prompt then returns within two more launches.
        prefs.edit().putBoolean("PrefRateUsHasUserDenied", true).putInt("PrefAppCurrentVersionNo", 0).commit()
        launch()
        assertFalse(prefs.getBoolean("PrefRateUsHasUserDenied", true))
        launch()
        launch()
        assertTrue(latestDialog() is RateNowDialog)
    }
}
