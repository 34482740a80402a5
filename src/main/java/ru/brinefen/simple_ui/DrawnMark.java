package ru.brinefen.simple_ui;

/**
 * An object value seen on the camera screen: where its action panel goes (xmark, ymark), the area a
 * touch selects it by (ra), and when it was last seen (time, in ms).
 */
public class DrawnMark {
    public String text;
    public String barcode;
    public float xmark;
    public float ymark;
    public long time;
    public RectArea ra;
}
