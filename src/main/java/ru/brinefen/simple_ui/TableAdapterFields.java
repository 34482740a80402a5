/*
 * Plain holder of four public strings: sender, caption, gravity and weight.
 */
package ru.brinefen.simple_ui;

public class TableAdapterFields {
    public String sender;
    public String caption;
    public String gravity;
    public String weight;
}
