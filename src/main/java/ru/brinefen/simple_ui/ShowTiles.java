/*
 * Shows nested lists of TilesStructure in a RecyclerView with a vertical linear layout, optionally
 * setting the view's background colour. fromhtml converts HTML text the same way ShowTable does.
 */
package ru.brinefen.simple_ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class ShowTiles {
    public void Run(final ArrayList<ArrayList<TilesStructure>> items, final Context mContext, RecyclerView mRecyclerView, String bgcolor) {
        LinearLayoutManager llm = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(llm);
        // A null or empty bgcolor keeps the current background. Any other value must be in a form
        // Color.parseColor accepts, or the call throws.
        if(bgcolor != null && !bgcolor.isEmpty()) {
            int color = Color.parseColor(bgcolor);
            mRecyclerView.setBackgroundColor(color);
        }

        // Each call installs a new adapter over the given list, replacing the previous one.
        RVAdapterTiles adapter = new RVAdapterTiles(items);
        mRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    Spanned fromhtml(String text)
    {
        Spanned result = null;
        if(Build.VERSION.SDK_INT >= 24)
            result = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
        else
            result = Html.fromHtml(text);

        return result;
    }
}
