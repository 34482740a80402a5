/*
 * Lists FileDoc entries as cards showing filename, content passed through MainActivity.fromhtml,
 * and last-update text, and opens a tapped entry through the SelectConfiguration activity. Holders
 * are inflated from item_filedoc. onBindViewHolder attaches a per-position click listener to the
 * card and then fills it. The click passes the entry's path to start_filedoc. The adapter-level cv
 * field is written by every holder constructor and bind, so it holds the card of the most recently
 * created or bound row.
 */
package ru.brinefen.simple_ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class RVAdapterFileDocs extends RecyclerView.Adapter<RVAdapterFileDocs.PersonViewHolder>{
    private static final String TAG = "myLogs";
    private Context mContext;
    private static Context context;

    public class PersonViewHolder extends RecyclerView.ViewHolder {
        ArrayList<ConfigurationUI> gtrips;
        String sTripName;

        PersonViewHolder(View itemView, int viewType, List<FileDoc> fileDocs) {
            super(itemView);

            // cv here resolves to the adapter's field, not a holder field, so each new holder
            // overwrites one shared reference.
            cv = (CardView)itemView.findViewById(R.id.cv_configuration);

        }
        /**
         * Re-fetches every view on each bind, so a recycled card shows only the fields of the
         * entry bound last.
         */
        public void bindView(FileDoc doc, int position) {
            cv = (CardView) itemView.findViewById(R.id.cv_configuration);
            TextView TripNameTextView = (TextView) itemView.findViewById(R.id.field1);
            TripNameTextView.setText(doc.filename);
            TextView TripDescriptionTextView = (TextView) itemView.findViewById(R.id.descr);
            TripDescriptionTextView.setText(MainActivity.fromhtml(doc.content));
            TextView TripLastUpdateTextView = (TextView) itemView.findViewById(R.id.lastupdate);
            // lastupdate is shown as stored, without formatting.
            TripLastUpdateTextView.setText(doc.lastupdate);
        }
    }
    private RecyclerView.RecyclerListener mRecycleListener = new RecyclerView.RecyclerListener()
    {
        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder)
        {
            PersonViewHolder tripView = (PersonViewHolder)holder;
        }
    };
    CardView cv;
    /**
     * Held by reference; changes to the caller's list show up in getItemCount and in clicks
     * without copying.
     */
    List<FileDoc> fileDocs;

    public RVAdapterFileDocs(Context context, List<FileDoc> fd) {

        // mContext must be a SelectConfiguration for clicks to work.
        this.mContext = context;
        fileDocs =fd;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Unlike the configuration adapters, the parent's context is not stored, so clicks use the
        // context given to the constructor.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_filedoc, viewGroup, false);
        PersonViewHolder pvh = new PersonViewHolder(v, i, fileDocs);

        return pvh;
    }

    @Override
    public void onBindViewHolder(PersonViewHolder personViewHolder, int i) {

        // Final copy of the bind-time index for the anonymous listener; the entry is looked up
        // only when the card is clicked.
        final int position=i;
        View.OnClickListener listener = new View.OnClickListener() {
            public void onClick(View v) {
                String path = fileDocs.get(position).path;
                ((SelectConfiguration) mContext).start_filedoc(path);
            }
        };
        // attach to this holder's card, not the last bound one
        personViewHolder.itemView.findViewById(R.id.cv_configuration).setOnClickListener(listener);
        // Filled after the listener is attached; both steps run again on each rebind of a recycled
        // holder.
        personViewHolder.bindView(fileDocs.get(i), i);
    }

    @Override
    public int getItemCount() {
        // Requires fileDocs to be non-null.
        return fileDocs.size();
    }
}
