/*
 * Plain holder for three package-private strings: type, name and template.
 */
package ru.brinefen.simple_ui;

public class PrintForm {
    String type;
    String name;
    String template;
}
