/*
 * Runs as an Android foreground service that turns outside signals into handler runs over one
 * shared static string map, hashMap. The signals are local broadcast commands, hardware scanner
 * intents, a Bluetooth serial stream, speech recognition results and two OkHttp web sockets. Most
 * of them follow one path: write keys such as "listener" into hashMap, look up a common handler
 * through EventManager, run it on a copy of the map, then merge the copy back or replace hashMap
 * with it. When no handler is configured, SendInput runs the configured Python code, posts the map
 * to a server, applies the reply and lets ui_command act on command keys left in the map.
 * onStartCommand registers the receivers, shows the foreground notification and opens the bus
 * socket, and the stop action unregisters them again.
 */
package ru.brinefen.simple_ui;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.Html;
import android.text.Spanned;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.chaquo.python.PyObject;
import com.chaquo.python.Python;
import com.chaquo.python.android.AndroidPlatform;
import com.evgenii.jsevaluator.JsEvaluator;

import io.paperdb.Paper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackService extends Service {



    /**
     * Created in onStartCommand for the start action and the null-action start, with
     * WebAppInterface exposed to its scripts under the name "android". It is static, so other
     * classes reach the evaluator of whichever service instance set it last.
     */
    public static JsEvaluator jsEvaluator;

    /**
     * Volatile because the Bluetooth worker thread polls it while unregister_recievers sets it
     * from the service thread. Setting it to true ends the read loop at its next check, and
     * beginListenForData sets it back to false before starting a new worker.
     */
    volatile boolean stopWorker;
    /**
     * Holds the bytes of the Bluetooth record being assembled until the delimiter byte arrives.
     * readBufferPosition counts the bytes filled so far and is reset to 0 after each complete
     * record.
     */
    byte[] readBuffer;
    int readBufferPosition;
    Thread workerThread;

    /**
     * A null receiver means not bound. onStartCommand binds a receiver only when its field is
     * null, so repeated start commands do not register a second instance, and unregister_recievers
     * sets the fields back to null after unbinding.
     */
    BarcodeReceiver barcodeReceiver;
    ExternalReceiver externalReceiver;

    private String CHANNEL_ID = "channel_service";

    /**
     * Both foreground paths post their notification under this id. NOTIF_CHANNEL_ID names the
     * channel that startMyOwnForeground creates and that both notification builders use.
     */
    private static final int NOTIF_ID = 1;
    private static final String NOTIF_CHANNEL_ID = "ru.brinefen.simple_ui_back";

    /**
     * Static and replaced with a new recognizer each time recognition is started from either
     * broadcast receiver.
     */
    protected static SpeechRecognizer mSpeechRecognizer;
    protected Intent mSpeechRecognizerIntent;

    /**
     * Handles local "BackgroundCommand" broadcasts that carry "command" and optional "body"
     * extras. "RecognitionListener" starts speech recognition after a delay, a command containing
     * "menu_" fires the onBackgroundCommand handler, and any other command fires onIntent. The
     * field is set to null after unregister_recievers removes it.
     */
    private BroadcastReceiver mBroadcastReceiverBackService = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Senders must attach extras with a "command" string, because arg1 is dereferenced
            // without a null check.
            Bundle extrasBundle = intent.getExtras();
            String arg1 = extrasBundle.getString("command");
            String arg2 = extrasBundle.getString("body");
            // recognition_started stops a second recognizer from being created while one is still
            // listening. SpeechRecognitionListener clears the flag in onResults and onError.
            if (arg1.equals("RecognitionListener")) {
                if (!recognition_started) {
                    // The delay defaults to 1000 ms and can be overridden by the RecognitionDelay
                    // entry that ui_command writes. For example, "2500" waits 2.5 s, while an
                    // empty string or a non-numeric value such as "null" keeps 1000.
                    int delay = 1000; //milliseconds
                    if (hashMap.containsKey("RecognitionDelay")) {
                        String delay_str = hashMap.get("RecognitionDelay");
                        if (delay_str.length() > 0) {
                            try {
                                delay = Integer.valueOf(delay_str);
                            } catch (Exception e) {}
                        }
                    }
                    // new Handler() binds to the looper of the thread running onReceive.
                    // LocalBroadcastManager delivers on the main looper, so the runnable runs on
                    // the main thread, which SpeechRecognizer requires.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            int intent_flags = 0;
                            Intent i = new Intent(context, MainActivity.class);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                intent_flags = PendingIntent.FLAG_MUTABLE;
                                PendingIntent pendingintent = PendingIntent.getActivity(context, 0, i, intent_flags);
                            } else {
                                intent_flags = PendingIntent.FLAG_UPDATE_CURRENT;
                                PendingIntent pendingintent = PendingIntent.getActivity(context, 0, i, 0);
                            }
                            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                            // Recognition starts only when RECORD_AUDIO is granted. Otherwise
                            // nothing happens and recognition_started stays false, so a later
                            // command can try again.
                            if (ContextCompat.checkSelfPermission(context,
                                    android.Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                                SpeechRecognitionListener listener = new SpeechRecognitionListener();
                                // The recognizer is built from the application context captured in
                                // onCreate rather than from the receiver's context argument.
                                mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(c.getApplicationContext());
                                mSpeechRecognizer.setRecognitionListener(listener);
                                mSpeechRecognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

                                mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                                        RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                                mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,
                                        c.getPackageName());
                                // The flag is set before startListening, so later
                                // "RecognitionListener" commands are ignored until the listener
                                // reports a result or an error.
                                recognition_started = true;
                                mSpeechRecognizer.startListening(mSpeechRecognizerIntent);
                            }
                        }
                    }, delay);
                }
            } else {
                // This is a substring test, so both "menu_save" and "x_menu_1" take the
                // onBackgroundCommand route.
                if (arg1.contains("menu_")) {

                    EventManager em;
                    String event_handler = null;

                    // The command and its payload go into the shared map before the handler runs,
                    // so the handler can tell which command fired. body is null when the sender
                    // put none.
                    hashMap.put("listener", arg1);
                    hashMap.put("body", arg2);

                    String event = "onBackgroundCommand";

                    // A null handler, or a "_noEvents" key in either the global map or the local
                    // map, sends control to SendInput instead of running a handler.
                    event_handler = EventManager.getCommonHandlerEvent(event);
                    if (event_handler != null && !MainActivity.GlobalhashMap.containsKey("_noEvents") && !hashMap.containsKey("_noEvents")) {
                        try {
                            // The handler works on em.hashMap, a copy of hashMap taken after
                            // set_hashmap_parameters. Its changes reach the shared map only
                            // through the merge or replace step that follows.
                            MainActivity.set_hashmap_parameters();
                            em = new EventManager(MainActivity.globalcontext, event, event, event, arg1, event, null);
                            em.hashMap = new HashMap<String, String>(hashMap);
                            em.perform(event_handler.toString(), true);
                            // With StackAddMode or _StackAddMode present, the handler's keys are
                            // written over hashMap and keys the handler removed survive. Without
                            // either flag, hashMap is replaced by the copy, so removals take
                            // effect. For example, with {a:1, b:2, StackAddMode:x}, a handler that
                            // sets a=3 and drops b yields {a:3, b:2, StackAddMode:x} under merge,
                            // and only the copy's keys otherwise.
                            if (hashMap.containsKey("StackAddMode") || hashMap.containsKey("_StackAddMode") || hashMap.containsKey("_StackAddMode")) {
                                for (String key : em.hashMap.keySet()) {
                                    hashMap.put(key, em.hashMap.get(key));
                                }
                            } else {
                                hashMap = new HashMap<String, String>(em.hashMap);
                            }
                        } catch (Exception e) {
                            // On a handler failure the message is logged and hashMap keeps the
                            // listener and body written before the call.
                            Global.logger.logMessage("Background command", "BackService", "", e.getMessage());
                        }
                    } else {
                        try {
                            // SendInput is given no activity here, so its UI-side steps run
                            // without one.
                            BackService.SendInput(getBaseContext(), null);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    // Same flow as the "menu_" branch but fires onIntent. ExternalReceiver's
                    // forwarded "broadcast_intent" command arrives here, and exceptions from the
                    // handler are dropped without logging.
                    EventManager em;
                    String event_handler = null;

                    hashMap.put("listener", arg1);
                    hashMap.put("body", arg2);

                    String event = "onIntent";

                    event_handler = EventManager.getCommonHandlerEvent(event);
                    if (event_handler != null && !MainActivity.GlobalhashMap.containsKey("_noEvents") && !hashMap.containsKey("_noEvents")) {
                        try {
                            MainActivity.set_hashmap_parameters();
                            em = new EventManager(MainActivity.globalcontext, event, event, event, arg1, event, null);
                            em.hashMap = new HashMap<String, String>(hashMap);
                            em.perform(event_handler.toString(), true);
                            if (hashMap.containsKey("StackAddMode") || hashMap.containsKey("_StackAddMode") || hashMap.containsKey("_StackAddMode")) {
                                for (String key : em.hashMap.keySet()) {
                                    hashMap.put(key, em.hashMap.get(key));
                                }
                            } else {
                                hashMap = new HashMap<String, String>(em.hashMap);
                            }
                        } catch (Exception e) {

                        }
                    } else {
                        try {
                            BackService.SendInput(getBaseContext(), null);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                }
            }


        };
    };
    /**
     * Handles local "BackgroundCommandRecognitionListener" broadcasts sent by ui_command and
     * reacts only to the command "RecognitionListener". If no recognizer is listening, it starts
     * one exactly as the other receiver does. If one is already listening, it fires
     * onBackgroundCommand instead.
     */
    private BroadcastReceiver mBroadcastReceiverBackServiceRecognitionListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extrasBundle = intent.getExtras();
            String arg1 = extrasBundle.getString("command");
            if (arg1.equals("RecognitionListener")) {
                if (!recognition_started) {
                    int delay = 1000; //milliseconds
                    if (hashMap.containsKey("RecognitionDelay")) {
                        String delay_str = hashMap.get("RecognitionDelay");
                        if (delay_str.length() > 0) {
                            try {
                                delay = Integer.valueOf(delay_str);
                            } catch (Exception e) {}
                        }
                    }
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            int intent_flags = 0;
                            Intent i = new Intent(context, MainActivity.class);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                intent_flags = PendingIntent.FLAG_MUTABLE;
                                PendingIntent pendingintent = PendingIntent.getActivity(context, 0, i, intent_flags);
                            } else {
                                intent_flags = PendingIntent.FLAG_UPDATE_CURRENT;
                                PendingIntent pendingintent = PendingIntent.getActivity(context, 0, i, 0);
                            }
                            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                            if (ContextCompat.checkSelfPermission(context,
                                    android.Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                                SpeechRecognitionListener listener = new SpeechRecognitionListener();
                                mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(c.getApplicationContext());
                                mSpeechRecognizer.setRecognitionListener(listener);
                                mSpeechRecognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

                                mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                                        RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                                mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,
                                        c.getPackageName());
                                recognition_started = true;
                                mSpeechRecognizer.startListening(mSpeechRecognizerIntent);
                            }
                        }
                    }, delay);
                } else {


                    // Reached only while a recognizer is already listening. listener is set to the
                    // command name and no body key is written.
                    hashMap.put("listener", arg1);

                    String event = "onBackgroundCommand";

                    EventManager em;
                    String event_handler = null;
                    event_handler = EventManager.getCommonHandlerEvent(event);
                    if (event_handler != null && !MainActivity.GlobalhashMap.containsKey("_noEvents") && !hashMap.containsKey("_noEvents")) {
                        try {
                            MainActivity.set_hashmap_parameters();
                            // Unlike the first receiver, this EventManager gets the event name in
                            // every name slot rather than the command.
                            em = new EventManager(MainActivity.globalcontext, event, event, event, event, event, null);
                            em.hashMap = new HashMap<String, String>(hashMap);
                            em.perform(event_handler.toString(), true);
                            if (hashMap.containsKey("StackAddMode") || hashMap.containsKey("_StackAddMode") || hashMap.containsKey("_StackAddMode")) {
                                for (String key : em.hashMap.keySet()) {
                                    hashMap.put(key, em.hashMap.get(key));
                                }
                            } else {
                                hashMap = new HashMap<String, String>(em.hashMap);
                            }
                        } catch (Exception e) {

                        }
                    } else {
                        try {
                            BackService.SendInput(getBaseContext(), null);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                }
            }
        };
    };

    /**
     * The user web socket, opened from the ConnectWebSocket map entry by ws_command or ui_command.
     * Both open it only while ws is null, and the listener's closing callback resets it to null.
     */
    public static OkHttpClient client;
    public static WebSocket ws;

    /**
     * The message bus socket, opened by bus_ws_command. It is reset to null on close or failure,
     * so the next bus_ws_command call creates a fresh connection.
     */
    public static OkHttpClient bus_client;
    public static WebSocket bus_ws;

    /**
     * The application context captured in onCreate. The receivers, the speech recognizer and the
     * notification intent are built from it.
     */
    Context c;


    /**
     * True from startListening until SpeechRecognitionListener receives a result or an error. The
     * field belongs to this service instance, not to the static state.
     */
    boolean recognition_started = false;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Only started use is supported; a bind request makes onBind throw
        // UnsupportedOperationException.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onStartCommand reads c when building receivers, so it depends on onCreate having run
        // first, which the service lifecycle guarantees.
        c = getApplicationContext();
    }

    /**
     * Each call starts a separate Timer with its own thread and runs RegTaskDef for the given
     * handler at a fixed rate of period milliseconds, with the first run immediate (delay 0). The
     * Timer is not stored in this class.
     */
    public static void start_timer_task(String event_handler, long period) {
        TimerTask RegularTasks = new RegTaskDef(event_handler);
        Timer TimerObj = new Timer();
        TimerObj.scheduleAtFixedRate(RegularTasks, 0, period);
    }

    /**
     * The shared static map that every signal path reads and writes. Handler replacement,
     * SendInput and the Python helpers assign a new map to this field, so code must not hold on to
     * an old reference.
     */
    public static Map<String, String> hashMap = new HashMap<String, String>();


    /**
     * Parses one bus frame for the configuration identified by uid, using ClientConfiguration for
     * handler lookup, or the current configuration's common handlers when it is null. It returns
     * true for any non-ping frame that parses without JSONException. It returns false for pings
     * and for malformed frames, and busWebSocketListener uses that result to decide whether to fan
     * the frame out to the other stored configurations.
     */
    public static boolean perform_message(WebSocket webSocket, String uid, String text, JSONObject ClientConfiguration) {
        boolean is_configuration_message;
        try {
            JSONObject result = new JSONObject(text);
            Object target_uid = null;
            boolean confirm = false;
            boolean confirmation = false;
            boolean file_message = false;
            String _id = "";
            String filename = "";
            String display_filename = "";
            // The type decides the route: "ping" does nothing, "confirmation" fires
            // onSimpleBusConfirmation, and "file" also queues a download. _id is read only when a
            // type is present.
            if (result.has("type")) {
                confirm = result.getString("type").equals("ping");
                confirmation = result.getString("type").equals("confirmation");
                file_message = result.getString("type").equals("file");
                if (result.has("_id")) {
                    _id = result.getString("_id");
                }
            }
            if (result.has("uid")) {
                // uid may be a string or an array of strings, so it is kept as an Object for
                // is_target to inspect.
                target_uid = result.get("uid");
            }
            if (result.has("filename")) {
                filename = result.getString("filename");
            }
            if (result.has("display_filename")) {
                display_filename = result.getString("display_filename");
            }
            is_configuration_message = false;
            // Pings skip all processing and leave the result false, so onMessage does not pass
            // them on to other configurations.
            if (!confirm) {
                if (confirmation) {
                    // A confirmation reaches the handler only when it is addressed to this uid.
                    // The confirmed message id arrives in SB_id.
                    if (is_target(uid, target_uid)) {
                        String event_handler = null;
                        if (ClientConfiguration == null) {
                            event_handler = EventManager.getCommonHandlerEvent("onSimpleBusConfirmation");
                        } else {
                            event_handler = EventManager.getCommonHandlerEvent(ClientConfiguration, "onSimpleBusConfirmation");
                        }
                        if (event_handler != null && !MainActivity.GlobalhashMap.containsKey("_noEvents") && !hashMap.containsKey("_noEvents")) {
                            EventManager em = new EventManager(MainActivity.globalcontext, null, "SimpleBus", "SimpleBus_IncomeMessage", "onSimpleBusConfirmation", "onSimpleBusConfirmation", null);
                            em.hashMap.put("SB_id", _id);
                            em.hashMap.put("listener", "onSimpleBusConfirmation");
                            em.hashMap.put("event", "onSimpleBusConfirmation");
                            em.perform(event_handler, true);
                        }
                    }
                } else {
                    // Every non-ping, non-confirmation frame that has an _id is acknowledged on
                    // the same socket with {"type":"confirmation","data":_id}, plus "confirm" when
                    // present. This happens before the target check. Because
                    // perform_event_repository calls this method again for each other stored
                    // configuration, one frame with two other configurations sends three
                    // acknowledgements.
                    if (result.has("_id")) {
                        JSONObject confirmation_value = new JSONObject();
                        confirmation_value.put("type", "confirmation");
                        confirmation_value.put("data", result.getString("_id"));
                        if (result.has("confirm")) {
                            confirmation_value.put("confirm", result.getString("confirm"));
                        }
                        webSocket.send(confirmation_value.toString());
                    }
                    if (is_target(uid, target_uid)) {
                        String event = "onSimpleBusMessage";
                        // A "response" key switches the event to onSimpleBusResponse. The handler
                        // receives the raw frame text in SBMessage.
                        if (result.has("response")) {
                            event = "onSimpleBusResponse";
                        }
                        String event_handler = null;
                        if (ClientConfiguration == null) {
                            event_handler = EventManager.getCommonHandlerEvent(event);
                        } else {
                            event_handler = EventManager.getCommonHandlerEvent(ClientConfiguration, event);
                        }
                        if (event_handler != null && !MainActivity.GlobalhashMap.containsKey("_noEvents") && !hashMap.containsKey("_noEvents")) {
                            EventManager em = new EventManager(MainActivity.globalcontext, null, "SimpleBus", "SimpleBus_IncomeMessage", event, event, null);
                            em.hashMap.put("SBMessage", text);
                            em.hashMap.put("listener", event);
                            em.hashMap.put("event", event);
                            em.perform(event_handler, true);
                        }
                    }
                    if (file_message) {
                        // A file is downloaded only when the frame targets this uid and the
                        // filename, after canonicalisation, stays inside the bus temp directory. A
                        // name such as "../x" is rejected by is_inside_dir.
                        if (is_target(uid, target_uid) && is_inside_dir(SimpleUtilites.get_temp_dir_bus(), filename)) {
                            JSONObject download_task = new JSONObject();
                            // FormatHost avoids a doubled slash. A busURLHttp of "srv/" or of
                            // "srv" both produce "srv/download/a.txt" for filename "a.txt".
                            String FormatHost = "/";
                            if (Global.busURLHttp.endsWith("/")) {FormatHost = "";}
                            download_task.put("url", Global.busURLHttp + FormatHost +"download/" + filename);
                            // The bus id and password travel as basic credentials inside the task
                            // JSON, which DownloadWorker receives as the "request" string along
                            // with the target path and display name.
                            JSONObject basic = new JSONObject();
                            basic.put("user", Global.busID);
                            basic.put("password", Global.busPassword);
                            download_task.put("basic", basic);
                            download_task.put("file", SimpleUtilites.get_temp_dir_bus() + File.separator + filename);
                            download_task.put("display_filename", display_filename);
                            download_task.put("method", "");
                            // The download runs only with a connected network. Linear backoff of
                            // 10000 ms makes retries wait 10 s, 20 s, 30 s and so on, and the
                            // "bus_download" tag lets these jobs be found or cancelled as a group.
                            Constraints constraints = new Constraints.Builder()
                                    .setRequiredNetworkType(NetworkType.CONNECTED)
                                    .build();

                            Data myData = new Data.Builder()
                                    .putString("request", download_task.toString())
                                    .putString("direction", "download")
                                    .putString("title", MainActivity.globalcontext.getResources().getString(R.string.title_downloading) + " " + display_filename)
                                    .putString("body", display_filename)
                                    .putBoolean("bus", file_message)
                                    .putBoolean("retry", true)
                                    .putInt("notificationid", Global.notificationid++)
                                    .build();
                            OneTimeWorkRequest.Builder request = new OneTimeWorkRequest.Builder(DownloadWorker.class)
                                    .setConstraints(constraints)
                                    .setBackoffCriteria(
                                            BackoffPolicy.LINEAR,
                                            10000,
                                            TimeUnit.MILLISECONDS)
                                    .addTag("bus_download");
                            request.setInputData(myData);
                            WorkManager.getInstance(MainActivity.globalcontext).enqueue(request.build());
                        }
                    }
                    // A recipient of "feed", compared after lower-casing with Locale.ROOT, passes
                    // "message" to pelican_run.run in Python. If "message" is missing, getString
                    // throws and the whole method returns false, even though the handlers above
                    // have already run.
                    if (result.has("recipient")) {
                        if (is_target(uid, target_uid)) {
                            String recipient = result.getString("recipient").toLowerCase(Locale.ROOT);
                            if (recipient.equals("feed")) {
                                String message = result.getString("message");
                                String feed_response = "";
                                try {
                                    // The Python runtime is started on first use with the global
                                    // context, because getInstance requires a started runtime.
                                    if (!Python.isStarted()) {
                                        Python.start(new AndroidPlatform(Global.global_context));
                                    }
                                    Python py = Python.getInstance();
                                    PyObject module = py.getModule("pelican_run");
                                    PyObject function_call_result = module.callAttr("run", message);
                                    feed_response = function_call_result.toJava(String.class);
                                } catch (Exception e) {
                                    feed_response = e.getMessage();
                                    Global.logger.logMessage("FeedPelican", "event handler", "", e.getMessage());
                                }
                                // A reply is sent only when the frame names a sender. It is
                                // addressed as "@" + sender and carries "response": true, the key
                                // that perform_message checks to choose onSimpleBusResponse.
                                if (result.has("sender")) {
                                    JSONObject response_to_sender = new JSONObject();
                                    JSONArray to = new JSONArray();
                                    to.put("@" + result.get("sender"));
                                    response_to_sender.put("to", to);
                                    response_to_sender.put("message", feed_response);
                                    response_to_sender.put("response", true);
                                    // If the bus send throws, or there is no bus socket, the
                                    // reason is stored in BusException and EventManager.onError
                                    // runs on a copy of the map. The copy's non-empty keys are
                                    // then written back into hashMap.
                                    if (bus_ws != null) {
                                        try {
                                            bus_ws.send(response_to_sender.toString());
                                        } catch (Exception e) {
                                            hashMap.put("BusException", e.getMessage());
                                            EventManager em = new EventManager(MainActivity.main_activity_context, "onInput", "RunEvent", "RunEvent", "RunEvent", "RunEvent", null);
                                            em.hashMap = new HashMap(hashMap);
                                            em.onError(e.getMessage());
                                            for (String key : em.hashMap.keySet()) {
                                                if (key.length() == 0) {
                                                    continue;
                                                }
                                                hashMap.put(key, em.hashMap.get(key));
                                            }

                                        }
                                    } else {
                                        hashMap.put("BusException", "BUS NOT AVAILABLE");
                                        EventManager em = new EventManager(MainActivity.main_activity_context, "onInput", "RunEvent", "RunEvent", "RunEvent", "RunEvent", null);
                                        em.hashMap = new HashMap(hashMap);
                                        em.onError("BUS NOT AVAILABLE");
                                        for (String key : em.hashMap.keySet()) {
                                            if (key.length() == 0) {
                                                continue;
                                            }
                                            hashMap.put(key, em.hashMap.get(key));
                                        }
                                    }

                                }
                            }

                        }
                    }
                }
                // Set for every non-ping frame that reaches this point, whether or not it targeted
                // this uid.
                is_configuration_message = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            is_configuration_message = false;
        }
        return is_configuration_message;
    }

    /**
     * Reads every ConfigurationUI stored in the Paper book "configurationUIS", skips the current
     * one and runs perform_message with that configuration's uid and ClientConfiguration, so its
     * bus handlers can react too. A configuration whose XML does not parse, or has no
     * ClientConfiguration, is skipped after the JSONException is printed.
     */
    public static void perform_event_repository(WebSocket webSocket, String text) {
        boolean is_configuration_message;
        String eventsRepository = "configurationUIS";
        for (String key : Paper.book(eventsRepository).getAllKeys()) {
            ConfigurationUI configurationUI = Paper.book(eventsRepository).read(key);
            if (!configurationUI.uid.equals(MainActivity.ConfigurationUID)) {
                try {
                    JSONObject config = new JSONObject(configurationUI.XML);
                    JSONObject ClientConfiguration = config.getJSONObject("ClientConfiguration");
                    is_configuration_message = perform_message(webSocket, configurationUI.uid, text, ClientConfiguration);
                } catch (JSONException e) {
                    e.printStackTrace();
                    is_configuration_message = false;
                }
            }
        }

    }


    /**
     * Owns the bus connection lifecycle. It authenticates on open, routes text frames through
     * perform_message and reconnects through bus_ws_command after a close or a failure.
     */
    public static final class busWebSocketListener extends WebSocketListener {
        public static final int NORMAL_CLOSURE_STATUS = 1000;

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            // The first frame after connecting is
            // {"type":"connect","data":busID,"password":busPassword}.
            JSONObject open = new JSONObject();
            try {
                open.put("type", "connect");
                open.put("data", Global.busID);
                open.put("password", Global.busPassword);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            webSocket.send(open.toString());
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            // Fan-out to the other stored configurations happens only when the pass for the
            // current configuration returned true, that is, for parsed non-ping frames.
            if (perform_message(webSocket, MainActivity.ConfigurationUID, text, null)) {
                perform_event_repository(webSocket, text);
            }

        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {

        }

        /**
         * Closes whatever bus_ws currently holds, not necessarily the socket this listener was
         * attached to.
         */
        public void close() {
            if (bus_ws != null) {
                bus_ws.close(NORMAL_CLOSURE_STATUS, "Connection closed");
            }
        }

        /**
         * The closing socket is closed back, then the method proceeds only if that socket is still
         * bus_ws. bus_ws_command_close sets bus_ws to null right after closing, so a deliberate
         * close finds a mismatch and does not reconnect, while a close started by the server
         * clears bus_ws and reconnects.
         */
        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(NORMAL_CLOSURE_STATUS, null);
            if (bus_ws != webSocket) {
                return;
            }
            bus_ws = null;
            try {
                bus_ws_command();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * After a failure the bus socket is closed and cleared, the callback thread sleeps 1 s,
         * and bus_ws_command opens a new connection.
         */
        @Override
        public void onFailure(WebSocket webSocket, Throwable t, @Nullable Response response) {
            bus_ws.close(NORMAL_CLOSURE_STATUS, null);
            bus_ws = null;
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            try {
                bus_ws_command();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Handles the user web socket. Handler text is read directly from the map entries
     * WSOnConnectHandlers, WSOnMessageHandlers, WSOnCloseHandlers and WSOnFailureHandlers instead
     * of being looked up as a common handler, and handler results are not merged back into
     * hashMap.
     */
    public static final class EchoWebSocketListener extends WebSocketListener {
        public static final int NORMAL_CLOSURE_STATUS = 1000;

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            // The first frame sent identifies the device as "id:" followed by
            // MainActivity.device_id.
            webSocket.send("id:" + MainActivity.device_id);
            EventManager em;
            String event_handler = null;
            if (hashMap.containsKey("WSOnConnectHandlers")) {
                String event = "WSOnConnectHandlers";
                event_handler = hashMap.get(event);
                if (event_handler != null && !MainActivity.GlobalhashMap.containsKey("_noEvents") && !hashMap.containsKey("_noEvents")) {
                    em = new EventManager(MainActivity.globalcontext, null, "WebSocket", "WS_IncomeMessage", "WS_IncomeMessage", "WSIncomeMessage", null);
                    em.hashMap.put("listener", "WSConnect");
                    em.hashMap.put("event", "WebSocket");
                    em.perform(event_handler.toString(), true);
                }
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            EventManager em;
            String event_handler = null;
            if (hashMap.containsKey("WSOnMessageHandlers")) {
                String event = "WSOnMessageHandlers";
                event_handler = hashMap.get(event);
                if (event_handler != null && !MainActivity.GlobalhashMap.containsKey("_noEvents") && !hashMap.containsKey("_noEvents")) {
                    em = new EventManager(MainActivity.globalcontext, null, "WebSocket", "WS_IncomeMessage", "WS_IncomeMessage", "WSIncomeMessage", null);
                    // The incoming text reaches the handler in WebSocketMessage, with listener set
                    // to WSIncomeMessage.
                    em.hashMap.put("WebSocketMessage", text);
                    em.hashMap.put("listener", "WSIncomeMessage");
                    em.hashMap.put("event", "WebSocket");
                    em.perform(event_handler.toString(), true);
                }
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {

        }

        public void close() {
            if (ws != null) {
                ws.close(NORMAL_CLOSURE_STATUS, "Connection closed");
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            // ws is cleared unconditionally, so a later ws_command or ui_command call can open a
            // new connection while ConnectWebSocket remains in the map.
            webSocket.close(NORMAL_CLOSURE_STATUS, null);
            ws = null;
            EventManager em;
            String event_handler = null;
            if (hashMap.containsKey("WSOnCloseHandlers") && !MainActivity.GlobalhashMap.containsKey("_noEvents") && !hashMap.containsKey("_noEvents")) {
                String event = "WSOnCloseHandlers";
                event_handler = hashMap.get(event);
                em = new EventManager(MainActivity.globalcontext, null, "WebSocket", "WS_IncomeMessage", "WS_IncomeMessage", "WSIncomeMessage", null);
                em.hashMap.put("listener", "WSClose");
                em.hashMap.put("event", "WebSocket");
                em.perform(event_handler.toString(), true);
            }
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, @Nullable Response response) {
            EventManager em;
            String event_handler = null;
            // The close, clear, handler run, 1 s wait and reconnect happen only when
            // WSOnFailureHandlers is configured. Without it ws keeps its value, and ws_command and
            // ui_command will not reopen because they require ws to be null.
            if (hashMap.containsKey("WSOnFailureHandlers") && !MainActivity.GlobalhashMap.containsKey("_noEvents") && !hashMap.containsKey("_noEvents")) {
                ws.close(NORMAL_CLOSURE_STATUS, null);
                ws = null;
                String event = "WSOnFailureHandlers";
                event_handler = hashMap.get(event);
                em = new EventManager(MainActivity.globalcontext, null, "WebSocket", "WS_IncomeMessage", "WS_IncomeMessage", "WSIncomeMessage", null);
                em.hashMap.put("listener", "WSFailure");
                em.hashMap.put("event", "WebSocket");
                em.perform(event_handler.toString(), true);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                try {
                    // ws_command reconnects only if ConnectWebSocket is still present in hashMap.
                    ws_command();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * EventBus payload carrying a single string.
     */
    public static class MessageEvent {
        public final String message;

        public MessageEvent(String message) {
            this.message = message;
        }
    }

    /**
     * Holds the map reference it is given; it does not make a copy.
     */
    public static class MapEvent {
        public final Map<String, String> hashMap;

        public MapEvent(Map<String, String> hashMap) {
            this.hashMap = hashMap;
        }
    }

    public static class VoidEvent {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {


    }

    @Override
    public void onDestroy() {
        try{
            // The isRegistered check keeps unregister from being called on an object that was
            // never registered.
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Dispatches on the intent action. "ACTION_START_FOREGROUND_SERVICE" and a null action set up
     * the evaluator, local receivers, hardware receivers and bus socket. "..._2" skips the
     * evaluator and the local receivers, and the stop action tears everything down. After the
     * switch, the Bluetooth setup, the onServiceStarted handler and EventBus registration run for
     * every action, stop included. A null intent, as in a START_STICKY restart, skips straight to
     * that tail.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Log.i("UI_TAG", "Service action="+intent.getAction()+": onStartCommand");
        } else Log.i("UI_TAG", "Service action=null: onStartCommand");
        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                switch (action) {
                    case "ACTION_START_FOREGROUND_SERVICE":
                        // NotificationChannel exists only from API 26, so older devices take the
                        // channel-less startForeground.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            startMyOwnForeground(1);
                        } else {
                            startForeground();
                        }
                        jsEvaluator = new JsEvaluator(this);
                        jsEvaluator.getWebView().addJavascriptInterface(new WebAppInterface(Global.global_context.getApplicationContext()), "android");

                        LocalBroadcastManager.getInstance(this).registerReceiver(
                                mBroadcastReceiverBackService,
                                new IntentFilter("BackgroundCommand"));

                        LocalBroadcastManager.getInstance(this).registerReceiver(
                                mBroadcastReceiverBackServiceRecognitionListener,
                                new IntentFilter("BackgroundCommandRecognitionListener"));

                        // Scanner binding needs the IntentScanner flag and a null field, so a
                        // second start command does not register a duplicate receiver.
                        if (MainActivity.IntentScanner && barcodeReceiver == null) {
                            barcodeReceiver = new BarcodeReceiver(c);
                            barcodeReceiver.bind();
                        }
                        // ExternalReceiver is bound only when a non-empty action name is
                        // configured in back_serviceIntent.
                        if (MainActivity.back_serviceIntent != null && externalReceiver == null && MainActivity.back_serviceIntent.length() > 0) {
                            externalReceiver = new ExternalReceiver(c);
                            externalReceiver.bind();
                        }
                        if (Global.busEnabled) {
                            try {
                                bus_ws_command();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case "ACTION_STOP_FOREGROUND_SERVICE":
                        // back_service_started is cleared before teardown. The bus socket is
                        // closed only when the bus is enabled and a socket is open, and
                        // bus_ws_command_close leaves bus_ws null so no reconnect follows.
                        MainActivity.back_service_started = false;
                        stopForegroundService();
                        if (Global.busEnabled) {
                            if (bus_ws != null) {
                                try {
                                    bus_ws_command_close();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                    // Uses the same notification as the first start action, but does not create
                    // jsEvaluator or register the two local broadcast receivers.
                    case "ACTION_START_FOREGROUND_SERVICE_2":
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            startMyOwnForeground(2);
                        } else {
                            startForeground();
                        }
                        if (MainActivity.IntentScanner && barcodeReceiver == null) {
                            barcodeReceiver = new BarcodeReceiver(c);
                            barcodeReceiver.bind();
                        }
                        if (MainActivity.back_serviceIntent != null && externalReceiver == null && MainActivity.back_serviceIntent.length() > 0) {
                            externalReceiver = new ExternalReceiver(c);
                            externalReceiver.bind();
                        }
                        if (Global.busEnabled) {
                            try {
                                bus_ws_command();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }
            } else {
                jsEvaluator = new JsEvaluator(this);
                jsEvaluator.getWebView().addJavascriptInterface(new WebAppInterface(Global.global_context.getApplicationContext()), "android");

                // The null checks matter because unregister_recievers sets both fields to null, so
                // after a stop a null-action start skips registering them.
                if (mBroadcastReceiverBackService != null) {
                    LocalBroadcastManager.getInstance(this).registerReceiver(
                            mBroadcastReceiverBackService,
                            new IntentFilter("BackgroundCommand"));
                }

                if (mBroadcastReceiverBackServiceRecognitionListener != null) {
                    LocalBroadcastManager.getInstance(this).registerReceiver(
                            mBroadcastReceiverBackServiceRecognitionListener,
                            new IntentFilter("BackgroundCommandRecognitionListener"));
                }


                if (MainActivity.IntentScanner && barcodeReceiver == null) {
                    barcodeReceiver = new BarcodeReceiver(c);
                    barcodeReceiver.bind();
                }
                if (MainActivity.back_serviceIntent != null && externalReceiver == null && MainActivity.back_serviceIntent.length() > 0) {
                    externalReceiver = new ExternalReceiver(c);
                    externalReceiver.bind();
                }
                if (Global.busEnabled) {
                    try {
                        bus_ws_command();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Bluetooth setup runs only when it is enabled, no device has been found yet and a device
        // name is configured. findBT matches a paired device by name, openBT connects, and
        // beginListenForData starts the reader. An IOException from connect is logged.
        if (MainActivity.enable_bluetooth && MainActivity.mmDevice == null && MainActivity.BluetothDevice.length() > 0) {
            try {
                findBT();
                openBT();
                beginListenForData();
            } catch (IOException e) {
                Global.logger.logMessage("BT", "Main activity", "", e.getMessage());
            }
        }


        if (intent != null) {
            Log.i("UI_TAG", "Service action=" + intent.getAction() + ": onStartCommand done");
        } else Log.i("UI_TAG", "Service action=null: onStartCommand done");
        // The onServiceStarted handler's EventManager is also stored in Global.em, and the merge
        // back into hashMap reads Global.em.hashMap.
        EventManager em;
        String event_handler = null;

        String event = "onServiceStarted";

        event_handler = EventManager.getCommonHandlerEvent(event);
        Log.i("UI_TAG", event + " started");
        if (event_handler != null && !MainActivity.GlobalhashMap.containsKey("_noEvents") && !hashMap.containsKey("_noEvents")) {
            try {
                MainActivity.set_hashmap_parameters();
                em = new EventManager(MainActivity.main_activity_context, event, event, event, event, event, null);
                Global.em = em;
                em.hashMap = new HashMap<String, String>(hashMap);
                em.perform(event_handler.toString(), true);
                // Only StackAddMode and _StackAddMode select merge mode here; otherwise hashMap is
                // replaced by the handler's copy.
                if (hashMap.containsKey("StackAddMode") || hashMap.containsKey("_StackAddMode")) {
                    for (String key : Global.em.hashMap.keySet()) {
                        hashMap.put(key, Global.em.hashMap.get(key));
                    }
                } else {
                    hashMap = new HashMap<String, String>(Global.em.hashMap);
                }
            } catch (Exception e) {

            }
        }
        Log.i("UI_TAG", event + " done");
        try {
            // Registration is guarded because this method runs again for every start command.
            if(!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        MainActivity.isBack_service_started = true;

        super.onStartCommand(intent, flags, startId);
        // START_STICKY asks the system to recreate the service after it is killed, and it then
        // calls onStartCommand with a null intent.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent){
        super.onTaskRemoved(rootIntent);

    }
    /**
     * Creates a silent channel with IMPORTANCE_NONE, then posts an ongoing notification whose
     * action button sends a broadcast with the exit_back_service action to ReplyBroadcastReceiver.
     * Ids 1 and 2 build the same action, and both use request code 12345, so the second
     * PendingIntent refers to the same one.
     */
    private void startMyOwnForeground(int id) {
        String NOTIFICATION_CHANNEL_ID = NOTIF_CHANNEL_ID;
        String channelName = getResources().getString(R.string.foreground_service_name);
        NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_NONE);
        chan.setLightColor(Color.BLUE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(chan);

        final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        if (id == 1) {
            Intent intent = new Intent(c, ReplyBroadcastReceiver.class);
            intent.setAction(getResources().getString(R.string.exit_back_service));
            int intent_flags = 0;
            PendingIntent pendingIntent;
            // From API 31 a PendingIntent must declare its mutability explicitly. Older versions
            // use FLAG_UPDATE_CURRENT, which replaces the extras of an existing matching
            // PendingIntent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                intent_flags =  PendingIntent.FLAG_MUTABLE;
                pendingIntent = PendingIntent.getBroadcast(this, 12345, intent, intent_flags);
            } else {
                intent_flags =  PendingIntent.FLAG_UPDATE_CURRENT;
                pendingIntent = PendingIntent.getBroadcast(this, 12345, intent, intent_flags);
            }
            notificationBuilder.addAction(R.drawable.ic_notyfy_ui,
                    getResources().getString(R.string.exit_back_service), pendingIntent);
        } else {
            Intent intent = new Intent(c, ReplyBroadcastReceiver.class);
            intent.setAction(getResources().getString(R.string.exit_back_service));
            int intent_flags = 0;
            PendingIntent pendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                intent_flags =  PendingIntent.FLAG_MUTABLE;
                pendingIntent = PendingIntent.getBroadcast(this, 12345, intent, intent_flags);
            } else {
                intent_flags =  PendingIntent.FLAG_UPDATE_CURRENT;
                pendingIntent = PendingIntent.getBroadcast(this, 12345, intent, intent_flags);
            }

            notificationBuilder.addAction(R.drawable.ic_notyfy_ui,
                    getResources().getString(R.string.exit_back_service), pendingIntent);

        }
        Notification notification = notificationBuilder.setOngoing(true)
                .setSmallIcon(R.drawable.ic_notyfy_ui)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(getResources().getString(R.string.foreground_service))
                .setPriority(NotificationManager.IMPORTANCE_MAX)
                .setAutoCancel(false)
                .setCategory(Notification.CATEGORY_SERVICE)
                .build();

        // From API 33 the data-sync foreground type is passed explicitly. The type given must be
        // one the manifest declares for this service.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            startForeground(NOTIF_ID, notification);
        } else {
            startForeground(NOTIF_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        }
        Log.i("UI_TAG", "Service: startForeground complete");
    }

    /**
     * The order is: remove the notification, release receivers and the Bluetooth socket, then stop
     * the service.
     */
    private void stopForegroundService() {
        Log.i("UI_TAG", "Stop foreground service.");

        stopForeground(true);
        unregister_recievers();
        stopSelf();

    }

    /**
     * Releases everything onStartCommand acquired. Hardware receivers are unbound only when their
     * config is still set and the field is non-null, the Bluetooth worker and socket are stopped,
     * and the two local receivers are unregistered and set to null.
     */
    private void unregister_recievers() {
        Log.i("UI_TAG", "unregister_recievers");
        if (MainActivity.IntentScanner ) {
            if (barcodeReceiver != null) {
                barcodeReceiver.unbind();
                barcodeReceiver = null;
            }
        }

        if (MainActivity.back_serviceIntent != null && MainActivity.back_serviceIntent.length() > 0 ) {
            if (externalReceiver != null) {
                externalReceiver.unbind();
                externalReceiver = null;
            }
        }

        // Ends the Bluetooth read loop at its next check. Closing the socket below also makes a
        // pending read fail with an IOException, which ends the loop too.
        stopWorker = true;

        try {
            // Clearing the device makes a later onStartCommand search for it again, since
            // Bluetooth setup requires mmDevice to be null.
            if (MainActivity.mmDevice != null) {
                MainActivity.mmDevice = null;
            }
            if (MainActivity.mmSocket != null) {
                MainActivity.mmSocket.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The fields are set to null after unregistering, and the null-action start checks for
        // that before registering again.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(
                mBroadcastReceiverBackService);
        mBroadcastReceiverBackService = null;

        LocalBroadcastManager.getInstance(this).unregisterReceiver(
                mBroadcastReceiverBackServiceRecognitionListener);
        mBroadcastReceiverBackServiceRecognitionListener = null;
    }
    /**
     * Pre-API 26 foreground start: the notification opens MainActivity when tapped and uses the
     * same NOTIF_ID as startMyOwnForeground.
     */
    private void startForeground() {

        Intent notificationIntent = new Intent(this, MainActivity.class);
        int intent_flags = 0;
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            intent_flags =  PendingIntent.FLAG_MUTABLE;
            pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, intent_flags);
        } else {
            intent_flags =  PendingIntent.FLAG_UPDATE_CURRENT;
            pendingIntent = PendingIntent.getActivity(this, 0,
                    notificationIntent, 0);
        }



        Intent notificationIntent1 = new Intent();
        notificationIntent1.setAction("_1");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            intent_flags =  PendingIntent.FLAG_MUTABLE;
            PendingIntent.getActivity(this, 12345,
                    notificationIntent1, intent_flags);
        } else {
            intent_flags =  PendingIntent.FLAG_UPDATE_CURRENT;
            PendingIntent.getBroadcast(this, 12345,
                notificationIntent1, PendingIntent.FLAG_UPDATE_CURRENT);
        }


        Intent notificationIntent2 = new Intent();
        notificationIntent2.setAction("_2");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            intent_flags =  PendingIntent.FLAG_MUTABLE;
            PendingIntent.getActivity(this, 12345,
                    notificationIntent2, intent_flags);
        } else {
            intent_flags =  PendingIntent.FLAG_UPDATE_CURRENT;
            PendingIntent.getBroadcast(this, 12345,
                notificationIntent2, PendingIntent.FLAG_UPDATE_CURRENT);
        }



        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = MainActivity.CHANNEL_ID;
            String name = getString(R.string.ui_user);
            String description = getString(R.string.channel_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            mChannel.setSound(null, null);
            mChannel.setDescription(description);

            // Register the channel with the system. You can't change the importance
            // or other notification behaviors after this.
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(mChannel);
        }

        // On devices before API 26 NotificationCompat ignores the channel id, so the notification
        // shows without the channel block above having run.
        Notification notification = new NotificationCompat.Builder(this, NOTIF_CHANNEL_ID)
                .setOngoing(true)
                .setSmallIcon(R.drawable.ic_notyfy_ui)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getResources().getString(R.string.foreground_service))
                .setContentIntent(pendingIntent)
                .build();

            startForeground(NOTIF_ID, notification);
    }


    /**
     * Listens for the configured external action back_serviceIntent. It copies extra
     * back_serviceVar into hashMap as broadcast_variable and forwards a "BackgroundCommand" local
     * broadcast with command "broadcast_intent". That command contains no "menu_", so the
     * service's first receiver takes the onIntent route with a null body.
     */
    public class ExternalReceiver extends BroadcastReceiver {

        private Context _ctx;
        public ExternalReceiver(Context ctx) {
            _ctx = ctx;
        }

        public void bind() {
            IntentFilter intentFilter = new IntentFilter(MainActivity.back_serviceIntent);
            _ctx.registerReceiver(this, intentFilter);
        }

        public void unbind() {
            _ctx.unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (MainActivity.back_serviceIntent.equals(intent.getAction())) {
                try {
                    if (intent.hasExtra(MainActivity.back_serviceVar)) {

                        String broadcast_variable = "";
                        // String.valueOf accepts any extra type: an int 5 becomes "5" and a null
                        // value becomes "null".
                        broadcast_variable = String.valueOf(intent.getExtras().get(MainActivity.back_serviceVar));
                        
                        hashMap.put("listener", "broadcast_intent");
                        hashMap.put("broadcast_variable", broadcast_variable);

                        String arg1 = "broadcast_intent";

                        Intent intentBackground = new Intent("BackgroundCommand");
                        Bundle intentData = new Bundle();
                        intentData.putString("command", arg1);
                        intentBackground.putExtras(intentData);
                        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intentBackground);



                    }
                } catch (Exception e) {

                }
            }
        }
    }


    /**
     * Listens for the configured scanner action MainActivity.IntentScannerMessage. It reads the
     * scan either as a plain extra or as a byte array with a separate length extra, then announces
     * it with a "RunBarcode" local broadcast and runs the onIntentBarcode handler.
     */
    public class BarcodeReceiver extends BroadcastReceiver {

        private Context _ctx;
        public BarcodeReceiver(Context ctx) {
            _ctx = ctx;
        }

        public void bind() {

            IntentFilter intentFilter = new IntentFilter(MainActivity.IntentScannerMessage);
            // An intent filter matches only if it contains every category the intent carries, so
            // adding CATEGORY_DEFAULT lets scans sent with that category through.
            if (MainActivity.category_default) {
                intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            }
            _ctx.registerReceiver(this, new IntentFilter(intentFilter));
        }

        public void unbind() {
            _ctx.unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            EventManager em;
            String event_handler = null;

            if (MainActivity.IntentScannerMessage.equals(intent.getAction())) {
                // "_noEvents" suppresses the whole scan path here, including the RunBarcode
                // broadcast.
                if (!MainActivity.GlobalhashMap.containsKey("_noEvents") && !hashMap.containsKey("_noEvents")) {

                    String event = "onIntentBarcode";

                    event_handler = EventManager.getCommonHandlerEvent(event);
                    // With no length extra configured, the value is read as a plain extra and
                    // turned into a string. With one configured, the value is read as a byte array
                    // trimmed to the given length.
                    if (MainActivity.IntentScannerLength == null || MainActivity.IntentScannerLength.length() <= 0) {
                        try {
                            String result = "";
                            if (intent.hasExtra(MainActivity.IntentScannerVariable)) {
                                result = String.valueOf(intent.getExtras().get(MainActivity.IntentScannerVariable));

                                // RunBarcode is broadcast before the handler runs, so listeners
                                // get the raw value whatever the handler does.
                                Intent intentBackground = new Intent("RunBarcode");
                                intentBackground.putExtra("barcode", result);
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intentBackground);
                                hashMap.put("listener", "barcode");
                                hashMap.put("barcode", result);

                                if (event_handler != null) {
                                    try {
                                        MainActivity.set_hashmap_parameters();
                                        em = new EventManager(MainActivity.globalcontext, event, event, event, event, event, null);
                                        em.hashMap = new HashMap<String, String>(hashMap);
                                        em.perform(event_handler.toString(), true);
                                        if (hashMap.containsKey("StackAddMode") || hashMap.containsKey("_StackAddMode") || hashMap.containsKey("_StackAddMode")) {
                                            for (String key : em.hashMap.keySet()) {
                                                hashMap.put(key, em.hashMap.get(key));
                                            }
                                        } else {
                                            hashMap = new HashMap<String, String>(em.hashMap);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            // For example, bytes "12345" followed by padding, with a length extra
                            // of 5, give "12345". If the extra is not a byte array, or the length
                            // exceeds the array, the exception sends control to the plain-extra
                            // fallback below.
                            byte[] result = intent.getByteArrayExtra(MainActivity.IntentScannerVariable);
                            int len_of_result = intent.getIntExtra(MainActivity.IntentScannerLength, 0);
                            
                            
                            if (len_of_result > 0) {

                                Intent intentBackground = new Intent("RunBarcode");
                                intentBackground.putExtra("barcode", new String(result, 0, len_of_result));
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intentBackground);
                                hashMap.put("listener", "barcode");
                                hashMap.put("barcode", new String(result, 0, len_of_result));

                                if (event_handler != null && !MainActivity.GlobalhashMap.containsKey("_noEvents") && !hashMap.containsKey("_noEvents")) {
                                    try {
                                        MainActivity.set_hashmap_parameters();
                                        em = new EventManager(MainActivity.globalcontext, event, event, event, event, event, null);
                                        em.hashMap = new HashMap<String, String>(hashMap);
                                        em.perform(event_handler.toString(), true);
                                        if (hashMap.containsKey("StackAddMode") || hashMap.containsKey("_StackAddMode") || hashMap.containsKey("_StackAddMode")) {
                                            for (String key : em.hashMap.keySet()) {
                                                hashMap.put(key, em.hashMap.get(key));
                                            }
                                        } else {
                                            hashMap = new HashMap<String, String>(em.hashMap);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                // A missing or zero length falls back to reading the extra as a
                                // plain value through String.valueOf.
                                String barcode = String.valueOf(intent.getExtras().get(MainActivity.IntentScannerVariable));

                                Intent intentBackground = new Intent("RunBarcode");
                                intentBackground.putExtra("barcode", barcode);
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intentBackground);
                                hashMap.put("listener", "barcode");
                                hashMap.put("barcode", barcode);

                                if (event_handler != null && !MainActivity.GlobalhashMap.containsKey("_noEvents") && !hashMap.containsKey("_noEvents")) {
                                    try {
                                        MainActivity.set_hashmap_parameters();
                                        em = new EventManager(MainActivity.globalcontext, event, event, event, event, event, null);
                                        em.hashMap = new HashMap<String, String>(hashMap);
                                        em.perform(event_handler.toString(), true);
                                        if (hashMap.containsKey("StackAddMode") || hashMap.containsKey("_StackAddMode") || hashMap.containsKey("_StackAddMode")) {
                                            for (String key : em.hashMap.keySet()) {
                                                hashMap.put(key, em.hashMap.get(key));
                                            }
                                        } else {
                                            hashMap = new HashMap<String, String>(em.hashMap);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Fallback after any failure in the byte-array route: it repeats the
                            // plain-extra read and the handler run, with failures of its own
                            // dropped.
                            try {
                                String result = "";
                                if (intent.hasExtra(MainActivity.IntentScannerVariable)) {
                                    result = String.valueOf(intent.getExtras().get(MainActivity.IntentScannerVariable));

                                    Intent intentBackground = new Intent("RunBarcode");
                                    intentBackground.putExtra("barcode", result);
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(intentBackground);
                                    hashMap.put("listener", "barcode");
                                    hashMap.put("barcode", result);

                                    if (event_handler != null) {
                                        try {
                                            MainActivity.set_hashmap_parameters();
                                            em = new EventManager(MainActivity.globalcontext, event, event, event, event, event, null);
                                            em.hashMap = new HashMap<String, String>(hashMap);
                                            em.perform(event_handler.toString(), true);
                                            if (hashMap.containsKey("StackAddMode") || hashMap.containsKey("_StackAddMode") || hashMap.containsKey("_StackAddMode")) {
                                                for (String key : em.hashMap.keySet()) {
                                                    hashMap.put(key, em.hashMap.get(key));
                                                }
                                            } else {
                                                hashMap = new HashMap<String, String>(em.hashMap);
                                            }
                                        } catch (Exception e1) {
                                        }
                                    }
                                }
                            } catch (Exception e1) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Opens an RFCOMM socket to the matched device. connect blocks until it succeeds or throws an
     * IOException, and the streams are stored in MainActivity statics that the reader thread uses.
     * Without a matched device it returns quietly.
     */
    void openBT() throws IOException {
        if (MainActivity.mmDevice == null) {
            return;
        }
        UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"); //Standard SerialPortService ID
        MainActivity.mmSocket = MainActivity.mmDevice.createRfcommSocketToServiceRecord(uuid);
        MainActivity.mmSocket.connect();
        MainActivity.mmOutputStream = MainActivity.mmSocket.getOutputStream();
        MainActivity.mmInputStream = MainActivity.mmSocket.getInputStream();

    }

    /**
     * Looks up the default adapter, shows a toast when there is none, and picks the first bonded
     * device whose name equals MainActivity.BluetothDevice exactly.
     */
    void findBT() {
        MainActivity.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (MainActivity.mBluetoothAdapter == null) {
            Toast.makeText(getBaseContext(), getResources().getString(R.string.no_device), Toast.LENGTH_LONG).show();
            return;
        }
        if (!MainActivity.mBluetoothAdapter.isEnabled()) {
            Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        }

        Set<BluetoothDevice> pairedDevices = MainActivity.mBluetoothAdapter.getBondedDevices();
        if (pairedDevices.size() > 0) {
            for (BluetoothDevice device : pairedDevices) {
                if (device.getName().equals(MainActivity.BluetothDevice)) {
                    MainActivity.mmDevice = device;
                    break;
                }
            }
        }
    }

    /**
     * Starts a worker thread that splits the Bluetooth input stream at the delimiter byte, decodes
     * each record as US-ASCII and posts it to the main thread as a barcode. With delimiter 13, the
     * bytes '4','2',13 yield "42".
     */
    public void beginListenForData() {
        if (MainActivity.mmDevice == null) {
            Toast.makeText(getBaseContext(), getResources().getString(R.string.no_bluetooth), Toast.LENGTH_LONG).show();
            return;
        }

        if (MainActivity.mmDevice == null || MainActivity.mmInputStream == null) {
            Toast.makeText(getBaseContext(), getResources().getString(R.string.no_bluetooth), Toast.LENGTH_LONG).show();
            return;
        }

        // The Handler binds to the looper of the calling thread, the service's main thread, so
        // handler runs and map updates for each record happen there rather than on the worker.
        final Handler handler = new Handler();
        // The cast keeps only the low 8 bits: a suffix of 200 becomes (byte) -56 and still matches
        // the raw byte 0xC8, because b is a byte as well.
        final byte delimiter = (byte)MainActivity.suffix;

        stopWorker = false;
        readBufferPosition = 0;
        readBuffer = new byte[1024];
        workerThread = new Thread(new Runnable() {
            public void run() {
                // Polls available() in a loop and exits on thread interrupt, on stopWorker, or
                // after an IOException.
                while (!Thread.currentThread().isInterrupted() && !stopWorker) {
                    try {
                        int bytesAvailable = MainActivity.mmInputStream.available();
                        if (bytesAvailable > 0) {
                            byte[] packetBytes = new byte[bytesAvailable];
                            int readed = MainActivity.mmInputStream.read(packetBytes);
                            for (int i = 0; i < readed; i++) {
                                byte b = packetBytes[i];
                                if (b == delimiter) {
                                    // The filled part of the buffer is copied before the position
                                    // is reset, because readBuffer is reused for the next record
                                    // while the posted runnable still needs this one.
                                    byte[] encodedBytes = new byte[readBufferPosition];
                                    System.arraycopy(readBuffer, 0, encodedBytes, 0, encodedBytes.length);
                                    final String data = new String(encodedBytes, "US-ASCII");
                                    readBufferPosition = 0;

                                    handler.post(new Runnable() {
                                        public void run() {
                                            // Runs on the main thread. It fires
                                            // onBluetoothBarcode, or SendInput when no handler
                                            // applies, then broadcasts RunBarcode after the
                                            // handler has finished.
                                            hashMap.put("listener", "barcode");
                                            hashMap.put("barcode", data);

                                            EventManager em;
                                            String event_handler = null;

                                            String event = "onBluetoothBarcode";

                                            event_handler = EventManager.getCommonHandlerEvent(event);
                                            if (event_handler != null && !MainActivity.GlobalhashMap.containsKey("_noEvents") && !hashMap.containsKey("_noEvents")) {
                                                try {
                                                    MainActivity.set_hashmap_parameters();
                                                    em = new EventManager(MainActivity.globalcontext, event, event, event, event, event, null);
                                                    em.hashMap = new HashMap<String, String>(hashMap);
                                                    em.perform(event_handler.toString(), true);
                                                    if (hashMap.containsKey("StackAddMode") || hashMap.containsKey("_StackAddMode") || hashMap.containsKey("_StackAddMode")) {
                                                        for (String key : em.hashMap.keySet()) {
                                                            hashMap.put(key, em.hashMap.get(key));
                                                        }
                                                    } else {
                                                        hashMap = new HashMap<String, String>(em.hashMap);
                                                    }
                                                } catch (Exception e) {

                                                }
                                            } else {
                                                try {
                                                    BackService.SendInput(getBaseContext(), null);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            Intent intent = new Intent("RunBarcode");
                                            intent.putExtra("barcode", data);
                                            LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);
                                        }
                                    });
                                } else {
                                    // The buffer doubles when full: the 1025th byte of a record
                                    // grows it from 1024 to 2048.
                                    if (readBufferPosition == readBuffer.length) {
                                        readBuffer = Arrays.copyOf(readBuffer, readBuffer.length * 2);
                                    }
                                    readBuffer[readBufferPosition++] = b;
                                }
                            }
                        }
                    } catch (IOException ex) {
                        // A read failure, such as the socket being closed by unregister_recievers,
                        // ends the loop and is logged.
                        stopWorker = true;
                        Global.logger.logMessage("Bluetooth", "Process activity", "", ex.getMessage());

                    }
                }
            }
        });

        workerThread.start();
    }

    /**
     * Only onError and onResults act. Both clear recognition_started, so the next
     * "RecognitionListener" command can start a new recognizer.
     */
    class SpeechRecognitionListener implements RecognitionListener

    {
        @Override
        public void onBeginningOfSpeech() {

        }

        @Override
        public void onBufferReceived(byte[] arg0) {

        }


        @Override
        public void onEndOfSpeech() {

        }

        @Override
        public void onError(int errorCode) {
            recognition_started = false;
        }

        @Override
        public void onEvent(int arg0, Bundle arg1) {

        }

        @Override
        public void onPartialResults(Bundle arg0) {

        }

        @Override
        public void onReadyForSpeech(Bundle arg0) {

        }

        @Override
        public void onResults(Bundle results) {
            EventManager em;
            String event_handler = null;

            String event = "onRecognitionListenerResult";
            ArrayList<String> matches = results
                    .getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

            // The first entry is the recognizer's top hypothesis; the list is expected to be
            // non-empty.
            String text = String.valueOf(matches.get(0));

            event_handler = EventManager.getCommonHandlerEvent(event);
            // voice_result and the voice_success listener are written only when a handler runs. On
            // the SendInput path the map does not receive the recognised text.
            if (event_handler != null && !MainActivity.GlobalhashMap.containsKey("_noEvents") && !hashMap.containsKey("_noEvents")) {
                hashMap.put("listener", "voice_success");
                hashMap.put("voice_result", text);

                try {
                    MainActivity.set_hashmap_parameters();
                    em = new EventManager(MainActivity.globalcontext, event, event, event, event, event, null);
                    em.hashMap = new HashMap<String, String>(hashMap);
                    em.perform(event_handler.toString(), true);
                    if (hashMap.containsKey("StackAddMode") || hashMap.containsKey("_StackAddMode") || hashMap.containsKey("_StackAddMode")) {
                        for (String key : em.hashMap.keySet()) {
                            hashMap.put(key, em.hashMap.get(key));
                        }
                    } else {
                        hashMap = new HashMap<String, String>(em.hashMap);
                    }
                } catch (Exception e) {

                }
            } else {
                try {
                    BackService.SendInput(getBaseContext(), null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            recognition_started = false;
        }

        @Override
        public void onRmsChanged(float rmsdB) {

        }
    }

    /**
     * Calls the device's isConnected method through reflection, since the method is looked up by
     * name at run time. Any failure is logged and rethrown as an IllegalStateException.
     */
    public static boolean isConnected(BluetoothDevice device)
    {
        try
        {
            Method m = device.getClass().getMethod("isConnected", (Class[]) null);
            return (boolean) m.invoke(device, (Object[]) null);
        } catch (Exception e)

        {
            Global.logger.logMessage("Check connection", "Process activity", "", e.getMessage());
            throw new IllegalStateException(e);
        }
    }

    /**
     * Merges the global map into hashMap and runs the configured Python code. When online, it
     * posts {client, sender, ANDROID_ID, hashmap} to the configured URL and rebuilds hashMap from
     * the reply's key/value array. Afterwards it runs common post-processing, copies "_" keys to
     * the global map and calls ui_command. It returns true when the server sent stop "true" or the
     * reply could not be parsed.
     */
    public static Boolean SendInput(Context context, Activity activity) throws JSONException {
        MainActivity.set_hashmap_parameters();
        for (String key : MainActivity.GlobalhashMap.keySet()) {
            hashMap.put(key, MainActivity.GlobalhashMap.get(key));
        }

        // sender is taken from listener, so an empty string stands in when no signal set one.
        if (!hashMap.containsKey("listener")) {
            hashMap.put("listener", "");
        }

        String result = "";
        // Reset before the request and checked afterwards; a true value skips reply parsing.
        MainActivity.senderror = false;

        Boolean bstoped = false;

        Boolean is_internet_connected = isNetworkAvailable(context);
        // The Python step runs even offline. A configured handler name selects RunPyDef; otherwise
        // the script in PyOnServiceScrypt runs.
        Boolean cond = (MainActivity.DefServiceConfiguration != null && MainActivity.DefServiceConfiguration.length() > 0);
        if (cond) {
            RunPyDef(MainActivity.DefServiceConfiguration, context);
        } else {
            RunPyScript(MainActivity.PyOnServiceScrypt, context);
        }
        if (is_internet_connected) {
            JSONObject js = new JSONObject();
            try {

                // The current configuration's Code, when non-empty, overrides MainActivity.Code as
                // the client.
                js.put("client", MainActivity.Code);
                if (MainActivity.currentConfigurationUI != null && MainActivity.currentConfigurationUI.Code != null && MainActivity.currentConfigurationUI.Code.length() > 0) {
                    js.put("client", MainActivity.currentConfigurationUI.Code);
                }

                js.put("sender", hashMap.get("listener"));
                hashMap.put("event", "ServiceEvent");
                js.put("ANDROID_ID", MainActivity.device_id);

                // The global map is merged again because the Python step may have replaced hashMap
                // with a new map.
                for (String key : MainActivity.GlobalhashMap.keySet()) {
                    hashMap.put(key, MainActivity.GlobalhashMap.get(key));
                }
                JSONObject hash = new JSONObject(hashMap);
                js.put("hashmap", hash);
            } catch (Exception e) {
                Global.logger.logMessage("Send input", "Service", "", e.getMessage());
            }

            // URL selection, for example with a current configuration url "srv": not split gives
            // "srv/set_input_service"; split with OnlineServiceConfiguration "h1" gives
            // "srv/set_input_direct/h1"; split with an empty name sends nothing and leaves result
            // "". Without a current url, MainActivity.URL or URL_L is used in the same pattern.
            Boolean use_current = MainActivity.currentConfigurationUI != null && MainActivity.currentConfigurationUI.url != null && MainActivity.currentConfigurationUI.url.length() > 0;

            Boolean cond1 = MainActivity.OnlineServiceConfiguration == null;
            if (!cond1) {
                cond1 = MainActivity.OnlineServiceConfiguration.length() == 0;
            }

            if (use_current) {
                if (!MainActivity.currentConfigurationUI.split_mode) {
                    result = TimeService.makeRequest(MainActivity.currentConfigurationUI.url + "/" + "set_input_service", js.toString(), true);
                } else {
                    if (!cond1) {
                        result = TimeService.makeRequest(MainActivity.currentConfigurationUI.url + "/" + "set_input_direct" + "/" + MainActivity.OnlineServiceConfiguration, js.toString(), true);
                    } else {
                        result = "";
                    }
                }
            } else {
                if (!MainActivity.split_mode) {
                    result = TimeService.makeRequest(MainActivity.URL + "/set_input_service", js.toString(),  true);
                } else {
                    if (!cond1) {
                        result = TimeService.makeRequest(MainActivity.URL_L + "/" + "set_input_direct" + "/" + MainActivity.OnlineServiceConfiguration, js.toString(), true);
                    } else {
                        result = "";
                    }
                }
            }
            if (!MainActivity.senderror) {
                JSONObject jo = null;
                JSONArray jsonArray = null;


                try {
                    // An empty or non-JSON reply fails here, leaves jo null and so ends with
                    // bstoped true.
                    jo = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Global.logger.logMessage("Send input", "Servivce", "", e.getMessage());
                    MainActivity.senderror = true;
                    result = "" + e.toString();
                }

                if (jo != null) {
                    // "stop" is compared as the string "true". A reply without "stop" or
                    // "ErrorMessage" makes getString throw a JSONException out of SendInput.
                    Boolean stoped = jo.getString("stop").equals("true");
                    if (stoped) {
                        bstoped = true;
                    }
                    String ErrorMessage = jo.getString("ErrorMessage");

                    try {
                        jsonArray = jo.getJSONArray("hashmap");
                    } catch (JSONException e) {
                        Global.logger.logMessage("Send input", "Service", "", e.getMessage());
                        MainActivity.senderror = true;
                        e.printStackTrace();
                        result = result + e.toString();
                    }

                    if (jsonArray != null) {

                        // The map is cleared and rebuilt from the reply. Keys starting with "_"
                        // are also written to GlobalhashMap, and substring(0, 1) expects every key
                        // to be non-empty.
                        hashMap.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            if (object.getString("key").substring(0, 1).equals("_")) {
                                MainActivity.GlobalhashMap.put(object.getString("key"), object.getString("value"));
                            }
                            hashMap.put(object.getString("key"), object.getString("value"));
                        }
                    }
                } else {
                    bstoped = true;
                }


            }
        }


        // A "speak" key is renamed to "speak_ones" before common post-processing.
        if (hashMap.containsKey("speak")) {
            hashMap.put("speak_ones", hashMap.get("speak"));
            hashMap.remove("speak");
        }

        CommonFunctions cf = new CommonFunctions();
        cf.perform_after_common_no_ui(context, hashMap, activity);
        // Every "_" key left after post-processing is copied to GlobalhashMap, so values survive
        // into later map rebuilds.
        for (String key : hashMap.keySet()) {
            if (key.substring(0, 1).equals("_")) {
                MainActivity.GlobalhashMap.put(key, hashMap.get(key));
            }
        }

        // ui_command runs last so it acts on the command keys the server or post-processing left
        // in the map.
        ui_command(context);
        return bstoped;

    }

    /**
     * Compares canonical paths against the directory plus a trailing separator. With dir "/t":
     * name "a/b" gives "/t/a/b" and passes; "../x" gives "/x" and fails; an empty name
     * canonicalises to "/t" itself and fails; and "/t2/..." cannot match because of the separator.
     * An IOException counts as outside.
     */
    private static boolean is_inside_dir(String dir, String name) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(dir + File.separator + name).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * A missing uid field means the frame is for everyone. A string must equal uid, an array must
     * contain it, and any other type fails. For uid "A": "A" passes, ["B","A"] passes, and 5
     * fails.
     */
    private static boolean is_target(String uid, Object target_uid) {
        boolean is_target = true;
        if (target_uid == null) {
            //no field for target_uid
            is_target = true;
        } else {
            if (target_uid instanceof String) {
                if (target_uid.equals(uid)) {
                    is_target = true;
                } else {
                    is_target = false;
                }
            } else if (target_uid instanceof JSONArray) {
                Boolean has_uid = false;
                for (int i = 0; i < ((JSONArray) target_uid).length(); i++) {
                    try {
                        if (((JSONArray) target_uid).getString(i).equals(uid)) {
                            has_uid = true;
                            break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (has_uid) {
                    is_target = true;
                } else {
                    is_target = false;
                }
            } else {
                is_target = false;
            }
        }
        return is_target;

    }

    /**
     * Opens the bus socket only when none is held and busURL is non-empty, with a new OkHttpClient
     * each time. If building the request throws, for example for a malformed URL, bus_ws stays
     * null.
     */
    public static void bus_ws_command() throws JSONException {

        if (bus_ws == null) {
            bus_client = new OkHttpClient();
            if (Global.busURL != null && Global.busURL.length() > 0) {
                try {
                    Request request = new Request.Builder().url(Global.busURL).build();
                    busWebSocketListener listener = new busWebSocketListener();
                    bus_ws = bus_client.newWebSocket(request, listener);
                    bus_client.connectionPool().evictAll();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Opens the user socket only when ConnectWebSocket is in the map and no socket is held.
     */
    public static void ws_command() throws JSONException {
        if (hashMap.containsKey("ConnectWebSocket") && ws == null) {

            client = new OkHttpClient();

            Request request = new Request.Builder().url(hashMap.get("ConnectWebSocket")).build();
            EchoWebSocketListener listener = new EchoWebSocketListener();
            ws = client.newWebSocket(request, listener);

            client.connectionPool().evictAll();


        }
    }

    /**
     * The ConnectWebSocket key is removed first so ui_command does not reopen the socket on the
     * next SendInput. ws must be open when this is called.
     */
    public static void ws_command_close() throws JSONException {

        if (hashMap.containsKey("ConnectWebSocket")) {
            hashMap.remove("ConnectWebSocket");
        }

        ws.close(EchoWebSocketListener.NORMAL_CLOSURE_STATUS, null);
        ws = null;

    }

    /**
     * Setting bus_ws to null after close makes the listener's onClosing see a different socket and
     * skip reconnecting. bus_ws must be open when this is called.
     */
    public static void bus_ws_command_close() throws JSONException {

        bus_ws.close(busWebSocketListener.NORMAL_CLOSURE_STATUS, null);
        bus_ws = null;
    }


    /**
     * Acts on one-shot command keys in hashMap and removes most of them once handled.
     * ConnectWebSocket is kept, so each call reopens the user socket whenever ws is null.
     */
    public static void ui_command(Context context) throws JSONException {
        if (hashMap.containsKey("ConnectWebSocket") && ws == null) {

            client = new OkHttpClient();

            Request request = new Request.Builder().url(hashMap.get("ConnectWebSocket")).build();
            EchoWebSocketListener listener = new EchoWebSocketListener();
            ws = client.newWebSocket(request, listener);

            client.connectionPool().evictAll();
        }

        if (hashMap.containsKey("SpeechRecognitionListener")) {
            Intent intentBackground = new Intent("BackgroundCommandRecognitionListener");
            Bundle intentData = new Bundle();
            intentData.putString("command", "RecognitionListener");
            intentBackground.putExtras(intentData);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intentBackground);
            // The delay is stored after sendBroadcast, which still works because
            // LocalBroadcastManager delivers later on the main looper. A value of "1500" becomes
            // RecognitionDelay "1500", and a missing value becomes "null", which the receivers
            // treat as 1000 ms.
            hashMap.put("RecognitionDelay", String.valueOf(hashMap.get("SpeechRecognitionListener")));
            hashMap.remove("SpeechRecognitionListener");
        }

        if (hashMap.containsKey("ShowProcessScreen")) {
            Intent intent = new Intent("ShowProcessScreen");
            Bundle intentData = new Bundle();
            // ShowProcessScreen must hold JSON with both "process" and "screen". Otherwise a
            // JSONException leaves ui_command and the key stays in the map.
            JSONObject j = new JSONObject(hashMap.get("ShowProcessScreen"));
            intentData.putString("process", j.getString("process"));
            intentData.putString("screen", j.getString("screen"));
            intent.putExtras(intentData);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            hashMap.remove("ShowProcessScreen");
        }

        if (hashMap.containsKey("SendIntent")) {
            Intent intent = new Intent("SendIntent");
            Bundle intentData = new Bundle();
            intentData.putString("event", hashMap.get("SendIntent"));
            intent.putExtras(intentData);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            hashMap.remove("SendIntent");
        }

        // Needs both ShowDialog and ShowDialogProcess. ShowDialog and ShowDialogStyle are removed
        // afterwards, while ShowDialogProcess stays in the map.
        if (hashMap.containsKey("ShowDialog") && hashMap.containsKey("ShowDialogProcess")) {
            Intent intent = new Intent("ShowDialogMainActivity");
            Bundle intentData = new Bundle();

            intentData.putString("process", hashMap.get("ShowDialogProcess"));
            intentData.putString("ShowDialog", hashMap.get("ShowDialog"));
            if (hashMap.containsKey("ShowDialogStyle")) {
                intentData.putString("ShowDialogStyle", hashMap.get("ShowDialogStyle"));
            } else {
                intentData.putString("ShowDialogStyle", null);
            }

            intent.putExtras(intentData);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            hashMap.remove("ShowDialog");
            if (hashMap.containsKey("ShowDialogStyle")) {
                hashMap.remove("ShowDialogStyle");
            }
        }
    }


    /**
     * Multiplies by the display density and truncates: 10 at density 2.0 gives 20, and 3 at
     * density 1.5 gives 4.
     */
    public static int dpFromPx(final Context context, final int px) {
        return (int) (px * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Decodes the file into the view. A missing file is printed as an IOException, and an
     * undecodable file leaves the view with a null bitmap.
     */
    public static void loadImageFromStorage(String path, ImageView imageView) {

        try {
            File f = new File(path);
            FileInputStream fis = new FileInputStream(f);
            Bitmap b = BitmapFactory.decodeStream(fis);
            fis.close();
            imageView.setImageBitmap(b);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

    }

    /**
     * From API 24 the legacy mode flag is passed; older versions use the single-argument call.
     */
    static Spanned fromhtml(String value) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(value, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(value);
        }
    }


    /**
     * Walks the view tree depth-first and stores the text of each tagged EditText under its tag.
     * ViewGroup is tested first, so containers are descended into, and CheckBoxes are skipped.
     */
    private static void findAllEdittexts(ViewGroup v) {
        int count = v.getChildCount();
        View viewElement;
        for (int i = 0; i < count; i++) {
            viewElement = v.getChildAt(i);

            if (viewElement instanceof ViewGroup) {
                findAllEdittexts((ViewGroup) viewElement);
            } else if (viewElement instanceof EditText) {
                EditText edittext = (EditText)viewElement;
                if (edittext.getTag() != null) {
                    hashMap.put(edittext.getTag().toString(), edittext.getText().toString());
                }
            } else if (viewElement instanceof CheckBox) {

            }
        }
    }

    /**
     * Draws the picture onto an ARGB_8888 bitmap of the same size. A zero width or height makes
     * createBitmap throw an IllegalArgumentException.
     */
    private static Bitmap pictureDrawable2Bitmap(Picture pictureDrawable) {
            final int width = pictureDrawable.getWidth();
            final int height = pictureDrawable.getHeight();
            final Bitmap bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(bitmap);
            canvas.drawPicture(pictureDrawable,new Rect(0,0,width,height));
            return bitmap;
    }

    /**
     * Builds a WebView inside a zero-size overlay window, loads the HTML, captures the rendered
     * picture and writes it as a quality-100 JPEG to a new temp file. The path is returned even
     * when writing the file failed.
     */
    public String html_to_imag_file(String html) {
        WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        mLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        mLayoutParams.x = 0;
        mLayoutParams.y = 0;
        mLayoutParams.width = 0;
        mLayoutParams.height = 0;

        LinearLayout mTopView = new LinearLayout(this);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mTopView.setLayoutParams(lp);

        WebView localWebView = new WebView(this);
        LinearLayout.LayoutParams lpl = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        localWebView.setLayoutParams(lpl);
        mTopView.addView(localWebView);
        localWebView.loadDataWithBaseURL(null, html,
                "text/html", "utf-8", null);
        localWebView.getSettings().setJavaScriptEnabled(true);
        localWebView.addJavascriptInterface(new WebAppInterface(Global.process_activity_context), "Android");
        Bitmap  result = pictureDrawable2Bitmap(localWebView.capturePicture());
        mWindowManager.addView(mTopView, mLayoutParams);

        FileOutputStream fos = null;
        String filename = SimpleUtilites.get_temp_file("jpg");
        try {
            fos = new FileOutputStream(filename);
            result.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        try {
            if (fos != null) {
                fos.flush();
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return filename;
    }

    public static String CalculateField(Context context, String value) {
        String result = value;
        if (result == null) {
            return "";
        }
        String key = "";
        if (result.length() > 1) {
            if (result.substring(0, 2).equals("@_")) {
                key = result.substring(1);
                result = MainActivity.GlobalhashMap.get(key);
            } else  if (result.substring(0, 1).equals("@")) {
                key = result.substring(1);
                result = hashMap.get(key);
            }
        }
        if (result == null) {
            result = context.getResources().getString(R.string.wrong_expression) + ":" + value;
        }
        result = MainActivity.translate(result);
        return result;
    }

    /**
     * True only when an active network exists and reports itself connected.
     */
    static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * PyScript holds Base64 text and is ignored at 3 characters or fewer. The decoded script, the
     * map and a JSON list of stored photos as {id, path} go to runscript.runscript, and hashMap is
     * replaced with the returned map. Failures are logged and shown as a toast.
     */
    private static void RunPyScript(String PyScript, Context context) {
        if (PyScript.length() > 3) {
            if (!Python.isStarted()) {
                Python.start(new AndroidPlatform(context));
            }
            Python py = Python.getInstance();
            PyObject module = py.getModule("runscript");
            byte[] data = Base64.decode(PyScript, Base64.DEFAULT);
            String text;
            try {
                text = new String(data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Global.logger.logMessage("Run Py script", "Foregground Service", "", e.getMessage());
                e.printStackTrace();
                text = "";
            }
            if (text.length() > 0) {
                try {
                    // A leading byte-order mark is removed before the script is handed to Python.
                    if ( text.substring(0, 1).toCharArray()[0] == '\ufeff') {
                        text = text.substring(1);
                    }
                    JSONArray jsonRoleArray = new JSONArray();
                    Object all = Paper.book("_pictures").read("photo");
                    if (all == null) {
                        all = new HashMap<String, String>();
                    } else {
                        for (Object photo : ((Map<String, String>) all).keySet()) {
                            JSONObject pyobj = new JSONObject();
                            try {
                                pyobj.put("id", photo);
                                pyobj.put("path", ((Map<String, String>) all).get(photo));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            jsonRoleArray.put(pyobj);
                        }
                    }
                    PyObject function_call_result = module.callAttr("runscript", text, hashMap, jsonRoleArray.toString());
                    // The Python result is converted to the class of the current map, so hashMap
                    // keeps the same map type.
                    hashMap = function_call_result.toJava(hashMap.getClass());
                } catch (Exception e) {
                    Global.logger.logMessage("Run Py script", "Process activity", "", e.getMessage());
                    Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Calls handlers.callfunc with the handler name, the live map and the photo list, then
     * replaces hashMap with the returned map. Failures are logged and shown as a toast, leaving
     * hashMap unchanged.
     */
    private static void RunPyDef(String handler, Context context) {
        if (!Python.isStarted()) {
            Python.start(new AndroidPlatform(context));
        }
        try {
            Python py = Python.getInstance();
            PyObject module = py.getModule("handlers");
            Object all = Paper.book("_pictures").read("photo");
            JSONArray jsonRoleArray = new JSONArray();
            if (all == null) {
                all = new HashMap<String, String>();
            } else {
                for (Object photo : ((Map<String, String>) all).keySet()) {
                    JSONObject pyobj = new JSONObject();
                    try {
                        pyobj.put("id", photo);
                        pyobj.put("path", ((Map<String, String>) all).get(photo));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    jsonRoleArray.put(pyobj);
                }
            }

            JSONObject hashmap_json = new JSONObject();
            for (Map.Entry<String, String> element : hashMap.entrySet()) {
                String key = element.getKey();
                String value = element.getValue();
                try {
                    hashmap_json.put(key, value);
                } catch (JSONException e) {
                    Global.logger.logMessage("hashmap saving", "Process activity", "", e.getMessage());
                    e.printStackTrace();
                }
            }
            PyObject function_call_result = module.callAttr("callfunc", handler, hashMap, jsonRoleArray.toString());
            hashMap = function_call_result.toJava(hashMap.getClass());
        } catch (Exception e) {
            Global.logger.logMessage("Run Py script", "BackService", "", e.getMessage());
            Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
        }

    }
}
