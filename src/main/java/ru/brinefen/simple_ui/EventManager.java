/*
 * Runs the handler lists that the app configuration attaches to UI events. perform parses a JSON
 * array of handler objects and filters it by alias, event and listener. It then sends each
 * handler, by its action (run, runasync, runprogress) and type, to one of the Run* methods: Python
 * variants, online, sql, nosql, http, set, js, pelican or html2image. Those methods work on the
 * instance's string map hashMap, which carries variables in and results out; underscore-prefixed
 * keys are pulled from MainActivity.GlobalhashMap before a step, and the Python runners write them
 * back. After a step, CommonFunctions post-processing and RunInUI copy the map into the process or
 * CV screen maps and broadcast refresh intents, and asynchronous steps later call perform again
 * with their postExecute list. Errors set ErrorMessage and can be routed to common onHandlerError
 * handlers through a nested EventManager whose map is merged back.
 */
package ru.brinefen.simple_ui;

import static androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG;
import static androidx.biometric.BiometricManager.Authenticators.DEVICE_CREDENTIAL;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Base64;
import android.util.Log;
import android.util.TimingLogger;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.chaquo.python.PyObject;
import com.chaquo.python.Python;
import com.chaquo.python.android.AndroidPlatform;
import com.evgenii.jsevaluator.JsEvaluator;
import com.evgenii.jsevaluator.interfaces.JsCallback;

import io.paperdb.Book;
import io.paperdb.Paper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.brinefen.simple_ui.html2bitmap.Html2Bitmap;
import ru.brinefen.simple_ui.html2bitmap.content.WebViewContent;
import ru.brinefen.simple_ui.textdetector.RequestResult;

public class EventManager {
    /**
     * Context used for resources, the "Aliases" shared preferences, the JS evaluator and
     * CommonFunctions post-processing.
     */
    Context mContext;
    /**
     * Recreated by each Python def run to time the preparation, execution and map write-back
     * steps; it is shared by the instance, so concurrent runs overwrite each other's logger.
     */
    TimingLogger timings;
    /**
     * Event name that handlers are matched against in perform when no alias is set; null lets
     * handlers of every event through. RunInUI also checks it for the background-event names that
     * trigger BackService.ui_command.
     */
    String mEvent;
    /**
     * Written into the map as "listener" and compared against a handler's non-empty "listener"
     * field; it is also reported as the sender in online requests and in onHandlerError details.
     */
    String mListener;
    /**
     * Written into the map as "event" by perform; the values onStart and onInput make perform run
     * the professional-kit prehandler first.
     */
    String mOperationEvent;
    /**
     * Process name written as current_process_name and sent as "process" in online requests.
     */
    String mProcessName;
    /**
     * Operation name written as current_operation_name, sent online and used as a tag in log
     * messages.
     */
    String mOperation;
    /**
     * Raw bytes handed to the handlers_bytes module for pythonbytes handlers; the caller must
     * assign it before such a handler runs, since nothing in this class sets it.
     */
    public byte[] imageBytes;
    /**
     * Object passed unchanged as the third argument to the handlers_printer module for
     * pythonprinter handlers.
     */
    public Object printer;
    /**
     * Text of the last error; a non-empty value stops the handler loop when the map holds
     * BreakHandlersIfError. Only the constructor and RunOnlineDef reset it, so an error from one
     * step stays visible to later checks in the same instance.
     */
    String ErrorMessage = "";
    /**
     * When non-null, perform runs only handlers whose alias matches or which have no alias, and
     * skips the event and listener checks.
     */
    String mAlias;
    /**
     * Variable map shared by every step; the Python, JS and online runners assign a new map object
     * to this field, so references to the old map held elsewhere do not see later results.
     */
    public Map<String, String> hashMap;
    /**
     * Replaced with a fresh evaluator on each JS handler run inside RunJS_WV.
     */
    private JsEvaluator jsEvaluator;
    /**
     * Scans MainActivity.jdoc's CommonHandlers array and collects every handler whose "event"
     * equals the argument, returning them as a JSON array string in the same shape perform
     * expects. Returns null when nothing matches, when the array is absent or when jdoc is null.
     * An entry without an "event" key throws inside the loop and ends the scan, and only the
     * handlers collected before it are returned. Example: two of five entries with event "onStart"
     * give a two-element array string.
     */
    public static String getCommonHandlerEvent(String event)
    {
        JSONArray handlers = new JSONArray();
        try {
            JSONArray jdoc_CommonHandlers = MainActivity.jdoc.getJSONArray("CommonHandlers");
            for (int y = 0; y < jdoc_CommonHandlers.length(); y++) {
                JSONObject current_handler = jdoc_CommonHandlers.getJSONObject(y);
                if (current_handler.getString("event").equals(event)) {
                    handlers.put(current_handler);
                }
            }
        }
        catch (Exception e)
        {

        }
        // An empty result becomes null rather than "[]"; perform returns at once on null, and
        // onError uses null to mean no error handler is configured.
        if (handlers.length()==0) return null;
        else return handlers.toString();
    }

    /**
     * Same filter as the one-argument form but over a configuration object supplied by the caller
     * instead of the global MainActivity.jdoc.
     */
    public static String getCommonHandlerEvent(JSONObject jdoc,String event)
    {
        JSONArray handlers = new JSONArray();
        try {
            JSONArray jdoc_CommonHandlers = jdoc.getJSONArray("CommonHandlers");
            for (int y = 0; y < jdoc_CommonHandlers.length(); y++) {
                JSONObject current_handler = jdoc_CommonHandlers.getJSONObject(y);
                if (current_handler.getString("event").equals(event)) {
                    handlers.put(current_handler);
                }
            }
        }
        catch (Exception e)
        {

        }
        if (handlers.length()==0) return null;
        else return handlers.toString();
    }

    /**
     * Performs exactly the same collection as the two-argument getCommonHandlerEvent: handlers
     * from the given configuration whose "event" equals the argument, or null when none match.
     */
    public static String getCommonHandlerEventConfiguration(JSONObject jdoc,String event)
    {
        JSONArray handlers = new JSONArray();
        try {
            JSONArray jdoc_CommonHandlers = jdoc.getJSONArray("CommonHandlers");
            for (int y = 0; y < jdoc_CommonHandlers.length(); y++) {
                JSONObject current_handler = jdoc_CommonHandlers.getJSONObject(y);
                if (current_handler.getString("event").equals(event)) {
                    handlers.put(current_handler);
                }
            }
        }
        catch (Exception e)
        {

        }
        if (handlers.length()==0) return null;
        else return handlers.toString();
    }


    /**
     * Collects handlers from the global configuration whose "alias" equals the argument. Any entry
     * lacking an "alias" key throws and ends the scan, so handlers after it are never considered;
     * null is returned when nothing was collected.
     */
    public static String getCommonHandlerAlias(String alias)
    {
        JSONArray handlers = new JSONArray();
        try {
            JSONArray jdoc_CommonHandlers = MainActivity.jdoc.getJSONArray("CommonHandlers");
            for (int y = 0; y < jdoc_CommonHandlers.length(); y++) {
                JSONObject current_handler = jdoc_CommonHandlers.getJSONObject(y);
                if (current_handler.getString("alias").equals(alias)) {
                    handlers.put(current_handler);
                }
            }
        }
        catch (Exception e)
        {

        }
        if (handlers.length()==0) return null;
        else return handlers.toString();
    }

