// Stand-in for MPAndroidChart's BarChart (not served here): draws each data set's bars side by side at their x.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public class BarChart extends BarLineChartBase<BarData> {

    private boolean drawBarShadow = false;

    public BarChart(Context context) {
        super(context);
    }

    // a grey column behind each bar, the full height of the chart
    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
        invalidate();
    }

    @Override
    protected float xSpace() {
        return data.getBarWidth() / 2f;
    }

    @Override
    protected boolean fromZero() {
        return true;
    }

    @Override
    protected void drawData(Canvas canvas) {
        int sets = data.getDataSetCount();
        // The data sets split each bar's width and stand side by side at every x in this stub,
        // while MPAndroidChart draws them on top of one another unless groupBars is called.
        float slot = data.getBarWidth() / sets;
        for (int i = 0; i < sets; i++) {
            BarDataSet set = data.getDataSetByIndex(i);
            List<BarEntry> values = set.getValues();
            int count = (int) Math.ceil(values.size() * phaseX);
            for (int j = 0; j < count; j++) {
                BarEntry e = values.get(j);
                float left = px(e.getX() - data.getBarWidth() / 2f + i * slot);
                float right = px(e.getX() - data.getBarWidth() / 2f + (i + 1) * slot);
                float y = e.getY() * phaseY;
                paint.setStyle(Paint.Style.FILL);
                if (drawBarShadow) {
                    paint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(left, content.top, right, content.bottom, paint);
                }
                paint.setColor(set.getColor(j));
                canvas.drawRect(left, py(Math.max(y, 0f)), right, py(Math.min(y, 0f)), paint);
                drawValue(canvas, set, e.getY(), (left + right) / 2f, py(Math.max(y, 0f)) - dp(2));
            }
        }
    }
}
