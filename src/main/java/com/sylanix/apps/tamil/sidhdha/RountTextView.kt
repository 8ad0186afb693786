/*
 * Renders a letter avatar onto a copy of a background drawable. The text is white and centred, and
 * it is the first character of the given text, or its first two when the second is one of the
 * listed Tamil vowel signs. One instance reuses its paint, rect and canvas across calls, and each
 * call returns a new bitmap.
 */
package com.sylanix.apps.tamil.sidhdha

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextPaint

class RountTextView(val context: Context) {

    private val paint: TextPaint = TextPaint()
    private val rect = Rect()
    private val canvas = Canvas()
    /**
     * Tamil dependent vowel signs, which are drawn together with the consonant before them as one
     * glyph.
     */
    private val combinedLetters = arrayOf("ா", "ி", "ீ", "ு", "ூ", "ெ", "ே", "ை", "ொ", "ோ", "ௌ")
    private var copyBitmap: Bitmap
    private var sourceBitmap: Bitmap

    init {

        sourceBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.plain_bg)
        copyBitmap = Bitmap.createBitmap(sourceBitmap)

        // text color - #ffffff
        paint.color = Color.parseColor("#ffffff")
        paint.textAlign = Paint.Align.CENTER
        paint.isAntiAlias = true
    }

    // true when the second character is a vowel sign joined to the first letter
    private fun isCombinedTamilCharacter(tamilCharacters: String): Boolean {
        for (i in combinedLetters.indices) {
            // The first character is joined with each sign and compared to the whole pair. For
            // example, "கா" equals "க"+"ா" and gives true, while "கட" matches no sign.
            if (tamilCharacters == tamilCharacters.substring(0, 1).plus(combinedLetters[i]))
                return true
        }
        return false
    }

    fun getFirstLetterImage(displayText: String): Bitmap {
        // Copying into a new mutable RGB_565 bitmap means each call draws on a fresh image and
        // leaves the stored background untouched.
        val combinedBitmap = copyBitmap.copy(Bitmap.Config.RGB_565, true)
        // Text size is half the background width. A 200 px wide image gives 100 px text, centred
        // at x 100 with its baseline at 65% of the height.
        paint.textSize = (sourceBitmap.width * 0.5).toInt().toFloat()
        canvas.setBitmap(combinedBitmap)
        val x = (sourceBitmap.width * 0.50).toFloat()
        val y = (sourceBitmap.height * 0.65).toFloat()
        // A shorter text is drawn as it is; an empty one leaves the background alone.
        val displayText2Digit = displayText.take(2)
        if(displayText2Digit.length == 2 && isCombinedTamilCharacter(displayText2Digit)) {
            paint.getTextBounds(displayText.substring(0,2), 0, 2, rect)
            canvas.drawText(displayText.substring(0, 2),
                x, y, paint)
        } else {
            val firstLetter = displayText.take(1)
            paint.getTextBounds(firstLetter, 0, firstLetter.length, rect)
            canvas.drawText(firstLetter,
                x, y, paint)
        }
        return combinedBitmap
    }
}
