/*
 * Shows saved documents as cards and decides what a tap on a card opens. The listener set in
 * onBindViewHolder looks at the document's screen and its select, selectp and selectline flags.
 * Depending on them it starts ProcessActivity, starts DocumentDefaultForm, calls back into a
 * DocumentDefaultForm, or hands the document to the form that asked for a selection and closes the
 * current screen. bindView fills the card's date, five caption-and-value rows, sent indicator and
 * done shading from the Doc. Taps that open screens cast the context captured in
 * onCreateViewHolder to Activity, so that context must be one.
 */
package ru.brinefen.simple_ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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

import org.json.JSONException;
import org.json.JSONObject;

public class RVAdapterDocuments extends RecyclerView.Adapter<RVAdapterDocuments.PersonViewHolder>{
    /**
     * mContext belongs to this adapter instance. onCreateViewHolder
     * overwrites mContext, and every click then uses the context of the last parent seen.
     */
    private Context mContext;
    private static Context context;
    private static final String TAG = "myLogs";
    /**
     * Writes two-digit day, month, four-digit year and 24-hour time with seconds, in the default
     * locale and time zone; one formatter is shared by every instance.
     */
    private static final DateFormat DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");


    public RVAdapterDocuments(Context context){
        this.mContext = context;
    }

    private RecyclerView.RecyclerListener mRecycleListener = new RecyclerView.RecyclerListener() {
        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            PersonViewHolder personHolder = (PersonViewHolder)holder;
        }
    };


    private String printStandardDate(Date date) {
        return DATE_FORMAT.format(date);
    }

    List<Doc> docs;

    /**
     * Stores the caller's list directly; the context arrives later, from onCreateViewHolder.
     */
    RVAdapterDocuments(List<Doc> persons){
        this.docs = persons;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, final int i) {
        mContext = viewGroup.getContext();
        // Inflating against the parent without attaching keeps the card layout's own params.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_docoments, viewGroup, false);
        return new PersonViewHolder(v, i, docs);
    }


    @Override
    public void onBindViewHolder(PersonViewHolder holder, final int itemn) {

        // The listener reads docs at the bind position when tapped, so it expects docs to be
        // unchanged since that bind.
        View.OnClickListener o = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String screen = docs.get(itemn).screen;
                String process = docs.get(itemn).process;

                // A null screen counts as empty, which sends the tap to the document-form branches
                // below.
                if (screen==null)screen = "";
                if (screen.length()>0) {

                    // The document reaches ProcessActivity through the Globals singleton, while
                    // the document extra is an empty string. If doc is not valid JSON the error is
                    // logged, setData is skipped, and the activity still starts. Its result comes
                    // back to mContext under request code 777.
                    Intent intent = new Intent(view.getContext(), ProcessActivity.class);
                    Bundle b = new Bundle();
                    b.putString("ProcessName", process);
                    b.putString("ScreenName", screen);
                    b.putString("mode", "save");
                    b.putLong("ID", docs.get(itemn).ID);
                    b.putString("type", docs.get(itemn).type);
                    intent.putExtra("document", "");
                    JSONObject jobj = null;
                    try {
                        jobj = new JSONObject(docs.get(itemn).doc);
                        Globals.getInstance().setData(jobj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    intent.putExtras(b);
                    ((Activity)mContext).startActivityForResult(intent, 777);

                }
                else {

                    // With neither select nor selectp set, the nullable selectline flag chooses
                    // between a row callback and opening the form.
                    if (!docs.get(itemn).select && !docs.get(itemn).selectp) {

                            if (docs.get(itemn).selectline != null) {

                                // selectline true passes the parsed document, or null when doc is
                                // not valid JSON, to table_click on mContext, which must then be a
                                // DocumentDefaultForm; selectline false does nothing.
                                if (docs.get(itemn).selectline) {

                                    JSONObject jobj = null;
                                    try {
                                        jobj = new JSONObject(docs.get(itemn).doc);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    ((DocumentDefaultForm)mContext).table_click(jobj,docs.get(itemn).type,itemn);
                                }

                            } else {
                                // With no selectline the document opens in DocumentDefaultForm,
                                // with the raw doc and doc_pictures strings in the intent and the
                                // row ID as sql_id, under request code 777.
                                Intent intent = new Intent(view.getContext(), DocumentDefaultForm.class);
                                Bundle b = new Bundle();
                                b.putString("ProcessName", process);
                                b.putString("mode", "save");
                                b.putLong("sql_id", docs.get(itemn).ID);
                                b.putString("type", docs.get(itemn).type);
                                intent.putExtra("doc", docs.get(itemn).doc);
                                intent.putExtra("doc_pictures", docs.get(itemn).doc_pictures);

                                intent.putExtras(b);
                                ((Activity) mContext).startActivityForResult(intent, 777);
                            }

                    } else {

                            // Only select without selectp returns the document: it goes with its
                            // recipient to the form instance DocumentDefaultForm keeps statically,
                            // then the current activity finishes; with selectp set the tap does
                            // nothing.
                            if (!docs.get(itemn).selectp && docs.get(itemn).select) {

                                ((DocumentDefaultForm) DocumentDefaultForm.getThisContext()).document_select(DocumentDefaultForm.mainlayout, docs.get(itemn).doc, docs.get(itemn).recipient);
                                ((Activity) mContext).finish();

                            }

                    }
                }
            }
        };

        holder.cv.setOnClickListener(o);

        holder.bindView(docs.get(itemn),itemn);

    };

    @Override
    public int getItemCount() {
        return docs.size();
    }

    public class PersonViewHolder extends RecyclerView.ViewHolder {

        CardView cv;
        /**
         * Captured before any bind, so bindView can restore it after the done shading was applied
         * to an earlier document in this holder.
         */
        private final Drawable defaultBackground;

        PersonViewHolder(View itemView, int viewType, List<Doc> docs2) {
            super(itemView);
            cv = (CardView)itemView.findViewById(R.id.cv_doc);
            defaultBackground = cv.getBackground();

        }

        public void bindView(Doc doc, int position)
        {
            cv = (CardView)itemView.findViewById(R.id.cv_doc);

            ImageView image = (ImageView)itemView.findViewById(R.id.indicator);

            // A sent value of 0 shows the queued icon in grey, 1 the done icon in green, and 5
            // hides the indicator. Values 0 and 1 make the indicator visible, and other values
            // leave the image untouched.
            if (doc.sent==0) {
                image.setVisibility(View.VISIBLE);
                image.setImageResource(R.drawable.baseline_cloud_queue_black_18dp);
                image.setColorFilter(Color.argb(255, 132, 132, 132));
            }
            if (doc.sent==1) {
                image.setVisibility(View.VISIBLE);
                image.setImageResource(R.drawable.baseline_cloud_done_black_18dp);
                image.setColorFilter(Color. argb(255, 7, 120, 24));
            }
            if (doc.sent==5) {
                image.setVisibility(View.GONE);
            }

            TextView TVdate = (TextView)itemView.findViewById(R.id.doc_date);

            LinearLayout lin1 = (LinearLayout)itemView.findViewById(R.id.lin1);
            LinearLayout lin2 = (LinearLayout)itemView.findViewById(R.id.lin2);
            LinearLayout lin3 = (LinearLayout)itemView.findViewById(R.id.lin3);
            LinearLayout lin4 = (LinearLayout)itemView.findViewById(R.id.lin4);
            LinearLayout lin5 = (LinearLayout)itemView.findViewById(R.id.lin5);

            // A row shows when its value or its caption is non-empty, so a caption without a value
            // still shows; each field and caption must be non-null since length is called on it.
            if (doc.field1.length()>0 || doc.field1caption.length()>0)
                lin1.setVisibility(View.VISIBLE);
            else
                lin1.setVisibility(View.GONE);

            if (doc.field2.length()>0 || doc.field2caption.length()>0)
                lin2.setVisibility(View.VISIBLE);
            else
                lin2.setVisibility(View.GONE);

            if (doc.field3.length()>0 || doc.field3caption.length()>0)
                lin3.setVisibility(View.VISIBLE);
            else
                lin3.setVisibility(View.GONE);

            if (doc.field4.length()>0 || doc.field4caption.length()>0)
                lin4.setVisibility(View.VISIBLE);
            else
                lin4.setVisibility(View.GONE);

            if (doc.field5.length()>0 || doc.field5caption.length()>0)
                lin5.setVisibility(View.VISIBLE);
            else
                lin5.setVisibility(View.GONE);

            // A null date hides the date view; a set date shows it again.
            if (doc.date==null)
                TVdate.setVisibility(View.GONE);
            else {
                TVdate.setVisibility(View.VISIBLE);
                TVdate.setText(printStandardDate(doc.date));
            }

            // Captions and values are written on every bind, hidden rows included, so a reused
            // holder never shows an earlier document's text.
            TextView title = (TextView)itemView.findViewById(R.id.title1);
            title.setText(doc.field1caption);

            title = (TextView)itemView.findViewById(R.id.title2);
            title.setText(doc.field2caption);

            title = (TextView)itemView.findViewById(R.id.title3);
            title.setText(doc.field3caption);

            title = (TextView)itemView.findViewById(R.id.title4);
            title.setText(doc.field4caption);

            title = (TextView)itemView.findViewById(R.id.title5);
            title.setText(doc.field5caption);

            title = (TextView)itemView.findViewById(R.id.field1);
            title.setText(doc.field1);

            title = (TextView)itemView.findViewById(R.id.field2);
            title.setText(doc.field2);

            title = (TextView)itemView.findViewById(R.id.field3);
            title.setText(doc.field3);

            title = (TextView)itemView.findViewById(R.id.field4);
            title.setText(doc.field4);

            title = (TextView)itemView.findViewById(R.id.field5);
            title.setText(doc.field5);

            // done==1 lays a grey at alpha 100 of 255 over the card. Other values restore the
            // card's original background.
            if (doc.done==1)
                this.cv.setBackgroundColor(Color.argb(100, 132, 132, 132));
            else
                this.cv.setBackground(defaultBackground);
        }
    }


}
