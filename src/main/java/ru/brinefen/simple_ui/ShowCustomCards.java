package ru.brinefen.simple_ui;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the custom card list for a RecyclerView from JSON shaped like
 * {"customcards":{"options":{...},"layout":...,"cardsdata":[...]}}.
 */
public class ShowCustomCards {

    /**
     * "layout" is either a LinearLayout description, parsed like a screen's layouts, or an XML
     * layout string. Every entry of "cardsdata" becomes one card whose data is the entry itself.
     * Without a "customcards" key no adapter is set. A JSONException drops the whole list after
     * logging it.
     */
    public void Run(String cardsStr, Context parentContext, RecyclerView recyclerView, String variable){
        recyclerView.setLayoutManager(new LinearLayoutManager(parentContext));
        ArrayList<CustomCard> cards = new ArrayList<>();

        try {
            JSONObject jCards = new JSONObject(cardsStr);
            if (jCards.has("customcards")) {
                JSONObject customCards = jCards.getJSONObject("customcards");
                JSONObject options = customCards.optJSONObject("options");

                String xml_layout = null;
                ArrayList<ScreenSrtucture> container = new ArrayList<>();
                Object layout = customCards.get("layout");
                if (layout instanceof JSONObject) {
                    container = MainActivity.layouts_from_json(new JSONObject().put("Elements", new JSONArray().put(layout)));
                } else {
                    xml_layout = String.valueOf(layout);
                }

                boolean colorizing = false;
                JSONArray jCardsArray = customCards.getJSONArray("cardsdata");
                for (int i = 0; i < jCardsArray.length(); i++) {
                    JSONObject item = jCardsArray.getJSONObject(i);
                    CustomCard nCard = new CustomCard();
                    nCard.jdata = item;
                    nCard.container = container;
                    nCard.xml_layout = xml_layout;
                    if (item.has("key")){
                        nCard.key = String.valueOf(item.get("key"));
                    }
                    // A card with its own background turns colouring on for the whole list.
                    if (item.has("background")){
                        nCard.background = String.valueOf(item.get("background"));
                        colorizing = true;
                    }
                    cards.add(nCard);
                }
                RVAdapterCustomCards adapter = new RVAdapterCustomCards(cards, parentContext, variable, options);
                adapter.colorizing = colorizing;
                recyclerView.setAdapter(adapter);
                Global.racc = adapter;
            }
        } catch (JSONException ex){
            Global.logger.logMessage("Custom cards creation", "Table", "", ex.getMessage());
            ex.printStackTrace();
        }
    }
}
