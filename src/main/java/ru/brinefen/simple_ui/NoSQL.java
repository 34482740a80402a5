/*
 * Stores objects in the Paper book named by the constructor argument and answers lookups as JSON
 * array strings of {"key","value"} objects. put also appends each key not written as a system
 * command to a ';'-separated list under "sys_queue", which lives in the same book. run_index
 * builds an in-memory index in a background thread and stores it in Global.indexes. The index maps
 * each entry key to one field's value, and findJSON_index and findJSONLike_index query it through
 * CommonFunctions. Those lookups return "[]" until the index thread has finished.
 */
package ru.brinefen.simple_ui;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoSQL {
    private String database;
    public NoSQL(String dbname) {
        this.database = dbname;
    }

    /**
     * is_sys_command is unboxed, so passing null throws NullPointerException. Example: with
     * sys_queue "a;b", put("c", v, false) stores "a;b;c", and putting "b" again leaves the queue
     * unchanged.
     */
    public void put(String key, Object value, Boolean is_sys_command) {
        Paper.book(database).write(key,value);
        if (!is_sys_command) {
            Object a = Paper.book(database).read("sys_queue");
            if (a == null) {
                Paper.book(database).write("sys_queue", key);
            }
            else {
                if (!Arrays.asList(a.toString().split(";")).contains(key)) {
                    Paper.book(database).write("sys_queue", a.toString() + ";" + key);
                }
            }
        }

    }

    public Object get(String key) {
        return Paper.book(database).read(key);
    }

    public void delete(String key) {
        Paper.book(database).delete(key);
    }

    public void destroy() {
        Paper.book(database).destroy();
    }

    /**
     * The result includes "sys_queue" once any non-system put has happened, because the queue is
     * stored as an ordinary key.
     */
    public String getallkeys() {
        List<String> blop = Paper.book(database).getAllKeys();
        JSONArray arr = new JSONArray();
        for (Object bl: blop) {
            arr.put(bl);
        }
        return arr.toString();
    }

    /**
     * Every stored value is read and parsed as a JSON object. Values that are not JSON objects,
     * such as the sys_queue string, print a stack trace and are skipped.
     */
    public String findJSON(String fieldName, Object value) {
        JSONArray arr = new JSONArray();
        Object js = null;
        List<String> blop = Paper.book(database).getAllKeys();
        for (Object bl: blop) {
            js = Paper.book(database).read(bl.toString());
            try {
                JSONObject obj = new JSONObject(String.valueOf(js));
                if (obj.has(fieldName)) {
                    // Matching uses equals on the parsed type. For example, a stored {"id":5}
                    // matches the Integer 5 but not the String "5".
                    if ((obj.get(fieldName).equals(value)) || (obj.get(fieldName)==value)) {
                        JSONObject obj2 = new JSONObject();
                        obj2.put("key", bl);
                        obj2.put("value", js);
                        arr.put(obj2);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return arr.toString();
    }

    public String findJSON_index(String index_name, String fieldName, String value) {

        JSONArray arr = new JSONArray();
        Object js = null;
        JSONObject obj2;
        // If the index is unknown or its thread is still running, the loop is skipped and "[]" is
        // returned.
        if (Global.indexes.containsKey(index_name)) {
            List<String> blop = new ArrayList<>();
            blop = CommonFunctions.getKeys(Global.indexes.get(index_name), value);
            for (String bl: blop) {
                obj2 = new JSONObject();
                try {
                    js = Paper.book(database).read(bl);
                    obj2.put("key", bl);
                    // The value is written as String.valueOf of whatever Paper returns, so a key
                    // deleted after indexing appears as "null".
                    obj2.put("value", String.valueOf(js));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                arr.put(obj2);
            }
        }
        return arr.toString();
    }

    public String findJSONLike_index(String index_name, String fieldName, String value) {
        JSONArray arr = new JSONArray();
        Object js = null;
        JSONObject obj2;
        if (Global.indexes.containsKey(index_name)) {
            List<String> blop = new ArrayList<>();
            blop = CommonFunctions.getKeysLike(Global.indexes.get(index_name), value);
            for (String bl: blop) {
                obj2 = new JSONObject();
                try {
                    js = Paper.book(database).read(bl);
                    obj2.put("key", bl);
                    obj2.put("value", String.valueOf(js));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                arr.put(obj2);
            }
        }
        return arr.toString();
    }

    //индукс создается по конкретному вхождению
    public void run_index(String index_name, String fieldName) {
        run_index_thread(index_name, fieldName);
    }
    //паралельно!!
    private void run_index_thread(String index_n, String field) {
        new Thread() {
            @Override
            public void run() {
                try {
                    Object js;
                    JSONObject obj;
                    // Maps each entry key to the field's value as a string. For example, {"id":5}
                    // stored under "x" gives x -> "5". Entries without the field are left out.
                    Map<String, String> index = new HashMap<String, String>();
                    List<String> allEntries = Paper.book(database).getAllKeys();
                    for (String entry : allEntries) {
                        js = Paper.book(database).read(entry);
                        try {
                            obj = new JSONObject(String.valueOf(js));
                            if (obj.has(field)) {
                                index.put(entry, String.valueOf(obj.get(field)));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    //и так же сохранить в памяти
                    Global.indexes.put(index_n, index);
                } catch (Exception e) {
                    e.printStackTrace();
                    Global.logger.logMessage("Creating index",  "creating index thread", "", e.getMessage());
                }
            }
        }.start();
    }
}
