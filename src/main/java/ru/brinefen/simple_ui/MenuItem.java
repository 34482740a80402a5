/*
 * Public-field data holder with an id, two strings and a Boolean, and no behavior.
 */
package ru.brinefen.simple_ui;

public class MenuItem {
    public int id;
    public String Name;
    public String Caption;
    public Boolean top;

}
