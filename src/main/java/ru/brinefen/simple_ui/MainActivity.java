/*
 * Runs the app's main screen and holds, as public static fields, the state that other classes
 * read: the loaded configuration, values copied from the "Settings" preferences, device handles
 * and contexts. onCreate sets these up in order: contexts, the stored locale, the notification
 * channel, text-to-speech, the database helper, then the settings. It then builds the bottom
 * navigation, registers one receiver for local broadcasts, loads the stored configuration "doc"
 * and starts services. on_broadcast turns broadcasts into configuration reloads, new screens or
 * runs of the configuration's common handlers through EventManager. Static helpers build
 * ScreenSrtucture trees for a process screen from JSON (jdoc) or XML (doc), and record loaded
 * configurations in Paper and the configurations table.
 */
package ru.brinefen.simple_ui;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings.Secure;
import android.speech.tts.TextToSpeech;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;

import javax.xml.parsers.ParserConfigurationException;

import io.paperdb.Paper;

public class MainActivity extends AppCompatActivity {

    // configuration and state
    public static Map<String, String> GlobalhashMap = new HashMap<>();
    /**
     * This is the configuration as JSON, set outside this class; ShowMenu loads it and
     * PinConfiguration stores it as "doc".
     */
    public static JSONObject jconf;
    /**
     * getContainerJSON reads screens from this object's "Processes" array.
     */
    public static JSONObject jdoc;
    /**
     * This is the XML form that getContainer searches; while it is null, getContainer returns an
     * empty list.
     */
    public static Document doc;
    public static ConfigurationUI currentConfigurationUI;
    public static String ConfigurationName = "", ConfigurationDescription = "", ConfigurationTags = "", ConfigurationVersion = "", ConfigurationUID = "";
    public static ArrayList<String> processNames = new ArrayList<>();
    public static ArrayList<String> documentNames = new ArrayList<>();
    public static ArrayList<String> cvNames = new ArrayList<>();
    public static ArrayList<DocProcess> process_list = new ArrayList<>();
    public static int menu_type = 1;
    /**
     * When launch_process is non-empty at the end of onCreate, that process opens at once, with
     * launch_var as its starting values if one is set.
     */
    public static String launch_process = "", launch_var = "";
    public static boolean OnKeyboardMain = false;
    public static String PyTimerScript = "", PyOnServiceScrypt = "", PyOnShareScript = "", PyOnReplyScript = "", PyOnOnBackPressedScript = "";
    public static String OnlineServiceConfiguration = "", DefServiceConfiguration = "";
    public static String prehandler_code = "";
    public static Map<String, String> ResourseshashMap = new HashMap<>();
    public static String current_db = "";
    public static Map<String, String> created_indexes = new HashMap<>();
    public static boolean senderror = false, no_update_conf = false, update_command = false, timer_started = false,
            settings_loader = false, select_configuration_mode = false, mildoffline = false;
    public static String lastupdate = "";
    public static boolean back_service = false, exit_back_service = false, back_service_started = false, isBack_service_started = false;
    public static String back_serviceIntent = "", back_serviceVar = "";
    public static String central_table_val = "";
    public static ArrayList<DocumentLine> OrderLines = new ArrayList<>();
    public static String Column1 = "", Column2 = "", ColumnPlan = "", ColumnFact = "";
    public static int visionmode = 0;
    public static String voicevalue = "";
    public static boolean ra_focused = false;
    public static byte[] last_br;

    // settings (SharedPreferences "Settings")
    public static String URL = "", URL_L = "", UserUrl = "", PassUrl = "", UserUrl_L = "", PassUrl_L = "", Code = "";
    public static String postgreURL = "", CloudOwner = "", odataURL = "", MessageURL = "", ScreenshotURL = "", ServiceURL = "";
    public static String URL_face_recognition = "", wsURL = "", webserver_token = "";
    public static String git_store_url = "", git_commits_url = "", rawURLString = "", rawAuthString = "";
    public static boolean git_format = false, raw_auth = false, split_mode = false;
    public static boolean offline = false, offlineauto = false, NotSync = false;
    /**
     * Defaults apply when the preference is missing; connection_limit is in seconds and is
     * multiplied by 1000 in send_registration.
     */
    public static int timer = 10, connection_limit = 10, suffix = 13;
    public static boolean IntentScanner = false, category_default = false, hardware_scanner = false, honeywellscanner = false;
    public static String IntentScannerMessage = "", IntentScannerVariable = "", IntentScannerLength = "";
    public static String BluetothDevice = "";
    public static boolean enable_bluetooth = false;
    public static String exchange_folder = "";
    public static boolean openkeyboard = false, offSoftKeyboard = false, allkeys = false, wedgekeys = false;
    public static boolean torch = false, gps = false, progress = false;
    public static boolean offChat = false, offTodo = false, offSettings = false, dialogOnBackPressed = false;
    // the paid kit: nothing sets it, so the app runs unpaid
    public static String kitRegisration = "";
    public static boolean pro_version = false;
    public static String device_id = "";
    public static File directory;

