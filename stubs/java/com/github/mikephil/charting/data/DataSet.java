// Stand-in for MPAndroidChart's DataSet (not served here): a labelled series of entries with its colours and value-label switch.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.utils.MPPointF;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<E extends Entry> {

    private List<E> values;
    private final String label;
    private List<Integer> colors = new ArrayList<>();
    private boolean drawValues = true;

    public DataSet(List<E> values, String label) {
        this.values = values != null ? values : new ArrayList<E>();
        this.label = label;
        colors.add(0xFF8CEAFF);
    }

    public void setValues(List<E> values) {
        this.values = values != null ? values : new ArrayList<E>();
    }

    public List<E> getValues() {
        return values;
    }

    public String getLabel() {
        return label;
    }

    public void setColor(int color) {
        colors = new ArrayList<>();
        colors.add(color);
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    // colours repeat when there are fewer colours than entries
    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    // Entries here carry no icons, so there is nothing to draw or offset.
    public void setDrawIcons(boolean enabled) {
    }

    public void setIconsOffset(MPPointF offset) {
    }
}
