/*
 * Holds a card's key, layout string, nested screen structures, JSON data and background, with no
 * behaviour.
 */
package ru.brinefen.simple_ui;

import java.util.ArrayList;

import org.json.JSONObject;

public class CustomCard {


    public String key;
    public String xml_layout;
    public ArrayList<ScreenSrtucture> container;
    public JSONObject jdata;
    public String background;

}