    public static DBHelperName dbHelper;

    // device, bluetooth and media
    public static BluetoothAdapter mBluetoothAdapter;
    public static BluetoothDevice mmDevice;
    public static BluetoothSocket mmSocket;
    public static InputStream mmInputStream;
    public static OutputStream mmOutputStream;
    public static TextToSpeech tts;
    public static MediaPlayer player;
    /**
     * These timers are created once, when the class loads, and are shared by every instance of the
     * activity.
     */
    public static Timer timer_s = new Timer();
    public static Timer custom_timer = new Timer();
    public static Timer custom_timerBS = new Timer();
    /**
     * DownloadWorker posts to this same channel id, and both create the channel before using it.
     */
    public static final String CHANNEL_ID = "SimpleUI";
    public static int REPLY_NOTIFICATION_ID = 1;

    // contexts and UI
    public static Context globalcontext;
    public static Activity main_activity_context;
    public static FragmentActivity main_fragment_context;
    public static BottomNavigationView navigation;
    /**
     * The density is truncated to a whole number, so 2.75 becomes 2 and 1.5 becomes 1.
     */
    public static int density = 1;

    ScreenSrtucture menuScreen = new ScreenSrtucture();
    /**
     * Every screen opened from the options menu uses this one request code.
     */
    static final int CHOOSE_CONFIGURATION = 1;

