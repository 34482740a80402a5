// Stand-in for MPAndroidChart's LineData (not served here): the line series of a line chart.
package com.github.mikephil.charting.data;

import java.util.Arrays;

public class LineData extends ChartData<LineDataSet> {

    public LineData(LineDataSet... sets) {
        super(Arrays.asList(sets));
    }
}
