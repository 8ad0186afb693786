/*
 * Provides the app's shared helpers as top-level and extension functions on Activity, Context,
 * Fragment and views. They cover JSON array conversion, reading JSON and text from internal
 * storage or assets, showing the app's dialogs, zip downloads with a progress dialog, HTTP calls
 * through AsyncHttpClient, intents and share sheets for outside apps, ad banners, click animations
 * and image loading. Dialog helpers build the dialog, call show() and only then setDialog(...),
 * and return it when the caller must later update or dismiss it. Network and download results come
 * back through lambdas: saveHttpGetJSON stores httpGetJSON's parsed body in a file, and
 * downloadZip re-posts ZipFileDownloader's listener callbacks to its lambdas through
 * runOnUiThread. State shared between calls lives in the ImageLoader singleton, set up on first
 * use by showImage, in SidhdhaApplication for the rate dialog, and in files under filesDir and
 * cacheDir.
 */
package com.sylanix.apps.tamil.sidhdha

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.util.DisplayMetrics
import android.util.Log
import android.util.TypedValue
import android.view.Display
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import androidx.activity.ComponentActivity
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.firebase.analytics.FirebaseAnalytics
import com.loopj.android.http.AsyncHttpClient
import com.loopj.android.http.JsonHttpResponseHandler
import com.loopj.android.http.TextHttpResponseHandler
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.sylanix.apps.tamil.sidhdha.data.ArticleTag
import com.sylanix.apps.tamil.sidhdha.dialog.AppUpdateDialog
import com.sylanix.apps.tamil.sidhdha.dialog.CommonListViewDialog
import com.sylanix.apps.tamil.sidhdha.dialog.CustomDialog
import com.sylanix.apps.tamil.sidhdha.dialog.DatePickerDialog
import com.sylanix.apps.tamil.sidhdha.dialog.HelpUsDialog
import com.sylanix.apps.tamil.sidhdha.dialog.LoadingDialog
import com.sylanix.apps.tamil.sidhdha.dialog.MessageDialog
import com.sylanix.apps.tamil.sidhdha.dialog.ProgressBarDialog
import com.sylanix.apps.tamil.sidhdha.dialog.PromoAppDialog
import com.sylanix.apps.tamil.sidhdha.dialog.RateNowDialog
import com.sylanix.apps.tamil.sidhdha.dialog.SearchDialog
import com.sylanix.apps.tamil.sidhdha.dialog.SharePreviewDialog
import com.sylanix.apps.tamil.sidhdha.utils.ZipFileDownloader
import com.sylanix.apps.tamil.sidhdha.utils.ZipFileDownloaderListener

import cz.msebera.android.httpclient.Header
import cz.msebera.android.httpclient.entity.StringEntity

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Ad unit id shared by both banner helpers, showAdBanner and showBanner.
 */
const val adIdBanner = "ca-app-pub-0000000000000000/0000000000"

/**
 * Reads each index as an object into an array of the same length; an empty JSON array gives an
 * empty array, and getJSONObject throws JSONException as soon as one element is not an object.
 */
fun JSONArray.objectArray(): Array<JSONObject> = Array(length()) { getJSONObject(it) }

/**
 * getJSONArray throws JSONException when the key is missing or not an array, so the caller gets no
 * partial result.
 */
fun JSONObject.objectArray(key: String): Array<JSONObject> = getJSONArray(key).objectArray()

/**
 * Copies the elements in index order into a String array of the same length.
 */
fun JSONArray.stringArray(): Array<String> = Array(length()) { getString(it) }

/**
 * Looks up the array at key once and reads each element with getInt, e.g. {"ids":[3,5]} with key
 * "ids" gives [3, 5]; a missing key throws JSONException.
 */
fun JSONObject.intArray(key: String): Array<Int> = getJSONArray(key).let { array -> Array(array.length()) { array.getInt(it) } }

/**
 * Puts each entry of values into json and returns it.
 */
fun arguments(json: JSONObject, values: Map<String, Any>): JSONObject {
    // json is changed in place and the same instance is returned; a key already present is
    // overwritten by put, so for duplicate keys the map's value wins.
    values.forEach { (key, value) -> json.put(key, value) }
    return json
}

/**
 * month is 1-based: calendar(2024, 1, 31) is 31 January 2024, at midnight.
 */
fun calendar(year: Int, month: Int, day: Int): Calendar = Calendar.getInstance().apply {
    // clear() drops the hour, minute, second and millisecond that getInstance() carries from the
    // current time, which set(year, month, day) alone would keep; Calendar is lenient by default,
    // so calendar(2024, 1, 32) rolls over to 1 February.
    clear()
    set(year, month - 1, day)
}

fun log(message: String) {
    // Every helper in this file logs under this same tag, so one logcat filter shows them all.
    Log.d("WHILOGS", message)
}

fun sendFirebaseEvent(analytics: FirebaseAnalytics, name: String) {
    val bundle = Bundle()
    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name)
    // The name travels as ITEM_NAME inside the standard view_item event.
    analytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle)
}

fun Activity.informUser(title: String, message: String, action: Pair<String, () -> Unit>? = null, img: Int? = null, isCancelable: Boolean = true) {
    // The dialog is shown first and filled afterwards; when action is given it becomes the first
    // button, its String the label and its lambda the click handler.
    val dialog = CustomDialog(this)
    dialog.show()
    dialog.setCancelable(isCancelable)
    dialog.setDialog(title, message, btn1=action, img=img)
}

fun Activity.showMessage(title: String, message: String, isCancelable: Boolean = true, action: () -> Unit) {
    val dialog = MessageDialog(this)
    dialog.show()
    dialog.setCancelable(isCancelable)
    // action is passed to MessageDialog as the callback for its button.
    dialog.setDialog(title, message, action)
}

/**
 * The default background is looked up from this activity on each call; drawable must not be null,
 * because the !! below throws NullPointerException for an explicit null. The dialog is returned so
 * the caller can dismiss it.
 */
