// Stand-in for MPAndroidChart's YAxis (not served here): a vertical axis with its fixed minimum and room above the highest value.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    private float axisMinimum = Float.NaN;
    private float spaceTop = 10f;

    // NaN means: from the data
    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    // in percent of the value range
    public void setSpaceTop(float percent) {
        spaceTop = percent;
    }

    public float getSpaceTop() {
        return spaceTop;
    }
}
