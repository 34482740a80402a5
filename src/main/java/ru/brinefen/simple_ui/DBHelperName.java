/*
 * Creates the app's whole schema in one step the first time the database file is opened, at
 * version 1. The configuration, template, document, task, chat, log and saved-task tables are all
 * plain text or integer columns keyed by an autoincrement id.
 */
package ru.brinefen.simple_ui;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The app's SQLite database with the tables that its screens and services read and write. */
public class DBHelperName extends SQLiteOpenHelper {

    public DBHelperName(Context context, String name) {
        // The null cursor factory gives default cursors; the schema version stays 1.
        super(context, name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // configurations and configurationUIS have the same columns.
        db.execSQL("create table configurations (id integer primary key autoincrement, title text, name text, description text, tags text, version text, lastupdate text, doc text, settings text)");
        db.execSQL("create table configurationUIS (id integer primary key autoincrement, title text, name text, description text, tags text, version text, lastupdate text, doc text, settings text)");
        db.execSQL("create table templates (id integer primary key autoincrement, type text, doc text, linetype text)");
        // erp_id is unique, so inserting a second row with the same non-null erp_id fails. The
        // sent and done flags start at 0 when an insert leaves them out.
        db.execSQL("create table documents (id integer primary key autoincrement, type text, created_at text, field1 text, field2 text, field3 text, field4 text, field5 text, field1caption text, field2caption text, field3caption text, field4caption text, field5caption text, doc text, doc_pictures text, erp_id text unique, sent integer default 0, done integer default 0)");
        db.execSQL("create table todo (id integer primary key autoincrement, title text, caption1 text, caption2 text, val1 text, val2 text, faction text, orderref text, status text, curr_status text, description text, data text, sender text, serv_id integer, erp_id text, doc text, done integer default 0, sent integer default 0, comment text, destination text, chat_serv_id integer)");
        db.execSQL("create table chat (id integer primary key autoincrement, title text, body text, sender text, sent integer default 0, serv_id integer, data text, faction text, keep integer, status text, destination text, done integer default 0, chat_serv_id integer)");
        db.execSQL("create table log_messages (id integer primary key autoincrement, data text, type text, message text)");
        // savedtasks holds a process name and its params, with a sent flag that starts at 0.
        db.execSQL("create table savedtasks (id integer primary key autoincrement, process text, params text, sent integer default 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