fun Activity.showCommonListDialog(header: String, titles: Array<String>, drawable: Drawable? = ContextCompat.getDrawable(this, R.drawable.bg_rect_rounded), listener: (position: Int) -> Unit): CommonListViewDialog {
    val dialog = CommonListViewDialog(this)
    dialog.show()
    dialog.setDialog(header, titles, drawable!!, listener)
    return dialog
}

fun Activity.downloadZipWithDialog(url: String, fileName: String, targetDir: String, fileLength: Int, title: String, message: String, successTitle: String, successMessage: String, failTitle: String, failMessage: String, completion: (isSuccess: Boolean) -> Unit) {
    // Everything runs inside runOnUiThread, so a caller on a worker thread can still create the
    // dialog; downloadZip already posts its callbacks to the UI thread, so setProgress and dismiss
    // run there too.
    runOnUiThread {
        val dialog = ProgressBarDialog(this)
        dialog.show()
        dialog.setDialog(title, message)
        downloadZip(url, fileName, targetDir, fileLength, { progress ->
            dialog.setProgress(progress)
        }, { isSuccess ->
            dialog.dismiss()
            // completion runs right after the dismiss and before the result message appears, so a
            // caller reacting to it sees the message dialog come up afterwards.
            completion(isSuccess)

            showMessage(if (isSuccess) successTitle else failTitle, if (isSuccess) successMessage else failMessage) {}
        })
    }
}

/**
 * Unlike the overload above, the zip name comes first and the url fourth. Dismissal, the result
 * messages, the success callback and finishActivityOnFail are all handed to
 * ZipWithDialogDownloadListener, which receives the downloader's callbacks.
 */
fun Activity.downloadZipWithDialog(zipFileName: String, targetDir: String, length: Int, url: String, dialogTitle: String, dialogMessage: String, successTitle: String, successMessage: String, failTitle: String, failMessage: String, finishActivityOnFail: Boolean, success: () -> Unit) {
    runOnUiThread {
        val dialog = ProgressBarDialog(this)
        dialog.show()
        dialog.setDialog(dialogTitle, dialogMessage)
        ZipFileDownloader(this, zipFileName, targetDir, length, ZipWithDialogDownloadListener(dialog, this, successTitle, successMessage, success, failTitle, failMessage, finishActivityOnFail), true).execute(url)
    }
}

/**
 * Wraps ZipFileDownloader so the caller only supplies lambdas; execute(url) starts the download
 * and the listener maps completed to completion(true) and failed to completion(false).
 */
fun Activity.downloadZip(url: String, fileName: String, targetDir: String, fileLength: Int, progress: (progress: Int) -> Unit, completion: (isSuccess: Boolean) -> Unit) {
    ZipFileDownloader(this, fileName, targetDir, fileLength, object: ZipFileDownloaderListener {
        override fun zipFileDownloading(percentage: Int) {
            // Each callback is re-posted with runOnUiThread, so both lambdas may touch views
            // whatever thread the downloader calls from.
            runOnUiThread { progress(percentage) }
        }

        override fun zipFileDownloadCompleted() {
            runOnUiThread { completion(true) }
        }

        override fun zipFileFailed() {
            runOnUiThread { completion(false) }
        }
    }, true).execute(url)
}

/**
 * color is a colour resource id, resolved through context; only this activity's window changes,
 * and on versions below Lollipop nothing happens.
 */
fun Activity.setStatusBarColor(context: Context, color: Int) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        // Drawing system bar backgrounds and clearing translucent status are both needed before
        // statusBarColor has any visible effect.
        this.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        this.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        this.window.statusBarColor = ContextCompat.getColor(context, color)
    }
}

fun Activity.showShareDialog(view: View, header: String) {
    // createBitmapFromView also replaces the view's background with the rounded drawable, a change
    // that stays on screen after the dialog closes.
    val bitmap = createBitmapFromView(view)
    if(bitmap != null) {
        val dialog = SharePreviewDialog(this, bitmap)
        dialog.show()
        dialog.setDialog(header)
    }
}

/**
 * Sizes an anchored adaptive banner to the container's width in dp and appends a new AdView to
 * layout on every call.
 */
fun Activity.showAdBanner(layout: ViewGroup) {
    val display: Display?
    val outMetrics = DisplayMetrics()
    // From API 30 the activity's own display gives real metrics; older versions read the default
    // display through the deprecated call.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        display = this.display
        display?.getRealMetrics(outMetrics)
    } else {
        @Suppress("DEPRECATION")
        this.windowManager.defaultDisplay.getMetrics(outMetrics)
    }
    val density = outMetrics.density
    var adWidthPixels = layout.width.toFloat()
    // A layout that has not been measured yet reports width 0, so the full screen width is used
    // instead.
    if (adWidthPixels == 0f) {
        adWidthPixels = outMetrics.widthPixels.toFloat()
    }
    // Converts pixels to dp, e.g. 1080 px at density 2.75 gives 392 dp for the adaptive size.
    val adWidth = (adWidthPixels / density).toInt()
    val adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
    val adView = AdView(this)
    adView.adUnitId = adIdBanner
    adView.adSize = adSize
    adView.loadAd(AdRequest.Builder().build())
    layout.addView(adView)
}

fun Activity.showPromoDialog(appTitle: String, appDescription: String, appImgUrl: String, okBtnHandler: () -> Unit) {
    // Title, description and image url go to the constructor; the OK handler is attached only
    // after show().
    val dialog = PromoAppDialog(this, appTitle, appDescription, appImgUrl)
    dialog.show()
    dialog.setDialog(okBtnHandler)
}

/**
 * The bitmap takes the view's current width and height, so the view must already be laid out:
 * Bitmap.createBitmap throws IllegalArgumentException when either is 0. The view's background is
 * replaced before drawing and is not restored.
 */
fun Activity.createBitmapFromView(view: View): Bitmap {
    //Define a bitmap with the same size as the view
    val returnedBitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
    //Bind a canvas to it
    val canvas = Canvas(returnedBitmap)
    //Give the view a rounded background and draw it
    view.background = ContextCompat.getDrawable(applicationContext, R.drawable.bg_rect_rounded)
    val bgDrawable = view.background
    bgDrawable?.draw(canvas)
    //draw the view on the canvas
    view.draw(canvas)
    //return the bitmap
    return returnedBitmap
}

