package ru.brinefen.simple_ui.paint;

/**
 * A text drawn at baseline (x, y); x2, y2 is the far corner of its bounds (y2 above y).
 * A text "&name" is an input field whose value is kept in input_text.
 */
public class TextLabel {
    public String text;
    public String input_text;
    public int x, y, x2, y2;
    public int size;
    private String color;
    private String tag;
    private Boolean visible;

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setVisible(int visible) {
        this.visible = visible != 0;
    }

    public Boolean get_visible() {
        return visible;
    }
}
