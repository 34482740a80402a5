/*
 * Displays a list of Task objects as cards from R.layout.item in a RecyclerView.
 * onCreateViewHolder inflates a card, and onBindViewHolder fills it through
 * PersonViewHolder.bindView and attaches a click listener that reads the task at that position.
 * getItemCount reports the list size. send_start is the network half of a click: it calls the
 * server's taskcommit endpoint with Basic authentication and does not read the response body. Only
 * the List constructor sets tasks, which binding and counting both read.
 */
package ru.brinefen.simple_ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows Task cards. A click reports the start to the server on a thread of its own and opens
 * ProcessActivity for that task.
 */
public class RVAdapter extends RecyclerView.Adapter<RVAdapter.PersonViewHolder> {


    List<Task> tasks;
    private Context context;
    private Context mContext;
    private final String TAG = "myLogs";

    public static class PersonViewHolder extends RecyclerView.ViewHolder {

        CardView cv;
        TextView orderName;
        TextView title;
        ArrayList<Task> gtrips;
        String sTripName;

        PersonViewHolder(View itemView, int z, List<Task> tasks) {
            super(itemView);
            cv = (CardView) itemView.findViewById(R.id.cv);
        }

        /**
         * Each call looks up the card's views again by id and writes the task's Name, Title1,
         * Title2, Val1, Val2 and Desriprion into them. title is reused for five TextViews and ends
         * up pointing at descr.
         */
        public void bindView(Task item, final int number) {
            cv = (CardView) itemView.findViewById(R.id.cv);

            orderName = (TextView) itemView.findViewById(R.id.name);
            orderName.setText(item.Name);

            title = (TextView) itemView.findViewById(R.id.title1);
            title.setText(item.Title1);
            title = (TextView) itemView.findViewById(R.id.title2);
            title.setText(item.Title2);
            title = (TextView) itemView.findViewById(R.id.field1);
            title.setText(item.Val1);
            title = (TextView) itemView.findViewById(R.id.field2);
            title.setText(item.Val2);
            title = (TextView) itemView.findViewById(R.id.descr);
            title.setText(item.Desriprion);
        }

    }

    RVAdapter(List<Task> tasks){
        this.tasks = tasks;
    }

    public RVAdapter(Context context){
        this.mContext=context;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(PersonViewHolder holder, final int i) {

        // The listener reads tasks.get(i) at click time, using the position captured when this
        // holder was bound.
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, tasks.get(i).Name);
                // send_start's blocking request runs on a thread of its own, so the click does not
                // wait for the server. An IO failure is only printed, and ProcessActivity opens anyway.
                new Thread(() -> {
                    try {
                        send_start(tasks.get(i).ID);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }).start();
                // ProcessActivity receives the task's Action as ProcessName, its Name as order and
                // its orderRef as orderRef. It starts right after the thread is launched, without
                // waiting for send_start.
                Intent intent = new Intent(v.getContext(), ProcessActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("ProcessName", tasks.get(i).Action);
                bundle.putString("order", tasks.get(i).Name);
                bundle.putString("orderRef", tasks.get(i).orderRef);
                intent.putExtras(bundle);
                v.getContext().startActivity(intent);
            }
        };

        holder.cv.setOnClickListener(onClick);

        holder.bindView(tasks.get(i), i);
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item, viewGroup, false);
        PersonViewHolder pvh = new PersonViewHolder(v, i, tasks);
        return pvh;
    }

    RecyclerView.RecyclerListener mRecycleListener = new RecyclerView.RecyclerListener() {
        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            PersonViewHolder holderItem = (PersonViewHolder)holder;
        }
    };

    @Override
    public int getItemCount() {
        return tasks.size();
    }

    /**
     * Sends the start notice for one task. For example, with Code "C1" and order_id "42", the path
     * appended to MainActivity.URL is /taskcommit?command=start&client=C1&TaskID=42. A malformed
     * URL or a failed openConnection is printed and rethrown; errors while opening the answer,
     * including an HTTP error status, are only printed.
     */
    void send_start(String order_id) throws IOException{
        String echoString="/taskcommit?command=start&client="+MainActivity.Code+"&TaskID="+order_id;
        // Lifts the StrictMode limits for the calling thread, which in onBindViewHolder is the
        // worker thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        URL url =null;
        HttpURLConnection urlConnection = null;
        try {
            url = new URL(MainActivity.URL+echoString);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            throw e;
        }
        try {
            urlConnection = (HttpURLConnection) url.openConnection();
            String user = MainActivity.UserUrl;
            String password = MainActivity.PassUrl;
            String auth = user + ":" + password;
            // The Authorization header carries "user:password" Base64-encoded without line breaks,
            // as Basic authentication expects.
            urlConnection.setRequestProperty("Authorization", "Basic " +
                    new String(Base64.encode(auth.getBytes(), Base64.NO_WRAP)));
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        try {
            urlConnection.setRequestMethod("GET");
        } catch (ProtocolException e) {
            e.printStackTrace();
        }
        // Request properties must be set before getInputStream opens the connection; setting them
        // afterwards throws IllegalStateException.
        urlConnection.setRequestProperty("Accept","application/xml");
        InputStream inputStream=null;
        try {
            inputStream = urlConnection.getInputStream(); // сеть
            // Opening the stream sends the request; the body is closed without being read, so the
            // server's answer has no effect.
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // disconnect runs on every path, success or failure, and releases the connection.
            urlConnection.disconnect();
        }
    }
}