/**
 * The caller picks the bitmap size; the view draws from its top-left at its own size, so a larger
 * bitmap leaves the rest transparent and a smaller one clips the view.
 */
fun Activity.getBitmapFromView(view: View, width: Int, height: Int): Bitmap {
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    view.draw(Canvas(bitmap))
    return bitmap
}

/**
 * Saves the bitmap as a PNG in cacheDir, named by the current time in milliseconds, and returns a
 * Uri to it. Any exception is caught and printed: a failure before Uri.fromFile gives null, while
 * a failure in getUriForFile still returns the file Uri.
 */
fun Activity.getImageUri(bitmap: Bitmap): Uri? {
    var uri: Uri? = null
    try {
        val file = File(this.cacheDir, System.currentTimeMillis().toString() + ".png")
        val fileOutputStream = FileOutputStream(file)
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)
        fileOutputStream.flush()
        fileOutputStream.close()
        // ownerOnly false makes the file readable by every app, which a receiver of a plain file
        // Uri on older versions needs.
        file.setReadable(true, false)
        uri = Uri.fromFile(file)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N a content Uri from FileProvider replaces the file Uri; the authority
            // must match a provider declared under that name, otherwise getUriForFile throws.
            uri = FileProvider.getUriForFile(this, "com.sylanix.apps.tamil.sidhdha.fileprovider", file)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return uri
}

