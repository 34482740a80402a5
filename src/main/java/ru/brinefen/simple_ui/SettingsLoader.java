/*
 * Applies settings and UI configuration delivered as JSON text to the running app. load copies
 * each recognized key of a settings object into SharedPreferences and into static fields of
 * MainActivity and Global. When that object carries a configuration, either inline or fetched from
 * a server by conf_id, load passes it to getConfiguration. getConfiguration tries the text as JSON
 * first and falls back to XML, then fills MainActivity's menu lists, launch options, script slots,
 * timer tasks, media files and startup SQL; the JSON branch is handled by load_configuration_json.
 * Steps meant to run once per process, such as scheduling timer tasks and starting BackService,
 * are guarded by the static flags MainActivity.timer_started and back_service_started.
 */
package ru.brinefen.simple_ui;

import android.Manifest;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Base64;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.chaquo.python.Python;
import com.chaquo.python.android.AndroidPlatform;

import io.paperdb.Paper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Keeps almost no state of its own. The results of its methods go to static fields of
 * MainActivity, Global and ProcessActivity, to SharedPreferences and to files, so two instances
 * loading configurations one after another act on the same application state, and the later load
 * overwrites what the earlier one set.
 */
public class SettingsLoader {

    /**
     * Set to the ProcessName of a process marked login_screen="true" (or login_screen true in
     * JSON) while a configuration is read. Each marked process overwrites it, so when several are
     * marked the last one in document order wins, and a configuration with none leaves the
     * previous value in place.
     */
    private String loginProcess = "";
    /**
     * Request code sent with the microphone permission request in requestAudioPermissions; Android
     * hands it back with the result to the activity's permission callback, where it tells this
     * request apart from others.
     */
    private final int MY_PERMISSIONS_RECORD_AUDIO = 101;
    /**
     * Request code sent with the storage permission request in requestStoragePermission and handed
     * back with its result in the same way.
     */
    private static final int REQUEST_WRITE_STORAGE =71;

