package ru.brinefen.simple_ui;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.StrictMode;
import android.util.Base64;
import android.util.Base64OutputStream;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.chaquo.python.PyObject;
import com.chaquo.python.Python;
import com.chaquo.python.android.AndroidPlatform;

import io.paperdb.Paper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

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

public class TimeService extends Service {
    /**
     * Tick period in milliseconds, from MainActivity.timer read as seconds: a timer of 30 gives
     * 30000 ms. It is set once when the class loads and again in onCreate.
     */
    public static long NOTIFY_INTERVAL = (MainActivity.timer) * 1000;

    /**
     * The handler is created with the service instance, which Android builds on the main thread,
     * so work posted to it from the Timer thread runs on the main thread.
     */
    private Handler mHandler = new Handler();
    // timer handling
    private Timer mTimer = null;

    // times are in millisecond


    public IBinder onBind(Intent arg0) {
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }

    /**
     * Sets up the timer when the service is created. If the interval works out to zero or less, no
     * task is scheduled and the service stays idle until it is destroyed.
     */
    public void onCreate() {

        if (mTimer != null) {
            mTimer.cancel();
        } else {
            // recreate new
            mTimer = new Timer();
        }

        // The interval is read again here so that a value of MainActivity.timer changed since the
        // class loaded is used for this service instance.
        NOTIFY_INTERVAL = (MainActivity.timer) * 1000;
        // A zero or negative period would make scheduleAtFixedRate throw, so scheduling only
        // happens for a positive interval.
        if (NOTIFY_INTERVAL > 0) {
            // schedule task
            mTimer.scheduleAtFixedRate(new TimeDisplayTimerTask(), 0, NOTIFY_INTERVAL);
        }

    }

    @Override
    public void onDestroy() {
        // Cancelling stops the timer thread and drops queued ticks, and setting the field to null
        // lets a later onCreate take the branch that builds a new Timer.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // The superclass call comes after the timer is stopped, so no tick starts while the
        // service is being torn down.
        super.onDestroy();
    }

    /**
     * One tick of the service, run on the Timer thread: it fires at once, then every
     * NOTIFY_INTERVAL ms at a fixed rate. Late ticks are caught up rather than skipped.
     */
    class TimeDisplayTimerTask extends TimerTask {

