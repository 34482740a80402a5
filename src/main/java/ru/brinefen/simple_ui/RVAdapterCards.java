/*
 * Renders a list of Card objects in a RecyclerView, one item_card layout per card. bindView
 * rebuilds each row's field area from the card's text items (an HTML caption plus a bold value,
 * each with optional size and colour), then shows or hides the picture, the description and the
 * whole card. onCreateViewHolder records the parent's context in mContext, and onBindViewHolder
 * uses it to forward a card tap to ProcessActivity.cards_click with the card's key and position.
 */
package ru.brinefen.simple_ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RVAdapterCards extends RecyclerView.Adapter<RVAdapterCards.PersonViewHolder> {

    private static final String TAG = "myLogs";
    private Context context;
    private Context mContext;
    List<Card> docs;

    /**
     * Parses s as HTML into styled text, and turns null into an empty string first. On API 24 (N)
     * and later it uses the flagged overload in legacy mode; older devices get the single-argument
     * form.
     */
    Spanned fromhtml(String s) {
        if (s == null) s = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(s,Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(s);
        }
    }

    private static final DateFormat DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
    private String printStandardDate(Date date) {
        return DATE_FORMAT.format(date);
    }

    public class PersonViewHolder extends RecyclerView.ViewHolder {

        CardView cv;

        PersonViewHolder(View itemView, int viewType, List<Card> custScants) {
            super(itemView);
            cv = (CardView)itemView.findViewById(R.id.cv_cart);
        }
        /**
         * Rebuilds every part of the row on each bind, so nothing from a card previously bound to
         * this recycled holder survives.
         */
        public void bindView( Card card, int item_n) {
            cv = (CardView) itemView.findViewById(R.id.cv_cart);
            LinearLayout llayout = (LinearLayout)itemView.findViewById(R.id.fields);
            // Clearing the container first stops rows of the previous card from piling up above
            // the new ones.
            llayout.removeAllViews();
            for (int i=0;i<card.items.size();i++) {
                CartTextItem textItem = card.items.get(i);
                LinearLayout childllayout = new LinearLayout(itemView.getContext());
                LinearLayout.LayoutParams lp_ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                childllayout.setLayoutParams(lp_ll);
                childllayout.setOrientation(LinearLayout.HORIZONTAL);
                // A caption is added only when it is non-empty; otherwise the value TextView is
                // the row's only child.
                if (textItem.caption != null && textItem.caption.length()>0) {
                    TextView caption = new TextView(itemView.getContext());
                    LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                    // The caption takes weight 2 and the value weight 1, and both widths are
                    // MATCH_PARENT, so LinearLayout's weight distribution decides how the row is
                    // split.
                    lp1.weight = 2;
                    caption.setLayoutParams(lp1);
                    caption.setText(fromhtml(textItem.caption));
                    // Sizes are strings parsed as floats and applied in sp, so "14" gives 14sp; a
                    // non-numeric string throws NumberFormatException. Colours go through
                    // Color.parseColor, which accepts forms like "#FF0000" and throws
                    // IllegalArgumentException on an unrecognised value.
                    if (textItem.captionSize!=null) caption.setTextSize(Float.parseFloat(textItem.captionSize));
                    if (textItem.captionColor!=null) caption.setTextColor(Color.parseColor(textItem.captionColor));
                    childllayout.addView(caption);
                }
                TextView val = new TextView(itemView.getContext());
                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                lp2.weight = 1;
                val.setLayoutParams(lp2);
                val.setText(fromhtml(textItem.val));
                val.setTypeface(null, Typeface.BOLD);
                if (textItem.valSize!=null) val.setTextSize(Float.parseFloat(textItem.valSize));
                if (textItem.valColor!=null) val.setTextColor(Color.parseColor(textItem.valColor));
                childllayout.addView(val);
                llayout.addView(childllayout);
            };
            ImageView pic = (ImageView)itemView.findViewById(R.id.pic);
            // Visibility is set in both branches because a recycled holder may still show the
            // previous card's picture or description.
            if (card.picture==null) {
                pic.setVisibility(View.GONE);
            } else {
                pic.setVisibility(View.VISIBLE);
                pic.setImageBitmap(card.picture);
            }
            TextView description = (TextView)itemView.findViewById(R.id.tv_description);
            if (card.description==null) {
                description.setVisibility(View.GONE);
            } else {
                description.setVisibility(View.VISIBLE);
                description.setText(card.description);
            }
            // Only a true flag hides the card; null or false leaves it visible.
            cv.setVisibility(View.VISIBLE);
            // The unconditional reset to VISIBLE just above matters for recycled holders: without
            // it, a view hidden once for a deleted card would stay hidden for every later card
            // bound to it.
            if (card.delete!=null)
                if (card.delete) {
                    cv.setVisibility(View.GONE);
                }
        }

    }

    /**
     * Stores the given list itself rather than a copy.
     */
    RVAdapterCards(List<Card> docs){
        this.docs = docs;
    }

    // ╨Ю╨▒╤А╨░╨▒╨╛╤В╤З╨╕╨║ ╨┐╤А╨╕╨▓╤П╨╖╨║╨╕ RV ╨║ ╨╕╨╖╨╝╨╡╨╜╨╡╨╜╨╕╤О ╤Б╨┐╨╕╤Б╨║╨░ ╨┤╨╛╨║╤Г╨╝╨╡╨╜╤В╨╛╨▓
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    private RecyclerView.RecyclerListener mRecycleListener = new RecyclerView.RecyclerListener() {
        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            PersonViewHolder playerHolder = (PersonViewHolder) holder;
        }
    };

    /**
     * Sets only mContext and leaves docs null, so docs has to be assigned before getItemCount
     * calls docs.size().
     */
    public RVAdapterCards(Context context) {
        this.mContext = context;
    }
    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, final int viewType) {
        mContext = viewGroup.getContext();
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_card, viewGroup, false);
        PersonViewHolder pvh = new PersonViewHolder(v, viewType, docs );
        return pvh;
    }


    @Override
    public void onBindViewHolder(final PersonViewHolder personViewHolder, final int item_n) {
        View.OnClickListener _onClicklistener;
        _onClicklistener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // item_n is captured at bind time, so the tap reports the position the row had
                // when it was last bound. If mContext is not a ProcessActivity, the tap is
                // ignored.
                if (mContext instanceof ProcessActivity) {
                    ((ProcessActivity) mContext).cards_click(docs.get(item_n).key, item_n);
                }
            }
        };
        personViewHolder.cv.setOnClickListener(_onClicklistener);
        personViewHolder.bindView(docs.get(item_n), item_n);
    }

    @Override
    public int getItemCount() {
        return docs.size();
    }
}
