/*
 * Holds tile settings: color, key, start screen and process, ScreenSrtucture list, JSON data.
 */
package ru.brinefen.simple_ui;

import java.util.ArrayList;

import org.json.JSONObject;

public class TilesStructure {
    String color;
    String key;
    String StartScreen;
    String StartProcess;
    ArrayList<ScreenSrtucture> container;
    JSONObject jdata;
}
