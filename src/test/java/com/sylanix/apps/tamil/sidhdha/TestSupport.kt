package com.sylanix.apps.tamil.sidhdha

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.Socket

/** Idles the main looper until done() holds, for at most timeoutMs. */
fun waitFor(timeoutMs: Long = 15000, done: () -> Boolean): Boolean {
    val deadline = System.currentTimeMillis() + timeoutMs
    while (System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return true
        Thread.sleep(20)
    }
    return false
}

fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()

/** Every text shown in the view tree, in order. */
fun View.texts(): List<String> = when {
    this is TextView -> listOf(text.toString())
    this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    else -> emptyList()
}

/** Lets the browser and store intents resolve, as on a phone. */
fun Activity.installViewer(url: String) {
    val info = ResolveInfo().apply {
        activityInfo = ActivityInfo().apply { packageName = "viewer"; name = "Viewer" }
    }
    shadowOf(packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(url)), info)
}

/** The stand-in server of stubs/, run by the tests as its own process on 127.0.0.1:443. */
object StubServer {
    private var process: Process? = null

    private fun answering() = try { Socket("127.0.0.1", 443).close(); true } catch (e: Exception) { false }

    fun up() {
        if (answering()) return
        val stubs = System.getProperty("stubs.dir")
        process = ProcessBuilder("python3", File(stubs, "server.py").path, System.getProperty("stubs.certs"))
            .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start()
        Runtime.getRuntime().addShutdownHook(Thread { process?.destroy() })
        val deadline = System.currentTimeMillis() + 15000
        while (!answering()) {
            check(System.currentTimeMillis() < deadline) { "stand-in server did not start" }
            Thread.sleep(100)
        }
    }

    fun down() {
        process?.destroy()
        process?.waitFor()
        process = null
        check(!answering()) { "a stand-in server that these tests did not start is running" }
    }
}

/** Starts the screen that this one just opened, with the intent it was given. */
fun <T : Activity> Activity.follow(cls: Class<T>): T {
    val intent = shadowOf(this).nextStartedActivity
    org.junit.Assert.assertEquals(cls.name, intent?.component?.className)
    return org.robolectric.Robolectric.buildActivity(cls, intent).setup().get()
}

/** The first view in the tree showing exactly this text. */
fun View.withText(text: String): View? = when {
    this is TextView && this.text.toString() == text -> this
    this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
    else -> null
}

fun Activity.root(): View = window.decorView

/** FileProvider keeps each authority's roots across tests, while each test has its own cache dir. */
fun resetFileProvider() {
    val cache = androidx.core.content.FileProvider::class.java.getDeclaredField("sCache")
    cache.isAccessible = true
    (cache.get(null) as MutableMap<*, *>).clear()
}
