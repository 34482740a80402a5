/*
 * Records diagnostics in two ways: screenshots of the current activity saved as JPEG files, and
 * log events built as JSON. logMessage and logInfo first write the event to the Paper "_log" book
 * when the "_sys" flag start_log is true. Then, if MainActivity.MessageURL is non-empty, a new
 * thread inserts the event into the log_messages SQLite table and posts it through
 * TimeService.makeRequest. takeScreenshot keeps its previous fingerprint in MainActivity.last_br,
 * so a capture whose scaled JPEG bytes match the last one is not archived; it hands the file work
 * to copy. quote escapes a string into a JSON string literal.
 */
package ru.brinefen.simple_ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.text.format.DateFormat;
import android.util.Base64;
import android.view.View;

import com.jraska.falcon.Falcon;

import io.paperdb.Paper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Date;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields; every call reads its settings from MainActivity statics and Paper, so any
 * instance behaves the same.
 */
public class Logger {

    /**
     * Renders the view's current drawing into a new ARGB_8888 bitmap of the view's laid-out size;
     * a view that has not been measured has width or height 0, and Bitmap.createBitmap throws for
     * zero dimensions.
     */
    private Bitmap getBitmapFromView(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(),
                view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Any failure along the way, including an I/O error or a failed capture, is caught and
     * printed, so the caller never sees an exception and a failed call simply leaves no new file.
     */
    public void takeScreenshot(String dump, Activity cont) {

        // Uses 24-hour HH and underscores instead of separators so the timestamp can sit inside
        // the archived file name.
        CharSequence now = DateFormat.format("dd_MM_yyyy_HH_mm_ss", new Date());
        Bitmap b = null;
        try {
            b = Falcon.takeScreenshotBitmap(cont);

            ContextWrapper cw = new ContextWrapper(cont.getApplicationContext());

            // getDir returns, creating it if needed, a private directory named after the files-dir
            // name with the platform's app_ prefix; the temp file and the Screenshots folder both
            // live under it.
            File directory = cw.getDir(cont.getFilesDir().getName(), Context.MODE_PRIVATE);

            // The temp file is overwritten on every call and holds the full-size capture at JPEG
            // quality 50; this file is what gets archived, not the scaled copy made below.
            String path = directory.getPath() + "/temp_now_1.jpg";

            File myDir = new File(path);
            FileOutputStream out = new FileOutputStream(myDir);
            b.compress(Bitmap.CompressFormat.JPEG, 50, out);
            out.flush();
            out.close();

            // The scale factor fits the capture inside 700x500 while keeping its aspect ratio: for
            // 1080x2160, ratio_x≈0.648 and ratio_y≈0.231, so ratio≈0.231 and the bitmap becomes
            // 250x500. A capture already within bounds gives ratio ≥ 1 and is left unscaled.
            float max_width = 700.0f;
            float max_height = 500.0f;

            float ratio_x = max_width / (float) b.getWidth();
            float ratio_y = max_height / (float) b.getHeight();

            float ratio = Math.min(ratio_x, ratio_y);

            if (ratio < 1.0f) {
                Matrix matrix = new Matrix();
                matrix.postScale(ratio, ratio);

                b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
            }

            // The scaled bitmap at quality 75 serves as a fingerprint: two captures count as the
            // same only if they encode to byte-for-byte identical JPEG data.
            ByteArrayOutputStream bStream = new ByteArrayOutputStream();
            b.compress(Bitmap.CompressFormat.JPEG, 75, bStream);
            byte[] byteArray = bStream.toByteArray();

            String Base64img = Base64.encodeToString(byteArray, Base64.DEFAULT);
            boolean byte_equals = (MainActivity.last_br != null && Arrays.equals(byteArray, MainActivity.last_br)); // если одинаковые, то не сохраняем

            if (!byte_equals) {
                // A clone is stored so that later changes to byteArray cannot alter the remembered
                // fingerprint. The archive name combines the device id and a timestamp with
                // one-second resolution, so two differing captures within the same second share a
                // name and the later one overwrites the earlier.
                MainActivity.last_br = byteArray.clone();
                copy(myDir, new File(directory.getPath() + "/Screenshots/" + MainActivity.device_id + "_" + now +  ".jpg"));
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies all of src to dst through a channel transfer, creating dst's parent directories
     * first. The input stream is opened before the try, so a missing src throws
     * FileNotFoundException with nothing left open; otherwise both streams are closed, even if
     * closing the input throws.
     */
    public void copy(File src, File dst) throws IOException {

        FileInputStream inStream = new FileInputStream(src);
        FileOutputStream outStream = null;
        try {
            dst.getParentFile().mkdirs();
            dst.createNewFile();
            outStream = new FileOutputStream(dst);
            FileChannel inChannel = inStream.getChannel();
            FileChannel outChannel = outStream.getChannel();
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } finally {
            try {
                inStream.close();
            } finally {
                if (outStream != null) {
                    outStream.close();
                }
            }
        }
    }

    /**
     * Records an error event. The Paper write runs on the calling thread before the URL check, so
     * local logging works even when remote logging is off. The SQLite insert and the HTTP post run
     * on a new thread for each call, with no ordering between calls.
     */
    public void logMessage(String action, String operation, String screen, String message ) {
        // hh is the 12-hour clock, so morning and evening times show the same digits; the date is
        // taken once here and reused by the background thread.
        CharSequence fdate = DateFormat.format("dd.MM.yyyy hh:mm:ss", new Date());
        Object check = Paper.book("_sys").read("start_log");
        // The flag is read as an Object: a missing key gives null and counts as off, while a
        // stored value that is not a Boolean would throw ClassCastException here.
        if(check!=null&&(boolean)check){
            JSONObject sett = new JSONObject();
            try {
                sett.put("code", MainActivity.Code);
                sett.put("ANDROID_ID", MainActivity.device_id);
                sett.put("date", fdate);
                sett.put("action", action);
                sett.put("operation", operation);
                sett.put("screen", screen);
                sett.put("message", message);
                sett.put("type", "Error");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String jsett =sett.toString();
            // A random UUID with underscores as the key makes each entry distinct, so repeated
            // identical messages are all kept instead of replacing one another.
            String key=UUID.randomUUID().toString().replace("-", "_");
            Paper.book("_log").write(key,jsett);
        }
        if (MainActivity.MessageURL.length() == 0) { // отключить логирование
            return;
        } else {
            new Thread() {
                @Override
                public void run() {
                    try {

                        // The posted JSON leaves out the type field that the Paper copy carries;
                        // the type goes only into the table's own column.
                        JSONObject sett = new JSONObject();
                        sett.put("code", MainActivity.Code);
                        sett.put("ANDROID_ID", MainActivity.device_id);
                        sett.put("date", fdate);
                        sett.put("action", action);
                        sett.put("operation", operation);
                        sett.put("screen", screen);
                        sett.put("message", message);

                        // Any failure in the insert or the request is caught and printed, so a
                        // logging failure never reaches the caller.
                        SQLiteDatabase db = MainActivity.dbHelper.getWritableDatabase();

                        // создаем объект для данных
                        ContentValues cv = new ContentValues();
                        cv.put("data", sett.toString());
                        cv.put("type", "Error");
                        cv.put("message", message);
                        // вставляем запись и получаем ее ID
                        final long rowID = db.insert("log_messages", "", cv);

                        // Posted after the insert, so a network failure still leaves the row in
                        // log_messages.
                        TimeService.makeRequest(MainActivity.MessageURL, sett.toString(), false);

                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    /**
     * Same flow as logMessage, but for an Info event, with dump in place of message.
     */
    public void logInfo(String action, String operation, String screen, String dump ) {
        CharSequence fdate = DateFormat.format("dd.MM.yyyy hh:mm:ss", new Date());
        Object check = Paper.book("_sys").read("start_log");
        if(check!=null&&(boolean)check){
            JSONObject sett = new JSONObject();
            try {

                sett.put("code", MainActivity.Code);
                sett.put("ANDROID_ID", MainActivity.device_id);
                sett.put("date", fdate);
                sett.put("action", action);
                sett.put("operation", operation);
                sett.put("screen", screen);
                sett.put("dump", dump);
                sett.put("type", "Info");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String jsett =sett.toString();
            String key=UUID.randomUUID().toString().replace("-", "_");
            Paper.book("_log").write(key,jsett);
        }
        if (MainActivity.MessageURL.length() == 0) { // отключить логирование
            return;
        } else {
            new Thread() {
                @Override
                public void run() {
                    // Unlike logMessage, the background copy takes a fresh timestamp when the
                    // thread runs, so it can be slightly later than the one in the Paper entry.
                    CharSequence now = DateFormat.format("dd.MM.yyyy hh:mm:ss", new Date());
                    try {

                        JSONObject sett = new JSONObject();
                        sett.put("code", MainActivity.Code);
                        sett.put("ANDROID_ID", MainActivity.device_id);
                        sett.put("date", now);
                        sett.put("action", action);
                        sett.put("operation", operation);
                        sett.put("screen", screen);
                        sett.put("dump", dump);

                        SQLiteDatabase db = MainActivity.dbHelper.getWritableDatabase();

                        // создаем объект для данных
                        ContentValues cv = new ContentValues();
                        cv.put("data", sett.toString());
                        cv.put("type", "Info");
                        cv.put("dump", dump);
                        // вставляем запись и получаем ее ID
                        final long rowID = db.insert("log_messages", "", cv);

                        TimeService.makeRequest(MainActivity.MessageURL, sett.toString(), false);

                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    /**
     * Wraps the string in double quotes with JSON escaping; null and empty input both return just
     * a pair of double quotes. Besides backslash and double quote, the forward slash is also
     * escaped, so a/b becomes "a\/b" inside the quotes.
     */
    public static String quote(String string) {
        if (string == null || string.length() == 0) {
            return "\"\"";
        }

        char c = 0;
        int i;
        int len = string.length();
        // A capacity of len + 4 covers the two quotes plus a little escaping; the builder grows as
        // needed beyond that.
        StringBuilder builder = new StringBuilder(len + 4);
        String t;

        builder.append('"');
        for (i = 0; i < len; i += 1) {
            c = string.charAt(i);
            switch (c) {
                case '\\':
                case '"':
                    builder.append('\\');
                    builder.append(c);
                    break;
                case '/':
                    builder.append('\\');
                    builder.append(c);
                    break;
                case '\b':
                    builder.append("\\b");
                    break;
                case '\t':
                    builder.append("\\t");
                    break;
                case '\n':
                    builder.append("\\n");
                    break;
                case '\f':
                    builder.append("\\f");
                    break;
                case '\r':
                    builder.append("\\r");
                    break;
                default:
                    if (c < ' ') {
                        t = "000" + Integer.toHexString(c);
                        builder.append("\\u" + t.substring(t.length() - 4));
                    } else {
                        builder.append(c);
                    }
            }
        }
        builder.append('"');
        return builder.toString();
    }


}