@Throws(IOException::class)
fun Activity.loadJSONObject(name: String): JSONObject? {
    val file = File(this.filesDir.absolutePath + "/" + name)
    if (file.exists()) {
        val input = FileInputStream(file).bufferedReader().use { it.readText() }
        try {
            return JSONObject(input)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
    return null
}

/**
 * Returns the intent without starting it. Any failure to find the app package leaves the web Uri
 * in place.
 */
fun Activity.facebookIntent(): Intent {
    var uri: Uri = Uri.parse("https://www.facebook.com/exampleapps")
    try {
        val applicationInfo = this.packageManager.getApplicationInfo("com.facebook.katana", 0)
        // The app-specific scheme is used only when that package is installed and enabled.
        if (applicationInfo.enabled) {
            uri = Uri.parse("fb://facewebmodal/f?href=https://www.facebook.com/exampleapps")
        }
    } catch (ignored: PackageManager.NameNotFoundException) {
    }
    return Intent(Intent.ACTION_VIEW, uri)
}

fun Activity.mailNow(sub: String) {
    val intent = Intent(Intent.ACTION_SEND)
    intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("feedback@apps.example"))
    intent.putExtra(Intent.EXTRA_SUBJECT, sub)
    intent.putExtra(Intent.EXTRA_TEXT, "Hi Ravi,\n\n")
    val mailer = Intent(Intent.ACTION_SENDTO)
    mailer.data = Uri.parse("mailto:")
    // The SENDTO mailto: selector restricts the chooser to email apps while the SEND intent still
    // carries the address, subject and body extras.
    intent.selector = mailer
    this.startActivity(Intent.createChooser(intent, "Send feedback.."))
}

@Throws(IOException::class)
fun Context.loadJSONArray(name: String): JSONArray? {
    val file = File(this.filesDir.absolutePath + "/" + name)
    if (file.exists()) {
        val input = FileInputStream(file).bufferedReader().use { it.readText() }
        try {
            return JSONArray(input)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
    return null
}

@Throws(IOException::class)
fun Context.loadJSONObject(name: String): JSONObject? {
    val file = File(this.filesDir.absolutePath + "/" + name)
    if (file.exists()) {
        val input = FileInputStream(file).bufferedReader().use { it.readText() }
        try {
            return JSONObject(input)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
    return null
}

@Throws(IOException::class)
fun Context.loadTextInternal(file: String): String {
    val input = File(this.filesDir.absolutePath + "/" + file)
    return if (input.exists()) FileInputStream(input).bufferedReader().use { it.readText() } else ""
}

@Throws(IOException::class)
fun Context.loadTextAssets(file: String): String {
    // Unlike loadTextInternal, a missing asset is not turned into an empty string; assets.open
    // throws, and the text is decoded as UTF-8 by Kotlin's bufferedReader default.
    return this.assets.open(file).bufferedReader().use { it.readText() }
}

fun pixelsToSp(context: Context, px: Float): Float {
    val scaledDensity = context.resources.displayMetrics.scaledDensity
    // Divides by the font scale factor, e.g. 48 px with scaledDensity 3 gives 16 sp.
    return px / scaledDensity
}

fun Activity.openFaceBook() {
    runOnUiThread {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/exampleapps"))
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // The page opens only if some app can handle the intent; otherwise the call does nothing.
        if (intent.resolveActivity(this.packageManager) != null) this.startActivity(intent)
    }
}

/**
 * Turns a colour resource id into its ARGB value for this activity's theme.
 */
fun Activity.color(color: Int): Int { return ContextCompat.getColor(this, color) }
fun Activity.dpToPixel(dp: Float): Int {
	// applyDimension multiplies dp by the screen density and toInt truncates: 1 dp at density
	// 2.625 is 2.625 px and returns 2.
	val px: Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)
	return px.toInt()
}

fun Activity.openPlayStore(appId: String) {
    runOnUiThread {
        // Tries the market: scheme first so an installed store app opens; if nothing resolves it
        // falls back to the web page, and if that does not resolve either, nothing happens.
        val marketIntent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appId"))
        marketIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        if (marketIntent.resolveActivity(this.packageManager) != null) this.startActivity(marketIntent)
        else {
            val webIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appId"))
            webIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            if (webIntent.resolveActivity(this.packageManager) != null) this.startActivity(webIntent)
        }
    }
}

fun Activity.openPlayStoreChannel() {
    runOnUiThread {
        // Same market-then-web fallback as openPlayStore, aimed at the developer listing instead
        // of one app.
        val marketIntent = Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example_Developer"))
        marketIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        if (marketIntent.resolveActivity(this.packageManager) != null) this.startActivity(marketIntent)
        else {
            val webIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example_Developer"))
            webIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            if (webIntent.resolveActivity(this.packageManager) != null) this.startActivity(webIntent)
        }
    }
}

/**
 * Starts the intent without a resolve check, so unlike openPlayStore it throws
 * ActivityNotFoundException when no app can view the link.
 */
fun Activity.showYoutube(id: String) { this.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=$id"))) }
fun Activity.showYoutubeChannel() { this.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID"))) }

fun Activity.openHttpPage(url: String) {
    runOnUiThread {
        // The selector intent launches the main activity of a browser app, with url attached as
        // its data.
        val selectorIntent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_BROWSER)
        selectorIntent.data = Uri.parse(url)
        this.startActivity(selectorIntent)
    }
}

/**
 * Downloads JSON with httpGetJSON and writes it to a file. An object or array body is serialized
 * again with toString and written, then onCompletion(true); a non-JSON success body or any failure
 * gives onCompletion(false) and writes nothing.
 */
fun Activity.saveHttpGetJSON(url: String, folder: String, fileName: String, onCompletion: (isSuccess: Boolean) -> Unit) {
    fun writeToFile(folderName: String, activity: Activity, name: String, text: String) {
        // A non-blank folder becomes a subdirectory of filesDir, created with parents if missing;
        // a blank folder writes straight into filesDir.
        val dir = if(folderName.isNotBlank()) {
            val folderDir = File(activity.filesDir, folderName)
            folderDir.mkdirs()
            folderDir
        } else {
            activity.filesDir
        }
        val outputFile = File(dir, name)
        // Fetching again into the same name replaces the old text.
        outputFile.writeText(text)
    }

    httpGetJSON(url) { _, _, jsonObject, jsonArray ->
        if (jsonObject != null) {
            writeToFile(folder, this, fileName, jsonObject.toString())
            onCompletion(true)
        } else if (jsonArray != null) {
            writeToFile(folder, this, fileName, jsonArray.toString())
            onCompletion(true)
        } else {
            onCompletion(false)
        }
    }
}

/**
 * Each call makes its own AsyncHttpClient. The responder always gets isSuccess and the status
 * code; on success exactly one of jsonObject and jsonArray is set for a JSON body, and both are
 * null for a non-JSON body or any failure.
 */
fun Activity.httpGetJSON(url: String, responder: (isSuccess: Boolean, statusCode: Int, jsonObject: JSONObject?, jsonArray: JSONArray?) -> Unit) {
    val client = AsyncHttpClient()
    // Allows up to two retries per request; the second argument is the wait between retries.
    client.setMaxRetriesAndTimeout(2, 0)

    client.get(this, url, object : JsonHttpResponseHandler() {
        // JsonHttpResponseHandler chooses the overload from the parsed body: "[1,2]" with 200
        // arrives here as responder(true, 200, null, array).
        override fun onSuccess(statusCode: Int, headers: Array<Header>, response: JSONArray) {
            responder(true, statusCode, null, response)
        }
        override fun onSuccess(statusCode: Int, headers: Array<Header>, response: JSONObject) {
            responder(true, statusCode, response, null)
        }
        // A body that does not parse as JSON still counts as success, but with both JSON arguments
        // null.
        override fun onSuccess(statusCode: Int, headers: Array<Header>, responseString: String) {
            responder(true, statusCode, null, null)
        }

        // All three failure overloads log the code and error body, then report the same way, so
        // callers only see false plus the status code.
        override fun onFailure(statusCode: Int, headers: Array<Header>?, responseString: String?, throwable: Throwable?) {
            Log.d("WHILOGS", "HTTP Error: Code: $statusCode, Response: $responseString")
            Log.e("WHILOGS", "HTTP Error", throwable)
            responder(false, statusCode, null, null)
        }
        override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable?, errorResponse: JSONArray?) {
            Log.d("WHILOGS", "HTTP Error: Code: $statusCode, Response: $errorResponse")
            Log.e("WHILOGS", "HTTP Error", throwable)
            responder(false, statusCode, null, null)
        }
        override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable?, errorResponse: JSONObject?) {
            Log.d("WHILOGS", "HTTP Error: Code: $statusCode, Response: $errorResponse")
            Log.e("WHILOGS", "HTTP Error", throwable)
            responder(false, statusCode, null, null)
        }
    })
}

/**
 * Same client setup as httpGetJSON, but the body is passed on as raw text; on failure the text is
 * null.
 */
fun Activity.httpGetText(url: String, responder: (isSuccess: Boolean, statusCode: Int, text: String?) -> Unit) {
    val client = AsyncHttpClient()
    client.setMaxRetriesAndTimeout(2, 0)

    client.get(this, url, object : TextHttpResponseHandler() {
        override fun onSuccess(statusCode: Int, headers: Array<Header>, responseString: String) {
            responder(true, statusCode, responseString)
        }
        override fun onFailure(statusCode: Int, headers: Array<Header>?, responseString: String?, throwable: Throwable?) {
            Log.d("WHILOGS", "HTTP Error: Code: $statusCode, Response: $responseString")
            Log.e("WHILOGS", "HTTP Error", throwable)
            responder(false, statusCode, null)
        }
    })
}

@Throws(UnsupportedEncodingException::class)
fun Activity.httpPostJSON(url: String, jsonData: JSONObject, responder: (isSuccess: Boolean, statusCode: Int, jsonObject: JSONObject?, jsonArray: JSONArray?) -> Unit) {
    val client = AsyncHttpClient()
    client.setMaxRetriesAndTimeout(2, 0)

    // The JSON goes out as the raw UTF-8 request body with an application/json content type;
    // StringEntity is what may throw UnsupportedEncodingException.
    client.post(this, url, StringEntity(jsonData.toString(), "UTF-8"), "application/json", object : JsonHttpResponseHandler() {
        override fun onSuccess(statusCode: Int, headers: Array<Header>, response: JSONArray) {
            responder(true, statusCode, null, response)
        }
        override fun onSuccess(statusCode: Int, headers: Array<Header>, response: JSONObject) {
            responder(true, statusCode, response, null)
        }
        override fun onSuccess(statusCode: Int, headers: Array<Header>, responseString: String) {
             responder(true, statusCode, null, null)
        }

        override fun onFailure(statusCode: Int, headers: Array<Header>?, responseString: String?, throwable: Throwable?) {
            Log.d("WHILOGS", "HTTP Error: Code: $statusCode, Response: $responseString")
            Log.e("WHILOGS", "HTTP Error", throwable)
            responder(false, statusCode, null, null)
        }
        override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable?, errorResponse: JSONArray?) {
            Log.d("WHILOGS", "HTTP Error: Code: $statusCode, Response: $errorResponse")
            Log.e("WHILOGS", "HTTP Error", throwable)
            responder(false, statusCode, null, null)
        }
        override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable?, errorResponse: JSONObject?) {
            Log.d("WHILOGS", "HTTP Error: Code: $statusCode, Response: $errorResponse")
            Log.e("WHILOGS", "HTTP Error", throwable)
            responder(false, statusCode, null, null)
        }
    })
}

/**
 * Does not register a listener; call it from a click handler. The pressed image shows at once and
 * the normal image comes back 100 ms later on the main looper, and only then does handler run.
 */
fun ImageView.buttonPress(drawable: Int, drawablePressed: Int, handler: () -> Unit) {
	this.setImageResource(drawablePressed)
	Handler(Looper.getMainLooper()).postDelayed({
		this.setImageResource(drawable)
		handler()
	}, 100)
}

/**
 * Replaces any existing click listener. Each tap restarts the same on_click animation, and handler
 * runs when it ends, not at the moment of the tap.
 */
fun ImageView.buttonPress(context: Context, handler: () -> Unit) {
	val animation = AnimationUtils.loadAnimation(context, R.anim.on_click)
	animation.setAnimationListener(object : Animation.AnimationListener {
		override fun onAnimationStart(anim: Animation) {}
		override fun onAnimationEnd(anim: Animation) { handler() }
		override fun onAnimationRepeat(anim: Animation) {}
	})
	this.setOnClickListener { this.startAnimation(animation) }
}

/**
 * Same as buttonPress(context, handler) but with the lighter on_click_lite animation.
 */
fun ImageView.buttonLitePress(context: Context, handler: () -> Unit) {
	val animation = AnimationUtils.loadAnimation(context, R.anim.on_click_lite)
	animation.setAnimationListener(object : Animation.AnimationListener {
		override fun onAnimationStart(anim: Animation) {}
		override fun onAnimationEnd(anim: Animation) { handler() }
		override fun onAnimationRepeat(anim: Animation) {}
	})
	this.setOnClickListener { this.startAnimation(animation) }
}


/**
 * The View counterpart of ImageView.buttonPress: handler runs when the on_click animation ends.
 */
fun View.clickAnimation(context: Context, handler: () -> Unit) {
	val animation = AnimationUtils.loadAnimation(context, R.anim.on_click)
	animation.setAnimationListener(object : Animation.AnimationListener {
		override fun onAnimationStart(anim: Animation) {}
		override fun onAnimationEnd(anim: Animation) { handler() }
		override fun onAnimationRepeat(anim: Animation) {}
	})
	this.setOnClickListener { this.startAnimation(animation) }
}

/**
 * The View counterpart of buttonLitePress, using on_click_lite.
 */
fun View.liteClickAnimation(context: Context, handler: () -> Unit) {
	val animation = AnimationUtils.loadAnimation(context, R.anim.on_click_lite)
	animation.setAnimationListener(object : Animation.AnimationListener {
		override fun onAnimationStart(anim: Animation) {}
		override fun onAnimationEnd(anim: Animation) { handler() }
		override fun onAnimationRepeat(anim: Animation) {}
	})
	this.setOnClickListener { this.startAnimation(animation) }
}

/**
 * Buttons use their own button_click animation; handler still waits for it to end.
 */
fun Button.buttonPress(context: Context, handler: () -> Unit) {
	val animation = AnimationUtils.loadAnimation(context, R.anim.button_click)
	animation.setAnimationListener(object : Animation.AnimationListener {
		override fun onAnimationStart(anim: Animation) {}
		override fun onAnimationEnd(anim: Animation) { handler() }
		override fun onAnimationRepeat(anim: Animation) {}
	})
	this.setOnClickListener { this.startAnimation(animation) }
}

private fun clickableSpan(click: (word: String) -> Unit, word: String): ClickableSpan {
	return object: ClickableSpan() {
		override fun onClick(tv: View) { click(word) }

		override fun updateDrawState(ds: TextPaint) {
			// super applies the default link look, including the underline; the colour is then
			// overridden to blue.
			super.updateDrawState(ds)
			ds.color = Color.BLUE
		}
	}
}

/**
 * Splits text on lineBreaker and marks every piece whose lowercase form is in words with blue
 * colour, underline and a click span. Entries in words must therefore be lowercase. click receives
 * the piece in its original case, e.g. text "Home|About", breaker "|", words ["about"] styles
 * characters 5 to 10 and clicking passes "About".
 */
fun TextView.setTextClickable(text: String, lineBreaker: String, words: Array<String>, click: (word: String) -> Unit) {
	// Setting a SpannableStringBuilder with BufferType.SPANNABLE makes this.text castable to
	// Spannable, so spans can be added to the displayed text directly.
	setText(SpannableStringBuilder(text), TextView.BufferType.SPANNABLE)

    val sentence = this.text as Spannable
	val dividedText = text.split(lineBreaker)

	if(dividedText.isNotEmpty()) {
        for(i in dividedText.indices) {
            if(words.contains(dividedText[i].lowercase())) {
                // The span position comes from the first occurrence of the piece in the whole
                // text.
                val left = text.indexOf(dividedText[i])

                sentence.setSpan(ForegroundColorSpan(Color.BLUE), left, left + dividedText[i].length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                sentence.setSpan(UnderlineSpan(), left, left + dividedText[i].length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                sentence.setSpan(clickableSpan(click, dividedText[i]), left, left + dividedText[i].length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }

		// LinkMovementMethod is what routes taps to the ClickableSpan; without it the words are
		// coloured but do nothing.
		this.movementMethod = LinkMovementMethod.getInstance()
        this.setText(sentence.trim())
	}
}

/**
 * The action is dropped when the fragment is null, not attached or without its view, so nothing
 * runs against a missing activity or view.
 */
fun Fragment?.runOnUiThread(action: () -> Unit) {
	if (this == null) return
	if (!isAdded || view == null) return

	// The attach and view checks happen now, not when the action runs; Activity.runOnUiThread runs
	// the action at once when already on the UI thread and posts it otherwise.
	activity?.runOnUiThread { action() }
}

/**
 * True only in RESUMED; a started but paused activity, e.g. one behind a dialog, returns false.
 */
fun ComponentActivity.isActive(): Boolean = lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)

/**
 * Unlike downloadZipWithDialog, the dialog is created on the calling thread, so this must be
 * called on the UI thread. The result messages are fixed texts, and onSuccess runs after the
 * dialog is dismissed and the message shown.
 */
fun Activity.downloadZipFile(fileName: String, targetDir: String, fileSizeInKBs: Int, title: String, message: String, url: String, onSuccess: () -> Unit, onFailure: () -> Unit) {
    val progressDialog = ProgressBarDialog(this)
    progressDialog.show()
    progressDialog.setDialog(title, message)
    ZipFileDownloader(this, fileName, targetDir, fileSizeInKBs, object : ZipFileDownloaderListener {
        override fun zipFileDownloading(percentage: Int) {
            // Progress and completion reach the dialog directly on whatever thread the downloader
            // calls them; only the failure path below is posted through runOnUiThread.
            progressDialog.setProgress(percentage)
        }
        override fun zipFileDownloadCompleted() {
            progressDialog.dismiss()
            showMessage("\u0baa\u0ba4\u0bbf\u0bb5\u0bbf\u0bb1\u0b95\u0bcd\u0b95\u0bae\u0bcd \u0bae\u0bc1\u0b9f\u0bbf\u0ba8\u0bcd\u0ba4\u0ba4\u0bc1",
                    "\u0b95\u0bbe\u0bb2\u0ba3\u0bcd\u0b9f\u0bb0\u0bcd \u0ba4\u0b95\u0bb5\u0bb2\u0bcd\u0b95\u0bb3\u0bcd \u0baa\u0ba4\u0bbf\u0bb5\u0bbf\u0bb1\u0b95\u0bcd\u0b95\u0bae\u0bcd \u0bb5\u0bc6\u0bb1\u0bcd\u0bb1\u0bbf\u0b95\u0bb0\u0bae\u0bbe\u0b95 \u0ba8\u0bbf\u0bb1\u0bc8\u0bb5\u0bc1\u0bb1\u0bcd\u0bb1\u0ba4\u0bc1.") {}
            onSuccess()
        }
        override fun zipFileFailed() {
            runOnUiThread {
                progressDialog.dismiss()
                showMessage("\u0baa\u0ba4\u0bbf\u0bb5\u0bbf\u0bb1\u0b95\u0bcd\u0b95\u0bae\u0bcd \u0ba4\u0bcb\u0bb2\u0bcd\u0bb5\u0bbf \u0b85\u0b9f\u0bc8\u0ba8\u0bcd\u0ba4\u0ba4\u0bc1",
                        "\u0ba4\u0baf\u0bb5\u0bc1 \u0b9a\u0bc6\u0baf\u0bcd\u0ba4\u0bc1 \u0ba4\u0b99\u0bcd\u0b95\u0bb3\u0bcd \u0bae\u0bca\u0baa\u0bc8\u0bb2\u0bbf\u0bb2\u0bcd \u0b87\u0ba9\u0bcd\u0b9f\u0bb0\u0bcd\u0ba8\u0bc6\u0b9f\u0bcd\u0b9f\u0bc8 \u0b9a\u0bb0\u0bbf\u0b9a\u0bc6\u0baf\u0bcd\u0ba4\u0bc1, \u0bae\u0bc0\u0ba3\u0bcd\u0b9f\u0bc1\u0bae\u0bcd \u0bae\u0bc1\u0baf\u0bb1\u0bcd\u0b9a\u0bbf\u0b95\u0bcd\u0b95\u0bb5\u0bc1\u0bae\u0bcd.") {}
                onFailure()
            }
        }
    }, true).execute(url)
}

/**
 * assetFilePath is relative to filesDir and sent as a file: URL under "url"; HTMLViewActivity must
 * read the same three extra keys.
 */
fun Activity.openHTMLFromDownloadedFolder(assetFilePath: String, isPdfShared: Boolean = false, sharePdfUrl: String = "") {
	val htmlActivity = Intent(this, HTMLViewActivity::class.java)
	htmlActivity.putExtra("url", "file:///" + this.filesDir.absolutePath + "/" + assetFilePath)
	htmlActivity.putExtra("IS_SHARE_VISIBLE", isPdfShared)
	htmlActivity.putExtra("SHARE_PDF_URL", sharePdfUrl)
	startActivity(htmlActivity)
}

/**
 * Sends only the asset path under HTML_ASSETS, with no "url" extra.
 */
fun Activity.openHTMLFromAssets(assetFilePath: String) {
	val htmlActivity = Intent(this, HTMLViewActivity::class.java)
	htmlActivity.putExtra("HTML_ASSETS", assetFilePath)
	startActivity(htmlActivity)
}

fun Activity.shareText(shareText: String) {
	val intent = Intent(Intent.ACTION_SEND)
	// The app's share_message string is appended on its own line after the caller's text.
	intent.putExtra(Intent.EXTRA_TEXT, "$shareText\n${resources.getString(R.string.share_message)}")
	intent.type = "text/plain"
	startActivity(Intent.createChooser(intent, "பகிருங்கள்"))
}

fun Activity.shareLink(shareText: String) {
	val intent = Intent(Intent.ACTION_SEND)
	// Unlike shareText, the text is shared as-is with nothing appended.
	intent.putExtra(Intent.EXTRA_TEXT, shareText)
	intent.type = "text/plain"
	startActivity(Intent.createChooser(intent, "பகிருங்கள்"))
}

/**
 * Positions listed in titleIndices are ignored on tap; any other position reports items[position]
 * as title and url. items must line up one-to-one with the adapter rows, headers included: with
 * titleIndices [0, 4], a tap at 2 reports items[2].
 */
fun ListView.setItemTitleClickListener(items: Array<Pair<String, String>>, titleIndices: Array<Int>, listener: (title: String, url: String) -> Unit) {
    this.setOnItemClickListener { _, _, position, _ ->
        if(!titleIndices.contains(position)) {
            listener(items[position].first, items[position].second)
        }
    }
}

fun Activity.askUser(title: String, message: String, option1: Pair<String, () -> Unit>, option2: Pair<String, () -> Unit>, isCancelable: Boolean = true) {
    val dialog = CustomDialog(this)
    dialog.show()
    // Both options are passed as label and callback pairs; cancelability is set only after the
    // content.
    dialog.setDialog(title, message, option1, option2)
    dialog.setCancelable(isCancelable)
}

fun Activity.askUserToUpdate(title: String, message: String, option1: Pair<String, () -> Unit>, option2: Pair<String, () -> Unit>, isCancelable: Boolean = true) {
    val updateDialog = AppUpdateDialog(this)
    updateDialog.show()
    // Same flow as askUser, but with AppUpdateDialog.
    updateDialog.setDialog(title, message, option1, option2)
    updateDialog.setCancelable(isCancelable)
}

fun Activity.showHelpUs(rateNowAction: () -> Unit, mailNowAction: () -> Unit, moreAppsAction: () -> Unit) {
    val dialog = HelpUsDialog(this)
    dialog.show()
    // The three actions go to HelpUsDialog in the order rate, mail, more apps.
    dialog.setDialog(rateNowAction, mailNowAction, moreAppsAction)
}

/**
 * The dialog is returned already showing; the caller owns dismissing it.
 */
fun Activity.showLoading(): LoadingDialog {
    val dialog = LoadingDialog(this)
    dialog.show()
    return dialog
}

/**
 * Same banner sizing as showAdBanner, but it reads the default display's app-window metrics on
 * every version instead of real metrics on API 30+.
 */
fun Activity.showBanner(layout: ViewGroup) {
    // Determine the screen width (less decorations) to use for the ad width.
    @Suppress("DEPRECATION")
    val display = this.windowManager.defaultDisplay
    val outMetrics = DisplayMetrics()
    @Suppress("DEPRECATION")
    display.getMetrics(outMetrics)
    val density = outMetrics.density
    var adWidthPixels = layout.width.toFloat()
    if (adWidthPixels == 0f) {
        adWidthPixels = outMetrics.widthPixels.toFloat()
    }
    val adWidth = (adWidthPixels / density).toInt()
    val adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
    val adView = AdView(this)
    adView.adSize = adSize
    adView.adUnitId = adIdBanner
    adView.loadAd(AdRequest.Builder().build())

    layout.addView(adView)
}

/**
 * Only String, Int, Boolean and Long values become extras; other types are skipped without error,
 * e.g. mapOf("id" to 5, "ratio" to 1.5f) passes only id.
 */
fun <T> Activity.open(cls: Class<T>, extras: Map<String, Any> = mapOf()) {
    val intent = Intent(this, cls)
    extras.forEach { (key, value) ->
        when(value) {
            is String -> intent.putExtra(key, value)
            is Int -> intent.putExtra(key, value)
            is Boolean -> intent.putExtra(key, value)
            is Long -> intent.putExtra(key, value)
        }
    }
    startActivity(intent)
}

fun Activity.showImage(url: String, imageView: ImageView, isCache: Boolean = true) {
    val imageLoader: ImageLoader = ImageLoader.getInstance()
    // The ImageLoader singleton is set up once, with a default configuration, on the first call;
    // later calls reuse it as is.
    if (!imageLoader.isInited) {
        imageLoader.init(ImageLoaderConfiguration.Builder(this).build())
    }
    // isCache switches memory and disk caching together; a failed load shows the no_image
    // drawable.
    val options: DisplayImageOptions = DisplayImageOptions.Builder()
        .cacheInMemory(isCache)
        .cacheOnDisk(isCache)
        .bitmapConfig(Bitmap.Config.ARGB_8888)
        .showImageOnFail(R.drawable.no_image)
        .build()

    imageLoader.displayImage(url, imageView, options)
}

/**
 * Groups tags into rows for display, each row holding at most three tags. A new row starts when
 * the next name would push the measured width past the limit or the row already has three tags.
 */
fun Activity.divideTags(tags: Array<ArticleTag>): Array<Array<ArticleTag>> {
    val display: Display?
    val deviceRes = DisplayMetrics()
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        display = this.display
        display?.getRealMetrics(deviceRes)
    } else {
        @Suppress("DEPRECATION")
        this.windowManager.defaultDisplay?.getMetrics(deviceRes)
    }
    // E.g. 1080 px with scaledDensity 3 and density 3 gives 1080 / 3 - 72 = 288 as the limit that
    // names are measured against.
    val displayWidth = (deviceRes.widthPixels / resources.displayMetrics.scaledDensity) - TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 24f, resources.displayMetrics)
    val paint = Paint()
    paint.textSize = 18f

    // rows of at most three tags that fit the display width
    val dividedTags = ArrayList<Array<ArticleTag>>()
    val rowTags = ArrayList<ArticleTag>()
    var width = 0f
    tags.forEach { tag ->
        val titleWidth = paint.measureText(tag.name)
        // With a limit of 288 and name widths 100, 120 and 90, the third name makes 310, so it
        // starts a second row and the width restarts at 90.
        if((width + titleWidth) > displayWidth || rowTags.size >= 3) {
            // toTypedArray copies the row, so clearing and reusing rowTags does not alter rows
            // already added.
            dividedTags.add(rowTags.toTypedArray())
            rowTags.clear()
            rowTags.add(tag)
            width = titleWidth
        } else {
            rowTags.add(tag)
            width += titleWidth
        }
    }

    // The last row is never closed inside the loop and is added here.
    if(rowTags.isNotEmpty()) {
        dividedTags.add(rowTags.toTypedArray())
    }

    return dividedTags.toTypedArray()
}

/**
 * Same as the two-argument setStatusBarColor, but the colour resource is resolved through this
 * activity itself.
 */
fun Activity.setStatusBarColor(color: Int) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        this.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        this.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        this.window.statusBarColor = ContextCompat.getColor(this, color)
    }
}

