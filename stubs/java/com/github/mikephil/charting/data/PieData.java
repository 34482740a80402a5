// Stand-in for MPAndroidChart's PieData (not served here): the one slice series of a pie.
package com.github.mikephil.charting.data;

import java.util.Collections;

public class PieData extends ChartData<PieDataSet> {

    public PieData(PieDataSet set) {
        super(Collections.singletonList(set));
    }

    public PieDataSet getDataSet() {
        return getDataSetByIndex(0);
    }

    public float getYValueSum() {
        float sum = 0f;
        for (PieEntry e : getDataSet().getValues()) {
            sum += e.getY();
        }
        return sum;
    }
}
