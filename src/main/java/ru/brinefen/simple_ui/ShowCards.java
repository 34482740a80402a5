/*
 * Turns a JSON object with a "cards" array into Card objects and shows them in a vertical list
 * through RVAdapterCards. Each card takes optional description, key and picture values plus a
 * required items array, whose entries become CartTextItem rows. A picture starting with "~" is a
 * file path, loaded down-sampled toward 220 by 220 via decodeSampledBitmapFromUri and
 * calculateInSampleSize. Any other picture text is decoded as Base64 image bytes. A JSONException
 * anywhere is logged and leaves the recycler view without a new adapter.
 */
package ru.brinefen.simple_ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.util.Base64;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowCards {

    Map<String, String> hashMapPictures = new HashMap<String, String>();

    /**
     * The layout manager is set first, so it is in place even when parsing fails or the "cards"
     * key is absent and no adapter is set.
     */
    public void Run(String cardsStr, Context parentContext, RecyclerView recyclerView){
        recyclerView.setLayoutManager(new LinearLayoutManager(parentContext));
        ArrayList<Card> cards = new ArrayList<>();

        JSONObject jCards = new JSONObject();;

        try {
            CartTextItem cartItem;
            jCards = new JSONObject(cardsStr);
            if (jCards.has("cards")) {
                JSONArray jCardsArray = jCards.getJSONArray("cards");
                for (int i = 0; i < jCardsArray.length(); i++) {
                    JSONObject cart = jCardsArray.getJSONObject(i);
                    Card nCard = new Card();
                    if (cart.has("description")){
                        nCard.description = String.valueOf(cart.get("description"));
                    }
                    if (cart.has("key")){
                        nCard.key = String.valueOf(cart.get("key"));
                    }
                    if (cart.has("picture")){
                        if (cart.get("picture").toString().length()>0) {
                            // Example: "~/sdcard/p.jpg" loads /sdcard/p.jpg; a missing file leaves
                            // the card without a picture, as does an empty picture string.
                            if (cart.get("picture").toString().substring(0, 1).equals("~")) { //Если ссылка на файл
                                String filePath=cart.get("picture").toString().substring(1);
                                File f=new File(filePath);
                                if (f.exists()) {
                                    Bitmap bMap = decodeSampledBitmapFromUri(filePath, 220, 220);
                                    nCard.picture = bMap;
                                }
                            } else {
                                byte[] decodedString = Base64.decode(String.valueOf(cart.get("picture")), Base64.DEFAULT);
                                // If the bytes are not a decodable image, decodeByteArray returns
                                // null and the card's picture stays null.
                                nCard.picture = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                            }
                        }
                    }
                    nCard.items = new ArrayList<>();

                    // items is required: get throws JSONException when it is missing, which
                    // abandons every card and sets no adapter. Converting to text and parsing
                    // again accepts either a real array or a string holding one.
                    JSONArray jCartItems = new JSONArray(String.valueOf(cart.get("items")));

                    for (int i1 = 0; i1 < jCartItems.length(); i1++) {
                        JSONObject item = jCartItems.getJSONObject(i1);
                        cartItem = new CartTextItem();
                        // Only the caption gets a default, the empty string; the other item fields
                        // keep whatever CartTextItem starts with when their keys are absent.
                        if (item.has("key")){
                            cartItem.caption = String.valueOf(item.get("key"));
                        } else cartItem.caption = "";
                        if (item.has("value")){
                            cartItem.val = String.valueOf(item.get("value"));
                        }
                        if (item.has("size")){
                            cartItem.valSize = String.valueOf(item.get("size"));
                        }
                        if (item.has("color")){
                            cartItem.valColor = String.valueOf(item.get("color"));
                        }
                        if (item.has("caption_size")){
                            cartItem.captionSize = String.valueOf(item.get("caption_size"));
                        }
                        if (item.has("caption_color")){
                            cartItem.captionColor = String.valueOf(item.get("caption_color"));
                        }
                        nCard.items.add(cartItem);
                    }
                    cards.add(nCard);
                }
                // The adapter is created only after every card parsed, so the list never shows a
                // partial set.
                RVAdapterCards adapter = new RVAdapterCards(cards);
                recyclerView.setAdapter(adapter);
            }
        } catch (JSONException ex){
            Global.logger.logMessage("Cards creation", "Table", "", ex.getMessage());
            ex.printStackTrace();
        }
    }
    /**
     * On API 24 and later the legacy mode flag is passed; older versions only have the
     * one-argument form.
     */
    Spanned fromhtml(String text) {
        return Build.VERSION.SDK_INT >= 24
                ? Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
                : Html.fromHtml(text);
    }
    public Bitmap decodeSampledBitmapFromUri(String path, int reqWidth, int reqHeight) {



        // Получим размеры изображения
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass only reads the size into outWidth and outHeight and returns no bitmap.
        options.inJustDecodeBounds = true;
        Bitmap bmp = BitmapFactory.decodeFile(path, options);

        // Вычисляем коэффициент уменьшения
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // The second pass decodes the pixels at the reduced size.
        options.inJustDecodeBounds = false;

        // Загрузим уже уменьшенное в памяти
         bmp =  BitmapFactory.decodeFile(path, options);

        return bmp;
    }

    /**
     * The factor comes from the smaller side. For 1000x600 against 220x220, width is larger, so
     * round(600/220) = round(2.73) = 3. For 300x100 it is round(100/220) = 0, which BitmapFactory
     * treats like 1. An image within both limits keeps 1.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        // Get the height and width of the bitmap
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        //Определяем сколько уменьшить

        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and width
            if (width > height) inSampleSize = Math.round((float)height / (float)reqHeight);
            else inSampleSize = Math.round((float)width / (float)reqWidth);

        }
        return inSampleSize;
    }

}
