/*
 * Shows a chat stored in the local SQLite table "chat" and keeps it in step with a remote HTTP
 * JSON service whose base address is MainActivity.postgreURL. Outgoing text or camera photos go
 * through sendMessage, which stores a row with sent=0 and starts sendChatToPostgre on a worker
 * thread. That method POSTs new rows or PATCHes rows that already carry a server id, then marks
 * them sent. getChatPostgre pulls the server's record list and inserts or updates rows from other
 * senders, matched by serv_id. RefreshAdapter, on the main thread, reloads every row through
 * getChatSQL into messageList and rebuilds the RecyclerView adapter; a Timer repeats pull, push
 * and refresh while the fragment is attached, and an "UpdateChat" local broadcast also triggers a
 * refresh.
 */
package ru.brinefen.simple_ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatFragment extends Fragment {

    /**
     * Has the same value as the literal case 2 in onActivityResult, which shares the photo block
     * there but is not decoded.
     */
    final int CROP_PIC = 2;

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    InputStream xml;
    /**
     * Static, so it holds the Activity of whichever instance last ran onViewCreated; the broadcast
     * receiver and the first-pull callback pass it to ShowBages.Show.
     */
    static Context mContext;
    /**
     * Obtained from getWritableDatabase in onViewCreated; message_byId and getChatSQL query
     * through it.
     */
    SQLiteDatabase dbr;
    /**
     * Obtained from getReadableDatabase; getChatPostgre inserts and updates pulled rows through
     * this handle.
     */
    SQLiteDatabase db;
    Button btn1;
    EditText et;

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Refilled in place by getChatSQL on every refresh; RefreshAdapter hands this same list object
     * to each new adapter.
     */
    List<Message> messageList;
    ImageButton btnPhoto;
    static final int REQUEST_TAKE_PHOTO = 1555;
    /**
     * Set by createImageFile just before the camera starts, and read back in onActivityResult to
     * find the file the camera wrote.
     */
    String mCurrentPhotoPath;
    MessageListAdapter adapter;

    private String mParam1;
    private String mParam2;
    /**
     * Shared by all instances; when it holds the key "ChatSendMessage", its value names the
     * listener passed to EventManager.perform before each text message is stored.
     */
    public static Map<String, String> hashMap = new HashMap<String, String>();
    private OnFragmentInteractionListener mListener;

    private RecyclerView recyclerView;
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ChatFragment.
     */
    public static ChatFragment newInstance(String param1, String param2) {
        ChatFragment fragment = new ChatFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public ChatFragment() {
        // Required empty public constructor
    }

    // сервис для разбора входящих сообщений
    private BroadcastReceiver mBroadcastReceiverService = new BroadcastReceiver() {
        // Local broadcasts are delivered on the main thread, so the receiver can touch the
        // RecyclerView directly; it is registered only between onViewCreated and onDestroyView,
        // the span in which recyclerView exists.
        @Override
        public void onReceive(Context context, Intent intent) {
            RefreshAdapter();
            ShowBages.Show(mContext);
        }
    };
    /**
     * Created with the fragment; onAttach schedules MyTimerTask on it and onDetach cancels it,
     * after which a Timer accepts no further tasks.
     */
    private Timer timer = new Timer();
    @Override
    public void onDestroyView() {
        // Pairs with the registration in onViewCreated; without it a later broadcast would call
        // RefreshAdapter after the view is gone.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBroadcastReceiverService);
        super.onDestroyView();
    }

    /**
     * Looks up the widgets in the inflated layout, shows the local chat at once, starts a one-off
     * cloud pull in the background and wires the photo and send buttons.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // инициализация компонент
        recyclerView=(RecyclerView)getView().findViewById(R.id.reyclerview_message_list);
        btnPhoto=(ImageButton)getView().findViewById(R.id.send_photo);
        btn1=(Button)getView().findViewById(R.id.button_chatbox_send);
        et=(EditText)getView().findViewById(R.id.edittext_chatbox);
        dbr = MainActivity.dbHelper.getWritableDatabase();
        db = MainActivity.dbHelper.getReadableDatabase();

        messageList=new ArrayList<>();
        mContext=getActivity();

        // Any component that sends the "UpdateChat" action through LocalBroadcastManager makes
        // this screen reload from SQLite.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBroadcastReceiverService,new IntentFilter("UpdateChat"));

        LinearLayoutManager lm=new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(lm);

           // The pull does network I/O, so it runs off the main thread; the UI refresh is posted
           // back only if the fragment still has an Activity when the pull ends.
           final  Thread x=new Thread(){
                public void run(){
                    //пробуем получить чат из облака
                    getChatPostgre();
                    if (getActivity()!=null){
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                RefreshAdapter();
                                ShowBages.Show(mContext);
                            }
                        });
                        }
                }
            };
            x.start();

        // Shows what is already stored locally without waiting for the network pull above.
        RefreshAdapter();

        // Jumps to the last row loaded; later refreshes keep whatever position the user has
        // scrolled to.
        recyclerView.scrollToPosition(messageList.size()-1);

        btnPhoto.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // When no app can handle the capture intent, resolveActivity returns null and the
                // click does nothing.
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    // Create the File where the photo should go
                    File photoFile = createImageFile();
                    // Continue only if the File was successfully created
                    if (photoFile != null) {
                        // The authority string must match the FileProvider declared for the app,
                        // or getUriForFile throws IllegalArgumentException; EXTRA_OUTPUT makes the
                        // camera write the full image into photoFile.
                        Uri photoURI = FileProvider.getUriForFile(v.getContext(), "ru.brinefen.simple_ui.fileprovider",
                                photoFile);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
                    }
                }
            }
        });

        // отправка сообщения
        btn1.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // direction 1 marks an own message, the same value getChatSQL derives when sender
                // equals CloudOwner; the two timestamps reach only the Gson JSON for the event,
                // because sendMessage stores neither.
                final Message message=new Message();
                message.direction=1;message.message=et.getText().toString();
                message.sent=false;
                Date cd = Calendar.getInstance().getTime();
                java.text.DateFormat tf = DateFormat.getDateFormat(getActivity().getApplicationContext());
                message.createdAt = tf.format(cd);
                DateFormat df = new DateFormat();
                // The pattern yyyyMMddHHmmss gives fourteen digits, from year down to second.
                message.createdAt1С=df.format("yyyyMMddHHmmss", cd).toString();
                message.Picture="";
                //сохраняем чат
               final Thread x=new Thread(){
                    // Event hook, storage and pull run here because sendMessage writes SQLite and
                    // the pull uses the network.
                    public void run(){
                        // The event fires only when a listener name was registered under
                        // "ChatSendMessage"; it carries the whole message as Gson JSON under
                        // "ChatMessage".
                        if (hashMap.containsKey("ChatSendMessage")) {

                            String listener = hashMap.get("ChatSendMessage");
                            String value = new Gson().toJson(message);
                            EventManager a = new EventManager(MainActivity.globalcontext, null, "Chat", "onChatSendMessage", "ChatSendMessage",
                                    "onChatSendMessage", null);
                            a.hashMap.put("ChatMessage", value.toString());
                            a.hashMap.put("listener", "ChatMessage");
                            a.hashMap.put("event", "Chat");
                            a.perform(listener.toString(), true);
                        }

                        // Stores the row with sent=0 and starts a separate thread for the push, so
                        // this thread goes straight on to the pull.
                        sendMessage(message);
                        //пробуем получить чат из облака
                        getChatPostgre();
                        if (getActivity()!=null){
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    RefreshAdapter();

                                }
                            });
                        }
                    }
                };
                x.start();
                // May run before the worker has inserted the new row; the refresh the worker posts
                // afterwards shows it.
                RefreshAdapter();
                // Clearing is safe right away because the text was already copied into
                // message.message.
                et.setText("");
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        // Runs only when a server address is configured: first run 2000 ms after attach, then
        // about every 1000 ms with fixed delay; a slow run pushes later runs back, since the Timer
        // has a single thread.
        if (MainActivity.postgreURL!=null&&MainActivity.postgreURL.length()>0) {
            timer.schedule(new MyTimerTask(), 2000, 1000);
        }
    }

    /**
     * Runs on the Timer's own thread: pulls new server records, pushes unsent local rows, then
     * posts a refresh to the main thread while an Activity is still attached.
     */
    private class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            getChatPostgre(); // повторим
            sendChatToPostgre();
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RefreshAdapter();
                    }
                });
            }
        }
    }



    @Override
    public void onDetach() {
        super.onDetach();
        // The timer thread exists from construction, so it is cancelled whether or not a task
        // was scheduled in onAttach.
        timer.cancel();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View v=inflater.inflate(R.layout.fragment_chat, container, false);
        return v;
    }

    /**
     * Forwards to mListener only when one has been set; otherwise the press is dropped.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    // the first pull and the timer's may meet: one at a time, so no message is stored twice
    public synchronized void getChatPostgre(){
        // пробуем получить чат из облака
        if(!isNetworkAvailable()){ return;}
        // Reads the server's record list for this user and device, stores each record not sent by
        // this exact user and device pair, and reports every record it sees to ui_chat_uploads.
        // Each network step below runs only if all earlier ones succeeded; a failure ends the pull
        // quietly and the next timer tick tries again.
        String address;
        Boolean error;
        if (MainActivity.postgreURL==null){return;}
        if (MainActivity.postgreURL.length()==0){return;}
        // With CloudOwner "u1" and device_id "d7" this asks postgreURL plus
        // "/rpc/get_chat2?user_id=u1&dev_id=d7"; both values are inserted without URL encoding.
        address=MainActivity.postgreURL+"/rpc/get_chat2?user_id="+MainActivity.CloudOwner+"&dev_id="+MainActivity.device_id;
        // permitAll lifts any StrictMode network restriction on the calling thread, so the request
        // below is not rejected there.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        error=false;
        URL url = null;
        try {
            // A malformed address means the server setting is wrong; the toast is posted to the
            // main thread because this method runs on worker threads.
            url = new URL(address);
        } catch (MalformedURLException e) {
            final Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast toast = Toast.makeText(activity.getBaseContext(),activity.getResources().getString(R.string.no_settings),Toast.LENGTH_LONG);
                        toast.show();
                    }
                });
            }
            e.printStackTrace();
            return;
        }
        // create the HttpURLConnection

        HttpURLConnection connection = null;

        // использование методов HttpURLConnection
        try {
            // openConnection does not contact the server yet; the request goes out when
            // getInputStream is called below.
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestProperty("Accept", "application/json");
        } catch (IOException e) {
            error=true;
            e.printStackTrace();
        }
        if (!error) {
            try {
                connection.setRequestMethod("GET");
            } catch (ProtocolException e) {
                error=true;
                e.printStackTrace();
            }
        }

        String response = null;
        if (!error) {
            try {
                // getInputStream throws IOException for HTTP error statuses, so those also end the
                // pull without touching the table.
                response = MainActivity.getStringFromInputStream(connection.getInputStream());
            } catch (IOException e) {
                error=true;
                e.printStackTrace();
            }
        }
        if (!error) {
            if (response!=null) {

                JSONObject obj = null;JSONArray objt = null;
                try {
                    // The reply must be a JSON array of objects carrying id, sender,
                    // sender_device, body, title, data, action and executor; a missing key throws
                    // JSONException.
                    objt =new JSONArray(response);
                    if (objt.length()>0) {

                        for (int i =0;i<objt.length();i++){
                            obj=(JSONObject) objt.get(i);

                                // Skips records sent by this same user on this same device, which
                                // sendMessage already stored; a record from the same user on
                                // another device is stored and later shown as an own message.
                                if (!((String.valueOf(obj.get("sender")).equals(MainActivity.CloudOwner))&&
                                        (String.valueOf(obj.get("sender_device")).equals(MainActivity.device_id))))
                                {
                                    long id;
                                    ContentValues cv = null;
                                    cv = new ContentValues();
                                    cv.put("body", String.valueOf(obj.get("body")));
                                    cv.put("title", String.valueOf(obj.get("title")));
                                    cv.put("sender", String.valueOf(obj.get("sender")));
                                    cv.put("data", String.valueOf(obj.get("data")));
                                    cv.put("faction", String.valueOf(obj.get("action")));
                                    // Pulled rows are marked sent so sendChatToPostgre does not
                                    // push them back as new records.
                                    cv.put("sent", "1");

                                    // A JSON null executor reads as the string "null"; any other
                                    // value sets keep=1, and when it is null the keep column is
                                    // left out of cv, so an update keeps the stored keep value.
                                    if (!String.valueOf(obj.get("executor")).equals("null")) {
                                        cv.put("keep", 1);
                                    }
                                    // The casts need the server id to arrive as a JSON number
                                    // within int range; other types raise ClassCastException,
                                    // which the JSONException handler below does not catch.
                                    cv.put("serv_id", (Integer) obj.get("id"));
                                    // Upsert by server id: -1 from message_byId means no local
                                    // copy yet, so a row is inserted; otherwise that local row is
                                    // overwritten, so pulling the same record again adds no
                                    // duplicate.
                                    id = message_byId((Integer) obj.get("id"));
                                    if (id == -1) {
                                        db.insert("chat", "", cv);
                                    } else {
                                        db.update("chat", cv, "id=" + String.valueOf(id), null);
                                    }
                                }
                                // Runs for every record in the reply, including the skipped own
                                // ones.
                                insert_uploads((Integer) obj.get("id"));
                        }

                    }
                } catch (JSONException e) {
                    // A parse error stops the loop; rows stored before it stay in the table.
                    e.printStackTrace();
                }

            }

        }
    }

    /**
     * Posts a one-element array such as [{"doc_id":57,"device_id":"d7","user":"u1"}] to postgreURL
     * plus "/ui_chat_uploads" through TimeService.makeRequestPostgreS.
     */
    private static void insert_uploads(Integer doc_id){
        JSONArray jsonArray = new JSONArray();
        JSONObject keyDoc=new JSONObject();
        try{
            keyDoc.put("doc_id", doc_id);
            keyDoc.put("device_id", MainActivity.device_id);
            keyDoc.put("user",MainActivity.CloudOwner);
        } catch (JSONException e) { e.printStackTrace();}
        jsonArray.put(keyDoc);
        String url=MainActivity.postgreURL+"/ui_chat_uploads";
        TimeService.makeRequestPostgreS(url,jsonArray.toString());
    }

    /**
     * Sends DELETE to ui_chat_uploads filtered by doc_id with Basic authentication; with UserUrl
     * "u" and PassUrl "p" the header is "Basic dTpw". getResponseCode makes the request go out and
     * its value is not checked; only I/O failures set MainActivity.senderror.
     */
    private static void delete_uploads(Integer doc_id){
        String url=MainActivity.postgreURL+"/ui_chat_uploads?doc_id=eq."+doc_id;
        try {
            URL objURL = new URL(url);
            HttpURLConnection httpCon = (HttpURLConnection) objURL.openConnection();
            httpCon.setDoOutput(true);
            httpCon.setRequestProperty("Content-Type", "application/json");
            httpCon.setRequestMethod("DELETE");
            String authString=MainActivity.UserUrl+":"+MainActivity.PassUrl;
            String authStringEnc = new String(Base64.encode(authString.getBytes(),Base64.NO_WRAP));
            httpCon.setRequestProperty("Authorization", "Basic "+authStringEnc);
            httpCon.connect();

            final int responseCode = httpCon.getResponseCode();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            MainActivity.senderror=true;
        } catch (IOException e) {
            e.printStackTrace();
            MainActivity.senderror=true;
        }

    }

    /**
     * Returns true only when there is an active network that is connected and whose subtype is not
     * GPRS; no active network counts as offline. Both NetworkInfo variables come from the same
     * call.
     */
    private static boolean isNetworkAvailable() {
        ConnectivityManager connMgr = (ConnectivityManager) MainActivity.globalcontext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
        if (activeInfo!=null)
        {

            int netType = activeInfo.getSubtype();
            if(netType==TelephonyManager.NETWORK_TYPE_GPRS)
                return false;
            else
                {return networkInfo != null && networkInfo.isConnected();}
        }
        else
            {return false;}
    }

    /**
     * Pushes every row with sent=0. It is static because sendMessage's worker thread and the timer
     * task both call it without a fragment; one push runs at a time, so no row is posted twice.
     */
    static synchronized void sendChatToPostgre(){
        // пробуем отправить чат в облако
        if(!isNetworkAvailable()){ return;}
        // Offline or no server address means nothing is pushed, and the rows stay sent=0 for the
        // next pass.
        if (MainActivity.postgreURL==null){return;}
        if (MainActivity.postgreURL.length()==0){return;}
        SQLiteDatabase dbr;
        SQLiteDatabase db;
        // Opens its own handles because a static method cannot reach the fragment's dbr and db
        // fields.
        dbr = MainActivity.dbHelper.getWritableDatabase();
        db = MainActivity.dbHelper.getReadableDatabase();

        long id;
        if(!isNetworkAvailable()){ return;}

        // Rows are sent in cursor order; a row that fails keeps sent=0 and is retried on the next
        // timer tick or the next sendMessage.
        Cursor cursor = db.rawQuery("select * from chat where sent=0",null);
        if (cursor.getCount()>0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Long id_sql = cursor.getLong(cursor.getColumnIndex("id"));
                // A serv_id other than -1 or 0 means the record already exists on the server, so
                // only executor and taken are PATCHed; serv_id -1 or 0 takes the insert branch.
                if ((cursor.getLong(cursor.getColumnIndex("serv_id")) != (-1)) && (cursor.getLong(cursor.getColumnIndex("serv_id")) != (0))) {

                    //обновлять только поле использование исполнитель
                    JSONObject keyDoc = new JSONObject();
                    try{
                        keyDoc.put("executor", MainActivity.CloudOwner);
                        // taken carries the row's local keep value.
                        keyDoc.put("taken", cursor.getInt(cursor.getColumnIndex("keep")));
                    } catch (JSONException e) { e.printStackTrace();}

                    // With serv_id 57 the target is postgreURL plus "/ui_chat?id=eq.57", which
                    // limits the PATCH to that one record.
                    String address=MainActivity.postgreURL+"/ui_chat?id=eq."+cursor.getLong(cursor.getColumnIndex("serv_id"));
                    ArrayList<Var> h=new ArrayList<Var>();
                    id=makeRequestPostgreUpdate(address,keyDoc.toString(), h);
                    // makeRequestPostgreUpdate returns 1 for a success status and -1 otherwise, so
                    // only a confirmed update marks the row sent.
                    if(id>(-1)){
                        ContentValues cv = null;
                        cv = new ContentValues();
                        cv.put("sent", 1);
                        dbr.update("chat", cv, "id=" + id_sql, null);
                    }

                }
                else {
                    //добавлять прочие поля
                    JSONObject keyDoc = new JSONObject();
                    // New record, sent as this user and device to destination "all" with done "0";
                    // any exception in this branch is swallowed and the row stays unsent.
                    try {
                        keyDoc.put("sender", MainActivity.CloudOwner);
                        keyDoc.put("sender_device", MainActivity.device_id);
                        keyDoc.put("title", cursor.getString(cursor.getColumnIndex("title")));
                        keyDoc.put("body", cursor.getString(cursor.getColumnIndex("body")));
                        keyDoc.put("destination","all");
                        keyDoc.put("done","0");

                        String address = MainActivity.postgreURL + "/ui_chat";

                        ArrayList<Var> h = new ArrayList<Var>();

                        id = makeRequestPostgreInsert(address, keyDoc.toString(), h);
                        // The returned id is the server's new record id taken from the Location
                        // header; storing it as serv_id sends later pushes of this row down the
                        // PATCH branch and lets message_byId match it.
                        if (id > (-1)) {
                            ContentValues cv = null;
                            cv = new ContentValues();
                            cv.put("sent", 1);
                            cv.put("serv_id", id);
                            dbr.update("chat", cv, "id=" + id_sql, null);
                        }
                    } catch (Exception e){
                    }
                }
                cursor.moveToNext();
            }
        }
        cursor.close();

    }

    /**
     * Finds the local row for a server id: 57 plus "," split on commas gives the single argument
     * "57", because split drops the trailing empty string. Returns the local id of the first
     * match, or -1 when none exists.
     */
    long message_byId(Integer serv_id){
        String strRespond = serv_id + ",";
        String[] args = strRespond.split(",");
        Cursor cursor = dbr.rawQuery("select * from chat where serv_id=?",args);
        if (cursor.getCount()>0) {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {

                long id = cursor.getLong(cursor.getColumnIndex("id"));
                cursor.close();
                return id; }
        }
        cursor.close();
        return  (-1);
    }

    /**
     * POSTs param as UTF-8 JSON and returns the new record's id from the Location header, or -1 on
     * any failure. Headers in variable are set after the defaults, so a Var with the same key
     * replaces a default; the Prefer header asks the server to merge a duplicate instead of
     * rejecting it.
     */
    public static Long makeRequestPostgreInsert(String url,String param,ArrayList<Var> variable){
        Long result=(-1l);
        int e;
        try {
            URL objURL = new URL(url);
            HttpURLConnection httpCon = (HttpURLConnection) objURL.openConnection();
            httpCon.setDoOutput(true);
            httpCon.setDoInput(true);
            httpCon.setRequestProperty("Content-Type", "application/json");
            httpCon.setRequestProperty("Accept", "application/json");
            httpCon.setRequestProperty("Prefer", "resolution=merge-duplicates");
            for (Var v:
                    variable) {
                httpCon.setRequestProperty(v.key, v.val);

            }
            httpCon.setRequestMethod("POST");
            OutputStream os = httpCon.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(param);
            writer.flush();
            writer.close();
            os.close();
            // A status above 204 is failure: the error body is read and parsed, a parse failure is
            // only logged, and -1 is returned.
            e=httpCon.getResponseCode();
            if (e>204){
                String resp = MainActivity.getStringFromInputStream(httpCon.getErrorStream());
                JSONObject json = null;
                try {
                    json = new JSONObject(resp);
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }

                return result;
            }
            if (e<300) {
                // OK
                try {
                    if (httpCon.getHeaderField("Location")==null){return result;}
                    // Takes the text after "id=eq." and cuts it at the first "&":
                    // "/ui_chat?id=eq.57&select=id" gives "57". Without "id=eq." the parse starts
                    // at index 5 of the header; a non-numeric result raises NumberFormatException,
                    // an IllegalArgumentException, and counts as failure.
                    String location = httpCon.getHeaderField("Location").substring(httpCon.getHeaderField("Location").indexOf("id=eq.") + 6);
                    if (location.indexOf("&") > 0) {
                        location = location.substring(0, location.indexOf("&"));
                    }
                    result=Long.valueOf(location);
                } catch (IllegalArgumentException e2) {
                    MainActivity.senderror=true;
                    return result;
                }
                BufferedReader bis;

                // The body is read to the end and discarded; the id has already been taken from
                // the header.
                bis = new BufferedReader(new InputStreamReader(httpCon.getInputStream(), "UTF-8"));
                String ss;
                while((ss=bis.readLine())!=null){

                }bis.close();
                return result;
            }else{
                return result;}

        } catch ( UnsupportedEncodingException e1) {
            e1.printStackTrace();
            MainActivity.senderror=true;
        } catch (IOException e1) {
            e1.printStackTrace();
            MainActivity.senderror=true;
        } finally {

        }
        // Reached only after an I/O exception, which has set MainActivity.senderror; result is
        // still -1 here.
        return result;
    }

    /**
     * PATCHes param to an address that already names the record, so no Location is read: returns 1
     * for a status up to 204, and -1 for anything else or an I/O error, which also sets
     * MainActivity.senderror.
     */
    public static Long makeRequestPostgreUpdate(String url,String param,ArrayList<Var> variable){
        Long result=(-1l);
        int e;
        try {
            URL objURL = new URL(url);
            HttpURLConnection httpCon = (HttpURLConnection) objURL.openConnection();
            httpCon.setDoOutput(true);
            httpCon.setDoInput(true);
            httpCon.setRequestProperty("Content-Type", "application/json");
            httpCon.setRequestProperty("Accept", "application/json");
            httpCon.setRequestProperty("Prefer", "resolution=merge-duplicates");
            for (Var v:
                    variable) {
                httpCon.setRequestProperty(v.key, v.val);

            }
            httpCon.setRequestMethod("PATCH");
            OutputStream os = httpCon.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(param);
            writer.flush();
            writer.close();
            os.close();
            e=httpCon.getResponseCode();
            if (e>204){
                String resp = MainActivity.getStringFromInputStream(httpCon.getErrorStream());
                JSONObject json = null;
                try {
                    json = new JSONObject(resp);
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }

                return result;
            }
            if (e<300) {

                return 1l;
            }else{
                return result;}

        } catch ( UnsupportedEncodingException e1) {
            e1.printStackTrace();
            MainActivity.senderror=true;
        } catch (IOException e1) {
            e1.printStackTrace();
            MainActivity.senderror=true;
        } finally {

        }
        return result;
    }

    /**
     * POSTs param without the Prefer header and returns the reply body as one string with its
     * lines joined, or "error" on failure. A success reply must still carry a Location header or
     * "error" is returned; the id parsed from it is not used.
     */
    public static String makeRequestPostgre(String url,String param,ArrayList<Var> variable){
        String result="error";
        int e;
        try {
            URL objURL = new URL(url);
            HttpURLConnection httpCon = (HttpURLConnection) objURL.openConnection();
            httpCon.setDoOutput(true);
            httpCon.setDoInput(true);
            httpCon.setRequestProperty("Content-Type", "application/json");
            httpCon.setRequestProperty("Accept", "application/json");
            for (Var v:
                    variable) {
                httpCon.setRequestProperty(v.key, v.val);

            }
            httpCon.setRequestMethod("POST");
            OutputStream os = httpCon.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(param);
            writer.flush();
            writer.close();
            os.close();
            e=httpCon.getResponseCode();
            if (e>204){
                String resp = MainActivity.getStringFromInputStream(httpCon.getErrorStream());
                JSONObject json1 = null;
                try {
                    json1 = new JSONObject(resp);
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }

                return result;
            }
            if (e<300) {
                // OK
                try {
                    if (httpCon.getHeaderField("Location")==null){return result;}
                    String location = httpCon.getHeaderField("Location").substring(httpCon.getHeaderField("Location").indexOf("id=eq.") + 6);
                    if (location.indexOf("&") > 0) {
                        location = location.substring(0, location.indexOf("&"));
                    }
                } catch (IllegalArgumentException e2) {
                    MainActivity.senderror=true;
                    return result;
                }
                StringBuilder sb = new StringBuilder();
                BufferedReader bis;

                bis = new BufferedReader(new InputStreamReader(httpCon.getInputStream(), "UTF-8"));
                String ss;
                while((ss=bis.readLine())!=null){
                    sb.append(ss);
                }bis.close();
                return sb.toString();
            }else{
                return result;}

        } catch ( UnsupportedEncodingException e1) {
            e1.printStackTrace();
            MainActivity.senderror=true;
        } catch (IOException e1) {
            e1.printStackTrace();
            MainActivity.senderror=true;
        } finally {

        }
        return result;
    }

    /**
     * Static so both the send button's worker and onActivityResult can call it; it writes through
     * its own writable handle and does not refresh the UI, so callers call RefreshAdapter
     * themselves.
     */
    public static void sendMessage(final Message saveAs) {
        //обработчик сообщения из формы
        SQLiteDatabase dbr;
        dbr = MainActivity.dbHelper.getWritableDatabase();
        JSONObject obj = new JSONObject();
        JSONObject keyDoc = new JSONObject();
        try {
            obj.put("type", "plain");
            obj.put("value", saveAs.message);
            // Only a non-empty Picture adds the "picture" key that getChatSQL reads back.
            if (saveAs.Picture != null && saveAs.Picture.length() > 0) obj.put("picture", saveAs.Picture);
            keyDoc.put("serv_id", -1);
            keyDoc.put("sender", MainActivity.CloudOwner);
            keyDoc.put("title", saveAs.message);
            keyDoc.put("body", obj.toString());
            keyDoc.put("destination","all");
        } catch (Exception e) {

        }
        // body holds the JSON wrapper {"type":"plain","value":...} (with "picture", the Base64
        // photo, when there is one), while title holds the plain text that getChatSQL shows.
        String[] args = {obj.toString(),saveAs.message,MainActivity.CloudOwner,"0"};
        try {
            // Bound arguments keep quotes in user text from breaking the statement; a failing
            // insert is swallowed, and the push below still runs for any other unsent rows.
            dbr.execSQL("insert into chat(body,title,sender,sent) values(?,?,?,?)",args);
        } catch (SQLException ex){

        }
        // The push does network I/O, so it leaves the caller's thread; onActivityResult calls this
        // method on the main thread.
        final Thread x=new Thread(){
            public void run(){
                sendChatToPostgre();
            }
        };
        x.start();
    }

    /**
     * Creates an empty .jpg in the app's external pictures directory; createTempFile inserts a
     * random number between prefix and suffix, so each photo gets its own file. Returns null when
     * the file cannot be created, and the camera is then not started.
     */
    private File createImageFile() {
        // Create an image file name
        String imageFileName = "JPEG_SimpleWMS_";
        File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = null;
        try {
            image = File.createTempFile(
                    imageFileName,  /* prefix */
                    ".jpg",         /* suffix */
                    storageDir      /* directory */
            );
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (image != null) {
            mCurrentPhotoPath = image.getAbsolutePath();
        }
        return image;
    }


    /**
     * Rebuilds messageList from every row of the chat table in query order; direction, sent and
     * keep are derived here, so the adapter needs no database access.
     */
    public void getChatSQL(){
        messageList.clear();
        //печатаем чат из базы
        Cursor cursor = dbr.rawQuery("select * from chat",null);
        if (cursor.getCount()>0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Long id = cursor.getLong(cursor.getColumnIndex("id"));

                Message message=new Message();

                message.message = cursor.getString(cursor.getColumnIndex("title"));
                message.data = cursor.getString(cursor.getColumnIndex("data"));
                message.action = cursor.getString(cursor.getColumnIndex("faction"));
                message.sender = cursor.getString(cursor.getColumnIndex("sender"));
                // Messages from this user, on any device, get direction 1 and all others 0.
                if (message.sender.equals(MainActivity.CloudOwner)){
                    message.direction=1;
                }else{
                    message.direction=0;
                }
                // Only sent=1 counts as sent; 0 or any other value shows as pending.
                if (cursor.getInt(cursor.getColumnIndex("sent"))==1){
                    message.sent=true;
                }else{
                    message.sent=false;
                }
                int kkp = cursor.getInt(cursor.getColumnIndex("keep"));
                // Both 1 and -1 count as kept; 0 or any other value does not.
                if ((kkp==1)||(kkp==(-1))){
                    message.keep=true;
                }else{
                    message.keep=false;
                }
                message.sql_id = id;
                message.serv_id = cursor.getLong(cursor.getColumnIndex("serv_id"));
                try {
                    // Photos sit in the body JSON under "picture"; optString gives "" when the key
                    // is missing, and a body that is not a JSON object throws, leaving Picture at
                    // the Message default.
                    message.Picture = new JSONObject(cursor.getString(cursor.getColumnIndex("body"))).optString("picture");
                } catch (Exception e) {}
                messageList.add(message);

                cursor.moveToNext();
            }
        }
        cursor.close();
    }

    /**
     * Must run on the main thread while the view exists. It reloads the rows, saves the layout
     * manager's state before swapping in a new adapter and restores it afterwards, so the scroll
     * position survives the rebuild instead of jumping back to the top.
     */
    void RefreshAdapter(){
        getChatSQL();

        Bundle state = new Bundle();
        Parcelable listState = recyclerView.getLayoutManager().onSaveInstanceState();
        state.putParcelable("CKEY_RECYCLER_STATE", listState);
        // A fresh adapter each time, over the same messageList object that getChatSQL has just
        // refilled.
        adapter=new MessageListAdapter(getActivity(),messageList);
        recyclerView.setAdapter(adapter);
        Parcelable savedRecyclerLayoutState = state.getParcelable("CKEY_RECYCLER_STATE");
        recyclerView.getLayoutManager().onRestoreInstanceState(savedRecyclerLayoutState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        // Lets the ZXing integrator inspect the result first; its return value is not used here.
        IntentIntegrator.parseActivityResult(requestCode, resultCode, imageReturnedIntent);
        switch(requestCode) {
            case REQUEST_TAKE_PHOTO:
            // Request code 2 falls into this case too, but only REQUEST_TAKE_PHOTO is decoded;
            // other results do nothing.
            case 2:
                if(resultCode == Activity.RESULT_OK){
                    if (requestCode == REQUEST_TAKE_PHOTO) {
                            // тут будем забирать картинку
                        String mCurrentPhotoPath1=mCurrentPhotoPath;
                        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                        // The bounds pass fills only outWidth and outHeight; inSampleSize is never
                        // set, so the second decode loads the photo at full size.
                        bmOptions.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(mCurrentPhotoPath1, bmOptions);
                        bmOptions.inJustDecodeBounds = false;
                        bmOptions.inPurgeable =true;
                        Bitmap bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath1, bmOptions);
                        // A missing or unreadable file yields null, and no message is sent.
                        if (bitmap == null) break;
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        // Re-encodes as JPEG at quality 75; Base64.DEFAULT puts a line break after
                        // every 76 characters, and that text becomes the "picture" field.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 75, bos);
                        byte[] b = bos.toByteArray();
                        final String encodedImage = Base64.encodeToString(b, Base64.DEFAULT);
                            Message message=new Message();
                            message.direction=1;
                            message.Picture=encodedImage;
                            message.message="";
                            Date cd = Calendar.getInstance().getTime();
                            java.text.DateFormat tf = DateFormat.getDateFormat(getActivity().getApplicationContext());
                            message.createdAt = tf.format(cd);
                            DateFormat df = new DateFormat();
                            message.createdAt1С=df.format("yyyyMMddHHmmss", cd).toString();
                            // The photo goes out as a message with empty text, so its row has an
                            // empty title; the RefreshAdapter that follows shows it at once,
                            // because sendMessage inserted the row on this thread.
                            sendMessage(message);
                            RefreshAdapter();
                        }
                    break;
                }
        }
    }
}
