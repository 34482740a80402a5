package ru.brinefen.simple_ui;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the custom table rows for a RecyclerView from JSON shaped like
 * {"customtable":{"options":{...},"layout":{...},"tabledata":[...]}}.
 */
public class ShowCustomTable {

    /**
     * "layout" is a LinearLayout description, parsed like a screen's layouts, and every entry of
     * "tabledata" becomes one row whose data is the entry itself. Without a "customtable" key no
     * adapter is set. A JSONException drops the whole table after logging it.
     */
    public void Run(String tableStr, Context parentContext, RecyclerView recyclerView, String variable){
        recyclerView.setLayoutManager(new LinearLayoutManager(parentContext));
        ArrayList<CustomCard> rows = new ArrayList<>();

        try {
            JSONObject jTable = new JSONObject(tableStr);
            if (jTable.has("customtable")) {
                JSONObject customTable = jTable.getJSONObject("customtable");
                JSONObject options = customTable.optJSONObject("options");

                ArrayList<ScreenSrtucture> container = MainActivity.layouts_from_json(new JSONObject().put("Elements", new JSONArray().put(customTable.getJSONObject("layout"))));

                boolean colorizing = false;
                JSONArray jRowsArray = customTable.getJSONArray("tabledata");
                for (int i = 0; i < jRowsArray.length(); i++) {
                    JSONObject item = jRowsArray.getJSONObject(i);
                    CustomCard nRow = new CustomCard();
                    nRow.jdata = item;
                    nRow.container = container;
                    if (item.has("key")){
                        nRow.key = String.valueOf(item.get("key"));
                    }
                    // A row with its own background turns colouring on for the whole table.
                    if (item.has("background")){
                        nRow.background = String.valueOf(item.get("background"));
                        colorizing = true;
                    }
                    rows.add(nRow);
                }
                RVAdapterCustomTable adapter = new RVAdapterCustomTable(rows, variable, options);
                adapter.colorizing = colorizing;
                recyclerView.setAdapter(adapter);
                Global.ract = adapter;
            }
        } catch (JSONException ex){
            Global.logger.logMessage("Custom table creation", "Table", "", ex.getMessage());
            ex.printStackTrace();
        }
    }
}
