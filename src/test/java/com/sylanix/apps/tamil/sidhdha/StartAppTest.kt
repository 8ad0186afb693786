/*
 * Renders LaunchActivity with native graphics, draws its decor view into a bitmap and saves it as
 * target/launch.png. It then checks that the image is more than a plain fill.
 */
package com.sylanix.apps.tamil.sidhdha

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The start command (start.sh): LaunchActivity drawn and saved as target/launch.png. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartAppTest {

    @Test
    fun launchScreenIsDrawnAndSaved() {
        val screen = Robolectric.buildActivity(LaunchActivity::class.java).setup().get().window.decorView
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        File("target/launch.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Samples every fourth pixel in both directions and collects the distinct colours. More
        // than three distinct colours counts as drawn content.
        val colours = (0 until bitmap.height step 4).flatMap { y -> (0 until bitmap.width step 4).map { x -> bitmap.getPixel(x, y) } }.toSet()
        assertTrue("the screen shows more than a blank fill", colours.size > 3)
    }
}
