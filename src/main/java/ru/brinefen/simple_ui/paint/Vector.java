package ru.brinefen.simple_ui.paint;

/**
 * A straight line from (x1, y1) to (x2, y2).
 */
public class Vector extends DrawElement {
    public int x1, y1, x2, y2;
    public int strock_size;
}
