// Stand-in for MPAndroidChart's XAxis (not served here): the horizontal axis, drawn below the data.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    // Bars are drawn centred on their x, so labels at x are centred under them already.
    public void setCenterAxisLabels(boolean enabled) {
    }
}