    /**
     * One receiver handles all the local actions registered in onCreate; onDestroy unregisters it.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            on_broadcast(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        main_activity_context = this;
        main_fragment_context = this;
        globalcontext = getApplicationContext();
        Global.global_context = globalcontext;
        Global.main_started = true;
        // A null ANDROID_ID becomes an empty string, so later map puts and the registration body
        // never get null.
        device_id = Secure.getString(getContentResolver(), Secure.ANDROID_ID);
        if (device_id == null) device_id = "";
        directory = getFilesDir();
        density = (int) getResources().getDisplayMetrics().density;
        // Paper must be initialised before the Paper.book reads below and in
        // load_configuration_settings.
        Paper.init(this);
        // A stored user locale is applied before setContentView, so the layout inflates with that
        // language's strings.
        Object locale = Paper.book("_sys").read("userLocale");
        if (locale != null && String.valueOf(locale).length() > 0) {
            Configuration conf = getResources().getConfiguration();
            conf.setLocale(new Locale(String.valueOf(locale)));
            getResources().updateConfiguration(conf, getResources().getDisplayMetrics());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
        // tts is static, so a recreated activity shuts down the previous engine before making a
        // new one.
        if (tts != null) tts.shutdown();
        tts = new TextToSpeech(globalcontext, status -> {
            if (status == TextToSpeech.SUCCESS) tts.setLanguage(Locale.getDefault());
        });
        dbHelper = new DBHelperName(globalcontext, "SimpleWMS");
        Global.DBHelper = dbHelper;
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // Settings are read before the layout is built, because offTodo and offChat decide which
        // navigation items are removed.
        SharedPreferences sPref = getSharedPreferences("Settings", MODE_PRIVATE);
        read_settings(sPref);

        setContentView(R.layout.activity_main);
        navigation = findViewById(R.id.navigation);
        navigation.setOnItemSelectedListener(item -> {
            if (item.getItemId() == R.id.action_todo) show_fragment(new ToDoFragment());
            else if (item.getItemId() == R.id.action_chat) show_fragment(new ChatFragment());
            else load_main_fragment();
            return true;
        });
        if (offTodo) navigation.getMenu().removeItem(R.id.action_todo);
        if (offChat) navigation.getMenu().removeItem(R.id.action_chat);
        load_main_fragment();

        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
        for (String action : new String[]{"LoadFragment", "ShowMenu", "UpdateConfiguration", "ShowPIN", "PinConfiguration",
                "ShowProcessScreen", "RunTimer", "RunBarcode", "RunWeb", "SendIntent", "ShowDialogMainActivity"}) {
            lbm.registerReceiver(receiver, new IntentFilter(action));
        }

        // An empty stored "doc" leaves the menu empty, as load_configuration shows.
        load_configuration(sPref.getString("doc", ""));
        ShowBages.Show(this);

        startService(new Intent(this, TimeService.class));
        // The web server starts on port 8080 only when a token is configured; a start failure is
        // logged and the activity carries on.
        if (webserver_token.length() > 0) {
            try {
                new AndroidWebServer(globalcontext, 8080).start();
            } catch (IOException e) {
                Global.logger.logMessage("Web server", "Main activity", "", e.getMessage());
            }
        }
        if (launch_process.length() > 0) {
            Intent intent = new Intent(this, ProcessActivity.class);
            intent.putExtra("ProcessName", launch_process);
            if (launch_var.length() > 0) intent.putExtra("jhashmap", launch_var);
            // The shared process map is cleared so that nothing from an earlier process reaches
            // the launched one.
            ProcessActivity.hashMap.clear();
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Global.main_active = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Global.main_active = false;
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        Global.main_started = false;
        // The background service is stopped only when exit_back_service is set and the service was
        // started.
        if (exit_back_service && back_service_started) {
            Intent intent = new Intent(this, BackService.class);
            intent.setAction("ACTION_STOP_FOREGROUND_SERVICE");
            startService(intent);
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        if (offSettings) menu.removeItem(R.id.action_settings);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        Class<?> screen = null;
        // Each known menu id picks a screen; any other id goes to the default handling.
        if (id == R.id.action_settings) screen = Settings.class;
        else if (id == R.id.action_configurations) screen = SelectConfiguration.class;
        else if (id == R.id.action_download) screen = DownloadConfiguration.class;
        else if (id == R.id.action_documents) screen = Documents.class;
        else if (id == R.id.action_tasks) screen = TaskList.class;
        else if (id == R.id.action_keyboard) screen = TestKeyboard.class;
        if (screen == null) return super.onOptionsItemSelected(item);
        // Every screen opened from the menu returns here, so any of them answering RESULT_OK
        // reloads the stored configuration.
        startActivityForResult(new Intent(this, screen), CHOOSE_CONFIGURATION);
        return true;
    }

    // SelectConfiguration and DownloadConfiguration answer RESULT_OK once the chosen configuration is stored as "doc"
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CHOOSE_CONFIGURATION && resultCode == RESULT_OK) {
            load_configuration(getSharedPreferences("Settings", MODE_PRIVATE).getString("doc", ""));
        }
    }

    /**
     * Several preference keys differ from the field names, such as "PostgrestURL" for postgreURL,
     * "Log_URL" for MessageURL and "beep" for progress. The bus values go to Global, where
     * DownloadWorker takes its bus credentials.
     */
    private void read_settings(SharedPreferences p) {
        URL = p.getString("URL", ""); URL_L = p.getString("URL_L", "");
        UserUrl = p.getString("User", ""); PassUrl = p.getString("Pass", "");
        UserUrl_L = p.getString("User_L", ""); PassUrl_L = p.getString("Pass_L", "");
        Code = p.getString("Code", "");
        postgreURL = p.getString("PostgrestURL", ""); CloudOwner = p.getString("PostgrestOwner", "");
        odataURL = p.getString("odataURL", ""); MessageURL = p.getString("Log_URL", "");
        ScreenshotURL = p.getString("ScreenshotURL", ""); ServiceURL = p.getString("ServiceURL", "");
        rawURLString = p.getString("raw_url_string", ""); rawAuthString = p.getString("raw_auth_string", "");
        git_commits_url = p.getString("git_commits_url", ""); git_store_url = p.getString("git_store_url", "");
        git_format = p.getBoolean("git_format", false); raw_auth = p.getBoolean("raw_auth", false);
        split_mode = p.getBoolean("split_mode", false);
        offline = p.getBoolean("offline", false); offlineauto = p.getBoolean("autooffline", false);
        NotSync = p.getBoolean("notsync", false);
        timer = p.getInt("timer", 10); connection_limit = p.getInt("connection_limit", 10); suffix = p.getInt("suffix", 13);
        IntentScanner = p.getBoolean("IntentScanner", false);
        IntentScannerMessage = p.getString("IntentScannerMessage", "");
        IntentScannerVariable = p.getString("IntentScannerVariable", "");
        IntentScannerLength = p.getString("IntentScannerLength", "");
        category_default = p.getBoolean("CategoryDefault", false);
        hardware_scanner = p.getBoolean("hardware_scanner", false); honeywellscanner = p.getBoolean("honeywellscanner", false);
        BluetothDevice = p.getString("bluetooth_device", ""); enable_bluetooth = p.getBoolean("enable_bluetooth", false);
        exchange_folder = p.getString("exchange_folder", "");
        openkeyboard = p.getBoolean("openkeyboard", false); offSoftKeyboard = p.getBoolean("off_soft_keyboard", false);
        allkeys = p.getBoolean("all_keys", false); wedgekeys = p.getBoolean("wedge_keys", false);
        torch = p.getBoolean("torch", false); gps = p.getBoolean("gps", false); progress = p.getBoolean("beep", false);
        offChat = p.getBoolean("offchat", false); offTodo = p.getBoolean("offtodo", false);
        offSettings = p.getBoolean("offSettings", false); dialogOnBackPressed = p.getBoolean("dialogOnBackPressed", false);
        lastupdate = p.getString("lastupdate", "");
        Global.busURL = p.getString("bus_url", ""); Global.busURLHttp = p.getString("bus_url_http", "");
        Global.busID = p.getString("bus_id", ""); Global.busPassword = p.getString("bus_password", "");
        Global.busEnabled = p.getBoolean("bus_enabled", false);
    }

