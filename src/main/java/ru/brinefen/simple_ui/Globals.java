package ru.brinefen.simple_ui;

import org.json.JSONObject;

/** Hands a document from the documents list to the screen that opens it. */
public class Globals {
    private static final Globals instance = new Globals();
    private JSONObject data;

    public static Globals getInstance() {
        return instance;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public JSONObject getData() {
        return data;
    }
}
