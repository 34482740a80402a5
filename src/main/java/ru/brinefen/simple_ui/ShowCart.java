/*
 * Turns a JSON object with a "cart" array into Cart objects and shows them in a vertical list
 * through RVAdapterCart. Each entry needs a qty and an items array and may have a picture. Each
 * item needs a value, while its caption and styling are optional. Pictures starting with "~" are
 * loaded from that file path, down-sampled toward 220 by 220; others are decoded from Base64. A
 * JSONException is logged and leaves the recycler view without a new adapter.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowCart {

    /**
     * The layout manager is set before parsing, so it stays even when the "cart" key is missing or
     * parsing fails.
     */
    public void Run(String cardsStr, Context parentContext, RecyclerView recyclerView){
        recyclerView.setLayoutManager(new LinearLayoutManager(parentContext));
        ArrayList<Cart> cards = new ArrayList<>();

        JSONObject jCards = new JSONObject();;

        try {
            CartTextItem cartItem;
            jCards = new JSONObject(cardsStr);

            if (jCards.has("cart")) {

                JSONArray jCardsArray = jCards.getJSONArray("cart");
                for (int i = 0; i < jCardsArray.length(); i++) {
                    JSONObject cart = jCardsArray.getJSONObject(i);
                    Cart nCard = new Cart();
                    // qty is required: a missing key throws JSONException, and the cast needs the
                    // parser to have stored the number as an Integer.
                    nCard.qty=(Integer) cart.get("qty");
                    if (cart.has("picture")) {
                        if (cart.get("picture").toString().length()>0) {
                            // Example: "~/sdcard/p.jpg" loads /sdcard/p.jpg; a missing file or
                            // empty picture text leaves the picture unset, and undecodable Base64
                            // bytes give a null picture.
                            if (cart.get("picture").toString().substring(0, 1).equals("~")) { //Если ссылка на файл
                                String filePath=cart.get("picture").toString().substring(1);
                                File f=new File(filePath);
                                if (f.exists()) {
                                    Bitmap bMap = decodeSampledBitmapFromUri(filePath, 220, 220);
                                    nCard.picture = bMap;
                                }
                            } else {
                                byte[] decodedString = Base64.decode(String.valueOf(cart.get("picture")), Base64.DEFAULT);
                                nCard.picture = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                            }
                        }
                    }
                    nCard.items = new ArrayList<>();
                    // items is required and is parsed from its text, so a real array or a string
                    // holding one both work; a missing items key stops the whole list.
                    JSONArray jCartItems = new JSONArray(String.valueOf(cart.get("items")));
                    for (int i1 = 0; i1 < jCartItems.length(); i1++) {
                        JSONObject item = jCartItems.getJSONObject(i1);
                        cartItem = new CartTextItem();
                        if (item.has("key")){
                            cartItem.caption = String.valueOf(item.get("key"));
                        } else cartItem.caption = "";
                        // Unlike caption, which falls back to an empty string, value has no
                        // default: an item without it throws and no adapter is set.
                        cartItem.val = String.valueOf(item.get("value"));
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
                // The adapter is set only after every entry parsed, so a partial cart is never
                // shown.
                RVAdapterCart adapter = new RVAdapterCart(cards);
                recyclerView.setAdapter(adapter);
            }
        } catch (JSONException ex){
            Global.logger.logMessage("Cart creation", "Table", "", ex.getMessage());
            ex.printStackTrace();
        }
    }
    /**
     * API 24 and later get the legacy mode flag; older releases use the one-argument form.
     */
    Spanned fromhtml(String text) {
        return Build.VERSION.SDK_INT >= 24
                ? Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
                : Html.fromHtml(text);
    }
    public Bitmap decodeSampledBitmapFromUri(String path, int reqWidth, int reqHeight) {



        // Получим размеры изображения
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This bounds-only pass fills outWidth and outHeight without allocating pixels; the second
        // pass decodes with the computed sample size.
        options.inJustDecodeBounds = true;
        Bitmap bmp = BitmapFactory.decodeFile(path, options);

        // Вычисляем коэффициент уменьшения
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        options.inJustDecodeBounds = false;

        // Загрузим уже уменьшенное в памяти
        bmp =  BitmapFactory.decodeFile(path, options);

        return bmp;
    }

    /**
     * Divides the smaller side by its requested size and rounds. A 600x1000 image against 220 uses
     * the width: round(600/220) = 3. A 100x300 image gives round(0.45) = 0, which BitmapFactory
     * treats as 1. Anything within both limits returns 1.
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
