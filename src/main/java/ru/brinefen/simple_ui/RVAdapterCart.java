/*
 * Shows a cart in a RecyclerView: each Cart in docs becomes an item_cart row with a quantity, text
 * fields built from its items, an optional picture, and minus, plus and delete buttons.
 * onBindViewHolder wires the buttons so that they change the Cart objects in docs directly. Each
 * button then reports the change to the hosting ProcessActivity through mContext, by calling
 * cart_click or cart_delete. mContext is set in onCreateViewHolder, so it must be a
 * ProcessActivity by the time any button is tapped. Delete also removes the entry from docs and
 * notifies the adapter so the remaining rows rebind.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RVAdapterCart extends RecyclerView.Adapter<RVAdapterCart.PersonViewHolder> {

    private static final String TAG = "myLogs";
    private static Context context;
    /**
     * Each instance holds the context from its own most recent
     * onCreateViewHolder call.
     */
    private Context mContext;
    List<Cart> docs;

    /**
     * On API 24 (N) and later this uses the flagged overload in legacy mode; older devices get the
     * single-argument form.
     */
    Spanned fromhtml(String s) {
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
        ImageButton button2;
        ImageButton button3;
        ImageButton delbutton;
        TextView etQty;

        /**
         * Looks up the button and quantity views once, so onBindViewHolder can attach its
         * listeners to them.
         */
        PersonViewHolder(View itemView, int viewType, List<Cart> custScants) {
            super(itemView);
            cv = (CardView) itemView.findViewById(R.id.cv_cart);
            button2 = (ImageButton)itemView.findViewById(R.id.minusBtn);
            button3 = (ImageButton)itemView.findViewById(R.id.plusBtn);
            delbutton = (ImageButton)itemView.findViewById(R.id.delBtn);
            etQty = (TextView)itemView.findViewById(R.id.qty);

        }
        /**
         * Looks the views up again and resets every part of the row, since a recycled holder still
         * carries the previous cart's state.
         */
        public void bindView( Cart cart, int item_n) {
            cv = (CardView) itemView.findViewById(R.id.cv_cart);
            button2 = (ImageButton)itemView.findViewById(R.id.minusBtn);
            button3 = (ImageButton)itemView.findViewById(R.id.plusBtn);
            delbutton = (ImageButton)itemView.findViewById(R.id.delBtn);
            etQty = (TextView)itemView.findViewById(R.id.qty);
            // The quantity is turned into text and passed through fromhtml; plain digits come out
            // unchanged, so a qty of 3 shows as "3".
            etQty.setText(fromhtml(String.valueOf(cart.qty)));
            LinearLayout llayout = (LinearLayout)itemView.findViewById(R.id.fields);
            // Clearing the field area first stops the rows of a previously bound cart from
            // accumulating.
            llayout.removeAllViews();
            for (int i=0;i<cart.items.size();i++) {
                CartTextItem textItem = cart.items.get(i);
                LinearLayout childllayout = new LinearLayout(itemView.getContext());
                LinearLayout.LayoutParams lp_ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                childllayout.setLayoutParams(lp_ll);
                childllayout.setOrientation(LinearLayout.HORIZONTAL);
                if (textItem.caption != null && textItem.caption.length()>0) {
                    TextView caption = new TextView(itemView.getContext());
                    LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Caption and value both take weight 1 with MATCH_PARENT widths, so when both
                    // are present they split the row equally.
                    lp1.weight = 1;
                    caption.setLayoutParams(lp1);
                    caption.setText(fromhtml(textItem.caption));
                    // Sizes are float strings applied in sp, so "16" gives 16sp, and a non-numeric
                    // value throws NumberFormatException. Colours go through Color.parseColor,
                    // which throws IllegalArgumentException on an unrecognised string.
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
            // Both branches set visibility because a recycled holder may still show the previous
            // cart's picture.
            if (cart.picture==null) {
                pic.setVisibility(View.GONE);
            } else {
                pic.setVisibility(View.VISIBLE);
                pic.setImageBitmap(cart.picture);
            }
            // Only a true flag hides the card; null or false shows it.
            if (cart.delete!=null && cart.delete) {
                cv.setVisibility(View.GONE);
            } else {
                cv.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Stores the caller's list itself, and the delete button removes entries from this same list.
     */
    RVAdapterCart(List<Cart> docs){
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
    public RVAdapterCart(Context context) {
        this.mContext = context;
    }
    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, final int viewType) {
        // Stores the context for this instance.
        mContext = viewGroup.getContext();
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_cart, viewGroup, false);
        PersonViewHolder pvh = new PersonViewHolder(v, viewType, docs );
        return pvh;
    }


    @Override
    public void onBindViewHolder(final PersonViewHolder personViewHolder, final int item_n) {
        View.OnClickListener _onClicklistener;
        _onClicklistener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };
        // Each listener captures item_n at bind time and looks the Cart up in docs on every tap.
        View.OnClickListener _onClicklistenerMinus = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Cart cart = docs.get(item_n);
                // The quantity never goes below zero through this button: a qty of 1 becomes 0,
                // and further taps at 0 return early without notifying the activity.
                if (cart.qty <= 0) return;
                cart.qty--;
                // The TextView is updated directly instead of rebinding the row, and cart_click
                // then receives the position and the new quantity. For example, a qty of 2 becomes
                // 1 and sends (item_n, 1).
                personViewHolder.etQty.setText(String.valueOf(cart.qty));
                ((ProcessActivity) mContext).cart_click(item_n, cart.qty);
            }
        };
        personViewHolder.button2.setOnClickListener(_onClicklistenerMinus);
        View.OnClickListener _onClicklistenerPlus = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Cart cart = docs.get(item_n);
                // No upper limit applies: each tap adds one and reports the new total through
                // cart_click.
                cart.qty++;
                personViewHolder.etQty.setText(String.valueOf(cart.qty));
                ((ProcessActivity) mContext).cart_click(item_n,  cart.qty);
            }
        };
        personViewHolder.button3.setOnClickListener(_onClicklistenerPlus);
        View.OnClickListener _onClicklistenerDel;
        _onClicklistenerDel = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Cart cart = docs.get(item_n);
                // The Cart object is zeroed and flagged before it is removed, so any other code
                // holding the same object sees it as deleted.
                cart.qty = 0;
                cart.delete = true;
                docs.remove(item_n);
                RVAdapterCart.this.notifyItemRemoved(item_n);
                // Rows after the removed one move up by one while their listeners still hold their
                // old positions, so rebinding from item_n to the end refreshes them. For example,
                // with five rows and a delete at 1, docs keeps 4 entries and the range is (1, 3),
                // which covers the new positions 1 to 3.
                RVAdapterCart.this.notifyItemRangeChanged(item_n, docs.size() - item_n);
                ((ProcessActivity) mContext).cart_delete(item_n);
            }
        };
        personViewHolder.delbutton.setOnClickListener(_onClicklistenerDel);
        personViewHolder.cv.setOnClickListener(_onClicklistener);
        personViewHolder.bindView(docs.get(item_n), item_n);
    }

    @Override
    public int getItemCount() {
        return docs.size();
    }
}
