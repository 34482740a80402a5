package ru.brinefen.simple_ui.paint;

/**
 * What every element of the drawing has: the tag that handlers name it by, and whether it is shown.
 */
public abstract class DrawElement {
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

    public Boolean get_visible() {
        return visible;
    }
}