    // a configuration text, through SettingsLoader, into the menu
    private void load_configuration(String configuration) {
        // The name lists are cleared first, so a reload doesn't add the names a second time.
        processNames.clear();
        documentNames.clear();
        cvNames.clear();
        // The flag is set even when the configuration is empty; ShowMenu checks it before loading
        // jconf.
        Global.configuration_started = true;
        // with no configuration yet the menu stays empty until one is loaded
        if (configuration.length() > 0) try {
            new SettingsLoader().getConfiguration(configuration, this);
        } catch (ParserConfigurationException e) {
            Global.logger.logMessage("UI configuration loading", "Main activity", "", e.getMessage());
        }
        // The menu is rebuilt even when nothing was loaded or parsing failed.
        MainFragment.setMenu(this, MainFragment.recyclerView);
    }

    private void show_fragment(Fragment fragment) {
        // commitAllowingStateLoss lets a fragment change made from a broadcast after the state was
        // saved go through instead of throwing IllegalStateException.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commitAllowingStateLoss();
    }

    void load_main_fragment() {
        select_configuration_mode = false;
        show_fragment(new MainFragment());
    }

    private void on_broadcast(Intent intent) {
        String action = intent.getAction();
        if (action == null) return;
        switch (action) {
            case "ShowMenu":
                // a configuration chosen from a list or set by a handler (setJSONConfiguration) comes in jconf
                if (!Global.configuration_started && jconf != null) load_configuration(jconf.toString());
            case "LoadFragment":
                load_main_fragment();
                MainFragment.setMenu(this, MainFragment.recyclerView);
                break;
            case "UpdateConfiguration":
                // The settings are read again before the stored configuration is reloaded, so both
                // reflect the latest saved values.
                read_settings(getSharedPreferences("Settings", MODE_PRIVATE));
                load_configuration(getSharedPreferences("Settings", MODE_PRIVATE).getString("doc", ""));
                update_command = false;
                break;
            case "ShowPIN":
                show_pin(intent.getStringExtra("settings"));
                break;
            case "PinConfiguration":
                // InstallConfiguration: the configuration in use becomes the stored one
                if (jconf != null) {
                    // commit writes synchronously, so "doc" is stored before the configuration
                    // reload below.
                    getSharedPreferences("Settings", MODE_PRIVATE).edit().putString("doc", jconf.toString()).commit();
                    load_configuration(jconf.toString());
                }
                break;
            case "ShowProcessScreen": {
                Intent process = new Intent(this, ProcessActivity.class);
                process.putExtra("ProcessName", intent.getStringExtra("process"));
                process.putExtra("ScreenName", intent.getStringExtra("screen"));
                startActivity(process);
                break;
            }
            case "RunTimer":
                run_event("onTimer", "");
                break;
            case "RunWeb":
                run_event("onWeb", "");
                break;
            case "RunBarcode":
                // A missing extra becomes the text "null" through String.valueOf, and the same
                // value goes into both maps.
                GlobalhashMap.put("barcode", String.valueOf(intent.getStringExtra("barcode")));
                ProcessActivity.hashMap.put("barcode", String.valueOf(intent.getStringExtra("barcode")));
                run_event("onBarcode", "barcode");
                break;
            case "SendIntent":
                run_event(String.valueOf(intent.getStringExtra("event")), "");
                break;
            case "ShowDialogMainActivity":
                new androidx.appcompat.app.AlertDialog.Builder(this)
                        .setMessage(String.valueOf(intent.getStringExtra("ShowDialog")))
                        .setPositiveButton(android.R.string.ok, (d, w) -> run_event("onResultPositive", String.valueOf(intent.getStringExtra("process"))))
                        .setNegativeButton(android.R.string.cancel, (d, w) -> run_event("onResultNegative", String.valueOf(intent.getStringExtra("process"))))
                        .show();
                break;
        }
    }

