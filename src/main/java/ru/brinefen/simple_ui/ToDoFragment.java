package ru.brinefen.simple_ui;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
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
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ToDoFragment extends Fragment {
    /**
     * Bundle keys under which newInstance stores its two strings and onCreate reads them back into
     * mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    /**
     * Created with the fragment object, started in onAttach and cancelled in onDetach. A
     * java.util.Timer cannot schedule new tasks once cancelled, so this instance serves one
     * attach/detach cycle.
     */
    private Timer timer = new Timer();
    private RecyclerView rv;
    /**
     * The list handed to each new adapter. getTasksSQL, getTasks and the XML branch of
     * getTasksToSQL replace it with a new list instead of changing it in place.
     */
    private List<ToDoTask> tasks;
    /**
     * Filled from the saved-instance key "ListState" in onCreate, onCreateView and onViewCreated.
     * initializeAdapter keeps its scroll state in a local of the same name instead.
     */
    private Parcelable listState;
    LinearLayoutManager llm;
    SQLiteDatabase db;
    SQLiteDatabase dbr;
    /**
     * Static, so it holds the context of the fragment view created most recently;
     * LinearLayoutManager and ShowBages.Show both receive it.
     */
    static Context mContext;
    /**
     * Static holders for the last XML response stream and its parsed DOM document from the
     * non-server branch of getTasksToSQL.
     */
    public static InputStream xml;
    public static Document doc;
    int currentVisiblePosition=0;
    /**
     * Switch state shared by every reload path: true makes getTasksSQL return all rows, false only
     * rows whose done is 0 or NULL. It starts as false, so the unboxing into getTasksSQL's boolean
     * parameter always has a value.
     */
    Boolean showdone=false;


    public ToDoFragment() {
        // Required empty public constructor


    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {



        // Steps here run in order because initializeAdapter dereferences rv and llm, so both must
        // be set before the first bind at the end of this method.
        if (savedInstanceState != null) {
            listState = savedInstanceState.getParcelable("ListState");
        }
        mContext = getView().getContext();
        rv = (RecyclerView)getView().findViewById(R.id.rv);



        llm = new LinearLayoutManager(mContext);
        rv.setLayoutManager(llm);
        rv.setHasFixedSize(true);

        // dbr comes from getWritableDatabase and db from getReadableDatabase. Reads go through dbr
        // and inserts and updates through db. SQLiteOpenHelper normally returns the same writable
        // database from both getters, and only opens it read-only when the writable open fails.
        dbr = MainActivity.dbHelper.getWritableDatabase();
        db = MainActivity.dbHelper.getReadableDatabase();
        // Starting with an empty list lets the first bind show an empty RecyclerView rather than
        // handing the adapter null.
        tasks=new ArrayList<>();
        final Switch swViewDone = (Switch) getView().findViewById(R.id.view_done);

        // Each toggle reloads from the table with the new filter and rebinds at once, without
        // waiting for the next timer tick.
        swViewDone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (swViewDone.isChecked()) {
                    showdone=true;
                } else {
                    showdone=false;;
                }
                // With no server URL the table is not read, so the list keeps whatever the XML
                // branch last set, and only the rebind takes effect.
                if (MainActivity.postgreURL.length()>0 ) getTasksSQL(showdone);
                initializeAdapter();
            }
        });


        /* load tasks from the server off the UI thread */
        new Thread(){
            // Runs the download on its own thread because HttpURLConnection may not run on the
            // main thread. It then posts the table reload and rebind to the UI thread, the only
            // thread allowed to touch the views.
            @Override
            public void run() {

                try {
                    getTasksToSQL();
                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                }

                // getActivity() returns null once the fragment is detached, for example if the
                // user left before the download finished. In that case the UI update is skipped.
                if (getActivity()!=null)
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (MainActivity.postgreURL.length()>0 ) getTasksSQL(showdone);

                        initializeAdapter();
                    }
                });

            }
        }.start();

        // Binds right away with the current list so the RecyclerView has an adapter while the
        // background download is still running.
        initializeAdapter();
    }



    /**
     * Factory that passes the two strings through setArguments, so the framework restores them
     * when it recreates the fragment with the empty constructor.
     */
    public static ToDoFragment newInstance(String param1, String param2) {
        ToDoFragment fragment = new ToDoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Replaces tasks with a new list holding one fixed sample task and does not touch the
     * database.
     */
    public void getTasks(){
        tasks = new ArrayList<>();
        ToDoTask task = new ToDoTask();
        task.Name = "Сделать адаптер";
        task.Title1 = "Место:";
        task.Val1 = "тут";
        task.status ="*Завершено|В процессе|~Отказ";
        tasks.add(task);

    }
    public void getTasksSQL(boolean showdone) {
        tasks = new ArrayList<>();

        String cmd;
        // Example: rows whose done values are 1, 0 and NULL give three tasks when showdone is
        // true, and only the last two when it is false.
        if(showdone) cmd="select * from todo"; else  cmd="SELECT * FROM todo where done=0 or done is null";

        Cursor cursor = dbr.rawQuery(cmd, null);
        // An empty result skips the loop and leaves tasks as the new empty list.
        if(cursor.getCount() > 0){
            // движемся к первой записи
            cursor.moveToFirst();
            // определяем номера столбцов по имени
            while (!cursor.isAfterLast()) {

                Long id = cursor.getLong(cursor.getColumnIndex("id"));
                ToDoTask ToDoTask=new ToDoTask();
                ToDoTask.Name=cursor.getString(cursor.getColumnIndex("title"));
                ToDoTask.Title1=cursor.getString(cursor.getColumnIndex("caption1"));
                ToDoTask.Title2=cursor.getString(cursor.getColumnIndex("caption2"));
                ToDoTask.Val1=cursor.getString(cursor.getColumnIndex("val1"));
                ToDoTask.Val2=cursor.getString(cursor.getColumnIndex("val2"));
                ToDoTask.Action=cursor.getString(cursor.getColumnIndex("faction"));
                ToDoTask.orderRef=cursor.getString(cursor.getColumnIndex("orderref"));
                ToDoTask.status=cursor.getString(cursor.getColumnIndex("status"));
                ToDoTask.curr_status=cursor.getString(cursor.getColumnIndex("curr_status"));
                ToDoTask.Desriprion=cursor.getString(cursor.getColumnIndex("description"));
                ToDoTask.data=cursor.getString(cursor.getColumnIndex("data"));
                ToDoTask.sender=cursor.getString(cursor.getColumnIndex("sender"));
                // serv_id holds the server's id for the row, while ID holds the local primary key
                // that local updates use.
                ToDoTask.server_id=cursor.getLong(cursor.getColumnIndex("serv_id"));

                ToDoTask.ID=id;

                // Only a stored 1 counts as done; any other value gives false.
                if (cursor.getInt(cursor.getColumnIndex("done") ) == 1) ToDoTask.done = true ; else ToDoTask.done= false;

                tasks.add(ToDoTask);



                cursor.moveToNext();
            }
        }
        cursor.close();

    }

    /**
     * Delay 0 fires the first tick at once, and each later tick follows 2000 ms after the previous
     * one, on the Timer's own background thread.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        timer.schedule(new MyTimerTask(), 0, 2000);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops future ticks. A tick already posted to the UI thread may still run after this.
        timer.cancel();

    }
    /**
     * Each tick runs off the UI thread, so it only posts the reload and rebind through
     * runOnUiThread, and skips that when the fragment has no activity.
     */
    private class MyTimerTask extends TimerTask {
        public void run() {

            if (getActivity() != null)
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (MainActivity.postgreURL.length()>0 ) getTasksSQL(showdone);
                            initializeAdapter();
                        }
                    });

        }
    }


    /**
     * Static so the static sendTodoToPostgre can call it; it uses MainActivity.globalcontext
     * instead of the fragment's context. Returns false when there is no active network or when it
     * is GPRS, and otherwise returns whether the network is connected.
     */
    private static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) MainActivity.globalcontext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        NetworkInfo inet = connectivityManager.getActiveNetworkInfo();
        if (inet == null) return false;
        // A GPRS connection counts as unavailable, so no sync is tried over it.
        if (inet.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS) return false; // no GPRS
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Posts a one-element JSON array such as [{"doc_id":42,"device_id":...,"user":...}] to the
     * ui_todo_uploads endpoint. If a put fails, the exception is printed and the partly filled
     * object is still sent.
     */
    private static void insert_uploads(Integer id) {
        JSONObject params = new JSONObject();
        try {
            params.put("doc_id", id);
            params.put("device_id", MainActivity.device_id);
            params.put("user", MainActivity.CloudOwner );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray ar=new JSONArray();
        ar.put(params);

        TimeService.makeRequestPostgreS(MainActivity.postgreURL + "/ui_todo_uploads", ar.toString() );
    }

    public void getTasksToSQL() throws ParserConfigurationException {
        // Without a usable network it returns before any request, leaving the table and tasks as
        // they were.
        if (!isNetworkAvailable()) return;

        if (MainActivity.postgreURL.length()>0 ) {
            // Builds base/rpc/get_todo?user_id=<CloudOwner>&dev_id=<device_id>, inserting the two
            // values as they are.
            String url = MainActivity.postgreURL + "/rpc/get_todo?user_id=" + MainActivity.CloudOwner + "&dev_id=" + MainActivity.device_id;


            // Sets a permit-all StrictMode policy on the calling thread, so StrictMode does not
            // flag the network calls made on it.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            URL obj = null;
            try {
                obj = new URL(url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            // A malformed URL prints its exception and ends the method with nothing changed.
            if (obj == null) return;
            HttpURLConnection con = null;
            // err makes each later step skip once an earlier one has failed. The connection is
            // still disconnected whenever it was opened.
            Boolean err = false;
            try {
                con = (HttpURLConnection) obj.openConnection();
                con.setRequestProperty("Accept", "application/json");
            } catch (IOException e) {
                err = true;
                e.printStackTrace();
            }

            if (!err) {
                try {
                    con.setRequestMethod("GET");
                } catch (ProtocolException e) {
                    err = true;
                    e.printStackTrace();
                }
            }

            String response = null;
            if (!err) {
                try {
                    // getInputStream throws IOException for HTTP error statuses (400 and above).
                    // An error reply therefore leaves response null, and nothing is written.
                    InputStream in = con.getInputStream();
                    response = MainActivity.getStringFromInputStream(in);
                } catch (IOException e) {
                    err = true;
                    e.printStackTrace();
                }
            }
            // The whole body is already in the response string, so the connection is released
            // before parsing.
            if (con != null) con.disconnect();



            if (!err && response != null) {

                try {
                    // The body must be a JSON array of objects. A missing key makes jso.get throw
                    // JSONException, which ends the loop, while rows already written stay in the
                    // table.
                    JSONArray ar = new JSONArray(response);
                    if (ar.length() > 0) {
                        for (int i = 0; i < ar.length(); i++) {
                            JSONObject jso = (JSONObject) ar.get(i);

                            ContentValues cv = new ContentValues();
                            // String.valueOf turns a JSON null into the text "null", so a null
                            // field is stored as that four-letter string, not as SQL NULL.
                            cv.put("title", String.valueOf(jso.get("title")));
                            cv.put("caption1", String.valueOf(jso.get("caption1")));
                            cv.put("caption2", String.valueOf(jso.get("caption2")));
                            cv.put("val1", String.valueOf(jso.get("val1")));
                            cv.put("val2", String.valueOf(jso.get("val2")));
                            cv.put("description", String.valueOf(jso.get("description")));
                            cv.put("orderref", String.valueOf(jso.get("orderref")));
                            cv.put("faction", String.valueOf(jso.get("faction")));
                            cv.put("status", String.valueOf(jso.get("status")));
                            cv.put("curr_status", String.valueOf(jso.get("curr_status")));
                            cv.put("destination", String.valueOf(jso.get("destination")));
                            cv.put("data", String.valueOf(jso.get("data")));
                            cv.put("sender", String.valueOf(jso.get("sender")));
                            // done and id are cast from Object, so the server must send them as
                            // JSON numbers that fit an int.
                            cv.put("done", (int) jso.get("done"));
                            // sent=1 marks the row as matching the server, so sendTodoToPostgre,
                            // which selects only sent=0, will not push it back.
                            cv.put("sent", 1);
                            cv.put("serv_id", (Integer) jso.get("id"));

                            // проверяем есть ли такая заявка
                            Long lid = todo_byId((Integer) jso.get("id"));

                            // Example: server id 17 with no local match gives lid -1 and a new
                            // row. If local row 5 already has serv_id 17, row 5 is overwritten
                            // with the new values.
                            if (lid == -1) db.insert("todo", "", cv);
                            else {
                                db.update("todo", cv, "id=" + String.valueOf(lid),null);
                            }


                            //uploads table
                            insert_uploads((Integer) jso.get("id"));


                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } else {

            // A final local so the UI-thread runnable below can read it. It stays empty if any
            // request or parse step fails.
            final List<ToDoTask> loaded = new ArrayList<>();


        // The non-server branch asks MainActivity.URL for the task list of MainActivity.Code.
        String url = MainActivity.URL + "/get_tasklist?code="+MainActivity.Code;



        //-----------------------

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        URL obj = null;
        try {
            obj = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (obj == null) return;
        HttpURLConnection con = null;
        Boolean err = false;
        try {
            con = (HttpURLConnection) obj.openConnection();
            con.setRequestProperty( "Accept", "xml" );
            // The header value is "Basic " followed by the Base64 form of user:password. NO_WRAP
            // keeps the encoded text on one line, because a line break inside a header value would
            // corrupt the request.
            con.setRequestProperty("Authorization","Basic "+new String(Base64.encode((MainActivity.UserUrl+":"+MainActivity.PassUrl).getBytes(), Base64.NO_WRAP)));

        } catch (IOException e) {
            err=true;
            e.printStackTrace();
        }

        if (!err) {
            try {
                con.setRequestMethod("GET");
            } catch (ProtocolException e) {
                err=true;
                e.printStackTrace();
            }
        }

        if (!err){
            try {
                // Stored in the static xml field, which the parser reads next.
                xml= con.getInputStream();
            } catch (IOException e) {
                err=true;
                e.printStackTrace();
            }
        }

        if (!err) {
            //-----------------------

            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();// намеспейс
            // Namespace-aware parsing still matches the plain tag name Task below, since
            // getElementsByTagName compares qualified names.
            dbFactory.setNamespaceAware(true);
            // do not expand entity references from the server response
            dbFactory.setExpandEntityReferences(false);
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();


            try {
                // normalize merges adjacent text nodes. The task attributes read below do not
                // depend on it.
                doc = dBuilder.parse(xml);

                //optional, but recommended
                doc.getDocumentElement().normalize();
                System.out.println("Root element :" + doc.getDocumentElement().getNodeName());


                // Finds Task elements at any depth in document order. An absent attribute comes
                // back from getAttribute as an empty string, not null.
                NodeList nList = doc.getElementsByTagName("Task");
                System.out.println("----------------------------");

                for (int temp = 0; temp < nList.getLength(); temp++) {
                    Node nNode = nList.item(temp);
                    System.out.println("\nCurrent Element :" + nNode.getNodeName());
                    if (nNode.getNodeType() == Node.ELEMENT_NODE) {

                        Element eElement = (Element) nNode;
                        ToDoTask task = new ToDoTask();
                        task.Name = (String) eElement.getAttribute("TaskName");
                        task.Desriprion = (String) eElement.getAttribute("Description");
                        task.Val1 = (String) eElement.getAttribute("Field1");
                        task.Title1 = (String) eElement.getAttribute("Field1Title");
                        task.Val2 = (String) eElement.getAttribute("Field2");
                        task.Title2 = (String) eElement.getAttribute("Field2Title");
                        task.Action = (String) eElement.getAttribute("Action");
                        task.orderRef = (String) eElement.getAttribute("orderRef");
                        loaded.add(task);

                    }
                }

            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }



        }
        // Runs on every path after the connection was opened, including parse failures.
        if (con != null) con.disconnect();
        // The assignment is done on the UI thread so the list is not swapped while the UI thread
        // is using it. The view shows the new list only at the next initializeAdapter, such as the
        // next timer tick.
        if (getActivity() != null) getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tasks = loaded;
            }
        });
        }
    }


    long todo_byId(Integer id){
        String[] to = (id+",").split(",");
        Cursor cursor = dbr.rawQuery("select * from todo where serv_id=?", to);
        long id_r = -1;
        if(cursor.getCount() > 0) {
            // движемся к первой записи
            cursor.moveToFirst();
            // определяем номера столбцов по имени
            while (!cursor.isAfterLast()) {

                // Only the first match is used; further rows with the same serv_id are ignored.
                id_r = cursor.getLong(cursor.getColumnIndex("id"));
                cursor.close();
                return id_r;

            }
        }
        cursor.close();
        return id_r;
    }

    /**
     * Starts the push of unsent rows on a new thread and does not wait for it. The reload and
     * rebinds below therefore show local data, and server ids assigned by the push appear only on
     * a later reload.
     */
    public void Refresh(){
        // we use nested threads here in order to avoid the android.os.NetworkOnMainThreadException
        new Thread(){
            @Override
            public void run() {
                //we send all previous changes to server
                sendTodoToPostgre();
            }
        }.start();

        // When Refresh is called on the UI thread, runOnUiThread runs this block at once, so the
        // list is reloaded before the rebind that follows.
        if (getActivity()!=null)  /* avoid NullpointerExeption here! */
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (MainActivity.postgreURL.length()>0 ) getTasksSQL(showdone);

                    initializeAdapter();
                }
            });

        initializeAdapter();
    }

    /**
     * Static and self-contained: it opens its own database handles and pushes each row with
     * sent=0. A success marks the row sent; a failure leaves sent=0, so the next call retries it.
     * Any exception for a row is swallowed and the loop moves to the next row.
     */
    static void sendTodoToPostgre() {
        SQLiteDatabase db = MainActivity.dbHelper.getWritableDatabase();
        SQLiteDatabase dbr = MainActivity.dbHelper.getReadableDatabase();
        // The database handles are taken before this check, but nothing is queried or sent without
        // a network.
        if (!isNetworkAvailable()) return;
        Cursor cursor = dbr.rawQuery("select * from todo where sent=0", null);
        if(cursor.getCount() > 0) {
            // движемся к первой записи
            cursor.moveToFirst();
            // определяем номера столбцов по имени
            while (!cursor.isAfterLast()) {

                Long id = cursor.getLong(cursor.getColumnIndex("id"));
                try {
                    JSONObject params = new JSONObject();
                    // A serv_id of 0 or -1 means the server has no copy yet, so the full row is
                    // POSTed. Any other value is PATCHed by that id.
                    if (cursor.getLong(cursor.getColumnIndex("serv_id")) == -1 ||
                            cursor.getLong(cursor.getColumnIndex("serv_id")) == 0

                            ) {   //new ( we need to insert )
                        params.put("title", cursor.getString(cursor.getColumnIndex("title"))); // title text,status text,curr_status text,caption1 text,caption2 text,
                        params.put("status", cursor.getString(cursor.getColumnIndex("status")));
                        params.put("curr_status", cursor.getString(cursor.getColumnIndex("curr_status")));
                        params.put("caption1", cursor.getString(cursor.getColumnIndex("caption1")));


                        params.put("caption2", cursor.getString(cursor.getColumnIndex("caption2"))); //val1 text,val2 text,description text,comment text,destination
                        params.put("val1", cursor.getString(cursor.getColumnIndex("val1")));
                        params.put("val2", cursor.getString(cursor.getColumnIndex("val2")));
                        params.put("description", cursor.getString(cursor.getColumnIndex("description")));

                        params.put("comment", cursor.getString(cursor.getColumnIndex("comment")));
                        params.put("destination", cursor.getString(cursor.getColumnIndex("destination"))); // orderref text,faction text, data text,
                        params.put("orderref", cursor.getString(cursor.getColumnIndex("orderref")));
                        // The local column faction is sent under the JSON key action.
                        params.put("action", cursor.getString(cursor.getColumnIndex("faction")));

                        params.put("data", cursor.getString(cursor.getColumnIndex("data")));
                        params.put("sender", cursor.getString(cursor.getColumnIndex("sender")));
                        params.put("chat_serv_id", cursor.getLong(cursor.getColumnIndex("chat_serv_id")));

                        params.put("done", cursor.getInt(cursor.getColumnIndex("done")));



                        String url = MainActivity.postgreURL + "/ui_todo";
                        ArrayList<Var> H =new ArrayList<Var>();

                        // H is empty, so no extra headers are added. A result above -1 is the
                        // server id parsed from the Location header.
                        Long newId = makeRequestPostgreInsert(url, params.toString(),H);
                        if (newId > -1) {
                            // обновляем sent
                            ContentValues cvu = new ContentValues();
                            cvu.put("sent", 1);
                            cvu.put("serv_id", newId);
                            db.update("todo", cvu, "id=" + String.valueOf(id), null);
                        }
                    } else { // update
                        // An update sends only curr_status, comment, done, data and chat_serv_id;
                        // the server's other columns are left as they are.
                        params.put("curr_status", cursor.getString(cursor.getColumnIndex("curr_status")));
                        params.put("comment", cursor.getString(cursor.getColumnIndex("comment")));

                        params.put("done", cursor.getInt(cursor.getColumnIndex("done")));
                        params.put("data", cursor.getString(cursor.getColumnIndex("data")));
                        params.put("chat_serv_id", cursor.getLong(cursor.getColumnIndex("chat_serv_id")));


                        // Example: serv_id 17 gives postgreURL + "/ui_todo?id=eq.17", which limits
                        // the PATCH to that record.
                        String url = MainActivity.postgreURL + "/ui_todo?id=eq."+cursor.getLong(cursor.getColumnIndex("serv_id"));
                        ArrayList<Var> H =new ArrayList<Var>();

                        Long newId = makeRequestPostgreUpdate(url, params.toString(),H);
                        if (newId > -1) {
                            // обновляем sent
                            ContentValues cvu = new ContentValues();
                            cvu.put("sent", 1);
                            db.update("todo", cvu, "id=" + String.valueOf(id), null);
                        }

                    }



                } catch (Exception e) {

                }

                // Runs even after a swallowed exception, so one failing row does not stop the rows
                // after it.
                cursor.moveToNext();
            }

        }

        cursor.close();
    }

    // for inserts ----------------------
    public static Long makeRequestPostgreInsert(final String c_url, final String jsonMessage, final ArrayList<Var> pv) {
        // Returns the server id of the created record taken from the Location header, or -1 on any
        // failure. I/O errors also set MainActivity.senderror.
        URL url;
        Long postData_res = -1L;

        try {
            url = new URL(c_url);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");
            // The Prefer header is sent as-is, and each pv element adds one more header from its
            // key and val.
            urlConnection.setRequestProperty("Prefer", "resolution=merge-duplicates");


            for (Var p : pv) {
                urlConnection.setRequestProperty(p.key, p.val);
            }


            urlConnection.setRequestMethod("POST");
            try {


            // Writing and closing the body must come before getResponseCode, which sends the
            // request and waits for the reply.
            OutputStream os = urlConnection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            writer.write(jsonMessage);
            writer.flush();
            writer.close();
            os.close();

            // Only codes 200 to 204 count as success. For example, 201 goes on to parse Location,
            // while 206, 3xx, 4xx and 5xx take the error branch and return -1.
            int responseCode = urlConnection.getResponseCode();
            if (responseCode > 204) {
                InputStream es = urlConnection.getErrorStream();
                // The error body is read and parsed, but nothing from it is kept, so the result
                // stays -1.
                String response = MainActivity.getStringFromInputStream(es);
                try {
                    JSONObject jroot = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (responseCode < 300) {
                try {
                    if (urlConnection.getHeaderField("Location") == null) return -1L;
                    // Example: Location "/ui_todo?id=eq.42&x=1" leaves "42&x=1", which is cut at &
                    // to "42" and parsed as 42. Without "id=eq.", indexOf gives -1 and the cut
                    // starts at index 5. A non-number there raises NumberFormatException, which is
                    // caught as IllegalArgumentException.
                    String res = urlConnection.getHeaderField("Location").substring(urlConnection.getHeaderField("Location").indexOf("id=eq.")+6);
                    if (res.indexOf("&")>0)  res = res.substring(0, res.indexOf("&"));
                    postData_res = Long.valueOf(res);
                } catch (IllegalArgumentException ie) {
                    MainActivity.senderror = true;
                    return -1L;
                }
                // The success body is read to its end and discarded.
                BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
                String output;
                while ((output = reader.readLine()) != null) {
                }
                reader.close();
            }
            } finally {
                // The finally block disconnects on every path, including the early returns inside
                // the try.
                urlConnection.disconnect();
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            MainActivity.senderror = true;
        } catch (IOException e) {
            e.printStackTrace();
            MainActivity.senderror = true;
        }

        return postData_res;
    }

    // for updates----------------------
    public static Long makeRequestPostgreUpdate(final String c_url, final String jsonMessage, final ArrayList<Var> pv) {
        // Same request flow as makeRequestPostgreInsert, but using PATCH. It returns 1 for codes
        // 200 to 204 and -1 otherwise, and I/O errors set MainActivity.senderror.
        URL url;
        Long postData_res = -1L;

        try {
            url = new URL(c_url);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setRequestProperty("Prefer", "resolution=merge-duplicates");

            // add another params

            for (Var p : pv) {
                urlConnection.setRequestProperty(p.key, p.val);
            }

            //end add

            urlConnection.setRequestMethod("PATCH");
            try {


            OutputStream os = urlConnection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            writer.write(jsonMessage);
            writer.flush();
            writer.close();
            os.close();

            int responseCode = urlConnection.getResponseCode();
            if (responseCode > 204) {
                InputStream es = urlConnection.getErrorStream();
                String response = MainActivity.getStringFromInputStream(es);
                try {
                    JSONObject jroot = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (responseCode < 300) {
                // 1 is a success flag, not an id; sendTodoToPostgre only checks that the result is
                // above -1.
                postData_res=1L;
            }
            } finally {
                urlConnection.disconnect();
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            MainActivity.senderror = true;
        } catch (IOException e) {
            e.printStackTrace();
            MainActivity.senderror = true;
        }

        return postData_res;
    }


    //-----------------------------------

    @Override
    public void onResume() {
        // Unlike the other reload paths, this one reads the table even when no server URL is set,
        // replacing any list loaded from XML.
        super.onResume();
        getTasksSQL(showdone);

        initializeAdapter();

    }

    /**
     * Called on every reload, including each two-second tick. It builds a fresh adapter and saves
     * and restores the layout manager state around setAdapter, so the scroll position survives the
     * rebind. It ends by calling ShowBages.Show with the stored context.
     */
    private void initializeAdapter() {

        //Save list state

        int currentFirstVisPos = llm.findFirstVisibleItemPosition();
        View v = rv.getChildAt(0);
        int offsetVal = (rv == null || rv.getChildCount() == 0) ? 0 : rv.getChildAt(0).getTop();
        int paddingTopVal = (rv == null) ? 0 : rv.getPaddingTop();

        Bundle bundle = new Bundle();

        // Storing our RecyclerView layout's state to bundle
        Parcelable listState = rv.getLayoutManager().onSaveInstanceState();
        bundle.putParcelable("KEY_RECYCLER_STATE", listState);


        // The adapter also receives this fragment, alongside the current tasks list.
        RVAdapterToDo adapter = new RVAdapterToDo(tasks, this);
        rv.setAdapter(adapter);


        Parcelable listState2 = bundle.getParcelable("KEY_RECYCLER_STATE");

        // Restoring adapter state...
        rv.getLayoutManager().onRestoreInstanceState(listState2);
        // Runs after every rebind with the static context stored in onViewCreated.
        ShowBages.Show(mContext);

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are present only when the fragment was built through newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        if (savedInstanceState != null) {
            listState = savedInstanceState.getParcelable("ListState");
        }
        }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        if (savedInstanceState != null) {
            listState = savedInstanceState.getParcelable("ListState");
        }
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_to_do, container, false);
    }

    // TODO: Rename method, update argument and hook method into UI event
    public void onButtonPressed(Uri uri) {
        // Forwards the uri only when a listener is set.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }


    @Override
    public void onPause() {

        super.onPause();

    }

    /**
     * Callback a host can implement to receive a Uri from onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        // TODO: Update argument type and name
        void onFragmentInteraction(Uri uri);
    }
}
