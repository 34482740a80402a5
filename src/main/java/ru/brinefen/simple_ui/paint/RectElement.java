package ru.brinefen.simple_ui.paint;

/**
 * A rectangle between the corners (x1, y1) and (x2, y2).
 */
public class RectElement extends DrawElement {
    public int x1, y1, x2, y2;
    public int strock_size;
}
