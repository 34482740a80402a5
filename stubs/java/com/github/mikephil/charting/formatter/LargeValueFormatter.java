// Stand-in for MPAndroidChart's LargeValueFormatter (not served here): shortens large values with k, m, b, t (1500 is "1.5k").
package com.github.mikephil.charting.formatter;

public class LargeValueFormatter extends ValueFormatter {

    private static final String[] SUFFIXES = {"", "k", "m", "b", "t"};

    @Override
    public String getFormattedValue(float value) {
        double v = value;
        int i = 0;
        while (Math.abs(v) >= 1000 && i < SUFFIXES.length - 1) {
            v /= 1000;
            i++;
        }
        return super.getFormattedValue((float) v) + SUFFIXES[i];
    }
}
