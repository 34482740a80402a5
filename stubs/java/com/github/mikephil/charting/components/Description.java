// Stand-in for MPAndroidChart's Description (not served here): a text drawn at the chart's bottom right.
package com.github.mikephil.charting.components;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

public class Description extends ComponentBase {

    /**
     * The text starts empty in this stub, so draw skips it until setText is called.
     * MPAndroidChart's Description starts with the text "Description Label".
     */
    private String text = "";

    public void setText(String text) {
        this.text = text;
    }

    public void draw(Canvas canvas, RectF content, Paint paint, float density) {
        if (!isEnabled() || text == null || text.isEmpty()) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setTextSize(8 * density);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(text, content.right, content.bottom - getYOffset() * density, paint);
    }
}
