/*
 * Feeds a RecyclerView with table rows built from CustomCard entries, plus a loading row for each
 * null entry. It shows the caller's list docs and rebuilds it in filter from itemsCopy, a snapshot
 * taken at construction. Each row holder can be narrowed to a percentage of the screen width,
 * given as width_ratio in the options. bindView rebuilds the row's content through LayoutCreator
 * on every bind and forwards taps to the hosting ProcessActivity.
 */
package ru.brinefen.simple_ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class RVAdapterCustomTable extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context mContext;
    private static final String TAG = "myLogs";
    /**
     * Percentage of the screen width each row takes; at 100 the row keeps the layout's own width.
     */
    private int w_ratio=100;

    String variable;
    JSONObject joptions;
    ArrayList<CustomCard> itemsCopy = new ArrayList<CustomCard>();

    public final int TYPE_GROUP = 0;
    public final int TYPE_LOADING = 3;
    public final int TYPE_CONTENT = 1;

    /**
     * When true, each bound row is reset to transparent and then given the entry's background
     * colour, if any.
     */
    public boolean colorizing = false;

    public RVAdapterCustomTable(Context context){
        this.mContext = context;
    }

    private RecyclerView.RecyclerListener mRecycleListener = new RecyclerView.RecyclerListener() {
        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            PersonViewHolder personHolder = (PersonViewHolder)holder;
        }
    };


    ArrayList<CustomCard> docs;

    /**
     * Stores the caller's list as docs and copies its entries into the snapshot; w_ratio stays
     * 100.
     */
    RVAdapterCustomTable(ArrayList<CustomCard> cards, String variable){
        this.docs = cards;
        this.variable = variable;
        itemsCopy.addAll(cards);
    }

    /**
     * A null joptions is allowed; width_ratio is read only when present, and a value that cannot
     * be read as an int is logged while the ratio stays 100.
     */
    RVAdapterCustomTable(ArrayList<CustomCard> cards, String variable, JSONObject joptions){
        this.docs = cards;
        this.variable = variable;
        this.joptions = joptions;

        if (joptions!=null) {

            if (joptions.has("width_ratio")){
                try {
                    w_ratio = joptions.getInt("width_ratio");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        itemsCopy.addAll(cards);
    }

    @Override
    public int getItemViewType(int position) {
        // onCreateViewHolder builds a table row for every type except TYPE_LOADING, so entries
        // with a group key render like content rows.
        if (docs.get(position) == null)
            return TYPE_LOADING;
        else {
            if (docs.get(position).jdata.has("group"))
                return TYPE_GROUP;
            else
                return TYPE_CONTENT;
        }
    }

    /**
     * Turns HTML into styled text, with null treated as empty; from Android N the legacy mode is
     * passed explicitly, and older releases use the one-argument call.
     */
    Spanned fromhtml(String html){

        if (html == null){
            // return an empty spannable if the html is null
            html = "";
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html);
        }

    }

    /**
     * Rebuilds docs from the snapshot, keeping entries whose text contains charText, ignoring
     * case; charText must not be null, and an empty query restores every entry. A search_string
     * value, when present, is the only text matched; otherwise every key's value is tried.
     */
    public void filter(String charText) {
        docs.clear();

        if (charText.isEmpty()) {
            docs.addAll(itemsCopy);
        } else {

            charText = charText.toLowerCase();

            for (CustomCard item:itemsCopy)
            {
                if (item.jdata.has("search_string")) {
                    try {
                        String fd = item.jdata.getString("search_string").toLowerCase();
                        if (fd.contains(charText) && !docs.contains(item)) {
                            docs.add(item);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else
                {
                    Iterator<String> iter = item.jdata.keys();
                    while(iter.hasNext()) {
                        String key = iter.next();
                        if (item.jdata.has(key)) {
                            try {
                                String fd = item.jdata.getString(key).toLowerCase();
                                // An entry is added only once even when several of its keys match.
                                if (fd.contains(charText) && !docs.contains(item)) {
                                    docs.add(item);
                                }
                            } catch (JSONException e) {
                                // An unreadable value is logged and the other keys are still
                                // tried.
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // The parent's context replaces the constructor's, so the ProcessActivity test in click
        // handling uses the context the RecyclerView was created with.
        this.mContext = viewGroup.getContext();

        if(viewType == TYPE_LOADING) {
            View v = LayoutInflater.from(this.mContext)
                    .inflate(R.layout.item_loading, null);
            LinearLayout.LayoutParams lp =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,1);
            lp.setMargins(5, 5, 5, 5);
            v.setLayoutParams(lp);
            return new LoadingViewHolder(v);
        }

        // Inflating against the parent without attaching keeps the row layout's own params unless
        // the holder narrows the row.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_customtable, viewGroup, false);
        return new PersonViewHolder(v, viewType, docs);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {

        if (holder instanceof LoadingViewHolder) {
            showLoadingView((LoadingViewHolder) holder, i);
        } else {

            PersonViewHolder hold = (PersonViewHolder)holder;
            hold.bindView(docs.get(i),i);

            // Transparent is set first so a reused row drops its earlier entry's colour;
            // Color.parseColor throws IllegalArgumentException on a string it cannot parse.
            if (colorizing){
                hold.root_layout.setBackgroundColor(Color.TRANSPARENT);
                if (docs.get(i).background!=null) {
                    hold.root_layout.setBackgroundColor(Color.parseColor(docs.get(i).background));
                }
            }

        }

    }


    @Override
    public int getItemCount() {
        return docs.size();
    }

    public class PersonViewHolder extends RecyclerView.ViewHolder {

        LinearLayout root_layout;

        PersonViewHolder(View itemView, int viewType, ArrayList<CustomCard> docs1) {
            super(itemView);

            root_layout = (LinearLayout)itemView.findViewById(R.id.root_layout);

            // Width comes from the display of Global.process_activity_context, not from the
            // parent: a 1080-pixel screen with width_ratio 80 gives 1080 * 0.8 = 864 pixels, and
            // the row gets RecyclerView params of that width and wrap height.
            if (w_ratio != 100) {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            Global.process_activity_context.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int width = displaymetrics.widthPixels;
            width = (int)(width * (w_ratio/ 100.0));
                this.root_layout.setLayoutParams(new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

        }

        /**
         * root_layout is emptied because a reused holder still carries the views of its earlier
         * entry; LayoutCreator then fills it from the entry's container and jdata and receives the
         * adapter's variable and the position.
         */
        public void bindView(CustomCard tile, int itemn) {

            root_layout = (LinearLayout)itemView.findViewById(R.id.root_layout);
            root_layout.removeAllViews();

            LinearLayout pallet = new LinearLayout(itemView.getContext());

            LinearLayout original = new LinearLayout(itemView.getContext());
            original.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            LayoutCreator lcreator = new LayoutCreator();
            lcreator.add_layouts_tile(root_layout, 90000, tile.container, false, itemView.getContext(), tile.jdata);


            lcreator.setVariable(variable);
            lcreator.setPosition(itemn);

            // The key comes from the bound entry, while jdata is read from docs at the bind
            // position when tapped; nothing happens unless mContext is a ProcessActivity.
            View.OnClickListener o = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String key = tile.key;
                    if (mContext instanceof ProcessActivity)
                        ((ProcessActivity)mContext).custom_cards_click(docs.get(itemn).jdata, key, itemn);
                }
            };

            root_layout.setOnClickListener(o);

        }
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        }
    }

    private void showLoadingView(LoadingViewHolder viewHolder, int position) {

    }


}