    /**
     * Reads jsonObject as a JSON object and handles each known key on its own, so a partial object
     * changes only the settings it names. Absent keys leave preferences and static fields
     * untouched. Most values are saved under a preference key that differs from the JSON key
     * (onlineURL becomes "URL", backendURL becomes "PostgrestURL") and are mirrored into a static
     * field so they apply at once. When a JSONException reaches the outer catch, the method
     * returns false; static fields already set keep their new values, while editor changes not yet
     * committed are dropped. A failed remote fetch still returns true.
     */
    public Boolean load(SharedPreferences sPref, String jsonObject, Context context){


        try {
            // Text that is not a JSON object throws here, before any setting is touched, and the
            // method returns false.
            JSONObject jconf = new JSONObject(jsonObject);
            // One editor collects every change, and the commit at the end writes them together.
            // The intermediate commits in the ExchangeFolder and conf_id branches also write
            // whatever the editor holds at that moment.
            SharedPreferences.Editor ed = sPref.edit();
            if (jconf.has("IntentScannerMessage")) {
                // String.valueOf accepts a value of any JSON type, so a number such as 13 is saved
                // as the text "13"; most string settings below use the same conversion.
                String lengthStr = String.valueOf(jconf.get("IntentScannerMessage"));
                ed.putString("IntentScannerMessage", lengthStr);
                MainActivity.IntentScannerMessage = lengthStr;
            }
            if (jconf.has("IntentScannerVariable")) {
                String lengthStr = String.valueOf(jconf.get("IntentScannerVariable"));
                ed.putString("IntentScannerVariable", lengthStr);
                MainActivity.IntentScannerVariable = lengthStr;
            }
            // Registration needs both keys, and with only one of them nothing happens. The values
            // are not saved to preferences; they are only passed on to
            // MainActivity.send_registration.
            if (jconf.has("RegistarationCompany") && jconf.has("RegistarationEmail")){
                String compani = String.valueOf(jconf.getString("RegistarationCompany"));
                String mail = jconf.getString("RegistarationEmail");
                MainActivity.send_registration(compani, mail);
            }
            // Kept as text; nothing in this method checks that it is a number.
            if (jconf.has("IntentScannerLength")) {
                String lengthStr = String.valueOf(jconf.get("IntentScannerLength"));
                ed.putString("IntentScannerLength", lengthStr);
                MainActivity.IntentScannerLength = lengthStr;
            }
            if (jconf.has("IntentScanner")) {
                Boolean useIntentScanner;
                // The flag may arrive as a JSON boolean or as text. Boolean.parseBoolean returns
                // true only for "true" in any letter case, so "yes" or "1" give false. A value of
                // another JSON type, such as the number 1, fails the Boolean cast with a
                // ClassCastException, which the outer catch for JSONException does not handle.
                // Each boolean setting below follows this pattern.
                if (jconf.get("IntentScanner") instanceof String) {
                    useIntentScanner = Boolean.parseBoolean(String.valueOf(jconf.get("IntentScanner")));
                } else {
                    useIntentScanner = (Boolean) jconf.get("IntentScanner");
                }
                ed.putBoolean("IntentScanner", useIntentScanner);
                MainActivity.IntentScanner = useIntentScanner;
            }
            // Saved under the same key and mirrored into MainActivity.category_default.
            if (jconf.has("CategoryDefault")) {
                Boolean default_category;
                if (jconf.get("CategoryDefault") instanceof String) {
                    default_category = Boolean.parseBoolean(String.valueOf(jconf.get("CategoryDefault")));
                } else {
                    default_category = (Boolean) jconf.get("CategoryDefault");
                }
                ed.putBoolean("CategoryDefault", default_category);
                MainActivity.category_default = default_category;
            }
            // The value is a folder path relative to the external storage root. The path is saved
            // only if the folder exists after this step.
            if (jconf.has("ExchangeFolder")) {
                // The folder is created only when write access to external storage is already
                // granted. Otherwise the permission dialog is requested and the value is dropped,
                // so the setting has to be sent again after the user grants access.
                if (!isReadStorageAllowed()) {
                    //If the storage permission is not given then it will ask for permission
                    requestStoragePermission();
                    Toast.makeText(context, context.getString(R.string.no_access_to_storage), Toast.LENGTH_LONG).show();
                } else {
                    try {
                        // For example, "exchange" resolves to a folder named exchange directly
                        // under Environment.getExternalStorageDirectory(); a value containing
                        // slashes nests deeper.
                        File folder = new File(Environment.getExternalStorageDirectory(), jconf.getString("ExchangeFolder"));
                        // mkdirs also creates missing parent folders. Its result is not checked,
                        // because the exists test just below decides.
                        if (!folder.exists())
                            folder.mkdirs();
                        // The second check catches a failed creation, which shows the
                        // no_create_folder message and leaves the stored exchange_folder
                        // unchanged.
                        if (folder.exists()) {
                            MainActivity.exchange_folder = folder.getAbsolutePath();
                            ed.putString("exchange_folder", MainActivity.exchange_folder);
                            // Committing here writes this path together with every change the
                            // shared editor already holds.
                            ed.commit();
                        } else {
                            Toast.makeText(context, context.getString(R.string.no_create_folder), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        // Any failure here, including a JSONException from getString, is only
                        // logged, so the remaining settings still load.
                        Global.logger.logMessage("SettingsLoader", "ExchangeFolder", "", e.getMessage());
                    }
                }
            }
            // The JSON key differs from the preference key: the flag is saved as "raw_auth" and
            // mirrored into MainActivity.raw_auth.
            if (jconf.has("RawConfigurationServiceON")) {
                Boolean raw_configuration_service;
                if (jconf.get("RawConfigurationServiceON") instanceof String) {
                    raw_configuration_service = Boolean.parseBoolean(String.valueOf(jconf.get("RawConfigurationServiceON")));
                } else {
                    raw_configuration_service = (Boolean) jconf.get("RawConfigurationServiceON");
                }
                ed.putBoolean("raw_auth", raw_configuration_service);
                MainActivity.raw_auth = raw_configuration_service;
            }
            // Saved as "git_format"; the local variable name is reused from the previous block.
            if (jconf.has("GitFormat")) {
                Boolean raw_configuration_service;
                if (jconf.get("GitFormat") instanceof String) {
                    raw_configuration_service = Boolean.parseBoolean(String.valueOf(jconf.get("GitFormat")));
                } else {
                    raw_configuration_service = (Boolean) jconf.get("GitFormat");
                }
                ed.putBoolean("git_format", raw_configuration_service);
                MainActivity.git_format = raw_configuration_service;
            }
            // Saved as "raw_url_string" and mirrored into MainActivity.rawURLString.
            if (jconf.has("RawConfigurationURL")) {
                String lengthStr = String.valueOf(jconf.get("RawConfigurationURL"));
                ed.putString("raw_url_string", lengthStr);
                MainActivity.rawURLString = lengthStr;
            }
            // Saved as "raw_auth_string" and mirrored into MainActivity.rawAuthString.
            if (jconf.has("RawConfigurationServiceAuth")) {
                String lengthStr = String.valueOf(jconf.get("RawConfigurationServiceAuth"));
                ed.putString("raw_auth_string", lengthStr);
                MainActivity.rawAuthString = lengthStr;
            }
            // Saved as "git_commits_url"; the next block stores the store URL the same way under
            // "git_store_url".
            if (jconf.has("GitCommitsURL")) {
                String lengthStr = String.valueOf(jconf.get("GitCommitsURL"));
                ed.putString("git_commits_url", lengthStr);
                MainActivity.git_commits_url = lengthStr;
            }
            if (jconf.has("GitStoreURL")) {
                String lengthStr = String.valueOf(jconf.get("GitStoreURL"));
                ed.putString("git_store_url", lengthStr);
                MainActivity.git_store_url = lengthStr;
            }
            // The conf_id fetch further down reads split_mode, URL, UserUrl and PassUrl back from
            // the static fields, so values sent in the same object already apply to that request.
            // The order of keys inside the JSON does not matter, because these branches always run
            // in code order.
            if (jconf.has("OnlineSplitMode")) {
                Boolean split_mode;
                if (jconf.get("OnlineSplitMode") instanceof String) {
                    split_mode = Boolean.parseBoolean(String.valueOf(jconf.get("OnlineSplitMode")));
                } else {
                    split_mode = (Boolean) jconf.get("OnlineSplitMode");
                }
                ed.putBoolean("split_mode", split_mode);
                MainActivity.split_mode = split_mode;

            }
            // The listener variants of URL, user and password are kept apart from the main ones,
            // under preference keys and fields ending in "_L".
            if (jconf.has("onlineURLListener")) {
                String lengthStr = String.valueOf(jconf.get("onlineURLListener"));
                ed.putString("URL_L",lengthStr);
                MainActivity.URL_L = lengthStr;
            }
            // Saved as "URL". In split mode this is the base of the get_configuration request
            // below.
            if (jconf.has("onlineURL")) {
                String lengthStr = String.valueOf(jconf.get("onlineURL"));
                ed.putString("URL", lengthStr);
                MainActivity.URL = lengthStr;

            }
            // Saved as "User" and mirrored into MainActivity.UserUrl, which supplies the user name
            // in the split-mode Basic header below.
            if (jconf.has("onlineUser")) {
                String lengthStr = String.valueOf(jconf.get("onlineUser"));
                ed.putString("User", lengthStr);
                MainActivity.UserUrl = lengthStr;

            }
            if (jconf.has("onlineUserListener")) {
                String lengthStr = String.valueOf(jconf.get("onlineUserListener"));
                ed.putString("User_L", lengthStr);
                MainActivity.UserUrl_L = lengthStr;

            }
            if (jconf.has("onlineCode")) {
                String lengthStr = String.valueOf(jconf.get("onlineCode"));
                ed.putString("Code", lengthStr);
                MainActivity.Code = lengthStr;
            }
            // Saved as "Pass" and mirrored into MainActivity.PassUrl, which supplies the password
            // in the same header.
            if (jconf.has("onlinePass")) {
                String lengthStr = String.valueOf(jconf.get("onlinePass"));
                ed.putString("Pass", lengthStr);
                MainActivity.PassUrl = lengthStr;

            }
            if (jconf.has("onlinePassListener")) {
                String lengthStr = String.valueOf(jconf.get("onlinePassListener"));
                ed.putString("Pass_L", lengthStr);
                MainActivity.PassUrl_L = lengthStr;

            }
            // Saved as "PostgrestURL" and mirrored into MainActivity.postgreURL, the base of the
            // non-split conf_id request below.
            if (jconf.has("backendURL")) {
                String lengthStr = String.valueOf(jconf.get("backendURL"));
                ed.putString("PostgrestURL", lengthStr);
                MainActivity.postgreURL = lengthStr;
            }
            // Saved as "PostgrestOwner" and mirrored into MainActivity.CloudOwner.
            if (jconf.has("backendUser")) {
                String lengthStr = String.valueOf(jconf.get("backendUser"));
                ed.putString("PostgrestOwner", lengthStr);
                MainActivity.CloudOwner = lengthStr;
            }
            if (jconf.has("oDataURL")) {
                String lengthStr = String.valueOf(jconf.get("oDataURL"));
                ed.putString("odataURL", lengthStr);
                MainActivity.odataURL = lengthStr;
            }
            // Unlike the other settings, the bus settings are mirrored into static fields of
            // Global rather than MainActivity.
            if (jconf.has("BusURL")) {
                String lengthStr = String.valueOf(jconf.get("BusURL"));
                ed.putString("bus_url", lengthStr);
                Global.busURL = lengthStr;
            }
            if (jconf.has("BusURLHttp")) {
                String lengthStr = String.valueOf(jconf.get("BusURLHttp"));
                ed.putString("bus_url_http", lengthStr);
                Global.busURLHttp = lengthStr;
            }
            if (jconf.has("BusPassword")) {
                String lengthStr = String.valueOf(jconf.get("BusPassword"));
                ed.putString("bus_password", lengthStr);
                Global.busPassword = lengthStr;
            }
            if (jconf.has("BusID")) {
                String lengthStr = String.valueOf(jconf.get("BusID"));
                ed.putString("bus_id", lengthStr);
                Global.busID = lengthStr;
            }
            // Saved as "bus_enabled" and mirrored into Global.busEnabled, with the same boolean
            // handling as above.
            if (jconf.has("BusEnabled")) {
                Boolean bus_enabled;
                if (jconf.get("BusEnabled") instanceof String) {
                    bus_enabled = Boolean.parseBoolean(String.valueOf(jconf.get("BusEnabled")));
                } else {
                    bus_enabled = (Boolean) jconf.get("BusEnabled");
                }
                ed.putBoolean("bus_enabled", bus_enabled);
                Global.busEnabled = bus_enabled;
            }
            if (jconf.has("Screenshot_URL")) {
                String lengthStr = String.valueOf(jconf.get("Screenshot_URL"));
                ed.putString("ScreenshotURL", lengthStr);
                MainActivity.ScreenshotURL = lengthStr;

            }
            // The log URL keeps the key "Log_URL" in preferences but is mirrored into
            // MainActivity.MessageURL.
            if (jconf.has("Log_URL")) {
                String lengthStr = String.valueOf(jconf.get("Log_URL"));
                ed.putString("Log_URL", lengthStr);
                MainActivity.MessageURL = lengthStr;

            }
            // Saved as "ServiceURL" and mirrored into MainActivity.ServiceURL.
            if (jconf.has("Service_URL")) {
                String lengthStr = String.valueOf(jconf.get("Service_URL"));
                ed.putString("ServiceURL", lengthStr);
                MainActivity.ServiceURL = lengthStr;

            }
            // Saved under the same name. The next two flags are saved in lower case, as "offchat"
            // and "offtodo".
            if (jconf.has("offSettings")) {
                Boolean off_settings;
                if (jconf.get("offSettings") instanceof String) {
                    off_settings = Boolean.parseBoolean(String.valueOf(jconf.get("offSettings")));
                } else {
                    off_settings = (Boolean) jconf.get("offSettings");
                }
                ed.putBoolean("offSettings", off_settings);
                MainActivity.offSettings = off_settings;
            }
            if (jconf.has("offChat")) {
                Boolean off_chat;
                if (jconf.get("offChat") instanceof String) {
                    off_chat = Boolean.parseBoolean(String.valueOf(jconf.get("offChat")));
                } else {
                    off_chat = (Boolean) jconf.get("offChat");
                }
                ed.putBoolean("offchat", off_chat);
                MainActivity.offChat = off_chat;
            }
            if (jconf.has("offToDo")) {
                Boolean off_todo;
                if (jconf.get("offToDo") instanceof String) {
                    off_todo = Boolean.parseBoolean(String.valueOf(jconf.get("offToDo")));
                } else {
                    off_todo = (Boolean) jconf.get("offToDo");
                }
                ed.putBoolean("offtodo", off_todo);
                MainActivity.offTodo = off_todo;
            }
            // Saved as "offline" and mirrored into MainActivity.offline.
            if (jconf.has("offlineMode")) {
                Boolean offline_mode;
                if (jconf.get("offlineMode") instanceof String) {
                    offline_mode = Boolean.parseBoolean(String.valueOf(jconf.get("offlineMode")));
                } else {
                    offline_mode = (Boolean) jconf.get("offlineMode");
                }
                ed.putBoolean("offline", offline_mode);
                MainActivity.offline = offline_mode;
            }
            // The beep flag is saved as "beep" but mirrored into MainActivity.progress.
            if (jconf.has("beep")) {
                Boolean beep;
                if (jconf.get("beep") instanceof String) {
                    beep = Boolean.parseBoolean(String.valueOf(jconf.get("beep")));
                } else {
                    beep = (Boolean) jconf.get("beep");
                }
                ed.putBoolean("beep", beep);
                MainActivity.progress = beep;
            }
            // Saved as "torch". dialogOnBackPressed and gps below follow the same boolean handling
            // and keep their names.
            if (jconf.has("torch")) {
                Boolean torch;
                if (jconf.get("torch") instanceof String) {
                    torch = Boolean.parseBoolean(String.valueOf(jconf.get("torch")));
                } else {
                    torch = (Boolean) jconf.get("torch");
                }
                ed.putBoolean("torch", torch);
                MainActivity.torch = torch;
            }
            if (jconf.has("dialogOnBackPressed")) {
                Boolean dialogtoexit;
                if (jconf.get("dialogOnBackPressed") instanceof String) {
                    dialogtoexit = Boolean.parseBoolean(String.valueOf(jconf.get("dialogOnBackPressed")));
                } else {
                    dialogtoexit = (Boolean) jconf.get("dialogOnBackPressed");
                }
                ed.putBoolean("dialogOnBackPressed", dialogtoexit);
                MainActivity.dialogOnBackPressed = dialogtoexit;
            }
            if (jconf.has("gps")) {
                Boolean gps;
                if (jconf.get("gps") instanceof String) {
                    gps = Boolean.parseBoolean(String.valueOf(jconf.get("gps")));
                } else {
                    gps = (Boolean) jconf.get("gps");
                }
                ed.putBoolean("gps", gps);
                MainActivity.gps = gps;
            }
            // The value passes through text, so both 30 and "30" become 30. Text such as "30.5" or
            // "abc" makes Integer.valueOf throw NumberFormatException, which the outer catch for
            // JSONException does not handle. The initial 0 is always overwritten.
            if (jconf.has("timer")) {
                int length = 0;
                length = Integer.valueOf(String.valueOf(jconf.get("timer")));
                ed.putInt("timer", length);
                MainActivity.timer = length;
            }
            // Seconds for the conf_id request below. For example, 15 sets both the connect and
            // read timeouts to 15000 ms, while 0 or a negative value leaves the connection's
            // default timeouts.
            if (jconf.has("connection_limit")) {
                int length = 0;
                length = Integer.valueOf(String.valueOf(jconf.get("connection_limit")));
                ed.putInt("connection_limit", length);
                MainActivity.connection_limit = length;
            }
            // Saved as "hardware_scanner" and mirrored into MainActivity.hardware_scanner.
            if (jconf.has("hardwarescan")) {
                Boolean hardwarescan;
                if (jconf.get("hardwarescan") instanceof String) {
                    hardwarescan = Boolean.parseBoolean(String.valueOf(jconf.get("hardwarescan")));
                } else {
                    hardwarescan = (Boolean) jconf.get("hardwarescan");
                }
                ed.putBoolean("hardware_scanner", hardwarescan);
                MainActivity.hardware_scanner = hardwarescan;
            }
           // Fetches a stored configuration by its id and applies it at once. The request runs
           // synchronously on the calling thread, and each step runs only if the previous one
           // succeeded. Any failure is printed and skips the remaining steps without changing the
           // return value.
           if (jconf.has("conf_id")) {
                String conf_id = null;
                try {
                    conf_id = String.valueOf(jconf.get("conf_id"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
               // A request is made only when a backend URL is set, or in split mode when an online
               // URL is set. For example, split_mode false with an empty postgreURL skips the
               // fetch entirely.
               if (MainActivity.postgreURL.length() > 0 || (MainActivity.split_mode && MainActivity.URL.length() > 0)){
                   String httpurl = "";
                   if (MainActivity.split_mode) {
                       httpurl = MainActivity.URL + "/get_configuration?confid=" + conf_id;
                   }else {
                       if (MainActivity.postgreURL.length() == 0) {
                           return false;
                       }
                       // The non-split request goes through the backend's /rpc/ path instead.
                       httpurl = MainActivity.postgreURL + "/rpc/get_configuration?confid=" + conf_id;
                   }
                   // By default Android rejects network calls on the main thread. Permitting
                   // everything in the current thread's policy lets the blocking request below run
                   // on whatever thread called load, and the policy stays in force for that thread
                   // afterwards.
                   StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                   StrictMode.setThreadPolicy(policy);
                   URL url = null;
                   try {
                       url = new URL(httpurl);
                   } catch (MalformedURLException e) {
                       e.printStackTrace();
                   }
                   // Shared failure flag. It turns true at the first failing step, and no later
                   // step runs after that.
                   Boolean error = false;
                   HttpURLConnection urlConnection = null;
                   try {
                       // MalformedURLException is an IOException, so a URL that could not be built
                       // ends in the catch below and sets the flag.
                       if (url == null) {
                           throw new MalformedURLException(httpurl);
                       }
                       urlConnection = (HttpURLConnection) url.openConnection();
                       urlConnection.setRequestProperty("Accept", "application/json");
                       // connection_limit is in seconds and the setters take milliseconds, hence
                       // the factor of 1000.
                       if (MainActivity.connection_limit > 0) {
                           urlConnection.setConnectTimeout(MainActivity.connection_limit * 1000);
                           urlConnection.setReadTimeout(MainActivity.connection_limit * 1000);
                       }
                       // In split mode the Accept header is replaced by "json" and HTTP Basic
                       // credentials are added.
                       if (MainActivity.split_mode){
                           urlConnection.setRequestProperty("Accept", "json");
                           // The credentials are "user:password" encoded in Base64 on a single
                           // line; for user "a" and password "b" the header is "Basic YTpi".
                           String base64EncodedCredentials = "Basic " + new String(Base64.encode((MainActivity.UserUrl + ":" + MainActivity.PassUrl).getBytes(), Base64.NO_WRAP));
                           urlConnection.setRequestProperty("Authorization", base64EncodedCredentials);
                       }
                   } catch (IOException e) {
                       error = true;
                       e.printStackTrace();
                   }
                   if (!error) {
                       try {
                           urlConnection.setRequestMethod("GET");
                       } catch (ProtocolException e) {
                           error = true;
                           e.printStackTrace();
                       }
                   }
                   String jsonString = null;
                   if (!error) {
                       try {
                           // The response body is read here. For an HTTP error status,
                           // getInputStream throws, which counts as a failure.
                           jsonString = MainActivity.getStringFromInputStream(urlConnection.getInputStream());
                       } catch (IOException e) {
                           error = true;
                           e.printStackTrace();
                       }
                   }
                   if (!error){
                       JSONArray jsonArray = null;
                       if (jsonString != null) {
                           try {
                               // The response must be a JSON array of objects, and every element
                               // with a "conf" field is applied. With several such elements, each
                               // is applied in turn and the last one remains stored.
                               jsonArray = new JSONArray(jsonString);
                               if (jsonArray.length() > 0) {
                                   for (int i = 0; i < jsonArray.length(); i++) {
                                       JSONObject jsonObj = (JSONObject) jsonArray.get(i);
                                       if (jsonObj.has("conf")) {
                                           String doc = String.valueOf(jsonObj.get("conf"));
                                           // The document and time stamp are committed before
                                           // parsing, so the fetched text stays stored even if
                                           // getConfiguration fails on it.
                                           ed.putString("doc", doc);
                                           DateFormat df = DateFormat.getDateTimeInstance();
                                           String date = df.format(new Date());
                                           ed.putString("lastupdate", date);
                                           ed.commit();
                                           // Emptied first because getConfiguration appends to
                                           // these lists; without this, the menu would keep the
                                           // entries of the previous configuration.
                                           MainActivity.processNames.clear();
                                           MainActivity.documentNames.clear();
                                           try {
                                               // getConfiguration handles most errors itself; only
                                               // a ParserConfigurationException skips the flag and
                                               // broadcast below.
                                               getConfiguration(doc, context);
                                               MainActivity.settings_loader = true;
                                               // The local broadcast with action LoadFragment
                                               // reaches any receiver registered for that action
                                               // through LocalBroadcastManager.
                                               Intent intent = new Intent("LoadFragment");
                                               LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                           } catch (ParserConfigurationException e) {
                                               e.printStackTrace();
                                           }
                                           // Optional process to open after the configuration is
                                           // applied, with its data taken from "jdata". The inline
                                           // branch below reads "startProcess" and "data" instead.
                                           if (jsonObj.has("startprocess")) {
                                               String startprocess = String.valueOf(jsonObj.get("startprocess"));

                                               try {

                                                   // Starting an activity from a context that is not an
                                                   // Activity needs FLAG_ACTIVITY_NEW_TASK, which is
                                                   // not set here. Such a failure, like any other,
                                                   // lands in the catch and is only printed.
                                                   Intent intent = new Intent(context, ProcessActivity.class);
                                                   Bundle b = new Bundle();
                                                   b.putString("ProcessName", startprocess);
                                                   if (jsonObj.has("jdata")) {
                                                       b.putString("jhashmap", String.valueOf(jsonObj.get("jdata")));
                                                   }
                                                   intent.putExtras(b);
                                                   // Emptied before the start so the new process does
                                                   // not see values left by an earlier one.
                                                   ProcessActivity.hashMap.clear();
                                                   context.startActivity(intent);
                                               } catch (Exception e) {
                                                   e.printStackTrace();
                                               }
                                           }
                                       }
                                   }
                               }
                           } catch (JSONException e) {
                               e.printStackTrace();
                           }
                       }
                   }
               }
           }
            // Applies a configuration sent inline. Unlike the fetched one, the text passes through
            // Global.replacer before it is stored, and doc and lastupdate are written only by the
            // final commit below.
            if (jconf.has("configuration")) {
                String doc = String.valueOf(jconf.get("configuration"));
                doc = Global.replacer(doc);
                ed.putString("doc", doc);
                DateFormat df = DateFormat.getDateTimeInstance();
                String date = df.format(new Date());
                ed.putString("lastupdate", date);
                // Cleared for the same reason as in the conf_id branch: getConfiguration appends
                // to these lists.
                MainActivity.processNames.clear();
                MainActivity.documentNames.clear();
                try {
                    getConfiguration(doc, context);
                    // Set only when getConfiguration did not throw ParserConfigurationException.
                    MainActivity.no_update_conf = true;
                    // This launch uses the keys "startProcess" and "data"; the ProcessActivity
                    // intent is otherwise built the same way as in the conf_id branch.
                    if (jconf.has("startProcess")){
                        Intent intent = new Intent(context, ProcessActivity.class);
                        Bundle b = new Bundle();
                        b.putString("ProcessName", String.valueOf(jconf.get("startProcess")));
                        if (jconf.has("data")){
                            b.putString("jhashmap", String.valueOf(jconf.get("data")));
                        }
                        intent.putExtras(b);
                        ProcessActivity.hashMap.clear();
                        context.startActivity(intent);
                    }
                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                }
            }
            // Writes all remaining edits. If a JSONException occurs earlier, this commit is
            // skipped.
            ed.commit();

        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }



    /**
     * XML-only way to rebuild the menu lists and run the startup SQL. A non-empty doc is parsed
     * into MainActivity.doc, while an empty one reuses the document already held there. A parse
     * error is only printed and leaves the previous document in place. Unlike getConfiguration, it
     * has no JSON path, reads no root attributes, has no once-per-run guard, and catches SQL
     * errors without logging them.
     */
    public void getConfiguration_(String doc, Context ctx) throws ParserConfigurationException {
        if (doc.length() > 0) {
            DocumentBuilderFactory domFactory_loc = DocumentBuilderFactory.newInstance();
            // getLocalName, used below to match child elements, returns a name only for nodes
            // built by a namespace-aware parser. Otherwise it returns null, and the equals calls
            // would throw.
            domFactory_loc.setNamespaceAware(true);
            DocumentBuilder builder_loc = domFactory_loc.newDocumentBuilder();
            InputSource isI_loc = new InputSource();
            isI_loc.setCharacterStream(new StringReader(doc));
            try {
                MainActivity.doc = builder_loc.parse(isI_loc);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            }
        }
        DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
        domFactory.setNamespaceAware(true);
        DocumentBuilder builder = domFactory.newDocumentBuilder();
        // normalize merges adjacent text nodes, leaving one text node for each run of text.
        MainActivity.doc.getDocumentElement().normalize();
        System.out.println("Root element :" + MainActivity.doc.getDocumentElement().getNodeName());
        NodeList nList = MainActivity.doc.getElementsByTagName("Process");
        System.out.println("----------------------------");
        for (int temp = 0; temp < nList.getLength(); temp++) {
            Node nNode = nList.item(temp);
            System.out.println("\nCurrent Element :" + nNode.getNodeName());
            if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                Element eElement = (Element) nNode;
                // getAttribute returns an empty string for an absent attribute, so a process
                // without hidden counts as visible. Hidden processes can still become the login
                // process below.
                if (!eElement.getAttribute("hidden").equals("true")) {
                    MainActivity.processNames.add(eElement.getAttribute("ProcessName"));
                }
                if (eElement.getAttribute("login_screen").equals("true")) {
                    loginProcess = eElement.getAttribute("ProcessName");
                }
            }
        }
        // Menu documents go into both lists, so processNames also holds every document name.
        nList = MainActivity.doc.getElementsByTagName("MenuDocument");
        for (int temp = 0; temp < nList.getLength(); temp++) {
            Node nNode = nList.item(temp);
            if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                Element eElement = (Element) nNode;
                MainActivity.processNames.add(eElement.getAttribute("DocumentName"));
                MainActivity.documentNames.add(eElement.getAttribute("DocumentName"));
            }
        }
        // Only the first onCreatePostgREST element is read. Each of its child elements named
        // onCreateLinePostgREST becomes one Command, whose own children add headers (var/val),
        // parameters (parameter/val) and outputs (var/val) in document order. Other child elements
        // are passed over.
        NodeList nList_PostgREST_List = MainActivity.doc.getElementsByTagName("onCreatePostgREST");
        if (nList_PostgREST_List.getLength() > 0) {
            nList = nList_PostgREST_List.item(0).getChildNodes();
            ArrayList<Command> postgRESTCommands = new ArrayList<>();
            for (int temp = 0; temp < nList.getLength(); temp++) {
                Node nNode = nList.item(temp);
                if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                    Element eElement = (Element) nNode;
                    if (eElement.getLocalName().equals("onCreateLinePostgREST")) {
                        Command command = new Command();
                        command.command = eElement.getAttribute("Command");
                        command.Listener = eElement.getAttribute("Listener");
                        command.Query = eElement.getAttribute("Query");
                        command.SQLQuery = eElement.getAttribute("SQLQuery");
                        command.isOnline = true;
                        command.ErrorText = eElement.getAttribute("ErrorText");
                        ArrayList<Var> parameters = new ArrayList<>();
                        ArrayList<Var> output = new ArrayList<>();
                        ArrayList<Var> headers = new ArrayList<>();
                        NodeList nList_Parameters = eElement.getChildNodes();
                        for (int temp_p = 0; temp_p < nList_Parameters.getLength(); temp_p++) {
                            Node nNode_p = nList_Parameters.item(temp_p);
                            if (nNode_p.getNodeType() == Node.ELEMENT_NODE) {
                                if (nNode_p.getLocalName().equals("headersPostgREST")) {
                                    Element eElement_p = (Element) nNode_p;
                                    String key = eElement_p.getAttribute("var");
                                    String value = eElement_p.getAttribute("val");
                                    Var var = new Var();
                                    var.key = key;
                                    var.val = value;
                                    headers.add(var);
                                }
                                if (nNode_p.getLocalName().equals("paramsPostgREST")) {
                                    Element eElement_p = (Element) nNode_p;
                                    String key = eElement_p.getAttribute("parameter");
                                    String value = eElement_p.getAttribute("val");
                                    Var var = new Var();
                                    var.key = key;
                                    var.val = value;
                                    parameters.add(var);
                                }
                                if (nNode_p.getLocalName().equals("outputPostgREST")) {
                                    Element eElement_p = (Element) nNode_p;
                                    String key = eElement_p.getAttribute("var");
                                    String value = eElement_p.getAttribute("val");
                                    Var var = new Var();
                                    var.key = key;
                                    var.val = value;
                                    output.add(var);
                                }
                            }
                        }
                        command.postgrest_parameters = parameters;
                        command.var = output;
                        command.postgrest_headers = headers;
                        postgRESTCommands.add(command);
                    }
                }
            }
        }
        // Each OnCreateQuery element with a non-empty Query attribute is executed in document
        // order. A statement that fails is caught, and the following ones still run.
        nList = MainActivity.doc.getElementsByTagName("OnCreateQuery");
        // getWritableDatabase opens the database through the helper, creating or upgrading it
        // first if needed.
        SQLiteDatabase database = MainActivity.dbHelper.getWritableDatabase();
        for (int temp = 0; temp < nList.getLength(); temp++) {
            Node nNode = nList.item(temp);
            if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                Element eElement = (Element) nNode;
                String query = eElement.getAttribute("Query");
                if (query.length() > 0) {
                    try {
                        database.execSQL(query);
                    } catch (SQLException e) {
                        String err = e.toString();
                    }

                }
            }
        }
    }

    /**
     * Returns true only when WRITE_EXTERNAL_STORAGE is granted, checked against
     * MainActivity.main_activity_context; the read permission is not consulted.
     */
    private boolean isReadStorageAllowed() {
        int result = ContextCompat.checkSelfPermission(MainActivity.main_activity_context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED)
            return true;
        return false;
    }

    /**
     * Asks for WRITE_EXTERNAL_STORAGE with code 71. The dialog is asynchronous, so the permission
     * is not yet granted when this returns, which is why load drops the folder setting instead of
     * retrying.
     */
    private void requestStoragePermission() {
        ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.main_activity_context,Manifest.permission.WRITE_EXTERNAL_STORAGE);

        ActivityCompat.requestPermissions(MainActivity.main_activity_context,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
    }

    /**
     * On Android 11 (API 30) and later, this reports all-files access from
     * Environment.isExternalStorageManager. On older versions, both the read and the write storage
     * permissions must be granted.
     */
    private static boolean checkPermissionManage(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        } else {
            int result = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
            int result1 = ContextCompat.checkSelfPermission(context,Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return result == PackageManager.PERMISSION_GRANTED &&
                    result1 == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Applies a configuration document. The text is tried as JSON first, and if that fails it is
     * parsed as XML into MainActivity.doc. A JSON configuration is handed to
     * load_configuration_json, while an XML one is read here from root attributes and child
     * elements. The offline flag means "parsed as JSON" in the first half and "JSON branch done"
     * in the second. An empty doc skips parsing and reapplies whatever MainActivity.jconf or
     * MainActivity.doc already hold. Errors other than ParserConfigurationException are caught,
     * shown as a toast and logged, and MainFragment.LoadDocTemplates runs last whenever the error
     * flag is clear.
     */
    void getConfiguration(String doc, Context ctx) throws ParserConfigurationException {
        Boolean error = false;
        Boolean offline = true;

        if (doc.length() > 0) {
            try {
                // The text passes through Global.replacer before either parser sees it.
                doc = Global.replacer(doc);

                // jconf is reset before parsing so that a failed JSON parse leaves it null. That
                // null later selects the XML branch instead of reapplying an older JSON
                // configuration.
                MainActivity.jconf = null;
                MainActivity.jdoc = null;
                MainActivity.jconf = new JSONObject(doc);
                MainActivity.jdoc = null;
                if (MainActivity.jconf.has("ClientConfiguration")) {
                    try {
                        MainActivity.jdoc = (JSONObject) MainActivity.jconf.get("ClientConfiguration");
                        String tags_ = "";
                        // mildoffline is true when ConfigurationTags contains "off-line":
                        // "shop,off-line" gives true and "online" gives false. It is decided here,
                        // before the rest of the configuration is read.
                        if (MainActivity.jdoc.has("ConfigurationTags")) {
                            tags_ = MainActivity.jdoc.getString("ConfigurationTags");
                        }
                        if (tags_ != null){
                            if (tags_.contains("off-line")){
                                MainActivity.mildoffline = true;
                            }else {
                                MainActivity.mildoffline = false;
                            }
                        }else {
                            MainActivity.mildoffline = false;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }catch (JSONException e) {
                // Only a document that is not a JSON object reaches this catch, since errors
                // inside ClientConfiguration are caught by the inner handler. Clearing offline
                // sends the text to the XML parser below.
                e.printStackTrace();
                offline = false;
            }

            // Not a JSON configuration: parse it as XML
            if (!offline) {
                // Parsing is namespace aware because the XML steps below match elements with
                // getLocalName.
                DocumentBuilderFactory domFactory_loc = DocumentBuilderFactory.newInstance();
                domFactory_loc.setNamespaceAware(true);
                DocumentBuilder builder_loc = domFactory_loc.newDocumentBuilder();
                InputSource isI_loc = new InputSource();
                isI_loc.setCharacterStream(new StringReader(doc));
                try {
                    // If parse throws, the assignment never happens and MainActivity.doc keeps its
                    // previous document.
                    MainActivity.doc = builder_loc.parse(isI_loc);
                    // The root element's ConfigurationTags attribute decides mildoffline, as in
                    // the JSON branch; a root without the attribute gives false.
                    Node attr = MainActivity.doc.getDocumentElement().getAttributes().getNamedItem("ConfigurationTags");
                    String tags = "";
                    if (attr != null) {
                        tags = ((Attr) attr).getValue();
                    }
                    if (tags != null){
                        if (tags.contains("off-line")){
                            MainActivity.mildoffline = true;
                        }else {
                            MainActivity.mildoffline = false;
                        }
                    }else {
                        MainActivity.mildoffline = false;
                    }
                } catch (IOException e) {
                    // Only read failures are logged. A malformed document (SAXException) is
                    // printed and sets error without a log entry.
                    Global.logger.logMessage("UI configuration loading: XML parsing", "Main frame", "", e.getMessage());
                    e.printStackTrace();
                    error = true;
                } catch (SAXException e) {
                    e.printStackTrace();
                    error = true;
                }
            }
        }
        // From here on, offline means "handled by the JSON branch".
        offline = false;

        // mildoffline is assigned only after a successful parse, so after a failed XML parse it
        // still holds the value from an earlier load. If that value was true, processing continues
        // with the document MainActivity.doc held before.
        if (MainActivity.mildoffline){
            error = false;
        }

        if (!error){
            DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
            domFactory.setNamespaceAware(true);
            DocumentBuilder builder_3 = domFactory.newDocumentBuilder();
            try {
                // A JSON configuration is applied entirely by load_configuration_json, and the XML
                // steps below are skipped. jconf is null after a failed JSON parse; with an empty
                // doc, it still holds the last JSON configuration.
                if (MainActivity.jconf != null){
                    load_configuration_json(MainActivity.jconf);
                    offline = true;
                }
                if (!offline) {
                    MainActivity.doc.getDocumentElement().normalize();
                    // These two flags are only ever switched on here, so a later configuration
                    // without the attributes leaves them true.
                    Node attr_ = MainActivity.doc.getDocumentElement().getAttributes().getNamedItem("ForegroundService");
                    if (attr_ != null){
                        if (((Attr) attr_).getValue().equals("true")){
                            MainActivity.back_service = true;
                        }
                    }
                    attr_ = MainActivity.doc.getDocumentElement().getAttributes().getNamedItem("StopForegroundServiceOnExit");
                    if (attr_ != null){
                        if (((Attr) attr_).getValue().equals("true")){
                            MainActivity.exit_back_service = true;
                        }

                    }
                    // Root attributes are copied as text; when one is absent, its field keeps its
                    // previous value.
                    attr_ = MainActivity.doc.getDocumentElement().getAttributes().getNamedItem("NoSQLDBName");
                    if (attr_ != null){
                        MainActivity.current_db = ((Attr) attr_).getValue();
                    }
                    attr_ = MainActivity.doc.getDocumentElement().getAttributes().getNamedItem("FaceRecognitionURL");
                    if (attr_ != null){
                        MainActivity.URL_face_recognition = ((Attr) attr_).getValue();
                    }
                    attr_ = MainActivity.doc.getDocumentElement().getAttributes().getNamedItem("BroadcastIntent");
                    if (attr_ != null){
                        MainActivity.back_serviceIntent = ((Attr) attr_).getValue();
                    }
                    attr_ = MainActivity.doc.getDocumentElement().getAttributes().getNamedItem("BroadcastVariable");
                    if (attr_ != null){
                        MainActivity.back_serviceVar = ((Attr) attr_).getValue();
                    }
                    // BackService is wanted either for the foreground-service option or for the
                    // intent scanner; the microphone is requested only for the former.
                    if (MainActivity.back_service || MainActivity.IntentScanner) {
                        if (MainActivity.back_service) {
                            requestAudioPermissions();
                        }
                        // back_service_started is set before the service starts, so a later reload
                        // does not start it a second time. From Android 8 (API 26) a service
                        // started this way needs startForegroundService, and the service must then
                        // call startForeground promptly.
                        if (MainActivity.checkAndRequestPermissions(ctx)
                                && !MainActivity.back_service_started) {
                            Intent intent = new Intent(ctx, BackService.class);
                            intent.setAction("ACTION_START_FOREGROUND_SERVICE");
                            MainActivity.back_service_started = true;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                ctx.startForegroundService(intent);
                            } else {
                                ctx.startService(intent);
                            }
                        }
                    }
                    // The isStarted check keeps the Python runtime from being started twice when
                    // configurations are reloaded.
                    attr_ = MainActivity.doc.getDocumentElement().getAttributes().getNamedItem("RunPython");
                    if (attr_ != null){
                        if (((Attr) attr_).getValue().equals("true")) {
                            if (!Python.isStarted()) {
                                Python.start(new AndroidPlatform(ctx));
                            }
                        }
                    }
                    // The following fields are reset before reading, so an attribute missing from
                    // the new configuration clears the old value instead of keeping it.
                    MainActivity.ConfigurationName = "";
                    attr_ = MainActivity.doc.getDocumentElement().getAttributes().getNamedItem("ConfigurationName");
                    if (attr_ != null){
                        MainActivity.ConfigurationName = ((Attr) attr_).getValue();
                    }
                    // Launch="Tiles" selects menu type 2; any other value, or no attribute at all,
                    // gives 1.
                    MainActivity.menu_type = 1;
                    attr_ = MainActivity.doc.getDocumentElement().getAttributes().getNamedItem("Launch");
                    if (attr_ != null){
                        if (((Attr) attr_).getValue().equals("Tiles")) {
                            MainActivity.menu_type = 2;
                        }else {
                            MainActivity.menu_type = 1;
                        }
                    }
                    MainActivity.launch_process = "";
                    attr_ = MainActivity.doc.getDocumentElement().getAttributes().getNamedItem("LaunchProcess");
                    if (attr_ != null){
                        MainActivity.launch_process = ((Attr) attr_).getValue();
                    }
                    MainActivity.launch_var = "";
                    attr_ = MainActivity.doc.getDocumentElement().getAttributes().getNamedItem("LaunchVar");
                    if (attr_ != null){
                        MainActivity.launch_var = ((Attr) attr_).getValue();
                    }
                    MainActivity.ConfigurationDescription = "";
                    attr_ = MainActivity.doc.getDocumentElement().getAttributes().getNamedItem("ConfigurationDescription");
                    if (attr_ != null){
                        MainActivity.ConfigurationDescription = ((Attr) attr_).getValue();
                    }
                    MainActivity.ConfigurationTags = "";
                    attr_ = MainActivity.doc.getDocumentElement().getAttributes().getNamedItem("ConfigurationTags");
                    if (attr_ != null){
                        MainActivity.ConfigurationTags = ((Attr) attr_).getValue();
                    }
                    MainActivity.ConfigurationVersion = "";
                    attr_ = MainActivity.doc.getDocumentElement().getAttributes().getNamedItem("ConfigurationVersion");
                    if (attr_ != null){
                        MainActivity.ConfigurationVersion = ((Attr) attr_).getValue();
                    }
                    System.out.println("Root element :" + MainActivity.doc.getDocumentElement().getNodeName());
                    // Processes not marked hidden="true" join the menu; absent attributes read as
                    // empty strings, so an unmarked process is visible.
                    NodeList nList = MainActivity.doc.getElementsByTagName("Process");
                    System.out.println("----------------------------");
                    for (int temp = 0; temp < nList.getLength(); temp++) {
                        Node nNode = nList.item(temp);
                        System.out.println("\nCurrent Element :" + nNode.getNodeName());
                        if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                            Element eElement = (Element) nNode;
                            if (!eElement.getAttribute("hidden").equals("true")) {
                                MainActivity.processNames.add(eElement.getAttribute("ProcessName"));
                            }
                            if (eElement.getAttribute("login_screen").equals("true")) {
                                loginProcess = eElement.getAttribute("ProcessName");
                            }
                        }
                    }
                    // Hidden CV operations stay out of the menu but are always recorded in
                    // cvNames.
                    nList = MainActivity.doc.getElementsByTagName("CVOperation");
                    System.out.println("----------------------------");
                    for (int temp = 0; temp < nList.getLength(); temp++) {
                        Node nNode = nList.item(temp);
                        System.out.println("\nCurrent Element :" + nNode.getNodeName());
                        if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                            Element eElement = (Element) nNode;
                            if (!eElement.getAttribute("hidden").equals("true")) {
                                MainActivity.processNames.add(eElement.getAttribute("CVOperationName"));
                            }
                            MainActivity.cvNames.add(eElement.getAttribute("CVOperationName"));
                        }
                    }
                    nList = MainActivity.doc.getElementsByTagName("MenuDocument");
                    for (int temp = 0; temp < nList.getLength(); temp++) {
                        Node nNode = nList.item(temp);
                        if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                            Element eElement = (Element) nNode;
                            MainActivity.processNames.add(eElement.getAttribute("DocumentName"));
                            MainActivity.documentNames.add(eElement.getAttribute("DocumentName"));
                        }
                    }
                    // The on-start script runs on a new thread so the caller is not blocked. When
                    // TimeService.RunPyScript returns, keys starting with "_" are copied from
                    // ProcessActivity.hashMap into MainActivity.GlobalhashMap and
                    // perform_after_common_no_ui runs. The menu is then rebuilt on the UI thread,
                    // since views may only be changed there.
                    String pyOnStartScript = "";
                    attr_ = MainActivity.doc.getDocumentElement().getAttributes().getNamedItem("PyOnStartConfiguration");
                    if (attr_ != null){
                        pyOnStartScript = ((Attr) attr_).getValue();
                    }
                    if (pyOnStartScript.length() > 0){
                        String finalPyOnStart = pyOnStartScript;
                        new Thread(){
                            public void run() {
                                TimeService.RunPyScript(finalPyOnStart);
                                try {
                                    for (String key : ProcessActivity.hashMap.keySet()) {
                                        // An empty key makes substring(0, 1) throw, which ends the
                                        // copy and lands in the catch, so the menu is not rebuilt
                                        // for that run.
                                        if (key.substring(0, 1).equals("_")) {
                                            MainActivity.GlobalhashMap.put(key, ProcessActivity.hashMap.get(key));
                                        }
                                    }
                                    CommonFunctions commonFunctions = new CommonFunctions();
                                    commonFunctions.perform_after_common_no_ui(MainActivity.globalcontext, ProcessActivity.hashMap, MainActivity.main_activity_context);
                                    MainActivity.main_activity_context.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            MainFragment.setMenu(MainActivity.main_activity_context, MainFragment.recyclerView);
                                        }
                                    });
                                }catch (Exception e){
                                    Global.logger.logMessage("Python", "Main fragment", "", e.getMessage());
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                    }
                    // timer_started is static and is set first, so everything in this block,
                    // including timer scheduling and media extraction, happens once per process
                    // even when configurations are reloaded.
                    if (!MainActivity.timer_started) {
                        MainActivity.timer_started = true;
                        // Commands are built from the first onCreatePostgREST element exactly as
                        // in getConfiguration_.
                        NodeList nList_PostgREST_List = MainActivity.doc.getElementsByTagName("onCreatePostgREST");
                        if (nList_PostgREST_List.getLength() > 0) {
                            nList = nList_PostgREST_List.item(0).getChildNodes();
                            ArrayList<Command> postgRESTCommands = new ArrayList<>();
                            for (int temp = 0; temp < nList.getLength(); temp++) {
                                Node nNode = nList.item(temp);
                                if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                                    Element eElement = (Element) nNode;
                                    if (eElement.getLocalName().equals("onCreateLinePostgREST")) {
                                        Command command = new Command();
                                        command.command = eElement.getAttribute("Command");
                                        command.Listener = eElement.getAttribute("Listener");
                                        command.Query = eElement.getAttribute("Query");
                                        command.SQLQuery = eElement.getAttribute("SQLQuery");
                                        command.isOnline = true;
                                        command.ErrorText = eElement.getAttribute("ErrorText");
                                        ArrayList<Var> parameters = new ArrayList<>();
                                        ArrayList<Var> output = new ArrayList<>();
                                        ArrayList<Var> headers = new ArrayList<>();
                                        NodeList nList_Parameters = eElement.getChildNodes();
                                        for (int temp_p = 0; temp_p < nList_Parameters.getLength(); temp_p++) {
                                            Node nNode_p = nList_Parameters.item(temp_p);
                                            if (nNode_p.getNodeType() == Node.ELEMENT_NODE) {
                                                if (nNode_p.getLocalName().equals("headersPostgREST")) {
                                                    Element eElement_p = (Element) nNode_p;
                                                    String key = eElement_p.getAttribute("var");
                                                    String value = eElement_p.getAttribute("val");
                                                    Var var = new Var();
                                                    var.key = key;
                                                    var.val = value;
                                                    headers.add(var);
                                                }
                                                if (nNode_p.getLocalName().equals("paramsPostgREST")) {
                                                    Element eElement_p = (Element) nNode_p;
                                                    String key = eElement_p.getAttribute("parameter");
                                                    String value = eElement_p.getAttribute("val");
                                                    Var var = new Var();
                                                    var.key = key;
                                                    var.val = value;
                                                    parameters.add(var);
                                                }
                                                if (nNode_p.getLocalName().equals("outputPostgREST")) {
                                                    Element eElement_p = (Element) nNode_p;
                                                    String key = eElement_p.getAttribute("var");
                                                    String value = eElement_p.getAttribute("val");
                                                    Var var = new Var();
                                                    var.key = key;
                                                    var.val = value;
                                                    output.add(var);
                                                }
                                            }
                                        }
                                        command.postgrest_parameters = parameters;
                                        command.var = output;
                                        command.postgrest_headers = headers;
                                        postgRESTCommands.add(command);
                                    }
                                }
                            }
                        }
                        // Each script slot is cleared, then filled from its root attribute when
                        // present.
                        MainActivity.PyOnServiceScrypt = "";
                        attr_ = MainActivity.doc.getDocumentElement().getAttributes().getNamedItem("PyServiceConfiguration");
                        if (attr_ != null){
                            MainActivity.PyOnServiceScrypt = ((Attr) attr_).getValue();
                        }
                        MainActivity.PyTimerScript = "";
                        attr_ = MainActivity.doc.getDocumentElement().getAttributes().getNamedItem("PyTimerConfiguration");
                        if (attr_ != null){
                            MainActivity.PyTimerScript = ((Attr) attr_).getValue();
                        }
                        MainActivity.PyOnShareScript = "";
                        attr_ = MainActivity.doc.getDocumentElement().getAttributes().getNamedItem("PyOnShareConfiguration");
                        if (attr_ != null){
                            MainActivity.PyOnShareScript = ((Attr) attr_).getValue();
                        }
                        MainActivity.PyOnReplyScript = "";
                        attr_ = MainActivity.doc.getDocumentElement().getAttributes().getNamedItem("PyReplyConfiguration");
                        if (attr_ != null){
                            MainActivity.PyOnReplyScript = ((Attr) attr_).getValue();
                        }
                        MainActivity.PyOnOnBackPressedScript = "";
                        attr_ = MainActivity.doc.getDocumentElement().getAttributes().getNamedItem("PyOnBackPressedConfiguration");
                        if (attr_ != null){
                            MainActivity.PyOnOnBackPressedScript = ((Attr) attr_).getValue();
                        }
                        // Each PyTimerTask starts at once and repeats every PyTimerTaskPeriod
                        // milliseconds; "60000" runs its code every minute. A period that is not a
                        // number, or is zero or negative, makes parseLong or schedule throw into
                        // the outer catch, which skips the remaining steps.
                        NodeList nListL = MainActivity.doc.getElementsByTagName("PyTimerTask");
                        for (int tempL = 0; tempL < nListL.getLength(); tempL++) {
                            Node nNodeL = nListL.item(tempL);
                            if (nNodeL.getNodeType() == Node.ELEMENT_NODE) {
                                Element eElementL = (Element) nNodeL;
                                String PyTimerScript = eElementL.getAttribute("PyTimerTaskCode");
                                String period = eElementL.getAttribute("PyTimerTaskPeriod");
                                try {
                                    MainActivity.timer_s.schedule(new RegTask(PyTimerScript), 0, Long.parseLong(period));
                                }catch (IllegalStateException e){
                                    // Timer.schedule throws IllegalStateException when timer_s has
                                    // been cancelled. A fresh Timer replaces it, and the task is
                                    // scheduled there.
                                    MainActivity.timer_s = new Timer();
                                    MainActivity.timer_s.schedule(new RegTask(PyTimerScript), 0, Long.parseLong(period));
                                }
                            }
                        }
                        // Each Mediafile is decoded into app-private storage as key.ext, and the
                        // resulting path is stored in ResourseshashMap under its key. A key that
                        // would lead outside the storage folder maps to an empty string.
                        nList = MainActivity.doc.getElementsByTagName("Mediafile");
                        for (int temp = 0; temp < nList.getLength(); temp++) {
                            Node nNode = nList.item(temp);
                            if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                                Element eElement = (Element) nNode;
                                String StringResourseData = eElement.getAttribute("MediafileData");
                                String StringResourseKey = eElement.getAttribute("MediafileKey");
                                String StringResourseExt = eElement.getAttribute("MediafileExt");
                                MainActivity.ResourseshashMap.put(StringResourseKey, saveToInternalStorage(StringResourseData, StringResourseKey, StringResourseExt));
                            }
                        }
                        // Failing statements are logged and skipped, and the rest still run in
                        // document order.
                        nList = MainActivity.doc.getElementsByTagName("OnCreateQuery");
                        SQLiteDatabase database = MainActivity.dbHelper.getWritableDatabase();
                        for (int temp = 0; temp < nList.getLength(); temp++) {
                            Node nNode = nList.item(temp);
                            if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                                Element eElement = (Element) nNode;
                                String query = eElement.getAttribute("Query");
                                if (query.length() > 0) {
                                    try {
                                        database.execSQL(query);
                                    } catch (SQLException e) {
                                        Global.logger.logMessage("UI configuration loading: SQL writing", "Main frame", "", e.getMessage());
                                        String err = e.toString();
                                    }
                                }
                            }
                        }
                    }
                }
                // The applied text is passed to MainActivity.keep_configuration only when it is
                // not empty and no exception occurred before this point.
                if (doc.length() > 0) MainActivity.keep_configuration(doc);
            } catch (Exception e) {
                // Any other failure while applying, such as a bad timer period or a
                // ClassCastException from load_configuration_json, shows no_settings and is
                // logged. error stays false, so LoadDocTemplates still runs.
                Toast.makeText(ctx, ctx.getString(R.string.no_settings), Toast.LENGTH_LONG).show();
                Global.logger.logMessage("UI configuration loading: connecting", "Main frame", "", e.getMessage());
                e.printStackTrace();
            }
        }
        // Templates load whenever the error flag is clear, including after a failure caught above.
        if (!error)
            MainFragment.LoadDocTemplates();
    }

