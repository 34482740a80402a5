/*
 * Holds a Date plus three public strings, autor, text and datestr, with no behaviour.
 */
package ru.brinefen.simple_ui;

import java.util.Date;

public class Commit {
    public Date date;
    public String autor, text, datestr;
}
