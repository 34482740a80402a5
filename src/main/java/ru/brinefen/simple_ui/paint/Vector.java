package ru.brinefen.simple_ui.paint;

/**
 * A straight line from (x1, y1) to (x2, y2).
 */
public class Vector {
    public int x1, y1, x2, y2;
    public int strock_size;
    private String tag;
    private Boolean visible;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setVisible(int visible) {
        this.visible = visible != 0;
    }
}
