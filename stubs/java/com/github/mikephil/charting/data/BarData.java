// Stand-in for MPAndroidChart's BarData (not served here): the bar series of a bar chart.
package com.github.mikephil.charting.data;

import java.util.Arrays;

public class BarData extends ChartData<BarDataSet> {

    public BarData(BarDataSet... sets) {
        super(Arrays.asList(sets));
    }

    // share of one x step taken by the bars at that x
    public float getBarWidth() {
        return 0.85f;
    }
}
