/*
 * Plain data holder for one screen element's name, value, caption, types and display flags.
 */
package ru.brinefen.simple_ui;

public class ScreenElement {

    String name;
    String value;
    String caption;

    String doc_type;

    Boolean ListView;
    Boolean ViewOnly;

    String type;
}