/**
 * The dialog is returned so the caller can push progress to it and dismiss it.
 */
fun Activity.showProgress(title: String, message: String): ProgressBarDialog {
    val dialog = ProgressBarDialog(this)
    dialog.show()
    dialog.setDialog(title, message)

    return dialog
}

fun Activity.showRateNowDialog() {
    // The cast throws ClassCastException unless the application class is SidhdhaApplication.
    val application = this.application as SidhdhaApplication
    val dialog = RateNowDialog(this)
    dialog.show()
    // The first callback opens this app's own store page and records that the user rated; the
    // second resets the play count; the third records a denial, in the order
    // RateNowDialog.setDialog takes them.
    dialog.setDialog({ this.openPlayStore(this.packageName); application.setUserRated() }, { application.resetTotalTimesPlayed() }, { application.setUserDenied() })
}

fun Activity.showSearchDialog(hint: String? = null, desc: String? = null, action: (title: String) -> Unit) {
    val dialog = SearchDialog(this)
    dialog.show()
    // hint and desc may be null; action receives the text entered.
    dialog.setDialog(hint, desc, action)
}

fun Fragment.showMessage(title: String, message: String, action: () -> Unit): MessageDialog {
    // requireActivity throws IllegalStateException when the fragment is not attached, so only call
    // this while it is.
    val dialog = MessageDialog(this.requireActivity())
    dialog.show()
    dialog.setDialog(title, message, action)
    return dialog
}

