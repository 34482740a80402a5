/*
 * Feeds a RecyclerView from a list of CustomCard entries, where each entry becomes a group header,
 * a loading row or a content card depending on its data. The adapter keeps two lists. docs is the
 * list the caller passed in and the one on screen. itemsCopy is a snapshot taken at construction,
 * and filter rebuilds docs from it. Content cards are built at bind time from the entry's XML
 * layout or its container, and a tap on a card goes back to the hosting ProcessActivity with the
 * entry's data, key and position.
 */
package ru.brinefen.simple_ui;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class RVAdapterCustomCards extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Both context fields hold the constructor's Context: inflation uses context, and click
     * handling tests mContext for being a ProcessActivity.
     */
    private Context mContext;
    private int w_ratio=100;

    String variable;
    JSONObject joptions;
    /**
     * Snapshot of the constructor's cards; filter refills docs only from this list, so entries
     * added to docs after construction are gone after the next filter call.
     */
    ArrayList<CustomCard> itemsCopy = new ArrayList<CustomCard>();
    /**
     * When true, each bound content card is painted white and then with the entry's own background
     * colour, if it has one.
     */
    public boolean colorizing = false;
    Context context;
    ArrayList<CustomCard> docs;

    RecyclerView recyclerView;

    /**
     * View-type codes returned by getItemViewType and tested in onCreateViewHolder.
     */
    public final int TYPE_GROUP = 0;
    public final int TYPE_LOADING = 3;
    public final int TYPE_CONTENT = 1;

    /**
     * docs is the caller's list itself, so filter clears and refills that list in place, while
     * itemsCopy holds its own copy of the entries.
     */
    public RVAdapterCustomCards(ArrayList<CustomCard> cards, Context context, String variable){
        this.docs = cards;
        this.context = context;
        mContext= context;
        this.variable = variable;
        itemsCopy.addAll(cards);
    }

    public RVAdapterCustomCards(ArrayList<CustomCard> cards, Context context, String variable, JSONObject joptions){
        this.docs = cards;
        this.context = context;
        mContext= context;
        this.variable = variable;
        this.joptions = joptions;
        itemsCopy.addAll(cards);
    }


    /**
     * Narrows docs to snapshot entries whose text contains charText, ignoring case, then redraws
     * every row; charText must not be null. An empty query restores the whole snapshot. An entry
     * with a search_string key is matched on that value alone; any other entry matches if the
     * value under any of its keys contains the text, so "Box" becomes "box" and matches "Cardboard
     * BOX".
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
                        // A search_string that cannot be read is logged and the entry stays out of
                        // the result.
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
                                // Several keys of one entry can match, so the contains check adds
                                // the entry only once.
                                if (fd.contains(charText) && !docs.contains(item)) {
                                    docs.add(item);
                                }
                            } catch (JSONException e) {
                                // An unreadable value is logged and the remaining keys are still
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
    public int getItemViewType(int position) {
        // A null entry is a placeholder for the loading row; any entry with a group key, whatever
        // its value, is a header.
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
     * root_layout is emptied and refilled on each bind, and litemView keeps the inflated view so
     * binding can take its context.
     */
    public class contentViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        LinearLayout root_layout;
        View litemView;

        public contentViewHolder(View itemView) {
            super(itemView);

            root_layout = (LinearLayout) itemView.findViewById(R.id.root_layout);

            if (w_ratio != 100) {
                DisplayMetrics displaymetrics = new DisplayMetrics();
                Global.process_activity_context.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                int width = displaymetrics.widthPixels;
                width = (int) (width * (w_ratio / 100.0));
                this.root_layout.setLayoutParams(new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            cv = (CardView) itemView.findViewById(R.id.cv_cart);


            litemView = itemView;

            }
    }




    /**
     * Header row that shows the entry's group value in tvGroup.
     */
    public class dateViewHolder extends RecyclerView.ViewHolder{

        TextView date;
        public dateViewHolder(View itemView) {
            super(itemView);
            date = (TextView)itemView.findViewById(R.id.tvGroup);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // Views are inflated without a parent, so layout params from the layout files are not
        // applied; the loading row gets explicit ones instead: full width, wrap height, weight 1
        // and 5-pixel margins.
        if(viewType == TYPE_GROUP) {
            View v = LayoutInflater.from(this.context)
                    .inflate(R.layout.item_customcard_group, null);

            return new dateViewHolder(v);
        }

        if(viewType == TYPE_LOADING) {
            View v = LayoutInflater.from(this.context)
                    .inflate(R.layout.item_loading, null);
            LinearLayout.LayoutParams lp =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,1);
            lp.setMargins(5, 5, 5, 5);
            v.setLayoutParams(lp);
            return new LoadingViewHolder(v);
        }

        View v = LayoutInflater.from(this.context)
                .inflate(R.layout.item_customcard, null);

        return new contentViewHolder(v);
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

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int itemn) {

        if (holder instanceof contentViewHolder) {

            // The listener reads docs at the bind position when tapped, so it relies on filter's
            // notifyDataSetChanged rebinding rows after docs changes; the tap does nothing unless
            // mContext is a ProcessActivity.
            View.OnClickListener o = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mContext instanceof ProcessActivity) {
                        ((ProcessActivity) mContext).custom_cards_click(docs.get(itemn).jdata, docs.get(itemn).key, itemn);
                    }
                }
            };

            ((contentViewHolder)holder).cv.setOnClickListener(o);

            // The card gets full-width, wrap-height params on every bind, and root_layout is then
            // emptied because a reused holder still holds the views built for its earlier entry.
            LinearLayout.LayoutParams lp =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ((contentViewHolder)holder).cv.setLayoutParams(lp);

            ((contentViewHolder)holder).root_layout.removeAllViews();

            // An entry with an xml_layout is rendered by XMLLayout from that layout and its jdata;
            // any other entry is rendered by LayoutCreator from its container, and both get the
            // adapter's variable and the row position.
            if (docs.get(itemn).xml_layout != null){

                XMLLayout xmlLayout = new XMLLayout();
                xmlLayout.Run(((contentViewHolder)holder).litemView.getContext(), docs.get(itemn).xml_layout, ((contentViewHolder)holder).root_layout,docs.get(itemn).jdata);

                xmlLayout.setVariable(variable);
                xmlLayout.setPosition(itemn);

            }
            else {

                LayoutCreator lcreator = new LayoutCreator();
                lcreator.add_layouts_tile(((contentViewHolder)holder).root_layout, 80000, docs.get(itemn).container, false, ((contentViewHolder)holder).litemView.getContext(), docs.get(itemn).jdata);
                lcreator.setVariable(variable);
                lcreator.setPosition(itemn);

            }

            // White is set first so a reused card drops its earlier entry's colour when the new
            // entry has none; Color.parseColor throws IllegalArgumentException on a string it
            // cannot parse.
            if (colorizing){
                ((contentViewHolder)holder).cv.setCardBackgroundColor(Color.WHITE);

                if (docs.get(itemn).background!=null) {
                    ((contentViewHolder)holder).cv.setCardBackgroundColor(Color.parseColor(docs.get(itemn).background));
                }
            }
        }

        if (holder instanceof dateViewHolder) {

            // On a JSONException the error is logged and a reused header keeps the text it showed
            // before.
            try {
                ((dateViewHolder)holder).date.setText(docs.get(itemn).jdata.getString("group"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (holder instanceof LoadingViewHolder) {
            showLoadingView((LoadingViewHolder) holder, itemn);
        }

    }

    @Override
    public int getItemCount() {
        // Counts docs as it stands after any filtering, loading placeholders included.
        return docs.size();
    }

}
