/*
 * Holds one field's value and caption as strings, each with its own color and size, plus sender
 * and destination.
 */
package ru.brinefen.simple_ui;

public class CardAdapterFields {


    public String val;
    public String caption;
    public String captionSize;
    public String captionColor;
    public String valColor;
    public String valSize;
    public String sender;
    public String destination;
}