        public void run() {

            // A "_noEvents" key in either the global map or the process map suppresses the whole
            // tick: no script, broadcast, task download or badge refresh happens.
            if (!(MainActivity.GlobalhashMap.containsKey("_noEvents")) && !(ProcessActivity.hashMap.containsKey("_noEvents"))) {

                // The work is handed to the main-thread handler because AsyncTask.execute and the
                // UI calls below expect the main thread. The network part is moved off it again
                // below.
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {

                        // An empty script skips the task. PyTask still relies on RunPyScript,
                        // which ignores scripts of four characters or fewer.
                        if (MainActivity.PyTimerScript.length() > 0) {

                            new PyTask().execute();
                        }

                        // LocalBroadcastManager delivers only to receivers registered in this
                        // process under the action "RunTimer". The "message" extra is always the
                        // literal "data".
                        Intent intent = new Intent("RunTimer");
                        intent.putExtra("message", "data");
                        LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);

                        // Fetching tasks does blocking HTTP and SQLite work, so it runs on a fresh
                        // thread instead of the main thread this runnable runs on. A new thread is
                        // started on every tick.
                        if (MainActivity.postgreURL.length() > 0) {
                            new Thread() {
                                public void run() {
                                    try {
                                        // getTasksToSQL checks connectivity itself and returns
                                        // early when there is no active network.
                                        getTasksToSQL();

                                    } catch (ParserConfigurationException e) {
                                        e.printStackTrace();
                                        // Only ParserConfigurationException is declared by
                                        // getTasksToSQL. A runtime exception on this thread is not
                                        // caught here.
                                        Global.logger.logMessage("getTasksToSQL on main schedule","timer service","",e.getMessage());
                                    }
                                }
                            }.start();
                        }

                        // Badges are refreshed on the main thread right after the async work is
                        // started, so they can show data from before this tick's script and
                        // download finish.
                        ShowBages.Show(MainActivity.globalcontext);

                    }

                });

            }
        }

        /**
         * Builds the current local time as text in the bracketed pattern year/month/day -
         * hour:minute:second. A new formatter is made on every call.
         */
        private String getDateTime() {
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "[yyyy/MM/dd - HH:mm:ss]");
            Date date = new Date();
            return dateFormat.format(date);

        }

    }

    /**
     * Runs the timer script in the background and finishes on the main thread. Before the script,
     * keys starting with "_" go from the global map into the process map. After it, they go back.
     */
    class PyTask extends AsyncTask<Void, Integer, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Copies global "_" keys into the process map so the script sees them. An empty
                // key makes substring(0, 1) throw StringIndexOutOfBoundsException, which the
                // RuntimeException catch below handles, and the script is then skipped.
                for (String key : MainActivity.GlobalhashMap.keySet()) {

                    if ((key.substring(0, 1).equals("_"))) {
                        ProcessActivity.hashMap.put(key, MainActivity.GlobalhashMap.get(key));
                    }
                }

                // RunPyScript runs synchronously on this background thread and replaces
                // ProcessActivity.hashMap with the map the script returns.
                RunPyScript(MainActivity.PyTimerScript);

            } catch (RuntimeException el) {
                el.printStackTrace();
                Global.logger.logMessage("Python on main schedule","timer service","",el.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            try {

                // Back on the main thread, "_" keys from the process map, as the script left it,
                // are copied into the global map.
                for (String key : ProcessActivity.hashMap.keySet()) {

                    if ((key.substring(0, 1).equals("_"))) {
                        MainActivity.GlobalhashMap.put(key, ProcessActivity.hashMap.get(key));
                    }

                }
                // The same four-character threshold RunPyScript uses, so post-processing only runs
                // when a script could have run.
                if (MainActivity.PyTimerScript.length() > 4) {
                    // The third argument is passed as null. This call runs on the main thread,
                    // after the copy above.
                    new CommonFunctions().perform_after_common_no_ui(MainActivity.globalcontext, ProcessActivity.hashMap, null);
                }
            } catch (Exception e) {
                // Catches anything from the copy or post-processing, including the empty-key case,
                // so the tick's callback never throws on the main thread.
                Global.logger.logMessage("Python","Timer","",e.getMessage());
                e.printStackTrace();
            }
        }

    }

    /**
     * Calls the Python function named by PyDef through "callfunc" in the "handlers" module,
     * synchronously on the caller's thread. The call gets the process map and a JSON list of
     * stored pictures, and the returned map becomes the new process map. It does nothing when
     * either map has "_noEvents".
     */
    public static void RunPyDef(String PyDef) {
        if (!(MainActivity.GlobalhashMap.containsKey("_noEvents")) && !(ProcessActivity.hashMap.containsKey("_noEvents"))) {

            // Python.start must run once per process before Python.getInstance, so the runtime is
            // started lazily on the first call from any helper.
            if (!Python.isStarted()) {
                Python.start(new AndroidPlatform(MainActivity.globalcontext));
            }
            try {
                Python py = Python.getInstance();
                PyObject pyf = py.getModule("handlers");
                // The Paper book "_pictures" stores, under key "photo", a map of picture id to
                // file path. A missing entry reads as null.
                Object pictures = Paper.book("_pictures").read("photo");


                JSONArray jsonArray = new JSONArray();

                // With no stored pictures, the array stays empty and the script receives the
                // string "[]".
                if (pictures == null) {
                    pictures = new HashMap<String, String>();

                } else {
                    Map<String, String> r = (Map<String,String>) pictures;

                    // Each entry becomes an object such as {"id":"p1","path":"/x.jpg"}. The array
                    // is sent to Python as one JSON string.
                    for (String s : r.keySet()) {

                        JSONObject jsonObject = new JSONObject();

                        // If a put fails, the object is still added to the array with whatever
                        // fields were set.
                        try {
                            jsonObject.put("id", s);
                            jsonObject.put("path", r.get(s));
                        } catch (JSONException exx) {
                            exx.printStackTrace();
                        }

                        jsonArray.put(jsonObject);
                    }

                }


                JSONObject datahashMap = new JSONObject();

                Iterator it = ProcessActivity.hashMap.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry pair = (Map.Entry) it.next();
                    String key = (String) pair.getKey();
                    String value = (String) pair.getValue();

                    try {
                        datahashMap.put(key, value);
                    } catch (JSONException exx) {
                        Global.logger.logMessage("hashmap saving", "Process activity", "", exx.getMessage());
                        exx.printStackTrace();
                    }

                }


                // The Python result is converted with toJava to the runtime class of the current
                // map, and the shared field is reassigned. If the call throws, the field keeps its
                // old map.
                ProcessActivity.hashMap = pyf.callAttr("callfunc", PyDef, ProcessActivity.hashMap, jsonArray.toString()).toJava(ProcessActivity.hashMap.getClass());

                // Keys starting with "_" are published to the global map so they survive later
                // script runs. Other keys stay only in the process map.
                for (String key : ProcessActivity.hashMap.keySet()) {

                    if ((key.substring(0, 1).equals("_"))) {
                        MainActivity.GlobalhashMap.put(key, ProcessActivity.hashMap.get(key));
                    }
                }

                // Post-processing runs only after a successful call and copy. The third argument
                // is passed as null.
                new CommonFunctions().perform_after_common_no_ui(MainActivity.globalcontext,ProcessActivity.hashMap,null);

            } catch (Exception el) {
                // Any failure, including an exception raised inside the Python code, is logged and
                // swallowed, so callers never see it.
                Global.logger.logMessage("Run python code handlers.py : RunPyScript on main schedule","timer service","",el.getMessage());
                String pyErrorMessage = el.toString();

            }


        }
    }

    /**
     * Decodes a base64 Python script and runs it through function "runscript" in the "runscript"
     * module, passing the process map and the stored pictures. The returned map becomes the
     * process map. It runs on the caller's thread and does nothing under "_noEvents".
     */
    public static void RunPyScript(String PyScript) {
        if (!(MainActivity.GlobalhashMap.containsKey("_noEvents")) && !(ProcessActivity.hashMap.containsKey("_noEvents"))) {

            // A string of four characters or fewer is ignored. Four base64 characters decode to at
            // most three bytes.
            if (PyScript.length() > 4) {
                if (!Python.isStarted()) {
                    Python.start(new AndroidPlatform(MainActivity.globalcontext));
                }

                Python py = Python.getInstance();
                PyObject pyf = py.getModule("runscript");


                // Base64.decode throws IllegalArgumentException for malformed input. It is outside
                // the try blocks below, so it reaches the caller; PyTask catches it as a
                // RuntimeException.
                byte[] data = Base64.decode(PyScript, Base64.DEFAULT);

                try {
                    // On a decoding failure the script is set to empty, and the length check below
                    // then skips the run.
                    PyScript = new String(data, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    Global.logger.logMessage("Getting python code from base 64: RunPyScript on main schedule","timer service","",e.getMessage());
                    e.printStackTrace();
                    PyScript = "";
                }

                if (PyScript.length() > 0) {
                    try {

                        // A leading character with code 65279 is dropped before the text goes to
                        // Python.
                        if ((PyScript.substring(0, 1).toCharArray()[0] == 65279)) {
                            PyScript = PyScript.substring(1);
                        }

                        // The pictures list is built the same way as in RunPyDef: one
                        // {"id","path"} object per entry of the "_pictures"/"photo" map, and "[]"
                        // when nothing is stored.
                        JSONArray jsonArray = new JSONArray();
                        Object pictures = Paper.book("_pictures").read("photo");

                        if (pictures == null) {
                            pictures = new HashMap<String, String>();

                        } else {
                            Map<String, String> r = (Map<String,String>) pictures;
                            for (String s : r.keySet()) {
                                JSONObject jsonObject = new JSONObject();

                                try {
                                    jsonObject.put("id", s);
                                    jsonObject.put("path", r.get(s));
                                } catch (JSONException exx) {
                                    exx.printStackTrace();
                                }

                                jsonArray.put(jsonObject);
                            }

                        }

                        // The script text, the current process map and the pictures JSON are
                        // passed to runscript. The result is converted back to the map's current
                        // class and replaces the shared field.
                        ProcessActivity.hashMap = pyf.callAttr("runscript", PyScript, ProcessActivity.hashMap, jsonArray.toString()).toJava(ProcessActivity.hashMap.getClass());


                        // Only "_" keys are copied to the global map. An empty key throws here and
                        // is caught below, which skips post-processing.
                        for (String key : ProcessActivity.hashMap.keySet()) {
                            if ((key.substring(0, 1).equals("_"))) {
                                MainActivity.GlobalhashMap.put(key, ProcessActivity.hashMap.get(key));
                            }
                        }
                        // Post-processing happens only when the script and the copy both succeed.
                        new CommonFunctions().perform_after_common_no_ui(MainActivity.globalcontext, ProcessActivity.hashMap, null);
                    } catch (Exception el) {
                        // Script errors are logged and swallowed. The process map keeps its value
                        // from before the call if conversion never completed.
                        Global.logger.logMessage("Run python code from base 64: RunPyScript on main schedule","timer service","",el.getMessage());

                        String pyErrorMessage = el.toString();


                    }
                }
            }
        }
    }

    /**
     * Like RunPyScript, but it uses module "runscript_reply", passes the answer string as the
     * third argument instead of a pictures list, and skips post-processing. It does not check
     * "_noEvents", so it runs even when timer events are suppressed.
     */
    public static void RunPyScriptReply(String PyScript, String answer) {
            if (PyScript.length() > 4) {
                if (!Python.isStarted()) {
                    Python.start(new AndroidPlatform(MainActivity.globalcontext));
                }

                Python py = Python.getInstance();
                PyObject pyf = py.getModule("runscript_reply");


                // Malformed base64 throws IllegalArgumentException out of this method, because the
                // decode is outside the try blocks.
                byte[] data = Base64.decode(PyScript, Base64.DEFAULT);

                try {
                    PyScript = new String(data, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    Global.logger.logMessage("Getting python code from base 64: RunPyScript on main schedule","timer service","",e.getMessage());
                    e.printStackTrace();
                    PyScript = "";
                }

                if (PyScript.length() > 0) {
                    try {

                        // A leading character with code 65279 is stripped, the same as in
                        // RunPyScript.
                        if ((PyScript.substring(0, 1).toCharArray()[0] == 65279)) {
                            PyScript = PyScript.substring(1);
                        }


                        // The reply script's returned map replaces ProcessActivity.hashMap, and
                        // its "_" keys are then copied to the global map.
                        ProcessActivity.hashMap = pyf.callAttr("runscript", PyScript, ProcessActivity.hashMap, answer).toJava(ProcessActivity.hashMap.getClass());

                        for (String key : ProcessActivity.hashMap.keySet()) {
                            if ((key.substring(0, 1).equals("_"))) {
                                MainActivity.GlobalhashMap.put(key, ProcessActivity.hashMap.get(key));
                            }
                        }

                    } catch (Exception el) {
                        // Errors from the script or the key copy are logged and not rethrown.
                        Global.logger.logMessage("Run python code from base 64: RunPyScriptReply on main schedule","timer service","",el.getMessage());
                        String pyErrorMessage = el.toString();
                    }
                }
            }
        }

    long todo_byId(Integer p_serv_id) {
        long result = -1;
        String id = String.valueOf(p_serv_id);
        SQLiteDatabase db = MainActivity.dbHelper.getReadableDatabase();
        // Appending "," and splitting builds the one-element argument array: 42 becomes "42,",
        // which split turns into ["42"] because trailing empty strings are dropped.
        Cursor c = db.rawQuery("select * from todo where serv_id=?", (id + ",").split(","));
        // A count above zero means moveToFirst lands on a row, so the isAfterLast branch only
        // guards that case.
        if (c.getCount() > 0) {
            c.moveToFirst();
            if (!c.isAfterLast()) {
                result = c.getLong(c.getColumnIndex("id"));
            } else {
                result = -1;
            }
        }
        // The cursor is closed before returning. The database itself is left open for the shared
        // helper.
        c.close();

        return result;
    }

    public void getTasksToSQL() throws ParserConfigurationException {

        if (!isNetworkAvailable()) {
            return;
        }

        if (MainActivity.postgreURL.length() > 0) {
            SQLiteDatabase db = MainActivity.dbHelper.getWritableDatabase();
            URL url = null;
            HttpURLConnection connection = null;
            String result = null;
            // Allowing every StrictMode check on the current thread keeps the blocking network
            // calls below from being flagged, even if this runs on the main thread.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            try {
                // The user and device ids are joined into the query string as they are, without
                // URL encoding.
                url = new URL(MainActivity.postgreURL +"/rpc/get_todo?user_id="+MainActivity.CloudOwner+"&dev_id="+MainActivity.device_id);
            } catch (MalformedURLException el) {
                Global.logger.logMessage("Get task to SQL on main schedule","timer service","",el.getMessage());
                el.printStackTrace();
                return;
            }

            // Each later stage runs only while no earlier stage has set error. This flag and a
            // null result are the only ways the method records a failure.
            Boolean error = false;
            try {
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestProperty("Accept", "application/json");
            } catch (IOException el) {
                Global.logger.logMessage("Get task to SQL on main schedule","timer service","",el.getMessage());
                error = true;
                el.printStackTrace();
            }

            if (!error) {
                try {
                    connection.setRequestMethod("GET");
                } catch (ProtocolException el) {
                    error = true;
                    Global.logger.logMessage("Get task to SQL on main schedule","timer service","",el.getMessage());
                    el.printStackTrace();
                }
            }

            if (!error) {
                try {
                    // getInputStream throws IOException for HTTP error statuses, and those set
                    // error. ConnectException is an IOException subtype but has its own clause,
                    // which leaves error false; result then stays null, so parsing is still
                    // skipped.
                    result = MainActivity.getStringFromInputStream(connection.getInputStream());
                } catch (RuntimeException el) {
                    result = null;
                    Global.logger.logMessage("Get task to SQL on main schedule","timer service","",el.getMessage());
                    el.printStackTrace();
                } catch (ConnectException el) {
                    el.printStackTrace();
                    Global.logger.logMessage("Get task to SQL on main schedule","timer service","",el.getMessage());
                } catch (IOException el) {
                    error = true;
                    Global.logger.logMessage("Get task to SQL on main schedule","timer service","",el.getMessage());
                    el.printStackTrace();
                }

            }

            // Parsing needs both no error and a body. A null result from the ConnectException path
            // ends the method here.
            if (!error && result != null) {

                try {

                    // The body must be a JSON array of task objects. Any other shape throws
                    // JSONException, which is logged below.
                    JSONArray jsonArray = new JSONArray(result);
                    if (jsonArray.length() > 0) { // There is results

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject row = null;
                            row = (JSONObject) jsonArray.get(i);
                            // String.valueOf turns a JSON null into the text "null". A missing key
                            // throws JSONException, which ends the loop and leaves later rows
                            // unprocessed.
                            String cv1 = String.valueOf(row.get("title"));
                            String cv2 = String.valueOf(row.get("caption1"));
                            String cv3 = String.valueOf(row.get("caption2"));
                            String cv4 = String.valueOf(row.get("val1"));
                            String cv5 = String.valueOf(row.get("val2"));
                            String cv6 = String.valueOf(row.get("description"));
                            String cv7 = String.valueOf(row.get("orderref"));
                            String cv8 = String.valueOf(row.get("faction"));
                            String cv9 = String.valueOf(row.get("status"));
                            String cv10 = String.valueOf(row.get("curr_status"));
                            String cv11 = String.valueOf(row.get("destination"));
                            String cv12 = String.valueOf(row.get("data"));
                            String cv13 = String.valueOf(row.get("sender"));
                            // done and id must arrive as JSON integers within int range. Any other
                            // type makes the cast throw ClassCastException, which this method does
                            // not catch.
                            int cv14 = (int) row.get("done");
                            // Rows that come from the server are stored as already sent, so they
                            // are not treated as local changes waiting to go out.
                            int cv15 = 1;
                            Integer cv16 = (int) row.get("id");

                            ContentValues cv = new ContentValues();
                            cv.put("title", cv1);
                            cv.put("caption1", cv2);
                            cv.put("caption2", cv3);
                            cv.put("val1", cv4);
                            cv.put("val2", cv5);
                            cv.put("description", cv6);
                            cv.put("orderref", cv7);
                            cv.put("faction", cv8);
                            cv.put("status", cv9);
                            cv.put("curr_status", cv10);
                            cv.put("destination", cv11);
                            cv.put("data", cv12);
                            cv.put("sender", cv13);
                            cv.put("done", cv14);
                            cv.put("sent", cv15);
                            cv.put("serv_id", cv16);

                            // An existing row with the same serv_id is updated in place. Otherwise
                            // a new row is inserted, so a task is never duplicated locally across
                            // ticks.
                            long f_id = todo_byId(cv16);

                            if (f_id == -1) {
                                db.insert("todo", "", cv);
                            } else {
                                // The update is keyed on the local id found above, not on serv_id.
                                db.update("todo", cv, "id=" + String.valueOf(f_id), null);
                            }

                            // Every task received is reported to ui_todo_uploads, whether it was
                            // inserted or updated, so the same task is reported again on each tick
                            // it is returned.
                            insert_uploads_todo(cv16);

                        }
                    }
                } catch (JSONException el) {
                    Global.logger.logMessage("Get task to SQL on main schedule","timer service","",el.getMessage());
                    el.printStackTrace();
                }


            }
        }
    }

    /**
     * Posts one saved task to the main backend's pending_task endpoint and, only when the response
     * body is exactly "OK", marks the savedtasks row with that id as sent.
     */
    private void sendTask(String params, String process_id, int id) {
        String line = null;
        if (isNetworkAvailable()) {

            JSONObject json_data = new JSONObject();
            try {
                json_data.put("client", MainActivity.Code);
                json_data.put("process", process_id);
                // params must be JSON object text. If parsing fails, the error is logged and the
                // request still goes out without the "hashmap" field.
                json_data.put("hashmap", new JSONObject(params));
            } catch (Exception el) {
                Global.logger.logMessage("Send task on main schedule","timer service","",el.getMessage());
            }

            // Passing false means Basic authentication with UserUrl and PassUrl, unless the
            // current UI configuration supplies its own header value.
            line = makeRequest(MainActivity.URL + "/pending_task/", json_data.toString(), false);

            // Writing the comparison as "OK".equals(line) treats a null from a failed request as
            // not sent, so the row stays unsent for a later attempt.
            if ("OK".equals(line)) {
                SQLiteDatabase db = MainActivity.dbHelper.getWritableDatabase();

                String errorText = String.valueOf(id);

                try {
                    String where = "id=" + String.valueOf(id);
                    ContentValues cv = new ContentValues();
                    cv.put("sent", "1");
                    db.update("savedtasks", cv, where, null);
                } catch (android.database.SQLException el) {
                    Global.logger.logMessage("Get task to SQL:write to SQL","timer service","",el.getMessage());
                }
            }

        }

    }

    /**
     * Posts a JSON body to the postgreURL backend and returns the numeric id taken from the
     * Location header of the response, or null. Any I/O failure also sets MainActivity.senderror.
     * The response body is read but not used.
     */
    public static Integer makeRequestPostgre(String urlString, String post) {

        URL url;
        Integer result = null;
        try {
            url = new URL(urlString);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoOutput(true);
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");
            // This Prefer header value is sent on every call, along with the JSON content and
            // accept types.
            urlConnection.setRequestProperty("Prefer", "resolution=merge-duplicates");
            urlConnection.setRequestMethod("POST");

            // The request is opened before the body is written. Writing then sends the POST.
            urlConnection.connect();

            OutputStream out = urlConnection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
            writer.write(post);
            writer.close();
            out.close();
            // Reading the input stream waits for the response. Statuses of 400 and above make it
            // throw IOException, which the catch below turns into a null return with senderror
            // set.
            BufferedReader rd = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
            String line;
            while ((line = rd.readLine()) != null) {

            }
            rd.close();

            if (urlConnection.getResponseCode() < 300) {
                try {
                    if (urlConnection.getHeaderField("Location") != null) {
                        String location = urlConnection.getHeaderField("Location");
                        // The id is the text after "id=eq." and before the next "&". For
                        // "/documents?id=eq.57&x=1" the substring after the marker is "57&x=1",
                        // and the cut below leaves "57", returned as 57. Without the marker,
                        // indexOf gives -1, so the text is taken from index 5.
                        location = location.substring(location.indexOf("id=eq.") + 6);

                        // The "&" cut only applies when "&" comes after at least one character.
                        if (location.indexOf("&") > 0) {
                            location = location.substring(0, location.indexOf("&"));
                        }
                        // Non-numeric id text makes Integer.valueOf throw NumberFormatException, a
                        // subtype of IllegalArgumentException, so the method returns null.
                        result = Integer.valueOf(location);
                    } else {
                        return null;
                    }
                } catch (IllegalArgumentException ei) {
                    return null;
                }
            } else {
                return null;
            }


            urlConnection.disconnect();

            return result;

        } catch (java.io.UnsupportedEncodingException e) {
            Global.logger.logMessage("Make request to backend on main schedule","timer service","",e.getMessage());
            e.printStackTrace();
            // senderror is set on every I/O failure in the request helpers, and is left set after
            // later successes.
            MainActivity.senderror = true;
        } catch (IOException e) {
            e.printStackTrace();
            Global.logger.logMessage("Make request to backend on main schedule","timer service","",e.getMessage());
            MainActivity.senderror = true;
        }
        return result;
    }

    /**
     * Same request as makeRequestPostgre, but the id text from the Location header is returned as
     * a string without being checked as a number. A missing header is logged before null is
     * returned.
     */
    public static String makeRequestPostgreS(String urlString, String post) {

        URL url;
        String result = null;
        try {
            url = new URL(urlString);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoOutput(true);
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setRequestProperty("Prefer", "resolution=merge-duplicates");
            urlConnection.setRequestMethod("POST");

            urlConnection.connect();

            OutputStream out = urlConnection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
            writer.write(post);
            writer.close();
            out.close();
            BufferedReader rd = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
            String line;
            while ((line = rd.readLine()) != null) {

            }
            rd.close();

            if (urlConnection.getResponseCode() < 300) {
                try {
                    if (urlConnection.getHeaderField("Location") != null) {
                        String location = urlConnection.getHeaderField("Location");
                        location = location.substring(location.indexOf("id=eq.") + 6);

                        if (location.indexOf("&") > 0) {
                            location = location.substring(0, location.indexOf("&"));
                        }
                        // No numeric check is done here, so any text after the "id=eq." marker is
                        // returned as the id.
                        result = location;
                    } else {
                        Global.logger.logMessage("Make request to backend on main schedule","timer service","","HTTP ERRROR");
                        return null;
                    }
                } catch (IllegalArgumentException ei) {

                    Global.logger.logMessage("Make request to backend on main schedule","timer service","",ei.getMessage());
                    return null;
                }
            } else {
                return null;
            }


            urlConnection.disconnect();

            return result;

        } catch (java.io.UnsupportedEncodingException e) {
            Global.logger.logMessage("Make request to backend on main schedule","timer service","",e.getMessage());
            e.printStackTrace();
            MainActivity.senderror = true;
        } catch (IOException e) {
            e.printStackTrace();
            Global.logger.logMessage("Make request to backend on main schedule","timer service","",e.getMessage());
            MainActivity.senderror = true;

        }
        return result;
    }

    /**
     * Posts a JSON body to the main backend and returns the response body, or null on any I/O
     * failure, with senderror set. The Authorization header is chosen by the rules below.
     */
    public static String makeRequest(String urlString, String post, boolean sec) {
        URL url;

        try {
            url = new URL(urlString);
            HttpURLConnection urlConnection = (HttpURLConnection) url
                    .openConnection();
            urlConnection.setDoOutput(true);
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setRequestMethod("POST");
            // noCred becomes true only when the current UI configuration exists and has a
            // non-empty url.
            Boolean noCred = false;
            if (MainActivity.currentConfigurationUI != null) {
                if (MainActivity.currentConfigurationUI.url != null) {
                    if (MainActivity.currentConfigurationUI.url.length() > 0) {
                        noCred = true;
                    }
                }
            }

            // The header comes from one of three sources. With a configured UI url, url_string is
            // used as the header value as it is. When sec is true and split_mode is on, the header
            // is Basic built from UserUrl_L:PassUrl_L. In every other case it is Basic built from
            // UserUrl:PassUrl. NO_WRAP keeps a line break out of the header value.
            urlConnection.setRequestProperty("Authorization", noCred ? MainActivity.currentConfigurationUI.url_string : sec ? (MainActivity.split_mode ? "Basic " + new String(Base64.encode((MainActivity.UserUrl_L + ":" + MainActivity.PassUrl_L).getBytes(), Base64.NO_WRAP)) : "Basic " + new String(Base64.encode((MainActivity.UserUrl + ":" + MainActivity.PassUrl).getBytes(), Base64.NO_WRAP)))
                                    : "Basic " + new String(Base64.encode((MainActivity.UserUrl + ":" + MainActivity.PassUrl).getBytes(), Base64.NO_WRAP))
            );

            // StrictMode checks are relaxed on the calling thread because this blocking request
            // can be made from any thread.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            urlConnection.connect();

            OutputStream out = urlConnection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
            writer.write(post);
            writer.close();
            out.close();

            BufferedReader rd = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
            String line;
            StringBuilder sb = new StringBuilder();

            // readLine drops line endings, so a body of several lines comes back joined into one
            // string.
            while ((line = rd.readLine()) != null) {
                sb.append(line);
            }
            rd.close();
            return sb.toString();

        } catch (java.io.UnsupportedEncodingException e) {
            e.printStackTrace();
            Global.logger.logMessage("Make request on main schedule","timer service","",e.getMessage());
            MainActivity.senderror = true;
        } catch (IOException e) {
            e.printStackTrace();
            Global.logger.logMessage("Make request on main schedule","timer service","",e.getMessage());
            MainActivity.senderror = true;
        }
        return null;
    }

    /**
     * Reports whether the device has an active, connected network. It returns false when the
     * system reports no active network.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Downloads documents into the local documents table: first from postgreURL when one is
     * configured, then, unless offline mode is on, as XML from the main backend. Everything runs
     * on the caller's thread.
     */
    public static void  RunDownload()
    {
        if (MainActivity.postgreURL.length() > 0) {
            RunDownloadPostgre();
        }

        // The offline check comes after the postgreURL download, so offline mode only skips the
        // main-backend download.
        if (MainActivity.offline) {
            return;
        }

        URL url = null;
        HttpURLConnection connection = null;

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        try {
            url = new URL(MainActivity.URL + "/documents_download?code=" + MainActivity.Code);
        } catch (MalformedURLException el) {
            Global.logger.logMessage("Download on main schedule","timer service","",el.getMessage());
            el.printStackTrace();
            return;
        }

        Boolean error = false;
        try {
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestProperty("Accept", "xml");
            String encoded;
            // Credentials are sent as HTTP Basic, with UserUrl and PassUrl joined by ":" and
            // encoded with NO_WRAP.
            byte[] data = (MainActivity.UserUrl + ":" + MainActivity.PassUrl).getBytes();
            encoded = Base64.encodeToString(data, Base64.NO_WRAP);
            connection.setRequestProperty("Authorization", "Basic " + new String(encoded));
            // Connect and read timeouts of 5000 ms each keep a dead server from blocking the
            // caller.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
        } catch (IOException el) {
            Global.logger.logMessage("Download on main schedule","timer service","",el.getMessage());
            error = true;
            el.printStackTrace();
        }

        if (!error) {
            try {
                connection.setRequestMethod("GET");
            } catch (ProtocolException el) {
                error = true;
                Global.logger.logMessage("Download on main schedule","timer service","",el.getMessage());
                el.printStackTrace();
            }
        }

        InputStream result = null;

        if (!error) {
            try {
                // Opening the stream sends the GET. A status of 400 or above throws IOException
                // here, and parsing is skipped.
                result = connection.getInputStream();
            } catch (IOException el) {
                error = true;
                Global.logger.logMessage("Download on main schedule","timer service","",el.getMessage());
                el.printStackTrace();
            }
        }

        if (!error) {
            // The parser is namespace-aware and leaves entity references unexpanded.
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            dbFactory.setNamespaceAware(true);
            dbFactory.setExpandEntityReferences(false);
            DocumentBuilder dBuilder = null;
            try {
                dBuilder = dbFactory.newDocumentBuilder();
            } catch (ParserConfigurationException el) {
                Global.logger.logMessage("Download on main schedule","timer service","",el.getMessage());
                el.printStackTrace();
            }
            Document doc = null;
            try {
                doc = dBuilder.parse(result);
                doc.getDocumentElement().normalize();

                System.out.println("Root element :" + doc.getDocumentElement().getNodeName());
                // Every element named "Doc" becomes one local document row, built from its
                // attributes. getAttribute returns "" for an attribute that is absent.
                NodeList nList = doc.getElementsByTagName("Doc");

                System.out.println("----------------------------");

                for (int temp = 0; temp < nList.getLength(); temp++) {
                    Node nNode = nList.item(temp);

                    System.out.println("\nCurrent Element :" + nNode.getNodeName());

                    if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                        String field1 = "";
                        String field2 = "";
                        String field3 = "";
                        String field4 = "";
                        String field5 = "";
                        String field1Caption = "";
                        String field2Caption = "";
                        String field3Caption = "";
                        String field4Caption = "";
                        String field5Caption = "";
                        String doc_str_=null;

                        field1 = ((Element) nNode).getAttribute("field1");
                        field2 = ((Element) nNode).getAttribute("field2");
                        field3 = ((Element) nNode).getAttribute("field3");
                        field4 = ((Element) nNode).getAttribute("field4");
                        field5 = ((Element) nNode).getAttribute("field5");
                        field1Caption = ((Element) nNode).getAttribute("field1caption");
                        field2Caption = ((Element) nNode).getAttribute("field2caption");
                        field3Caption = ((Element) nNode).getAttribute("field3caption");
                        field4Caption = ((Element) nNode).getAttribute("field4caption");
                        field5Caption = ((Element) nNode).getAttribute("field5caption");

                        // The writable database is fetched for each Doc element, inside the loop.
                        SQLiteDatabase db = MainActivity.dbHelper.getWritableDatabase();

                        try {

                            JSONArray photo_array = new JSONArray();
                            JSONArray file_array = new JSONArray();

                            try {
                                // The "doc" attribute holds JSON. Its photo and file lists carry
                                // base64 content, which is written to files here; the stored JSON
                                // keeps only the paths.
                                JSONObject json_doc = new JSONObject(((Element) nNode).getAttribute("doc") );
                                if (json_doc.has("photo")) {
                                    JSONArray jsonPhoto = json_doc.getJSONArray("photo");
                                    for (int i = 0; i < jsonPhoto.length(); i++) {
                                        JSONObject json_photo = jsonPhoto.getJSONObject(i);
                                        // isNull is true for a missing key and for JSON null. In
                                        // both cases a new path is made for the photo.
                                        String path = json_photo.isNull("absolutefile") ? null : String.valueOf(json_photo.get("absolutefile"));
                                        String timestamp = String.valueOf(json_photo.get("timestamp"));
                                        if (path == null) {
                                            // A random UUID file name under external "Pictures"
                                            // keeps downloaded photos from overwriting each other.
                                            // mkdir creates only the last folder and its result is
                                            // not checked.
                                            String name = UUID.randomUUID().toString() + ".jpg";
                                            File storageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pictures/");
                                            storageDir.mkdir();
                                            File pictures = new File(storageDir.toString(), name);
                                            path = pictures.getAbsolutePath();
                                        }

                                        BitmapFactory.Options opt = new BitmapFactory.Options();
                                        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;

                                        // The base64 "JPEG" field is decoded into a bitmap and
                                        // compressed again as JPEG at quality 100, so the saved
                                        // bytes can differ from the ones received.
                                        Bitmap image = getBitmapFromString(String.valueOf(json_photo.get("JPEG")));
                                        FileOutputStream out = null;
                                        try {
                                            out = new FileOutputStream(path);

                                            image.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                        } catch (FileNotFoundException new_el) {
                                            Global.logger.logMessage("Download doc on main schedule","timer service","",new_el.getMessage());
                                            new_el.printStackTrace();
                                        } finally {
                                            if (out != null) {
                                                try {
                                                    out.flush();
                                                    out.close();
                                                } catch (IOException new_el) {
                                                    Global.logger.logMessage("Download doc on main schedule","timer service","",new_el.getMessage());
                                                    new_el.printStackTrace();
                                                }
                                            }
                                        }

                                        // The stored photo entry keeps only the path and
                                        // timestamp. The image data stays out of the database, and
                                        // RunUpload reads it back from the file.
                                        JSONObject json_ = new JSONObject();
                                        json_.put("absolutefile", path);
                                        json_.put("timestamp", timestamp);

                                        photo_array.put(json_);
                                    }
                                }


                                // File entries carry raw bytes as base64 in "BYTE". They are
                                // written to disk unchanged, under "SimpleUI_Files" with a UUID
                                // prefix on the file name when no path is given.
                                if (json_doc.has("file")) {
                                    JSONArray jsonFile = json_doc.getJSONArray("file");
                                    for (int i = 0; i < jsonFile.length(); i++) {
                                        JSONObject json_file = jsonFile.getJSONObject(i);
                                        String path = json_file.isNull("absolutefile") ? null : String.valueOf(json_file.get("absolutefile"));
                                        String timestamp = String.valueOf(json_file.get("timestamp"));
                                        String filename = String.valueOf(json_file.get("filename"));

                                        if (path == null) {
                                            String name = UUID.randomUUID().toString() + filename;
                                            File storageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/SimpleUI_Files/");
                                            storageDir.mkdir();
                                            File files = new File(storageDir.toString(), name);
                                            path = files.getAbsolutePath();
                                        }

                                        BitmapFactory.Options opt = new BitmapFactory.Options();
                                        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;

                                        byte[] byte_ = getBytesFromString(String.valueOf(json_file.get("BYTE")));
                                        FileOutputStream out = null;
                                        try {
                                            out = new FileOutputStream(path);

                                            out.write(byte_);
                                        } catch (FileNotFoundException new_el) {
                                            Global.logger.logMessage("Download doc on main schedule","timer service","",new_el.getMessage());
                                            new_el.printStackTrace();
                                        } finally {
                                            if (out != null) {
                                                try {
                                                    out.flush();
                                                    out.close();
                                                } catch (IOException new_el) {
                                                    Global.logger.logMessage("Download doc on main schedule","timer service","",new_el.getMessage());
                                                    new_el.printStackTrace();
                                                }
                                            }
                                        }

                                        JSONObject json_ = new JSONObject();
                                        json_.put("absolutefile", path);
                                        json_.put("timestamp", timestamp);
                                        json_.put("filename", filename);

                                        file_array.put(json_);
                                    }
                                }

                                // The rebuilt arrays replace the originals, so a document with no
                                // photo or file key is stored with empty arrays.
                                json_doc.put("photo", photo_array);
                                json_doc.put("file", file_array);
                                doc_str_ = json_doc.toString();

                            } catch (JSONException e) {
                                e.printStackTrace();
                                // On a JSON error the document body is stored as "". The row's
                                // other fields are still written.
                                doc_str_ = "";

                            }

                            // SQLite's REPLACE removes any row that clashes on a unique constraint
                            // and then inserts. sent is fixed to "1" so RunUpload, which selects
                            // sent=0, does not send the document back.
                            db.execSQL("REPLACE INTO documents(type, erp_id,doc,field1,field2,field3,field4,field5,field1caption,field2caption,field3caption,field4caption,field5caption,sent,done) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                                    new String[]{((Element) nNode).getAttribute("type"), ((Element) nNode).getAttribute("erp_id"), doc_str_,
                                            field1, field2, field3, field4, field5, field1Caption, field2Caption, field3Caption, field4Caption, field5Caption, "1",((Element) nNode).getAttribute("done")});
                        } catch (SQLException el) {

                            Global.logger.logMessage("Download doc on main schedule","timer service","",el.getMessage());
                            String errorText = el.toString();
                        }

                    }
                }


            } catch (SAXException el) {
                Global.logger.logMessage("Download doc on main schedule","timer service","",el.getMessage());
                el.printStackTrace();
            } catch (IOException el) {
                Global.logger.logMessage("Download doc on main schedule","timer service","",el.getMessage());
                el.printStackTrace();
            }
        }
    }

    /**
     * Fetches the user's and device's documents from the get_docs5 function on postgreURL and
     * stores each one in the local documents table. Photos referenced by idJPEG are pulled from
     * the attachments store, and each document id is then reported to uploads. No Authorization
     * header is sent.
     */
    public static void RunDownloadPostgre() {
        URL url = null;
        HttpURLConnection connection = null;
        String result = null;

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        try {
            url = new URL(MainActivity.postgreURL+"/rpc/get_docs5?user_id="+MainActivity.CloudOwner+"&dev_id="+MainActivity.device_id);
        } catch (MalformedURLException el) {
            Global.logger.logMessage("Download doc from PG on main schedule","timer service","",el.getMessage());
            el.printStackTrace();
            return;
        }

        Boolean error = false;

        try {
            connection = (HttpURLConnection) url.openConnection();
        } catch (IOException el) {
            Global.logger.logMessage("Download doc from PG on main schedule","timer service","",el.getMessage());
            error = true;
            el.printStackTrace();
        }

        if (!error) {
            try {
                connection.setRequestMethod("GET");
            } catch (ProtocolException el) {
                error = true;
                Global.logger.logMessage("Download doc from PG on main schedule","timer service","",el.getMessage());
                el.printStackTrace();
            }
        }


        if (!error) {
            try {
                // A status of 400 or above throws IOException from getInputStream and skips
                // parsing.
                result = MainActivity.getStringFromInputStream(connection.getInputStream());

            } catch (IOException el) {
                error = true;
                Global.logger.logMessage("Download doc from PG on main schedule","timer service","",el.getMessage());
                el.printStackTrace();
            }

        }

        if (!error) {

            try {

                // The body must be a JSON array. A missing key in any row throws JSONException,
                // which ends the whole loop at the outer catch.
                JSONArray jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject row = null;
                    row = (JSONObject) jsonArray.get(i);
                    String field1 = String.valueOf(row.get("field1"));
                    String field2 = String.valueOf(row.get("field2"));
                    String field3 = String.valueOf(row.get("field3"));
                    String field4 = String.valueOf(row.get("field4"));
                    String field5 = String.valueOf(row.get("field5"));

                    String field1Caption = String.valueOf(row.get("field1caption"));
                    String field2Caption = String.valueOf(row.get("field2caption"));
                    String field3Caption = String.valueOf(row.get("field3caption"));
                    String field4Caption = String.valueOf(row.get("field4caption"));
                    String field5Caption = String.valueOf(row.get("field5caption"));

                    SQLiteDatabase db = MainActivity.dbHelper.getWritableDatabase();

                    String doc_str_ = "";

                    try {

                        JSONArray photo_array = new JSONArray();
                        JSONArray file_array = new JSONArray();

                        try {
                            // The "doc" value is read with String.valueOf before it is parsed, so
                            // it can arrive either as a JSON string or as a nested object.
                            JSONObject json_doc = new JSONObject(String.valueOf(row.get("doc")));
                            if (json_doc.has("photo")) {
                                JSONArray jsonPhoto = json_doc.getJSONArray("photo");
                                for (int i2 = 0; i2 < jsonPhoto.length(); i2++) {
                                    JSONObject json_photo = jsonPhoto.getJSONObject(i2);
                                    // String.valueOf turns a JSON null into the text "null", which
                                    // is then used as the file path.
                                    String path = String.valueOf(json_photo.get("absolutefile"));
                                    String timestamp = String.valueOf(json_photo.get("timestamp"));

                                    if (path == null) {
                                        String name = UUID.randomUUID().toString() + ".jpg";
                                        File storageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pictures/");
                                        storageDir.mkdir();
                                        File pictures = new File(storageDir.toString(), name);
                                        path = pictures.getAbsolutePath();
                                    }

                                    BitmapFactory.Options opt = new BitmapFactory.Options();
                                    opt.inPreferredConfig = Bitmap.Config.ARGB_8888;

                                    String jpeg_string = null;
                                    String idJPEG = null;
                                    // An idJPEG means the image lives in the attachments store and
                                    // costs one extra GET per photo. Otherwise the base64 image is
                                    // inline in "JPEG".
                                    if (json_photo.has("idJPEG")) {
                                        idJPEG = String.valueOf(json_photo.get("idJPEG"));
                                        jpeg_string = getJPEGfromStorage(idJPEG);
                                    } else {
                                        jpeg_string = String.valueOf(json_photo.get("JPEG"));
                                    }

                                    // photos whose image could not be obtained are left out of the document
                                    if (jpeg_string != null) {
                                        Bitmap image = getBitmapFromString(jpeg_string);
                                        FileOutputStream out = null;
                                        try {
                                            out = new FileOutputStream(path);

                                            image.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                        } catch (FileNotFoundException new_el) {
                                            Global.logger.logMessage("Download doc from PG on main schedule","timer service","",new_el.getMessage());
                                            new_el.printStackTrace();
                                        } finally {
                                            if (out != null) {
                                                try {
                                                    out.flush();
                                                    out.close();
                                                } catch (IOException new_el) {
                                                    Global.logger.logMessage("Download doc from PG on main schedule","timer service","",new_el.getMessage());
                                                    new_el.printStackTrace();
                                                }
                                            }
                                        }

                                        JSONObject json_ = new JSONObject();
                                        json_.put("absolutefile", path);
                                        json_.put("timestamp", timestamp);
                                        // The attachment id is kept in the stored entry so
                                        // RunUpload can reuse it instead of uploading the image
                                        // again.
                                        json_.put("idJPEG", idJPEG);

                                        photo_array.put(json_);
                                    }
                                }
                            }


                            if (json_doc.has("file")) {
                                JSONArray jsonFile = json_doc.getJSONArray("file");
                                for (int i2 = 0; i2 < jsonFile.length(); i2++) {
                                    JSONObject json_file = jsonFile.getJSONObject(i2);
                                    String path = String.valueOf(json_file.get("absolutefile"));
                                    String timestamp = String.valueOf(json_file.get("timestamp"));
                                    String filename = String.valueOf(json_file.get("filename"));

                                    if (path == null) {
                                        String name = UUID.randomUUID().toString() + filename;
                                        File storageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/SimpleUI_Files/");
                                        storageDir.mkdir();
                                        File files = new File(storageDir.toString(), name);
                                        path = files.getAbsolutePath();
                                    }

                                    BitmapFactory.Options opt = new BitmapFactory.Options();
                                    opt.inPreferredConfig = Bitmap.Config.ARGB_8888;

                                    // File content arrives inline as base64 in "BYTE". Unlike
                                    // photos, it is never looked up by id here.
                                    byte[] byte_ = getBytesFromString(String.valueOf(json_file.get("BYTE")));
                                    FileOutputStream out = null;
                                    try {
                                        out = new FileOutputStream(path);

                                        out.write(byte_);
                                    } catch (FileNotFoundException new_el) {
                                        // A path that cannot be opened is only printed, not
                                        // logged. The entry is still recorded with that path.
                                        new_el.printStackTrace();
                                    } catch (IOException new_el) {
                                        Global.logger.logMessage("Download doc from PG on main schedule","timer service","",new_el.getMessage());
                                        new_el.printStackTrace();
                                    } finally {
                                        if (out != null) {
                                            try {
                                                out.flush();
                                                out.close();
                                            } catch (IOException new_el) {
                                                Global.logger.logMessage("Download doc from PG on main schedule","timer service","",new_el.getMessage());
                                                new_el.printStackTrace();
                                            }
                                        }
                                    }

                                    JSONObject json_ = new JSONObject();
                                    json_.put("absolutefile", path);
                                    json_.put("timestamp", timestamp);
                                    json_.put("filename", filename);

                                    file_array.put(json_);
                                }
                            }

                            json_doc.put("photo", photo_array);
                            json_doc.put("file", file_array);
                            doc_str_ = json_doc.toString();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Global.logger.logMessage("Download doc from PG on main schedule","timer service","",e.getMessage());
                            doc_str_ = "";

                        }
                        // The sixteen values follow the column order of the REPLACE statement
                        // below, with the server id going into erp_id.
                        String[] params = new String[16];
                        params[0]=String.valueOf(row.get("type"));
                        params[1]= String.valueOf(row.get("id"));
                        params[2]=doc_str_;
                        params[3]=field1;
                        params[4]=field2;
                        params[5]=field3;
                        params[6]=field4;
                        params[7]= field5;
                        params[8]= field1Caption;
                        params[9]=  field2Caption;
                        params[10]=  field3Caption;
                        params[11]=  field4Caption;
                        params[12]=  field5Caption;
                        // sent is "1" because the row came from the server and must not be
                        // uploaded again by RunUpload.
                        params[13]="1";
                        params[14]=String.valueOf(row.get("done"));
                        params[15]= "";
                        try {
                            // doc_date is read with the 14-digit pattern yyyyMMddHHmmss and stored
                            // as "yyyy-MM-dd HH:mm:ss", both in the device time zone. If parsing
                            // fails, created_at stays "".
                            params[15]= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(getTimeMillis(String.valueOf(row.get("doc_date")),"yyyyMMddHHmmss")));
                        } catch (ParseException e) {
                            Global.logger.logMessage("Download doc from PG on main schedule","timer service","",e.getMessage());
                            e.printStackTrace();
                        }


                        db.execSQL("REPLACE INTO documents(type, erp_id,doc,field1,field2,field3,field4,field5,field1caption,field2caption,field3caption,field4caption,field5caption,sent,done,created_at) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                                params);

                        // The upload record is posted only after the local write succeeds. The
                        // cast needs "id" to be a JSON integer.
                        insert_uploads((Integer) row.get("id"));
                    } catch (SQLException el) {

                        Global.logger.logMessage("Download doc from PG on main schedule","timer service","",el.getMessage());
                        el.toString();
                    }

                }
            } catch (JSONException el) {
                el.printStackTrace();
                Global.logger.logMessage("Download doc from PG on main schedule","timer service","",el.getMessage());
            }


        }


    }

    /**
     * Parses date with the given pattern in the device's default time zone and returns epoch
     * milliseconds. It throws ParseException when the text does not match.
     */
    public static long getTimeMillis(String date, String format) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        long timeMilliseconds = sdf.parse(date).getTime();
        return timeMilliseconds;
    }

    /**
     * Fetches one attachment by id from postgreURL and returns its "base64string" field. It
     * returns null on a bad URL, a failed request, an empty result or bad JSON.
     */
    private static String getJPEGfromStorage (String jpeg_id) {
        URL url = null;
        HttpURLConnection connection = null;
        String result = null;

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        try {
            // The id goes into the query without encoding. The id=eq. filter selects the matching
            // attachment rows.
            url = new URL(MainActivity.postgreURL +"/attachments" +"?id=eq."+jpeg_id);
        } catch (MalformedURLException el) {
            Global.logger.logMessage("Download doc from PG on main schedule","timer service","",el.getMessage());
            el.printStackTrace();
            return null;
        }

        Boolean error = false;
        String base64photo = null;
        try {
            connection = (HttpURLConnection) url.openConnection();


        } catch (IOException el) {
            Global.logger.logMessage("Download doc from PG on main schedule","timer service","",el.getMessage());
            error = true;
            el.printStackTrace();
        }

        if (!error) {
            try {
                connection.setRequestMethod("GET");
            } catch (ProtocolException el) {
                Global.logger.logMessage("Download doc from PG on main schedule","timer service","",el.getMessage());
                error = true;
                el.printStackTrace();
            }
        }

        if (!error) {
            try {
                result = MainActivity.getStringFromInputStream(connection.getInputStream());
            } catch (IOException el) {
                error = true;
                Global.logger.logMessage("Download doc from PG on main schedule","timer service","",el.getMessage());
                el.printStackTrace();
            }

        }

        if (!error) {
            try {
                JSONArray attachment_list = new JSONArray(result);
                if (attachment_list.length() > 0) {
                    // Only the first matching attachment is used. String.valueOf turns a missing
                    // string into the text "null".
                    base64photo = String.valueOf(((JSONObject) attachment_list.get(0)).get("base64string"));
                }
            } catch (JSONException ei) {
                ei.printStackTrace();
            }

        }

        return base64photo;
    }

    /**
     * Sends every local document with sent=0 to the backends. Each row's photos and files are
     * re-encoded from disk and, when postgreURL is set, uploaded as attachments and replaced by
     * their ids. The document then goes to postgreURL /documents and to the main backend. Either
     * backend confirming it marks the row sent.
     */
    public static void RunUpload () {

        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            // A NullPointerException here means the database helper is not ready. The upload is
            // then skipped entirely.
            db = MainActivity.dbHelper.getReadableDatabase();
        } catch(NullPointerException ex){
            Global.logger.logMessage("Download doc from PG on main schedule","timer service","",ex.getMessage());
           return;
        }

        c = db.rawQuery("SELECT * FROM documents WHERE sent=0", null);

        if (c.getCount()>0) {



            c.moveToFirst();
            while (!c.isAfterLast()) {

                String doc = c.getString(c.getColumnIndex("doc"));
                String type = c.getString(c.getColumnIndex("type"));
                String field1 = c.getString(c.getColumnIndex("field1"));
                String field2 = c.getString(c.getColumnIndex("field2"));
                String field3 = c.getString(c.getColumnIndex("field3"));
                String field4 = c.getString(c.getColumnIndex("field4"));
                String field5 = c.getString(c.getColumnIndex("field5"));
                String field1Caption = c.getString(c.getColumnIndex("field1caption"));
                String field2Caption = c.getString(c.getColumnIndex("field2caption"));
                String field3Caption = c.getString(c.getColumnIndex("field3caption"));
                String field4Caption = c.getString(c.getColumnIndex("field4caption"));
                String field5Caption = c.getString(c.getColumnIndex("field5caption"));
                String erp_id_str= c.getString(c.getColumnIndex("erp_id"));
                SimpleDateFormat format =
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date();
                try {
                    // created_at is expected as "yyyy-MM-dd HH:mm:ss". If parsing fails, the
                    // current time is used as the document date.
                    date = format.parse(c.getString(c.getColumnIndex("created_at"))) ;

                } catch (ParseException e) {
                    Global.logger.logMessage("Download doc from PG on main schedule","timer service","",e.getMessage());

                    e.printStackTrace();
                }

                int done = c.getInt(c.getColumnIndex("done"));
                Long doc_id_long = c.getLong(c.getColumnIndex("id"));


                JSONObject json_doc = null;

                try {
                    // A body that is not valid JSON leaves json_doc null. The document is then
                    // sent with its stored text and no attachment handling.
                    json_doc = new JSONObject(doc);
                }catch (JSONException ei){
                    Global.logger.logMessage("Download doc from PG on main schedule","timer service","",ei.getMessage());
                    ei.printStackTrace();
                }
                JSONArray photo_array = new JSONArray();
                JSONArray file_array = new JSONArray();

                if (json_doc != null) {
                try {
                    if (doc != null) {

                    // Only the "photo" and "file" keys are rebuilt. Other keys stay in json_doc
                    // unchanged.
                    Iterator APiterator = json_doc.keys();
                        while (APiterator.hasNext()) {
                            String APKey = (String) APiterator.next();
                            try {

                                if (APKey.equals("photo")) {

                                    JSONArray jsonPhoto = (JSONArray) json_doc.get("photo");
                                    for (int i = 0; i < jsonPhoto.length(); i++) {
                                        JSONObject json_photo = jsonPhoto.getJSONObject(i);
                                        String path = String.valueOf(json_photo.get("absolutefile"));

                                        BitmapFactory.Options Opt = new BitmapFactory.Options();
                                        Opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                        // A missing or undecodable photo file gives a null bitmap.
                                        // Its entry is then passed through as it is, with no
                                        // upload.
                                        Bitmap bitmapPr = BitmapFactory.decodeFile(path, Opt);
                                        if (bitmapPr == null) {
                                            photo_array.put(json_photo);
                                            continue;
                                        }

                                        ByteArrayOutputStream streamPr = new ByteArrayOutputStream();
                                        bitmapPr.compress(Bitmap.CompressFormat.JPEG, 100, streamPr);
                                        // The file is compressed again as JPEG at quality 100 and
                                        // base64 encoded with DEFAULT flags, which add line
                                        // breaks.
                                        String encodedImagePr = Base64.encodeToString(streamPr.toByteArray(), Base64.DEFAULT);
                                        String idJPEG = null;

                                        if (json_photo.has("idJPEG")) {
                                            idJPEG = String.valueOf(json_photo.get("idJPEG"));
                                            // An existing id is reused only if its length is 1 to
                                            // 99 characters. Anything else counts as no id, and
                                            // the image is uploaded again.
                                            if (idJPEG.length() >= 100 || idJPEG.length() <= 0) idJPEG = null;
                                        }


                                        if (idJPEG == null) {
                                            // save_to_storage posts the image to the attachments
                                            // store and returns the new id from the Location
                                            // header, or null.
                                            idJPEG = save_to_storage(encodedImagePr, path, idJPEG);
                                        }

                                        // With postgreURL set, the "JPEG" field carries the
                                        // attachment id, or "error" when no id was obtained,
                                        // instead of image data. Without postgreURL it keeps the
                                        // full base64 image.
                                        if (MainActivity.postgreURL.length() > 0) {
                                            if (idJPEG != null) {
                                                encodedImagePr = idJPEG;
                                            } else {
                                                encodedImagePr = "error";
                                            }
                                        }

                                        JSONObject json_ = new JSONObject();

                                        try {
                                            json_.put("JPEG", encodedImagePr);
                                            json_.put("timestamp", json_photo.get("timestamp"));
                                            json_.put("absolutefile", path);
                                            if (idJPEG != null) {
                                                json_.put("idJPEG", idJPEG);
                                            }

                                        } catch (JSONException ei) {
                                            Global.logger.logMessage("Download doc from PG on main schedule","timer service","",ei.getMessage());
                                            ei.printStackTrace();
                                        }

                                        photo_array.put(json_);
                                    }


                                }

                                if (APKey.equals("file")) {

                                    JSONArray jsonFile = (JSONArray) json_doc.get("file");
                                    for (int i = 0; i < jsonFile.length(); i++) {
                                        JSONObject json_file2 = jsonFile.getJSONObject(i);
                                        String path = String.valueOf(json_file2.get("absolutefile"));
                                        String fileStr = null;
                                        String idBYTE = null;

                                        if (json_file2.has("idBYTE")) {
                                            idBYTE = String.valueOf(json_file2.get("idBYTE"));
                                            if (idBYTE.length() >= 100 || idBYTE.length() <= 0) idBYTE = null;
                                        }

                                        // getStringFile returns "" when the file cannot be read,
                                        // and that empty string is what gets uploaded.
                                        fileStr = getStringFile(new File(path));

                                        if (idBYTE == null) {
                                            idBYTE = save_to_storage(fileStr, path, idBYTE);
                                        }

                                        // As with photos, the "BYTE" field carries the attachment
                                        // id, or "error", when postgreURL is set.
                                        if (MainActivity.postgreURL.length() > 0) {
                                            if (idBYTE != null) {
                                                fileStr = idBYTE;
                                            } else {
                                                fileStr = "error";
                                            }
                                        }

                                        JSONObject json_ = new JSONObject();

                                        try {
                                            json_.put("BYTE", fileStr);
                                            json_.put("timestamp", json_file2.get("timestamp"));
                                            json_.put("absolutefile", path);
                                            json_.put("filename", String.valueOf(json_file2.get("filename")));
                                            // On Android, putting a null value removes the key, so
                                            // an entry without an obtained id has no idBYTE.
                                            json_.put("idBYTE", idBYTE);

                                        } catch (JSONException ei) {
                                            Global.logger.logMessage("Download doc from PG on main schedule","timer service","",ei.getMessage());
                                            ei.printStackTrace();
                                        }

                                        file_array.put(json_);
                                    }



                                }

                            } catch (JSONException ei) {
                                Global.logger.logMessage("Download doc from PG on main schedule","timer service","",ei.getMessage());
                                ei.printStackTrace();
                                // A JSON error under one key ends the loop over keys. The arrays
                                // built so far still replace photo and file below.
                                break;
                            }
                        }

                    }

                    // photo and file are always replaced by the rebuilt arrays, which are empty
                    // when the document had neither key.
                    json_doc.put("photo", photo_array);
                    json_doc.put("file", file_array);
                    doc = json_doc.toString();

                }catch (JSONException ei){
                    ei.printStackTrace();
                    Global.logger.logMessage("Download doc from PG on main schedule","timer service","",ei.getMessage());
                }
                }
                JSONObject params = new JSONObject();
                JSONObject params_Pg = new JSONObject();

                try {
                    params_Pg.put("owner",MainActivity.CloudOwner);
                    params.put("client", MainActivity.Code);
                    // The main backend receives "" for a null erp_id. The postgreURL payload gets
                    // the raw value.
                    if (erp_id_str==null) {
                        params.put("erp_id", "");
                    }
                    else {
                        params.put("erp_id", erp_id_str);
                    }


                    try {
                        // "id" is added to the postgreURL payload only when erp_id parses as an
                        // integer, so a document with a numeric erp_id is sent with that id. For a
                        // null or non-numeric value, NumberFormatException is caught and the row
                        // is posted without an id.
                        Integer.valueOf(erp_id_str);
                        params_Pg.put("id", erp_id_str);

                    }catch (IllegalArgumentException ei){
                        Global.logger.logMessage("Download doc from PG on main schedule","timer service","",ei.getMessage());
                    }
                    params_Pg.put("erp_id", erp_id_str);

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                    String doc_date = sdf.format(date);

                    params.put("doc_date", doc_date);
                    params.put("done", done);
                    params.put("doc", doc);
                    params.put("type", type);
                    params.put("field1", field1);
                    params.put("field2", field2);
                    params.put("field3", field3);
                    params.put("field4", field4);
                    params.put("field5", field5);
                    params.put("field1caption", field1Caption);
                    params.put("field2caption", field2Caption);
                    params.put("field3caption", field3Caption);
                    params.put("field4caption", field4Caption);
                    params.put("field5caption", field5Caption);

                    params_Pg.put("done", done);
                    params_Pg.put("doc", doc);
                    params_Pg.put("type", type);
                    params_Pg.put("doc_date", doc_date);
                    params_Pg.put("field1", field1);
                    params_Pg.put("field2", field2);
                    params_Pg.put("field3", field3);
                    params_Pg.put("field4", field4);
                    params_Pg.put("field5", field5);
                    params_Pg.put("field1caption", field1Caption);
                    params_Pg.put("field2caption", field2Caption);
                    params_Pg.put("field3caption", field3Caption);
                    params_Pg.put("field4caption", field4Caption);
                    params_Pg.put("field5caption", field5Caption);


                    // SQL_id, the local row id, goes only to the main backend.
                    params.put("SQL_id", doc_id_long);
                }catch (Exception e) {
                    Global.logger.logMessage("Download doc from PG on main schedule","timer service","",e.getMessage());
                }

                // For postgreURL, the returned document id first clears the document's uploads
                // entries and then adds one. The local row is then marked sent, with that id as
                // erp_id and with the rebuilt body.
                if (MainActivity.postgreURL.length() > 0) {
                    Integer resp = null;
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.put(params_Pg);
                    resp =makeRequestPostgre(MainActivity.postgreURL +"/documents",jsonArray.toString());

                    if (resp != null) {
                        delete_uploads(resp);
                        insert_uploads(resp);
                        ContentValues cv = new ContentValues();
                        cv.put("sent", 1);
                        cv.put("erp_id", resp);
                        cv.put("doc", doc);
                        db.update("documents", cv, "id=" +doc_id_long, null);
                    }
                }

                // The main backend is always tried, even after a successful postgreURL upload. A
                // null response from a failed request leaves the row as it is.
                String resp = makeRequest(MainActivity.URL + "/documents_upload"+ "?code=" + MainActivity.Code, params.toString(),false);

                if (resp != null) {
                    try {
                        JSONObject resp_json = new JSONObject(resp);
                        // Only a JSON reply with status "done" marks the row sent and stores the
                        // erp_id the backend returned. Any other reply leaves the row to be sent
                        // again on the next run.
                        if (resp_json.get("status").equals("done")) {
                            ContentValues cv = new ContentValues();
                            cv.put("sent", 1);
                            cv.put("erp_id", resp_json.get("erp_id").toString());
                            db.update("documents", cv, "id=" + doc_id_long, null);
                        }
                    } catch (JSONException ei) {
                        Global.logger.logMessage("Download doc from PG on main schedule","timer service","",ei.getMessage());
                        ei.printStackTrace();
                    }
                }
                // The cursor advances even when both uploads failed, so each unsent row is tried
                // once per run.
                c.moveToNext();

            }
        }
        c.close();

    }

    /**
     * Posts one attachment, as a one-element JSON array with the content, the path as "name" and
     * an optional id, to postgreURL /attachments. It returns the id text from the response's
     * Location header, or null on failure.
     */
    private static String save_to_storage(String fileStr, String path, String idJPEG) {
        JSONObject json_ = new JSONObject();
        try {
            if (idJPEG != null) json_.put("id", idJPEG);
            json_.put("base64string", fileStr);
            json_.put("name", path);
        } catch (JSONException ei) {
            Global.logger.logMessage("Save to storage on main schedule","timer service","",ei.getMessage());
            ei.printStackTrace();
        }
        JSONArray json_array = new JSONArray();
        json_array.put(json_);
        String respPG = makeRequestPostgreS(MainActivity.postgreURL + "/attachments", json_array.toString());
        if (respPG != null) return respPG;
        return null;
    }

    /**
     * Sends a DELETE for every uploads row whose doc_id matches, with Basic authentication. The
     * outcome is not returned. An I/O failure is logged and sets senderror.
     */
    private static void delete_uploads(Integer doc_id) {
        URL url = null;
        HttpURLConnection urlConnection = null;

        try {
            url = new URL(MainActivity.postgreURL +"/uploads"+ "?doc_id=eq." + doc_id);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoOutput(true);
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestMethod("DELETE");

            urlConnection.setRequestProperty("Authorization", "Basic " + new String(Base64.encode( (MainActivity.UserUrl + ":" + MainActivity.PassUrl).getBytes(), Base64.NO_WRAP)));
            urlConnection.connect();

            // Reading the response code makes the connection send the request and wait for the
            // reply. The code itself is discarded.
            urlConnection.getResponseCode();

        } catch (java.io.UnsupportedEncodingException e) {
            e.printStackTrace();
            Global.logger.logMessage("Documents on main schedule","timer service","",e.getMessage());
            MainActivity.senderror = true;
        } catch (IOException e) {
            e.printStackTrace();
            Global.logger.logMessage("Documents on main schedule","timer service","",e.getMessage());

            MainActivity.senderror = true;
        }

    }

    /**
     * Reports one task id with this device and owner to ui_todo_uploads on postgreURL. The
     * returned id is ignored.
     */
    private static void insert_uploads_todo(Integer id_doc) {
        JSONObject params_Pg = new JSONObject();
        try {
            params_Pg.put("doc_id", id_doc);
            params_Pg.put("device_id", MainActivity.device_id);
            params_Pg.put("user", MainActivity.CloudOwner);

        } catch (JSONException e) {
            Global.logger.logMessage("Todo on main schedule","timer service","",e.getMessage());
            e.printStackTrace();
        }

        JSONArray jsonArray = new JSONArray();
        jsonArray.put(params_Pg);

        makeRequestPostgreS(MainActivity.postgreURL+"/ui_todo_uploads", jsonArray.toString());
    }

    /**
     * Reports one document id with this device and owner to uploads on postgreURL. The returned id
     * is ignored, and a failure only sets senderror inside the request helper.
     */
    private static void insert_uploads (Integer id_doc) {
        JSONObject params_Pg = new JSONObject();
        try {
            params_Pg.put("doc_id",id_doc);
            params_Pg.put("device_id", MainActivity.device_id);
            params_Pg.put("user", MainActivity.CloudOwner);

        } catch (JSONException e) {
            Global.logger.logMessage("Chat on main schedule","timer service","",e.getMessage());
            e.printStackTrace();
        }

        JSONArray jsonArray = new JSONArray();
        jsonArray.put(params_Pg);

        makeRequestPostgreS(MainActivity.postgreURL+"/uploads", jsonArray.toString());
    }

    /**
     * Decodes base64 text into a bitmap. BitmapFactory returns null when the bytes are not an
     * image it can decode, and malformed base64 throws IllegalArgumentException.
     */
    private static Bitmap getBitmapFromString (String stringPicture) {

        byte[] decodedString = Base64.decode(stringPicture, Base64.DEFAULT);

        Bitmap photo_bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

        return photo_bitmap;
    }

    public static byte[] getBytesFromString (String stringFile) {
        // Decodes with DEFAULT flags, which accept line breaks in the input. Malformed base64
        // throws IllegalArgumentException.
        return Base64.decode(stringFile, Base64.DEFAULT);
    }

    /**
     * Reads a file and returns its content as base64 text with DEFAULT line breaks, or "" when the
     * file is missing or unreadable.
     */
    public static String getStringFile(File f) {

        InputStream inputStream = null;
        String encodedFile = "";
        try {
            inputStream = new FileInputStream(f.getAbsolutePath());

            // The file is read in chunks of up to 10240 bytes, but the whole encoded result is
            // still kept in memory.
            byte[] buffer = new byte[10240];//specify the size to allow

            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            Base64OutputStream output64 = new Base64OutputStream(bos, Base64.DEFAULT);

            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                output64.write(buffer, 0, bytesRead);
            }

            // Closing the base64 stream writes the last partial group and its padding. Without it,
            // the text would be cut short.
            output64.close();

            // The encoded output is plain ASCII, so converting it with the default charset keeps
            // every character.
            encodedFile = bos.toString();


        } catch (FileNotFoundException el) {
            Global.logger.logMessage("Documents on main schedule","timer service","",el.getMessage());
            el.printStackTrace();
        } catch (IOException io) {

            Global.logger.logMessage("Documents on main schedule","timer service","",io.getMessage());
            io.printStackTrace();
        } finally {
            // The input stream is closed even after a failure. An error while closing is ignored.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }


        return encodedFile;
    }
}
