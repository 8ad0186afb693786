package com.sylanix.apps.tamil.sidhdha.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.sylanix.apps.tamil.sidhdha.R;

public class MenuView extends View {
    /**
     * Static, so every MenuView shares one paint; each onDraw sets the typeface and text size it
     * draws with.
     */
    private static final Paint paintMenu = new Paint();

    private Typeface typeface;

    private String menuText;

    private String postfixText;

    private final Rect textBounds = new Rect();

    private static int fontColor;

    static {
        paintMenu.setAntiAlias(true);
        paintMenu.setColor(fontColor);
    }

    public MenuView(Context context) {
        super(context);
    }

    public MenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public void setMenuText(String menuText) {
        this.menuText = menuText;
    }
    public void setPostfixText(String postfixText) {
        this.postfixText = postfixText;
    }

    /**
     * Draws the menu text on the left and the optional postfix text
     * right-aligned on the same line.
     *
     * @param canvas the canvas on which the menu will be drawn
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Set on every draw, so the colour given in the static block never shows.
        MenuView.paintMenu.setColor(Color.WHITE);
        float maxX;
        float currX = 5;
        float currY = 25;

        //set scaling density
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Converts dp to px. At density 2.0, x = 5*2+0.5 = 10.5 and the baseline is 25*2+0.5 =
        // 50.5.
        currX = (currX * scale + 0.5f);
        currY = (currY * scale + 0.5f);
        if (null != typeface) {
            paintMenu.setTypeface(typeface);
        } else {
            paintMenu.setTypeface(Typeface.DEFAULT);
        }
        paintMenu.setTextSize(getResources().getDimension(R.dimen.fontSizeHeader));
        // menuText must be set before the first draw, because drawText throws on a null string.
        canvas.drawText(menuText, currX, currY, paintMenu);

        //Draw second String
        if(postfixText != null && postfixText.length() > 0) {
            paintMenu.getTextBounds(postfixText, 0, postfixText.length(), textBounds);
            // Right-aligns the postfix with the same margin as the left text. With width 720,
            // margin 10.5 and text 100, it starts at 609.5.
            maxX = canvas.getWidth() - currX - textBounds.width();
            canvas.drawText(postfixText, maxX, currY, paintMenu);
        }
    }
}
