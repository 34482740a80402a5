/*
 * Custom view that outlines each stored box with a rounded rectangle, stroked 5 pixels wide in
 * that box's own color. Boxes accumulate through addRect, which does not redraw, so callers add
 * all boxes and then call reset to repaint; clearRects empties the list and redraws. setRect
 * stores a rectangle and requests a redraw and layout.
 */
package ru.brinefen.simple_ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class BarcodeBoxView extends View {
    private RectF mRect = new RectF();
    Paint paint = new Paint();
    private ArrayList<Box> mRects = new ArrayList<>();

    private class Box {
        RectF rect;
        int color;
        String value;
    }

    public BarcodeBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Paint settings are reapplied per box because each box can have its own color; the corner
        // radius is 10 in both directions.
        for (Box box : mRects) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(box.color);
            paint.setStrokeWidth(5);

            canvas.drawRoundRect(box.rect, 10, 10, paint);
        }

    }

    public void setRect(RectF rect) {
            mRect = rect;
            invalidate();
            requestLayout();
    }

    public void addRect(RectF rect, int color, String value) {
        Box box = new Box();
        box.color = color;
        box.rect = rect;
        box.value = value;
        // The box is only queued; it appears after the next invalidate, e.g. from reset or
        // clearRects.
        mRects.add(box);
    }


    public void clearRects() {
        mRects.clear();
        invalidate();
        requestLayout();
    }

    public void reset() {
        invalidate();
    }
}
