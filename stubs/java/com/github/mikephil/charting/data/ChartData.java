// Stand-in for MPAndroidChart's ChartData (not served here): a chart's data sets, their value range and the value-label style.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<D extends DataSet<? extends Entry>> {

    private final List<D> dataSets = new ArrayList<>();
    private ValueFormatter valueFormatter = new ValueFormatter();
    private float valueTextSize = 9f;
    private int valueTextColor = Color.BLACK;
    private float xMin, xMax, yMin, yMax;
    private int entryCount;

    ChartData(List<D> sets) {
        dataSets.addAll(sets);
        notifyDataChanged();
    }

    public void addDataSet(D set) {
        dataSets.add(set);
        notifyDataChanged();
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public D getDataSetByIndex(int index) {
        return dataSets.get(index);
    }

    public List<D> getDataSets() {
        return dataSets;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        // This stub keeps the formatter only on the chart data. MPAndroidChart's ChartData passes
        // it on to every data set, and each set holds its own.
        valueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    // in dp
    public void setValueTextSize(float size) {
        // This stub keeps the size only here. MPAndroidChart's ChartData sets it on every data
        // set, and each set holds its own value-text size.
        valueTextSize = size;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    // Works out the value range again after entries changed.
    public void notifyDataChanged() {
        xMin = yMin = Float.MAX_VALUE;
        xMax = yMax = -Float.MAX_VALUE;
        entryCount = 0;
        for (D set : dataSets) {
            for (Entry e : set.getValues()) {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
                entryCount++;
            }
        }
        if (entryCount == 0) {
            xMin = xMax = yMin = yMax = 0f;
        }
    }

    public int getEntryCount() {
        return entryCount;
    }

    public float getXMin() {
        return xMin;
    }

    public float getXMax() {
        return xMax;
    }

    public float getYMin() {
        return yMin;
    }

    public float getYMax() {
        return yMax;
    }
}
