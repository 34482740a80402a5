/*
 * Bridge object whose annotated methods a WebView page calls from JavaScript. Most methods pass
 * their arguments straight on to app helpers: SimpleUtilites for sound, vibration, speech,
 * notifications, events and breakpoints, SimpleSQLProvider for SQL, NoSQL for key-value storage
 * and SimpleDB for entity storage. onInput hands page input to the hosting ProcessActivity.
 */
package ru.brinefen.simple_ui;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** Bridge exposed to JavaScript in the web view */
public class WebAppInterface {
    /**
     * Must be a ProcessActivity for onInput to work, because onInput casts it; the other methods
     * only need a Context.
     */
    Context mContext;

    /** Instantiate the interface and set the context */
    WebAppInterface(Context c) {
        mContext = c;
    }

    /** Passes input from the web page to the activity */
    @JavascriptInterface
    public void onInput(String param) {
        ((ProcessActivity) mContext).JS_click(param);
    }

    @JavascriptInterface
    public void toast(String toast) {
        Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
    }

    @JavascriptInterface
    public void speak(String msg) {
        SimpleUtilites.speak(msg);
    }

    /**
     * The vibrate and beep overloads forward their arguments unchanged to the matching
     * SimpleUtilites methods.
     */
    @JavascriptInterface
    public void vibrate() {
        SimpleUtilites.vibrate();
    }

    @JavascriptInterface
    public void vibrate(int length) {
        SimpleUtilites.vibrate(length);
    }

    @JavascriptInterface
    public void beep() {
        SimpleUtilites.beep();
    }

    @JavascriptInterface
    public void beep(int length) {
        SimpleUtilites.beep(length);
    }

    @JavascriptInterface
    public void beep(int repeat, int pause, int length) {
        SimpleUtilites.beep(repeat, pause, length);
    }

    @JavascriptInterface
    public static void notification(String text, String channel) {
        // Each call takes a new id from NotificationID.getID, so repeated calls post separate
        // notifications instead of replacing one.
        SimpleUtilites.SendNotification(text, channel, NotificationID.getID(), 0);
    }

    @JavascriptInterface
    public static void notification(String text) {
        // Without a channel argument the notification goes to the "Simple.Info" channel.
        SimpleUtilites.SendNotification(text, "Simple.Info", NotificationID.getID(), 0);
    }

    @JavascriptInterface
    public static void notification(String text, String iconname, int id) {
        // Here the caller picks the id, so notification_progress and notification_cancel can later
        // target the same notification by that id.
        SimpleUtilites.SendNotification(text, iconname, id, 0);
    }

    @JavascriptInterface
    public static void notification_progress(String text, String iconname, int id, int progress) {
        SimpleUtilites.SendProgressNotification(text, iconname, id, progress);
    }

    @JavascriptInterface
    public static void notification_cancel(int id) {
        SimpleUtilites.CancelNotification(id);
    }

    @JavascriptInterface
    public static String RunEvent(String Action) {
        return SimpleUtilites.RunEvent(Action);
    }

    @JavascriptInterface
    public boolean SQLExec(String query, String params) {
        // Each SQL call builds a new SimpleSQLProvider and passes params through as a string; its
        // format is decided by SimpleSQLProvider.
        SimpleSQLProvider s = new SimpleSQLProvider();
        return s.SQLExec(query, params);
    }

    @JavascriptInterface
    public boolean SQLExecMany(String query, String params) {
        SimpleSQLProvider s = new SimpleSQLProvider();
        return s.SQLExecMany(query, params);
    }

    @JavascriptInterface
    public String SQLQuery(String query, String params) {
        SimpleSQLProvider s = new SimpleSQLProvider();
        return s.SQLQuery(query, params);
    }

    @JavascriptInterface
    public void NoSQLPut(String name, String id, String value) {
        // Each NoSQL call opens the store by name anew; put is called with false as its third
        // argument.
        NoSQL n = new NoSQL(name);
        n.put(id, value, false);
    }

    @JavascriptInterface
    public String NoSQLGet(String name, String id) {
        NoSQL n = new NoSQL(name);
        Object val = n.get(id);
        // A missing value comes back to JavaScript as null; any stored object is otherwise
        // returned as its String.valueOf text.
        if (val == null) return null;
        else return String.valueOf(val);
    }

