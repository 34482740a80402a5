/*
 * Plain holder of a key string and a list of TableAdapterFields.
 */
package ru.brinefen.simple_ui;

import java.util.ArrayList;

public class TableAdapter {
    public ArrayList<TableAdapterFields> fields;
    public String key;
}
