// Stand-in for MPAndroidChart's Legend (not served here): draws a colour form and label per entry in a corner of the chart.
package com.github.mikephil.charting.components;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.List;

/**
 * Keeps the legend settings and, unlike MPAndroidChart, where a separate renderer draws the
 * legend, draws itself; only top/bottom and left/right alignments exist, with no centre.
 */
public class Legend extends ComponentBase {

    public enum LegendVerticalAlignment { TOP, BOTTOM }

    public enum LegendHorizontalAlignment { LEFT, RIGHT }

    public enum LegendOrientation { HORIZONTAL, VERTICAL }

    public enum LegendForm { SQUARE, LINE }

    private LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.BOTTOM;
    private LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.LEFT;
    private LegendOrientation orientation = LegendOrientation.HORIZONTAL;
    private LegendForm form = LegendForm.SQUARE;
    private boolean drawInside = false;
    private float xEntrySpace = 6f, yEntrySpace = 0f;

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
        verticalAlignment = alignment;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
        horizontalAlignment = alignment;
    }

    public void setOrientation(LegendOrientation orientation) {
        this.orientation = orientation;
    }

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public void setDrawInside(boolean drawInside) {
        this.drawInside = drawInside;
    }

    // in dp
    public void setXEntrySpace(float space) {
        xEntrySpace = space;
    }

    // in dp
    public void setYEntrySpace(float space) {
        yEntrySpace = space;
    }

    // Draws the entries; unless drawn inside, the room they take is cut from content.
    public void draw(Canvas canvas, RectF content, Paint paint, float density, List<String> labels, List<Integer> colors) {
        if (!isEnabled() || labels.isEmpty()) {
            return;
        }
        // Text size is fixed at 10 dp and labels are drawn black, where MPAndroidChart's legend
        // takes both from settings this stub lacks.
        paint.setTextSize(10 * density);
        paint.setTextAlign(Paint.Align.LEFT);
        float formSize = 8 * density, gap = 4 * density, lineHeight = paint.getFontSpacing();
        boolean horizontal = orientation == LegendOrientation.HORIZONTAL;
        float[] widths = new float[labels.size()];
        float total = 0f, widest = 0f;
        for (int i = 0; i < labels.size(); i++) {
            widths[i] = formSize + gap + paint.measureText(String.valueOf(labels.get(i)));
            widest = Math.max(widest, widths[i]);
            total += widths[i] + (i > 0 ? xEntrySpace * density : 0f);
        }
        float blockWidth = horizontal ? total : widest;
        float blockHeight = horizontal ? lineHeight : labels.size() * lineHeight + (labels.size() - 1) * yEntrySpace * density;
        float left = horizontalAlignment == LegendHorizontalAlignment.RIGHT ? content.right - blockWidth : content.left;
        float top = verticalAlignment == LegendVerticalAlignment.TOP ? content.top + getYOffset() * density
                : content.bottom - blockHeight - getYOffset() * density;
        float x = left, y = top;
        for (int i = 0; i < labels.size(); i++) {
            float middle = y + lineHeight / 2;
            paint.setColor(colors.get(i));
            if (form == LegendForm.LINE) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(2 * density);
                canvas.drawLine(x, middle, x + formSize, middle, paint);
            } else {
                paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(x, middle - formSize / 2, x + formSize, middle + formSize / 2, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFF000000);
            canvas.drawText(String.valueOf(labels.get(i)), x + formSize + gap, middle - (paint.ascent() + paint.descent()) / 2, paint);
            if (horizontal) {
                x += widths[i] + xEntrySpace * density;
            } else {
                y += lineHeight + yEntrySpace * density;
            }
        }
        if (!drawInside) {
            if (horizontal && verticalAlignment == LegendVerticalAlignment.TOP) {
                content.top = top + blockHeight;
            } else if (horizontal) {
                content.bottom = top;
            } else if (horizontalAlignment == LegendHorizontalAlignment.RIGHT) {
                content.right = left - gap;
            } else {
                content.left = left + blockWidth + gap;
            }
        }
    }
}