    /**
     * Runs raw Python source through the runscript function of the runscript module, passing the
     * code, the current map and a JSON list of stored photos, then replaces hashMap with the map
     * the script returns. Source of one character or less is ignored. Any failure is logged,
     * stored in ErrorMessage and routed to onError; the map is then left as it was before the
     * call.
     */
    private void RunPyStr( String code){
        // Starts the embedded interpreter on first use; later calls find it already started and
        // reuse the same instance and modules.
        if (! Python.isStarted()){
            Python.start(new AndroidPlatform(Global.global_context));
        }
        Python py = Python.getInstance();
        PyObject pym = py.getModule("runscript");


        // The length check also guarantees that substring(0, 1) below has a character to read.
        if (code.length()>1) {
            try {
                // strip a leading byte order mark
                char ch = code.substring(0, 1).toCharArray()[0];
                if (ch != 0) {
                    if (((int) ch) == 65279) {
                        code = code.substring(1);
                    }
                }

                // The "photo" entry of the "_pictures" Paper book is read as a map from photo id
                // to file path; each pair becomes {"id":..., "path":...} in the list passed to the
                // script, and an absent entry gives "[]".
                Book pictures = Paper.book("_pictures");
                Object data = pictures.read("photo");

                JSONArray ar = new JSONArray();
                Map<String, String> decodedPictures = new HashMap<>();

                if (data == null) {
                    decodedPictures = new HashMap<>();
                }
                else {
                    Map<String, String> decodedMap = (Map<String, String>) data;
                    for (String key : decodedMap.keySet()) {
                        String path = decodedMap.get(key);
                        JSONObject jo = new JSONObject();
                        try {
                            jo.put("id",key);
                            jo.put("path",path);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ar.put(jo);
                    }
                }


                // The script receives the Java map and must return a map; toJava converts it back
                // to the runtime class of the current map, and that new object replaces the field.
                PyObject modelsExportedPyObject = pym.callAttr("runscript", code, hashMap, ar.toString());
                hashMap = modelsExportedPyObject.toJava(hashMap.getClass());


            } catch (Exception e) {
                Global.logger.logMessage("Run Py script", "Process activity", "", e.getMessage());
                ErrorMessage = e.toString();
                this.onError(ErrorMessage);
            }
        }
    }

    /**
     * Routes an error to the configuration's onHandlerError handlers when there are any and this
     * instance is not itself running onHandlerError, which stops an error inside an error handler
     * from recursing. The error text and the original listener, event, process and operation are
     * written into the map, then a nested EventManager runs the handlers synchronously on a copy.
     * Its resulting map is merged back or replaces this one. Exceptions in this path are
     * swallowed, and with no onHandlerError handler the call changes nothing.
     */
    public void onError(String errorMessage)
    {
        // Looks up handlers in the global configuration, so what runs is whatever
        // MainActivity.jdoc holds at the moment of the error.
        String errorhandler =  this.getCommonHandlerEvent("onHandlerError");
        if ((errorhandler!=null) && (!"onHandlerError".equals(mEvent))) {
            try {
                // These keys let the error handler see the message and where it came from; they
                // stay in this map after the handler finishes.
                hashMap.put("listener", "onHandlerError");
                hashMap.put("HandlerErrorMessage", errorMessage);
                hashMap.put("HandlerErrorListener", mListener);
                hashMap.put("HandlerErrorEvent", mOperationEvent);
                hashMap.put("HandlerErrorProcess", mProcessName);
                hashMap.put("HandlerErrorOperation", mOperation);
                MainActivity.set_hashmap_parameters();
                // The nested instance uses "onHandlerError" for every name and has no alias, so
                // its own onError calls skip the lookup and its handlers pass the filters only if
                // their listener is empty or onHandlerError.
                EventManager ev = new EventManager(MainActivity.globalcontext, "onHandlerError", "onHandlerError", "onHandlerError", "onHandlerError","onHandlerError",null);
                // The nested run works on a copy, so this map is not touched until the merge step
                // below.
                ev.hashMap = new HashMap<>(hashMap);
                // async_call is true, so RunInUI inside the nested run copies the result map to
                // any open process or CV screen.
                ev.perform(errorhandler,true);
                // Merge mode keeps keys that the nested run dropped, while replace mode takes the
                // nested map exactly. Example: this map has a=1 and the nested run returns only
                // b=2; merge gives a=1 and b=2, replace gives only b=2.
                if (hashMap.containsKey("StackAddMode") || hashMap.containsKey("_StackAddMode")) {
                    for (String key:ev.hashMap.keySet())
                    {
                        hashMap.put(key, ev.hashMap.get(key));
                    }
                } else {
                    hashMap = new HashMap<>(ev.hashMap);
                }
            }
            catch(Exception e)
            {

            }

        }
    }

    /**
     * Stores the names that describe the firing event and starts with an empty map. Callers that
     * need existing variables assign hashMap afterwards, as onError and the biometric callbacks
     * do. Parameter order is event, process name, operation, listener, operation event, alias.
     */
    public EventManager(Context context, String mEvent, String mName, String mOperation, String mListener,String mOperationEvent,String alias) {
        mContext = context;
        this.mEvent = mEvent;
        this.mListener = mListener;
        this.mOperationEvent = mOperationEvent;
        this.mProcessName = mName;
        this.mOperation = mOperation;
        hashMap = new HashMap<>();
        this.mAlias = alias;
        ErrorMessage = "";
    }

    /**
     * Parses code as a JSON array of handler objects and runs those that pass the alias, event and
     * listener filters, in array order. Null or empty code does nothing. A parse error, or a
     * handler missing action, type or method, ends the remaining handlers, stores ErrorMessage in
     * the map, calls onError and logs. "run" steps finish before the next handler starts.
     * "runasync" and "runprogress" steps return at once and run their postExecute list when their
     * work completes.
     */
    public void perform(String code,Boolean async_call)
    {
        if (code == null) return;
        if (code.length() == 0) return;
        // Identity keys let scripts tell which listener, event, process and operation fired;
        // "listener" is removed again after each handler in the loop.
        hashMap.put("listener", mListener);
        hashMap.put("event", mOperationEvent);
        hashMap.put("current_process_name", mProcessName);
        hashMap.put("current_operation_name", mOperation);
        // Drops an error left by an earlier run so that RunInUI does not copy a stale message into
        // ErrorMessage for this run.
        if (hashMap.containsKey("ErrorMessage"))
        {
            hashMap.remove("ErrorMessage");
        }
        // In the professional kit, onStart and onInput first run the global prehandler source
        // through RunPyStr, with the same globals pull, post-processing and UI push that a run
        // step gets, before any handler from the list.
        if ((MainActivity.kitRegisration.equals("professional"))&&((mOperationEvent.equals("onStart")) || (mOperationEvent.equals("onInput")))) {
            if ((MainActivity.prehandler_code!= null) && ( MainActivity.prehandler_code.length()>0)) {
                read_globals(MainActivity.GlobalhashMap,hashMap);
                RunPyStr(MainActivity.prehandler_code);
                CommonFunctions cf = new CommonFunctions();
                cf.perform_after_common_no_ui(mContext, hashMap, null);
                RunInUI(async_call);
            }
        }

        try {
            JSONArray ar = new JSONArray(code);
            for (int i = 0; i < ar.length(); i++) {

                // A previous handler can stop the rest of the list by setting BreakHandlers; the
                // key is removed so that it does not also stop the next perform on this map.
                if (hashMap.containsKey("BreakHandlers"))
                {
                    hashMap.remove("BreakHandlers");
                    break;
                }
                // BreakHandlersIfError stops the list only when ErrorMessage is non-empty; without
                // an error the key stays and is checked again before each later handler and after
                // the loop.
                if (hashMap.containsKey("BreakHandlersIfError"))
                {
                    if (ErrorMessage != null)
                    if (ErrorMessage.length()>0) {
                        hashMap.remove("BreakHandlersIfError");
                        break;
                    }
                }

                JSONObject current_handler = (JSONObject) ar.get(i);

                // With an alias set, a handler with a different alias is skipped and one with no
                // alias key runs; event and listener fields are not checked. Example: mAlias
                // "save" runs handlers with alias "save" or no alias and skips alias "load".
                if (this.mAlias != null) {

                    if (current_handler.has("alias")) {
                        if ((this.mAlias != null) && (!this.mAlias.equals(current_handler.getString("alias")))) {
                            continue;
                        }
                    }
                }
                else {

                    if (current_handler.has("alias")) {
                        if (this.mAlias != null)
                        {
                            if ((current_handler.getString("alias")).length() > 0) {
                                continue;
                            }
                        }
                    }
                    // Without an alias, a handler that names an event runs only when it equals
                    // mEvent; when mEvent is null every handler passes this check.
                    if (current_handler.has("event")) {
                        if ((this.mEvent != null) && (!this.mEvent.equals(current_handler.getString("event")))) {
                            continue;
                        }
                    }
                    // A non-empty listener field must equal mListener exactly, and a null
                    // mListener matches none of them; a handler with an empty or missing listener
                    // matches any listener.
                    if (current_handler.has("listener")) {
                        if ((String.valueOf(current_handler.get("listener"))).length() > 0) {
                            if ((this.mListener == null) || (!this.mListener.equals(current_handler.getString("listener")))) {
                                continue;
                            }
                        }
                    }
                }

                // All three fields are required; getString throws when one is missing, and the
                // shared catch then ends the whole list.
                String currentaction = current_handler.getString("action");
                String currenttype = current_handler.getString("type");
                String currentmethod = current_handler.getString("method");
                String  postExecute = null;
                // postExecute may be given as a string or as a JSON object, which is kept as its
                // text; an empty value leaves it null so the follow-up perform returns at once.
                if (current_handler.has("postExecute")) {
                    if (String.valueOf(current_handler.get("postExecute")).length()> 0) {
                        if (current_handler.get("postExecute") instanceof String) {
                            postExecute = current_handler.getString("postExecute");
                        }
                        else {
                            postExecute = current_handler.getJSONObject("postExecute").toString();
                        }
                    }
                }

                // Each "run" type follows the same order: pull underscore globals into the map,
                // run the step on this thread, apply CommonFunctions post-processing, then RunInUI
                // with the caller's async_call flag. postExecute is ignored for "run" except by
                // js.
                if (currentaction.equals("run")) {
                    // A Python method whose name starts with an underscore goes to the online
                    // runner rather than the local module. Example: type python with method "calc"
                    // runs RunPyDef, with method "_calc" runs RunOnlineDef.
                    if ((currenttype.equals("python")) && (!currentmethod.substring(0, 1).equals("_"))) {
                        read_globals(MainActivity.GlobalhashMap,hashMap);
                        RunPyDef(currentmethod);
                        CommonFunctions cf = new CommonFunctions();
                        cf.perform_after_common_no_ui(mContext, hashMap, null);
                        RunInUI(async_call);
                    }
                    else if ((currenttype.equals("online"))||((currentmethod.substring(0, 1).equals("_")) && (currenttype.equals("python")))) {
                        read_globals(MainActivity.GlobalhashMap,hashMap);
                        RunOnlineDef(currentmethod);
                        CommonFunctions cf = new CommonFunctions();
                        cf.perform_after_common_no_ui(mContext, hashMap, null);
                        RunInUI(async_call);
                    }
                    else if ((currenttype.equals("sql"))) {
                        read_globals(MainActivity.GlobalhashMap,hashMap);
                        RunSQL(currentmethod);
                        CommonFunctions cf = new CommonFunctions();
                        cf.perform_after_common_no_ui(mContext, hashMap, null);
                        RunInUI(async_call);
                    }
                    else if ((currenttype.equals("nosql"))) {
                        read_globals(MainActivity.GlobalhashMap,hashMap);
                        RunNoSQL(currentmethod);
                        CommonFunctions cf = new CommonFunctions();
                        cf.perform_after_common_no_ui(mContext, hashMap, null);
                        RunInUI(async_call);
                    }
                    else if ((currenttype.equals("http"))) {
                        read_globals(MainActivity.GlobalhashMap,hashMap);
                        RunHTTP(currentmethod);
                        CommonFunctions cf = new CommonFunctions();
                        cf.perform_after_common_no_ui(mContext, hashMap, null);
                        RunInUI(async_call);
                    }
                    else if ((currenttype.equals("pythonargs"))) {
                        read_globals(MainActivity.GlobalhashMap,hashMap);
                        RunPyDefArgs(currentmethod);
                        CommonFunctions cf = new CommonFunctions();
                        cf.perform_after_common_no_ui(mContext, hashMap, null);
                        RunInUI(async_call);
                    }
                    else if ((currenttype.equals("set"))) {
                        read_globals(MainActivity.GlobalhashMap,hashMap);
                        RunSet(currentmethod);
                        CommonFunctions cf = new CommonFunctions();
                        cf.perform_after_common_no_ui(mContext, hashMap, null);
                        RunInUI(async_call);
                    }
                    else if ((currenttype.equals("js"))) {
                        read_globals(MainActivity.GlobalhashMap,hashMap);
                        // RunJS_WV only queues the script on the main thread, so the
                        // post-processing and RunInUI here see the map before the script's result;
                        // the JS callback repeats post-processing, pushes the map and runs
                        // postExecute itself.
                        RunJS_WV(currentmethod,false,postExecute);
                        CommonFunctions cf = new CommonFunctions();
                        cf.perform_after_common_no_ui(mContext, hashMap, null);
                        RunInUI(async_call);
                    }
                    else if ((currenttype.equals("pythonscript"))) {
                        read_globals(MainActivity.GlobalhashMap,hashMap);
                        RunPyScript(currentmethod);
                        CommonFunctions cf = new CommonFunctions();
                        cf.perform_after_common_no_ui(mContext, hashMap, null);
                        RunInUI(async_call);
                    }
                    else if ((currenttype.equals("pelican"))) {
                        // Pelican runs without the globals pull, post-processing or RunInUI; only
                        // PelicanResults, or PelicanError and ErrorMessage, are added to the map.
                        RunPelican(currentmethod);
                    }

                    else if ((currenttype.equals("pythonbytes"))) {
                        read_globals(MainActivity.GlobalhashMap,hashMap);
                        RunPyDefBytes(currentmethod);
                        CommonFunctions cf = new CommonFunctions();
                        cf.perform_after_common_no_ui(mContext, hashMap, null);
                        RunInUI(async_call);
                    }
                    else if ((currenttype.equals("pythonreload"))) {
                        read_globals(MainActivity.GlobalhashMap,hashMap);
                        RunPyDefReload(currentmethod);
                        CommonFunctions cf = new CommonFunctions();
                        cf.perform_after_common_no_ui(mContext, hashMap, null);
                        RunInUI(async_call);
                    }
                    else if ((currenttype.equals("pythonprinter"))) {
                        read_globals(MainActivity.GlobalhashMap,hashMap);
                        RunPyDefPrinter(currentmethod);
                        CommonFunctions cf = new CommonFunctions();
                        cf.perform_after_common_no_ui(mContext, hashMap, null);
                        RunInUI(async_call);
                    }
                }
                else if (currentaction.equals("runasync")) {
                    if ((currenttype.equals("python")) && (!currentmethod.substring(0, 1).equals("_"))) {
                        PerformAsyncPython d = new PerformAsyncPython();
                        // The task receives the method and postExecute as its two parameters; a
                        // null postExecute is passed through and makes the final perform return at
                        // once.
                        d.execute(currentmethod,postExecute);
                    }
                    else if ((currenttype.equals("online"))||((currentmethod.substring(0, 1).equals("_")) && (currenttype.equals("python")))) {
                        PerformAsyncOnline d = new PerformAsyncOnline();
                        d.execute(currentmethod,postExecute);
                    }
                    else if ((currenttype.equals("sql"))) {
                        PerformAsyncSQL d = new PerformAsyncSQL();
                        d.execute(currentmethod,postExecute);
                    }
                    else if ((currenttype.equals("nosql"))) {
                        PerformAsyncNoSQL d = new PerformAsyncNoSQL();
                        d.execute(currentmethod,postExecute);
                    }
                    else if ((currenttype.equals("set"))) {
                        // "set" has no background task and runs here synchronously, like a "run"
                        // step but without CommonFunctions post-processing.
                        read_globals(MainActivity.GlobalhashMap,hashMap);
                        RunSet(currentmethod);
                        RunInUI(async_call);
                    }
                    else if ((currenttype.equals("js"))) {
                        // JS is already queued on the main thread by RunJS_WV, so no task is
                        // created; its callback performs postExecute.
                        RunJS_WV(currentmethod,true,postExecute);
                    }
                    else if ((currenttype.equals("pythonscript"))) {
                        PerformAsyncPythonscript d = new PerformAsyncPythonscript();
                        d.execute(currentmethod,postExecute);
                    }
                    else if ((currenttype.equals("pythonreload"))) {
                        // Globals are pulled here on the calling thread and again inside the task
                        // before the reload handler runs.
                        read_globals(MainActivity.GlobalhashMap,hashMap);
                        PerformAsyncPythonReload d = new PerformAsyncPythonReload();
                        d.execute(currentmethod,postExecute);
                    }

                    else if ((currenttype.equals("http"))) {
                        PerformAsyncHTTP d = new PerformAsyncHTTP();
                        d.execute(currentmethod,postExecute);
                    }
                    else if ((currenttype.equals("pythonargs"))) {
                        PerformAsyncPythonArgs d = new PerformAsyncPythonArgs();
                        d.execute(currentmethod,postExecute);
                    }
                    else if ((currenttype.equals("html2image"))) {
                        // Copied into an effectively final local so the anonymous task can capture
                        // it, since postExecute is assigned more than once above.
                        String finalPostExecute = postExecute;
                        // Renders the method text as HTML into a bitmap off the main thread, using
                        // html2image_width and html2image_height from the map when present. The
                        // PNG result is delivered on the main thread, and postExecute runs only
                        // when a bitmap was produced; this path never calls RunInUI.
                        new AsyncTask<Void, Void, Bitmap>() {

                            @Override
                            protected Bitmap doInBackground(Void... voids) {
                                Html2Bitmap.Builder builder = new Html2Bitmap.Builder();
                                if (hashMap.containsKey("html2image_width"))
                                {
                                    builder.setBitmapWidth(Integer.valueOf(hashMap.get("html2image_width")));
                                }
                                if (hashMap.containsKey("html2image_height"))
                                {
                                    builder.setBitmapHeight(Integer.valueOf(hashMap.get("html2image_height")));
                                }

                                    Bitmap bitmap = builder.setContext(MainActivity.main_activity_context).setContent(WebViewContent.html(currentmethod)).build().getBitmap();
                                    return bitmap;
                            }

                            @Override
                            protected void onPostExecute(Bitmap bitmap) {
                                if (bitmap != null) {
                                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                                    // With html2image_ToFile set, the PNG is written to that path
                                    // and the path becomes html2imageResult; a write failure is
                                    // only printed and leaves html2imageResult unset.
                                    if (hashMap.containsKey("html2image_ToFile"))
                                    {
                                        String path = hashMap.get("html2image_ToFile");
                                        try (FileOutputStream out = new FileOutputStream(path)) {
                                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

                                            hashMap.put("html2imageResult",path);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    else {
                                        // Преобразование изображения в строку base64
                                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                                        byte[] bytes = byteArrayOutputStream.toByteArray();
                                        // Base64.DEFAULT wraps the output with line breaks every
                                        // 76 characters, so consumers receive multi-line base64
                                        // text.
                                        String base64 = Base64.encodeToString(bytes, Base64.DEFAULT);
                                        hashMap.put("html2imageResult",base64);
                                    }
                                    if (finalPostExecute != null) {
                                        perform(finalPostExecute,true);
                                    }
                                }
                            }
                        }.execute();
                    }

                }
                else if (currentaction.equals("runprogress")) {
                    // Picks the process activity for the progress dialog, falling back to the main
                    // activity; with neither available the handler is skipped silently and its
                    // postExecute never runs.
                    Activity context_for_progress = null;
                    if (Global.process_activity_context != null) {
                        context_for_progress = Global.process_activity_context;
                    }
                    else {
                        if (MainActivity.main_activity_context != null) {
                            context_for_progress = MainActivity.main_activity_context;
                        }
                    }
                    if (context_for_progress == null) {
                    }
                    else {
                        // The dialog cannot be cancelled by the user and stays up until the worker
                        // thread dismisses it after the step, whether the step succeeded or threw
                        // an unchecked exception.
                        ProgressDialog progress = new ProgressDialog(context_for_progress);
                        progress.setMessage(MainActivity.globalcontext.getResources().getString(R.string.performing)); // Setting Message
                        // Context.getDrawable(int) requires API 21, so older devices keep the
                        // default spinner drawable.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            progress.setIndeterminateDrawable(MainActivity.globalcontext.getDrawable(R.drawable.rotate_progress));
                        }
                        progress.setCancelable(false); // Progress Dialog Cannot be Cancel
                        progress.show();

                        // A one-element array lets the worker thread hand the rendered bitmap to
                        // the UI runnable, because captured locals must be effectively final.
                        final Bitmap[] bitmap = new Bitmap[1];
                        String finalPostExecute = postExecute;

                        Thread t = new Thread() {
                            public void run() {
                                try {

                                    // Runs on the new worker thread; types not listed below, such
                                    // as nosql or pythonbytes, do nothing here but still dismiss
                                    // the dialog and run postExecute.
                                    read_globals(MainActivity.GlobalhashMap,hashMap);

                                    if (currenttype.equals("python")) {
                                        RunPyDef( currentmethod);
                                    }
                                    else if (currenttype.equals("online")) {
                                        RunOnlineDef( currentmethod);
                                    }
                                    else if (currenttype.equals("set")) {
                                        RunSet( currentmethod);
                                    }
                                    else if (currenttype.equals("sql")) {
                                        RunSQL( currentmethod);
                                    }
                                    else if (currenttype.equals("http")) {
                                        RunHTTP( currentmethod);
                                    }
                                    else if (currenttype.equals("pythonargs")) {
                                        RunPyDefArgs( currentmethod);
                                    }
                                    else if (currenttype.equals("js")) {

                                        // postExecute is passed into RunJS_WV and performed from
                                        // its callback, which is why the later blocks skip perform
                                        // for js.
                                        RunJS_WV( currentmethod,false,finalPostExecute);

                                    }
                                    else if (currenttype.equals("pythonreload")) {
                                        // The reload step does its own post-processing and RunInUI
                                        // with the caller's flag, and both happen again in the
                                        // common completion below.
                                        read_globals(MainActivity.GlobalhashMap,hashMap);
                                        RunPyDefReload( currentmethod);
                                        CommonFunctions cf = new CommonFunctions();
                                        cf.perform_after_common_no_ui(mContext, hashMap, null);
                                        RunInUI(async_call);
                                    }

                                    else if (currenttype.equals("pythonscript")) {
                                        read_globals(MainActivity.GlobalhashMap,hashMap);
                                        RunPyScript( currentmethod);
                                    }
                                    else if (currenttype.equals("html2image"))
                                    {
                                        // Zero screenshot and measure delays, and a timeout from
                                        // html2image_timeout or else 3 in the builder's units;
                                        // height is not applied on this path.
                                        Html2Bitmap.Builder builder = new Html2Bitmap.Builder();
                                        builder.setScreenshotDelay(0);
                                        builder.setMeasureDelay(0);
                                        if (hashMap.containsKey("html2image_timeout"))
                                        {
                                            builder.setTimeout(Long.parseLong(hashMap.get("html2image_timeout")));
                                        }
                                        else {
                                            builder.setTimeout(3L);
                                        }
                                        if (hashMap.containsKey("html2image_width"))
                                        {
                                            builder.setBitmapWidth(Integer.valueOf(hashMap.get("html2image_width")));
                                        }
                                        try {

                                            // A rendering failure is logged and routed to onError;
                                            // bitmap[0] stays null, so no html2imageResult is set
                                            // later.
                                            bitmap[0] = builder.setContext(MainActivity.main_activity_context).setContent(WebViewContent.html(currentmethod)).build().getBitmap();
                                        }catch (Exception e)
                                        {
                                            e.printStackTrace();
                                            Global.logger.logMessage("runprogress", "runprogress", "", e.getMessage());
                                            onError(e.getMessage());
                                        }

                                    }
                                    if (progress != null) progress.dismiss();
                                }
                                catch (RuntimeException ex)
                                {
                                    ex.printStackTrace();
                                    if (progress != null) progress.dismiss();
                                    Global.logger.logMessage("runprogress", "runprogress", "", ex.getMessage());
                                    onError(ex.getMessage());
                                }
                                // While a process screen is running, completion is posted to its
                                // UI thread; otherwise post-processing and postExecute run on this
                                // worker thread and RunInUI is not called.
                                if ((Global.process_started) && (Global.process_activity_context != null)) {
                                    try {

                                        Global.process_activity_context.runOnUiThread(new Runnable() {
                                            public void run() {
                                                // Same PNG handling as the runasync html2image path:
                                                // written to html2image_ToFile when set, otherwise
                                                // base64 into html2imageResult.
                                                if (currenttype.equals("html2image")) {
                                                    if (bitmap[0] != null) {
                                                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

                                                        Bitmap bitmap1 = bitmap[0];

                                                        if (hashMap.containsKey("html2image_ToFile"))
                                                        {
                                                            String path = hashMap.get("html2image_ToFile");
                                                            try (FileOutputStream out = new FileOutputStream(path)) {
                                                                bitmap1.compress(Bitmap.CompressFormat.PNG, 100, out);

                                                                hashMap.put("html2imageResult",path);
                                                            } catch (IOException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                        else {
                                                            // Преобразование изображения в строку base64
                                                            bitmap1.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                                                            byte[] bytes = byteArrayOutputStream.toByteArray();
                                                            String base64 = Base64.encodeToString(bytes, Base64.DEFAULT);
                                                            hashMap.put("html2imageResult",base64);
                                                        }

                                                    }
                                                }
                                                CommonFunctions cf = new CommonFunctions();
                                                cf.perform_after_common_no_ui(mContext, hashMap, null);
                                                // Always called with true here, so the map reaches
                                                // the open screens regardless of the caller's
                                                // async_call flag.
                                                RunInUI(true);
                                                try {
                                                    // A null postExecute makes perform return at once,
                                                    // so no check is needed here.
                                                    if (!currenttype.equals("js")) perform(finalPostExecute,true);
                                                } catch (Exception e) {
                                                    Global.logger.logMessage("Python", "Timer", "", e.getMessage());
                                                    onError(e.getMessage());
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    } catch (Exception e1) {
                                        Global.logger.logMessage("runprogress", "runOnUiThread", "", e1.getMessage());
                                        onError(e1.getMessage());
                                        e1.printStackTrace();
                                    }
                                }
                                else
                                {
                                    try {
                                        // Without a process screen the map is post-processed and
                                        // the follow-up list runs on the worker thread, not the UI
                                        // thread.
                                        CommonFunctions cf = new CommonFunctions();
                                        cf.perform_after_common_no_ui(mContext, hashMap, null);
                                        if (!currenttype.equals("js")) perform(finalPostExecute,true);
                                    } catch (Exception e) {
                                        Global.logger.logMessage("runprogress", "runOnUiThread", "", e.getMessage());
                                        onError(e.getMessage());
                                        e.printStackTrace();
                                    }
                                }
                    }
             };
             t.start();
                    }
                }
                // Each handler leaves the map without "listener", including the HTTPResult value
                // RunHTTP writes; perform sets the caller's listener again on its next call.
                if (hashMap.containsKey("listener"))
                {
                    hashMap.remove("listener");
                }
            }
        }
        catch(Exception ex)
        {
            // One catch covers the whole loop, so a failure in any handler ends the handlers after
            // it.
            ex.printStackTrace();;
            ErrorMessage = ex.getMessage();
            hashMap.put("ErrorMessage",ErrorMessage);
            this.onError(ErrorMessage);
            Global.logger.logMessage("EventManager", mOperation, mEvent, ErrorMessage);
        }
        // After the loop, a BreakHandlersIfError flag is consumed only when an error occurred;
        // otherwise it stays in the map and applies to later runs.
        if (hashMap.containsKey("BreakHandlersIfError"))
        {
            if (ErrorMessage != null)
                if (ErrorMessage.length()>0) {
                    hashMap.remove("BreakHandlersIfError");
                }
        }

    }

    /**
     * Acts on control keys a handler left in the map, then, for async calls, copies the map to the
     * active screens. ShowMenu is always broadcast and consumed; ShowPIN and ShowBiometric act
     * only while no process screen is running. CVCaptureImage is broadcast but left in the map.
     * With async_call true, every entry is copied into the ProcessActivity and CV_MainActivity
     * maps when those screens are started, followed by refresh broadcasts.
     */
    private void RunInUI(Boolean async_call)
    {
        // Copies an error a handler reported through the map into the field that the
        // BreakHandlersIfError checks in perform read.
        if (hashMap.containsKey("ErrorMessage"))
        {
            ErrorMessage = hashMap.get("ErrorMessage");
        }
        if (hashMap.containsKey("ShowMenu")) {
            Intent intent = new Intent("ShowMenu");
            Bundle bundle = new Bundle();
            bundle.putString("process", "ShowMenu");
            intent.putExtras(bundle);
            LocalBroadcastManager.getInstance(MainActivity.globalcontext).sendBroadcast(intent);
            hashMap.remove("ShowMenu");
        }

        // The ShowPIN value is forwarded unchanged as the "settings" extra, and the key is
        // consumed before the broadcast.
        if (hashMap.containsKey("ShowPIN") && (!Global.process_started)) {
            Intent intent = new Intent("ShowPIN");
            Bundle bundle = new Bundle();
            bundle.putString("settings", hashMap.get("ShowPIN"));
            hashMap.remove("ShowPIN");
            intent.putExtras(bundle);
            LocalBroadcastManager.getInstance(MainActivity.globalcontext).sendBroadcast(intent);

        }

        // ShowBiometric holds JSON with title, body and optional handlers. A parse failure keeps
        // the default texts for fields not yet read and leaves handlers null, in which case the
        // nested performs below do nothing.
        if (hashMap.containsKey("ShowBiometric") && (!Global.process_started)) {
            String title = "Biometric login";
            String subtitle = "Log in using your biometric credential";

            String handlers = null;
            String settings = hashMap.remove("ShowBiometric"); // taken before its handlers run on a copy of the map
            try {
                JSONObject json_obj =  new JSONObject(settings);
                title = json_obj.getString("title");
                subtitle = json_obj.getString("body");
                if (json_obj.has("handlers")) {
                    handlers = json_obj.getString("handlers");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }



            BiometricManager biometricManager = BiometricManager.from(MainActivity.main_activity_context);
            // The prompt and its error reporting exist only on Android 11 (API R) and later; on
            // older versions the key is simply removed.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Allows strong biometrics or the device credential; results not listed in the
                // switch cause no action.
                switch (biometricManager.canAuthenticate(BIOMETRIC_STRONG | DEVICE_CREDENTIAL)) {
                    case BiometricManager.BIOMETRIC_SUCCESS:
                        Global.logger.logMessage("biometricManager", "biometricManager", "",
                                "App can authenticate using biometrics.");
                        // Authentication callbacks are delivered through the main activity's
                        // main-thread executor.
                        Executor executor = ContextCompat.getMainExecutor(MainActivity.main_activity_context);


                        // Copied into an effectively final local for capture by the callback
                        // object.
                        String finalHandlers = handlers;
                        BiometricPrompt biometricPrompt = new BiometricPrompt(MainActivity.main_fragment_context,
                                executor, new BiometricPrompt.AuthenticationCallback() {
                            @Override
                            public void onAuthenticationError(int errorCode,
                                                              @NonNull CharSequence errString) {
                                super.onAuthenticationError(errorCode, errString);

                                // Each callback runs the handlers in a nested EventManager with
                                // event onInput and a listener naming the outcome:
                                // BiometricAuthenticationError, Succeeded or Failed. The nested
                                // run gets a copy of the current map, and its result is merged
                                // back or replaces the map as in onError.
                                EventManager ev = new EventManager(MainActivity.main_activity_context, "onInput", "BIOMETRIC", "BIOMETRIC", "BiometricAuthenticationError","onInput",null);
                                ev.hashMap = new HashMap<>(hashMap);
                                // async_call is false, so the nested run does not push the map to
                                // the screens itself.
                                ev.perform(finalHandlers,false);
                                if (hashMap.containsKey("StackAddMode") || hashMap.containsKey("_StackAddMode")) {
                                    for (String key:ev.hashMap.keySet())
                                    {
                                        hashMap.put(key, ev.hashMap.get(key));
                                    }
                                } else {
                                    hashMap = new HashMap<>(ev.hashMap);
                                }



                            }

                            @Override
                            public void onAuthenticationSucceeded(
                                    @NonNull BiometricPrompt.AuthenticationResult result) {
                                super.onAuthenticationSucceeded(result);


                                // Same nested run as on error, but handlers see listener
                                // BiometricAuthenticationSucceeded.
                                EventManager ev = new EventManager(MainActivity.main_activity_context, "onInput", "BIOMETRIC", "BIOMETRIC", "BiometricAuthenticationSucceeded","onInput",null);
                                ev.hashMap = new HashMap<>(hashMap);
                                ev.perform(finalHandlers,false);
                                if (hashMap.containsKey("StackAddMode") || hashMap.containsKey("_StackAddMode")) {
                                    for (String key:ev.hashMap.keySet())
                                    {
                                        hashMap.put(key, ev.hashMap.get(key));
                                    }
                                } else {
                                    hashMap = new HashMap<>(ev.hashMap);
                                }



                            }

                            @Override
                            public void onAuthenticationFailed() {
                                super.onAuthenticationFailed();



                                // Called for a rejected attempt; the prompt stays open, so this
                                // listener can fire several times before success or error.
                                EventManager ev = new EventManager(MainActivity.main_activity_context, "onInput", "BIOMETRIC", "BIOMETRIC", "BiometricAuthenticationFailed","onInput",null);
                                ev.hashMap = new HashMap<>(hashMap);
                                ev.perform(finalHandlers,false);
                                if (hashMap.containsKey("StackAddMode") || hashMap.containsKey("_StackAddMode")) {
                                    for (String key:ev.hashMap.keySet())
                                    {
                                        hashMap.put(key, ev.hashMap.get(key));
                                    }
                                } else {
                                    hashMap = new HashMap<>(ev.hashMap);
                                }

                            }
                        });
                        BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                                .setTitle(title)
                                .setSubtitle(subtitle)
                                .setNegativeButtonText("Use password")
                                .build();
                        biometricPrompt.authenticate(promptInfo);
                        break;
                    case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                        Log.e("MY_APP_TAG", "No biometric features available on this device.");

                        // Device checks that rule out authentication put the constant name into
                        // BiometricError and run the handlers at once with listener
                        // BiometricError; no prompt is shown.
                        hashMap.put("BiometricError","BIOMETRIC_ERROR_NO_HARDWARE");
                        EventManager ev = new EventManager(MainActivity.main_activity_context, "onInput", "BIOMETRIC", "BIOMETRIC", "BiometricError","onInput",null);
                        ev.hashMap = new HashMap<>(hashMap);
                        ev.perform(handlers,false);
                        if (hashMap.containsKey("StackAddMode") || hashMap.containsKey("_StackAddMode") || hashMap.containsKey("_StackAddMode")) {
                            for (String key:ev.hashMap.keySet())
                            {
                                hashMap.put(key, ev.hashMap.get(key));
                            }
                        } else {
                            hashMap = new HashMap<>(ev.hashMap);
                        }

                        break;
                    case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                        Log.e("MY_APP_TAG", "Biometric features are currently unavailable.");

                        // Same reporting as the no-hardware case, with
                        // BIOMETRIC_ERROR_HW_UNAVAILABLE as the value.
                        hashMap.put("BiometricError","BIOMETRIC_ERROR_HW_UNAVAILABLE");
                        ev = new EventManager(MainActivity.main_activity_context, "onInput", "BIOMETRIC", "BIOMETRIC", "BiometricError","onInput",null);
                        ev.hashMap = new HashMap<>(hashMap);
                        ev.perform(handlers,false);
                        if (hashMap.containsKey("StackAddMode") || hashMap.containsKey("_StackAddMode") || hashMap.containsKey("_StackAddMode")) {
                            for (String key:ev.hashMap.keySet())
                            {
                                hashMap.put(key, ev.hashMap.get(key));
                            }
                        } else {
                            hashMap = new HashMap<>(ev.hashMap);
                        }


                        break;
                    case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:

                        // Same reporting, with BIOMETRIC_ERROR_NONE_ENROLLED when the device has
                        // no enrolled biometric or credential.
                        hashMap.put("BiometricError","BIOMETRIC_ERROR_NONE_ENROLLED");
                        ev = new EventManager(MainActivity.main_activity_context, "onInput", "BIOMETRIC", "BIOMETRIC", "BiometricError","onInput",null);
                        ev.hashMap = new HashMap<>(hashMap);
                        ev.perform(handlers,false);
                        if (hashMap.containsKey("StackAddMode") || hashMap.containsKey("_StackAddMode") || hashMap.containsKey("_StackAddMode")) {
                            for (String key:ev.hashMap.keySet())
                            {
                                hashMap.put(key, ev.hashMap.get(key));
                            }
                        } else {
                            hashMap = new HashMap<>(ev.hashMap);
                        }


                        break;
                }
            }
            hashMap.remove("ShowBiometric");
        }


        // The key is not removed here, so every RunInUI call sends this broadcast again while
        // CVCaptureImage remains in the map.
        if (hashMap.containsKey("CVCaptureImage")) {
            Intent intent = new Intent("EventManagerCV");
            Bundle bundle = new Bundle();
            bundle.putString("command", "broadcast_intent");
            intent.putExtras(bundle);
            LocalBroadcastManager.getInstance(MainActivity.globalcontext).sendBroadcast(intent);
        }

        // With async_call false the map is not copied to any screen, and the caller is left to
        // display the results.
        if (async_call) {
            if (Global.process_started) {
                // Entries are copied one by one into the screen's map, so keys removed from this
                // map are not removed there.
                for (Map.Entry<String, String> entry : hashMap.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    ProcessActivity.hashMap.put(key, value);
                }

                // Broadcasts the plain "EventManager" action so the process screen reacts to its
                // updated map.
                run_common_ui(Global.process_activity_context, "");
            }

            if (Global.cv_started) {
                for (Map.Entry<String, String> entry : hashMap.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    CV_MainActivity.hashMap.put(key, value);
                }

                // The CV screen is notified with the "EventManagerCV" action through its
                // activity's base context.
                run_common_ui(CV_MainActivity.cv_main_activity.getBaseContext(), "CV");
            }

            // For events arriving from barcode intents, Bluetooth scanners, background commands,
            // speech recognition or intents, BackService is also asked for a UI command; its
            // exceptions are only printed.
            if (
                    ((mEvent != null) &&
                            (

                                    (mEvent.equals("onIntentBarcode"))
                                            || (mEvent.equals("onBluetoothBarcode"))
                                            || (mEvent.equals("onBackgroundCommand"))
                                            || (mEvent.equals("onRecognitionListenerResult"))
                                            || (mEvent.equals("onIntent"))

                            )

                    ))
            {
                try {
                    BackService.ui_command(MainActivity.globalcontext);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }


    private void RunSet(String currentmethod) {
        try {
            String[] vars = currentmethod.split(";");
            // Counts from 1 and reads vars[i-1], which visits each item once in order.
            for (int i = 1; i <= vars.length; i++) {
                String el =vars[i-1];
                if (el.contains("="))
                {
                    String[] va = el.split("=");
                    hashMap.put(CalculateField(va[0].trim()),CalculateField(va[1].trim()));
                }
                else {
                    hashMap.put(el.trim(),"");
                }
            }
        } catch (Exception ex) {
            Global.logger.logMessage("EventManager", mOperation,mEvent,ex.getMessage());
        }
    }
    private void RunSQL(String currentmethod) {
        SimpleSQLProvider ssp;
        currentmethod = ReplaceVariables(currentmethod);
        String writetabledata = null;
        if (hashMap.containsKey("SQLParameter"))
        {
            writetabledata = hashMap.get("SQLParameter");
            hashMap.remove("SQLParameter");
        }
        ssp = new SimpleSQLProvider();
        // A trimmed lower-case copy is used only to classify the statement; the original text is
        // what gets executed.
        String statement = currentmethod.trim().toLowerCase(Locale.ROOT);
        if (statement.startsWith("select") || statement.startsWith("with")) {
            String json = ssp.query(currentmethod, writetabledata);
            // String.valueOf turns a null result into the text "null".
            hashMap.put("SQLResult", String.valueOf(json));
            // The test is a substring match on the lower-cased text, so "LIMIT 1" and also "limit
            // 10" cause the first-row copy.
            if (currentmethod.toLowerCase(Locale.ROOT).contains("limit 1")) {
                if (json != null) {
                    try {
                        JSONArray ar = new JSONArray(json);
                        // An empty result array leaves the map unchanged apart from SQLResult.
                        if (ar.length() > 0) {
                            JSONObject obj = (JSONObject) ar.get(0);
                            Iterator<String> keys = obj.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                try {
                                    hashMap.put(key,String.valueOf(obj.get(key)));
                                } catch (Exception e) {
                                    Global.logger.logMessage("EventManager", mOperation,mEvent,ErrorMessage);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ErrorMessage = e.getMessage();
                        Global.logger.logMessage("EventManager", mOperation,mEvent,ErrorMessage);
                        hashMap.put("ErrorMessage",ErrorMessage);
                    }
                }
            }
        } else {
            // Without SQLParameter the statement runs once through execSQL, with a null second
            // argument.
            if (writetabledata == null) {
                ssp.execSQL(currentmethod, writetabledata);
            }
            else {
                ssp.execSQL_many(currentmethod, writetabledata);
            }
        }
    }
    /**
     * Parses "database collection command [condition] matcher" split on single spaces. Results go
     * into NOSQLResult. Failures of insert, upsert, update and delete, and any unknown command,
     * set ErrorMessage in the field and the map and call onError. Example: "db users find {"a":1}"
     * runs find on collection users with matcher {"a":1}.
     */
    private void RunNoSQL(String currentmethod) {
        String[] currentmethod_array = currentmethod.split(" ");
        // Fewer than three words, or an update with exactly four words, is rejected before any
        // database call.
        if ((currentmethod_array.length<3) || ((currentmethod_array.length==4) && (currentmethod_array[2].trim().equals("update"))))
        {
            ErrorMessage="Wrong NoSQL syntax";
            this.onError(ErrorMessage);
            hashMap.put("ErrorMessage",ErrorMessage);
            Global.logger.logMessage("EventManager", mOperation,mEvent,ErrorMessage);
        }
        else {

            String database = currentmethod_array[0].trim();
            String collection = currentmethod_array[1].trim();
            String command = currentmethod_array[2].trim();
            String matcher="";
            String condition = "";
            // For update the fourth word is the condition and the matcher is the rest of the line
            // starting at the fifth word; for other commands the matcher starts at the fourth
            // word, so spaces inside a JSON matcher are kept.
            if (currentmethod_array.length > 3) {
                if (command.equals("update")) {
                    matcher = currentmethod.substring(currentmethod.indexOf(currentmethod_array[4]));
                    condition = currentmethod_array[3].trim();
                }
                else {
                    matcher = currentmethod.substring(currentmethod.indexOf(currentmethod_array[3]));
                }
            }
            SimpleDB db = new SimpleDB(hashMap, database);
            // The command word is lower-cased for dispatch.
            if (command.toLowerCase().equals("insert")) {
                try {
                    String inserted_doc =  db.insert(collection, matcher);
                    hashMap.put("NOSQLResult", inserted_doc);
                } catch (Exception e) {
                    ErrorMessage = e.getMessage();
                    this.onError(ErrorMessage);
                    hashMap.put("ErrorMessage",ErrorMessage);
                    Global.logger.logMessage("EventManager", mOperation,mEvent,ErrorMessage);
                    e.printStackTrace();
                }
            } else if (command.toLowerCase().equals("upsert")) {
                try {
                    String upsert_doc =  db.upsert(collection, matcher);
                    hashMap.put("NOSQLResult", upsert_doc);
                } catch (Exception e) {
                    ErrorMessage = e.getMessage();
                    this.onError(ErrorMessage);
                    hashMap.put("ErrorMessage",ErrorMessage);
                    Global.logger.logMessage("EventManager", mOperation,mEvent,ErrorMessage);
                    e.printStackTrace();
                }
            } else if (command.toLowerCase().equals("update")) {
                try {
                    String updated_doc =   db.update(collection, condition, matcher);
                    hashMap.put("NOSQLResult", updated_doc);
                } catch (Exception e) {
                    ErrorMessage = e.getMessage();
                    this.onError(ErrorMessage);
                    hashMap.put("ErrorMessage",ErrorMessage);
                    Global.logger.logMessage("EventManager", mOperation,mEvent,ErrorMessage);
                    e.printStackTrace();
                }
            } else if (command.toLowerCase().equals("delete")) {
                try {
                    String deleted =   db.delete(collection, matcher);
                    hashMap.put("NOSQLResult", deleted);
                } catch (Exception e) {
                    ErrorMessage = e.getMessage();
                    this.onError(ErrorMessage);
                    hashMap.put("ErrorMessage",ErrorMessage);
                    Global.logger.logMessage("EventManager", mOperation,mEvent,ErrorMessage);
                    e.printStackTrace();
                }
            } else if (command.toLowerCase().equals("all")) {
                // all and find are called outside a try, so their exceptions propagate to
                // perform's catch or to the calling task.
                String all =   db.all(collection);
                hashMap.put("NOSQLResult", all);
            } else if (command.toLowerCase().equals("find")) {
                String find =   db.find(collection, matcher);
                hashMap.put("NOSQLResult", find);
            } else {
                ErrorMessage = "Wrong NoSQL command";
                this.onError(ErrorMessage);
                hashMap.put("ErrorMessage",ErrorMessage);
                Global.logger.logMessage("EventManager", mOperation,mEvent,ErrorMessage);
            }
        }
    }

    private void RunHTTP(String currentmethod) {

        currentmethod = ReplaceVariables(currentmethod);
        String[] line_array = currentmethod.split(" ");
        if (line_array.length>1) {
            String method_http = line_array[0];
            String data_url = line_array[1];
            String python_handler = "";
            // Text beyond "METHOD URL " becomes the handler argument. Example: "GET #a/b" has
            // length 8 = 3 + 4 + 1, so the handler is empty; "GET #a/b h" yields "h".
            if (currentmethod.length()>(data_url.length()+method_http.length()+1)) {
                python_handler = currentmethod.substring(currentmethod.indexOf(data_url) + data_url.length() + 1);
            }

            String base_url = null;


            // "#alias/path" resolves the alias from the stored alias settings
            if (data_url.substring(0, 1).equals("#")) {
                int separator = 0;
                for(int y=1;y<data_url.length();y++)
                {
                    if (data_url.substring(y, y+1).matches("/")) {
                        separator = y;
                        break;
                    }
                }
                // With no slash the whole text after # is the alias and the path is empty.
                if (separator==0) separator = data_url.length();

                final String alias_name = data_url.substring(1, separator);
                final String end_url = data_url.substring(separator);

                // The stored value must be JSON; an empty string means the alias is unknown and
                // the request is skipped.
                String base_alias = mContext.getSharedPreferences("Aliases", Context.MODE_PRIVATE).getString(alias_name, "");
                if (base_alias.length()>0) {
                    try {
                        JSONObject json_obj = new JSONObject(base_alias);
                        base_url = json_obj.getString("url");
                        RequestResult result =  HTTPMakeRequest.makeRequest(base_url + end_url, null,method_http, python_handler,json_obj.has("headers")?json_obj.getJSONObject("headers"):null,json_obj.has("basic")?json_obj.getJSONObject("basic"):null);
                        hashMap.put("listener", "HTTPResult");
                        hashMap.put("event", "RequestWorker");
                        hashMap.put("ResultCode", String.valueOf(result.resultcode));
                        hashMap.put("ResultMessage", String.valueOf(result.message));
                        hashMap.put("ResultError", String.valueOf(result.error));
                        if (String.valueOf(result.error).length() > 0) {
                            ErrorMessage = String.valueOf(result.error);
                            hashMap.put("ErrorMessage",ErrorMessage);
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                        Global.logger.logMessage("EventManager", mOperation,mEvent,"JSON alias error" +String.valueOf(e.getMessage()));
                    }
                }
                else
                {
                    Global.logger.logMessage("EventManager", mOperation,mEvent,"Wrong alias");
                }
            }
            else {
                Global.logger.logMessage("EventManager", mOperation,mEvent,"Format error");
            }
        }
        else {
            Global.logger.logMessage("EventManager", mOperation,mEvent,"Not enough parts of request");
        }

    }

    private String ReplaceVariables(String currentmethod) {
        int period = 0;
        while (period != -1) {
            // Searches for the next @ from the current position, which advances by one after each
            // match.
            period = currentmethod.indexOf("@", period);
            if (period != -1) {
                int period_end = period+1;
                boolean found = false;

                for(int y=period+1;y<currentmethod.length();y++)
                {
                    // Each following character is tested on its own, and the first one outside the
                    // identifier set ends the token.
                    if (!currentmethod.substring(y, y+1).matches(".*[_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ].*")) {
                        period_end = y;
                        found = true;
                        break;
                    }
                }
                // No terminating character was found, so the token runs to the end of the string.
                if (!found) period_end = currentmethod.length();

                if (period_end != -1) {
                    String currentvariable = currentmethod.substring(period, period_end);
                    String current_internal = currentvariable.substring(1, currentvariable.length());
                    if (hashMap.containsKey(current_internal)) currentmethod = currentmethod.replace(currentvariable, (String) hashMap.get(current_internal));
                } else {
                    ErrorMessage = "wrong expression";
                }
                period = period + 1;
            }
        }
        return  currentmethod;
    }

    /**
     * Copies every underscore-prefixed key from the global map into this map, overwriting local
     * values of the same name; other keys and empty keys are ignored. Steps call it first so that
     * handlers see the current globals.
     */
    private void read_globals(Map<String, String>  from, Map<String, String> to) {
        for (String key : from.keySet()) {
            if (key.length()> 0)
            {
                if (key.substring(0, 1).equals("_"))
                {
                    to.put(key,from.get(key));
                }
            }
        }
    }

    /**
     * Broadcasts the local action "EventManager" plus prefix with command broadcast_intent; an
     * empty prefix addresses the process screen and "CV" the CV screen. The application context is
     * used for the broadcast manager.
     */
    void run_common_ui(Context context, String prefix){
        Intent intent = new Intent("EventManager"+prefix);
        Bundle bundle = new Bundle();
        bundle.putString("command", "broadcast_intent");
        intent.putExtras(bundle);
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * Posts the map, client code, process, operation, sender, event, device id and time zone data
     * as JSON to the configured server. When the reply has a "hashmap" array of key/value pairs,
     * the whole map is replaced by it and underscore keys are mirrored to the global map. A
     * configuration URL takes precedence over MainActivity's URLs. Split mode posts to
     * /set_input_direct/<method>, otherwise to /set_input/OperationData. Errors collected here are
     * put in the map and passed to onError.
     */
    void RunOnlineDef(String currentmethod)
    {
        // Reset so that only this call's failures are reported at the end, since the collected
        // error text is appended to below.
        ErrorMessage = "";
        String encode = "other";
        // With _ENCODE_ONLINE, the real method name travels inside the map as online_method and
        // the URL path segment becomes "hashMap".
        if (hashMap.containsKey("_ENCODE_ONLINE")) {
            encode = "hashMap";
            hashMap.put("online_method",currentmethod);
            currentmethod = encode;
        }
        String urlParameters = "";
        JSONObject jo_for_send = new JSONObject();
        try {
            jo_for_send.put("client",MainActivity.Code);

            // A non-empty client code from the current UI configuration overrides
            // MainActivity.Code.
            if ((MainActivity.currentConfigurationUI!= null)&&(MainActivity.currentConfigurationUI.Code!= null)&&(MainActivity.currentConfigurationUI.Code.length()>0)) jo_for_send.put("client",MainActivity.currentConfigurationUI.Code);

            jo_for_send.put("process",mProcessName);
            jo_for_send.put("operation",mOperation);
            jo_for_send.put("sender",mListener);
            jo_for_send.put("event",mOperationEvent);
            jo_for_send.put("ANDROID_ID",MainActivity.device_id);
            TimeZone tz = TimeZone.getDefault();
            jo_for_send.put("TimeZoneShort",tz.getDisplayName(false, TimeZone.SHORT));
            GregorianCalendar gc = new GregorianCalendar();
            // getRawOffset ignores daylight saving, and the conversion to hours truncates.
            // Example: +5:30 is 19800000 ms and is sent as "5".
            int gmtOffset = gc.getTimeZone().getRawOffset();

            long gmtTime = TimeUnit.HOURS.convert(gmtOffset, TimeUnit.MILLISECONDS);
            jo_for_send.put("TimeZoneGregorianOffset",String.valueOf(gmtTime));

            // The map is serialised at this point, so the request carries online_method when
            // _ENCODE_ONLINE is set.
            jo_for_send.put("hashmap",new JSONObject(hashMap));
        } catch (Exception e) {
            e.printStackTrace();
            Global.logger.logMessage("Send input online", "EventManager",  "", e.getMessage());
        }
        urlParameters = jo_for_send.toString();
        String data = null;

        Boolean customURL = false;
        if ((MainActivity.currentConfigurationUI!= null)&&(MainActivity.currentConfigurationUI.url!= null)&&(MainActivity.currentConfigurationUI.url.length()>0)) customURL = true;

        if (customURL) {
            if (MainActivity.currentConfigurationUI.split_mode) {
                data = makeRequest(MainActivity.currentConfigurationUI.url + "/set_input_direct/" + currentmethod, urlParameters);
            }
            else {
                data = makeRequest(MainActivity.currentConfigurationUI.url + "/set_input/" + "OperationData", urlParameters);
            }
        }
        else {
            if (MainActivity.split_mode) {
                data = makeRequest(MainActivity.URL_L + "/set_input_direct/" + currentmethod, urlParameters);
            } else {
                data = makeRequest(MainActivity.URL + "/set_input/" + "OperationData", urlParameters);
            }
        }

        JSONObject resultData = null;
        // makeRequest returns null on an I/O failure and "error" for a status above 200; "error"
        // fails JSON parsing below and is reported as a send error.
        if (data != null) {
            try {
                resultData = new JSONObject(data);
            } catch (JSONException e) {
                e.printStackTrace();
                Global.logger.logMessage("Send input", "Process activity",  "", e.getMessage());
                MainActivity.senderror = true;
                ErrorMessage += e.toString();
            }
            if (resultData != null) {
                try {
                    // The reply must contain an ErrorMessage string; without it getString throws
                    // before "hashmap" is read, and the map is left unchanged.
                    ErrorMessage += resultData.getString("ErrorMessage");
                    JSONArray jdoc_objects = null;
                    try {
                        jdoc_objects = resultData.getJSONArray("hashmap");
                    } catch (JSONException e) {
                        Global.logger.logMessage("Send input", "Process activity", "",e.getMessage());
                        MainActivity.senderror = true;
                        e.printStackTrace();
                        ErrorMessage += e.toString();
                    }
                    if ((jdoc_objects != null)) {
                        // The map is cleared before refilling, so any key the server omits is
                        // lost. Example: sending a=1,b=2 and receiving only a=3 leaves just a=3.
                        hashMap.clear();
                        for (int x = 0; x < jdoc_objects.length(); x++) {
                            JSONObject data_block = jdoc_objects.getJSONObject(x);


                            // Keys starting with an underscore are also stored in the global map,
                            // making them available to later steps through read_globals.
                            if (data_block.getString("key").substring(0, 1).equals("_")) {
                                MainActivity.GlobalhashMap.put(data_block.getString("key"),data_block.getString("value"));
                            }

                            hashMap.put(data_block.getString("key"), data_block.getString("value"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                ErrorMessage = mContext.getResources().getString(R.string.send_error);
            }
        } else {
            ErrorMessage = mContext.getResources().getString(R.string.send_error);
        }

        if (ErrorMessage != null)
            if (ErrorMessage.length()>0) {
                hashMap.put("ErrorMessage", ErrorMessage);
                onError(ErrorMessage);
            }
        return;
    }

    /**
     * POSTs urlParameters as UTF-8 JSON and returns the response body, "error" for a status above
     * 200, or null after an I/O failure, recording OnlineHandlerError and ErrorMessage. If the map
     * holds py_online_url, the target and Basic credentials come from py_online_url, py_function,
     * py_online_user and py_online_password, and the method URL is used only to detect OnCreate.
     * Otherwise method is the URL and credentials come from the UI configuration or MainActivity.
     * The connection is disconnected in finally on every path.
     */
    String makeRequest(String method, String urlParameters) {
        URL url;
        HttpURLConnection connection = null;
        try {

            if (hashMap.containsKey("py_online_url")) {
                //Create connection
                String temp = "OperationData";
                // Example: a method URL containing "OnCreate" posts to
                // <py_online_url>/set_input/OnCreate?function=<py_function>.
                if (method.contains("OnCreate")) temp = "OnCreate";
                url = new URL(hashMap.get("py_online_url") + "/set_input/" + temp+ "?function=" + hashMap.get("py_function"));
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type",
                        "application/json");
                connection.setRequestProperty("Accept",
                        "application/json");
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Authorization", "Basic " + new String(Base64.encode((hashMap.get("py_online_user") + ":" + hashMap.get("py_online_password")).getBytes(), Base64.NO_WRAP)));
            } else {
                url = new URL(method);
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type",
                        "application/json");
                connection.setRequestProperty("Accept",
                        "application/json");
                connection.setRequestMethod("POST");

                Boolean customURL = false;
                if ((MainActivity.currentConfigurationUI!= null)&&(MainActivity.currentConfigurationUI.url!= null)&&(MainActivity.currentConfigurationUI.url.length()>0)) customURL = true;

                String auth_string = "";
                // A custom configuration supplies its ready-made Authorization value; otherwise
                // Basic credentials are built from the split-mode or regular user and password.
                if (customURL) auth_string = MainActivity.currentConfigurationUI.url_string;
                else {
                    if (MainActivity.split_mode)
                        auth_string = "Basic " + new String(Base64.encode((MainActivity.UserUrl_L + ":" + MainActivity.PassUrl_L).getBytes(), Base64.NO_WRAP));
                    else
                        auth_string = "Basic " + new String(Base64.encode((MainActivity.UserUrl + ":" + MainActivity.PassUrl).getBytes(), Base64.NO_WRAP));
                }
                connection.setRequestProperty("Authorization", auth_string);


            }

            // connection_limit is in seconds and sets both connect and read timeouts; zero or less
            // keeps the platform defaults.
            if (MainActivity.connection_limit > 0) {
                connection.setConnectTimeout(MainActivity.connection_limit * 1000);
                connection.setReadTimeout(MainActivity.connection_limit * 1000);
            }
            // _GZIP both asks for a gzip response and compresses the request body below.
            if (hashMap.containsKey("_GZIP")) {
                connection.setRequestProperty("Accept-Encoding", "gzip");
            }
            // Lifts StrictMode restrictions for the current thread, so the network calls below are
            // not flagged when this runs on the main thread.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            connection.connect();

            if (hashMap.containsKey("_GZIP")) {
                GZIPOutputStream gzipOutputStream = new GZIPOutputStream(connection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(gzipOutputStream, "UTF-8"));
                writer.write(urlParameters);
                // Closing the writer also closes the gzip stream beneath it, which writes the gzip
                // trailer.
                writer.close();
                gzipOutputStream.flush();
                gzipOutputStream.close();
            } else {


                OutputStream os = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(urlParameters);
                writer.close();
                os.close();
            }


            //Get Response
            BufferedReader reader;
            // The response is decompressed only when the server declares gzip content encoding.
            if (connection.getContentEncoding() != null && connection.getContentEncoding().equalsIgnoreCase("gzip")) {
                GZIPInputStream gzipInputStream = new GZIPInputStream(connection.getInputStream());
                reader = new BufferedReader(new InputStreamReader(gzipInputStream, "UTF-8"));
            } else {
                reader = new BufferedReader(
                        new InputStreamReader(connection.getInputStream(), "UTF-8"));
            }

            int responseCode = connection.getResponseCode();
            // Any status above 200, including 201 and 204, counts as a failure and returns
            // "error".
            if (responseCode > 200) {
                Global.logger.logMessage("HTTP Request", "Process activity",  "", "Bad request code:" + connection.getResponseMessage());
                return "error";
            } else {
                String line = null;
                StringBuilder sb = new StringBuilder();

                while ((line = reader.readLine()) != null) {

                    // readLine strips line breaks, so a multi-line body is joined without
                    // separators.
                    sb.append(line);

                }

                reader.close();
                return sb.toString();
            }

        } catch (UnsupportedEncodingException e) {
            Global.logger.logMessage("HTTP Request", "Process activity",  "", e.getMessage());
            hashMap.put("OnlineHandlerError",e.getMessage());
            ErrorMessage = e.getMessage();
            e.printStackTrace();

        } catch (IOException e) {
            Global.logger.logMessage("HTTP Request", "Process activity",  "", e.getMessage());
            hashMap.put("OnlineHandlerError",e.getMessage());
            ErrorMessage = e.getMessage();
            e.printStackTrace();
        } finally {
            if (connection != null) connection.disconnect();
        }

        return null;
    }

    /**
     * Calls callfunc in the handlers module with the handler name, the map and the photo list
     * JSON. When a process or CV screen is running, that screen's _data JSON is passed as a fourth
     * argument. The returned map replaces hashMap, and its underscore keys are written to the
     * global map. Timing splits are dumped through TimingLogger, which writes them only when the
     * UI_TAG tag is loggable at VERBOSE. Errors go into the map and ErrorMessage and to onError.
     */
    void RunPyDef(String current_python_handler) {
        timings = new TimingLogger("UI_TAG","python handler: " + current_python_handler);
        Log.i("UI_TAG","RunPyDef");
        if (! Python.isStarted()){
            Python.start(new AndroidPlatform(MainActivity.globalcontext));
        }
        try {
            Python py = Python.getInstance();
            PyObject pym = py.getModule("handlers");

            Book pictures = Paper.book("_pictures");
            Object data = pictures.read("photo");

            JSONArray ar = new JSONArray();
            Map<String, String> decodedPictures = new HashMap<>();
            if (data == null) {
                decodedPictures = new HashMap<>();
            }
            else {
                Map<String, String> decodedMap = (Map<String, String>) data;
                for (String key : decodedMap.keySet()) {
                    String path = decodedMap.get(key);
                    JSONObject jo = new JSONObject();
                    try {
                        jo.put("id",key);
                        jo.put("path",path);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ar.put(jo);
                }
            }
            JSONObject op_data= new JSONObject();



            for (Map.Entry<String, String> entry : hashMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                try {
                    op_data.put(key,value);
                } catch (JSONException e) {
                    Global.logger.logMessage("hashmap saving", "Process activity",  "", e.getMessage());
                    e.printStackTrace();
                }
            }

            JSONObject _data = null;
            // A running process screen takes precedence over the CV screen as the source of _data.
            if (Global.process_started) {
                _data = ProcessActivity._data;
            }
            else {
                if (Global.cv_started) {
                    _data = CV_MainActivity._data;
                }
            }

            timings.addSplit("handler preparation");
            PyObject modelsExportedPyObject = null;
            // Without screen data the function is called with three arguments, so callfunc must
            // accept both forms.
            if (_data != null) modelsExportedPyObject = pym.callAttr("callfunc", current_python_handler, hashMap, ar.toString(),_data.toString());
            else modelsExportedPyObject = pym.callAttr("callfunc", current_python_handler, hashMap, ar.toString());
            timings.addSplit("handler executing");

            hashMap = modelsExportedPyObject.toJava(hashMap.getClass());
            // Only underscore keys are copied out; keys the handler removed stay in the global
            // map.
            write_globals(hashMap,MainActivity.GlobalhashMap);
            timings.addSplit("handler write to hashMap");
            timings.addSplit("handler done");
            timings.dumpToLog();
            Log.i("UI_TAG","RunPyDef done");
        } catch (Exception e) {
            hashMap.put("ErrorMessage",e.getMessage());
            ErrorMessage = e.getMessage();
            this.onError(e.getMessage());
            Global.logger.logMessage("Run python code handlers.py : RunPyScript on EventManager", "event handler",  "", e.getMessage());
            e.toString();
            Log.i("UI_TAG","RunPyDef error");

        }
    }


    /**
     * Same flow as RunPyDef, including the photo list, screen _data and global write-back, but
     * calling callfunc in the handlers_reload module and logging extra markers around the call.
     */
    void RunPyDefReload(String current_python_handler) {
        timings = new TimingLogger("UI_TAG","python Reload handler: " + current_python_handler);
        Log.i("UI_TAG","RunPyDefReload");
        if (! Python.isStarted()){
            Python.start(new AndroidPlatform(MainActivity.globalcontext));
        }
        try {
            Python py = Python.getInstance();
            Log.i("UI_TAG","RunPyDefReload start getModule");
            PyObject pym = py.getModule("handlers_reload");
            Book pictures = Paper.book("_pictures");
            Object data = pictures.read("photo");

            JSONArray ar = new JSONArray();
            Map<String, String> decodedPictures = new HashMap<>();
            if (data == null) {
                decodedPictures = new HashMap<>();
            }
            else {
                Map<String, String> decodedMap = (Map<String, String>) data;
                for (String key : decodedMap.keySet()) {
                    String path = decodedMap.get(key);
                    JSONObject jo = new JSONObject();
                    try {
                        jo.put("id",key);
                        jo.put("path",path);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ar.put(jo);
                }
            }
            JSONObject op_data= new JSONObject();


            for (Map.Entry<String, String> entry : hashMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                try {
                    op_data.put(key,value);
                } catch (JSONException e) {
                    Global.logger.logMessage("hashmap saving", "Process activity",  "", e.getMessage());
                    e.printStackTrace();
                }
            }

            JSONObject _data = null;
            if (Global.process_started) {
                _data = ProcessActivity._data;
            }
            else {
                if (Global.cv_started) {
                    _data = CV_MainActivity._data;
                }
            }

            timings.addSplit("handler preparation");
            Log.i("UI_TAG","RunPyDefReload start code");
            PyObject modelsExportedPyObject = null;
            if (_data != null) modelsExportedPyObject = pym.callAttr("callfunc", current_python_handler, hashMap, ar.toString(),_data.toString());
            else modelsExportedPyObject = pym.callAttr("callfunc", current_python_handler, hashMap, ar.toString());
            Log.i("UI_TAG","RunPyDefReload end code");
            timings.addSplit("handler executing");

            hashMap = modelsExportedPyObject.toJava(hashMap.getClass());
            write_globals(hashMap,MainActivity.GlobalhashMap);
            timings.addSplit("handler write to hashMap");

            timings.addSplit("handler done");
            timings.dumpToLog();
            Log.i("UI_TAG","RunPyDefReload done");
        } catch (Exception e) {
            hashMap.put("ErrorMessage",e.getMessage());
            ErrorMessage = e.getMessage();
            this.onError(e.getMessage());
            Global.logger.logMessage("Run python code handlers.py : RunPyScript on EventManager", "event handler",  "", e.getMessage());
            e.toString();
            Log.i("UI_TAG","RunPyDefReload error:" + ErrorMessage);

        }
    }

    void RunPyDefArgs(String current_python_handler) {
        if (! Python.isStarted()){
                Python.start(new AndroidPlatform(MainActivity.globalcontext));
            }
            try {
                Python py = Python.getInstance();
                PyObject pym = py.getModule("handlers_args");
                JSONObject op_data = new JSONObject();


                for (Map.Entry<String, String> entry : hashMap.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    try {
                        op_data.put(key, value);
                    } catch (JSONException e) {
                        Global.logger.logMessage("hashmap saving", "Process activity", "", e.getMessage());
                        e.printStackTrace();
                    }
                }

                // "name(arg1,arg2)": each argument is resolved through CalculateField
                int first_parent = current_python_handler.indexOf("(");
                String arguments_as_text = current_python_handler.substring(first_parent + 1);
                arguments_as_text = arguments_as_text.substring(0, arguments_as_text.indexOf(")"));

                String[] arguments = arguments_as_text.split(",");
                ArrayList<String> calculated_arguments = new ArrayList<>();
                String calculated_field = "";
                for (String argument : arguments) {
                    calculated_field = CalculateField(argument);
                    calculated_arguments.add(calculated_field);
                }
                // Arguments reach Python as a single comma-joined string, so a resolved value that
                // itself contains a comma cannot be told apart from two arguments.
                PyObject modelsExportedPyObject = pym.callAttr("callfunc", current_python_handler.substring(0, first_parent), hashMap, String.join(",", calculated_arguments));
                hashMap = modelsExportedPyObject.toJava(hashMap.getClass());
                write_globals(hashMap, MainActivity.GlobalhashMap);
            } catch (Exception e) {
                hashMap.put("ErrorMessage", e.getMessage());
                ErrorMessage = e.getMessage();
                this.onError(e.getMessage());
                Global.logger.logMessage("Run python code handlers.py : RunPyScript on EventManager", "event handler", "", e.getMessage());
                e.toString();

            }
    }

    /**
     * Base64-decodes the script and queues its evaluation on the main thread, then returns at
     * once. A JsEvaluator WebView with a WebAppInterface exposed as "android" evaluates
     * "hashMap=<map JSON>; script; JSON.stringify(hashMap)". On success the map is rebuilt from
     * that JSON, post-processed, copied to the open screens and postParams is performed. On a JS
     * error a toast is shown and onError is called.
     */
    void RunJS_WV(String current_js_handler, boolean async_call,String postParams) {

        final boolean[] done = {false};
        ContextCompat.getMainExecutor(MainActivity.globalcontext).execute(() -> {
            try {
                jsEvaluator = new JsEvaluator(mContext);
                WebAppInterface waI = new WebAppInterface(mContext);
                jsEvaluator.getWebView().addJavascriptInterface(waI, "android");
                JSONObject op_data = new JSONObject(hashMap);
                // Invalid Base64 makes decode throw IllegalArgumentException, which the outer
                // catch records in the map and ErrorMessage.
                byte[] data = Base64.decode(current_js_handler, Base64.DEFAULT);
                String JSscript = "";
                try {
                    JSscript = new String(data, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    Global.logger.logMessage("Run JS script", "event manager", "", e.getMessage());
                    e.printStackTrace();
                }


                if (JSscript.length() > 1) {
                    try {
                        // strip a leading byte order mark
                        char ch = JSscript.substring(0, 1).toCharArray()[0];
                        if (ch != 0) {
                            if (((int) ch) == 65279) {
                                JSscript = JSscript.substring(1);
                            }
                        }

                    } catch (Exception e) {
                        Global.logger.logMessage("Run JS script", "event manager", "", e.getMessage());
                        e.printStackTrace();
                    }
                } else {
                    JSscript = "";
                }

                // The script sees the map as the global object hashMap and must change that
                // object, because its stringified form is the only thing returned.
                jsEvaluator.evaluate("hashMap=" + op_data.toString() + " ; " + JSscript + "; JSON.stringify(hashMap)", new JsCallback() {
                    @Override
                    public void onResult(String s) {
                        done[0] = true;
                        // The map is replaced before parsing, so a result that is not a JSON
                        // object leaves the map empty.
                        hashMap = new HashMap<>();
                        JSONObject json_obj = null;
                        try {
                            json_obj = new JSONObject(s);

                            Iterator<String> keys = json_obj.keys();
                            while(keys.hasNext()) {
                                String key = keys.next();
                                Object obj = json_obj.get(key);
                                // Every value becomes text: numbers such as 5 become "5", nested
                                // objects their JSON text, and JSON null the string "null".
                                hashMap.put(key,String.valueOf(obj));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {

                            CommonFunctions cf1 = new CommonFunctions();
                            cf1.perform_after_common_no_ui(mContext, hashMap, null);

                            if (Global.process_started) {
                                for (Map.Entry<String, String> entry : hashMap.entrySet()) {
                                    String key = entry.getKey();
                                    String value = entry.getValue();
                                    ProcessActivity.hashMap.put(key, value);
                                }

                                run_common_ui(mContext, "");
                            }

                            if (Global.cv_started) {
                                for (Map.Entry<String, String> entry : hashMap.entrySet()) {
                                    String key = entry.getKey();
                                    String value = entry.getValue();
                                    CV_MainActivity.hashMap.put(key, value);
                                }

                                run_common_ui(mContext, "CV");
                            }
                            // A null postParams makes perform return at once.
                            perform(postParams,true);
                        } catch (Exception e) {
                            Global.logger.logMessage("Python", "Timer", "", e.getMessage());
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onError(String s) {
                        done[0] = true;
                        Toast.makeText((MainActivity.globalcontext).getApplicationContext(), s, Toast.LENGTH_SHORT).show();
                        hashMap.put("ErrorMessage", s);
                        // The qualified call reaches the outer class's onError, since this
                        // callback's own onError method would otherwise be called.
                        EventManager.this.onError(s);
                        ErrorMessage = s;

                        Global.logger.logMessage("Run python code handlers.py : RunPyScript on EventManager", "event handler", "", s);
                }
            });
            } catch (Exception e) {
                hashMap.put("ErrorMessage", e.getMessage());
                ErrorMessage = e.getMessage();
                Global.logger.logMessage("Run JS- code handlers.py : JavaScript on EventManager", "event handler", "", e.getMessage());
                e.toString();
            }
    });

    }

    /**
     * Calls run in the pelican_run module with the given code and stores the string result in
     * PelicanResults. Failures set PelicanError, ErrorMessage in the map and the field, and are
     * logged without calling onError.
     */
    void RunPelican(String pycode) {
        try {
            if (! Python.isStarted()) {
                Python.start(new AndroidPlatform(Global.global_context));
            }
            Python py = Python.getInstance();
            PyObject pym = py.getModule("pelican_run");
            PyObject modelsExportedPyObject = pym.callAttr("run", pycode);
            String res = modelsExportedPyObject.toJava(String.class);

            hashMap.put("PelicanResults", res);
        } catch (Exception e) {
            hashMap.put("ErrorMessage", e.getMessage());
            hashMap.put("PelicanError", e.getMessage());
            ErrorMessage = e.getMessage();
            Global.logger.logMessage("Run python code pelican*.py : pelican on EventManager", "event handler", "", e.getMessage());
            e.toString();

        }
    }



    /**
     * Calls callfunc in the handlers_bytes module with the handler name, the map and imageBytes,
     * then replaces the map with the returned one and writes its underscore keys to the global
     * map. Failures go to the map, ErrorMessage and onError.
     */
    void RunPyDefBytes(String current_python_handler) {
        if (! Python.isStarted()){
            Python.start(new AndroidPlatform(MainActivity.globalcontext));
        }
        try {
            Python py = Python.getInstance();
            PyObject pym = py.getModule("handlers_bytes");
            PyObject modelsExportedPyObject = pym.callAttr("callfunc", current_python_handler, hashMap, imageBytes);
            hashMap = modelsExportedPyObject.toJava(hashMap.getClass());
            write_globals(hashMap,MainActivity.GlobalhashMap);

        } catch (Exception e) {
            hashMap.put("ErrorMessage",e.getMessage());
            ErrorMessage = e.getMessage();
            this.onError(ErrorMessage);
            Global.logger.logMessage("Run python code handlers.py : RunPyScript on EventManager", "event handler",  "", e.getMessage());
            e.toString();
        }
    }

    /**
     * Decodes Base64 UTF-8 source, strips a leading byte order mark and runs it through runscript
     * in the runscript_base module with the map, replacing the map with the result. Encoded text
     * of one character or less is ignored, while decoded text that short still runs as an empty
     * script. On failure the error is stored and routed to onError, and a long toast is shown when
     * no process screen is running.
     */
    private void RunPyScript(String code) {

        if (! Python.isStarted()){
            Python.start(new AndroidPlatform(Global.global_context));
        }
        Python py = Python.getInstance();
        PyObject pym = py.getModule("runscript_base");

        if (code.length()>1) {
            try {

                byte[] data = Base64.decode(code, Base64.DEFAULT);
                String code_decoded = "";
                try {
                    code_decoded = new String(data, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    Global.logger.logMessage("Run PY script", "event manager", "", e.getMessage());
                    e.printStackTrace();
                }
                code = code_decoded;


                if (code.length()>1) {
                    try {
                        // strip a leading byte order mark
                        char ch = code.substring(0, 1).toCharArray()[0];
                        if (ch != 0) {
                            if (((int) ch) == 65279) {
                                code = code.substring(1);
                            }
                        }

                    } catch (Exception e) {
                        Global.logger.logMessage("Run PY script", "event manager", "", e.getMessage());
                        e.printStackTrace();
                    }
                } else {code = "";
                }


                // Unlike RunPyStr and RunPyDef, no photo list or screen data is passed, only the
                // code and the map.
                PyObject modelsExportedPyObject = pym.callAttr("runscript", code, hashMap);
                hashMap = modelsExportedPyObject.toJava(hashMap.getClass());

            } catch (Exception e) {
                hashMap.put("ErrorMessage",e.getMessage());
                ErrorMessage = e.getMessage();
                this.onError(ErrorMessage);
                Global.logger.logMessage("Run python code handlers.py : RunPyScript on EventManager", "event handler",  "", e.getMessage());
                e.toString();
                e.printStackTrace();
                if (!Global.process_started){
                    Toast.makeText(MainActivity.globalcontext, ErrorMessage, Toast.LENGTH_LONG).show();
                }

            }
        }
    }


    /**
     * Calls callfunc in the handlers_printer module with the handler name, the map and the printer
     * object, replaces the map with the returned one and writes its underscore keys to the global
     * map; failures go to the map, ErrorMessage and onError.
     */
    void RunPyDefPrinter(String current_python_handler) {
        if (! Python.isStarted()){
            Python.start(new AndroidPlatform(MainActivity.globalcontext));
        }
        try {
            Python py = Python.getInstance();
            PyObject pym = py.getModule("handlers_printer");
            PyObject modelsExportedPyObject = pym.callAttr("callfunc", current_python_handler, hashMap,printer);
            hashMap = modelsExportedPyObject.toJava(hashMap.getClass());
            write_globals(hashMap,MainActivity.GlobalhashMap);

        } catch (Exception e) {
            hashMap.put("ErrorMessage", e.getMessage());
            ErrorMessage = e.getMessage();
            this.onError(ErrorMessage);
            Global.logger.logMessage("Run python code handlers.py : RunPyScript on EventManager", "event handler",  "", e.getMessage());
            e.toString();
        }
    }

    public String CalculateField(String field_name) {
        String result = "";
        if (field_name == null) {
            return result;
        }

        String internal_field_name = field_name;
        if (field_name.length() > 1) {
            if (field_name.substring(0, 2).equals("@_")) {
                String selector_with_field = field_name.substring(1);
                internal_field_name = MainActivity.GlobalhashMap.get(selector_with_field);
            } else {
                if (field_name.substring(0, 1).equals("@")) {
                    String selector_with_field = field_name.substring(1);
                    internal_field_name = hashMap.get(selector_with_field);
                }
            }
        }
        if (internal_field_name == null) result = "";
        else result = internal_field_name;

        return MainActivity.translate(result);
    }
    /**
     * Mirror of read_globals: copies underscore-prefixed keys from the map into the global map
     * after Python steps; keys the handler deleted are not deleted globally.
     */
    private void write_globals(Map<String, String>  from, Map<String, String> to) {
        for (String key : from.keySet()) {
            if (key.length()> 0)
            {
                if (key.substring(0, 1).equals("_"))
                {
                    to.put(key,from.get(key));
                }
            }
        }
    }

    /**
     * Runs a Python def handler in the background: params[0] is the handler name and params[1] the
     * postExecute list, which passes through as the task result. onPostExecute runs on the main
     * thread, post-processes the map, copies it directly into the process and CV screen maps with
     * refresh broadcasts, then performs the follow-up. RunInUI is not called, so its control keys
     * are not handled on this path.
     */
    class PerformAsyncPython extends AsyncTask<String, Integer, String> {


        @Override
        protected void onPreExecute() {
                super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected String doInBackground(String... params) {
            String current_python_handler = params[0];
            String result = null;
            try {
                // Runs on the worker thread; RunPyDef reports its own errors, so this catch only
                // sees failures outside it.
                read_globals(MainActivity.GlobalhashMap,hashMap);
                RunPyDef(current_python_handler);
            } catch (Exception e) {
                e.printStackTrace();
                Global.logger.logMessage("Async task in EventManager", "runasync", "", e.getMessage());
            }
            // The follow-up list is returned unchanged so onPostExecute receives it.
            result = params[1];
            return result;
        }

        @Override
        protected void onPostExecute(String postExecute) {


            super.onPostExecute(postExecute);
            try {

                CommonFunctions cf = new CommonFunctions();
                cf.perform_after_common_no_ui(mContext, hashMap, null);
                if (Global.process_started) {
                    for (Map.Entry<String, String> entry : hashMap.entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue();
                        ProcessActivity.hashMap.put(key, value);
                    }

                    run_common_ui(Global.process_activity_context, "");
                }

                if (Global.cv_started) {
                    for (Map.Entry<String, String> entry : hashMap.entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue();
                        CV_MainActivity.hashMap.put(key, value);
                    }

                    run_common_ui(CV_MainActivity.cv_main_activity.getBaseContext(), "CV");
                }
                // A null follow-up returns at once inside perform.
                perform(postExecute,true);
            } catch (Exception e) {
                Global.logger.logMessage("Python", "Timer", "", e.getMessage());
                e.printStackTrace();
            }
        }

}

    /**
     * Background form of RunOnlineDef with the same parameters and completion as
     * PerformAsyncPython, except that the refresh broadcasts use mContext for both screens.
     */
    class PerformAsyncOnline extends AsyncTask<String, Integer, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected String doInBackground(String... params) {
            String current_python_handler = params[0];
            String result = null;
            try {
                read_globals(MainActivity.GlobalhashMap,hashMap);

                // The network request runs on the worker thread, and the server's map replaces
                // hashMap before onPostExecute reads it.
                RunOnlineDef(current_python_handler);
            } catch (Exception e) {
                e.printStackTrace();
                Global.logger.logMessage("Async task in EventManager", "runasync", "", e.getMessage());
            }
            result = params[1];
            return result;
        }

        @Override
        protected void onPostExecute(String postExecute) {


            super.onPostExecute(postExecute);
            try {
                CommonFunctions cf = new CommonFunctions();
                cf.perform_after_common_no_ui(mContext, hashMap, null);
                if (Global.process_started) {
                    for (Map.Entry<String, String> entry : hashMap.entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue();
                        ProcessActivity.hashMap.put(key, value);
                    }

                    run_common_ui(mContext, "");
                }

                if (Global.cv_started) {
                    for (Map.Entry<String, String> entry : hashMap.entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue();
                        CV_MainActivity.hashMap.put(key, value);
                    }

                    run_common_ui(mContext, "CV");
                }
                // Performs the follow-up list on the main thread after the server's map has been
                // pushed to the screens.
                perform(postExecute,true);
            } catch (Exception e) {
                Global.logger.logMessage("Python", "Timer", "", e.getMessage());
                e.printStackTrace();
            }


        }

    }

    /**
     * Background form of RunHTTP: the request runs in doInBackground and its result keys,
     * including listener HTTPResult, are pushed to the screens before the follow-up list runs.
     */
    class PerformAsyncHTTP extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected String doInBackground(String... params) {
            String current_python_handler = params[0];
            String result = null;
            try {
                read_globals(MainActivity.GlobalhashMap,hashMap);
                // Runs on the worker thread; RunHTTP only logs format and alias problems, so they
                // do not reach this catch.
                RunHTTP(current_python_handler);
            } catch (Exception e) {
                e.printStackTrace();
                Global.logger.logMessage("Async task in EventManager", "runasync", "", e.getMessage());
            }
            result = params[1];
            return result;
        }

        @Override
        protected void onPostExecute(String postExecute) {


            super.onPostExecute(postExecute);
            try {

                CommonFunctions cf = new CommonFunctions();
                cf.perform_after_common_no_ui(mContext, hashMap, null);
                if (Global.process_started) {
                    for (Map.Entry<String, String> entry : hashMap.entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue();
                        ProcessActivity.hashMap.put(key, value);
                    }

                    run_common_ui(mContext, "");
                }

                if (Global.cv_started) {
                    for (Map.Entry<String, String> entry : hashMap.entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue();
                        CV_MainActivity.hashMap.put(key, value);
                    }

                    run_common_ui(CV_MainActivity.cv_main_activity.getBaseContext(), "CV");
                }
                // Performs the follow-up after the HTTP result keys have been copied to the
                // screens.
                perform(postExecute,true);
            } catch (Exception e) {
                Global.logger.logMessage("Python", "Timer", "", e.getMessage());
                e.printStackTrace();
            }
        }

}
    /**
     * Background form of RunPyDefArgs; it checks for a null follow-up before calling perform, with
     * the same effect as perform's own null check.
     */
    class PerformAsyncPythonArgs extends AsyncTask<String, Integer, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected String doInBackground(String... params) {
            String current_python_handler = params[0];
            String result = null;
            try {
                read_globals(MainActivity.GlobalhashMap,hashMap);
                // Argument resolution through CalculateField reads the map on the worker thread.
                RunPyDefArgs(current_python_handler);
            } catch (Exception e) {
                e.printStackTrace();
                Global.logger.logMessage("Async task in EventManager", "runasync", "", e.getMessage());
            }
            result = params[1];
            return result;
        }

        @Override
        protected void onPostExecute(String postExecute) {


            super.onPostExecute(postExecute);
            try {

                CommonFunctions cf = new CommonFunctions();
                cf.perform_after_common_no_ui(mContext, hashMap, null);
                if (Global.process_started) {
                    for (Map.Entry<String, String> entry : hashMap.entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue();
                        ProcessActivity.hashMap.put(key, value);
                    }

                    run_common_ui(Global.process_activity_context, "");
                }

                if (Global.cv_started) {
                    for (Map.Entry<String, String> entry : hashMap.entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue();
                        CV_MainActivity.hashMap.put(key, value);
                    }

                    run_common_ui(CV_MainActivity.cv_main_activity.getBaseContext(), "CV");
                }
                // Runs the follow-up list on the main thread once the map has been copied to the
                // screens.
                if (postExecute != null) perform(postExecute,true);
            } catch (Exception e) {
                Global.logger.logMessage("Python", "Timer", "", e.getMessage());
                e.printStackTrace();
            }
        }

    }




    /**
     * Background form of RunSQL; SQLResult and any first-row keys are written on the worker thread
     * and pushed to the screens in onPostExecute.
     */
    class PerformAsyncSQL extends AsyncTask<String, Integer, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected String doInBackground(String... params) {
            String current_python_handler = params[0];
            String result = null;
            try {

                read_globals(MainActivity.GlobalhashMap,hashMap);

                // Variable substitution and SQLParameter consumption happen inside RunSQL on the
                // worker thread.
                RunSQL(current_python_handler);
            } catch (Exception e) {
                e.printStackTrace();
                Global.logger.logMessage("Async task in EventManager", "runasync", "", e.getMessage());
            }
            result = params[1];
            return result;
        }

        @Override
        protected void onPostExecute(String postExecute) {


            super.onPostExecute(postExecute);
            try {
                CommonFunctions cf = new CommonFunctions();
                cf.perform_after_common_no_ui(mContext, hashMap, null);
                if (Global.process_started) {
                    for (Map.Entry<String, String> entry : hashMap.entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue();
                        ProcessActivity.hashMap.put(key, value);
                    }

                    run_common_ui(mContext, "");
                }

                if (Global.cv_started) {
                    for (Map.Entry<String, String> entry : hashMap.entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue();
                        CV_MainActivity.hashMap.put(key, value);
                    }

                    run_common_ui(mContext, "CV");
                }
                // Runs the follow-up list after the SQL result keys reach the screens.
                perform(postExecute,true);
            } catch (Exception e) {
                Global.logger.logMessage("Python", "Timer", "", e.getMessage());
                e.printStackTrace();
            }


        }

    }

    /**
     * Background form of RunNoSQL; NOSQLResult or the error keys are pushed to the screens before
     * the follow-up runs.
     */
    class PerformAsyncNoSQL extends AsyncTask<String, Integer, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected String doInBackground(String... params) {
            String current_python_handler = params[0];
            String result = null;
            try {
                read_globals(MainActivity.GlobalhashMap,hashMap);

                // Exceptions from find and all are not caught inside RunNoSQL and are logged here
                // instead.
                RunNoSQL(current_python_handler);
            } catch (Exception e) {
                e.printStackTrace();
                Global.logger.logMessage("Async task in EventManager", "runasync", "", e.getMessage());
            }
            result = params[1];
            return result;
        }

        @Override
        protected void onPostExecute(String postExecute) {


            super.onPostExecute(postExecute);
            try {

                CommonFunctions cf = new CommonFunctions();
                cf.perform_after_common_no_ui(mContext, hashMap, null);
                if (Global.process_started) {
                    for (Map.Entry<String, String> entry : hashMap.entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue();
                        ProcessActivity.hashMap.put(key, value);
                    }

                    run_common_ui(mContext, "");
                }

                if (Global.cv_started) {
                    for (Map.Entry<String, String> entry : hashMap.entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue();
                        CV_MainActivity.hashMap.put(key, value);
                    }

                    run_common_ui(mContext, "CV");
                }
                // Runs the follow-up list on the main thread after the NoSQL result has been
                // copied to the screens.
                perform(postExecute,true);
            } catch (Exception e) {
                Global.logger.logMessage("Python", "Timer", "", e.getMessage());
                e.printStackTrace();
            }


        }

    }

    /**
     * Background form of RunPyScript; params[0] is Base64-encoded Python source rather than a
     * handler name.
     */
    class PerformAsyncPythonscript extends AsyncTask<String, Integer, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected String doInBackground(String... params) {
            String current_python_handler = params[0];
            String result = null;
            try {
                read_globals(MainActivity.GlobalhashMap,hashMap);
                // The script runs on the worker thread, and its returned map replaces hashMap
                // before onPostExecute reads it.
                RunPyScript(current_python_handler);
            } catch (Exception e) {
                e.printStackTrace();
                Global.logger.logMessage("Async task in EventManager", "runasync", "", e.getMessage());
            }
            result = params[1];
            return result;
        }

        @Override
        protected void onPostExecute(String postExecute) {


            super.onPostExecute(postExecute);
            try {

                CommonFunctions cf = new CommonFunctions();
                cf.perform_after_common_no_ui(mContext, hashMap, null);
                if (Global.process_started) {
                    for (Map.Entry<String, String> entry : hashMap.entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue();
                        ProcessActivity.hashMap.put(key, value);
                    }

                    run_common_ui(Global.process_activity_context, "");
                }

                if (Global.cv_started) {
                    for (Map.Entry<String, String> entry : hashMap.entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue();
                        CV_MainActivity.hashMap.put(key, value);
                    }

                    run_common_ui(CV_MainActivity.cv_main_activity.getBaseContext(), "CV");
                }
                // Runs the follow-up list once the script's map has been pushed to the screens.
                perform(postExecute,true);
            } catch (Exception e) {
                Global.logger.logMessage("Python", "Timer", "", e.getMessage());
                e.printStackTrace();
            }


        }

    }
    /**
     * Background form of RunPyDefReload, used by runasync after perform has already pulled globals
     * once on the calling thread.
     */
    class PerformAsyncPythonReload extends AsyncTask<String, Integer, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected String doInBackground(String... params) {
            String current_python_handler = params[0];
            String result = null;
            try {
                read_globals(MainActivity.GlobalhashMap,hashMap);

                // Globals are pulled again just before the reload handler runs, so values changed
                // in the meantime are seen.
                RunPyDefReload(current_python_handler);
            } catch (Exception e) {
                e.printStackTrace();
                Global.logger.logMessage("Async task in EventManager", "runasync", "", e.getMessage());
            }
            result = params[1];
            return result;
        }

        @Override
        protected void onPostExecute(String postExecute) {


            super.onPostExecute(postExecute);
            try {
                CommonFunctions cf = new CommonFunctions();
                cf.perform_after_common_no_ui(mContext, hashMap, null);
                if (Global.process_started) {
                    for (Map.Entry<String, String> entry : hashMap.entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue();
                        ProcessActivity.hashMap.put(key, value);
                    }

                    run_common_ui(Global.process_activity_context, "");
                }

                if (Global.cv_started) {
                    for (Map.Entry<String, String> entry : hashMap.entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue();
                        CV_MainActivity.hashMap.put(key, value);
                    }

                    run_common_ui(CV_MainActivity.cv_main_activity.getBaseContext(), "CV");
                }
                // Runs the follow-up list on the main thread after the reload handler's map
                // reaches the screens.
                perform(postExecute,true);
            } catch (Exception e) {
                Global.logger.logMessage("Python", "Timer", "", e.getMessage());
                e.printStackTrace();
            }


        }

    }

}