    private void show_pin(String settings) {
        Intent pin = new Intent(this, PinActivity.class);
        try {
            // Null settings are read as an empty object; on a parse error the PIN screen still
            // opens, with the extras that were set before the error.
            JSONObject jpin = new JSONObject(settings == null ? "{}" : settings);
            pin.putExtra("header", jpin.optString("header", ""));
            pin.putExtra("handlers", jpin.optString("handlers", ""));
            pin.putExtra("block_cancel", jpin.optBoolean("block_cancel", false));
        } catch (JSONException e) {
            Global.logger.logMessage("PIN", "Main activity", "", e.getMessage());
        }
        // The PIN screen gets a copy of the process map as it is now.
        pin.putExtra("map", new HashMap<>(ProcessActivity.hashMap));
        startActivity(pin);
    }

    // the configuration's common handlers (CommonHandlers) for an event of the main screen
    private void run_event(String event, String listener) {
        String handlers = EventManager.getCommonHandlerEvent(event);
        // An event with no common handler does nothing, and the system values are not set.
        if (handlers == null) return;
        // The system values go into ProcessActivity.hashMap before it is copied, so the copy
        // includes them.
        set_hashmap_parameters();
        EventManager em = new EventManager(this, event, event, event, listener, event, null);
        // EventManager gets its own copy, so changes made to em.hashMap don't show up in
        // ProcessActivity.hashMap.
        em.hashMap = new HashMap<>(ProcessActivity.hashMap);
        em.perform(handlers, true);
    }

    void DoNext(boolean nostart, boolean async, String event, String listener) {
        // The listener is recorded in GlobalhashMap first, and then the event's common handlers
        // run with it.
        GlobalhashMap.put("listener", listener);
        run_event(event, listener);
    }

    void DoNextReciever(String variable) {
        // Input from a receiver runs the "Input" event, with the variable name as the listener.
        DoNext(false, true, "Input", variable);
    }

    void ShowScreen() {
        MainFragment.setMenu(this, MainFragment.recyclerView);
    }

    void tiles_click(String process, String screen, String key, JSONObject jdata) {
        Intent intent = new Intent(this, ProcessActivity.class);
        intent.putExtra("ProcessName", process);
        if (screen != null && screen.length() > 0) intent.putExtra("ScreenName", screen);
        // The process map is reset to hold only the tapped tile's key, and any tile data goes in
        // as "jhashmap".
        ProcessActivity.hashMap.clear();
        ProcessActivity.hashMap.put("selected_tile_key", key);
        if (jdata != null) intent.putExtra("jhashmap", jdata.toString());
        startActivity(intent);
    }

    // system values that the handlers read, in the maps that the callers hand to EventManager or Python next
    public static void set_hashmap_parameters() {
        // Both maps get the same three values: device id, configuration name and version.
        for (Map<String, String> map : new Map[]{ProcessActivity.hashMap, BackService.hashMap}) {
            map.put("ANDROID_ID", device_id);
            map.put("ConfigurationName", ConfigurationName);
            map.put("ConfigurationVersion", ConfigurationVersion);
        }
    }

