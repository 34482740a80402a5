package ru.brinefen.simple_ui.paint;

/**
 * One recorded step of a freehand stroke: actioon 0 is moveTo(x, y), 1 is quadTo(x, y, xm, ym).
 */
public class PathAction {
    public float x, y;
    public float xm, ym;
    public int actioon;
}