    @JavascriptInterface
    public void NoSQLDelete(String name, String id) {
        NoSQL n = new NoSQL(name);
        n.delete(id);
    }

    @JavascriptInterface
    public String NoSQLGetAllKeys(String name) {
        NoSQL n = new NoSQL(name);
        return n.getallkeys();
    }

    // Relational NoSQL Database START

    @JavascriptInterface
    public String SimpleBaseInsert(String name, String entity, String json) {
        // Each SimpleBase method builds a SimpleDB over the shared BackService.hashMap and the
        // given store name. On any exception it logs the message and returns that message in place
        // of a result, so the caller gets a string either way (null if the exception has no
        // message).
        SimpleDB sdb = new SimpleDB(BackService.hashMap, name);
        String result;
        try {
            result = sdb.insert(entity, json);
            // Only insert also stores its result under NOSQLResult in BackService.hashMap; the
            // other operations leave that map untouched.
            BackService.hashMap.put("NOSQLResult", result);
        } catch (Exception exx) {
            result = exx.getMessage();
            Global.logger.logMessage("SimpleBase", "common", "nosql", result);
            exx.printStackTrace();
        }
        return result;
    }

    @JavascriptInterface
    public String SimpleBaseUpsert(String name, String entity, String json) {
        SimpleDB sdb = new SimpleDB(BackService.hashMap, name);
        String result;
        try {
            result = sdb.upsert(entity, json);
        } catch (Exception exx) {
            result = exx.getMessage();
            Global.logger.logMessage("SimpleBase", "common", "nosql", result);
            exx.printStackTrace();
        }
        return result;
    }

    @JavascriptInterface
    public String SimpleBaseUpdate(String name, String entity, String key, String newkey) {
        SimpleDB sdb = new SimpleDB(BackService.hashMap, name);
        String result;
        try {
            result = sdb.update(entity, key, newkey);
        } catch (Exception exx) {
            result = exx.getMessage();
            Global.logger.logMessage("SimpleBase", "common", "nosql", result);
            exx.printStackTrace();
        }
        return result;
    }

    @JavascriptInterface
    public String SimpleBaseDelete(String name, String entity, String key) {
        SimpleDB sdb = new SimpleDB(BackService.hashMap, name);
        String result;
        try {
            result = sdb.delete(entity, key);
        } catch (Exception exx) {
            result = exx.getMessage();
            Global.logger.logMessage("SimpleBase", "common", "nosql", result);
            exx.printStackTrace();
        }
        return result;
    }

    @JavascriptInterface
    public String SimpleBaseAll(String name, String entity) {
        SimpleDB sdb = new SimpleDB(BackService.hashMap, name);
        String result;
        try {
            result = sdb.all(entity);
        } catch (Exception exx) {
            result = exx.getMessage();
            Global.logger.logMessage("SimpleBase", "common", "nosql", result);
            exx.printStackTrace();
        }
        return result;
    }

    @JavascriptInterface
    public String SimpleBaseFind(String name, String entity, String key) {
        SimpleDB sdb = new SimpleDB(BackService.hashMap, name);
        String result;
        try {
            result = sdb.find(entity, key);
        } catch (Exception exx) {
            result = exx.getMessage();
            Global.logger.logMessage("SimpleBase", "common", "nosql", result);
            exx.printStackTrace();
        }
        return result;
    }
    // Relational NoSQL Database END

    @JavascriptInterface
    public void stop(String JSValues) {
        // Turns a flat JSON object into a string map for the breakpoint, so '{"a":"1"}' gives
        // a→"1".
        Map<String, String> map = new HashMap<>();
        try {
            Iterator<String> iterator;
            JSONObject jsonObject = new JSONObject(JSValues);
            for (iterator = jsonObject.keys(); iterator.hasNext(); ) {
                String key = iterator.next();
                String value = jsonObject.getString(key);
                map.put(key, value);
            }
        } catch (JSONException e) {
            // On a parse error the pairs read so far stay in the map, and the breakpoint still
            // runs, with an empty map if the text was not valid JSON.
            e.printStackTrace();
        }
        SimpleUtilites.breakpoint(map);
    }

    @JavascriptInterface
    public void stop() {
        SimpleUtilites.breakpoint();
    }
}
