/*
 * Builds placeholder thumbnails by taking a mutable copy of a bundled background image and drawing
 * the title's first letter on it, centred and in white. If the title opens with a letter followed
 * by one of the listed Tamil vowel signs, both chars are drawn together so the sign stays with its
 * letter.
 */
package com.sylanix.apps.tamil.sidhdha.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;

import com.sylanix.apps.tamil.sidhdha.R;

public class RoundTextView {

    private final TextPaint paint = new TextPaint();
    private final Rect rect = new Rect();
    private final Canvas canvas = new Canvas();
    private final Bitmap sourceBitmap;
    private final Bitmap copyBitmap;
    /**
     * These are the second chars that keep the first two chars together; isCombinedTamilCharacter
     * compares against them.
     */
    private final String[] combinedLetters = {"ா", "ி", "ீ", "ு", "ூ", "ெ", "ே", "ை", "ொ", "ோ", "ௌ"};

    public RoundTextView(Context context) {

        paint.setColor(Color.parseColor("#ffffff"));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);

        sourceBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.plain_bg);
        copyBitmap = Bitmap.createBitmap(sourceBitmap);
    }


    public Bitmap getFirstLetterImage(String title) {

        // Each call makes a fresh mutable RGB_565 copy, so letters from earlier titles never pile
        // up on one bitmap.
        Bitmap resultBitmap = copyBitmap.copy(Bitmap.Config.RGB_565, true);
        // Size and position scale with the background: for a 100 by 100 image the text size is 50,
        // centred at x 50, with its baseline at y 65.
        paint.setTextSize((int) (sourceBitmap.getWidth() * 0.50));

        canvas.setBitmap(resultBitmap);
        float xPos = (float) (sourceBitmap.getWidth() * 0.50);
        float yPos = (float) (sourceBitmap.getHeight() * 0.65);

        String letter;
        // A title shorter than two chars is drawn as it is; an empty one leaves the background alone.
        boolean isTamilCombinedLetter = title.length() >= 2 && isCombinedTamilCharacter(title.substring(0, 2));
        if (isTamilCombinedLetter) {
            letter = title.substring(0, 2);
            paint.getTextBounds(letter, 0, 2, rect);
        } else {
            letter = title.substring(0, Math.min(1, title.length()));
            paint.getTextBounds(letter, 0, letter.length(), rect);
        }
        canvas.drawText(letter, xPos, yPos, paint);

        return resultBitmap;
    }


    private boolean isCombinedTamilCharacter(String searchString) {

        for (int i = 0; i < combinedLetters.length; i++) {
            // This is true when the second char equals a listed sign; the first char itself is
            // never checked.
            if (searchString.equals(searchString.substring(0, 1) + combinedLetters[i]))
                return true;
        }
        return false;
    }
}
