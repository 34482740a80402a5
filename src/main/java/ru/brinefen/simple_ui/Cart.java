/*
 * Holds a cart entry's picture, quantity, DoubleVar list, text items and delete flag.
 */
package ru.brinefen.simple_ui;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class Cart {
    Bitmap picture;
    Integer qty;
    ArrayList<DoubleVar> vars;
    ArrayList<CartTextItem> items;
    Boolean delete;
}
