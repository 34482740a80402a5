/*
 * Holds one text row's value and caption as strings, each with its own color and size.
 */
package ru.brinefen.simple_ui;

public class CartTextItem {


    public String val;
    public String caption;
    public String captionSize;
    public String captionColor;
    public String valColor;
    public String valSize;
}
