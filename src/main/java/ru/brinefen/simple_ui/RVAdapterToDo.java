package ru.brinefen.simple_ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class RVAdapterToDo extends RecyclerView.Adapter<RVAdapterToDo.PersonViewHolder> {
    private static final String TAG = "myLogs";
    private Context context;
    List<ToDoTask> tasks;
    /**
     * Static, so the fragment passed to the most recent list constructor is the one whose Refresh
     * every adapter's status buttons call.
     */
    private static Fragment toDoFragment;
    private RecyclerView.RecyclerListener mRecycleListener = new RecyclerView.RecyclerListener() {
        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            PersonViewHolder personHolder = (PersonViewHolder) holder;
        }
    };

    private Context mContext;

    public RVAdapterToDo(Context context){
        mContext = context;
    }



    RVAdapterToDo(List<ToDoTask> tasks, ToDoFragment fragment){
        this.tasks = tasks;
        toDoFragment = fragment;
    }

    @Override
    public void onAttachedToRecyclerView( RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, final int i) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself; passing
        // the parent still lets the layout's own width and height parameters apply.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_todo, viewGroup, false);
        PersonViewHolder pvh = new PersonViewHolder(v, i, tasks);

        return pvh;
    }



    @Override
    public void onBindViewHolder(PersonViewHolder personViewHolder, final int itemn) {


        // The listener captures itemn, the position at bind time, and looks the task up again when
        // clicked, so it reads whatever task sits at that index of the list at click time.
        View.OnClickListener onclickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d("myLogs", tasks.get(itemn).Name);

                Intent intent = new Intent(v.getContext(), ProcessActivity.class);

                Bundle extras = new Bundle();
                // ProcessName carries the task's Action, taskSQLID the local row ID, taskStatus
                // the raw "|" separated status string and taskserverID the server-side ID.
                extras.putString("ProcessName", tasks.get(itemn).Action);
                extras.putLong("taskSQLID", tasks.get(itemn).ID);
                extras.putString("taskStatus", tasks.get(itemn).status);
                extras.putLong("taskserverID", tasks.get(itemn).server_id);

                // jhashmap is only added when data is set, so the started activity sees a missing
                // key rather than a null string.
                if(tasks.get(itemn).data != null) {
                    extras.putString("jhashmap", tasks.get(itemn).data);

                }

                intent.putExtras(extras);

                v.getContext().startActivity(intent);



            }
        };


        // Each bind replaces the click listener, so a reused holder never keeps the listener of
        // its previous row.
        personViewHolder.cv.setOnClickListener(onclickListener);
        personViewHolder.bindView( tasks.get(itemn), itemn );






    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }



    public class PersonViewHolder extends RecyclerView.ViewHolder {

        CardView cv;
        ArrayList<ToDoTask> gtrips;
        String sTripName;
        TextView orderName;
        TextView title;



        PersonViewHolder(View itemView, int viewType, List<ToDoTask> goods_list) {
            super(itemView);
            cv = itemView.findViewById(R.id.cv);
        }



        /**
         * Looks every child view up by id on each call and sets text and visibility each time, so
         * a recycled card shows the current task's values rather than its previous task's.
         */
        public void bindView(ToDoTask task, final int itemn) {
            cv = itemView.findViewById(R.id.cv);

            orderName = itemView.findViewById(R.id.name);
            orderName.setText(task.Name);

            // action
            TextView action = itemView.findViewById(R.id.action);
            // The literal string "null" is treated like a missing value here and in the title and
            // description checks below, so a field stored as the text "null" is hidden rather than
            // shown.
            if( task.Action != null && ! task.Action.equals("null") ) {
                action.setText(task.Action);
                action.setVisibility(View.VISIBLE);
            }
            else {
                action.setVisibility(View.GONE);
            }

            TextView title1 = itemView.findViewById(R.id.title1);
            title1.setText(task.Title1);
            LinearLayout titles1_lnw = itemView.findViewById(R.id.titles1);
            // Only the wrapping row is hidden; the text is still set, so a "null" title keeps its
            // text inside a gone layout.
            if( task.Title1 == null || task.Title1.equals("null") ) {
                titles1_lnw.setVisibility(View.GONE);
            }
            else {
                titles1_lnw.setVisibility(View.VISIBLE);
            }

            TextView title2 = itemView.findViewById(R.id.title2);
            title2.setText(task.Title2);
            LinearLayout titles2_lnw = itemView.findViewById(R.id.titles2);
            if( task.Title2 == null || task.Title2.equals("null") ) {
                titles2_lnw.setVisibility(View.GONE);
            }
            else {
                titles2_lnw.setVisibility(View.VISIBLE);
            }

            // Val1 and Val2 are shown as they are, with no null or "null" check.
            TextView val1 = itemView.findViewById(R.id.field1);
            val1.setText(task.Val1);

            TextView val2 = itemView.findViewById(R.id.field2);
            val2.setText(task.Val2);

            TextView descr = itemView.findViewById(R.id.descr);
            descr.setText(task.Desriprion);

            if( task.Desriprion == null || task.Desriprion.equals("null") ) {
                descr.setVisibility(View.GONE);
            }
            else {
                descr.setVisibility(View.VISIBLE);
            }

            TextView curr_status = itemView.findViewById(R.id.curr_status);
            String cs = task.curr_status;

            // The status prefix picks the text colour and is stripped before display: "*" or "{*"
            // gives green, "~" gives red, anything else grey, and then all braces are removed. For
            // example "{*Done}" becomes "Done}" after substring(2) and finally "Done" in green.
            if(cs != null) {
                if( cs.equals("null")) {
                    curr_status.setText("");
                }
                else {

                    if(cs.startsWith("*")) {
                        cs = cs.substring(1);
                        curr_status.setTextColor(Color.rgb(111, 217, 128));
                    }
                    else if(cs.startsWith("{*")) {
                      cs = cs.substring(2);
                      curr_status.setTextColor(Color.rgb(111, 217, 128));
                    }
                    else if(cs.startsWith("~")) {
                        cs = cs.substring(1);
                        curr_status.setTextColor(Color.rgb(209, 27, 27));
                    }
                    else {
                        // Grey is set explicitly so a recycled view does not keep green or red
                        // from the task it showed before.
                        curr_status.setTextColor(Color.rgb(155, 155, 155));
                    }

                    curr_status.setText(cs.replaceAll("\\{", "").replaceAll("\\}", ""));
                }
            }
            else {
                curr_status.setText("");
            }



            LinearLayout buttons = (LinearLayout) itemView.findViewById(R.id.buttons);

            // Statuses are split on "|" and each token gets a button with a 1-based id. The click
            // handler maps back through id_ - 1. For example "New|*Done|~Failed" gives buttons 1
            // to 3.
            // The holder may be reused, so buttons from an earlier bind must go before new
            // ones are added.
            buttons.removeAllViews();

            if(task.status != null) {

                // statuses are separated by "|"
                String[] aitems = task.status.split("\\|");

                for (int i = 1; i <= aitems.length; i++) {

                    // The height is 25 scaled by MainActivity.density, the width fills the parent
                    // and weight 1.0 gives each button an equal share of the row.
                    LinearLayout.LayoutParams params
                            = new LinearLayout.LayoutParams(
                            // Ширина
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            // Высота
                            MainActivity.density*25,
                            // Вес
                            1.0f);
                    params.setMargins(5, 5, 5, 5);


                    Button nbutton = new Button(itemView.getContext());
                    nbutton.setLayoutParams(params);
                    nbutton.setId(i);
                    nbutton.setTextSize(12);

                    // A final copy of the id, equal to i, so the click listener can map back to
                    // its token.
                    final int id_ = nbutton.getId();

                    String b_status = aitems[i-1];


                    // Same prefixes and colours as the status text above, applied to the button
                    // background; each new button gets its colour explicitly.
                    if(b_status.startsWith("{*")) {
                        b_status = b_status.substring(2);
                        nbutton.setBackgroundColor(Color.rgb(111, 217, 128));
                    }
                    else if(b_status.startsWith("*")) {
                        b_status = b_status.substring(1);
                        nbutton.setBackgroundColor(Color.rgb(111, 217, 128));
                    }
                    else if(b_status.startsWith("~")) {
                        b_status = b_status.substring(1);
                        nbutton.setBackgroundColor(Color.rgb(209, 27, 27));
                    }
                    else {
                        nbutton.setBackgroundColor(Color.rgb(155, 155, 155));
                    }

                    nbutton.setText(b_status.replaceAll("\\{", "").replaceAll("\\}", ""));
                    nbutton.setPadding(2, 0, 2, 0);

                    buttons.addView(nbutton);




                    // The handler uses aitems and itemn as captured when this card was bound.
                    nbutton.setOnClickListener(new View.OnClickListener() {

                                                   public void onClick(View v) {

                                                       Long id1 = tasks.get(itemn).ID;
                                                       // ses keeps its prefix, so the stored curr_status
                                                       // still carries the marker that colours the status
                                                       // text on the next bind.
                                                       String ses = aitems[id_ - 1];

                                                       SQLiteDatabase db;
                                                       db = MainActivity.dbHelper.getWritableDatabase();

                                                       // With a row ID of -1 the database write is skipped,
                                                       // but the fragment is still refreshed.
                                                       if(id1 != -1) {

                                                           ContentValues cv_s = new ContentValues();

                                                           // done is 1 for a "*" anywhere in the token, 2 for a
                                                           // "~" and 0 otherwise; a token with both ends as 2
                                                           // because the second put replaces the first. For
                                                           // example "*Done" gives 1, "~Failed" gives 2 and
                                                           // "New" gives 0.
                                                           if(ses.contains("*") || ses.contains("~")) {
                                                               if (ses.contains("*")) {
                                                                   cv_s.put("done", 1);
                                                               }

                                                               if (ses.contains("~")) {
                                                                   cv_s.put("done", 2);
                                                               }
                                                           }
                                                           else {
                                                               cv_s.put("done", 0);
                                                           }

                                                           cv_s.put("curr_status", ses);
                                                           // Every status change resets sent to 0.
                                                           cv_s.put("sent", 0);
                                                           // The row is matched by joining the numeric ID into
                                                           // the where clause, with no selection arguments.
                                                           db.update("todo", cv_s, "id" + "=" + id1, null);
                                                       }

                                                       ((ToDoFragment)toDoFragment).Refresh();

                                                   }

                                               }




                    );

                }

            }

        }

    }
    /**
     * Sends a "start" command for the given task to MainActivity.URL + "/taskcommit", with the
     * client code and task ID as query parameters and Basic authentication built from
     * MainActivity.UserUrl and PassUrl.
     */
    void send_start(String id_task) throws IOException {
        String  str_url = MainActivity.URL + "/taskcommit?command=start" + "&client=" + MainActivity.Code + "&TaskID=" + id_task;

        // Permitting everything on the thread policy lets the network call run on whichever thread
        // calls this, including the main thread; the relaxed policy stays in force for that thread
        // afterwards.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        URL url = null;
        try {
            url = new URL(str_url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            // Only a malformed URL reaches the caller; errors from opening the connection, setting
            // the method or reading are printed and swallowed.
            throw e;
        }

        HttpURLConnection urlConnection = null;
        try {
            urlConnection = (HttpURLConnection) url.openConnection();

            // NO_WRAP keeps the Base64 output on one line, since a line break would split the
            // header value.
            String basicAuth = "Basic " + new String(Base64.encode((MainActivity.UserUrl + ":" + MainActivity.PassUrl).getBytes(), Base64.NO_WRAP));

            urlConnection.setRequestProperty ("Authorization", basicAuth);

        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            urlConnection.setRequestMethod("GET");
        } catch (ProtocolException e) {
            e.printStackTrace();
        }


        urlConnection.setRequestProperty("Accept", "application/xml");

        try {
            // Opening the input stream is what sends the request; the response body is never read,
            // and disconnect runs whether or not this succeeds.
            urlConnection.getInputStream().close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            urlConnection.disconnect();
        }
    }

}
