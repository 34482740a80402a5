/*
 * Lays out a RecyclerView of tile rows. Each adapter item is a list of TilesStructure, and
 * PersonViewHolder.bindView turns every tile into a colored CardView sized from the screen width,
 * with content built by LayoutCreator.add_layouts_tile. A tap on a tile passes its StartProcess,
 * StartScreen, key and jdata to tiles_click on the hosting ProcessActivity or MainActivity.
 * onCreateViewHolder sets mContext from the parent before any tile listener reads it.
 */
package ru.brinefen.simple_ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RVAdapterTiles extends RecyclerView.Adapter<RVAdapterTiles.PersonViewHolder> {
    private static final String TAG = "myLogs";

    private Context mContext;
    private Context context;
    /**
     * The outer list holds rows and each inner list holds the tiles of one row; getItemCount
     * counts rows.
     */
    ArrayList<ArrayList<TilesStructure>> docs;

    /**
     * Null becomes empty text; from Android N on the legacy mode flag is passed, and older
     * versions use the one-argument fromHtml.
     */
    Spanned fromhtml(String html){
        if (html == null){
            // return an empty spannable if the html is null
            html =  "";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FROM_HTML_MODE_LEGACY is the behaviour that was used for versions below android N
            // we are using this flag to give a consistent behaviour
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html);
        }
    }

    private RecyclerView.RecyclerListener mRecycleListener = new RecyclerView.RecyclerListener() {
        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            PersonViewHolder holder1 = (PersonViewHolder)holder;

        } };

    private static final DateFormat DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
    private String printStandardDate(Date date) {
        return DATE_FORMAT.format(date);
    }
    RVAdapterTiles(ArrayList<ArrayList<TilesStructure>> docs){
        this.docs = docs;
    }

    /**
     * Starts with an empty list, so getItemCount is 0 until rows are added to docs.
     */
    public RVAdapterTiles(Context mContext) {
        this.mContext = mContext;
        this.docs = new ArrayList<>();
    }
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public PersonViewHolder onCreateViewHolder(final ViewGroup viewGroup, int viewType) {
        // Lets the tile click listeners test the list's own context for its activity type,
        // whichever constructor was used.
        mContext = viewGroup.getContext();
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_tile_row, viewGroup, false);
        PersonViewHolder pvh = new PersonViewHolder(v,viewType,docs);

        return pvh;
    }

    /**
     * One row of tiles; bindView rebuilds all its cards on every bind instead of keeping per-tile
     * views.
     */
    public class PersonViewHolder extends RecyclerView.ViewHolder  {

        LinearLayout root_layout;

        PersonViewHolder(View itemView, int viewType, ArrayList<ArrayList<TilesStructure>> docs) {
            super(itemView);

            root_layout = itemView.findViewById(R.id.root_layout);
        }
        public void bindView(ArrayList<TilesStructure> tiles, int position) {
            root_layout = itemView.findViewById(R.id.root_layout);
            // Removes the cards from a previous binding, since holders are reused for other rows.
            root_layout.removeAllViews();
            int i=0;

            for (final TilesStructure tile : tiles) {
                i++;
                CardView cardView = new CardView(itemView.getContext());
                // The default display's width in pixels drives every tile height below.
                WindowManager wm = (WindowManager) itemView.getContext().getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                Point size = new Point();

                display.getSize(size);
                int wwidth = size.x;
                int hheight = size.y;
                LinearLayout.LayoutParams card_layoutParams;

                // Traced for a 1080px-wide screen: a single tile wraps its content but is at least
                // 1080/3.14 = 343px tall, two or three tiles get a fixed 343px, and more than
                // three get 1080/6.28 = 171px. Every tile has layout weight 1.
                if (tiles.size()==1) {
                    card_layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,1f);
                    cardView.setMinimumHeight((int)(wwidth/3.14));
                } else {
                    if (tiles.size()>3) {
                        card_layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (wwidth / 6.28), 1);
                    } else {
                        card_layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(wwidth/3.14),1);
                    }
                }
                // The first tile gets a 5px left margin and each later one 25px, which spaces the
                // cards apart.
                if (i>1) {
                    card_layoutParams.setMargins(25, 5, 5, 0);
                } else {
                    card_layoutParams.setMargins(5, 5, 5, 0);
                }
                cardView.setLayoutParams(card_layoutParams);
                cardView.setPadding(2, 5, 2, 5);
                // tile.color must be a string Color.parseColor accepts, such as "#FF8800"; any
                // other string throws IllegalArgumentException while binding.
                cardView.setBackgroundColor(Color.parseColor(tile.color));
                cardView.removeAllViews();


                LinearLayout ll = new LinearLayout(itemView.getContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                ll.setLayoutParams(layoutParams);
                LayoutCreator lc = new LayoutCreator();
                // Builds the tile's inner views into ll from tile.container and tile.jdata.
                lc.add_layouts_tile(ll,80000,tile.container,false, itemView.getContext(),tile.jdata);

                cardView.addView(ll);

                cardView.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String startScreen = tile.StartScreen;
                        String processName = tile.StartProcess;
                        String key = tile.key;

                        // The tap reaches tiles_click only when the host is a ProcessActivity or a
                        // MainActivity; any other host ignores it.
                        if (mContext instanceof ProcessActivity) {
                            ((ProcessActivity)mContext).tiles_click(processName, startScreen, key, tile.jdata);
                        }

                        if (mContext instanceof MainActivity) {
                            ((MainActivity)mContext).tiles_click(processName, startScreen, key, tile.jdata);
                        }
                    }
                });
                root_layout.addView(cardView);
            }
        }
    }

    @Override
    public void onBindViewHolder(PersonViewHolder holder, final int position) {

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        };

        holder.root_layout.setOnClickListener(listener);
        // Binding fully rebuilds the row from docs at this position, so changes to a row's tiles
        // show after the row is rebound.
        holder.bindView(docs.get(position), position);

    }

    @Override
    public int getItemCount() {
        return docs.size();
    }

}
