/*
 * Holds one point as a pair of float coordinates x and y.
 */
package ru.brinefen.simple_ui.paint;

public class PointXY {
    public float x, y;

    public PointXY(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
