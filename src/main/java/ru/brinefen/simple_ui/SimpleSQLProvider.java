/*
 * Runs SQL against the database from Global.DBHelper for callers that pass everything as strings,
 * and reports outcomes through the event system. Reads turn a Cursor into JSON: query returns it
 * as text, and queryMany writes it to a temp file and returns the path. Writes go through delete,
 * insert, update, execSQL and execSQL_many, where execSQL_many takes a JSON array of argument
 * arrays. After a write, onDataChange publishes details into BackService.hashMap and runs any
 * registered onSQLDataChange handler. After a caught failure, onError does the same for
 * onSQLError.
 */
package ru.brinefen.simple_ui;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.util.JsonWriter;

import com.google.gson.Gson;

import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SimpleSQLProvider {

    private static final String TAG = "SimpleContentProvider";

    public static final String AUTHORITY = "jason.wei.apps.notes.providers.NotesContentProvider";

    private static final int NOTES = 1;
    private static final int NOTES_ID = 2;

    private static HashMap<String, String> notesProjectionMap;

    /**
     * Does nothing unless a common handler is registered for onSQLDataChange. Otherwise it writes
     * listener, SQLAction, SQLTABLE_NAME and SQLArgs into the shared BackService.hashMap, runs the
     * handler synchronously on a copy, then folds that copy back. Every exception is swallowed, so
     * the write methods never see a handler failure.
     */
    public void onDataChange(String mode,String dataname, String SQL_data){
        String event_name = EventManager.getCommonHandlerEvent("onSQLDataChange");
        if (event_name != null){
            try{
                BackService.hashMap.put("listener", "SQLDataChange");
                BackService.hashMap.put("SQLAction",mode);
                BackService.hashMap.put("SQLTABLE_NAME",dataname);
                BackService.hashMap.put("SQLArgs",SQL_data);

                MainActivity.set_hashmap_parameters();
                EventManager event = new EventManager(MainActivity.globalcontext,"onSQLDataChange","onSQLDataChange","onSQLDataChange","onSQLDataChange","onSQLDataChange",null);
                event.hashMap =  new HashMap<>(BackService.hashMap);

                event.perform(event_name,true);


                // With StackAddMode or _StackAddMode present, the handler's entries are merged
                // over the shared map, so keys the handler removed survive. Otherwise the shared
                // map becomes a copy of the handler's map, so removals take effect.
                if (BackService.hashMap.containsKey("StackAddMode") || BackService.hashMap.containsKey("_StackAddMode")) {
                    for (String variablename_event : event.hashMap.keySet()) {
                        BackService.hashMap.put(variablename_event, event.hashMap.get(variablename_event));
                    }
                }else{
                    BackService.hashMap = new HashMap<>(event.hashMap);
                }

            }catch (Exception exc){
            }
        }
    }

    /**
     * Same flow as onDataChange, for the onSQLError handler, with the exception message added as
     * SQLError.
     */
    public void onError(String mode,String dataname, String SQL_data, String err_data){
        String event_name = EventManager.getCommonHandlerEvent("onSQLError");
        if (event_name != null){
            try{
                BackService.hashMap.put("listener", "SQLError");
                BackService.hashMap.put("SQLAction",mode);
                BackService.hashMap.put("SQLTABLE_NAME",dataname);
                BackService.hashMap.put("SQLArgs",SQL_data);
                BackService.hashMap.put("SQLError",err_data);

                MainActivity.set_hashmap_parameters();
                EventManager event = new EventManager(MainActivity.globalcontext,"onSQLError","onSQLError","onSQLError","onSQLError","onSQLError",null);
                event.hashMap =  new HashMap<>(BackService.hashMap);

                event.perform(event_name,true);


                if (BackService.hashMap.containsKey("StackAddMode") || BackService.hashMap.containsKey("_StackAddMode")) {
                    for (String variablename_event : event.hashMap.keySet()) {
                        BackService.hashMap.put(variablename_event, event.hashMap.get(variablename_event));
                    }
                }else{
                    BackService.hashMap = new HashMap<>(event.hashMap);
                }

            }catch (Exception exc){
            }
        }
    }


    /**
     * Fires the change event even when delCount is 0. whereArgs reaches the event as Gson JSON:
     * {"5"} becomes ["5"], and null becomes the text null.
     */
    public int delete(String SQL_TABLE_NAME, String where, String[] whereArgs) {
        SQLiteDatabase db = Global.DBHelper.getWritableDatabase();

        int delCount = db.delete(SQL_TABLE_NAME,
                where,
                whereArgs);
        Gson gson = new Gson();
        String val = gson.toJson(whereArgs);

        onDataChange("delete",SQL_TABLE_NAME,val);
        return delCount;
    }

    public long insert(String SQL_TABLE_NAME, String ValuesObject_in) {

        Gson gson = new Gson();

        // Gson returns null for null or empty input, and the branch below replaces that with an
        // empty ContentValues.
        ContentValues ValuesObject = gson.fromJson(ValuesObject_in,ContentValues.class);

        ContentValues values;
        if (ValuesObject != null) {
            values = new ContentValues(ValuesObject);
        } else {
            values = new ContentValues();
        }

        SQLiteDatabase db = Global.DBHelper.getWritableDatabase();
        long rowId     = db.insert(SQL_TABLE_NAME, null, values);

        // SQLiteDatabase.insert returns -1 on failure, so a non-positive id skips the event and
        // throws. The event receives the original JSON text, not the parsed values.
        if (rowId > 0) {
            onDataChange("insert",SQL_TABLE_NAME,ValuesObject_in);
            return rowId;
        }

        throw new SQLException("Failed to insert row into " + SQL_TABLE_NAME);
    }

    /**
     * Turns each row into a JSON object keyed by column name, closes the cursor and returns the
     * array text. An empty cursor gives [] because moveToFirst leaves it after the last row.
     * Columns that share a name share one key, and the later column wins.
     */
    private String cursorToString(Cursor cur){
        JSONArray resultSet = new JSONArray();
        cur.moveToFirst();
        while (cur.isAfterLast() == false) {

            int totalColumn = cur.getColumnCount();
            JSONObject rowObject = new JSONObject();
            for (int i = 0; i < totalColumn; i++) {
                if (cur.getColumnName(i) != null) {
                    try {
                        // NULL maps to JSONObject.NULL, REAL to double, INTEGER to long, TEXT to
                        // string, and BLOB to unwrapped Base64; for example, bytes 01 02 become
                        // AQI=.
                        switch (cur.getType(i)) {
                            case Cursor.FIELD_TYPE_NULL:
                                rowObject.put(cur.getColumnName(i), JSONObject.NULL);

                                break;
                            case Cursor.FIELD_TYPE_FLOAT:
                                rowObject.put(cur.getColumnName(i), cur.getDouble(i));

                                break;
                            case Cursor.FIELD_TYPE_BLOB:
                                rowObject.put(cur.getColumnName(i), Base64.encodeToString(cur.getBlob(i), Base64.NO_WRAP));

                                break;
                            case Cursor.FIELD_TYPE_STRING:
                                rowObject.put(cur.getColumnName(i), cur.getString(i));

                                break;
                            case Cursor.FIELD_TYPE_INTEGER:
                                rowObject.put(cur.getColumnName(i), cur.getLong(i));

                                break;
                        }
                    } catch (JSONException e) {
                        // A failed put drops only that column; the row is still added.
                        Global.logger.logMessage("pasing JSON","SimpleSQLProvider","",e.getMessage());
                    }
                }
            }
            resultSet.put(rowObject);
            if (!cur.moveToNext())
                break;
        }
        cur.close();

        return resultSet.toString();

    }


    /**
     * Writes object with Java serialization to filename and syncs it to the storage device before
     * closing. IO errors are printed, not rethrown.
     */
    public void writeObject(Object object, String filename) {
        ObjectOutputStream objectOut = null;
        try {
            FileOutputStream fileOut = new FileOutputStream(filename);
            objectOut = new ObjectOutputStream(fileOut);
            objectOut.writeObject(object);
            fileOut.getFD().sync();

        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            if (objectOut != null) {
                try {
                    objectOut.close();

                } catch (IOException e) {
                    e.printStackTrace();

                }
            }
        }
    }

    /**
     * Builds the same rows as cursorToString, then streams them into a new temp json file and
     * returns its path. Every value goes through String.valueOf, so a row with id 7 and a NULL
     * note is written as {"id":"7","note":"null"}.
     */
    private String cursorToFile(Cursor cur){
        JSONArray resultSet = new JSONArray();
        cur.moveToFirst();
        while (cur.isAfterLast() == false) {

            int totalColumn = cur.getColumnCount();
            JSONObject rowObject = new JSONObject();
            for (int i = 0; i < totalColumn; i++) {
                if (cur.getColumnName(i) != null) {
                    try {
                        switch (cur.getType(i)) {
                            case Cursor.FIELD_TYPE_NULL:
                                rowObject.put(cur.getColumnName(i), JSONObject.NULL);

                                break;
                            case Cursor.FIELD_TYPE_FLOAT:
                                rowObject.put(cur.getColumnName(i), cur.getDouble(i));

                                break;
                            case Cursor.FIELD_TYPE_BLOB:
                                rowObject.put(cur.getColumnName(i), Base64.encodeToString(cur.getBlob(i), Base64.NO_WRAP));

                                break;
                            case Cursor.FIELD_TYPE_STRING:
                                rowObject.put(cur.getColumnName(i), cur.getString(i));

                                break;
                            case Cursor.FIELD_TYPE_INTEGER:
                                rowObject.put(cur.getColumnName(i), cur.getLong(i));

                                break;
                        }
                    } catch (JSONException e) {
                        Global.logger.logMessage("pasing JSON","SimpleSQLProvider","",e.getMessage());
                    }
                }
            }
            resultSet.put(rowObject);
            if (!cur.moveToNext())
                break;
        }

        cur.close();
        // This path is returned even when an IOException stopped the writing.
        String filename = SimpleUtilites.get_temp_file("json");

        JsonWriter writer = null;
        try {
            writer = new JsonWriter(new FileWriter(filename));
            // The file holds one JSON array with one object per row, in cursor order.
            writer.beginArray();
            for (int i = 0; i < resultSet.length(); i++) {
                try {
                    JSONObject jsonObj   = resultSet.getJSONObject(i);
                    Iterator<String> iterator = jsonObj.keys();

                    writer.beginObject();
                    while (iterator.hasNext()) {
                        String key       = (String) iterator.next();

                        writer.name(key).value(String.valueOf(jsonObj.get(key)));
                    }
                    writer.endObject();


                } catch (JSONException e) {
                    Global.logger.logMessage("SQL","SimpleSQLProvider","",e.getMessage());
                    // A row that cannot be read is logged and reported through onError, with
                    // SaveSQLToFile as action, table and arguments.
                    onError("SaveSQLToFile","SaveSQLToFile","SaveSQLToFile",e.getMessage());
                }
            }
            writer.endArray();

            writer.close();

        } catch (IOException  e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return filename;
    }

    /**
     * The capitalized SQL methods delegate unchanged to query, queryMany, execSQL and
     * execSQL_many.
     */
    public String SQLQuery(String SQLQuery,String SQLParams){
        return query(SQLQuery,SQLParams);
    }

    public String SQLQueryMany(String SQLQuery,String SQLParams){
        return queryMany(SQLQuery,SQLParams);
    }

    /**
     * Returns rows as JSON text. On any failure it logs, fires onError and returns an empty string
     * rather than [].
     */
    public String query(String SQLQuery,String SQLParams){
        String result = "";

        String[] args = null;
        if (SQLParams != null) {
            // parameters are either a JSON array or a comma-separated list
            JSONArray arr = null;
            boolean flag_json = false;
            try {
                // Each JSON array element becomes its String.valueOf text: [5,"ab",true] gives
                // {"5","ab","true"}, and [] gives no arguments.
                arr = new JSONArray(SQLParams);


                ArrayList<String> list = new ArrayList<String>();
                int i=0;
                for(i=0;i<arr.length();i++){
                    String field = String.valueOf(arr.get(i));
                    list.add(field);
                }
                if (list.size() == 0){
                    args = null;
                }else{
                    args = list.toArray(new String[list.size()]);
                }
                flag_json = true;

            } catch (JSONException e) {

            }
            // Non-JSON input is split on commas without trimming: "5, ab" gives {"5"," ab"}.
            if (!flag_json) {
                args = (String[]) SQLParams.split(",");
            }
            // Empty input fails JSON parsing and would split into one empty argument, so it is
            // reset to none.
            if (SQLParams.length() ==0 ) {
                args = null;
            }

        }

        try{

            SQLiteDatabase db = Global.DBHelper.getReadableDatabase();
            Cursor c = db.rawQuery(SQLQuery,args);
            result = cursorToString(c);
        }catch (Exception exc){
            Global.logger.logMessage("SQL","SimpleSQLProvider","",exc.getMessage());
            onError("execSQL",SQLQuery,SQLParams,exc.getMessage());
        }

        return result;
    }


    /**
     * Writes rows to a temp file via cursorToFile and returns the path. Parameters are only split
     * on commas, so [1,2] binds {"[1","2]"}. Exceptions reach the caller, and onError is not
     * fired.
     */
    public String queryMany(String SQLQuery,String SQLParams){
        String result = "";
        String[] args = null;
        if (SQLParams != null) {
            if (SQLParams.length() > 0 ) {
                args = (String[]) SQLParams.split(",");
            }
        }
        SQLiteDatabase db = Global.DBHelper.getReadableDatabase();
        Cursor c = db.rawQuery(SQLQuery,args);
        result = cursorToFile(c);

        return result;

    }

    public Boolean SQLExec(String SQLQuery,String SQLParams){
        return execSQL(SQLQuery,SQLParams);
    }

    /**
     * Runs one statement in a transaction, with parameters parsed as in query, and returns true on
     * success.
     */
    public Boolean execSQL(String SQLQuery,String SQLParams){
        Boolean result;
        SQLiteDatabase db = Global.DBHelper.getWritableDatabase();
        result = false;

        String[] args = null;
        if (SQLParams != null) {
            // parameters are either a JSON array or a comma-separated list
            JSONArray arr = null;
            boolean flag_json = false;
            try {
                arr = new JSONArray(SQLParams);


                ArrayList<String> list = new ArrayList<String>();
                int i=0;
                for(i=0;i<arr.length();i++){
                    String field = String.valueOf(arr.get(i));
                    list.add(field);
                }
                if (list.size() == 0){
                    args = null;
                }else{
                    args = list.toArray(new String[list.size()]);
                }
                flag_json = true;

            } catch (Exception e) {

            }
            if (!flag_json) {
                args = (String[]) SQLParams.split(",");
            }
            if (SQLParams.length() ==0 ) {
                args = null;
            }

        }

        try{
            db.beginTransaction();
            try{
                // Having no arguments selects the one-argument execSQL, so statements without
                // placeholders work with empty input.
                if (args != null) {
                    db.execSQL(SQLQuery, args);
                } else {
                    db.execSQL(SQLQuery);
                }
                result = true;
                db.setTransactionSuccessful();

                // The change event fires before endTransaction commits, so the handler runs while
                // the transaction is still open.
                onDataChange("execSQL",SQLQuery,SQLParams);
            }
            finally {

                db.endTransaction();
            }
        }catch (Exception exc){
            // Any exception skips setTransactionSuccessful, so endTransaction rolls back. The
            // error goes to the log and to onError, and false is returned.
            Global.logger.logMessage("SQL","SimpleSQLProvider","",exc.getMessage());
            onError("execSQL",SQLQuery,SQLParams,exc.getMessage());
            result = false;
        }
        return result;
    }

    public Boolean SQLExecMany(String SQLQuery,String SQLParams){
        return execSQL_many(SQLQuery,SQLParams);
    }

    /**
     * Runs one statement once per inner array, all in one transaction: [[1,"a"],[2,"b"]] binds
     * {"1","a"} and then {"2","b"}, and an empty inner array runs it without arguments. A null
     * SQLParams runs nothing, yet still commits, returns true and fires the change event.
     */
    public Boolean execSQL_many(String SQLQuery,String SQLParams){
        Boolean result;

        SQLiteDatabase db = Global.DBHelper.getWritableDatabase();
        result = false;
        String[] args = null;
        try{

            db.beginTransaction();
            try{
                if (SQLParams != null) {
                    JSONArray args_array  = new JSONArray(SQLParams);
                    for(int argcln=0;argcln<args_array.length();argcln++) {
                        JSONArray arr  = args_array.getJSONArray(argcln);


                        ArrayList<String> list = new ArrayList<String>();
                        int i = 0;
                        for (i = 0; i < arr.length(); i++) {
                            String field = String.valueOf(arr.get(i));
                            list.add(field);
                        }
                        if (list.size() == 0) {
                            args = null;
                        } else {
                            args = list.toArray(new String[list.size()]);
                        }

                        if (args != null) {
                            db.execSQL(SQLQuery, args);
                        } else {
                            db.execSQL(SQLQuery);
                        }
                    }
                }


                result = true;
                db.setTransactionSuccessful();

                onDataChange("execSQL_many",SQLQuery,SQLParams);

            }catch (JSONException e) {
                // Malformed JSON becomes an SQLException. With no success mark set, endTransaction
                // rolls back every statement already run.
                throw new SQLException(e.getMessage());
            }
            finally {

                db.endTransaction();
            }
        }catch (SQLException exc){

            // SQLException covers both database errors and the converted JSON error; in either
            // case the result stays false.
            Global.logger.logMessage("SQL","SimpleSQLProvider","",exc.getMessage());
            onError("execSQL_many",SQLQuery,SQLParams,exc.getMessage());


            Global.logger.logMessage("SQL","SimpleSQLProvider","",exc.getMessage());
        }
        return result;
    }

    /**
     * Updates rows with Gson-parsed values. StringArgs is the WHERE clause and whereArgs a comma
     * list, where empty means none; "3,x" binds {"3","x"}. The event gets the values JSON and
     * fires whatever the row count.
     */
    public int update(String SQL_TABLE_NAME,String ValuesObject_in,String StringArgs, String whereArgs) {
        SQLiteDatabase db = Global.DBHelper.getWritableDatabase();

        Gson gson = new Gson();

        ContentValues ValuesObject = gson.fromJson(ValuesObject_in,ContentValues.class);

        int count = db.update(SQL_TABLE_NAME,
                ValuesObject,StringArgs, whereArgs.length() == 0 ? null : whereArgs.split(","));

        onDataChange("update",SQL_TABLE_NAME,ValuesObject_in);
        return count;
    }
}