    public static String getStringFromInputStream(InputStream is) throws IOException {
        return PrintClass.getStringFromInputStream(is);
    }

    public static Spanned fromhtml(String html) {
        return CV_MainActivity.fromhtml(html);
    }

    public static String translate(String text) {
        // The text comes back unchanged, so process-name matches are exact string comparisons.
        return text;
    }

    /**
     * Returns true only when every needed permission is already granted. Camera is always needed,
     * storage writing only below Android 10, and notifications from API 33. Otherwise it asks for
     * the missing ones with request code 1 when given an Activity, and returns false; the answer
     * arrives later.
     */
    public static boolean checkAndRequestPermissions(Context context) {
        List<String> needed = new ArrayList<>();
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.CAMERA);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (Build.VERSION.SDK_INT >= 33) permissions.add(Manifest.permission.POST_NOTIFICATIONS);
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) needed.add(permission);
        }
        if (needed.isEmpty()) return true;
        if (context instanceof Activity) ActivityCompat.requestPermissions((Activity) context, needed.toArray(new String[0]), 1);
        return false;
    }

    /**
     * Returns the containers of the first operation named screen, or of the first operation when
     * screen is empty, in the first process whose name matches. It returns an empty list when
     * nothing matches or the JSON is malformed.
     */
    public static ArrayList<ScreenSrtucture> getContainerJSON(String process, String screen) {
        ArrayList<ScreenSrtucture> result = new ArrayList<>();
        try {
            JSONArray processes = jdoc.getJSONArray("Processes");
            for (int i = 0; i < processes.length(); i++) {
                JSONObject jprocess = processes.getJSONObject(i);
                // A process without ProcessName is matched by its CVOperationName.
                if (!translate(jprocess.optString("ProcessName", jprocess.optString("CVOperationName"))).equals(process)) continue;
                JSONArray operations = jprocess.optJSONArray("Operations"); // a MenuDocument names its process too
                for (int j = 0; operations != null && j < operations.length(); j++) {
                    JSONObject operation = operations.getJSONObject(j);
                    if (screen.length() == 0 || operation.optString("Name").equals(screen)) {
                        return layouts_from_json(operation);
                    }
                }
            }
        } catch (JSONException e) {
            Global.logger.logMessage("Screen loading", "Main activity", screen, e.getMessage());
        }
        return result;
    }

    public static ArrayList<ScreenSrtucture> getContainer(String process, String screen) throws ParserConfigurationException {
        ArrayList<ScreenSrtucture> result = new ArrayList<>();
        if (doc == null) return result;
        // getElementsByTagName searches all descendants, so processes and operations are found at
        // any depth.
        NodeList processes = doc.getElementsByTagName("Process");
        for (int i = 0; i < processes.getLength(); i++) {
            Element eprocess = (Element) processes.item(i);
            if (!translate(eprocess.getAttribute("ProcessName")).equals(process)) continue;
            NodeList operations = eprocess.getElementsByTagName("Operation");
            for (int j = 0; j < operations.getLength(); j++) {
                Element operation = (Element) operations.item(j);
                if (screen.length() == 0 || operation.getAttribute("Name").equals(screen)) {
                    try {
                        // A matching operation that fails to convert is logged, and the search
                        // goes on with the following operations.
                        return layouts_from_json(json_from_xml(operation));
                    } catch (JSONException e) {
                        Global.logger.logMessage("Screen loading", "Main activity", screen, e.getMessage());
                    }
                }
            }
        }
        return result;
    }

    // a screen's "Elements": each LinearLayout is a container, the others are its elements
    static ArrayList<ScreenSrtucture> layouts_from_json(JSONObject screen) throws JSONException {
        ArrayList<ScreenSrtucture> result = new ArrayList<>();
        JSONArray elements = screen.optJSONArray("Elements");
        if (elements == null) return result;
        for (int i = 0; i < elements.length(); i++) {
            JSONObject element = elements.getJSONObject(i);
            if (element.optString("type").equals("LinearLayout")) result.add(layout_from_json(element));
        }
        return result;
    }

    private static ScreenSrtucture layout_from_json(JSONObject layout) throws JSONException {
        ScreenSrtucture s = new ScreenSrtucture();
        // Missing attributes get defaults: vertical, match_parent and wrap_content. Numeric ones
        // go through parse_int, so "2.5" becomes 2 and a missing value becomes 0.
        s.orientation = layout.optString("orientation", "vertical");
        s.layout_width = layout.optString("width", "match_parent");
        s.layout_height = layout.optString("height", "wrap_content");
        s.weight = parse_int(layout.optString("weight"));
        s.padding = parse_int(layout.optString("Padding"));
        s.background_color = layout.optString("BackgroundColor", "");
        s.radius = parse_int(layout.optString("Radius"));
        s.stroke = parse_int(layout.optString("StrokeWidth"));
        s.Variable = layout.optString("Variable", "");
        JSONArray elements = layout.optJSONArray("Elements");
        for (int i = 0; elements != null && i < elements.length(); i++) {
            JSONObject element = elements.getJSONObject(i);
            LayoutElement le = new LayoutElement();
            for (Iterator<String> keys = element.keys(); keys.hasNext(); ) {
                String key = keys.next();
                try {
                    // Each JSON key is matched to the LayoutElement field of the same name, except
                    // that "Value" fills val; keys without a field are skipped. Strings take
                    // String.valueOf, so TextSize 18 becomes "18". Float and int fields are parsed
                    // from text, and booleans use parseBoolean, so only "true" in any case gives
                    // true.
                    java.lang.reflect.Field field = LayoutElement.class.getDeclaredField(key.equals("Value") ? "val" : key);
                    Object value = element.get(key);
                    if (field.getType() == String.class) field.set(le, value instanceof String ? value : String.valueOf(value));
                    else if (field.getType() == int.class || field.getType() == Integer.class) field.set(le, parse_int(String.valueOf(value)));
                    else if (field.getType() == Float.class) field.set(le, (float) parse_double(String.valueOf(value)));
                    else if (field.getType() == boolean.class || field.getType() == Boolean.class) field.set(le, Boolean.parseBoolean(String.valueOf(value)));
                } catch (NoSuchFieldException | IllegalAccessException ignored) {
                }
            }
            // A nested LinearLayout becomes a "Layout" element that points, by index, at its own
            // ScreenSrtucture built by recursion; for example, the second nested layout gets index
            // 1.
            if (le.type.equals("LinearLayout")) {
                le.type = "Layout";
                le.index_of_layout = s.Layouts.size();
                s.Layouts.add(layout_from_json(element));
            }
            s.LayoutElements.add(le);
        }
        return s;
    }

    private static int parse_int(String value) {
        // The cast truncates toward zero, so "-1.7" becomes -1 and "3.9" becomes 3.
        return (int) parse_double(value);
    }

    private static double parse_double(String value) {
        try {
            return Double.parseDouble(value);
        } catch (Exception e) {
            // An empty, null or non-numeric string, including the text "null", gives 0 instead of
            // throwing.
            return 0;
        }
    }

    /**
     * Each attribute becomes a string key, and each child element becomes an entry of "Elements",
     * built by recursion; text nodes are dropped. For example, an empty LinearLayout element with
     * orientation="horizontal" becomes
     * {"orientation":"horizontal","type":"LinearLayout","Elements":[]}.
     */
    private static JSONObject json_from_xml(Element element) throws JSONException {
        JSONObject result = new JSONObject();
        for (int i = 0; i < element.getAttributes().getLength(); i++) {
            Node attr = element.getAttributes().item(i);
            result.put(attr.getNodeName(), attr.getNodeValue());
        }
        JSONArray children = new JSONArray();
        NodeList nodes = element.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) children.put(json_from_xml((Element) nodes.item(i)));
        }
        // An attribute named "type" is kept; only when it is absent does the tag name take its
        // place.
        if (!result.has("type")) result.put("type", element.getLocalName() == null ? element.getNodeName() : element.getLocalName());
        result.put("Elements", children);
        return result;
    }

    public static Bitmap decodeSampledBitmapFromUri(String path, int reqWidth, int reqHeight) {
        return new LayoutCreator().decodeSampledBitmapFromUri(path, reqWidth, reqHeight);
    }

    // a configuration with its own settings (ConfigurationSettings.uid) joins the configurations that the
    // main screen lists (Paper book "configurationUIS"), where a newer version replaces it (UpdateConfigurationInRepo)
    public static void load_configuration_settings(JSONObject jdoc) {
        JSONObject settings = jdoc.optJSONObject("ConfigurationSettings");
        // Without a ConfigurationSettings object, ConfigurationUID keeps its previous value; an
        // empty uid sets it to "" and stops.
        if (settings == null) return;
        ConfigurationUID = settings.optString("uid", "");
        if (ConfigurationUID.length() == 0) return;
        if (Paper.book("configurationUIS").read(ConfigurationUID) != null) {
            // For a uid that is already stored, jconf, not the jdoc argument, is passed on for the
            // version check.
            SettingsLoader.UpdateConfigurationInRepo(jconf);
            return;
        }
        ConfigurationUI configurationUI = new ConfigurationUI();
        configurationUI.uid = ConfigurationUID;
        configurationUI.name = jdoc.optString("ConfigurationName", "");
        configurationUI.description = jdoc.optString("ConfigurationDescription", "");
        configurationUI.version = jdoc.optString("ConfigurationVersion", "");
        configurationUI.tag = jdoc.optString("ConfigurationTags", "");
        configurationUI.vendor = settings.optString("vendor", "");
        configurationUI.vendor_url = settings.optString("vendor_url", "");
        configurationUI.url = settings.optString("url", "");
        configurationUI.url_string = settings.optString("url_string", "");
        configurationUI.Code = settings.optString("Code", "");
        configurationUI.split_mode = settings.optBoolean("split_mode", false);
        configurationUI.lastupdate = java.text.DateFormat.getDateTimeInstance().format(new java.util.Date());
        // The stored text is jconf when it is set, and otherwise the given jdoc.
        configurationUI.XML = (jconf != null ? jconf : jdoc).toString();
        Paper.book("configurationUIS").write(ConfigurationUID, configurationUI);
    }

    // each configuration loaded is a row of the configurations screen's list (table configurations) with the connection
    // that it came from, in the keys that SelectConfiguration.setConfiguration restores; a newer text replaces the row
    static void keep_configuration(String doc) throws JSONException {
        // The connection values are written as one JSON text, with offline as the string "true" or
        // "false", and that text is also part of the row's lookup key.
        String settings = new JSONObject().put("Code", Code).put("conf_URL", URL).put("conf_username", UserUrl).put("conf_pass", PassUrl)
                .put("conf_URL_back", postgreURL).put("conf_URL_user", CloudOwner).put("offlineMode", String.valueOf(offline)).toString();
        ContentValues row = new ContentValues();
        row.put("name", ConfigurationName);
        row.put("description", ConfigurationDescription);
        row.put("tags", ConfigurationTags);
        row.put("version", ConfigurationVersion);
        row.put("lastupdate", java.text.DateFormat.getDateTimeInstance().format(new java.util.Date()));
        row.put("doc", doc);
        row.put("settings", settings);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The row is replaced only when both name and settings text match exactly; changing any
        // connection value adds a new row instead, which alone gets a title.
        if (db.update("configurations", row, "name=? and settings=?", new String[]{ConfigurationName, settings}) > 0) return;
        row.put("title", ConfigurationName);
        db.insert("configurations", null, row);
    }

    // registers the company and e-mail of a settings QR code with the online server
    public static void send_registration(String company, String mail) {
        // Registration does nothing when no online URL is set.
        if (URL.length() == 0) return;
        // The request runs on its own thread, because Android forbids network calls on the main
        // thread.
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(URL + "/registration").openConnection();
                connection.setRequestMethod("POST");
                // The connect timeout is in milliseconds; for example, a connection_limit of 10
                // gives 10000 ms.
                connection.setConnectTimeout(connection_limit * 1000);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                JSONObject body = new JSONObject();
                body.put("company", company);
                body.put("email", mail);
                body.put("ANDROID_ID", device_id);
                // The body is encoded as UTF-8, matching the charset in the Content-Type header.
                connection.getOutputStream().write(body.toString().getBytes("UTF-8"));
                // Reading the response code completes the request; the code itself is ignored, and
                // any failure is only logged.
                connection.getResponseCode();
                connection.disconnect();
            } catch (Exception e) {
                Global.logger.logMessage("Registration", "Main activity", "", e.getMessage());
            }
        }).start();
    }
}
