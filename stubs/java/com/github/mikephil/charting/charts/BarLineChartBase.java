// Stand-in for MPAndroidChart's BarLineChartBase (not served here): x/y axes with grid lines and labels, and the value-to-pixel mapping for bar and line charts.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends Chart<T> {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private boolean drawGridBackground = false;
    protected RectF content;
    private float xMin, xMax, yMin, yMax;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
        invalidate();
    }

    // Dragging, scaling and pinch zoom are touch interaction, which this plain renderer does not do.
    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setScaleXEnabled(boolean enabled) {
    }

    public void setScaleYEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    // room beside the lowest and highest x, in x units
    protected abstract float xSpace();

    // whether the y range must take in zero (bars grow from it)
    protected abstract boolean fromZero();

    protected abstract void drawData(Canvas canvas);

    protected float px(float x) {
        return content.left + (x - xMin) / (xMax - xMin) * content.width();
    }

    protected float py(float y) {
        return content.bottom - (y - yMin) / (yMax - yMin) * content.height();
    }

    @Override
    protected void drawChart(Canvas canvas, RectF area) {
        content = area;
        yMin = data.getYMin();
        yMax = data.getYMax();
        if (fromZero()) {
            yMin = Math.min(0f, yMin);
            yMax = Math.max(0f, yMax);
        }
        if (!Float.isNaN(axisLeft.getAxisMinimum())) {
            yMin = axisLeft.getAxisMinimum();
        }
        if (yMax <= yMin) {
            yMax = yMin + 1f;
        }
        yMax += (yMax - yMin) * axisLeft.getSpaceTop() / 100f;
        xMin = data.getXMin() - xSpace();
        xMax = data.getXMax() + xSpace();
        if (xMax <= xMin) {
            xMin -= 0.5f;
            xMax += 0.5f;
        }
        paint.setTextSize(dp(10));
        float[] yLabels = steps(yMin, yMax, 5, axisLeft.getGranularity());
        float[] xLabels = steps(xMin, xMax, 6, xAxis.getGranularity());
        if (showsLabels(axisLeft)) {
            content.left += widest(yLabels, axisLeft) + dp(4);
        }
        if (showsLabels(axisRight)) {
            content.right -= widest(yLabels, axisRight) + dp(4);
        }
        if (showsLabels(xAxis)) {
            // X labels always go below the plot here, while MPAndroidChart puts them at the top
            // unless the x axis position is changed.
            content.bottom -= paint.getFontSpacing() + dp(2);
        }
        if (content.width() <= 0 || content.height() <= 0) {
            return;
        }
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(0.5f));
        paint.setColor(Color.LTGRAY);
        // Only the left y axis and the x axis get grid lines here, while MPAndroidChart also draws
        // the right axis's grid when it is enabled.
        if (axisLeft.isEnabled() && axisLeft.isDrawGridLinesEnabled()) {
            paint.setPathEffect(axisLeft.getGridDashPathEffect());
            for (float y : yLabels) {
                canvas.drawLine(content.left, py(y), content.right, py(y), paint);
            }
        }
        if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled()) {
            paint.setPathEffect(xAxis.getGridDashPathEffect());
            for (float x : xLabels) {
                canvas.drawLine(px(x), content.top, px(x), content.bottom, paint);
            }
        }
        paint.setPathEffect(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
        if (showsLabels(axisLeft)) {
            paint.setTextAlign(Paint.Align.RIGHT);
            for (float y : yLabels) {
                canvas.drawText(axisLeft.getValueFormatter().getFormattedValue(y), content.left - dp(4), py(y) + dp(3), paint);
            }
        }
        if (showsLabels(axisRight)) {
            paint.setTextAlign(Paint.Align.LEFT);
            // The right axis reuses the left axis's range and label values in this stub, while
            // MPAndroidChart computes each y axis's range on its own.
            for (float y : yLabels) {
                canvas.drawText(axisRight.getValueFormatter().getFormattedValue(y), content.right + dp(4), py(y) + dp(3), paint);
            }
        }
        if (showsLabels(xAxis)) {
            paint.setTextAlign(Paint.Align.CENTER);
            for (float x : xLabels) {
                canvas.drawText(xAxis.getValueFormatter().getFormattedValue(x), px(x), content.bottom + paint.getFontSpacing(), paint);
            }
        }
        canvas.save();
        canvas.clipRect(content);
        drawData(canvas);
        canvas.restore();
    }

    private static boolean showsLabels(AxisBase axis) {
        return axis.isEnabled() && axis.isDrawLabelsEnabled();
    }

    private float widest(float[] values, AxisBase axis) {
        float widest = 0f;
        for (float v : values) {
            widest = Math.max(widest, paint.measureText(axis.getValueFormatter().getFormattedValue(v)));
        }
        return widest;
    }

    // round label values (steps of 1, 2 or 5 times a power of ten, at least the granularity) from min to max
    private static float[] steps(float min, float max, int count, float granularity) {
        double raw = (max - min) / count;
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double r = raw / magnitude;
        double step = (r > 5 ? 10 : r > 2 ? 5 : r > 1 ? 2 : 1) * magnitude;
        step = Math.max(step, granularity);
        double first = Math.ceil(min / step) * step;
        int n = (int) Math.floor((max - first) / step + 1e-6) + 1;
        float[] values = new float[Math.max(0, n)];
        for (int i = 0; i < values.length; i++) {
            values[i] = (float) (first + i * step);
        }
        return values;
    }

    // text of an entry's value label, drawn when its data set allows it
    protected void drawValue(Canvas canvas, DataSet<? extends Entry> set, float value, float x, float y) {
        if (!set.isDrawValuesEnabled()) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(dp(data.getValueTextSize()));
        paint.setColor(data.getValueTextColor());
        canvas.drawText(data.getValueFormatter().getFormattedValue(value), x, y, paint);
    }
}
