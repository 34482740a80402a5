/*
 * Runs the actions that a script or screen handler asks for through a map of string keys and
 * string values. Each recognised key is a command: its block does the work, usually writes results
 * back into the same map under result keys, and removes the command key so it does not run again.
 * Keys that start with "_" are copied between the map and MainActivity.GlobalhashMap before and
 * after the work, so shared values survive between calls. Records, the picture list, logs and
 * system flags live in Paper books, and slow jobs run on background threads or through
 * WorkManager. The branches that run Python call the dispatcher again on the UI thread, so
 * commands the script leaves in the map are carried out too.
 */
package ru.brinefen.simple_ui;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.RemoteInput;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.chaquo.python.PyObject;
import com.chaquo.python.Python;
import com.chaquo.python.android.AndroidPlatform;

import io.paperdb.Paper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields of its own; instances are made only to call the dispatcher, and all shared state
 * sits in static fields of MainActivity, Global, ProcessActivity and BackService or in Paper
 * books.
 */
public class CommonFunctions
{
    /**
     * Runs the named function through the Python module "handlers" via its callfunc entry point,
     * passing ProcessActivity.hashMap and the stored picture list, then replaces
     * ProcessActivity.hashMap with the map Python returns. Callers that need the result read
     * ProcessActivity.hashMap afterwards, not the map they passed in.
     */
    public static void RunPyDef(String handlername)
    {
        // Python is started lazily on first use; a later call reuses the running interpreter.
        if (!Python.isStarted())
        {
            Python.start(new AndroidPlatform(MainActivity.globalcontext));
        }
        try
        {
            Python py = Python.getInstance();
            PyObject handlers = py.getModule("handlers");

            // The "_pictures" book keeps one entry, "photo", which maps a picture id to its file
            // path; addfile_ commands fill it.
            Object raw_hm = Paper.book("_pictures").read("photo");

            Map<String, String> hashmap = null;
            JSONArray jArray = new JSONArray();
            // With no stored pictures the array stays empty and Python receives the text "[]".
            if (raw_hm == null)
            {
                hashmap = new HashMap<String, String>();
            }
            else
            {
                hashmap = (Map) raw_hm;
                Set set = hashmap.keySet();
                Iterator iterator;
                iterator = set.iterator();
                // Each id becomes one object; for example a stored map {"p1": "/x/a.jpg"} becomes
                // [{"id":"p1","path":"/x/a.jpg"}].
                while (iterator.hasNext())
                {
                    JSONObject jsonObj = new JSONObject();
                    String key = (String)iterator.next();

                    try {
                        jsonObj.put("id", key);
                        jsonObj.put("path", hashmap.get(key));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    jArray.put(jsonObj);

                }
            }


            JSONObject jObj = new JSONObject();


            Set<Map.Entry<String, String> > set = ProcessActivity.hashMap.entrySet();
            Iterator<Map.Entry<String, String> > iterator = set.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> me = (Map.Entry<String, String>) iterator.next();
                String key = me.getKey();
                String val = me.getValue();
                try {
                    jObj.put(key, val);
                } catch (JSONException e) {
                    Global.logger.logMessage("hashmap saving","Process activity","",e.getMessage());
                    e.printStackTrace();
                }
            }




            // The live ProcessActivity.hashMap object goes to Python as is, and the picture list
            // goes as JSON text.
            PyObject hashMap = handlers.callAttr("callfunc",handlername, ProcessActivity.hashMap,jArray.toString());
            // The returned object is converted to the same map class as the current
            // ProcessActivity.hashMap before it replaces that field.
            ProcessActivity.hashMap = (Map<String, String>) hashMap.toJava(ProcessActivity.hashMap.getClass());
        }
        catch (Exception e1)
        {
            // Any failure, including a missing module or handler, is logged and swallowed, and in
            // that case ProcessActivity.hashMap keeps its old value.
            Global.logger.logMessage("Run python code handlers.py : RunPyScript on main schedule","timer service","",e1.getMessage());
            e1.toString();
        }
    }



    /**
     * Handles the commands that need a screen; at present only "PrintService", whose value is
     * handed to PrintClass together with the context and then removed from the map.
     */
    public void perform_after_common_ui(Context context,Map<String, String> hashMap)
    {
        if (hashMap.containsKey("PrintService"))
        {
            PrintClass pc =new PrintClass();
            pc.Run((String)hashMap.get("PrintService"),context);
            hashMap.remove("PrintService");
        }
    }

