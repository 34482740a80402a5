/*
 * Moves one file over HTTP in either direction as a WorkManager job, described by the JSON
 * "request" in its input data, and shows the transfer in a notification. doWork reads the request
 * and sets up the connection with its headers and credentials. For an upload it streams the file
 * out and then reads the response; for a download it checks the status and then streams the body
 * into the file. copy calls showProgress, which reposts one shared builder under one notification
 * id. Afterwards the notification shows the outcome, any postExecute actions run through
 * EventManager, and the same result values become the worker's output Data; only a 2xx code counts
 * as success.
 */
package ru.brinefen.simple_ui;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.util.Base64;

import androidx.core.app.NotificationCompat;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

/**
 * Downloads a URL into a file, or uploads a file to a URL, with a progress notification.
 * "request" is JSON: url and file are required; method, basic{user,password}, auth, headers{},
 * display_filename and postExecute are optional. "direction" is download or upload.
 */
public class DownloadWorker extends Worker {

    public DownloadWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public Result doWork() {
        String requestdata = getInputData().getString("request");
        String direction = getInputData().getString("direction");
        boolean isRetry = getInputData().getBoolean("retry", false);
        boolean bus = getInputData().getBoolean("bus", false);
        String title = getInputData().getString("title");
        String body = getInputData().getString("body");
        int notificationid = getInputData().getInt("notificationid", -1);
        // A missing or negative id takes the next value of the shared Global.notificationid
        // counter, so a job not given an id gets its own notification, while a caller that passes
        // an id reuses that notification.
        if (notificationid < 0) notificationid = Global.notificationid++;
        // Any direction other than exactly "upload", including null, is handled as a download.
        boolean upload = "upload".equals(direction);

        // The code stays -1 when no HTTP response is ever read, and that -1 reaches both the
        // output Data and postExecute.
        int resultcode = -1;
        String message = "";
        String error = "";
        String path = "";
        // This stays null when the request has no postExecute or fails to parse, and then no
        // actions run.
        JSONArray actions = null;

        try {
            JSONObject json = new JSONObject(requestdata);
            String url = json.getString("url");
            path = json.getString("file");
            String method = json.optString("method", "");
            // An absent or empty method becomes POST for an upload and GET for a download.
            if (method.length() == 0) method = upload ? "POST" : "GET";
            if (json.has("postExecute")) actions = json.getJSONArray("postExecute");

            if (title == null || title.length() == 0) {
                // The default title is the downloading string plus display_filename, or else the
                // last part of the path; for example, file "/sdcard/out/report.pdf" gives the
                // downloading text followed by "report.pdf". Uploads get this same title.
                title = getApplicationContext().getString(R.string.title_downloading) + " " + json.optString("display_filename", new File(path).getName());
            }
            if (body == null) body = "";

            NotificationCompat.Builder builder = startNotification(title, body);
            // This posts the ongoing notification at 0% before any connection is opened, so it is
            // visible while the connection is being set up.
            showProgress(builder, notificationid, 0);

            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            if (json.has("headers")) {
                JSONObject headers = json.getJSONObject("headers");
                for (Iterator<String> iter = headers.keys(); iter.hasNext(); ) {
                    String key = iter.next();
                    connection.setRequestProperty(key, headers.getString(key));
                }
            }
            // Basic credentials of the request come first, then its auth value; a bus file without
            // either is fetched with the bus credentials.
            if (json.has("basic")) {
                JSONObject basic = json.getJSONObject("basic");
                setBasic(connection, basic.getString("user"), basic.getString("password"));
            } else if (json.has("auth")) {
                connection.setRequestProperty("Authorization", json.getString("auth"));
            } else if (bus) {
                setBasic(connection, Global.busID, Global.busPassword);
            }

            try {
                if (upload) {
                    File file = new File(path);
                    connection.setDoOutput(true);
                    // The body length is declared from the file size before sending, so the body
                    // is streamed rather than buffered in memory; the file must keep that size
                    // until the copy ends.
                    connection.setFixedLengthStreamingMode(file.length());
                    // A Content-Type given in the request headers is kept; only a missing one gets
                    // the generic binary type.
                    if (connection.getRequestProperty("Content-Type") == null) {
                        connection.setRequestProperty("Content-Type", "application/octet-stream");
                    }
                    try (InputStream in = new FileInputStream(file);
                         OutputStream out = connection.getOutputStream()) {
                        copy(in, out, file.length(), builder, notificationid);
                    }
                    // The response code is read only after try-with-resources has closed the
                    // output stream, which completes the body.
                    resultcode = connection.getResponseCode();
                    // A code of 400 or more puts the error body in error; a lower code puts the
                    // response body in message.
                    if (resultcode >= 400) {
                        error = readText(connection.getErrorStream());
                    } else {
                        message = readText(connection.getInputStream());
                    }
                } else {
                    // A download checks the status before creating anything, so an error response
                    // leaves any existing file at path untouched.
                    resultcode = connection.getResponseCode();
                    if (resultcode >= 400) {
                        error = readText(connection.getErrorStream());
                    } else {
                        File file = new File(path);
                        // Missing parent directories are created here; if they can't be created,
                        // FileOutputStream throws an IOException, which reaches the catch below.
                        if (file.getParentFile() != null) file.getParentFile().mkdirs();
                        boolean done = false;
                        try (InputStream in = connection.getInputStream();
                             OutputStream out = new FileOutputStream(file)) {
                            // getContentLength is -1 when the server sends no length, and copy
                            // then writes the whole body without any percentage updates.
                            copy(in, out, connection.getContentLength(), builder, notificationid);
                            done = true;
                        } finally {
                            // a broken transfer leaves no partial file behind
                            if (!done) file.delete();
                        }
                        // For a successful download, message carries the absolute path of the
                        // written file.
                        message = file.getAbsolutePath();
                    }
                }
            } finally {
                // The connection is closed for both directions, including when the transfer
                // throws.
                connection.disconnect();
            }

            // The progress bar is removed and the notification is made dismissible, whatever the
            // code was.
            builder.setProgress(0, 0, false)
                    .setOngoing(false)
                    .setAutoCancel(true);
            if (resultcode >= 200 && resultcode < 300) {
                builder.setContentText(body.length() > 0 ? body : new File(path).getName());
            } else {
                builder.setContentText(getApplicationContext().getString(R.string.connection_error) + " " + resultcode);
            }
            notify(builder, notificationid);

        } catch (JSONException e) {
            // a request that can't be read is never retried
            Global.logger.logMessage("DownloadWorker", "DownloadWorker", "", e.getMessage());
            e.printStackTrace();
            // An unreadable request returns here, before postExecute and without any output Data.
            return Result.failure();
        } catch (IOException e) {
            resultcode = -1;
            // String.valueOf turns a null exception message into the text "null", so the error
            // value is never null.
            error = String.valueOf(e.getMessage());
            Global.logger.logMessage("DownloadWorker", "DownloadWorker", "", e.getMessage());
            e.printStackTrace();
            // A fresh builder with the error text replaces the progress notification under the
            // same id.
            NotificationCompat.Builder builder = startNotification(title, error);
            builder.setOngoing(false).setAutoCancel(true);
            notify(builder, notificationid);
        }

        if (actions != null) {
            // as in RequestWorker: postExecute runs with the result code, message and error
            EventManager eventManager = new EventManager(MainActivity.globalcontext, null, "DownloadWorker", direction, String.valueOf(resultcode), direction, null);
            eventManager.hashMap.put("ResultCode", String.valueOf(resultcode));
            eventManager.hashMap.put("ResultMessage", message);
            eventManager.hashMap.put("ResultError", error);
            // ResultFile always carries the requested path, even when nothing was written to it.
            eventManager.hashMap.put("ResultFile", path);
            eventManager.perform(actions.toString(), true);
        }

        // The output uses the same keys as the postExecute map, except that the path goes under
        // "file".
        Data output = new Data.Builder()
                .putInt("ResultCode", resultcode)
                .putString("ResultMessage", message)
                .putString("ResultError", error)
                .putString("file", path)
                .build();

        if (resultcode >= 200 && resultcode < 300) {
            return Result.success(output);
        }
        if (isRetry) {
            // A non-2xx result with "retry" set asks WorkManager to run the job again; the result
            // values are not passed on.
            return Result.retry();
        }
        return Result.failure(output);
    }

