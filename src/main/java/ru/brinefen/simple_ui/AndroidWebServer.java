/*
 * Embedded HTTP server on NanoHTTPD that serves a request only when its "token" header equals
 * MainActivity.webserver_token, then picks an action from the "mode" query parameter. Some modes
 * only hand work to the app through local broadcasts (startlearning, BackgroundCommand, Run) and
 * return at once. SyncCommand runs a script handler against the static BackService.hashMap and
 * ProcessActivity.hashMap and returns what it leaves there. SQLQuery, SQLQueryText and ExecSQL
 * read or change SQLite databases, SetConf stores a posted document in preferences, and Voice
 * speaks text. Any branch that does not return early answers with the HTML text built up in msg.
 */
package ru.brinefen.simple_ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import fi.iki.elonen.NanoHTTPD;

import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AndroidWebServer extends NanoHTTPD {
    /**
     * The port-only constructor fills this from Global.global_context, not from its argument;
     * broadcasts, preferences and the handler all use it.
     */
    private Context context;
    int size = 0;
    TextToSpeech tts = null;
    List<ScanResult> results;

    String Net1, Net2, Net3;
    int LevelNet1, LevelNet2, LevelNet3;

    /**
     * Listens on every interface at the given port; the "Settings" preferences object fetched
     * through c is not kept.
     */
    public AndroidWebServer(Context c, int port) {
        super(port);
        this.context = Global.global_context;
        c.getApplicationContext().getSharedPreferences("Settings", 0);
    }

    /**
     * Binds to the given hostname only and keeps c as the context.
     */
    public AndroidWebServer(Context c, String hostname, int port) {
        super(hostname, port);
        this.context = c;
    }

    /**
     * Runs once per request; the mode branches share only msg and the static maps, and most fall
     * through to the single response at the end.
     */
    @Override
    public Response serve(IHTTPSession session) {

        Map<String, String> lst_headers = session.getHeaders();
        // A null or empty configured token fails the length test, so every request is refused,
        // whatever header the client sends.
        boolean authorised = false;

        // only a request with the configured token is served; without a token nothing is
        if (MainActivity.webserver_token != null && MainActivity.webserver_token.length() > 0 &&
                lst_headers.containsKey("token") &&
                lst_headers.get("token").equals(MainActivity.webserver_token))
            authorised = true;

        if(!authorised) {
            // Refused before any parameter is read, so no branch runs for an unauthorised request.
            Response resp = newFixedLengthResponse(Response.Status.FORBIDDEN, "text/plain", "no authorization");
            return resp;
        }

        // Get the parameters of the request.
        Map<String, String> parms = session.getParms();

        // s is only checked for null; each branch reads "mode" again and compares it exactly, so
        // "sqlquery" falls to the unknown-command branch.
        Object s = parms.get("mode");
        // Branches that never assign msg (startlearning, BackgroundCommand, Run, SetConf, Voice)
        // answer with just this heading.
        String msg = "<html><body><h1>Мобильный клиент SimpleWMS</h1>\n";
        if(s == null)
            msg += "Не указан параметр mode" + "</body></html>\n";
        else if (parms.get("mode").equals("startlearning")) {

            // Only receivers registered with LocalBroadcastManager for this action see the
            // "header" value; the HTTP reply does not wait for them.
            Intent intent = new Intent("NameYourIntentHere");
            Bundle b = new Bundle();
            b.putString("header", parms.get("header"));
            intent.putExtras(b);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        }
        else if (parms.get("mode").equals("BackgroundCommand")) {

            // The body is parsed only for POST; NanoHTTPD puts a raw request body under the
            // "postData" key, so a GET sends an empty body.
            NanoHTTPD.Method method = session.getMethod();
            Map<String, String> body = new HashMap<String, String>();
            String body_text = "";
            if (NanoHTTPD.Method.POST.equals(method)) {
                try {
                    session.parseBody(body);
                } catch (IOException e) {

                    // A parse failure is only logged; the map stays empty and body_text becomes
                    // null, which is still broadcast.
                    Global.logger.logMessage("Parsing", "WebServer", "", e.getMessage());

                    e.printStackTrace();
                } catch (NanoHTTPD.ResponseException e) {

                    Global.logger.logMessage("Parsing", "WebServer", "", e.getMessage());

                    e.printStackTrace();
                }

                body_text = body.get("postData");
            }

            // Fire-and-forget: the command and body go to "BackgroundCommand" receivers and the
            // client gets the heading at once.
            Intent intent = new Intent("BackgroundCommand");
            Bundle b = new Bundle();
            b.putString("command", parms.get("command"));
            b.putString("body", body_text);
            intent.putExtras(b);
            LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
        }
        else if (parms.get("mode").equals("SyncCommand")) {
            NanoHTTPD.Method method = session.getMethod();
            Map<String, String> body = new HashMap<String, String>();
            String body_text = "";
            if (NanoHTTPD.Method.POST.equals(method)) {
                try {
                    session.parseBody(body);
                } catch (IOException e) {

                    Global.logger.logMessage("Parsing", "WebServer", "", e.getMessage());

                    e.printStackTrace();
                } catch (NanoHTTPD.ResponseException e) {

                    Global.logger.logMessage("Parsing", "WebServer", "", e.getMessage());

                    e.printStackTrace();
                }

                body_text = body.get("postData");
            }

            // The class lock serializes SyncCommand requests, since each writes and then reads the
            // static BackService.hashMap; the other modes do not take this lock.
            synchronized (AndroidWebServer.class) {
            // listener and ws_body are how the request reaches the handler; they stay in the map
            // after the call.
            BackService.hashMap.put("listener", parms.get("listener"));
            BackService.hashMap.put("ws_body", body_text);

            // A null result sends the request through BackService.SendInput instead of a scripted
            // handler.
            String code = EventManager.getCommonHandlerEvent("onWebServiceSyncCommand");

            if (code == null) {
                try {

                    BackService.SendInput(Global.global_context, null);

                    if(BackService.hashMap.containsKey("WSResponse"))
                    {
                        return newFixedLengthResponse(Response.Status.OK, "text/plain",
                                BackService.hashMap.get("WSResponse"));
                    }
                    else {
                        // Each map is nested as a JSON string, so a client parses twice, e.g.
                        // {"service_map":"{\"listener\":\"x\"}"}.
                        JSONObject j_service_map = new JSONObject(BackService.hashMap);
                        JSONObject json_response = new JSONObject();
                        json_response.put("service_map", j_service_map.toString());
                        if (ProcessActivity.hashMap != null) {
                            JSONObject j_process_map = new JSONObject(ProcessActivity.hashMap);
                            json_response.put("process_map", j_process_map.toString());
                        }
                        return newFixedLengthResponse(Response.Status.OK, "text/plain",
                                json_response.toString());
                    }
                } catch (JSONException e) {
                    // The error is only printed; execution leaves the branch and the reply is the
                    // HTML heading.
                    e.printStackTrace();
                }
            } else {
                try {
                    MainActivity.set_hashmap_parameters();

                    // Any earlier process_map key is dropped before the snapshot, so the copy
                    // placed in BackService.hashMap does not hold a previous copy of itself.
                    if (ProcessActivity.hashMap != null) {
                        if (ProcessActivity.hashMap.containsKey("process_map")) {
                            ProcessActivity.hashMap.remove("process_map");
                        }

                        JSONObject j_process_map = new JSONObject(ProcessActivity.hashMap);

                        BackService.hashMap.put("process_map", j_process_map.toString());
                    }

                    // The handler works on its own copy of the map; its changes reach
                    // BackService.hashMap only through the copy-back below.
                    EventManager handler = new EventManager(context.getApplicationContext(),
                            "onWebServiceSyncCommand", "SyncCommand", "SyncCommand", parms.get("listener"), "onWebServiceSyncCommand", null);
                    handler.hashMap = new HashMap<String, String>(BackService.hashMap);

                    handler.perform(code, true);

                    // Копируем результирующие данные
                    if ((BackService.hashMap.containsKey("StackAddMode")) ||
                            (BackService.hashMap.containsKey("_StackAddMode")) ||
                            (BackService.hashMap.containsKey("_StackAddMode"))) {
                        // With a StackAddMode or _StackAddMode key present, handler values are
                        // merged over the existing map and keys the handler dropped survive;
                        // otherwise the map becomes a fresh copy of the handler's map.
                        for (String key : handler.hashMap.keySet()) {
                            BackService.hashMap.put(key, handler.hashMap.get(key));
                        }
                    } else
                        BackService.hashMap = new HashMap<String, String>(handler.hashMap);

                    // The process snapshot is removed so it does not carry into the next request's
                    // map.
                    if(BackService.hashMap.containsKey("process_map")) {

                        BackService.hashMap.remove("process_map");

                    }

                    // WSResponse lets the script pick the exact plain-text reply, and
                    // WSResponseHeaders can add headers, e.g. [{"key":"X-Id","value":"7"}] adds
                    // X-Id: 7.
                    if(BackService.hashMap.containsKey("WSResponse"))
                    {
                        Response resp = newFixedLengthResponse(Response.Status.OK, "text/plain",
                                BackService.hashMap.get("WSResponse"));
                        if(BackService.hashMap.containsKey("WSResponseHeaders")) {
                            // Malformed JSON, or an entry without "key" or "value", throws and is
                            // caught below, so the reply becomes the exception text.
                            JSONArray jsonHeaders = new JSONArray(BackService.hashMap.get("WSResponseHeaders"));
                            JSONObject jsonHeader;
                            for (int i = 0; i < jsonHeaders.length(); i++) {
                                jsonHeader = jsonHeaders.getJSONObject(i);
                                resp.addHeader(jsonHeader.getString("key"), jsonHeader.getString("value"));
                            }
                            BackService.hashMap.remove("WSResponseHeaders");
                        }
                        // Both keys are removed after use so they do not answer the next
                        // SyncCommand.
                        BackService.hashMap.remove("WSResponse");

                        return resp;
                    }
                    else {
                        // Same double-encoded shape as the branch without a handler: each map is a
                        // JSON string inside the outer object.
                        JSONObject j_service_map = new JSONObject();
                        j_service_map.put("service_map", new JSONObject(BackService.hashMap).toString());
                        if (ProcessActivity.hashMap != null) {
                            j_service_map.put("process_map", new JSONObject(ProcessActivity.hashMap).toString());
                        }
                        return newFixedLengthResponse(Response.Status.OK, "text/plain",
                                j_service_map.toString());
                    }
                } catch (Exception e) {
                    // Any failure in the scripted path makes the exception text the reply body
                    // instead of the HTML heading.
                    Global.logger.logMessage("SyncCommand", "WebServer", "", e.getMessage());
                    msg = e.toString();
                }
            }
            }
        }
        else if (parms.get("mode").equals("SQLQuery")) {

            // A db_name opens that named database through DBHelperName; without it the main
            // helper's database is used, and only the named one is closed at the end.
            SQLiteDatabase database;
            String db_name = parms.get("db_name");
            if(db_name != null) {
                DBHelperName dbh = new DBHelperName(Global.global_context, db_name);
                database = dbh.getReadableDatabase();
            }
            else {
                database = MainActivity.dbHelper.getReadableDatabase();
            }

            String query = parms.get("query");
            // Parameters are split on commas with no escaping, so "5,abc" binds "5" and "abc" to
            // the first two ? marks and a value cannot hold a comma; an empty string binds
            // nothing.
            String params_string = parms.get("params") != null ? parms.get("params") : "";
            String[] params = params_string.split(",");
            Cursor c = database.rawQuery(query, params_string.length() == 0 ? null : params);

            // Rows become
            // {"type":"table","columns":[{"name":"id","header":"id"}],"rows":[{"id":"1"}]}; values
            // are read as strings, and Android's JSONObject drops a key put with null, so NULL
            // columns are missing from their row.
            if(c.getCount() > 0)
            {
                JSONObject json_table = new JSONObject();
                try {
                    json_table.put("type", "table");
                    JSONArray json_columns = new JSONArray();
                    String[] columnNames = c.getColumnNames();
                    for (String col : columnNames) {
                        JSONObject json_column = new JSONObject();
                        json_column.put("name", col);
                        json_column.put("header", col);
                        json_columns.put(json_column);
                    }
                    json_table.put("columns", json_columns);
                    JSONArray json_values = new JSONArray();
                    c.moveToFirst();
                    while (!c.isAfterLast()) {
                        JSONObject json_record = new JSONObject();
                        for (String col : columnNames) {
                            json_record.put(col, c.getString(c.getColumnIndex(col)));
                        }
                        json_values.put(json_record);
                        c.moveToNext();
                    }
                    json_table.put("rows", json_values);
                } catch (Exception e) {
                    // On error the reply is whatever part of the table had been built before the
                    // failure.
                    Global.logger.logMessage("SQL", "WebServer", "", e.getMessage());
                }
                msg = json_table.toString();
            }
            else {
                // With no rows the reply is the fixed text "нет записей" rather than an empty
                // table.
                msg = "нет записей";
            }
            c.close();
            if(db_name != null) database.close();
        }
        else if (parms.get("mode").equals("SQLQueryText")) {

            SQLiteDatabase database;
            String db_name = parms.get("db_name");
            if(db_name != null) {
                DBHelperName dbh = new DBHelperName(Global.global_context, db_name);
                database = dbh.getReadableDatabase();
            }
            else {
                database = MainActivity.dbHelper.getReadableDatabase();
            }

            // Same database choice and parameter splitting as SQLQuery, but the reply is text: a
            // header line then one line per row, e.g. "id | name\r\n1 | Bob\r\n"; a NULL value
            // prints as "null".
            String query = parms.get("query");
            String params_string = parms.get("params") != null ? parms.get("params") : "";
            String[] params = params_string.split(",");

            Cursor c = database.rawQuery(query, params_string.length() == 0 ? null : params);

            if(c.getCount() > 0)
            {
                msg = "";
                String cols = "";
                String[] columnNames = c.getColumnNames();
                for (String col : columnNames)
                    cols += (cols.length() > 0 ? " | " : "") + col;
                msg += cols + "\r\n";
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    String val = "";
                    for (String col : columnNames)
                        val += (val.length() > 0 ? " | " : "") + c.getString(c.getColumnIndex(col));
                    msg += val + "\r\n";
                    c.moveToNext();
                }
            }
            else {
                msg = "нет записей";
            }
            c.close();
            if(db_name != null) database.close();
        }
        else if (parms.get("mode").equals("ExecSQL")) {
            SQLiteDatabase database;
            String db_name = parms.get("db_name");
            // Unlike the query modes, an empty db_name here also selects the main database.
            if(db_name != null && !db_name.equals("")) {
                DBHelperName dbh = new DBHelperName(Global.global_context, db_name);
                database = dbh.getWritableDatabase();
            }
            else {
                database = MainActivity.dbHelper.getWritableDatabase();
            }

            NanoHTTPD.Method method = session.getMethod();
            Map<String, String> body = new HashMap<String, String>();
            // The SQL text comes only from the body of a PUT or POST; for other methods exec_sql
            // is null.
            if (NanoHTTPD.Method.PUT.equals(method) || NanoHTTPD.Method.POST.equals(method)) {
                try {
                    session.parseBody(body);
                } catch (IOException e) {

                    Global.logger.logMessage("Parsing", "WebServer", "", e.getMessage());

                    e.printStackTrace();
                } catch (NanoHTTPD.ResponseException e) {

                    Global.logger.logMessage("Parsing", "WebServer", "", e.getMessage());

                    e.printStackTrace();
                }
            }

            String exec_sql = body.get("postData");
            String params_string = parms.get("params");
            String[] params = null;
            params = params_string != null ? params_string.split(",") : null;

            try {
                // The statement commits only if execSQL returns; if it throws, endTransaction in
                // the finally block ends the transaction without commit.
                database.beginTransaction();
                try {
                    // A present but empty params string goes to plain execSQL, because
                    // "".split(",") would give one empty argument.
                    if (params != null && params_string.length() > 0)
                        database.execSQL(exec_sql, params);
                    else
                        database.execSQL(exec_sql);

                    msg = "Done";

                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
            } catch (RuntimeException e) {
                Global.logger.logMessage("SQL", "WebServer", "", e.getMessage());
                msg = e.toString();
            }
            if(db_name != null && !db_name.equals("")) database.close();
        }
        else if (parms.get("mode").equals("Run")) {

            // Broadcasts "RunWeb" with the fixed extra message=data; no request parameter is
            // forwarded.
            Intent intent = new Intent("RunWeb");
            intent.putExtra("message", "data");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } else if (parms.get("mode").equals("SetConf")) {
            // The body is parsed whatever the method; only non-empty postData changes the
            // preferences.
            Map<String, String> body = new HashMap<String, String>();
            try {
                session.parseBody(body);
            } catch (IOException e) {
                Global.logger.logMessage("Parsing", "WebServer", "", e.getMessage());
                e.printStackTrace();
            } catch (NanoHTTPD.ResponseException e) {
                Global.logger.logMessage("Parsing", "WebServer", "", e.getMessage());
                e.printStackTrace();
            }

            String postData = body.get("postData");
            if (postData != null && postData.length() > 0) {
                SharedPreferences spref = context.getApplicationContext().getSharedPreferences("Settings", 0);
                SharedPreferences.Editor editor = spref.edit();
                // The posted document is committed before the timestamp, so it is stored even if
                // the second commit fails; lastupdate uses the device's default date-time format.
                editor.putString("doc", postData);
                editor.commit();
                editor = spref.edit();
                DateFormat df = DateFormat.getDateTimeInstance();
                editor.putString("lastupdate", df.format(new Date()));
                editor.commit();
            }
        } else if (parms.get("mode").equals("Voice")) {
            // The speaker is initialised with this context on every Voice request before the text,
            // which may be null, is spoken.
            String text = parms.get("text");
            TtsProviderFactory speaker = TtsProviderFactory.getInstance();
            if(speaker != null) {
                speaker.init(context);
                speaker.say(text);
            }

        } else {
            // The log entry carries only the HTML heading, not the unknown mode value.
            Global.logger.logMessage("Parsing", "WebServer", "", msg);

            msg += "Unknown command" + "</body></html>\n";
        }

        // This NanoHTTPD overload replies with status 200 and type text/html.
        return newFixedLengthResponse(msg);
    }


    private void speak(String text) {
        // QUEUE_FLUSH drops any speech still queued so this text plays at once.
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
    }

}
