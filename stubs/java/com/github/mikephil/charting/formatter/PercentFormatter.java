// Stand-in for MPAndroidChart's PercentFormatter (not served here): shows a pie slice's value as its share of the pie's total.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.charts.PieChart;

public class PercentFormatter extends ValueFormatter {

    private final PieChart chart;

    public PercentFormatter(PieChart chart) {
        this.chart = chart;
    }

    @Override
    public String getFormattedValue(float value) {
        float total = chart != null && chart.getData() != null ? chart.getData().getYValueSum() : 0f;
        float percent = total != 0f ? value / total * 100f : value;
        return super.getFormattedValue(percent) + " %";
    }
}