fun Activity.showDatePicker(handler: (date: Date) -> Unit): DatePickerDialog {
    // The second value passed to the callback is ignored; a null date skips handler, but the
    // dialog is dismissed in both cases.
    val dialog = DatePickerDialog(this, false)
    dialog.show()
    dialog.setDialog({ date, _ ->
        if(date != null) handler(date)
        dialog.dismiss()
    })
    return dialog
}

/**
 * Returns null when no view has focus; otherwise it returns what hideSoftInputFromWindow reports
 * for the focused view's window.
 */
fun Activity.hideKeyboard(): Boolean? {
    val currentFocusView = this.currentFocus
    if (currentFocusView != null) {
        val inputMethodManager: InputMethodManager =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        return inputMethodManager.hideSoftInputFromWindow(currentFocusView.windowToken, 0)
    }
    return null
}

fun AppCompatActivity.hideSystemNavigationBar() {
    // From API 30 the status and navigation bars are hidden through the insets controller and come
    // back briefly on a swipe; the navigation bar colour is set to black for that moment.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        this.window.insetsController?.apply {
            systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            window.navigationBarColor = getColor(R.color.colorBlack)
            hide(WindowInsets.Type.systemBars())
        }
    } else {
        // Older versions assign the flags instead of adding them, so other visibility flags on the
        // decor view are cleared.
        @Suppress("DEPRECATION")
        window.decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN)
    }
}

