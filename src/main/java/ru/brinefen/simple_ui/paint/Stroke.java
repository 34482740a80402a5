/*
 * Holds a freehand line: its recorded actions, a Path that transient keeps out of serialisation, a
 * width and a "#RRGGBB" colour.
 */
package ru.brinefen.simple_ui.paint;

import android.graphics.Path;

import java.util.ArrayList;

/**
 * A freehand line. path is not saved: load_from_file rebuilds it from actions.
 */
public class Stroke extends DrawElement {
    public ArrayList<PathAction> actions;
    public transient Path path;
    public int strokeWidth;
    private String color;

    public Stroke(int color, int strokeWidth, Path path) {
        // The mask drops alpha, so 0xFFFF0000 becomes "#FF0000"; %06X zero-pads, so blue gives
        // "#0000FF".
        this.color = String.format("#%06X", 0xFFFFFF & color);
        this.strokeWidth = strokeWidth;
        this.path = path;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
