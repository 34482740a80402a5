package ru.brinefen.simple_ui;

import android.graphics.Paint;
import android.graphics.RectF;

/**
 * A recognised value drawn by CV_InferenceInfoGraphic for a while after it was last seen (time, in
 * ms): its box in view coordinates, the label text and the value.
 */
public class DrawnBarcode {
    public RectF rect;
    public Paint rectPaint;
    public Paint labelPaint;
    public String text;
    public String barcode;
    public long time;
}
