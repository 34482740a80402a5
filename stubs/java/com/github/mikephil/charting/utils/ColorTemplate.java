// Stand-in for MPAndroidChart's ColorTemplate (not served here): colour palettes for data sets.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {

    public static final int[] PASTEL_COLORS = {
            Color.rgb(119, 158, 203), Color.rgb(255, 179, 71), Color.rgb(119, 221, 119),
            Color.rgb(255, 105, 97), Color.rgb(179, 158, 181)
    };

    // Android's holo blue
    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }
}
