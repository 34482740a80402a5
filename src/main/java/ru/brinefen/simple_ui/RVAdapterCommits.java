/*
 * Lists Commit records in a RecyclerView, one item_commits card per entry. onCreateViewHolder
 * inflates the layout, and bindView copies the commit's datestr, autor and text into three
 * TextViews. The adapter keeps the docs list it was given rather than a copy, so it shows whatever
 * that list holds when rows are next bound.
 */
package ru.brinefen.simple_ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RVAdapterCommits extends RecyclerView.Adapter<RVAdapterCommits.PersonViewHolder> {

    private final String TAG = "myLogs";
    private Context context;
    private Context mContext;
    List<Commit> docs;

    private static final DateFormat DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
    private String printStandardDate(Date date) {
        return DATE_FORMAT.format(date);
    }
    public class PersonViewHolder extends RecyclerView.ViewHolder {

        CardView cv;

        PersonViewHolder(View itemView, int viewType, List<Commit> custScants) {
            super(itemView);
            cv = (CardView)itemView.findViewById(R.id.cv);
        }
        /**
         * All three fields are set on every bind, which overwrites whatever a recycled holder
         * showed before.
         */
        public void bindView( Commit commit, int item_n) {
            cv = (CardView) itemView.findViewById(R.id.cv);
            TextView field1 = (TextView)itemView.findViewById(R.id.field1);
            field1.setText(commit.datestr);
            TextView title1 = (TextView)itemView.findViewById(R.id.title1);
            title1.setText(commit.autor);
            TextView descr = (TextView)itemView.findViewById(R.id.descr);
            descr.setText(commit.text);
        }

    }

    /**
     * Stores the given list itself; getItemCount and onBindViewHolder read it directly.
     */
    RVAdapterCommits(List<Commit> docs){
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
     * Takes both a context and the list. mContext is later replaced by the parent's context
     * whenever a holder is created.
     */
    public RVAdapterCommits(Context context, List<Commit> docs) {
        this.mContext = context;
        this.docs = docs;
    }
    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, final int viewType) {
        mContext = viewGroup.getContext();
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_commits, viewGroup, false);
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
        personViewHolder.cv.setOnClickListener(_onClicklistener);
        // item_n selects the Commit from docs, so it must be below the docs.size() that
        // getItemCount reported.
        personViewHolder.bindView(docs.get(item_n), item_n);
    }

    @Override
    public int getItemCount() {
        return docs.size();
    }
}
