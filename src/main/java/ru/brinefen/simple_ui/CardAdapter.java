/*
 * Holds a card's picture, description and key as strings, plus its fields.
 */
package ru.brinefen.simple_ui;

import java.util.ArrayList;

public class CardAdapter {
    public String picture;
    public String description;
    public String key;

    public ArrayList<CardAdapterFields> fields;



}
