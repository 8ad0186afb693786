/*
 * Renders first-letter images from titles and compares the bitmaps, running the same checks on
 * RountTextView and RoundTextView. check() takes a function from title to Bitmap, so each view is
 * tested only through getFirstLetterImage. Equality uses Bitmap.sameAs, which compares size,
 * configuration and pixels.
 */
package com.sylanix.apps.tamil.sidhdha

import android.graphics.Bitmap
import com.sylanix.apps.tamil.sidhdha.view.RoundTextView
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/** The first-letter images, drawn with the native graphics so that the letters show. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RoundTextViewTest {

    private fun check(letterImage: (String) -> Bitmap) {
        val consonant = letterImage("கண்")
        assertTrue("a consonant alone draws the same letter", consonant.sameAs(letterImage("கல்")))
        assertFalse("a vowel sign is drawn with its consonant", consonant.sameAs(letterImage("காது")))
        // Titles with the same first letter and vowel sign give equal images, while a different
        // first consonant does not.
        assertTrue(letterImage("கை").sameAs(letterImage("கைகள்")))
        assertFalse(consonant.sameAs(letterImage("நகம்")))
        assertTrue("a one-letter title draws its letter", consonant.sameAs(letterImage("க")))
        assertFalse("an empty title draws the background alone", consonant.sameAs(letterImage("")))
    }

    @Test
    fun kotlinAndJavaDrawAConsonantWithItsVowelSignAsOneLetter() {
        val context = RuntimeEnvironment.getApplication()
        check { RountTextView(context).getFirstLetterImage(it) }
        check { RoundTextView(context).getFirstLetterImage(it) }
    }
}
