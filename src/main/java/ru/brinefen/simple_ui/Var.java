/*
 * Mutable key and value string pair, filled from cursor entries by VisionSettings.
 */
package ru.brinefen.simple_ui;

public class Var {
    public String key;
    public String val;
}
