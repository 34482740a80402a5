/*
 * Robolectric tests of the background entry points: broadcasts, scanner intents, Bluetooth, web
 * sockets, the message bus, timers, notification replies, the web server and speech. Each test
 * builds a configuration with configuration and handler, hands it to start, sends the event from
 * outside and then waits with waitFor until a handler's effect appears in BackService.hashMap, a
 * toast, a database row or a file. stopService runs after every test and resets the static state
 * that the tests share.
 */
package ru.brinefen.simple_ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.RemoteInput;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognizerIntent;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.brinefen.simple_ui.MainActivityTest.waitFor;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BackgroundTest {

    // a configuration with the background service on, its common handlers and other keys
    static String configuration(String keys, String... handlers) {
        // keys is pasted straight after "ForegroundService":true, so when non-empty it must end
        // with a comma; an empty Processes array is added only when keys has none, so keys ""
        // gives ...true,"Processes":[],"CommonHandlers":[...].
        return "{\"ClientConfiguration\":{\"ConfigurationName\":\"Фон\",\"ForegroundService\":true," + keys
                + (keys.contains("\"Processes\"") ? "" : "\"Processes\":[],") + "\"CommonHandlers\":[" + String.join(",", handlers) + "]}}";
    }

    /**
     * method is inserted unescaped, so callers escape any quotes inside it themselves, as the
     * notification test does.
     */
    static String handler(String event, String type, String method) {
        return "{\"event\":\"" + event + "\",\"action\":\"run\",\"type\":\"" + type + "\",\"method\":\"" + method + "\"}";
    }

    // the app as Android starts it: the launcher, the settings imported as a scanned code, then the services it asked for
    static MainActivity start(String configuration, String settings) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.RECORD_AUDIO);
        // Static flags and values are cleared first, so nothing set by an earlier test carries
        // into this one.
        MainActivity.timer_started = false;
        MainActivity.back_service_started = false;
        BackService.hashMap.clear();
        SharedPreferences prefs = app.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        // Committed synchronously before the activity is built, so the configuration is already
        // stored when MainActivity starts.
        prefs.edit().putString("doc", configuration).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (settings != null) new SettingsLoader().load(prefs, settings, activity);
        Launcher.services();
        // The paused looper runs nothing on its own; idle() drains what start-up posted.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static boolean toasted(String text) {
        // Only the latest toast is compared, so a later toast hides an earlier match.
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    /**
     * Each text frame is appended to received on OkHttp's own thread, hence the thread-safe list
     * where a test reads it while frames arrive.
     */
    static WebSocket connect(String url, List<String> received) {
        return new OkHttpClient().newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                received.add(text);
            }
        });
    }

    // the service's stop action (its notification's exit), so that its receivers leave with the test
    @After
    public void stopService() {
        MainActivity.webserver_token = "";
        Global.busEnabled = false;
        MainActivity.timer_s.cancel();
        Application app = RuntimeEnvironment.getApplication();
        app.startService(new Intent(app, BackService.class).setAction("ACTION_STOP_FOREGROUND_SERVICE"));
        Launcher.services();
    }

    @Test
    public void broadcastIntentReachesOnIntent() throws Exception {
        start(configuration("\"BroadcastIntent\":\"ru.test.BROADCAST\",\"BroadcastVariable\":\"data\",",
                handler("onIntent", "set", "intent_result=@broadcast_variable")), null);

        // The extra key matches BroadcastVariable, and the handler copies @broadcast_variable into
        // intent_result.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("ru.test.BROADCAST").putExtra("data", "42"));
        waitFor(() -> "42".equals(BackService.hashMap.get("intent_result")));
    }

    @Test
    public void barcodeIntentFillsTheVariable() throws Exception {
        // The IntentScanner settings name the action and extra key; the value must reach both the
        // handler's variable and MainActivity.GlobalhashMap under barcode.
        start(configuration("", handler("onIntentBarcode", "set", "barcode_result=@barcode")),
                "{\"IntentScanner\":true,\"IntentScannerMessage\":\"ru.test.SCAN\",\"IntentScannerVariable\":\"barcode_data\"}");

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("ru.test.SCAN").putExtra("barcode_data", "4601234567890"));
        waitFor(() -> "4601234567890".equals(BackService.hashMap.get("barcode_result")));
        assertEquals("4601234567890", MainActivity.GlobalhashMap.get("barcode"));
    }

    @Test
    public void bluetoothScannerBarcodeReachesOnBluetoothBarcode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInDevices.attach(app);
        app.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit()
                .putBoolean("enable_bluetooth", true).putString("bluetooth_device", "Scanner").commit();
        start(configuration("", handler("onBluetoothBarcode", "set", "bt_result=@barcode")), null);

        // The carriage return ends the barcode, and the handler receives the value without it.
        StandInDevices.bluetoothSends("4601234567890\r");
        waitFor(() -> "4601234567890".equals(BackService.hashMap.get("bt_result")));
    }

    @Test
    public void websocketMessageReachesItsHandler() throws Exception {
        try (StandInServer server = new StandInServer()) {
            String url = server.base.replace("http:", "ws:") + "/ws";
            // Base64-encoded below as the onServiceStarted js handler, the script opens the socket
            // and makes every incoming message a toast.
            String script = "hashMap.ConnectWebSocket = '" + url + "';"
                    + " hashMap.WSOnMessageHandlers = JSON.stringify([{action: 'run', type: 'set', method: 'toast=@WebSocketMessage'}]);";
            start(configuration("", handler("onServiceStarted", "js", Base64.getEncoder().encodeToString(script.getBytes("UTF-8")))), null);

            WebSocket other = connect(url, new ArrayList<>());
            // Sending inside the condition repeats the message on each check, covering the time
            // before the service has connected.
            waitFor(() -> other.send("привет") && toasted("привет"));
            // The service's socket is closed before the server shuts down at the end of try.
            BackService.ws_command_close();
        }
    }

    @Test
    public void busMessageGoesBetweenTwoClientsAndAFileComesDown() throws Exception {
        try (StandInServer server = new StandInServer()) {
            String bus = server.base.replace("http:", "ws:") + "/bus";
            // a device on a working network, with the WorkManager that the work library's start-up provider would make
            StandInDevices.connectedNetwork(RuntimeEnvironment.getApplication());
            WorkManager.initialize(RuntimeEnvironment.getApplication(), new Configuration.Builder().setDefaultProcessName(Application.getProcessName()).setExecutor(Executors.newSingleThreadExecutor()).build());
            // BusID demo makes this app the client the second connection addresses as @demo.
            start(configuration("", handler("onSimpleBusMessage", "set", "toast=@SBMessage")),
                    "{\"BusEnabled\":true,\"BusURL\":\"" + bus + "\",\"BusURLHttp\":\"" + server.base + "/bus\",\"BusID\":\"demo\",\"BusPassword\":\"demo\"}");

            List<String> received = new CopyOnWriteArrayList<>();
            WebSocket second = connect(bus, received);
            second.send("{\"type\":\"connect\",\"data\":\"second\",\"password\":\"second\"}");
            // contains is used because the toast text may carry more than the message itself.
            waitFor(() -> second.send("{\"to\":\"@demo\",\"message\":\"привет\"}") && String.valueOf(ShadowToast.getTextOfLatestToast()).contains("привет"));
            // The sender must also get a confirmation that names demo.
            waitFor(() -> received.stream().anyMatch(m -> m.contains("\"confirmation\"") && m.contains("\"demo\"")));

            // A file message to @demo must end with hello.txt in the bus temp directory.
            second.send("{\"to\":\"@demo\",\"type\":\"file\",\"filename\":\"hello.txt\",\"display_filename\":\"hello.txt\"}");
            waitFor(() -> new File(SimpleUtilites.get_temp_dir_bus(), "hello.txt").exists());
            second.close(1000, null);
        }
    }

    @Test
    public void timersRunTheirHandlersEachPeriod() throws Exception {
        // Escaped twice, once for Java and once because it sits inside a JSON string value, so the
        // configuration carries a handler list as text.
        String tick = "[{\\\"action\\\":\\\"run\\\",\\\"type\\\":\\\"sql\\\",\\\"method\\\":\\\"insert into ticks values('task')\\\"}]";
        // OfflineOnCreate creates the ticks table; the task inserts 'task' rows with period 200,
        // and the onTimer common handler inserts 'service' rows when the timer setting is 1.
        start(configuration("\"OfflineOnCreate\":[{\"Query\":\"CREATE TABLE IF NOT EXISTS ticks(source)\"}],"
                        + "\"PyTimerTask\":[{\"PyTimerTaskCode\":\"\",\"PyTimerTaskPeriod\":\"200\",\"PyTimerTaskDef\":\"#" + tick + "\"}],",
                handler("onTimer", "sql", "insert into ticks values('service')")), "{\"timer\":1}");

        // Three task rows and two service rows show that both timers fire repeatedly, not once.
        waitFor(() -> ticks("task") >= 3);
        waitFor(() -> ticks("service") >= 2);
    }

    static int ticks(String source) {
        try (Cursor c = MainActivity.dbHelper.getReadableDatabase().rawQuery("select count(*) from ticks where source = ?", new String[]{source})) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void notificationReplyReachesItsHandler() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // reply_notification is a JSON array inside a JSON string, hence the triple escapes;
        // number 7 is the id looked up below.
        start(configuration("",
                handler("onServiceStarted", "set", "reply_notification=[{\\\"title\\\":\\\"Вопрос\\\",\\\"message\\\":\\\"Сколько?\\\",\\\"number\\\":7}]"),
                handler("onNotificationReply", "set", "reply_result=@reply")), null);

        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        Notification.Action action = shadowOf(notifications).getNotification(7).actions[0];
        Intent typed = new Intent();
        Bundle text = new Bundle();
        // The typed text 5 goes under key_text_reply and must come back to the handler as @reply.
        text.putString("key_text_reply", "5");
        RemoteInput.addResultsToIntent(action.getRemoteInputs(), typed, text);
        action.actionIntent.send(app, 0, typed);
        waitFor(() -> "5".equals(BackService.hashMap.get("reply_result")));

        // the exit of the service's own notification goes to the same receiver and stops the service
        shadowOf(notifications).getNotification(1).actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Launcher.services();
        assertFalse(MainActivity.back_service_started);
    }

    @Test
    public void webServerServesEachModeToItsToken() throws Exception {
        // The token is set before start, so the server MainActivity launches already requires it
        // on the first request.
        MainActivity.webserver_token = "secret";
        start(configuration("",
                handler("onBackgroundCommand", "set", "command_body=@body"),
                handler("onWebServiceSyncCommand", "set", "WSResponse=@ws_body"),
                handler("onWeb", "set", "toast=web run")), null);

        // A wrong token is refused with 403 before any mode runs.
        assertEquals(403, web("mode=Run", null, "wrong").code());
        assertTrue(web("mode=startlearning&header=x", null, "secret").body().string().contains("SimpleWMS"));
        // BackgroundCommand passes the body to onBackgroundCommand as @body asynchronously, so the
        // test waits for it.
        web("mode=BackgroundCommand&command=menu_go", "payload", "secret");
        waitFor(() -> "payload".equals(BackService.hashMap.get("command_body")));
        // SyncCommand answers with WSResponse, which the handler sets to the posted body, so ping
        // comes back.
        assertEquals("ping", web("mode=SyncCommand&listener=sync", "ping", "secret").body().string());
        assertEquals("Done", web("mode=ExecSQL", "CREATE TABLE fruit AS SELECT 'apple' AS name", "secret").body().string());
        // params binds the ? placeholder, and rows come back as JSON objects keyed by column name.
        assertTrue(web("mode=SQLQuery&query=select%20name%20from%20fruit%20where%20name=?&params=apple", null, "secret").body().string()
                .contains("\"rows\":[{\"name\":\"apple\"}]"));
        // SQLQueryText gives a header line, then one line per row, each ended by CRLF.
        assertEquals("name\r\napple\r\n", web("mode=SQLQueryText&query=select%20name%20from%20fruit&params=", null, "secret").body().string());
        assertEquals("Done", web("mode=ExecSQL&params=pear", "INSERT INTO fruit VALUES (?)", "secret").body().string());
        assertTrue(web("mode=SQLQuery&query=select%20name%20from%20fruit", null, "secret").body().string()
                .contains("\"rows\":[{\"name\":\"apple\"},{\"name\":\"pear\"}]"));
        web("mode=Run", null, "secret");
        waitFor(() -> toasted("web run"));
        web("mode=SetConf", "{\"ClientConfiguration\":{}}", "secret");
        assertEquals("{\"ClientConfiguration\":{}}", RuntimeEnvironment.getApplication().getSharedPreferences("Settings", 0).getString("doc", ""));
        web("mode=Voice&text=hello", null, "secret");
        assertEquals("hello", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        // with the token cleared the running server serves no one
        MainActivity.webserver_token = "";
        assertEquals(403, web("mode=Run", null, "").code());
    }

    // a request to the app's web server (MainActivity starts it on port 8080)
    static Response web(String query, String body, String token) throws Exception {
        // The token travels in a header, not in the query string.
        Request.Builder request = new Request.Builder().url("http://127.0.0.1:8080/?" + query).header("token", token);
        // A body makes the call a POST; without one OkHttp sends a GET.
        if (body != null) request.post(RequestBody.create(body, MediaType.get("text/plain; charset=utf-8")));
        return new OkHttpClient().newCall(request.build()).execute();
    }

    @Test
    public void speechGoesOutAndTheListenedAnswerFillsTheVariable() throws Exception {
        start(configuration("\"Processes\":[{\"type\":\"Process\",\"ProcessName\":\"Голос\",\"Operations\":[{\"type\":\"Operation\",\"Name\":\"Экран\","
                + "\"Handlers\":[" + handler("onStart", "set", "speak=Добрый день;listen=answer") + "]}]}],"), null);

        Activity process = Robolectric.buildActivity(ProcessActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProcessActivity.class).putExtra("ProcessName", "Голос")).setup().get();
        assertEquals("Добрый день", shadowOf(MainActivity.tts).getLastSpokenText());

        // The listen step starts speech recognition for a result; the result list sent back stores
        // its one entry under answer.
        Intent listening = shadowOf(process).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, listening.getAction());
        shadowOf(process).receiveResult(listening, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("да"))));
        assertEquals("да", ProcessActivity.hashMap.get("answer"));
    }
}
