/*
 * Drives the app's dialog helpers on a launched LaunchActivity under Robolectric, checking what
 * each dialog shows and which callback each button runs. Each test opens a dialog through an
 * Activity extension and takes it from latestDialog() or from the returned object. It then clicks
 * views by resource id and asserts their visibility, their text, whether the dialog is closed and
 * which callbacks were recorded. Callbacks append tags to the shared done list, so its order shows
 * which action ran and when. The rating and share tests also read shared preferences, the next
 * started activity and a cached file.
 */
package com.sylanix.apps.tamil.sidhdha

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import com.sylanix.apps.tamil.sidhdha.dialog.AppDialog
import com.sylanix.apps.tamil.sidhdha.dialog.ShareDialog
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DialogsTest {

    private lateinit var activity: Activity
    /**
     * Each callback appends a tag here. JUnit makes a new instance for every test, so the list
     * starts empty and assertions can compare the exact sequence of actions that ran.
     */
    private val done = mutableListOf<String>()

    @Before
    fun setUp() {
        resetFileProvider()
        activity = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
    }

    /**
     * Shorthand for looking up a dialog button by its resource id.
     */
    private fun AppDialog.button(id: Int) = findViewById<Button>(id)

    @Test
    fun customDialogsPutOneButtonOnMaybeAndTwoOnOkAndCancel() {
        // A single choice goes on the maybe button and the OK button is hidden. Clicking the maybe
        // button runs the action and closes the dialog.
        activity.informUser("தலைப்பு", "செய்தி", "சரி" to { done += "one" })
        val single = latestDialog() as AppDialog
        assertEquals(View.GONE, single.button(R.id.btn_dialog_ok).visibility)
        assertEquals("சரி", single.button(R.id.maybeDialogBtn).text.toString())
        single.button(R.id.maybeDialogBtn).performClick()
        assertFalse(single.isShowing)

        // With two choices the maybe button is hidden. Cancel carries the second action, so only
        // "no" is recorded for this dialog.
        activity.askUser("தலைப்பு", "செய்தி", "ஆம்" to { done += "yes" }, "இல்லை" to { done += "no" })
        val two = latestDialog() as AppDialog
        assertEquals(View.GONE, two.button(R.id.maybeDialogBtn).visibility)
        two.button(R.id.btn_dialog_cancel).performClick()

        // The update prompt shows the given title, and its OK button runs the first action.
        activity.askUserToUpdate("Update", "A new version", "Update" to { done += "update" }, "Later" to { done += "later" })
        val update = latestDialog() as AppDialog
        assertEquals("Update", update.findViewById<TextView>(R.id.titleDialogTxt).text.toString())
        update.button(R.id.btn_dialog_ok).performClick()
        // One tag per dialog, in click order, shows that each click ran exactly one action.
        assertEquals(listOf("one", "no", "update"), done)
    }

    @Test
    fun messageOkClosesAndRunsTheAction() {
        activity.showMessage("தலைப்பு", "செய்தி") { done += "ok" }
        val dialog = latestDialog() as AppDialog
        assertEquals("செய்தி", dialog.findViewById<TextView>(R.id.descDialogTxt).text.toString())
        // OK both closes the dialog and runs the action passed as the trailing lambda.
        dialog.button(R.id.btn_dialog_ok).performClick()
        assertFalse(dialog.isShowing)
        assertEquals(listOf("ok"), done)
    }

    @Test
    fun commonListHandsBackTheTappedPosition() {
        val dialog = activity.showCommonListDialog("தேர்வு", arrayOf("ஒன்று", "இரண்டு", "மூன்று")) { done += "$it" }
        // performItemClick takes a zero-based position, so tapping the third item hands 2 to the
        // callback, after which the dialog closes.
        shadowOf(dialog.findViewById<ListView>(R.id.dialog_common_list)).performItemClick(2)
        assertEquals(listOf("2"), done)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun datePickerHandsThePickedDay() {
        var picked: java.util.Date? = null
        val dialog = activity.showDatePicker { picked = it }
        // A date-only picker hides the time selection row.
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.date_picker_time_select_layout).visibility)
        // DatePicker months are zero-based, so 0 is January here, while the expected date below is
        // built with month 1. The OK button passes the chosen day to the callback.
        dialog.findViewById<DatePicker>(R.id.date_picker).updateDate(2024, 0, 31)
        dialog.findViewById<Button>(R.id.btn_dialog_ok).performClick()
        assertEquals(calendar(2024, 1, 31).time, picked)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun searchDialogHandsOnTheTypedWord() {
        activity.showSearchDialog("earth", "ஆங்கிலத்தில்") { done += it }
        val dialog = latestDialog() as AppDialog
        val field = dialog.findViewById<EditText>(R.id.dialog_search_text)
        // The first argument appears as the field's hint, and whatever is typed is the word handed
        // on when OK is clicked.
        assertEquals("earth", field.hint.toString())
        field.setText("ginger")
        dialog.button(R.id.btn_dialog_ok).performClick()
        assertEquals(listOf("ginger"), done)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun helpUsButtonsEachRunTheirAction() {
        // Each pass opens a fresh help dialog and clicks one button, so OK maps to the rate
        // action, maybe to mail and cancel to apps, in that order.
        for (id in listOf(R.id.btn_dialog_ok, R.id.maybeDialogBtn, R.id.btn_dialog_cancel)) {
            activity.showHelpUs({ done += "rate" }, { done += "mail" }, { done += "apps" })
            (latestDialog() as AppDialog).button(id).performClick()
        }
        assertEquals(listOf("rate", "mail", "apps"), done)
    }

    @Test
    fun rateNowChoicesSetTheRatingState() {
        // Mode 0 is private mode. The rating state is read back from this preference file after
        // each choice.
        val prefs = activity.getSharedPreferences("sylanix.reader.pref", 0)
        // installViewer is given the same store link that OK is then expected to start.
        activity.installViewer("market://details?id=${activity.packageName}")
        activity.showRateNowDialog()
        (latestDialog() as AppDialog).button(R.id.btn_dialog_ok).performClick()
        // OK starts the store link and also marks the user as having rated.
        assertEquals("market://details?id=${activity.packageName}", shadowOf(activity).nextStartedActivity.dataString)
        assertTrue(prefs.getBoolean("PrefRateUsHasUserRated", false))

        // Seeding the open count at 5 lets the test see the maybe button reset it to 0 rather than
        // leave it untouched.
        prefs.edit().putInt("PrefRateUsTotalTimesOpened", 5).commit()
        activity.showRateNowDialog()
        (latestDialog() as AppDialog).button(R.id.maybeDialogBtn).performClick()
        assertEquals(0, prefs.getInt("PrefRateUsTotalTimesOpened", -1))

        activity.showRateNowDialog()
        (latestDialog() as AppDialog).button(R.id.btn_dialog_cancel).performClick()
        assertTrue(prefs.getBoolean("PrefRateUsHasUserDenied", false))
    }

    @Test
    fun loadingAndProgressShowTheirState() {
        // showLoading returns a dialog that is already showing, and setDialog then replaces its
        // title and message.
        val loading = activity.showLoading()
        assertTrue(loading.isShowing)
        loading.setDialog("சற்று காத்திருக்கவும்", "தரவுகளை பெறுகிறோம்")
        assertEquals("சற்று காத்திருக்கவும்", loading.findViewById<TextView>(R.id.titleDialogTxt).text.toString())
        val progress = activity.showProgress("பதிவிறக்கம்", "காத்திருக்கவும்")
        // setProgress sets the bar and writes the same number with a percent sign into the text
        // view, so 40 gives "40%".
        progress.setProgress(40)
        assertEquals(40, progress.findViewById<ProgressBar>(R.id.dialog_progress_bar).progress)
        assertEquals("40%", progress.findViewById<TextView>(R.id.dialog_progress_text).text.toString())
    }

    @Test
    fun sharePreviewSharesAPngThroughTheFileProvider() {
        // The launch menu list is the view passed in for the preview, and the second argument
        // becomes the header text.
        activity.showShareDialog(activity.findViewById(R.id.launch_menu_list), "பகிர்")
        val dialog = latestDialog() as AppDialog
        assertEquals("பகிர்", dialog.findViewById<TextView>(R.id.share_header).text.toString())
        dialog.findViewById<View>(R.id.share_btn).performClick()
        // Advancing the main looper clock by 1600 ms runs any work the share button posted for
        // later, so the send intent exists before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1600))
        val sent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, sent.action)
        // The shared image arrives as a content URI under the app's file provider authority, not
        // as a raw file path.
        @Suppress("DEPRECATION") val uri = sent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("com.sylanix.apps.tamil.sidhdha.fileprovider", uri.authority)
        // The file is looked up directly under cacheDir by the URI's last segment, and only its
        // first four bytes are kept for the comparison.
        val png = java.io.File(activity.cacheDir, uri.lastPathSegment!!).readBytes().copyOf(4)
        // These are the first four bytes of the PNG signature, so the shared file is a PNG image.
        assertArrayEquals(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte()), png)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun shareDialogClosesThenRunsTheChosenShare() {
        val dialog = ShareDialog(activity)
        dialog.show()
        // The handlers are set after show(). The first is the text share and the second is the
        // image share.
        dialog.setDialog({ done += "text" }, { done += "image" })
        // Tapping the image option closes the dialog and runs only the second handler.
        dialog.findViewById<View>(R.id.imageShareText).performClick()
        assertFalse(dialog.isShowing)
        assertEquals(listOf("image"), done)
    }
}
