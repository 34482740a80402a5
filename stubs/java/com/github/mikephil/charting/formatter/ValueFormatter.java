// Stand-in for MPAndroidChart's ValueFormatter (not served here): turns a chart value into the text drawn for it.
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class ValueFormatter {

    public String getFormattedValue(float value) {
        return new DecimalFormat("0.#", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(value);
    }
}
