// Stand-in for MPAndroidChart's PieChart (not served here): draws one slice per entry, with the entry's label and value on it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

public class PieChart extends Chart<PieData> {

    private float rotationAngle = 270f;
    private int entryLabelColor = Color.WHITE;
    private float entryLabelTextSize = 13f;

    public PieChart(Context context) {
        super(context);
    }

    // where the first slice starts, in degrees clockwise from 3 o'clock
    public void setRotationAngle(float angle) {
        rotationAngle = angle;
        invalidate();
    }

    // Turning the pie by touch is not part of this plain renderer.
    public void setRotationEnabled(boolean enabled) {
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
        invalidate();
    }

    // in dp
    public void setEntryLabelTextSize(float size) {
        entryLabelTextSize = size;
        invalidate();
    }

    @Override
    protected void legendEntries(List<String> labels, List<Integer> colors) {
        PieDataSet set = data.getDataSet();
        for (int j = 0; j < set.getValues().size(); j++) {
            labels.add(set.getValues().get(j).getLabel());
            colors.add(set.getColor(j));
        }
    }

    @Override
    protected void drawChart(Canvas canvas, RectF content) {
        // This stub always draws a solid pie with no centre hole and no centre text.
        // MPAndroidChart's PieChart draws a white hole in the middle by default.
        PieDataSet set = data.getDataSet();
        float total = data.getYValueSum();
        float shift = dp(set.getSelectionShift());
        float radius = Math.min(content.width(), content.height()) / 2f - shift;
        if (total <= 0f || radius <= 0f) {
            return;
        }
        float cx = content.centerX(), cy = content.centerY();
        float gap = (float) Math.toDegrees(dp(set.getSliceSpace()) / radius);
        float angle = rotationAngle;
        List<PieEntry> values = set.getValues();
        for (int j = 0; j < values.size(); j++) {
            PieEntry e = values.get(j);
            float sweep = e.getValue() / total * 360f * phaseX * phaseY;
            double middle = Math.toRadians(angle + sweep / 2f);
            float dx = 0f, dy = 0f;
            if (highlighted.contains(e)) {
                dx = (float) Math.cos(middle) * shift;
                dy = (float) Math.sin(middle) * shift;
            }
            RectF oval = new RectF(cx - radius + dx, cy - radius + dy, cx + radius + dx, cy + radius + dy);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getColor(j));
            if (sweep > gap) {
                canvas.drawArc(oval, angle + gap / 2f, sweep - gap, true, paint);
            }
            float lx = cx + dx + (float) Math.cos(middle) * radius * 0.65f;
            float ly = cy + dy + (float) Math.sin(middle) * radius * 0.65f;
            paint.setTextAlign(Paint.Align.CENTER);
            if (e.getLabel() != null) {
                paint.setTextSize(dp(entryLabelTextSize));
                paint.setColor(entryLabelColor);
                canvas.drawText(e.getLabel(), lx, ly, paint);
            }
            if (set.isDrawValuesEnabled()) {
                paint.setTextSize(dp(data.getValueTextSize()));
                paint.setColor(data.getValueTextColor());
                canvas.drawText(data.getValueFormatter().getFormattedValue(e.getValue()), lx, ly + paint.getFontSpacing(), paint);
            }
            angle += sweep;
        }
    }
}
