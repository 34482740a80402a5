/*
 * Loads a Typeface from the app's assets under the given path, such as the FONTAWESOME file name.
 */
package ru.brinefen.simple_ui;

import android.content.Context;
import android.graphics.Typeface;

public class FontAwesomeManager {
    public static final String ROOT = "assets/",
            FONTAWESOME = "fasolid.ttf";

    public static Typeface getTypeface(Context context, String font) {
        return Typeface.createFromAsset(context.getAssets(), font);
    }
}