/**
 * Returns width and height in pixels: the current window bounds on API 30+, otherwise the real
 * size of the default display, or the system resources' metrics when that display is null.
 */
fun Activity.getWidthHeight(): Pair<Int, Int> {
    val width: Int
    val height: Int
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        val windowMetrics = this.getSystemService(WindowManager::class.java).currentWindowMetrics
        width = windowMetrics.bounds.width()
        height = windowMetrics.bounds.height()
    } else {
        @Suppress("DEPRECATION")
        val display = this.windowManager.defaultDisplay
        val displayMetrics =
            display?.let { DisplayMetrics().also { display.getRealMetrics(it) } } ?: Resources.getSystem().displayMetrics
        width = displayMetrics.widthPixels
        height = displayMetrics.heightPixels
    }
    return Pair(width, height)
}

/**
 * Returns the power-of-two step that keeps both halved dimensions above 100 px. E.g. 1000 x 800:
 * halves 500 and 400 pass at 1 and 2, then 125 and 100 fail at 4, so it returns 4 and decodes at
 * 250 x 200. Images no larger than 100 in either dimension give 1.
 */
fun calculateInSampleSize(options: BitmapFactory.Options): Int {
    val (height: Int, width: Int) = options.run { outHeight to outWidth }
    var inSampleSize = 1
    val factorSize = 100

    if (height > factorSize || width > factorSize) {
        val halfHeight: Int = height / 2
        val halfWidth: Int = width / 2

        while ((halfHeight / inSampleSize) > factorSize && (halfWidth / inSampleSize) > factorSize) {
            inSampleSize *= 2
        }
    }

    return inSampleSize
}

fun Activity.setImage(imagePath: String, imageView: ImageView?, roundedText: String) {
    val bitmap = try {
        val options = BitmapFactory.Options()
        // The bounds-only pass returns no bitmap and just fills outWidth and outHeight for
        // calculateInSampleSize.
        options.inJustDecodeBounds = true
        assets.open(imagePath).use { BitmapFactory.decodeStream(it, null, options) }
        options.inSampleSize = calculateInSampleSize(options)
        options.inJustDecodeBounds = false
        // The asset is opened again because the first pass consumed its stream; this second pass
        // decodes the pixels at the chosen sample size.
        assets.open(imagePath).use { BitmapFactory.decodeStream(it, null, options) }
    } catch (e: IOException) {
        // An IOException, such as a missing asset, is replaced by an image built from roundedText
        // through RountTextView.
        RountTextView(this).getFirstLetterImage(roundedText)
    }
    // A null imageView still costs the full decode; the bitmap is simply not shown.
    imageView?.setImageBitmap(bitmap)
}
