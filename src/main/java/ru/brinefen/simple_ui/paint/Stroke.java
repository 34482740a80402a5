package ru.brinefen.simple_ui.paint;

import android.graphics.Path;

import java.util.ArrayList;

/**
 * A freehand line. path is not saved: load_from_file rebuilds it from actions.
 */
public class Stroke {
    public ArrayList<PathAction> actions;
    public transient Path path;
    public int strokeWidth;
    private String color;
    private String tag;
    private Boolean visible;

    public Stroke(int color, int strokeWidth, Path path) {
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