    private static void setBasic(HttpURLConnection connection, String user, String password) {
        // This sends "Basic " followed by the Base64 of "user:password" with no line breaks; for
        // example, user "a" and password "b" give "Basic YTpi". getBytes uses the platform default
        // charset.
        connection.setRequestProperty("Authorization", "Basic " + new String(Base64.encode((user + ":" + password).getBytes(), Base64.NO_WRAP)));
    }

    /**
     * The notification is reposted only when the whole-number percentage rises, so there are at
     * most about 100 updates. For example, with a 1,000,000-byte total and 8192-byte reads, the
     * first read gives 0% and is skipped, and the second gives 1%. The long arithmetic keeps
     * copied*100 from overflowing.
     */
    private void copy(InputStream in, OutputStream out, long total, NotificationCompat.Builder builder, int notificationid) throws IOException {
        byte[] buffer = new byte[8192];
        long copied = 0;
        int lastPercent = 0;
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
            copied += read;
            if (total > 0) {
                int percent = (int) (copied * 100 / total);
                if (percent > lastPercent) {
                    lastPercent = percent;
                    showProgress(builder, notificationid, percent);
                }
            }
        }
        out.flush();
    }

    private static String readText(InputStream in) throws IOException {
        // getErrorStream returns null when there is no error body, and that case yields an empty
        // string.
        if (in == null) return "";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, read);
        }
        in.close();
        // The bytes are always decoded as UTF-8, whatever charset the response declares.
        return bytes.toString("UTF-8");
    }

    private NotificationCompat.Builder startNotification(String title, String body) {
        Context context = getApplicationContext();
        // A channel is needed from Android 8 onward; creating one that already exists leaves it as
        // it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(MainActivity.CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
        return new NotificationCompat.Builder(context, MainActivity.CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notyfy_ui)
                .setContentTitle(title)
                .setContentText(body)
                .setOnlyAlertOnce(true)
                .setOngoing(true);
    }

    private void showProgress(NotificationCompat.Builder builder, int notificationid, int percent) {
        // The builder is changed in place and posted under the same id, so each call replaces the
        // previous progress state.
        builder.setProgress(100, percent, false);
        notify(builder, notificationid);
    }

    private void notify(NotificationCompat.Builder builder, int notificationid) {
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationid, builder.build());
    }
}
