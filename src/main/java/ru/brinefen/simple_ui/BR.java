/*
 * Declares one public constant, _all, whose value is zero.
 */
package ru.brinefen.simple_ui;

public class BR {
    public static final int _all = 0;
}