    /**
     * Applies a JSON configuration whose settings sit under ClientConfiguration; without that key,
     * only jdoc is cleared. Fields are read in order. A JSONException from a missing required
     * field (Processes, the type, hidden and login_screen of each entry, any part of an
     * onCreatePostgREST line) aborts everything after it, including the once-per-run block.
     * Boolean fields read with a cast must be JSON booleans, because the text "true" throws a
     * ClassCastException that escapes to the caller's catch.
     */
    private void load_configuration_json(JSONObject jconf) {
        MainActivity.jdoc = null;
        if (jconf.has("ClientConfiguration")) {
            try {
                MainActivity.jdoc = (JSONObject) jconf.get("ClientConfiguration");
                String tags_ = "";
                if (MainActivity.jdoc.has("ConfigurationTags")) {
                    tags_ = MainActivity.jdoc.getString("ConfigurationTags");
                }
                if (tags_ != null){
                    if (tags_.contains("off-line")){
                        MainActivity.mildoffline = true;
                    }else {
                        MainActivity.mildoffline = false;
                    }
                }else {
                    MainActivity.mildoffline = false;
                }
                // Only switched on, so a configuration without ForegroundService leaves an earlier
                // true in place.
                if (MainActivity.jdoc.has("ForegroundService")) {
                    if ((Boolean) MainActivity.jdoc.get("ForegroundService")){
                        MainActivity.back_service = true;
                    }
                }
                if (MainActivity.jdoc.has("StopForegroundServiceOnExit")) {
                    if ((Boolean) MainActivity.jdoc.get("StopForegroundServiceOnExit")){
                        MainActivity.exit_back_service = true;
                    }
                }
                if (MainActivity.jdoc.has("NoSQLDBName")) {
                    MainActivity.current_db = MainActivity.jdoc.getString("NoSQLDBName");
                }
                if (MainActivity.jdoc.has("FaceRecognitionURL")) {
                    MainActivity.URL_face_recognition = MainActivity.jdoc.getString("FaceRecognitionURL");
                }
                if (MainActivity.jdoc.has("BroadcastIntent")) {
                    MainActivity.back_serviceIntent = MainActivity.jdoc.getString("BroadcastIntent");
                }
                if (MainActivity.jdoc.has("BroadcastVariable")) {
                    MainActivity.back_serviceVar = MainActivity.jdoc.getString("BroadcastVariable");
                }
                if (MainActivity.jdoc.has("RunPython")) {
                    if ((Boolean) MainActivity.jdoc.get("RunPython")) {
                        if (!Python.isStarted()) {
                            // Python is started here with main_activity_context, since this method
                            // receives no context parameter.
                            Python.start(new AndroidPlatform(MainActivity.main_activity_context));
                        }
                    }
                }
                MainActivity.ConfigurationName = "";
                if (MainActivity.jdoc.has("ConfigurationName")) {
                    MainActivity.ConfigurationName = MainActivity.jdoc.getString("ConfigurationName");
                }
                MainActivity.load_configuration_settings(MainActivity.jdoc);
                MainActivity.menu_type = 1;
                if (MainActivity.jdoc.has("Launch")) {
                    if (MainActivity.jdoc.getString("Launch").equals("Tiles")) {
                        MainActivity.menu_type = 2;
                    }else {
                        MainActivity.menu_type = 1;
                    }
                }
                MainActivity.launch_process = "";
                if (MainActivity.jdoc.has("LaunchProcess")) {
                    MainActivity.launch_process = MainActivity.jdoc.getString("LaunchProcess");
                }
                MainActivity.launch_var = "";
                if (MainActivity.jdoc.has("LaunchVar")) {
                    MainActivity.launch_var = MainActivity.jdoc.getString("LaunchVar");
                }
                // getBoolean accepts a JSON boolean or the text "true" or "false" in any letter
                // case; any other value throws and ends the method.
                MainActivity.OnKeyboardMain = false;
                if (MainActivity.jdoc.has("OnKeyboardMain")) {
                    MainActivity.OnKeyboardMain = MainActivity.jdoc.getBoolean("OnKeyboardMain");
                }
                MainActivity.ConfigurationDescription = "";
                if (MainActivity.jdoc.has("ConfigurationDescription")) {
                    MainActivity.ConfigurationDescription = MainActivity.jdoc.getString("ConfigurationDescription");
                }
                MainActivity.ConfigurationTags = "";
                if (MainActivity.jdoc.has("ConfigurationTags")) {
                    MainActivity.ConfigurationTags = MainActivity.jdoc.getString("ConfigurationTags");
                }
                MainActivity.ConfigurationVersion = "";
                if (MainActivity.jdoc.has("ConfigurationVersion")) {
                    MainActivity.ConfigurationVersion = MainActivity.jdoc.getString("ConfigurationVersion");
                }
                String pyOnStartScript = "";
                if (MainActivity.jdoc.has("PyOnStartConfiguration")) {
                    pyOnStartScript = MainActivity.jdoc.getString("PyOnStartConfiguration");
                }

                // PyCommonConfiguration is expected in Base64; it is decoded and written out
                // further down.
                String pyCommonScript = "";
                if (MainActivity.jdoc.has("PyCommonConfiguration")) {
                    pyCommonScript= MainActivity.jdoc.getString("PyCommonConfiguration");
                }

                // Each entry's type selects the list it joins: Process, CVOperation or
                // MenuDocument; other types are ignored. Unlike the XML path, names pass through
                // MainActivity.translate, while loginProcess keeps the untranslated ProcessName.
                JSONArray nList = MainActivity.jdoc.getJSONArray("Processes");
                for (int temp = 0; temp < nList.length(); temp++) {
                    JSONObject nNode = nList.getJSONObject(temp);
                    if (nNode.getString("type").equals("Process")) {
                        if (!(Boolean) nNode.get("hidden")) {
                            MainActivity.processNames.add(MainActivity.translate( nNode.getString("ProcessName")));
                        }
                        if ((Boolean) nNode.get("login_screen")) {
                            loginProcess = nNode.getString("ProcessName");
                        }
                    }
                    if (nNode.getString("type").equals("CVOperation")) {
                        if (!(Boolean) nNode.get("hidden")) {
                            MainActivity.processNames.add(MainActivity.translate(nNode.getString("CVOperationName")));
                        }
                        MainActivity.cvNames.add(MainActivity.translate( nNode.getString("CVOperationName")));
                    }
                    if (nNode.getString("type").equals("MenuDocument")) {
                        MainActivity.processNames.add(MainActivity.translate( nNode.getString("DocumentName")));
                        MainActivity.documentNames.add(MainActivity.translate( nNode.getString("DocumentName")));
                    }
                }
                // Mirrors the XML onCreatePostgREST parsing, except that every field and all three
                // arrays must be present in each line. Otherwise getString or getJSONArray throws
                // and ends the method.
                if (MainActivity.jdoc.has("onCreatePostgREST")) {
                    ArrayList<Command> postgRESTCommands = new ArrayList<>();
                    JSONArray nListLines = MainActivity.jdoc.getJSONArray("onCreatePostgREST");
                    for (int temp_L = 0; temp_L < nListLines.length(); temp_L++) {
                        JSONObject nNode = nListLines.getJSONObject(temp_L);
                        Command command = new Command();
                        command.command = nNode.getString("Command");
                        command.Listener = nNode.getString("Listener");
                        command.Query = nNode.getString("Query");
                        command.SQLQuery = nNode.getString("SQLQuery");
                        command.isOnline = true;
                        command.ErrorText = nNode.getString("ErrorText");
                        ArrayList<Var> parameters = new ArrayList<>();
                        ArrayList<Var> output = new ArrayList<>();
                        ArrayList<Var> headers = new ArrayList<>();
                        JSONArray nList_Parameters = nNode.getJSONArray("headersPostgREST");
                        for (int temp_p = 0; temp_p < nList_Parameters.length(); temp_p++) {
                            JSONObject nNode_p = nList_Parameters.getJSONObject(temp_p);
                            String key = nNode_p.getString("var");
                            String value = nNode_p.getString("val");
                            Var var = new Var();
                            var.key = key;
                            var.val = value;
                            headers.add(var);
                        }

                        nList_Parameters = nNode.getJSONArray("paramsPostgREST");
                        for (int temp_p = 0; temp_p < nList_Parameters.length(); temp_p++) {
                            JSONObject nNode_p = nList_Parameters.getJSONObject(temp_p);
                            String key = nNode_p.getString("parameter");
                            String value = nNode_p.getString("val");
                            Var var = new Var();
                            var.key = key;
                            var.val = value;
                            parameters.add(var);
                        }

                        nList_Parameters = nNode.getJSONArray("outputPostgREST");
                        for (int temp_p = 0; temp_p < nList_Parameters.length(); temp_p++) {
                            JSONObject nNode_p = nList_Parameters.getJSONObject(temp_p);
                            String key = nNode_p.getString("var");
                            String value = nNode_p.getString("val");
                            Var var = new Var();
                            var.key = key;
                            var.val = value;
                            output.add(var);
                        }
                        command.postgrest_parameters = parameters;
                        command.var = output;
                        command.postgrest_headers = headers;
                        postgRESTCommands.add(command);
                    }
                }
                // Values of four characters or fewer are treated as absent. Base64.decode throws
                // IllegalArgumentException on invalid input; that exception is not caught here and
                // reaches the caller's handler.
                if (pyCommonScript.length() > 4){
                    byte[] data = Base64.decode(pyCommonScript,Base64.DEFAULT);
                    try {
                        // Every Java platform must support UTF-8, so this catch exists only
                        // because the constructor declares a checked exception.
                        pyCommonScript = new String(data, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        Global.logger.logMessage("Run py script", "Main frame", "", e.getMessage());
                        e.printStackTrace();
                        pyCommonScript = "";
                    }
                    if (pyCommonScript.length() > 0) {
                        try {
                            // Strip a leading byte order mark
                            if (pyCommonScript.substring(0, 1).toCharArray()[0] == 65279) {
                                pyCommonScript = pyCommonScript.substring(1);
                            }
                        }catch (Exception e){
                            Global.logger.logMessage("Run py script", "Main frame", "", e.getMessage());
                            e.printStackTrace();
                        }
                    }
                    // The value returned by MainFragment.writeToGlobal is kept in
                    // ProcessActivity.hashMap under "global_path".
                    String global = MainFragment.writeToGlobal(pyCommonScript, MainActivity.main_activity_context);
                    ProcessActivity.hashMap.put("global_path", global);
                }
                // Same on-start thread as in the XML path: the script runs, "_" keys are copied
                // into GlobalhashMap, follow-up actions run, and the menu is rebuilt on the UI
                // thread.
                if (pyOnStartScript.length() > 0){
                    String finalPyOnStart = pyOnStartScript;
                    new Thread(){
                        public void run() {
                            TimeService.RunPyScript(finalPyOnStart);
                            try {
                                for (String key : ProcessActivity.hashMap.keySet()) {
                                    // An empty key makes substring throw, which ends the copy and
                                    // skips the menu rebuild for that run.
                                    if (key.substring(0, 1).equals("_")) {
                                        MainActivity.GlobalhashMap.put(key, ProcessActivity.hashMap.get(key));
                                    }
                                }
                                CommonFunctions commonFunctions = new CommonFunctions();
                                commonFunctions.perform_after_common_no_ui(MainActivity.globalcontext, ProcessActivity.hashMap, MainActivity.main_activity_context );
                                MainActivity.main_activity_context.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        MainFragment.setMenu(MainActivity.main_activity_context, MainFragment.recyclerView);
                                    }
                                });
                            }catch (Exception e){
                                Global.logger.logMessage("Python", "Main fragment", "", e.getMessage());
                                e.printStackTrace();
                            }
                        }
                    }.start();
                }
                // Runs once per process, as in the XML path, but timer_started is set only after
                // the stored copy is refreshed. An exception before that point leaves it false for
                // the next load.
                if (!MainActivity.timer_started) {
                    // The compact serialization is compared with the "doc" preference. Only when
                    // they differ is it saved with a new lastupdate and the
                    // settings_updated_sucessfull toast shown.
                    String doc = jconf.toString();
                    SharedPreferences sPref_ = MainActivity.main_activity_context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
                    SharedPreferences.Editor ed_ = sPref_.edit();
                    sPref_ = MainActivity.main_activity_context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
                    if (!sPref_.getString("doc", "").equals(doc)) {
                        ed_.putString("doc", doc);
                        ed_.commit();
                        ed_ = sPref_.edit();
                        DateFormat df_ = DateFormat.getDateTimeInstance();
                        MainActivity.lastupdate = df_.format(new Date());
                        ed_.putString("lastupdate", MainActivity.lastupdate);
                        ed_.commit();
                        Toast.makeText(MainActivity.main_activity_context, MainActivity.main_activity_context.getResources().getString(R.string.settings_updated_sucessfull), Toast.LENGTH_LONG).show();
                    }
                    // OfflineMode true writes offline=true to preferences; false or absent writes
                    // nothing, so an earlier true stays.
                    if (MainActivity.jdoc.has("OfflineMode")) {
                        if ((Boolean) MainActivity.jdoc.get("OfflineMode")) {
                            SharedPreferences sPref = MainActivity.main_activity_context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
                            SharedPreferences.Editor ed = sPref.edit();
                            ed.putBoolean("offline", true);
                            ed.commit();
                        }
                    }
                    MainActivity.timer_started = true;
                    // Same service start as in the XML path; the back_service_started guard limits
                    // it to one start.
                    if (MainActivity.back_service || MainActivity.IntentScanner) {
                        if (MainActivity.back_service) {
                            requestAudioPermissions();
                        }
                        if (MainActivity.checkAndRequestPermissions(MainActivity.main_activity_context)
                                && !MainActivity.back_service_started) {
                            Intent intent = new Intent(MainActivity.main_activity_context, BackService.class);
                            intent.setAction("ACTION_START_FOREGROUND_SERVICE");
                            MainActivity.back_service_started = true;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                MainActivity.main_activity_context.startForegroundService(intent);
                            } else {
                                MainActivity.main_activity_context.startService(intent);
                            }
                        }
                    }
                    MainActivity.PyOnServiceScrypt = "";
                    if (MainActivity.jdoc.has("PyServiceConfiguration")) {
                        MainActivity.PyOnServiceScrypt = MainActivity.jdoc.getString("PyServiceConfiguration");
                    }
                    MainActivity.PyTimerScript = "";
                    if (MainActivity.jdoc.has("PyTimerConfiguration")) {
                        MainActivity.PyTimerScript = MainActivity.jdoc.getString("PyTimerConfiguration");
                    }
                    MainActivity.PyOnShareScript = "";
                    if (MainActivity.jdoc.has("PyOnShareConfiguration")) {
                        MainActivity.PyOnShareScript = MainActivity.jdoc.getString("PyOnShareConfiguration");
                    }
                    MainActivity.PyOnReplyScript = "";
                    if (MainActivity.jdoc.has("PyReplyConfiguration")) {
                        MainActivity.PyOnReplyScript = MainActivity.jdoc.getString("PyReplyConfiguration");
                    }
                    // OnlineServiceConfiguration and DefServiceConfiguration are set only from
                    // JSON configurations; the XML path does not read them.
                    MainActivity.OnlineServiceConfiguration = "";
                    if (MainActivity.jdoc.has("OnlineServiceConfiguration")) {
                        MainActivity.OnlineServiceConfiguration = MainActivity.jdoc.getString("OnlineServiceConfiguration");
                    }
                    MainActivity.DefServiceConfiguration = "";
                    if (MainActivity.jdoc.has("DefServiceConfiguration")) {
                        MainActivity.DefServiceConfiguration = MainActivity.jdoc.getString("DefServiceConfiguration");
                    }
                    MainActivity.PyOnServiceScrypt = "";
                    if (MainActivity.jdoc.has("PyServiceConfiguration")) {
                        MainActivity.PyOnServiceScrypt = MainActivity.jdoc.getString("PyServiceConfiguration");
                    }
                    // Each task needs PyTimerTaskCode and PyTimerTaskPeriod even when
                    // PyTimerTaskDef is set. A non-empty PyTimerTaskDef goes to PyTaskDef or
                    // RegTaskDef. Otherwise the code is scheduled through RegTask, starting now
                    // and repeating every period milliseconds.
                    if (MainActivity.jdoc.has("PyTimerTask")) {
                        JSONArray nListL = MainActivity.jdoc.getJSONArray("PyTimerTask");
                        for (int tempL = 0; tempL < nListL.length(); tempL++) {
                            JSONObject nNodeL = nListL.getJSONObject(tempL);
                            String PyTimerScript = nNodeL.getString("PyTimerTaskCode");
                            String period = nNodeL.getString("PyTimerTaskPeriod");
                            String PyTaskDef = "";

                            if (nNodeL.has("PyTimerTaskDef")) {
                                PyTaskDef = nNodeL.getString("PyTimerTaskDef");
                            }
                            if (PyTaskDef.length() > 0) {
                                // A period of -1 runs the task once
                                if (period.equals("-1")){
                                    new PyTaskDef(PyTaskDef).execute();
                                }else {
                                    try {
                                        MainActivity.timer_s.schedule(new RegTaskDef(PyTaskDef), 0, Long.parseLong(period));
                                    } catch (IllegalStateException e) {
                                        // Same recovery from a cancelled timer_s as in the XML
                                        // path.
                                        MainActivity.timer_s = new Timer();
                                        MainActivity.timer_s.schedule(new RegTaskDef(PyTaskDef), 0, Long.parseLong(period));
                                    }
                                }
                            } else {
                                try {
                                    MainActivity.timer_s.schedule(new RegTask(PyTimerScript), 0, Long.parseLong(period));
                                }catch (IllegalStateException e){
                                    MainActivity.timer_s = new Timer();
                                    MainActivity.timer_s.schedule(new RegTask(PyTimerScript), 0, Long.parseLong(period));
                                }
                            }
                        }
                    }

                    // Same media extraction as in the XML path.
                    if (MainActivity.jdoc.has("Mediafile")) {
                        JSONArray nList_m = MainActivity.jdoc.getJSONArray("Mediafile");
                        for (int temp_m = 0; temp_m < nList_m.length(); temp_m++) {
                            JSONObject nNode_m = nList_m.getJSONObject(temp_m);
                            String StringResourseData = nNode_m.getString("MediafileData");
                            String StringResourseKey = nNode_m.getString("MediafileKey");
                            String StringResourseExt = nNode_m.getString("MediafileExt");
                            MainActivity.ResourseshashMap.put(StringResourseKey, saveToInternalStorage(StringResourseData, StringResourseKey, StringResourseExt));
                        }
                    }
                    // JSON counterpart of the OnCreateQuery elements: each non-empty Query runs in
                    // array order, and a failing statement is logged and skipped.
                    if (MainActivity.jdoc.has("OfflineOnCreate")) {
                        SQLiteDatabase database = MainActivity.dbHelper.getWritableDatabase();
                        JSONArray nList_localdb = MainActivity.jdoc.getJSONArray("OfflineOnCreate");
                        for (int temp_h = 0; temp_h < nList_localdb.length(); temp_h++) {
                                JSONObject nNode = nList_localdb.getJSONObject(temp_h);
                                String query = nNode.getString("Query");
                                if (query.length() > 0) {
                                    try {
                                        database.execSQL(query);
                                    } catch (SQLException e) {
                                        Global.logger.logMessage("UI configuration loading: SQL writing", "Main frame", "", e.getMessage());
                                        String err = e.toString();
                                    }
                                }
                        }
                    }
                }
            } catch (JSONException e) {
                // Everything after the failing read is skipped, and static fields set before it
                // keep their new values.
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks for the microphone only when it is not granted yet. The toast explains the request when
     * Android reports that a rationale should be shown, for example after an earlier refusal. The
     * answer arrives later in the activity's callback with code 101, so this method returns before
     * the user decides.
     */
    private void requestAudioPermissions() {
        if (ContextCompat.checkSelfPermission(MainActivity.main_activity_context,
                Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {

            //When permission is not granted by user, show them message why this permission is needed.
            if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.main_activity_context,
                    Manifest.permission.RECORD_AUDIO)) {
                Toast.makeText(MainActivity.main_activity_context, "Please grant permissions to record audio", Toast.LENGTH_LONG).show();
            }

            //Give user option to still opt-in the permissions
            ActivityCompat.requestPermissions(MainActivity.main_activity_context,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    MY_PERMISSIONS_RECORD_AUDIO);
        }
        else if (ContextCompat.checkSelfPermission(MainActivity.main_activity_context,
                Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            // Already granted, nothing to do
        }
    }

    /**
     * Writes one Base64 media file to the app-private imageDir folder as key.ext and returns its
     * absolute path; key "logo" with ext "png" gives a path ending in app_imageDir/logo.png. A
     * name whose canonical path leaves the folder, such as key "../x", is logged and returns an
     * empty string without writing. A decode or write failure is only printed, and the path is
     * still returned.
     */
    private String saveToInternalStorage(String StringResourseData, String StringResourseKey, String StringResourseExt) {
        FileOutputStream fos = null;
        ContextWrapper cw = new ContextWrapper(MainActivity.main_activity_context.getApplicationContext());
        // path to /data/data/<package>/app_imageDir
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        File mypath = new File(directory,StringResourseKey + "."+StringResourseExt);
        try {
            // The check runs before any file is opened, so nothing outside the folder is created.
            if (!isInsideDirectory(directory, mypath)) {
                Global.logger.logMessage("UI configuration loading: media file", "Main frame", "", mypath.getPath());
                return "";
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        try {
            fos = new FileOutputStream(mypath);
            // Decode the Base64 data into the file
            fos.write(Base64.decode(StringResourseData,Base64.DEFAULT));
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return mypath.getAbsolutePath();
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the prefix test. The separator
     * appended to the base keeps out a sibling with the same prefix: with base "/d/app_imageDir/",
     * the file "/d/app_imageDir2/a" fails while "/d/app_imageDir/a" passes. The folder itself also
     * fails, since its path lacks the trailing separator.
     */
    private static boolean isInsideDirectory(File directory, File file) throws IOException {
        String base = directory.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Refreshes a stored copy in the Paper book "configurationUIS" when another version of the
     * same configuration arrives. uid comes from ClientConfiguration.ConfigurationSettings.uid,
     * and version from ConfigurationVersion. The first entry with the same uid and a different
     * version gets the new version, a time stamp and the serialized JSON after Global.replacer,
     * and the scan then stops. Without ClientConfiguration, the JSONException is caught and
     * nothing is written.
     */
    public static void UpdateConfigurationInRepo(JSONObject jsonObject) {
        try {
            JSONObject doc = jsonObject.getJSONObject("ClientConfiguration");
            String version = "";
            try {
                version = doc.getString("ConfigurationVersion");
            }catch (JSONException e){
                e.printStackTrace();
            }
            String uid = "";
            if (doc.has("ConfigurationSettings")){
                JSONObject uid_ = null;
                try {
                    uid_ = doc.getJSONObject("ConfigurationSettings");
                }catch (JSONException e){
                    e.printStackTrace();
                }
                if (uid_.has("uid")){
                    try {
                        uid = uid_.getString("uid");
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            }
            for (String key: Paper.book("configurationUIS").getAllKeys()) {
                ConfigurationUI configurationUI = Paper.book("configurationUIS").read(key);
                if (configurationUI.uid.equals(uid) && !configurationUI.version.equals(version)) {
                    DateFormat df = DateFormat.getDateTimeInstance();
                    String date = df.format(new Date());
                    configurationUI.lastupdate = date;
                    String doc_text = Global.replacer(jsonObject.toString());
                    configurationUI.version = version;
                    configurationUI.XML = doc_text;
                    // The entry is written with uid as its key, which replaces the entry that was
                    // read only when it was stored under that same key.
                    Paper.book("configurationUIS").write(uid, configurationUI);
                    break;
                }
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Timer job for one PyTimerTaskCode script. Each tick runs on the Timer's thread and hands the
     * script to a new PyTask, since an AsyncTask instance can be executed only once.
     */
    class RegTask extends TimerTask {
        String PyTimerScript;
        public RegTask(String PyTimerScript){
            this.PyTimerScript = PyTimerScript;
        }

        public void run() {
            // AsyncTask.execute queues tasks on a single serial executor by default, so a slow
            // script delays later ticks instead of overlapping them.
            new PyTask(PyTimerScript).execute();
        }
    }

    /**
     * Passes one script to TimeService.RunPyScript on a background thread and shares variables
     * through keys starting with "_". Those keys are copied from MainActivity.GlobalhashMap into
     * ProcessActivity.hashMap before the run and back afterwards.
     */
    class PyTask extends AsyncTask<Void, Integer, Void> {

        String script;

        public PyTask(String script) {
            this.script = script;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                for (String key : MainActivity.GlobalhashMap.keySet()) {
                    if (key.substring(0, 1).equals("_")) {
                        ProcessActivity.hashMap.put(key, MainActivity.GlobalhashMap.get(key));
                    }
                }
                TimeService.RunPyScript(script);
            } catch (RuntimeException e) {
                Global.logger.logMessage("Python", "Main activity", "", e.getMessage());
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                for (String key : ProcessActivity.hashMap.keySet()) {
                    if (key.substring(0, 1).equals("_")) {
                        MainActivity.GlobalhashMap.put(key, ProcessActivity.hashMap.get(key));
                    }
                }
                CommonFunctions commonFunctions = new CommonFunctions();
                commonFunctions.perform_after_common_no_ui(MainActivity.globalcontext, ProcessActivity.hashMap, MainActivity.main_activity_context);
            }catch (Exception e){
                Global.logger.logMessage("Python", "Main fragment", "", e.getMessage());
                e.printStackTrace();
            }
        }
    }
}
