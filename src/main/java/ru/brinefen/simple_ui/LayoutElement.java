package ru.brinefen.simple_ui;

/**
 * One element of a screen layout, as read from the configuration. A "Layout" element points at
 * a nested ScreenSrtucture by its index in the owner's Layouts list.
 */
public class LayoutElement {

    /**
     * These are read without a null check, so they start as empty strings.
     */
    public String type = "";
    public String val = "";
    public String width = "";
    public String height = "";
    public String HorizontalGravity = "";

    /**
     * The other strings start as null, which the readers treat as "not set".
     */
    public String Variable;
    public String HideVar;
    public String TextSize;
    public String TextColor;
    public String BackgroundColor;
    public String Radius, StrokeWidth, Padding;
    public String drawable;

    /**
     * Boxed, read with intValue(), so it must not be null.
     */
    public Float weight = 0f;

    public boolean TextBold, TextItalic;

    public boolean hold;
    public boolean norefresh;

    public int index_of_layout;
    public int number_precision;
}
