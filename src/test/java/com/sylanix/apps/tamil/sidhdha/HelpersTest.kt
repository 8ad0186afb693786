/*
 * Exercises the network, file, layout and image helpers against a local HttpServer started for
 * each test. setUp serves fixed answers by path, echoes every POST body and returns 404 for
 * unknown paths, so the download, unzip, JSON, text and save helpers can be checked end to end.
 * Asynchronous results land in lists or flags that waitFor polls. The dialog tests read the
 * progress and message dialogs that Robolectric recorded. The remaining tests cover ad placement,
 * clickable text spans, tag row layout and the bitmap sample size.
 */
package com.sylanix.apps.tamil.sidhdha

import android.app.Activity
import android.graphics.BitmapFactory
import android.graphics.Paint
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.gms.ads.AdView
import com.sun.net.httpserver.HttpServer
import com.sylanix.apps.tamil.sidhdha.data.ArticleTag
import com.sylanix.apps.tamil.sidhdha.dialog.AppDialog
import com.sylanix.apps.tamil.sidhdha.dialog.ProgressBarDialog
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class HelpersTest {

    private lateinit var activity: Activity
    private lateinit var server: HttpServer
    private lateinit var base: String

    /**
     * Builds a zip with one HTML page and a 3000-byte binary in a subfolder. The seeded Random
     * makes the bytes, and so the zip size, the same on every call, which the progress check
     * relies on.
     */
    private fun zip(): ByteArray {
        val bytes = ByteArrayOutputStream()
        ZipOutputStream(bytes).use { zip ->
            zip.putNextEntry(ZipEntry("page.html"))
            zip.write("<p>வணக்கம்</p>".toByteArray())
            zip.putNextEntry(ZipEntry("img/a.bin"))
            // Random bytes barely compress, so the archive stays at about 3 KB.
            zip.write(java.util.Random(1).let { random -> ByteArray(3000).also { random.nextBytes(it) } })
        }
        return bytes.toByteArray()
    }

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        // Port 0 lets the system pick a free port, which is read back into base once the server
        // has started.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        val answers = mapOf("/book.zip" to (200 to zip()), "/broken.zip" to (200 to "not a zip".toByteArray()),
            "/object" to (200 to """{"name":"துளசி"}""".toByteArray()), "/array" to (200 to "[1,2]".toByteArray()),
            "/text" to (200 to "வணக்கம்".toByteArray()), "/error" to (500 to """{"error":1}""".toByteArray()))
        server.createContext("/") { exchange ->
            val body = exchange.requestBody.readBytes()
            // POST requests get their own body back with 200, and GETs are answered from the map.
            // Unknown paths get 404 with an empty body.
            val (code, answer) = if (exchange.requestMethod == "POST") 200 to body else answers[exchange.requestURI.path] ?: (404 to ByteArray(0))
            // Only /text is labelled as plain text. Every other answer, including errors, is sent
            // as JSON.
            exchange.responseHeaders.add("Content-Type", if (exchange.requestURI.path == "/text") "text/plain" else "application/json")
            // HttpServer treats -1 as no response body and 0 as a chunked one, so empty answers
            // must pass -1.
            exchange.sendResponseHeaders(code, if (answer.isEmpty()) -1 else answer.size.toLong())
            exchange.responseBody.use { it.write(answer) }
        }
        server.start()
        base = "http://127.0.0.1:${server.address.port}"
    }

    @After
    fun tearDown() = server.stop(0)

    /**
     * Returns the title of the newest AppDialog only while it is showing and has an OK button, and
     * null otherwise, so waitFor can poll for a specific message.
     */
    private fun shownMessage(): String? = (latestDialog() as? AppDialog)?.takeIf { it.isShowing && it.findViewById<Button>(R.id.btn_dialog_ok) != null }
        ?.findViewById<TextView>(R.id.titleDialogTxt)?.text?.toString()

    /**
     * single() fails unless exactly one ProgressBarDialog has been shown in the test.
     */
    private fun progressDialog() = ShadowDialog.getShownDialogs().filterIsInstance<ProgressBarDialog>().single()

    @Test
    fun zipWithDialogIsUnpackedUnderItsFolderAndTheZipRemoved() {
        val results = mutableListOf<Boolean>()
        activity.downloadZipWithDialog("$base/book.zip", "book.zip", "books", 6, "பதிவிறக்கம்", "காத்திருக்கவும்",
            "முடிந்தது", "சரி", "தோல்வி", "மீண்டும்") { results += it }
        // The callback runs only after the download finishes, so the test polls for it before
        // checking the unpacked files.
        assertTrue(waitFor { results.isNotEmpty() })
        assertEquals(listOf(true), results)
        assertEquals("<p>வணக்கம்</p>", File(activity.filesDir, "books/page.html").readText())
        // The nested entry keeps its folder, and all 3000 of its bytes are written.
        assertEquals(3000L, File(activity.filesDir, "books/img/a.bin").length())
        val progress = progressDialog()
        // progress is reckoned in KB: about 3 KB of 6
        assertEquals((zip().size * 100L / 1024 / 6).toInt(), progress.findViewById<android.widget.ProgressBar>(R.id.dialog_progress_bar).progress)
        // The downloaded zip itself is deleted once it is unpacked.
        assertFalse(File(activity.filesDir, "book.zip").exists())
        assertEquals("முடிந்தது", shownMessage())
    }

    @Test
    fun zipWithDialogRunsSuccessOnlyOnceItsMessageIsAcknowledged() {
        var succeeded = false
        // This form takes the file name, folder and size before the URL and adds a trailing flag.
        // Its success callback waits until the message's OK is clicked.
        activity.downloadZipWithDialog("book.zip", "books", 6, "$base/book.zip", "பதிவிறக்கம்", "காத்திருக்கவும்",
            "முடிந்தது", "சரி", "தோல்வி", "மீண்டும்", true) { succeeded = true }
        assertTrue(waitFor { shownMessage() == "முடிந்தது" })
        assertEquals("<p>வணக்கம்</p>", File(activity.filesDir, "books/page.html").readText())
        assertFalse(progressDialog().isShowing)
        assertFalse(succeeded)
        (latestDialog() as AppDialog).findViewById<Button>(R.id.btn_dialog_ok).performClick()
        assertTrue(succeeded)
        // After success, OK does not close the screen, unlike on the failure path below.
        assertFalse(activity.isFinishing)
    }

    @Test
    fun brokenZipReachesTheFailureMessageAndMayCloseTheScreen() {
        // Bytes that are not a zip lead to the failure message, and with the flag set, its OK
        // finishes the activity.
        activity.downloadZipWithDialog("broken.zip", "books", 1, "$base/broken.zip", "பதிவிறக்கம்", "காத்திருக்கவும்",
            "முடிந்தது", "சரி", "தோல்வி", "மீண்டும்", true) { }
        assertTrue(waitFor { shownMessage() == "தோல்வி" })
        (latestDialog() as AppDialog).findViewById<Button>(R.id.btn_dialog_ok).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun downloadZipFileReportsSuccessAndABadUrl() {
        val results = mutableListOf<String>()
        activity.downloadZipFile("book.zip", "calendar", 3, "பதிவிறக்கம்", "காத்திருக்கவும்", "$base/book.zip", { results += "ok" }, { results += "failed" })
        assertTrue(waitFor { results.isNotEmpty() })
        assertTrue(File(activity.filesDir, "calendar/page.html").exists())
        // none.zip answers 404, which reaches the failure callback instead of the success one.
        activity.downloadZipFile("none.zip", "calendar", 3, "பதிவிறக்கம்", "காத்திருக்கவும்", "$base/none.zip", { results += "ok" }, { results += "failed" })
        assertTrue(waitFor { results.size == 2 })
        assertEquals(listOf("ok", "failed"), results)
    }

    @Test
    fun httpHelpersHandObjectsArraysTextAndFailures() {
        val answers = mutableListOf<String>()
        // Each handler gets a success flag, the status code and either a JSON object or a JSON
        // array, depending on the body.
        activity.httpGetJSON("$base/object") { ok, code, json, _ -> answers += "$ok $code ${json?.getString("name")}" }
        activity.httpGetJSON("$base/array") { ok, _, _, array -> answers += "$ok ${array?.length()}" }
        // A 500 answer reports false with its code and hands over no object, even though the body
        // is JSON.
        activity.httpGetJSON("$base/error") { ok, code, json, _ -> answers += "$ok $code $json" }
        // The server echoes the posted body, so reading paging.offset and search back shows that
        // the JSON, Tamil text included, was sent intact.
        activity.httpPostJSON("$base/latest", JSONObject("""{"paging":{"offset":10},"search":"வேம்பு"}""")) { ok, _, json, _ ->
            answers += "$ok ${json?.getJSONObject("paging")?.getInt("offset")} ${json?.getString("search")}"
        }
        activity.httpGetText("$base/text") { ok, _, text -> answers += "$ok $text" }
        assertTrue(waitFor { answers.size == 5 })
        // Compared as a set because the five requests run at once and their callbacks can arrive
        // in any order.
        assertEquals(setOf("true 200 துளசி", "true 2", "false 500 null", "true 10 வேம்பு", "true வணக்கம்"), answers.toSet())
    }

    @Test
    fun saveHttpGetJsonWritesIntoItsFolderAndReplacesTheOldFile() {
        val results = mutableListOf<Boolean>()
        activity.saveHttpGetJSON("$base/array", "cache", "list.json") { results += it }
        assertTrue(waitFor { results.size == 1 })
        // The second save replaces list.json with the object, and the missing path fails without
        // creating none.json.
        activity.saveHttpGetJSON("$base/object", "cache", "list.json") { results += it }
        activity.saveHttpGetJSON("$base/missing", "cache", "none.json") { results += it }
        assertTrue(waitFor { results.size == 3 })
        assertEquals("துளசி", JSONObject(File(activity.filesDir, "cache/list.json").readText()).getString("name"))
        // Sorting puts false before true, so this means exactly one of the three saves failed.
        assertEquals(listOf(false, true, true), results.sorted())
        assertFalse(File(activity.filesDir, "cache/none.json").exists())
    }

    @Test
    fun adBannerIsPlacedInItsLayout() {
        val layout = LinearLayout(activity)
        activity.showAdBanner(layout)
        // The banner is added as the layout's first child.
        assertTrue(layout.getChildAt(0) is AdView)
    }

    @Test
    fun setTextClickableLinksOnlyTheListedPieces() {
        val view = TextView(activity)
        val clicked = mutableListOf<String>()
        // The text is split on the separator, and only the pieces listed in the array become
        // links, each passing its own text to the callback.
        view.setTextClickable("ginger, honey, neem", ", ", arrayOf("ginger", "neem")) { clicked += it }
        // Pairs each clickable span with the text it covers, in span order.
        val spans = (view.text as Spanned).let { text -> text.getSpans(0, text.length, ClickableSpan::class.java).map { text.subSequence(text.getSpanStart(it), text.getSpanEnd(it)).toString() to it } }
        assertEquals(listOf("ginger", "neem"), spans.map { it.first })
        spans.forEach { it.second.onClick(view) }
        assertEquals(listOf("ginger", "neem"), clicked)
    }

    @Test
    fun divideTagsMakesRowsOfAtMostThreeThatFitTheWidth() {
        val paint = Paint().apply { textSize = 18f }
        val metrics = activity.resources.displayMetrics
        // Works out a display width from the display metrics, and the tag widths below are
        // measured against it.
        val width = metrics.widthPixels / metrics.scaledDensity - 24 * metrics.density
        val short = (1..7).map { ArticleTag(it, "ab") }
        // Seven short tags fill rows of three, leaving one tag on the last row.
        assertEquals(listOf(3, 3, 1), activity.divideTags(short.toTypedArray()).map { it.size })
        var wide = "ab"
        // Grows the tag two letters at a time until it just exceeds 40% of that width, so two such
        // tags still fit in a row but three do not.
        while (paint.measureText(wide) <= width * 0.4f) wide += "ab"
        val rows = activity.divideTags((1..5).map { ArticleTag(it, wide) }.toTypedArray())
        assertEquals(listOf(2, 2, 1), rows.map { it.size })
        // Flattening the rows gives back ids 1 to 5 in order, so splitting keeps the tags' order.
        assertEquals((1..5).toList(), rows.flatten().map { it.id })
    }

    @Test
    fun inSampleSizeHalvesWhileBothHalvesStayAboveOneHundred() {
        fun size(w: Int, h: Int) = calculateInSampleSize(BitmapFactory.Options().apply { outWidth = w; outHeight = h })
        // At a sample size of 4, 800×600 becomes 200×150, and 8 would drop the height to 75, so 4
        // is expected. Likewise 1000×250 stops at 2, because 4 would give a height of 62.
        assertEquals(4, size(800, 600))
        assertEquals(1, size(100, 100))
        // Zero dimensions give 1, which means no downsampling.
        assertEquals(1, size(0, 0))
        assertEquals(2, size(1000, 250))
    }
}
