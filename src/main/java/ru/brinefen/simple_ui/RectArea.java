/*
 * Plain holder for a rectangle given by two corner points, (x1, y1) and (x2, y2).
 */
package ru.brinefen.simple_ui;

public class RectArea {

    public int x1;
    public int y1;
    public int x2;
    public int y2;
}
