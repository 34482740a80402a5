package ru.brinefen.simple_ui;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps at most digitsAfterPoint digits after the decimal point ("." or ",").
 */
public class DecimalDigitsInputFilter implements InputFilter {

    private final int digitsAfterPoint;

    public DecimalDigitsInputFilter(int digitsAfterPoint) {
        this.digitsAfterPoint = digitsAfterPoint;
    }

    /**
     * Extra digits at the end of the inserted text are cut, so setText("1.2345") with 2 keeps
     * "1.23". An edit whose extra digits are not at the end of the inserted text, such as a point
     * typed into "12345", is refused.
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
        int point = Math.max(result.indexOf('.'), result.indexOf(','));
        if (point < 0) return null;
        int excess = result.length() - point - 1 - digitsAfterPoint;
        if (excess <= 0) return null;
        int inserted = end - start;
        if (excess <= inserted && dstart + inserted - excess > point) {
            return source.subSequence(start, end - excess);
        }
        return "";
    }
}