    /**
     * Sends every entry of the "_log" book to the given URL in one request on a new thread, so the
     * caller does not wait for the network.
     */
    private void send_log_thread(String Url)
    {
        Thread someThread = new Thread() {
            @Override
            public void run() {
                try {
                    JSONArray jsa=new JSONArray();
                    // Each log entry is stored as JSON text; entries that do not parse as a JSON
                    // object are skipped, and the rest are collected into one array.
                    Set< String > kset = Paper.book("_log").getAllKeys();
                    Iterator< String > fromitem_set = kset.iterator();
                    while (fromitem_set.hasNext())
                    {
                        String inputitem = (String) fromitem_set.next();
                        Object json_string = Paper.book("_log").read(inputitem);
                        try {
                            JSONObject js=new JSONObject(String.valueOf(json_string));
                            jsa.put(js);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The whole log goes in a single request; an empty log is sent as "[]".
                    TimeService.makeRequest(Url,jsa.toString(),true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        someThread.start();
    }


    /**
     * Posts one stored picture to the URL in cmd_item on a new thread; file_item is the path on
     * disk taken from the picture map.
     */
    private void send_file_thread(String cmd_item,String file_item)
    {
        Thread someThread = new Thread() {
            @Override
            public void run() {
                try {
                    Bitmap bm = null;

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    bm = BitmapFactory.decodeFile(file_item, options);

                    ByteArrayOutputStream baos  = new ByteArrayOutputStream();
                    // Whatever the file format, the picture is decoded to a bitmap and re-encoded
                    // as JPEG at quality 90 before upload.
                    bm.compress(Bitmap.CompressFormat.JPEG,90, baos); //bm is the bitmap object
                    byte[] byteArrayImage = baos.toByteArray();

                    // Base64.DEFAULT wraps the text with line breaks; the server receives it
                    // inside the "picture" field next to the device code, ANDROID_ID and file
                    // path.
                    String encodedImage = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
                    JSONObject jn=new JSONObject();
                    jn.put("code",MainActivity.Code);
                    jn.put("picture",encodedImage);
                    jn.put("ANDROID_ID",MainActivity.device_id);
                    jn.put("file", file_item);
                    TimeService.makeRequest(cmd_item,jn.toString(),true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        someThread.start();
    }


    /**
     * Posts several stored pictures in one request on a new thread; json_item is a JSON array of
     * picture ids and cmd_item is the target URL.
     */
    private void send_json_thread(String cmd_item,String json_item)
    {
        Thread someThread = new Thread() {
            @Override
            public void run() {

                String json_input = json_item;

                Object raw_hm = Paper.book("_pictures").read("photo");
                // Without a stored picture map nothing is sent at all.
                if (raw_hm != null)
                {
                    try {
                        JSONArray jArray = new JSONArray();



                        JSONArray datajson = null;
                        try {
                            datajson = new JSONArray(json_input);
                            // Each id is looked up in the picture map, and its file is encoded the
                            // same way send_file_thread does it, giving one object per picture in
                            // the outgoing array.
                            for (int i = 0; i < datajson.length(); i++) {
                                String file_path = datajson.getString(i);
                                Map<String,String> hashmap = (Map)raw_hm;
                                String ph = hashmap.get(file_path);

                                Bitmap bm = null;
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                bm = BitmapFactory.decodeFile(ph, options);

                                ByteArrayOutputStream baos  = new ByteArrayOutputStream();
                                bm.compress(Bitmap.CompressFormat.JPEG,90, baos); //bm is the bitmap object
                                byte[] byteArrayImage = baos.toByteArray();

                                String encodedImage = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
                                JSONObject jn=new JSONObject();
                                jn.put("code",MainActivity.Code);
                                jn.put("picture",encodedImage);
                                jn.put("ANDROID_ID",MainActivity.device_id);
                                jn.put("file", ph);
                                jArray.put(jn);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        // The request is sent after the loop even when the id list fails to parse,
                        // in which case the body is just the objects built so far, possibly "[]".
                        TimeService.makeRequest(cmd_item,jArray.toString(),true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        someThread.start();
    }

    /**
     * Builds an in-memory index for one field of the records in the current Paper book on a new
     * thread and stores it in Global.indexes under index_n.
     */
    private void run_index_thread(String key,Map<String, String> hashmap, String cmd_item,String index_n)
    {
        Thread someThread = new Thread() {
            @Override
            public void run() {
                try {
                    String field = cmd_item;
                    Map someMap = new HashMap();

                    Set< String > kset = Paper.book(MainActivity.current_db).getAllKeys();
                    Iterator< String > fromitem_set = kset.iterator();
                    while(fromitem_set.hasNext())
                    {
                        String inputitem = (String) fromitem_set.next();

                        Object json_string = Paper.book(MainActivity.current_db).read(inputitem);

                        try {
                            // Records are parsed as JSON objects; those that fail to parse, or
                            // lack the field, are left out of the index.
                            JSONObject js=new JSONObject(String.valueOf(json_string));
                            if (js.has(field))
                            {
                                // The index maps record key to the field value as text; for record
                                // "r1" = {"city":"Paris"} and field "city" it holds r1 → "Paris".
                                someMap.put(inputitem,String.valueOf(js.get(field)));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The finished index replaces any earlier one of the same name in a single
                    // put, so readers see either the old map or the complete new one.
                    Global.indexes.put(index_n, someMap);
                } catch (Exception e) {
                    e.printStackTrace();
                    Global.logger.logMessage("Creating index","creating index thread","",e.getMessage());
                }
            }
        };
        someThread.start();
    }


    /**
     * Main dispatcher: checks the map for each known command key in a fixed order, carries out the
     * command, writes results back into the map and drops the consumed keys. ownactivity may be
     * null; commands that need an Activity then do nothing or skip their follow-up. Later blocks
     * see the results of earlier ones, so the order of the blocks matters.
     */
    public void perform_after_common_no_ui(Context context,Map<String, String> hashMap,Activity ownactivity)
    {
        // Lists paired Bluetooth devices; the command key is removed first, and the result goes to
        // "BTResult" as a JSON array.
        if (hashMap.containsKey("BTGetBounded"))
        {
            hashMap.remove("BTGetBounded");
            JSONArray devices = new JSONArray();
            // Without a Bluetooth adapter the block ends with no "BTResult" at all.
            MainActivity.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (MainActivity.mBluetoothAdapter != null)
            {
            // An enable request is shown only while a process screen is running, because it is
            // started from Global.process_activity_context; the device list is read right away
            // whether or not the user turns the adapter on.
            if (!MainActivity.mBluetoothAdapter.isEnabled() && Global.process_started)
            {
                try {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    Global.process_activity_context.startActivityForResult(enableBtIntent, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Set<BluetoothDevice> pairedDevices = MainActivity.mBluetoothAdapter.getBondedDevices();
            // Each paired device becomes {name, address, state}; with no paired devices "BTResult"
            // is "[]".
            if (pairedDevices.size() > 0)
            {
                for (BluetoothDevice device : pairedDevices)
                {
                    JSONObject jsonObj = new JSONObject();
                    try {
                        jsonObj.put("name", device.getName());
                        jsonObj.put("address", device.getAddress());
                        jsonObj.put("state", device.getBondState());
                        devices.put(jsonObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            hashMap.put("BTResult", devices.toString());
            }
        }
        // Passes the value to the run function of the Python module "pelican_run" and puts its
        // text result in "PelicanResults".
        if (hashMap.containsKey("FeedPelican"))
        {
            String input = (String)hashMap.get("FeedPelican");

            try
            {
                // Initialize Python
                if (!Python.isStarted())
                {
                    // Starts Python with Global.global_context if it is not yet running; RunPyDef
                    // uses MainActivity.globalcontext for the same step.
                    Python.start(new AndroidPlatform(Global.global_context));
                }
                Python py = Python.getInstance();

                PyObject handlers = py.getModule("pelican_run");
                PyObject returnedPyObject=null;
                returnedPyObject = handlers.callAttr("run",input);
                String outputString = returnedPyObject.toJava(String.class);

                hashMap.put("PelicanResults",outputString);
            }
            catch (Exception e1)
            {
                // On failure the message goes to both "ErrorMessage" and "PelicanError"; the
                // command key is removed either way.
                hashMap.put("ErrorMessage",e1.getMessage());
                hashMap.put("PelicanError",e1.getMessage());
                Global.logger.logMessage("FeedPelican","event handler","",e1.getMessage());
                e1.toString();
            }
            hashMap.remove("FeedPelican");
        }


        // Runs a JSON array of document-database commands; each element needs "database",
        // "collection" and "command", while "value" and "condition" are optional and passed on as
        // null when absent.
        if (hashMap.containsKey("RunSimpleBase"))
        {
            try
            {
                String input = (String)hashMap.get("RunSimpleBase");
                JSONArray jsonArray = new JSONArray(input);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject neg = jsonArray.getJSONObject(i);
                    String command=null;
                    String database=null;
                    String collection=null;
                    String value=null;
                    String condition=null;
                    if (neg.has("database")) {database=neg.getString("database");}
                    if (neg.has("collection")) {collection=neg.getString("collection");}
                    if (neg.has("command")) {command=neg.getString("command");}
                    if (neg.has("value")) {value=neg.getString("value");}
                    if (neg.has("condition")) {condition=neg.getString("condition");}
                    // An element missing any of the three required fields only sets
                    // "ErrorMessage"; the loop goes on with the next element.
                    if ((database!=null) && (collection!=null) && (command!=null))
                    {
                        // A new SimpleDB is made for every element, so elements can target
                        // different databases.
                        SimpleDB dbs = new SimpleDB(hashMap,database);
                        // Commands are compared in lower case, so "Insert" and "INSERT" both
                        // match. Each command writes "NOSQLResult", so with several elements only
                        // the last result stays in the map.
                        if (!command.toLowerCase().equals("insert"))
                        {
                            if (command.toLowerCase().equals("upsert"))
                            {
                                try
                                {
                                    hashMap.put("NOSQLResult",dbs.upsert(collection,value));
                                }
                                catch (Exception e)
                                {
                                    String errormessage=e.getMessage();
                                    hashMap.put("ErrorMessage",errormessage);
                                    Global.logger.logMessage("EventManager","common","nosql",errormessage);
                                    e.printStackTrace();
                                }
                            }
                            else
                            {
                                if (command.toLowerCase().equals("update"))
                                {
                                    try
                                    {
                                        hashMap.put("NOSQLResult",(String) dbs.update(collection,condition,value));
                                    }
                                    catch (Exception e)
                                    {
                                        String errormessage=e.getMessage();
                                        hashMap.put("ErrorMessage",errormessage);
                                        Global.logger.logMessage("EventManager","common","nosql",errormessage);
                                        e.printStackTrace();
                                    }
                                }
                                else
                                {
                                    if (command.toLowerCase().equals("delete"))
                                    {
                                        try
                                        {
                                            hashMap.put("NOSQLResult",dbs.delete(collection,condition));
                                        }
                                        catch (Exception e)
                                        {
                                            String errormessage=e.getMessage();
                                            hashMap.put("ErrorMessage",errormessage);
                                            Global.logger.logMessage("EventManager","common","nosql",errormessage);
                                            e.printStackTrace();
                                        }
                                    }
                                    else
                                    {
                                        if (command.toLowerCase().equals("all"))
                                        {
                                            hashMap.put("NOSQLResult",dbs.all(collection));
                                        }
                                        else
                                        {
                                            if (command.toLowerCase().equals("find"))
                                            {
                                                hashMap.put("NOSQLResult",dbs.find(collection,condition));
                                            }
                                            else
                                            {
                                                hashMap.put("ErrorMessage","Wrong NoSQL command");
                                                Global.logger.logMessage("EventManager","common","nosql","Wrong NoSQL command");
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        else
                        {
                            try
                            {
                                hashMap.put("NOSQLResult",dbs.insert(collection,value));
                            }
                            catch (Exception e)
                            {
                                String errormessage=e.getMessage();
                                hashMap.put("ErrorMessage",errormessage);
                                Global.logger.logMessage("EventManager","common","nosql",errormessage);
                                e.printStackTrace();
                            }
                        }
                    }
                    else
                    {
                        // This message is the same one used for an unknown command name.
                        hashMap.put("ErrorMessage","Wrong NoSQL command");
                    }
                }
            }
            catch (JSONException e) {
                // Malformed JSON stops the whole batch at the failing element; elements already
                // run keep their effects.
                e.printStackTrace();
            }
            // The command key is removed even when the batch failed.
            hashMap.remove("RunSimpleBase");
        }

        // Opens or creates the SQL database named by the value and keeps its helper in
        // Global.DBHelper for the SQL commands below.
        if (hashMap.containsKey("SQLConnectDatabase"))
        {
            String database=(String)hashMap.get("SQLConnectDatabase");
            if (database==null)
            {
                // A null or empty name falls back to "SimpleWMS", the same file the backup_sql and
                // restore_sql commands copy.
                database="SimpleWMS";
            }
            else
            {
                if (String.valueOf(database).length()==0)
                {
                    database="SimpleWMS";
                }
            }
            Context applicationContext = context.getApplicationContext();
            // The application context is used so that the helper does not hold a reference to a
            // short-lived Activity.
            Global.DBHelper = new DBHelperName(applicationContext,database);
            hashMap.remove("SQLConnectDatabase");

        }
        // The four SQL commands share one input format: a JSON object with "query" and an optional
        // "params" string, for example {"query":"select * from goods where id=?","params":"5"}.
        if (hashMap.containsKey("SQLQuery"))
        {
            try {
                SimpleSQLProvider ssq=null;
                String selectionsql=null;
                String params=null;
                String query_params = (String)hashMap.get("SQLQuery");
                JSONObject js = new JSONObject(query_params);
                selectionsql = js.getString("query");
                if (js.has("params")) {
                    // Without "params" the provider receives null.
                    params = js.getString("params");
                }
                ssq = new SimpleSQLProvider();
                // The query result goes to "SQLResult"; SQLQueryMany below puts its result in
                // "SQLResultFile" instead.
                hashMap.put("SQLResult", ssq.query(selectionsql,params));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The key is removed even when the JSON failed to parse, so a bad query is not retried
            // on the next pass.
            hashMap.remove("SQLQuery");
        }
        // Same input as SQLQuery, but the result is produced by queryMany and stored under
        // "SQLResultFile".
        if (hashMap.containsKey("SQLQueryMany"))
        {
            try {
                SimpleSQLProvider ssq=null;
                String selectionsql=null;
                String params=null;
                String query_params = (String)hashMap.get("SQLQueryMany");
                JSONObject js = new JSONObject(query_params);
                selectionsql = js.getString("query");
                if (js.has("params")) {
                    params = js.getString("params");
                }
                ssq = new SimpleSQLProvider();
                hashMap.put("SQLResultFile", ssq.queryMany(selectionsql,params));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            hashMap.remove("SQLQueryMany");
        }
        // Runs a statement that returns nothing; no result key is written.
        if (hashMap.containsKey("SQLExec"))
        {
            try {
                SimpleSQLProvider ssq=null;
                String selectionsql=null;
                String params=null;
                String query_params = (String)hashMap.get("SQLExec");
                JSONObject js = new JSONObject(query_params);
                selectionsql = js.getString("query");
                if (js.has("params")) {
                    params = js.getString("params");
                }
                ssq = new SimpleSQLProvider();
                ssq.execSQL(selectionsql,params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            hashMap.remove("SQLExec");
        }
        // Same as SQLExec but through execSQL_many; the params string is handed to the provider
        // unchanged.
        if (hashMap.containsKey("SQLExecMany"))
        {
            try {
                SimpleSQLProvider ssq=null;
                String selectionsql=null;
                String params=null;
                String query_params = (String)hashMap.get("SQLExecMany");
                JSONObject js = new JSONObject(query_params);
                selectionsql = js.getString("query");
                if (js.has("params")) {
                    params = js.getString("params");
                }
                ssq = new SimpleSQLProvider();
                ssq.execSQL_many(selectionsql,params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            hashMap.remove("SQLExecMany");
        }



        // The command loop below must not change the map it is iterating, so keys to drop and new
        // values are gathered here and applied after the loop.
        java.util.ArrayList<String> remove_hashmap = new java.util.ArrayList<String>();
        Map rethashMap=new HashMap();
        Map additional_hashMap=new HashMap();

        // Shared "_" values from the global map are copied in first, overwriting local ones of the
        // same name, so the prefixed commands below see the latest shared state.
        for (String s : MainActivity.GlobalhashMap.keySet())
        {
            // Empty keys are skipped because substring(0,1) would throw on them.
            if (s.length()==0){continue;}
            if (s.substring(0,1).equals("_"))
            {
                hashMap.put(s,MainActivity.GlobalhashMap.get(s));
            }
        }

        // need_index_update is set by any put_ command and triggers a rebuild of every created
        // index after the loop; include_pictures is set by getfiles.
        boolean need_index_update = false;
        boolean include_pictures=false;
        // A single key can match more than one prefix test below, since they are all plain if
        // statements; for example a post_file_array_ key also starts with post_file_, which the
        // post_file_ test rules out by hand.
        for (Iterator i = hashMap.keySet().iterator(); i.hasNext();) {
            String key = (String)i.next();
            if (key.length()==0){continue;}
            // "addfile_<id>" = source path moves the file into the app's "SimpleUI images" folder
            // and records id → new path in the picture map. These keys are not added to the
            // removal list, so they stay in the map.
            if ((key.length()>8) && (key.substring(0,8).equals("addfile_")))
            {
                //addfile_id;path\\
                String image_name = key.substring(8);
                String image_path = (String)hashMap.get(key);
                File source_file = new File(image_path);
                String destination = MainActivity.directory+"/SimpleUI images/"+source_file.getName();
                File dest_file = new File(destination);
                // renameTo moves the file; when it fails, for example across storage volumes, the
                // picture is not recorded and the loop continues.
                if (!source_file.renameTo(dest_file)) { continue; }


                // For "addfile_p1" = "/sdcard/DCIM/a.jpg" the file becomes <directory>/SimpleUI
                // images/a.jpg and the map gains p1 → that path; an existing id is overwritten.
                Object raw_hm = Paper.book("_pictures").read("photo");
                Map<String,String> hashmap = null;
                if (raw_hm==null)
                {
                    hashmap = new HashMap();
                    hashmap.put(image_name,MainActivity.directory + "/SimpleUI images/"+source_file.getName());
                    Paper.book("_pictures").write("photo",hashmap);
                }
                else
                {
                    hashmap = (Map)raw_hm;
                    hashmap.put(image_name,MainActivity.directory + "/SimpleUI images/"+source_file.getName());
                    Paper.book("_pictures").write("photo",hashmap);
                }
            }

            // "put_<name>" = text stores the text as record <name> in the current Paper book and
            // marks indexes for rebuilding.
            if ((key.length()>4) && (key.substring(0,4).equals("put_")))
            {
                need_index_update = true;
                Paper.book(MainActivity.current_db).write(key.substring(4),hashMap.get(key));

                // Unless the map also holds "StopQueue", the record name is added to "sys_queue",
                // a semicolon-separated list of changed records.
                if (!hashMap.containsKey("StopQueue"))
                {
                    Object jsona = Paper.book(MainActivity.current_db).read("sys_queue");
                    if  (jsona == null)
                    {
                        Paper.book(MainActivity.current_db).write("sys_queue",key.substring(4));
                    }
                    else
                    {
                        // A name is appended only if absent: with "a;b" stored, put_c gives
                        // "a;b;c" while put_b leaves it as "a;b".
                        if (!java.util.Arrays.asList(jsona.toString().split(";")).contains(key.substring(4)))
                        {
                            Paper.book(MainActivity.current_db).write("sys_queue",jsona.toString() + ";" + key.substring(4));
                        }
                    }
                }
                remove_hashmap.add(key);
            }
            // "post_file_<id>" = URL uploads the stored picture with that id on a background
            // thread; an unknown id sends nothing, but the key is dropped either way.
            if ((key.length()>10) && (key.substring(0,10).equals("post_file_")) && (!key.contains("post_file_array_")))
            {
                //post_file_URL=file_id

                Object raw_hm = Paper.book("_pictures").read("photo");
                Map hashmap = null;
                if (raw_hm != null)
                {
                    hashmap = (Map)raw_hm;
                    String ph = (String)hashmap.get(key.substring(10));
                    if (ph != null)
                    {
                        send_file_thread(hashMap.get(key),ph);
                    }
                }
                remove_hashmap.add(key);
            }

            // "post_file_array_<name>" = URL reads a JSON array of picture ids from the map entry
            // "<name>" and uploads them together; nothing is sent when there is no picture map or
            // no "<name>" entry.
            if ((key.length()>16) && (key.substring(0,16).equals("post_file_array_")))
            {
                //post_file_cmd_URL=json_input
                Object raw_hm = Paper.book("_pictures").read("photo");
                Map hashmap = null;
                if (raw_hm != null)
                {
                    hashmap = (Map)raw_hm;
                    String json_input_key = key.substring(16);
                    if (hashMap.containsKey(json_input_key))
                    {
                        send_json_thread(hashMap.get(key),hashMap.get(json_input_key));
                    }
                }
                remove_hashmap.add(key);
            }


            // "del_<name>" deletes record <name> from the current Paper book.
            if ((key.length()>4) && (key.substring(0,4).equals("del_")))
            {
                Paper.book(MainActivity.current_db).delete(key.substring(4));
                remove_hashmap.add(key);
            }
            // "get_<name>" reads record <name>; a missing record is returned as the text "null"
            // because of String.valueOf.
            if ((key.length()>4) && (key.substring(0,4).equals("get_")))
            {
                Object rjs = Paper.book(MainActivity.current_db).read(key.substring(4));
                // An empty value returns the record under its own name, so "get_order1" = "" gives
                // "order1"; a non-empty value picks the result key, so "get_order1" = "cur" gives
                // "cur".
                if (hashMap.get(key).equals(""))
                {
                    additional_hashMap.put(key.substring(4),String.valueOf(rjs));
                }
                else
                {
                    additional_hashMap.put((String)hashMap.get(key),String.valueOf(rjs));
                }
                remove_hashmap.add(key);
            }
            // "find_<result>" = "attr=val" scans every record in the current book and returns
            // those whose attribute, as text, equals val, as a JSON array of {key, value} under
            // "<result>".
            if ((key.length()>5) && (key.substring(0,5).equals("find_")))
            {
                String finditem = (String)hashMap.get(key);
                JSONArray jsona = new JSONArray();
                // A value without "=" returns "[]"; the text is split at the first "=", so "a=b=c"
                // looks for attribute "a" with value "b=c".
                if (finditem.contains("="))
                {
                    String attr = finditem.substring(0,finditem.indexOf("="));
                    String val = finditem.substring(finditem.indexOf("=")+1);

                    Set< String > kset = Paper.book(MainActivity.current_db).getAllKeys();
                    java.util.Iterator< String > fromitem_set = kset.iterator();
                    while(fromitem_set.hasNext())
                    {
                        String inputitem = fromitem_set.next();
                        Object json_string = Paper.book(MainActivity.current_db).read(inputitem);
                        JSONObject js;
                        try {
                            // Records that are not JSON objects, such as the plain-text
                            // "sys_queue" entry, fail to parse and are skipped.
                            js=new JSONObject(String.valueOf(json_string));
                            if (js.has(attr))
                            {
                                if (String.valueOf(js.get(attr)).equals(val))
                                {
                                    JSONObject jsonObj = new JSONObject();
                                    jsonObj.put("key", inputitem);
                                    jsonObj.put("value", json_string);
                                    jsona.put(jsonObj);
                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The name after the "find_" prefix becomes the result key.
                additional_hashMap.put(key.substring(5),jsona.toString());
                remove_hashmap.add(key);
            }
            // "findindex_<result>" reads an index built by createindex_: "index=val" matches exact
            // values, and "index~val" matches through getKeysLike. For example, "findindex_res" =
            // "bycity=Paris" returns the records whose indexed field is "Paris" under "res".
            if ((key.length()>11) && (key.substring(0,10).equals("findindex_")))
            {
                String finditem = (String)hashMap.get(key);
                JSONArray jsona = new JSONArray();

                if (finditem.contains("="))
                {
                    String attr = finditem.substring(0, finditem.indexOf("="));
                    String val = finditem.substring(finditem.indexOf("=") + 1);

                    // An unknown index name leaves the result as "[]"; an index that is still
                    // being built by its thread may also be missing or old.
                    if (Global.indexes.containsKey(attr))
                    {
                        Map<String, String> idx = Global.indexes.get(attr);
                        ArrayList<String> key_list = getKeys(idx,val);
                        Iterator iter = key_list.iterator();
                        while(iter.hasNext()) {
                            JSONObject jsonObj = new JSONObject();
                            String keyl = (String) iter.next();
                            Object json_string = null;
                            try {
                                json_string = Paper.book(MainActivity.current_db).read(keyl);
                                jsonObj.put("key", keyl);
                                jsonObj.put("value", String.valueOf(json_string));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            jsona.put(jsonObj);
                        }
                    }
                }
                // This test is separate from the "=" one, so a value holding both characters can
                // add matches twice, split at different places.
                if (finditem.contains("~"))
                {
                    String attr = finditem.substring(0, finditem.indexOf("~"));
                    String val = finditem.substring(finditem.indexOf("~") + 1);

                    if (Global.indexes.containsKey(attr))
                    {
                        Map<String, String> idx = Global.indexes.get(attr);
                        ArrayList<String> key_list = getKeysLike(idx,val);
                        Iterator iter = key_list.iterator();
                        while(iter.hasNext()) {
                            JSONObject jsonObj = new JSONObject();
                            String keyl = (String) iter.next();
                            Object json_string = null;
                            try {
                                json_string = Paper.book(MainActivity.current_db).read(keyl);
                                jsonObj.put("key", keyl);
                                jsonObj.put("value", String.valueOf(json_string));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            jsona.put(jsonObj);
                        }
                    }
                }
                // The name after the "findindex_" prefix becomes the result key.
                additional_hashMap.put(key.substring(10),jsona.toString());
                remove_hashmap.add(key);
            }
            // "remove_queue" = "a;c" takes those names out of "sys_queue"; with "a;b;c" stored the
            // result is "b". Each listed name removes only its first occurrence, and names not in
            // the queue are ignored.
            if ((key.equals("remove_queue")))
            {
                Object jsona = Paper.book(MainActivity.current_db).read("sys_queue");
                java.util.List<String> fullList=null;
                if  (jsona != null)
                {
                    fullList=java.util.Arrays.asList(jsona.toString().split(";"));

                    ArrayList<String> stringArrayList =
                            new ArrayList<String>(fullList);

                    // commands we need to remove
                    String goodstring = (String)hashMap.get(key);
                    String[] split_array = goodstring.split(";");
                    for (int j = 0; j<split_array.length; j++)
                    {
                        // The list from Arrays.asList cannot shrink, which is why the names are
                        // first copied into an ArrayList.
                        if (stringArrayList.contains(split_array[j]))
                        {
                            int removalIndex = stringArrayList.indexOf(split_array[j]);
                            stringArrayList.remove(removalIndex);
                        }
                    }
                    Paper.book(MainActivity.current_db).write("sys_queue",TextUtils.join(";", stringArrayList));
                }
                remove_hashmap.add(key);
            }
            // "puthashmap" saves map values as record "_hashmap" in the current book: a list such
            // as "k1;k2" saves just those keys (absent ones are skipped), and an empty value saves
            // the whole map.
            if ((key.equals("puthashmap")))
            {
                if (((String)hashMap.get("puthashmap")).length()>0)
                {
                    java.util.List<String> fl = java.util.Arrays.asList(((String)hashMap.get("puthashmap")).split(";"));

                    ArrayList<String> hl = new ArrayList<String>(fl);
                    Map hm = new HashMap();
                    for (String current_key : hl)
                    {
                        if (hashMap.containsKey(current_key))
                        {
                            hm.put(current_key, (String)hashMap.get(current_key));
                        }
                    }
                    Paper.book(MainActivity.current_db).write("_hashmap",hm);
                }
                else
                {
                    // The whole map is saved as it is at this point, including command keys that
                    // have not yet been removed.
                    Paper.book(MainActivity.current_db).write("_hashmap",hashMap);
                }
                remove_hashmap.add(key);
            }

            // "gethashmap" loads the saved "_hashmap" record; its entries are merged into the map
            // after the loop.
            if ((key.equals("gethashmap")))
            {
                Object raw_hm = Paper.book(MainActivity.current_db).read("_hashmap");
                if (raw_hm != null)
                {
                    rethashMap = (Map)raw_hm;
                }
                remove_hashmap.add(key);
            }
            // "getfiles" asks for the picture list, which is built after the loop into "_files".
            if ((key.equals("getfiles")))
            {
                include_pictures=true;
                remove_hashmap.add(key);
            }
            // "createindex_<name>" = field registers the index in MainActivity.created_indexes, so
            // it is rebuilt after later put_ commands, and builds it on a thread; its results are
            // not ready within this same call.
            if ((key.length()>12) && (key.substring(0,12).equals("createindex_")))
            {
                MainActivity.created_indexes.put(key,(String)hashMap.get(key));
                run_index_thread(key,hashMap,(String)hashMap.get(key), key.substring(12));
                remove_hashmap.add(key);
            }
        }

        // Any put_ rebuilds all registered indexes, each on its own thread.
        if (need_index_update)
        {
            // refresh indexes
            for (String cur_key : MainActivity.created_indexes.keySet())
            {
                // The stored key keeps its "createindex_" prefix; cutting the first 12 characters
                // gives back the index name.
                run_index_thread(cur_key, hashMap, MainActivity.created_indexes.get(cur_key), cur_key.substring(12));
            }
        }

        // Builds the same {id, path} array as RunPyDef and publishes it as "_files" both locally
        // and globally.
        if (include_pictures)
        {
            Object raw_hm = Paper.book("_pictures").read("photo");
            Map<String,String> hashmap = null;
            JSONArray jArray = new JSONArray();
            if (raw_hm == null)
            {
                hashmap = new HashMap<String, String>();
            }
            else
            {

                hashmap = (Map)raw_hm;
                Set set = hashmap.keySet();
                Iterator iterator;
                iterator = set.iterator();
                while (iterator.hasNext())
                {
                    JSONObject jsonObj = new JSONObject();
                    String key = (String)iterator.next();

                    try {
                        jsonObj.put("id", key);
                        jsonObj.put("path", hashmap.get(key));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    jArray.put(jsonObj);
                }
            }
            // With no stored pictures "_files" is "[]".
            hashMap.put("_files",jArray.toString());
            MainActivity.GlobalhashMap.put("_files",jArray.toString());
        }

        // Values loaded by gethashmap are merged first, so get_, find_ and findindex_ results in
        // additional_hashMap win when the same key appears in both.
        if (rethashMap.size()>0)
        {
            Set set = rethashMap.keySet();
            Iterator iterator;
            iterator = set.iterator();
            while (iterator.hasNext())
            {
                String key = (String)iterator.next();
                hashMap.put(key,(String)rethashMap.get(key));
            }
        }

        // Results are merged before the removal step; a result key that equals a handled command
        // key would be removed again.
        Iterator iterator;
        Set set = additional_hashMap.keySet();
        iterator = set.iterator();
        while (iterator.hasNext())
        {
            String key = (String)iterator.next();
            hashMap.put(key,(String)additional_hashMap.get(key));
        }

        // Drops each command key handled in the loop now that iteration is over.
        for (int i = 0; i < remove_hashmap.size(); i++)
        {
            hashMap.remove(remove_hashmap.get(i));
        }

        // Every "_" key, including results such as "_files", is published back to the global map.
        for (String s : hashMap.keySet())
        {
            if (s.length()==0){continue;}
            if (s.substring(0,1).equals("_"))
            {
                MainActivity.GlobalhashMap.put(s,hashMap.get(s));
            }
        }

        // "_sys_queue" is refreshed on every call; when no queue exists it holds the text "null".
        Object jsona = Paper.book(MainActivity.current_db).read("sys_queue");
        hashMap.put("_sys_queue",String.valueOf(jsona));
        MainActivity.GlobalhashMap.put("_sys_queue",String.valueOf(jsona));

        // The whole map is given to BackService before connecting, so the connection settings are
        // read from it; the "ConnectWebSocket" key itself is left in the map.
        if (hashMap.containsKey("ConnectWebSocket"))
        {
            BackService.hashMap=hashMap;
            try {
                BackService.ws_command();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Closing goes through the same static map, which is replaced by the current one first.
        if (hashMap.containsKey("CloseWebSocket"))
        {
            BackService.hashMap=hashMap;
            try {
                BackService.ws_command_close();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            hashMap.remove("CloseWebSocket");
        }
        // Sends the value over the open websocket; any failure, including no socket at all, is
        // reported in "WebSocketException" instead of thrown.
        if (hashMap.containsKey("WebSocketSend"))
        {
            try
            {
                BackService.ws.send((String)hashMap.get("WebSocketSend"));
            }
            catch (Exception exception)
            {
                hashMap.put("WebSocketException",exception.getMessage());
            }
            hashMap.remove("WebSocketSend");
        }
        // Sends the value over the bus socket; a failed send or a missing socket sets
        // "BusException" and runs the error handler.
        if (hashMap.containsKey("SendBus"))
        {
            if (BackService.bus_ws!=null)
            {
                try
                {
                    BackService.bus_ws.send((String)hashMap.get("SendBus"));
                }
                catch (Exception exception)
                {
                    hashMap.put("BusException",exception.getMessage());

                    // The error handler works on a copy of the map, and each non-empty key of its
                    // result is copied back, so values it sets reach the caller.
                    EventManager eventManager = new EventManager(context,"onInput","RunEvent","RunEvent","RunEvent","RunEvent",null);
                    eventManager.hashMap = new HashMap(hashMap);
                    eventManager.onError(exception.getMessage());
                    Map<String, String> empty_additional_hashMap_from_event = eventManager.hashMap;
                    for (String s : empty_additional_hashMap_from_event.keySet())
                    {
                        if (s.length()==0){continue;}
                        hashMap.put(s,(String)empty_additional_hashMap_from_event.get(s));
                    }

                }
            }
            else
            {
                // With no bus socket the same error path runs with the message "BUS NOT
                // AVAILABLE".
                hashMap.put("BusException", "BUS NOT AVAILABLE");
                EventManager eventManager = new EventManager(context,"onInput","RunEvent","RunEvent","RunEvent","RunEvent",null);
                eventManager.hashMap = new HashMap(hashMap);
                eventManager.onError("BUS NOT AVAILABLE");
                Map<String, String> empty_additional_hashMap_from_event = eventManager.hashMap;
                for (String s : empty_additional_hashMap_from_event.keySet())
                {
                    if (s.length()==0){continue;}
                    hashMap.put(s,(String)empty_additional_hashMap_from_event.get(s));
                }
            }

            hashMap.remove("SendBus");
        }

        // Loads settings from the JSON value into the "Settings" preferences. A value that
        // mentions "ClientConfiguration" also clears Global.configuration_started so the
        // configuration is started again.
        if (hashMap.containsKey("SetSettingsJSON"))
        {
            String jsondata_option=hashMap.get("SetSettingsJSON");
            if (jsondata_option.contains("ClientConfiguration"))
            {
                Global.configuration_started=false;
            }
            hashMap.remove("SetSettingsJSON");

            SettingsLoader sloader=new SettingsLoader();
            // A false return only means the settings were not saved; it is logged and processing
            // continues.
            if (sloader.load(context.getSharedPreferences("Settings",MainActivity.MODE_PRIVATE),jsondata_option,context)==false)
            {
                Global.logger.logMessage("SetSettingsJSON","SetSettingsJSON","","Settings not committed");
            }
        }

        // Stores an HTTP alias: the value must be a JSON object with an "alias" field, and the
        // whole JSON text is saved in the "Aliases" preferences under that name.
        if (hashMap.containsKey("HTTPAddAlias"))
        {
            String jsondata_option=hashMap.get("HTTPAddAlias");
            hashMap.remove("HTTPAddAlias");
            try {
                JSONObject jobject=new JSONObject(jsondata_option);

                SharedPreferences prefs = context.getSharedPreferences("Aliases",MainActivity.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                try {
                    // commit writes synchronously, so the alias can be read back right away; a
                    // parse error or a missing "alias" field is only logged.
                    editor.putString(jobject.getString("alias"), jsondata_option);
                    editor.commit();
                } catch (Exception e1) {
                    Global.logger.logMessage("HTTPAddAlias","HTTPAddAlias","",e1.getMessage());
                }
            } catch (JSONException e) {
                Global.logger.logMessage("HTTPAddAlias","HTTPAddAlias","",e.getMessage());
            }
        }

         // The chosen locale is kept in the "_sys" book under "userLocale".
         if (hashMap.containsKey("setLocale"))
         {
             Paper.book("_sys").write("userLocale",hashMap.get("setLocale"));
             hashMap.remove("setLocale");
         }

         // start_sys_log and stop_sys_log only switch the "start_log" flag in "_sys"; whatever
         // writes the "_log" book reads that flag.
         if (hashMap.containsKey("start_sys_log"))
         {
             Paper.book("_sys").write("start_log",true);
             hashMap.remove("start_sys_log");

         }
        if (hashMap.containsKey("stop_sys_log"))
        {
            Paper.book("_sys").write("start_log",false);
            hashMap.remove("stop_sys_log");
        }
        // The value is the URL the log is posted to; the upload runs on its own thread.
        if (hashMap.containsKey("send_sys_log"))
        {
            send_log_thread((String)hashMap.get("send_sys_log"));
            hashMap.remove("send_sys_log");
        }
        // Destroying the book deletes every stored log entry at once.
        if (hashMap.containsKey("clear_sys_log"))
        {
            Paper.book("_log").destroy();
            hashMap.remove("clear_sys_log");
        }

        // Shuts the app down: it closes the activity stack, asks BackService to stop its
        // foreground service and then ends the process.
        if (hashMap.containsKey("app_shutdown"))
        {
            MainActivity.main_activity_context.finishAffinity();

            Activity activity = MainActivity.main_activity_context;

            Intent stopIntent = new Intent(activity, BackService.class);
            stopIntent.setAction("ACTION_STOP_FOREGROUND_SERVICE");
            // From Android 8 a background start must go through startForegroundService; the stop
            // action is delivered the same way on both paths.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                MainActivity.main_activity_context.startForegroundService(stopIntent);
            }
            else
            {
                MainActivity.main_activity_context.startService(stopIntent);
            }

            // killProcess ends the process, so nothing after this point in the method runs for
            // this call.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);



            hashMap.remove("app_shutdown");
        }
        // Copies the SQL database file "SimpleWMS" into the exchange folder; nothing happens if
        // the folder is not writable or the database file does not exist yet.
        if (hashMap.containsKey("backup_sql"))
        {
            try {
                File sd = new File(MainActivity.exchange_folder);

                if (sd.canWrite()) {
                    String currentDBPath = MainActivity.main_activity_context.getDatabasePath("SimpleWMS").getPath();
                    String backupDBPath = MainActivity.exchange_folder+"/SimpleWMS";
                    File currentDB = new File(currentDBPath);
                    File backupDB = new File(backupDBPath);
                    if (currentDB.exists()) {
                        try (FileChannel src = new FileInputStream(currentDB).getChannel();
                             FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
                            // transferFrom copies size() bytes from position 0, overwriting any
                            // earlier backup, and try-with-resources closes both channels.
                            dst.transferFrom(src, 0, src.size());
                        }
                    }
                }
            } catch (Exception e) {
                Global.logger.logMessage("Backup","Backup","",e.getMessage());
                e.printStackTrace();
            }

            hashMap.remove("backup_sql");
        }
        // Copies the backup in the exchange folder over the live "SimpleWMS" file, byte for byte;
        // without a backup file nothing changes.
        if (hashMap.containsKey("restore_sql"))
        {
            try {
                String currentDBPath = MainActivity.main_activity_context.getDatabasePath("SimpleWMS").getPath();
                String backupDBPath = MainActivity.exchange_folder+"/SimpleWMS";
                File currentDB = new File(currentDBPath);
                File backupDB = new File(backupDBPath);
                if (backupDB.exists()) {
                    if (backupDB.exists()) {
                        try (FileChannel src = new FileInputStream(backupDB).getChannel();
                             FileChannel dst = new FileOutputStream(currentDB).getChannel()) {
                            dst.transferFrom(src, 0, src.size());
                        }
                    }
                }
            } catch (Exception e) {
                Global.logger.logMessage("Backup","Backup","",e.getMessage());
                e.printStackTrace();
            }

            hashMap.remove("restore_sql");
        }



        // Sets a static flag; as a "_" key it is not removed here and keeps being shared through
        // the global map.
        if (hashMap.containsKey("_RA_BarcodeToFocused"))
        {
            MainActivity.ra_focused=true;
        }

        // Publishes the current configuration as JSON text under "_configuration", but only while
        // a configuration document is loaded.
        if (hashMap.containsKey("getJSONConfiguration"))
        {
            if (MainActivity.jdoc!=null)
            {
                hashMap.put("_configuration",MainActivity.jconf.toString());
            }
            hashMap.remove("getJSONConfiguration");
        }
        // Saves the screenshot upload URL in the preferences and in MainActivity.ScreenshotURL,
        // which sendScreenshots posts to.
        if (hashMap.containsKey("setScreenshotURL"))
        {
            SharedPreferences.Editor prefs = context.getSharedPreferences("Settings",MainActivity.MODE_PRIVATE).edit();
            String val_name=String.valueOf(hashMap.get("Screenshot_URL"));
            prefs.putString("ScreenshotURL", (String)hashMap.get("setScreenshotURL"));
            MainActivity.ScreenshotURL=(String)hashMap.get("setScreenshotURL");
            prefs.commit();
            hashMap.remove("setScreenshotURL");
        }
        // Uploads up to N screenshots from the "Screenshots" folder, N being the value, and
        // deletes them once the server answers "1". The file list is taken before the thread
        // starts; the thread does the encoding and the upload.
        if (hashMap.containsKey("sendScreenshots"))
        {
            String path= MainActivity.directory.getPath() + "/Screenshots/";

            File[] imagefiles = new File(path).listFiles();

            Thread someThread = new Thread() {
                @Override
                public void run() {
                    try {
                        // A missing or non-numeric value keeps the default of 2.
                        Integer count = 2;
                        try
                        {
                            count = Integer.valueOf((String)hashMap.get("sendScreenshots"));
                        }
                        catch (Exception e)
                        {
                        }


                        JSONObject jn = new JSONObject();
                        jn.put("code", MainActivity.Code);
                        jn.put("ANDROID_ID", MainActivity.device_id);

                        JSONArray imagearray = new JSONArray();

                        ArrayList<File> images_to_remove = new ArrayList<File>();
                        for (int i = 0; i < imagefiles.length; i++) {
                            Bitmap bm = null;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            bm = BitmapFactory.decodeFile(imagefiles[i].getAbsolutePath(), options);

                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            bm.compress(Bitmap.CompressFormat.JPEG, 90, baos); //bm is the bitmap object
                            byte[] byteArrayImage = baos.toByteArray();

                            String encodedImage = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);

                            imagearray.put(encodedImage.toString());
                            images_to_remove.add(imagefiles[i]);
                            // The limit is checked after a file is added: with count 3 the loop
                            // stops after the third file, and a count of 0 or less still sends one
                            // file.
                            if (i + 1 >= count)
                            {
                                break;
                            }
                        }
                        jn.put("pictures", imagearray);


                        // Files are deleted only when the reply is exactly "1"; any other reply
                        // keeps them for the next upload.
                        if (TimeService.makeRequest(MainActivity.ScreenshotURL, jn.toString(), true).equals("1")) {
                            for (File cur_file : images_to_remove)
                            {
                                cur_file.delete();
                            }
                        }
                        // The key is removed by the background thread after the upload, so it can
                        // still be in the map when the dispatcher returns.
                        hashMap.remove("sendScreenshots");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            someThread.start();
        }

        // Replaces the loaded configuration with the JSON in the value and asks the menu screen to
        // redraw through a local "ShowMenu" broadcast. no_update_conf is set and
        // configuration_started cleared so the new configuration is used as it is.
        if (hashMap.containsKey("setJSONConfiguration"))
        {
            if (MainActivity.jdoc!=null)
            {
                try {
                    String conf=(String)hashMap.get("setJSONConfiguration");
                    MainActivity.jconf = new JSONObject(conf);
                    MainActivity.no_update_conf=true;
                    Global.configuration_started=false;

                    Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction("ShowMenu");
                    Bundle extras = new Bundle();
                    String current_process="ShowMenu";
                    extras.putString("process", current_process);
                    broadcastIntent.putExtras(extras);

                    LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            hashMap.remove("setJSONConfiguration");
        }

        // Asks the receiver of the "PinConfiguration" broadcast to install a configuration; the
        // value itself is not used.
        if (hashMap.containsKey("InstallConfiguration"))
        {
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction("PinConfiguration");
            Bundle extras2 = new Bundle();
            String current_process="PinConfiguration";
            extras2.putString("process", current_process);
            broadcastIntent.putExtras(extras2);
            LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
            hashMap.remove("InstallConfiguration");
        }

        // Sets update_command and sends "UpdateConfiguration", but only while a configuration
        // document is loaded; the key is removed either way.
        if (hashMap.containsKey("UpdateConfigurations"))
        {
            if (MainActivity.jdoc!=null)
            {
                MainActivity.update_command=true;
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction("UpdateConfiguration");
                LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
            }
            hashMap.remove("UpdateConfigurations");
        }
        // Sends a local "UpdateChat" broadcast for whichever screen shows the chat.
        if (hashMap.containsKey("UpdateChat"))
        {
            try {
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction("UpdateChat");
                Bundle extras5 = new Bundle();
                String current_process = "UpdateChat";
                extras5.putString("process", current_process);
                broadcastIntent.putExtras(extras5);
                LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
            }catch (Exception e)
            {
                e.printStackTrace();
            }
            hashMap.remove("UpdateChat");
        }
        // Closes the calling activity and its task; with no activity nothing happens, and the key
        // is not removed here.
        if (hashMap.containsKey("Terminate"))
        {
            if ((ownactivity != null))
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    ownactivity.finishAndRemoveTask();
                }
                ownactivity.finishAffinity();
                ownactivity.finish();
            }
        }

        // Runs a Python script synchronously on the calling thread, wrapping it with the usual
        // copying of "_" values to and from the global map.
        if (hashMap.containsKey("RunPy"))
        {
            try
            {
                for (String s : MainActivity.GlobalhashMap.keySet())
                {
                    if (s.substring(0,1).equals("_"))
                    {
                        hashMap.put(s,MainActivity.GlobalhashMap.get(s));
                    }
                }

                String handlername = (String)hashMap.get("RunPy");
                // The script works on shared state, not on this map, which is why "_" values are
                // copied to the global map before and read back after.
                TimeService.RunPyScript(handlername);
                try
                {
                    for (String s1 : hashMap.keySet())
                    {
                        if (s1.substring(0,1).equals("_"))
                        {
                            MainActivity.GlobalhashMap.put(s1,hashMap.get(s1));
                        }
                    }
                    hashMap.remove("RunPy");
                }
                catch (Exception e1)
                {
                    Global.logger.logMessage("Python","Timer","",e1.getMessage());
                    e1.printStackTrace();
                }
            }
            catch (RuntimeException exept)
            {
                ((RuntimeException) exept).printStackTrace();
                Global.logger.logMessage("Python on variable hendler","variable hendler","",exept.getMessage());

            }
        }

        // Schedules MyWorker to run periodically. The value is {"function":..., "period": minutes,
        // "tag":...}, and the function name is passed to the worker as input "method".
        if (hashMap.containsKey("StartPeriodicTask"))
        {
            String input = (String)hashMap.get("StartPeriodicTask");
            try {
                JSONObject obj = new JSONObject(input);

                Data data = new Data.Builder()
                        .putString("method", obj.getString("function"))
                        .build();

                // WorkManager does not run periodic work more often than every 15 minutes, so a
                // shorter period is raised to that minimum.
                PeriodicWorkRequest sendLocation = new PeriodicWorkRequest.Builder(MyWorker.class, Integer.valueOf(String.valueOf(obj.get("period"))), TimeUnit.MINUTES).addTag(obj.getString("tag")).setInputData(data).build();
                WorkManager.getInstance(context).enqueue(sendLocation);
                // The key is removed only on success; a JSON error leaves it in the map.
                hashMap.remove("StartPeriodicTask");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Same scheduling and input as StartPeriodicTask under a different command name.
        if (hashMap.containsKey("StartPeriodicRequest"))
        {
            String input = (String)hashMap.get("StartPeriodicRequest");
            try {
                JSONObject obj = new JSONObject(input);

                Data data = new Data.Builder()
                        .putString("method", obj.getString("function"))
                        .build();

                PeriodicWorkRequest sendLocation = new PeriodicWorkRequest.Builder(MyWorker.class, Integer.valueOf(String.valueOf(obj.get("period"))), TimeUnit.MINUTES).addTag(obj.getString("tag")).setInputData(data).build();
                WorkManager.getInstance(context).enqueue(sendLocation);
                hashMap.remove("StartPeriodicRequest");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        // Cancels every WorkManager job carrying the tag given as the value, whichever command
        // started it.
        if (hashMap.containsKey("StopWork"))
        {
            WorkManager.getInstance(context).cancelAllWorkByTag((String)hashMap.get("StopWork"));
            hashMap.remove("StopWork");
        }
        // Schedules RequestWorker periodically with the JSON "request" object as input, only when
        // the network is connected and with retry off.
        if (hashMap.containsKey("StartPeriodicWorkRequest"))
        {
            String input = (String)hashMap.get("StartPeriodicWorkRequest");
            try {
                JSONObject obj = new JSONObject(input);
                JSONObject request = obj.getJSONObject("request");
                String tag="";
                Integer period=0;
                try {
                    period = Integer.valueOf(String.valueOf(obj.get("period")));
                    tag = obj.getString("tag");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                // A missing or unreadable "period" leaves it at 0, and then nothing is scheduled.
                if (period>0)
                {
                    androidx.work.Constraints constraints = new androidx.work.Constraints.Builder()
                            .setRequiredNetworkType(NetworkType.CONNECTED)
                            .build();


                    Data data = new Data.Builder()
                            .putString("request", request.toString())
                            .putBoolean("retry", false)
                            .build();



                    PeriodicWorkRequest workRequest =
                            new PeriodicWorkRequest.Builder(RequestWorker.class, period, TimeUnit.MINUTES)
                                    .setConstraints(constraints)
                                    .addTag(tag)
                                    .setInputData(data)
                                    .build();


                    WorkManager.getInstance(context)
                            .enqueue(workRequest);
                }



            } catch (JSONException e) {
                e.printStackTrace();
            }
            hashMap.remove("StartPeriodicWorkRequest");
        }

        // Runs RequestWorker once with the "request" object once the network is connected, with
        // retry on.
        if (hashMap.containsKey("StartWorkRequest"))
        {
            String input = (String)hashMap.get("StartWorkRequest");
            try {
                JSONObject obj = new JSONObject(input);
                JSONObject request = obj.getJSONObject("request");

                androidx.work.Constraints constraints = new androidx.work.Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build();


                Data data = new Data.Builder()
                        .putString("request", request.toString())
                        .putBoolean("retry", true)
                        .build();

                // A worker that asks for a retry is run again after a linear backoff of 10 seconds
                // times the attempt number.
                OneTimeWorkRequest workRequest =
                        new OneTimeWorkRequest.Builder(RequestWorker.class)
                                .setConstraints(constraints)
                                .setBackoffCriteria(
                                        BackoffPolicy.LINEAR,
                                        10000,
                                        TimeUnit.MILLISECONDS)
                                .addTag(obj.getString("tag"))
                                .setInputData(data)
                                .build();

                WorkManager.getInstance(MainActivity.globalcontext)
                        .enqueue(workRequest);


            } catch (JSONException e) {
                e.printStackTrace();
            }
            hashMap.remove("StartWorkRequest");
        }


        // Runs MyWorker once with the "work" array as input "method"; optional "conditions" text
        // and a "retry" flag shape the job, and "tag" is required.
        if (hashMap.containsKey("StartWork"))
        {
            String input = (String)hashMap.get("StartWork");
            try {
                JSONObject obj = new JSONObject(input);
                JSONArray request = obj.getJSONArray("work");
                androidx.work.Constraints constraints = null;
                if (obj.has("conditions"))
                {
                    // Conditions are matched as upper-case substrings, so "connected, charging"
                    // requires a network and a charger; IDLE is applied only on Android 6 and
                    // later.
                    String condition = obj.getString("conditions").toUpperCase();
                    androidx.work.Constraints.Builder constr_build = new androidx.work.Constraints.Builder();
                    if (condition.contains("CONNECTED")) { constr_build.setRequiredNetworkType(NetworkType.CONNECTED); }
                    if ((condition.contains("IDLE")) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) { constr_build.setRequiresDeviceIdle(true); }
                    if (condition.contains("CHARGING")) { constr_build.setRequiresCharging(true); }
                    if (condition.contains("BATTERY_NOT_LOW")) { constr_build.setRequiresBatteryNotLow(true); }
                    constraints = constr_build.build();
                }

                // Retry is off unless "retry" is present and true.
                boolean retry=false;
                if (obj.has("retry"))
                {
                    if (obj.getBoolean("retry")) {retry=true;}
                }

                Data data = new Data.Builder()
                        .putString("method", request.toString())
                        .putBoolean("retry", retry)
                        .build();

                OneTimeWorkRequest workRequest;
                // The two builders differ only in the constraints; without "conditions" the job
                // has none.
                if (constraints!=null)
                {
                    workRequest =
                            new OneTimeWorkRequest.Builder(MyWorker.class)
                                    .setConstraints(constraints)
                                    .setBackoffCriteria(
                                            BackoffPolicy.LINEAR,
                                            10000,
                                            TimeUnit.MILLISECONDS)
                                    .addTag(obj.getString("tag"))
                                    .setInputData(data)
                                    .build();
                }
                else
                {
                    workRequest =
                            new OneTimeWorkRequest.Builder(MyWorker.class)
                                    .setBackoffCriteria(
                                            BackoffPolicy.LINEAR,
                                            10000,
                                            TimeUnit.MILLISECONDS)
                                    .addTag(obj.getString("tag"))
                                    .setInputData(data)
                                    .build();
                }

                WorkManager.getInstance(MainActivity.globalcontext)
                        .enqueue(workRequest);


            } catch (JSONException e) {
                e.printStackTrace();
            }
            hashMap.remove("StartWork");
        }

        // Periodic form of StartWork: the same "work" input and conditions, a "period" in minutes
        // and no retry.
        if (hashMap.containsKey("StartPeriodicWork"))
        {
            String input = (String)hashMap.get("StartPeriodicWork");
            try {
                JSONObject obj = new JSONObject(input);
                JSONArray request = obj.getJSONArray("work");
                androidx.work.Constraints constraints = null;
                if (obj.has("conditions"))
                {
                    String condition = obj.getString("conditions").toUpperCase();
                    androidx.work.Constraints.Builder constr_build = new androidx.work.Constraints.Builder();
                    if (condition.contains("CONNECTED")) { constr_build.setRequiredNetworkType(NetworkType.CONNECTED); }
                    if ((condition.contains("IDLE")) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) { constr_build.setRequiresDeviceIdle(true); }
                    if (condition.contains("CHARGING")) { constr_build.setRequiresCharging(true); }
                    if (condition.contains("BATTERY_NOT_LOW")) { constr_build.setRequiresBatteryNotLow(true); }
                    constraints = constr_build.build();
                }

                Data data = new Data.Builder()
                        .putString("method", request.toString())
                        .putBoolean("retry", false)
                        .build();

                PeriodicWorkRequest workRequest = null;
                String tag="";
                Integer period=0;
                try {
                    period = Integer.valueOf(String.valueOf(obj.get("period")));
                    tag = obj.getString("tag");
                } catch (Exception e1) {
                    e1.printStackTrace();
                    Global.logger.logMessage("Start periodic work","Start periodic work","",e1.getMessage());
                }
                // A period of 0, missing or unreadable, schedules nothing; the key is still
                // removed below.
                if (period>0)
                {
                    if (constraints!=null)
                    {
                        workRequest =
                                new PeriodicWorkRequest.Builder(MyWorker.class, period, TimeUnit.MINUTES)
                                        .addTag(tag)
                                        .setInputData(data)
                                        .setConstraints(constraints)
                                        .build();
                    }
                    else
                    {
                        workRequest =
                                new PeriodicWorkRequest.Builder(MyWorker.class, period, TimeUnit.MINUTES)
                                        .addTag(tag)
                                        .setInputData(data)
                                        .build();
                    }

                    WorkManager.getInstance(MainActivity.globalcontext)
                            .enqueue(workRequest);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Global.logger.logMessage("Start periodic work","Start periodic work","",e.getMessage());
            }
            hashMap.remove("StartPeriodicWork");
        }

        // Starts a DownloadWorker in upload mode with the JSON "request", optional notification
        // "title" and "body", and a fresh notification id.
        if (hashMap.containsKey("StartUploadWorkRequest"))
        {
            String input = (String)hashMap.get("StartUploadWorkRequest");
            try {
                JSONObject obj = new JSONObject(input);
                JSONObject request = obj.getJSONObject("request");

                androidx.work.Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();

                boolean retry_if_fault=false;
                // Retry is turned on by a separate "SetWorkRetryIfFault" key, which this command
                // consumes, so it applies to one request only.
                if (hashMap.containsKey("SetWorkRetryIfFault"))
                {
                    retry_if_fault=true;
                    hashMap.remove("SetWorkRetryIfFault");
                }

                String title = "";
                String body = "";
                if (obj.has("title")) {title = obj.getString("title");}
                if (obj.has("body")) {body = obj.getString("body");}



                // The post-increment gives each job its own id: with Global.notificationid at 7
                // this job gets 7 and the counter becomes 8.
                Data data = new Data.Builder()
                        .putString("request", request.toString())
                        .putString("direction","upload")
                        .putBoolean("retry", retry_if_fault)
                        .putString("title", title)
                        .putString("body", body)
                        .putInt("notificationid", Global.notificationid++)
                        .build();

                OneTimeWorkRequest workRequest =
                        new OneTimeWorkRequest.Builder(DownloadWorker.class)
                                .setConstraints(constraints)
                                .setBackoffCriteria(
                                        BackoffPolicy.LINEAR,
                                        10000,
                                        TimeUnit.MILLISECONDS)
                                .addTag(obj.getString("tag"))
                                .setInputData(data)
                                .build();

                WorkManager.getInstance(MainActivity.globalcontext)
                        .enqueue(workRequest);


            } catch (JSONException e) {
                e.printStackTrace();
            }
            hashMap.remove("StartUploadWorkRequest");
        }

        // Same as StartUploadWorkRequest but with "direction" set to download; a pending
        // SetWorkRetryIfFault key goes to whichever of the two runs first.
        if (hashMap.containsKey("StartDownloadWorkRequest"))
        {
            String input = (String)hashMap.get("StartDownloadWorkRequest");
            try {
                JSONObject obj = new JSONObject(input);
                JSONObject request = obj.getJSONObject("request");

                androidx.work.Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();

                boolean retry_if_fault=false;
                if (hashMap.containsKey("SetWorkRetryIfFault"))
                {
                    retry_if_fault=true;
                    hashMap.remove("SetWorkRetryIfFault");
                }

                String title = "";
                String body = "";
                if (obj.has("title")) {title = obj.getString("title");}
                if (obj.has("body")) {body = obj.getString("body");}


                Data data = new Data.Builder()
                        .putString("request", request.toString())
                        .putString("direction","download")
                        .putString("title", title)
                        .putString("body", body)
                        .putBoolean("retry", retry_if_fault)
                        .putInt("notificationid", Global.notificationid++)
                        .build();

                OneTimeWorkRequest workRequest =
                        new OneTimeWorkRequest.Builder(DownloadWorker.class)
                                .setConstraints(constraints)
                                .setBackoffCriteria(
                                        BackoffPolicy.LINEAR,
                                        10000,
                                        TimeUnit.MILLISECONDS)
                                .addTag(obj.getString("tag"))
                                .setInputData(data)
                                .build();

                WorkManager.getInstance(MainActivity.globalcontext)
                        .enqueue(workRequest);


            } catch (JSONException e) {
                e.printStackTrace();
            }
            hashMap.remove("StartDownloadWorkRequest");
        }

        // Shows an ongoing notification with an empty progress bar out of 100; the value gives
        // "id", "title" and "body", and the id lets later code update it.
        if (hashMap.containsKey("StartProgressNotification"))
        {
            String input = (String)hashMap.get("StartProgressNotification");
            try {
                JSONObject obj = new JSONObject(input);
                Integer notification_id = obj.getInt("id");
                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(MainActivity.globalcontext.getApplicationContext());
                Notification.Builder builder = new Notification.Builder(MainActivity.globalcontext.getApplicationContext());
                // Ongoing means the user cannot swipe it away while the transfer runs.
                builder.setOngoing(true)
                        .setSmallIcon(R.drawable.ic_notyfy_ui)
                        .setContentTitle(obj.getString("title"))
                        .setContentText(obj.getString("body"))
                        // Show the progress bar
                        .setProgress(100, 0, false);
                // From Android 8 a notification needs a channel; creating one that already exists
                // is harmless.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel channel = new NotificationChannel("SimpleUI_messages", "SimpleUI: messages", NotificationManager.IMPORTANCE_DEFAULT);
                    notificationManager.createNotificationChannel(channel);
                    builder.setChannelId("SimpleUI_messages");
                }
                Notification notify=builder.build();
                notificationManager.notify(notification_id, notify);

            }
            catch (Exception e)
            {
                Global.logger.logMessage("StartProgressNotification","StartProgressNotification","",e.getMessage());
            }
            hashMap.remove("StartProgressNotification");
        }

        // Vibrates for the number of milliseconds in the value; empty or non-numeric values give
        // 100 ms.
        if (hashMap.containsKey("vibrate"))
        {
            Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            Integer size = 100;
            if (hashMap.get("vibrate").length() > 0)
            {
                try
                {
                    size = Integer.valueOf((String)hashMap.get("vibrate"));
                }
                catch (Exception e)
                {

                }
            }
            // VibrationEffect is required from Android 8; older versions take the duration
            // directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                v.vibrate(VibrationEffect.createOneShot(size, VibrationEffect.DEFAULT_AMPLITUDE));

            }
            else
            {
                //deprecated in API 26
                v.vibrate(size);
            }

            hashMap.remove("vibrate");
        }

        // Asks the menu screen to redraw through a local "ShowMenu" broadcast with process
        // "ShowMenu".
        if (hashMap.containsKey("UpdateMenu"))
        {

            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction("ShowMenu");
            Bundle extras = new Bundle();
            String current_process="ShowMenu";
            extras.putString("process", current_process);
            broadcastIntent.putExtras(extras);

            LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);

            hashMap.remove("UpdateMenu");
        }

        // Sends the same "ShowMenu" action but with process "RefreshMenu", letting the receiver
        // tell the two requests apart.
        if (hashMap.containsKey("RefreshMenu"))
        {

            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction("ShowMenu");
            Bundle extras2 = new Bundle();
            String current_process="RefreshMenu";
            extras2.putString("process", current_process);
            broadcastIntent.putExtras(extras2);

            LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);

            hashMap.remove("RefreshMenu");
        }


        // Runs a Python script on a background thread behind a modal progress dialog, then on the
        // activity's UI thread publishes "_" values and runs the dispatcher again on this map.
        if ((hashMap.containsKey("RunPyThreadProgress")))
        {
            final String pycode = (String)hashMap.get("RunPyThreadProgress");
            hashMap.remove("RunPyThreadProgress");
            final Activity activity = ownactivity;
            // The dialog cannot be cancelled, so the user waits until the script ends.
            final ProgressDialog progress_dialog= ProgressDialog.show(context,context.getResources().getString(R.string.performing),"",true);
            progress_dialog.setCancelable(false);
            Thread someThread = new Thread() {
                @Override
                public void run() {
                    try {
                        for (String s : MainActivity.GlobalhashMap.keySet())
                        {
                            if (s.length()==0){continue;}
                            if (s.substring(0,1).equals("_"))
                            {
                                hashMap.put(s,(String)MainActivity.GlobalhashMap.get(s));
                            }
                        }

                        // "_" values from the global map are copied in first so the script sees
                        // current shared state.
                        TimeService.RunPyScript(pycode);
                        if (progress_dialog!=null)
                        {
                            progress_dialog.dismiss();
                        }

                    } catch (RuntimeException exept)
                    {
                        progress_dialog.dismiss();
                        ((RuntimeException) exept).printStackTrace();
                        Global.logger.logMessage("Python on variable handler","variable hendler","",exept.getMessage());
                    }

                    // Without an activity no follow-up pass runs, so commands the script leaves in
                    // the map are not executed.
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    for (String s : hashMap.keySet())
                                    {
                                        if (s.length()==0){continue;}
                                        if (s.substring(0,1).equals("_"))
                                        {
                                            MainActivity.GlobalhashMap.put(s,(String)hashMap.get(s));
                                        }
                                    }
                                    // This recursive call runs whatever command keys the script
                                    // put into the map, exactly as if they had come from a
                                    // handler.
                                    new CommonFunctions().perform_after_common_no_ui(MainActivity.globalcontext,hashMap,activity);
                                } catch (Exception e1) {
                                    Global.logger.logMessage("Python","Timer","",e1.getMessage());
                                    e1.printStackTrace();
                                }
                            }
                        });
                    }
                }

            };

            someThread.start();
        }


        // Opens a given screen of a given process via a local "ShowProcessScreen" broadcast; the
        // value is {"process":..., "screen":...}, and the key is removed only when both fields
        // parse.
        if (hashMap.containsKey("ShowProcessScreen"))
        {

            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction("ShowProcessScreen");
            Bundle extras = new Bundle();
            String input = (String)hashMap.get("ShowProcessScreen");
            try {
                JSONObject obj = new JSONObject(input);
                extras.putString("process", obj.getString("process"));
                extras.putString("screen", obj.getString("screen"));
                broadcastIntent.putExtras(extras);
                LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
                hashMap.remove("ShowProcessScreen");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // Like RunPyThreadProgress, but it calls a handler function through RunPyDef, which works
        // on ProcessActivity.hashMap, and shows the dialog over the running process screen.
        if ((hashMap.containsKey("RunPyThreadProgressDef")))
        {
            final String pycode = (String)hashMap.get("RunPyThreadProgressDef");
            hashMap.remove("RunPyThreadProgressDef");

            // The dialog is attached to the process screen, not to the activity passed to this
            // method.
            Activity current_activity = Global.process_activity_context;

            final ProgressDialog progress_dialog = new ProgressDialog(current_activity);
            progress_dialog.setMessage(context.getResources().getString(R.string.performing));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                progress_dialog.setIndeterminateDrawable(context.getDrawable(R.drawable.rotate_progress));
            }
            progress_dialog.setCancelable(false);
            progress_dialog.show();

            Thread someThread = new Thread() {
                @Override
                public void run() {
                    try {
                        for (String s : MainActivity.GlobalhashMap.keySet())
                        {
                            if (s.substring(0,1).equals("_"))
                            {
                                hashMap.put(s,(String)MainActivity.GlobalhashMap.get(s));
                            }
                        }

                        // RunPyDef replaces ProcessActivity.hashMap with the map Python returns.
                        RunPyDef(pycode);

                        if (progress_dialog!=null)
                        {
                            progress_dialog.dismiss();
                        }
                    } catch (RuntimeException exept)
                    {
                        ((RuntimeException) exept).printStackTrace();
                        Global.logger.logMessage("Python on variable handler","variable hendler","",exept.getMessage());
                    }

                    // The follow-up runs on the process screen's UI thread: "_" values of this
                    // call's map are published, the screen refreshes itself if a process is
                    // running, and the dispatcher then runs on the new ProcessActivity.hashMap
                    // with no activity.
                    Global.process_activity_context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (String s : hashMap.keySet())
                            {
                                if (s.length()==0){continue;}
                                if (s.substring(0,1).equals("_"))
                                {
                                    MainActivity.GlobalhashMap.put(s,(String)hashMap.get(s));
                                }
                            }
                            Map empty_additional_hashMap = new HashMap(hashMap);
                            // perform_context_functions lets the process screen apply the updated
                            // values to its views.
                            if (Global.process_started)
                            {
                                try {
                                    ((ProcessActivity)Global.process_activity_context).perform_context_functions();
                                } catch (Exception ec) {
                                    Global.logger.logMessage("Python","Timer","",ec.getMessage());
                                    ec.printStackTrace();
                                }
                            }
                            // Passing null as the activity means commands such as Terminate and
                            // listen do nothing in this pass.
                            new CommonFunctions().perform_after_common_no_ui(MainActivity.globalcontext,ProcessActivity.hashMap,null);

                        }
                    });
                }

            };

            someThread.start();
        }


        // Same as RunPyThreadProgressDef without the progress dialog.
        if ((hashMap.containsKey("RunPyThreadDef")))
        {
            final String pycode = (String)hashMap.get("RunPyThreadDef");
            hashMap.remove("RunPyThreadDef");

            Thread someThread = new Thread() {
                @Override
                public void run() {
                    try {
                        for (String s : MainActivity.GlobalhashMap.keySet())
                        {
                            if (s.substring(0,1).equals("_"))
                            {
                                hashMap.put(s,(String)MainActivity.GlobalhashMap.get(s));
                            }
                        }

                        RunPyDef(pycode);

                    } catch (RuntimeException exept)
                    {
                        ((RuntimeException) exept).printStackTrace();
                        Global.logger.logMessage("Python on variable handler","variable hendler","",exept.getMessage());
                    }

                    Global.process_activity_context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (String s : hashMap.keySet())
                            {
                                if (s.length()==0){continue;}
                                if (s.substring(0,1).equals("_"))
                                {
                                    MainActivity.GlobalhashMap.put(s,(String)hashMap.get(s));
                                }
                            }
                            Map empty_additional_hashMap = new HashMap(hashMap);
                            if (Global.process_started)
                            {
                                try
                                {
                                    ((ProcessActivity)Global.process_activity_context).perform_context_functions();
                                } catch (Exception e) {
                                    Global.logger.logMessage("Python","Timer","",e.getMessage());
                                    e.printStackTrace();
                                }
                            }

                            new CommonFunctions().perform_after_common_no_ui(MainActivity.globalcontext,ProcessActivity.hashMap,null);

                        }
                    });


                }

            };

            someThread.start();
        }


        // Same as RunPyThreadProgress without the progress dialog; the follow-up pass runs only
        // when an activity was given.
        if ((hashMap.containsKey("RunPyThread")))
        {
            final String pycode = (String)hashMap.get("RunPyThread");
            hashMap.remove("RunPyThread");
            final Activity activity = ownactivity;

            Thread someThread = new Thread() {
                @Override
                public void run() {
                    try {
                        for (String s : MainActivity.GlobalhashMap.keySet())
                        {
                            if (s.length()==0){continue;}
                            if (s.substring(0,1).equals("_"))
                            {
                                hashMap.put(s,(String)MainActivity.GlobalhashMap.get(s));
                            }
                        }

                        TimeService.RunPyScript(pycode);

                    } catch (RuntimeException exept)
                    {
                        ((RuntimeException) exept).printStackTrace();
                        Global.logger.logMessage("Python on variable handler","variable hendler","",exept.getMessage());
                    }
                    // The dispatcher runs on the UI thread so that later commands such as toasts
                    // and dialogs can touch the screen.
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    for (String s : hashMap.keySet())
                                    {
                                        if (s.length()==0){continue;}
                                        if (s.substring(0,1).equals("_"))
                                        {
                                            MainActivity.GlobalhashMap.put(s,(String)hashMap.get(s));
                                        }
                                    }
                                    new CommonFunctions().perform_after_common_no_ui(MainActivity.globalcontext,hashMap,activity);
                                } catch (Exception e1) {
                                    Global.logger.logMessage("Python","Timer","",e1.getMessage());
                                    e1.printStackTrace();
                                }
                            }
                        });
                    }
                }

            };

            someThread.start();
        }

        // A cancelled java.util.Timer cannot schedule tasks again, so StartTimers must follow
        // before StartTimer can be used.
        if (hashMap.containsKey("StopTimers"))
        {
            MainActivity.custom_timer.cancel();
            MainActivity.custom_timer.purge();
            hashMap.remove("StopTimers");
        }

        // Creates a fresh timer; any earlier timer not cancelled by StopTimers keeps running its
        // tasks.
        if (hashMap.containsKey("StartTimers"))
        {
            MainActivity.custom_timer=new Timer();
            hashMap.remove("StartTimers");
        }

        // Schedules RegTaskDef for the handler in the value, which is {"handler":..., "period":
        // milliseconds}; it runs at once and then every period, for example every 5 seconds for
        // 5000.
        if (hashMap.containsKey("StartTimer"))
        {
            String input = (String)hashMap.get("StartTimer");
            try {
                JSONObject obj = new JSONObject(input);
                String action = obj.getString("handler");
                int period = obj.getInt("period");
                // The handler name gets a "#" prefix before it is handed to the task.
                MainActivity.custom_timer.schedule(new RegTaskDef("#"+action),0,period);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            hashMap.remove("StartTimer");
        }

        // Same as StopTimers for the second timer, custom_timerBS.
        if (hashMap.containsKey("StopTimersBS"))
        {
            MainActivity.custom_timerBS.cancel();
            MainActivity.custom_timerBS.purge();
            hashMap.remove("StopTimersBS");
        }

        if (hashMap.containsKey("StartTimersBS"))
        {
            MainActivity.custom_timerBS=new Timer();
            hashMap.remove("StartTimersBS");
        }

        // Same as StartTimer but on custom_timerBS with RegTaskDefLocal tasks.
        if (hashMap.containsKey("StartTimerBS"))
        {
            String input = (String)hashMap.get("StartTimerBS");
            try {
                JSONObject obj = new JSONObject(input);
                String action = obj.getString("handler");
                int period = obj.getInt("period");
                MainActivity.custom_timerBS.schedule(new RegTaskDefLocal("#"+action),0,period);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            hashMap.remove("StartTimerBS");
        }



        // Sound, speech, events, toasts, notifications and preference variables are handled only
        // when no "RunPyThread" key is left; that branch removes its key before starting its
        // thread.
        if ((!hashMap.containsKey("RunPyThread")))
        {

            // Plays a tone: duration in ms comes from "beep_duration" (default 150), volume from
            // "beep_volume" (0 to 100, default 100), and the tone type from the value.
            if (hashMap.containsKey("beep"))
            {
                int beepvalue = 150;
                try
                {
                    // Integer.parseInt throws NumberFormatException for a missing key too, so
                    // absent options keep their defaults.
                    beepvalue = Integer.parseInt((String)hashMap.get("beep_duration"));
                }
                catch (NumberFormatException ex)
                {

                }
                int volume = 100;
                try
                {
                    volume = Integer.parseInt((String)hashMap.get("beep_volume"));
                }
                catch (NumberFormatException ex)
                {

                }

                // The generator is made before the value is checked, so a bad value logs an error
                // but still releases it below.
                final ToneGenerator toneG = new ToneGenerator(AudioManager.STREAM_MUSIC, volume);
                if (hashMap.get("beep").length()>0)
                {
                    try
                    {
                        int value = Integer.parseInt((String)hashMap.get("beep"));
                        toneG.startTone(value,beepvalue);
                    }
                    catch (NumberFormatException ex)
                    {
                        Global.logger.logMessage("Sound beep production","Process activity","",ex.getMessage());
                        System.out.println("Could not parse " + ex);
                    }
                }
                else
                {
                    // An empty value plays the fixed tone 86.
                    toneG.startTone(86, beepvalue);
                }
                // The generator is released after the tone's duration on the main thread;
                // releasing it earlier would cut the sound short.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        toneG.release();
                    }
                }, beepvalue);
                hashMap.remove("beep");
            }
            // QUEUE_ADD lets the phrase follow any speech still playing.
            if (hashMap.containsKey("speak"))
            {
                MainActivity.tts.speak((String)hashMap.get("speak"), TextToSpeech.QUEUE_ADD, null);
                hashMap.remove("speak");
            }
            // QUEUE_FLUSH drops queued speech and says only this phrase.
            if (hashMap.containsKey("speak_ones"))
            {
                MainActivity.tts.speak((String)hashMap.get("speak_ones"), TextToSpeech.QUEUE_FLUSH, null);
                hashMap.remove("speak_ones");
            }

            // Hands the value to SimpleUtilites.postEvent.
            if (hashMap.containsKey("postEvent"))
            {
                SimpleUtilites.postEvent((String)hashMap.get("postEvent"));
                hashMap.remove("postEvent");
            }
            // Sends the value as extra "command" in a local "BackgroundCommand" broadcast for a
            // background component to act on.
            if (hashMap.containsKey("BackgroundCommand"))
            {
                Intent intent = new Intent("BackgroundCommand");
                Bundle bundle = new Bundle();
                bundle.putString("command", (String)hashMap.get("BackgroundCommand"));

                intent.putExtras(bundle);
                LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
                hashMap.remove("BackgroundCommand");
            }
            // Runs the named event handler on a copy of the map and copies every non-empty key of
            // its result back into this map.
            if (hashMap.containsKey("RunEvent"))
            {
                String eventhandler=(String)hashMap.get("RunEvent");
                hashMap.remove("RunEvent");
                EventManager eventManager = new EventManager(context,"onInput","RunEvent","RunEvent","RunEvent","RunEvent",null);
                eventManager.hashMap = new HashMap(hashMap);
                eventManager.perform(eventhandler,true);
                Map<String, String> empty_additional_hashMap_from_event = eventManager.hashMap;
                for (String s : empty_additional_hashMap_from_event.keySet())
                {
                    if (s.length()==0){continue;}
                    hashMap.put(s,(String)empty_additional_hashMap_from_event.get(s));
                }
            }
            // Starts speech recognition with request code 1234 and saves the value in
            // MainActivity.voicevalue for the result handler; without an activity the key stays in
            // the map.
            if (hashMap.containsKey("listen"))
            {
                if (ownactivity!=null)
                {
                    Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                    intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speech recognition");

                    ownactivity.startActivityForResult(intent, 1234);
                    MainActivity.voicevalue=(String)hashMap.get("listen");
                    hashMap.remove("listen");
                }
            }

            // Shows the value as a long toast using the global context.
            if (hashMap.containsKey("toast"))
            {
                Context toast_context = Global.global_context;
                try
                {
                    Toast.makeText(toast_context,(String)hashMap.get("toast"),Toast.LENGTH_LONG).show();
                    hashMap.remove("toast");
                }
                catch (Exception ex)
                {
                    // If showing it fails, for example on a thread without a Looper, the toast is
                    // shown again from the main thread 100 ms later.
                    Looper mainLooper = Looper.getMainLooper();
                    Handler handler = new Handler(mainLooper);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try
                            {
                                Context toast_context = Global.global_context;
                                Toast.makeText(toast_context,(String)hashMap.get("toast"),Toast.LENGTH_LONG).show();
                                hashMap.remove("toast");
                            }
                            catch (Exception e)
                            {
                            }

                        }
                    }, 100L);
                }
            }

            // Posts one notification per element of a JSON array; elements need "message", and
            // "title" and "number" are optional.
            if (hashMap.containsKey("basic_notification"))
            {
                String input = (String)hashMap.get("basic_notification");
                try {
                    JSONArray obj = new JSONArray(input);
                    for (int i = 0; i < obj.length(); i++)
                    {
                        JSONObject item_object = (JSONObject) obj.get(i);
                        if (item_object.has("message"))
                        {
                            // Without a title the text "Simple.Info" is used, and the sound is a
                            // raw resource of the app.
                            String title = "Simple.Info";
                            if (item_object.has("title")) {title = String.valueOf(item_object.get("title"));}
                            String notification_sound = "android.resource://" + "ru.brinefen.simple_ui" + "/" + R.raw.beep_01;
                            Uri alarmSound = Uri.parse(notification_sound);

                            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, MainActivity.CHANNEL_ID)
                                    .setSmallIcon(R.drawable.ic_notyfy_ui)
                                    .setContentTitle(title)
                                    .setContentText(String.valueOf(item_object.get("message")))
                                    .setCategory(NotificationCompat.CATEGORY_ALARM)
                                    .setSound(alarmSound)
                                    .setPriority(NotificationCompat.PRIORITY_HIGH);
                            if (Global.global_context!=null)
                            {
                                Intent intent = new Intent(Global.global_context, MainActivity.class);
                                int flag;

                                // From Android 12 a PendingIntent must state its mutability, so
                                // FLAG_MUTABLE is used there and FLAG_UPDATE_CURRENT before.
                                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                    flag= PendingIntent.FLAG_MUTABLE;
                                } else{
                                    flag= PendingIntent.FLAG_UPDATE_CURRENT;
                                }
                                PendingIntent pendingIntent = PendingIntent.getActivity(Global.global_context, 1245, intent, flag);
                                mBuilder.setContentIntent(pendingIntent);
                            }
                            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                                // Android keeps a channel's sound and importance from its first
                                // creation, so these settings take effect only if the channel does
                                // not yet exist.
                                NotificationChannel channel = new NotificationChannel("SimpleUI_messages", "SimpleUI: messages", NotificationManager.IMPORTANCE_HIGH);
                                AudioAttributes att = new AudioAttributes.Builder()
                                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                                        .build();
                                channel.enableVibration(true);
                                channel.setSound(alarmSound, att);
                                notificationManager.createNotificationChannel(channel);
                                mBuilder.setChannelId("SimpleUI_messages");
                            }
                            int mNotificationId;

                            // "number" chooses the id, so posting the same number again replaces
                            // that notification; a non-numeric number gives 0, and no number gives
                            // a new id from NotificationID.
                            if (item_object.has("number"))
                            {
                                mNotificationId = 0;
                                try
                                {
                                    mNotificationId = Integer.valueOf(String.valueOf(item_object.get("number")));
                                }
                                catch (Exception e)
                                {

                                }
                            }
                            else
                            {
                                mNotificationId = NotificationID.getID();
                            }
                            notificationManager.notify(mNotificationId, mBuilder.build());
                        }
                    }
                } catch (Exception e)
                {
                    Global.logger.logMessage("Notification","Process activity","",e.getMessage());
                    e.printStackTrace();
                }
                hashMap.remove("basic_notification");
            }
            // Posts notifications with an inline reply field; each element needs "title",
            // "message" and "number", and the number travels to ReplyBroadcastReceiver as
            // EXTRA_ITEM_ID.
            if (hashMap.containsKey("reply_notification"))
            {
                try {
                    String input = (String)hashMap.get("reply_notification");
                    JSONArray obj = new JSONArray(input);
                    for (int i = 0; i < obj.length(); i++)
                    {
                        JSONObject item_object=(JSONObject)obj.get(i);


                        // Elements missing any of the three fields are skipped silently.
                        if ((item_object.has("title")) && (item_object.has("message")) && (item_object.has("number")) )
                        {
                            RemoteInput remoteInput = null;
                            String replyLabel = context.getResources().getString(R.string.reply_label);

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                                remoteInput = new RemoteInput.Builder("key_text_reply")
                                        .setLabel(replyLabel)
                                        .build();
                            }
                            Intent intent = new Intent(context, ReplyBroadcastReceiver.class);
                            intent.setAction("key_text_reply");
                            intent.putExtra("EXTRA_ITEM_ID", Integer.valueOf(String.valueOf(item_object.get("number"))));

                            PendingIntent replyPendingIntent;
                            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                replyPendingIntent = PendingIntent.getBroadcast(context,1,intent,PendingIntent.FLAG_MUTABLE);
                            }else {
                                replyPendingIntent = PendingIntent
                                        .getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                            }

                            Icon replyIcon = null;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                replyIcon = Icon
                                        .createWithResource(context, android.R.drawable.ic_dialog_info);
                            }

                            // The notification is posted only from Android 8 onward; on older
                            // versions the elements are read but nothing is shown.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                                    Notification.Action replyAction =
                                            new Notification.Action.Builder(
                                                    replyIcon , "Ответ", replyPendingIntent)
                                                    .addRemoteInput(remoteInput)
                                                    .build();
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        Notification.Builder builder =
                                                new Notification.Builder(context ,  MainActivity.CHANNEL_ID)
                                                        .setSmallIcon(R.drawable.ic_notyfy_ui)
                                                        .setContentTitle(String.valueOf(item_object.get("title")))
                                                        .setContentText(String.valueOf(item_object.get("message")))
                                                        .addAction(replyAction);

                                        NotificationManager notificationManager =(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                                        // The number is kept in MainActivity.REPLY_NOTIFICATION_ID
                                        // so the reply handler can refer to this notification.
                                        MainActivity.REPLY_NOTIFICATION_ID = Integer.valueOf(String.valueOf(item_object.get("number")));
                                        notificationManager.notify(MainActivity.REPLY_NOTIFICATION_ID, builder.build());
                                    }
                                }
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    Global.logger.logMessage("Notification","Common functions","",e.getMessage());
                    e.printStackTrace();
                }
                hashMap.remove("reply_notification");
            }


            // Reads and writes "Settings" preferences through paired keys; the names are collected
            // in lists first because this map cannot be changed while its keys are being iterated.
            try
            {
                java.util.ArrayList<String> hmaplist_green = new java.util.ArrayList<String>();
                java.util.ArrayList<String> hmaplist_value = new java.util.ArrayList<String>();
                for(String m_key : hashMap.keySet())
                {
                    // "WriteVarString<n>" holds a preference name and "WriteVarStringValue<n>" its
                    // value; for example "WriteVarStringA" = "user" and "WriteVarStringValueA" =
                    // "Ann" save user = "Ann".
                    if ((m_key.contains("WriteVarString")) && (!m_key.contains("WriteVarStringValue")))
                    {
                        // The 14 characters of "WriteVarString" are cut off to get the suffix; the
                        // test uses contains, not a prefix match.
                        String variablename = m_key.substring(14);
                        SharedPreferences.Editor prefs = context.getSharedPreferences("Settings", MainActivity.MODE_PRIVATE).edit();
                        prefs.putString((String) hashMap.get("WriteVarString"+variablename), (String) hashMap.get("WriteVarStringValue"+variablename));
                        prefs.commit();
                    }
                    // "ReadVarString<n>" holds a preference name; its stored value, or "" if none,
                    // is put into the map under that same name, so "ReadVarStringB" = "user"
                    // yields user = "Ann".
                    if (m_key.contains("ReadVarString"))
                    {
                        String variablename = m_key.substring(13);
                        SharedPreferences prefs = context.getSharedPreferences("Settings", MainActivity.MODE_PRIVATE);
                        String ret_var = prefs.getString((String) hashMap.get("ReadVarString"+variablename), "");
                        hmaplist_green.add((String) hashMap.get("ReadVarString"+variablename));
                        hmaplist_value.add(ret_var);
                    }

                }
                // The values read are added after the loop, and neither the Write nor the Read
                // keys are removed from the map.
                for (int i=0; i<hmaplist_green.size(); i=i+1)
                {
                    hashMap.put(hmaplist_green.get(i),hmaplist_value.get(i));
                }
            }
            catch (Exception e)
            {
                Global.logger.logMessage("WriteVarStringValue","Common functions","",e.getMessage());
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns the keys whose value equals the given text exactly, in the map's iteration order; an
     * index mapping r1 → "Paris" and r2 → "Rome" gives [r1] for "Paris".
     */
    public static ArrayList<String> getKeys(Map<String, String> map, String value)
    {
        ArrayList<String> keys = new ArrayList<>();
        for (Map.Entry<String, String> entry: map.entrySet())
        {
            if (entry.getValue().toString().equals(value))
            {
                keys.add(entry.getKey());
            }
        }
        return keys;
    }
    /**
     * Matches both ways: a key is returned when its value contains the search text or the search
     * text contains its value. With r1 → "Paris" and r2 → "Par", searching "Pari" returns both. An
     * empty search text matches every entry.
     */
    public static ArrayList<String> getKeysLike(Map<String, String> map, String value)
    {
        ArrayList<String> keys = new ArrayList<>();
        for (Map.Entry<String, String> entry: map.entrySet())
        {
            if ((entry.getValue().toString().contains(value))|| value.contains(entry.getValue()))
            {
                keys.add(entry.getKey());
            }
        }
        return keys;
    }
}
