/*
 * Mutable record pairing an integer id with text and barcode strings.
 */
package ru.brinefen.simple_ui;

public class CVObjects {
    public int id;
    public String text;
    public String barcode;
}
