/*
 * Shows a list of ConfigurationUI entries as cards with name and description, and hands a tapped
 * entry to the hosting DownloadConfiguration activity. onCreateViewHolder inflates
 * item_configuration and records the parent's context. onBindViewHolder attaches a click listener
 * for that position and then fills the card. A click first stores the entry's path in the shared
 * static DownloadConfiguration.current_path, then passes its XML to setConfiguration, then calls
 * get_result. The list is held by reference, so its current size and contents drive getItemCount
 * and every click.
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

public class RVAdapterDownloadsConfiguration extends RecyclerView.Adapter<RVAdapterDownloadsConfiguration.PersonViewHolder>{
    private static final String TAG = "myLogs";
    private Context mContext;
    private static Context context;
    private static final DateFormat DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");

    /**
     * Renders with the shared pattern: two-digit day and month, four-digit year, then 24-hour
     * hours, minutes and seconds separated by colons.
     */
    private String printStandardDate(Date date) {
        return DATE_FORMAT.format(date);
    }
    public class PersonViewHolder extends RecyclerView.ViewHolder {
        CardView cv;

        PersonViewHolder(View itemView, int viewType, List<ConfigurationUI> docs) {
            super(itemView);

            cv = (CardView)itemView.findViewById(R.id.cv_configuration);

        }
        /**
         * Looks the card and both text views up again on every bind, so a recycled holder always
         * shows the entry it was last bound to.
         */
        public void bindView(ConfigurationUI doc, int position) {
            cv = (CardView) itemView.findViewById(R.id.cv_configuration);
            TextView TripNameTextView = (TextView) itemView.findViewById(R.id.field1);
            TripNameTextView.setText(doc.name);
            TextView TripDescriptionTextView = (TextView) itemView.findViewById(R.id.descr);
            TripDescriptionTextView.setText(doc.description);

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

    List<ConfigurationUI> docs;

    /**
     * The context stored here is replaced in onCreateViewHolder by the parent's context, and that
     * is the object clicks cast to DownloadConfiguration.
     */
    public RVAdapterDownloadsConfiguration(Context context, List<ConfigurationUI> DOCS) {

        this.mContext = context;
        docs=DOCS;
    }
    /**
     * mContext stays null here until onCreateViewHolder assigns it, which happens before any card
     * exists to be clicked.
     */
    RVAdapterDownloadsConfiguration(List<ConfigurationUI> DOCS){
        docs=DOCS;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Clicks depend on this context being a DownloadConfiguration; another host would make the
        // casts in the listener throw ClassCastException.
        mContext=viewGroup.getContext();
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_configuration, viewGroup, false);
        PersonViewHolder pvh = new PersonViewHolder(v, i, docs);

        return pvh;
    }

    @Override
    public void onBindViewHolder(PersonViewHolder personViewHolder, int i) {


        // The listener captures the index from bind time and reads docs only when clicked, so it
        // acts on whatever entry sits at that index then.
        final int position=i;
        View.OnClickListener listener = new View.OnClickListener() {
            public void onClick(View v) {
                String path = docs.get(position).XML;
                // A null path leaves the static current_path at its previous value rather than
                // clearing it.
                if (docs.get(position).path != null) {
                    DownloadConfiguration.current_path = docs.get(position).path;
                }
                ((DownloadConfiguration) mContext).setConfiguration(path);
                ((DownloadConfiguration) mContext).get_result();
            }
        };
        // Setting the listener replaces the one from this holder's earlier bind, so a recycled
        // card never keeps the old position.
        personViewHolder.cv.setOnClickListener(listener);
        personViewHolder.bindView(docs.get(i), i);
    }



    @Override
    public int getItemCount() {
        // Requires docs to be non-null; the count is read straight from the shared list.
        return docs.size();
    }
}
