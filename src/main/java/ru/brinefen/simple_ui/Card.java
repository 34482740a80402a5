/*
 * Holds one card's picture, description, key, text items and delete flag.
 */
package ru.brinefen.simple_ui;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class Card {
    Bitmap picture;
    String description;
    String key;
    ArrayList<CartTextItem> items;
    Boolean delete;

}
