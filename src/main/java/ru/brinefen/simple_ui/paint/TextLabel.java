package ru.brinefen.simple_ui.paint;

/**
 * A text drawn at baseline (x, y); x2, y2 is the far corner of its bounds (y2 above y).
 * A text "&name" is an input field whose value is kept in input_text.
 */
public class TextLabel extends DrawElement {
    public String text;
    public String input_text;
    public int x, y, x2, y2;
    public int size;
    private String color;

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
