// Stand-in for MPAndroidChart's AxisBase (not served here): an axis's labels, grid lines, label step and label formatter.
package com.github.mikephil.charting.components;

import android.graphics.DashPathEffect;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Keeps axis settings as plain fields; setGranularity stores the step alone, where MPAndroidChart
 * also switches granularity on.
 */
public abstract class AxisBase extends ComponentBase {

    private boolean drawLabels = true;
    private boolean drawGridLines = true;
    private DashPathEffect gridDash;
    private float granularity = 0f;
    private ValueFormatter valueFormatter = new ValueFormatter();

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    // lengths in px
    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        gridDash = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    public DashPathEffect getGridDashPathEffect() {
        return gridDash;
    }

    // smallest step between two labels
    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public float getGranularity() {
        return granularity;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
