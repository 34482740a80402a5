/*
 * Robolectric tests for event handlers and the command keys that follow them. Handlers are built
 * as JSON strings and run through EventManager.perform. Command keys go through
 * CommonFunctions.perform_after_common_no_ui, which reads a variables map and removes the keys it
 * handles. Each handler type and command is checked by its effect: values left in the map, the
 * database and NoSQL stores, toasts, notifications, started activities, timers, WorkManager jobs
 * and files on the test server. reset clears the static maps and the process flag before every
 * test, because ProcessActivity and MainActivity hold them across tests.
 */
package ru.brinefen.simple_ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.brinefen.simple_ui.MainActivityTest.waitFor;

/**
 * Native graphics mode gives decoded bitmaps real pixels, which the html2image check reads through
 * inked.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StandInDevices.WebViewText.class)
public class HandlersTest {

    // src/test/resources/handlers-configuration.json: one button runs one handler of each type; its alias points at the server
    static String configuration(String server) throws Exception {
        // Reads the configuration from the test classpath. Replacing its fixed server address
        // points its alias at the given base, and an empty base just removes that address for
        // tests that use no server.
        try (InputStream in = HandlersTest.class.getResourceAsStream("/handlers-configuration.json")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("http://127.0.0.1:8765", server);
        }
    }

    /**
     * Set by start() and used as the context for every EventManager and command-key call.
     */
    MainActivity activity;

    /**
     * Runs before each test because these flags and maps are static and would otherwise carry
     * values between tests.
     */
    @Before
    public void reset() {
        Global.process_started = false;
        ProcessActivity.hashMap.clear();
        MainActivity.GlobalhashMap.clear();
        MainActivity.currentConfigurationUI = null;
    }

    void start(String server) throws Exception {
        activity = MainActivityTest.start(configuration(server));
    }

    EventManager manager(String alias) {
        // The event "onInput" and listener "btn" match what handler() writes, so handlers built by
        // it run and edited ones are skipped. The last argument is the alias filter, and null is
        // passed for handlers that have no alias.
        return new EventManager(activity, "onInput", "Handler types", "Results", "btn", "onInput", alias);
    }

    // the handlers of a button, run as ProcessActivity.run_event runs them
    EventManager run(EventManager em, Map<String, String> variables, String... handlers) {
        // A fresh copy per run, so the caller's map stays untouched and each run starts only from
        // the given variables.
        em.hashMap = new HashMap<>(variables);
        em.perform("[" + String.join(",", handlers) + "]", false);
        // Lets results that handlers post to the main thread land in hashMap before the test reads
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        return em;
    }

    EventManager run(Map<String, String> variables, String... handlers) {
        return run(manager(null), variables, handlers);
    }

    // the command keys of a map, as the screen hands them over after its handlers
    Map<String, String> keys(String... pairs) {
        Map<String, String> map = new HashMap<>();
        // Takes keys and values in turn, so an odd number of arguments throws on the last key.
        for (int i = 0; i < pairs.length; i += 2) map.put(pairs[i], pairs[i + 1]);
        // The map is returned after the call, so tests can check which keys were consumed and
        // which results were added.
        new CommonFunctions().perform_after_common_no_ui(activity, map, activity);
        return map;
    }

    static String handler(String type, String method) {
        // Only double quotes in the method are escaped: a"b becomes a\"b, so the method stays
        // inside its JSON string.
        return "{\"event\":\"onInput\",\"listener\":\"btn\",\"action\":\"run\",\"type\":\"" + type + "\",\"method\":\"" + method.replace("\"", "\\\"") + "\"}";
    }

    // a handler of a timer, worker or postExecute: no event or listener of its own
    static String plain(String type, String method) {
        // Drops the event and listener pair, so the handler runs wherever it is triggered.
        return handler(type, method).replace("\"event\":\"onInput\",\"listener\":\"btn\",", "");
    }

    static String b64(String text) {
        // NO_WRAP keeps the Base64 on one line, as pythonscript and js methods expect here.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Collects texts depth first in child order, so each result label is followed directly by its
     * value.
     */
    static void texts(View view, List<String> into) {
        if (view instanceof TextView) into.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), into);
        }
    }

    @Test
    public void buttonRunsOneHandlerOfEachTypeAndTheScreenShowsEachResult() throws Exception {
        try (StandInServer server = new StandInServer()) {
            start(server.base);
            // Online handlers read these static URL and credential fields, so they are pointed at
            // the test server.
            MainActivity.URL_L = server.base + "/online";
            MainActivity.split_mode = true;
            MainActivity.UserUrl_L = "demo";
            MainActivity.PassUrl_L = "demo";
            ((View) MainActivityTest.showing(activity.getWindow().getDecorView(), "Handler types").getParent()).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            ProcessActivity screen = Robolectric.buildActivity(ProcessActivity.class, started).setup().get();
            MainActivityTest.showing(screen.getWindow().getDecorView(), "Run every handler type").performClick();
            // The handlers finish off the main thread, so the screen is read only once
            // image_result has arrived.
            waitFor(() -> ProcessActivity.hashMap.containsKey("image_result"));
            List<String> shown = new ArrayList<>();
            texts(screen.getWindow().getDecorView(), shown);
            String[][] expected = {{"python", "Handler types, 1"}, {"pythonargs", "1 + 2"}, {"pythonreload", "module read anew"},
                    {"pythonscript", "script for Handler types"}, {"pythonbytes", "no bytes"}, {"pythonprinter", "no printer"},
                    {"pelican", "42"}, {"js", "JS 42"}, {"online", "1"}, {"sql", "1"}, {"nosql", "[{\"_id\":\"1\",\"name\":\"milk\"}]"},
                    {"set", "milk"}, {"http", "201"}, {"onHandlerError", "ValueError: the handler failed"}};
            for (String[] row : expected) {
                // Each value is the text right after its "type:" label. A missing label gives
                // index -1 and reads the first text instead, which fails with the type's name as
                // the message.
                assertEquals(row[0], row[1], shown.get(shown.indexOf(row[0] + ":") + 1));
            }
            // html2image's picture holds its two blocks of text, the heading above and the paragraph below
            Bitmap picture = BitmapFactory.decodeFile(ProcessActivity.hashMap.get("html2imageResult"));
            // The picture is 300 pixels wide, and its height depends on the rendered content.
            assertEquals("PNG 300x" + picture.getHeight(), shown.get(shown.indexOf("html2image:") + 1));
            // Dark pixels in the top third and in the rest show both text blocks were drawn.
            assertTrue(inked(picture, 0, picture.getHeight() / 3) && inked(picture, picture.getHeight() / 3, picture.getHeight()));
            // The http handler's request must have stored its note in the server's notes table.
            assertTrue(new String(Files.readAllBytes(server.data.resolve("tables/notes.json")), StandardCharsets.UTF_8).contains("from http"));
        }
    }

    // a dark pixel between the rows
    static boolean inked(Bitmap picture, int from, int to) {
        // Scans rows from up to to-1 across the full width and stops at the first dark pixel. The
        // mask keeps the lowest (blue) byte: 0xFF000000 gives 0, which is dark, and white gives
        // 255, which is not.
        for (int y = from; y < to; y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                if ((picture.getPixel(x, y) & 0xff) < 128) return true;
            }
        }
        return false;
    }

    @Test
    public void pythonVariantsGetTheirOwnArgumentsAndGlobalsComeBack() throws Exception {
        start("");
        // A global variable that the argument list and the script below both read.
        MainActivity.GlobalhashMap.put("_user", "anna");
        EventManager em = manager(null);
        em.imageBytes = new byte[]{1, 2, (byte) 200};
        em.printer = "POS-58";
        Map<String, String> variables = new HashMap<>();
        variables.put("python_count", "5");
        // @python_count and @_user take values from the local and the global maps, so on_args gets
        // "5" and "anna".
        run(em, variables, handler("pythonargs", "on_args(@python_count,@_user)"), handler("pythonbytes", "on_bytes"),
                handler("pythonprinter", "on_printer"), handler("pythonscript", b64("\uFEFFhashMap.put('_from_script', hashMap.get('_user'))")));
        assertEquals("5 + anna", em.hashMap.get("args_result"));
        assertEquals("3 bytes", em.hashMap.get("bytes_result"));
        assertEquals("POS-58", em.hashMap.get("printer_result"));
        // The script's write to hashMap has to reach the global map.
        assertEquals("anna", MainActivity.GlobalhashMap.get("_from_script"));
    }

    @Test
    public void failingHandlerRunsOnHandlerErrorAndBreakHandlersIfErrorStopsTheRest() throws Exception {
        start("");
        // BreakHandlersIfError is set first, so the failing python handler stops the run before
        // after=1.
        EventManager em = run(new HashMap<>(), handler("set", "BreakHandlersIfError"), handler("python", "on_fail"), handler("set", "after=1"));
        assertEquals("ValueError: the handler failed", em.hashMap.get("error_result"));
        // The error handler also learns which listener's handler failed.
        assertEquals("btn", em.hashMap.get("HandlerErrorListener"));
        assertFalse(em.hashMap.containsKey("after"));
    }

    @Test
    public void handlersOfOtherListenersEventsAndAliasesAreSkippedAndBreakHandlersStops() throws Exception {
        start("");
        String otherListener = handler("set", "other_listener=1").replace("\"btn\"", "\"btn2\"");
        String otherEvent = handler("set", "other_event=1").replace("onInput", "onStart");
        // The handlers for another listener and another event are skipped, and BreakHandlers stops
        // everything after it.
        EventManager em = run(new HashMap<>(), handler("set", "mine=1"), otherListener, otherEvent, handler("set", "BreakHandlers"), handler("set", "after=1"));
        assertEquals("1", em.hashMap.get("mine"));
        assertFalse(em.hashMap.containsKey("other_listener") || em.hashMap.containsKey("other_event") || em.hashMap.containsKey("after"));

        // With alias "second", only the handler carrying that alias runs.
        em = run(manager("second"), new HashMap<>(), handler("set", "first=1").replace("{", "{\"alias\":\"first\","), handler("set", "second=1").replace("{", "{\"alias\":\"second\","));
        assertFalse(em.hashMap.containsKey("first"));
        assertEquals("1", em.hashMap.get("second"));
    }

    @Test
    public void setAndNoSQLHandlersKeepTheirNamesRecordsAndChain() throws Exception {
        start("");
        // One set handler assigns two names, and the unknown @missing becomes "". The malformed
        // nosql command sets ErrorMessage but the chain still reaches after=1.
        EventManager em = run(new HashMap<>(), handler("set", "a_b=1;c=@missing"), handler("nosql", "db coll update {}"),
                handler("nosql", "shop t insert {\"_id\":\"2\",\"1\":\"x\"}"), handler("nosql", "shop t insert {\"_id\":\"1\",\"name\":\"milk\"}"),
                handler("nosql", "shop t upsert {\"_id\":\"1\",\"name\":\"bread\"}"), handler("set", "after=1"));
        assertEquals("1", em.hashMap.get("a_b"));
        assertEquals("", em.hashMap.get("c"));
        assertEquals("Wrong NoSQL syntax", em.hashMap.get("ErrorMessage"));
        assertEquals("1", em.hashMap.get("after"));
        // the upsert changed its own record in the file, not the one before it
        Global.DBBases.clear();
        String all = run(new HashMap<>(), handler("nosql", "shop t all")).hashMap.get("NOSQLResult");
        // The upsert replaced only record _id 1, milk becoming bread, and left record _id 2 as it
        // was.
        assertTrue(all, all.contains("{\"_id\":\"2\",\"1\":\"x\"}") && all.contains("bread") && !all.contains("milk"));
    }

    @Test
    public void jsHandlerReachesNoSQLAndSQLThroughTheAndroidBridge() throws Exception {
        start("");
        String js = "android.NoSQLPut('handlers', 'k', 'v'); hashMap.got = android.NoSQLGet('handlers', 'k');"
                + "android.SQLExec('create table if not exists js_rows (a text)', ''); android.SQLExec('insert into js_rows values (?)', 'x');"
                + "hashMap.rows = android.SQLQuery('select a from js_rows', '');";
        EventManager em = run(new HashMap<>(), handler("js", b64(js)));
        assertEquals("v", em.hashMap.get("got"));
        assertEquals("[{\"a\":\"x\"}]", em.hashMap.get("rows"));
        // The NoSQLPut through the bridge also queued its key in sys_queue of the "handlers"
        // store.
        assertEquals("k", new NoSQL("handlers").get("sys_queue"));
    }

    @Test
    public void sqlHandlerExecutesAWriteThatMentionsSelect() throws Exception {
        start("");
        Map<String, String> variables = new HashMap<>();
        variables.put("SQLParameter", "[[\"tea\"],[\"milk\"]]");
        // The table name contains "select", so the insert mentions it and still has to run as a
        // write.
        run(new HashMap<>(), handler("sql", "create table if not exists selected_goods (name text)"));
        // SQLParameter holds two parameter rows, so the insert runs once per row and leaves 2
        // rows.
        run(variables, handler("sql", "insert into selected_goods values (?)"));
        EventManager em = run(new HashMap<>(), handler("sql", "select count(*) as n from selected_goods limit 1"));
        assertEquals("2", em.hashMap.get("n"));
    }

    @Test
    public void toastAndNotificationKeysShowThemselves() throws Exception {
        start("");
        // The notification's number is its id, 7, which getNotification looks up.
        Map<String, String> map = keys("toast", "hello", "basic_notification", "[{\"message\":\"m\",\"title\":\"t\",\"number\":7}]");
        assertEquals("hello", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        android.app.Notification notification = shadowOf((android.app.NotificationManager) activity.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getNotification(7);
        assertEquals("t", notification.extras.getString(android.app.Notification.EXTRA_TITLE));
        assertFalse(map.containsKey("toast") || map.containsKey("basic_notification"));
    }

    @Test
    public void keyValueKeysPutGetFindDeleteAndQueue() throws Exception {
        start("");
        // put_ keys store under the name after the prefix, and both names are queued in order as
        // "a;b".
        Map<String, String> map = keys("put_a", "{\"name\":\"milk\"}", "put_b", "{\"name\":\"bread\"}");
        assertFalse(map.containsKey("put_a"));
        assertEquals("a;b", map.get("_sys_queue"));
        // get_a with an empty value writes to "a", get_b writes to "copy", and find_found returns
        // matches under "found" as key and value pairs.
        map = keys("get_a", "", "get_b", "copy", "find_found", "name=bread");
        assertEquals("{\"name\":\"milk\"}", map.get("a"));
        assertEquals("{\"name\":\"bread\"}", map.get("copy"));
        assertEquals("[{\"key\":\"b\",\"value\":\"{\\\"name\\\":\\\"bread\\\"}\"}]", map.get("found"));
        // Deletes "a" and removes it from the queue, leaving "b" alone.
        keys("del_a", "", "remove_queue", "a");
        assertEquals(null, new NoSQL("handlers").get("a"));
        assertEquals("b", new NoSQL("handlers").get("sys_queue"));
    }

    @Test
    public void sqlKeysRunWithParametersOnTheConnectedDatabase() throws Exception {
        start("");
        keys("SQLExec", "{\"query\":\"create table if not exists goods (name text)\"}");
        keys("SQLExec", "{\"query\":\"insert into goods values (?)\",\"params\":\"tea\"}");
        assertEquals("[{\"name\":\"tea\"}]", keys("SQLQuery", "{\"query\":\"select name from goods where name=?\",\"params\":\"tea\"}").get("SQLResult"));
        keys("SQLConnectDatabase", "second");
        // The second database has no goods table, so the query result is empty.
        assertEquals("", keys("SQLQuery", "{\"query\":\"select name from goods\"}").get("SQLResult"));
        // An empty name reconnects the default database, where the row is found again.
        keys("SQLConnectDatabase", "");
        assertEquals("[{\"name\":\"tea\"}]", keys("SQLQuery", "{\"query\":\"select name from goods\"}").get("SQLResult"));
    }

    @Test
    public void fileKeysMoveAPictureIntoTheImagesAndListIt() throws Exception {
        start("");
        java.io.File photo = new java.io.File(activity.getCacheDir(), "p1.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        new java.io.File(MainActivity.directory, "SimpleUI images").mkdirs(); // the camera screen makes it
        // addfile_p1 moves the file under the id p1, and getfiles then lists it. The images folder
        // must already exist.
        Map<String, String> map = keys("addfile_p1", photo.getPath(), "getfiles", "");
        java.io.File moved = new java.io.File(MainActivity.directory, "SimpleUI images/p1.jpg");
        assertTrue(moved.exists() && !photo.exists());
        // The listed path has each "/" escaped as "\/" in the JSON.
        assertEquals("[{\"id\":\"p1\",\"path\":\"" + moved.getPath().replace("/", "\\/") + "\"}]", map.get("_files"));
    }

    @Test
    public void startTimerRunsItsHandlersUntilStopTimers() throws Exception {
        start("");
        keys("StartTimers", "");
        // The handler list is passed as an escaped JSON string, and the timer ticks every 50 ms.
        keys("StartTimer", "{\"handler\":\"[" + plain("set", "ticked=yes").replace("\"", "\\\"") + "]\",\"period\":50}");
        waitFor(() -> ProcessActivity.hashMap.containsKey("ticked"));
        assertEquals("yes", ProcessActivity.hashMap.get("ticked"));
        keys("StopTimers", "");
        java.util.concurrent.CountDownLatch ticked = new java.util.concurrent.CountDownLatch(1);
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(ticked::countDown); // each tick runs its handlers there: those begun before the stop end first
        waitFor(() -> ticked.getCount() == 0);
        // After the stop and after the ticks already queued have run, no later tick may set
        // "ticked" again within 200 ms.
        ProcessActivity.hashMap.remove("ticked");
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ProcessActivity.hashMap.containsKey("ticked"));
    }

    @Test
    public void workerKeysRunHandlersRequestsAndDownloadsOnWorkManager() throws Exception {
        try (StandInServer server = new StandInServer()) {
            start(server.base);
            try {
                androidx.work.WorkManager.getInstance(activity);
            } catch (IllegalStateException notYet) { // on a device the manifest's startup provider does it, in the app's own process
                // Starts WorkManager in the test only when it is not already running.
                androidx.work.WorkManager.initialize(activity, new androidx.work.Configuration.Builder().setDefaultProcessName(activity.getPackageName()).build());
            }
            android.net.ConnectivityManager connectivity = activity.getSystemService(android.net.ConnectivityManager.class);
            android.net.NetworkCapabilities validated = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
            shadowOf(validated).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED); // a device's working network
            shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), validated);
            java.io.File file = new java.io.File(activity.getCacheDir(), "hello.txt");
            // Starts three jobs tagged w, r and d: a handler, a POST to the notes table and a
            // download with basic authentication.
            keys("StartWork", "{\"work\":[" + plain("set", "worked=yes") + "],\"tag\":\"w\"}",
                    "StartWorkRequest", "{\"request\":{\"url\":\"" + server.base + "/rest/notes\",\"method\":\"POST\",\"data\":\"{\\\"note\\\":\\\"from worker\\\"}\"},\"tag\":\"r\"}",
                    "StartDownloadWorkRequest", "{\"request\":{\"url\":\"" + server.base + "/bus/download/hello.txt\",\"file\":\"" + file.getPath()
                            + "\",\"basic\":{\"user\":\"demo\",\"password\":\"demo\"}},\"tag\":\"d\"}");
            androidx.work.WorkManager work = androidx.work.WorkManager.getInstance(activity);
            // Waits for each tagged job to finish, then asserts it succeeded, with the tag as the
            // failure message.
            for (String tag : new String[]{"w", "r", "d"}) {
                waitFor(() -> {
                    try {
                        return work.getWorkInfosByTag(tag).get().get(0).getState().isFinished();
                    } catch (Exception e) {
                        return false;
                    }
                });
                assertEquals(tag, androidx.work.WorkInfo.State.SUCCEEDED, work.getWorkInfosByTag(tag).get().get(0).getState());
            }
            assertEquals("yes", ProcessActivity.hashMap.get("worked"));
            assertTrue(new String(Files.readAllBytes(server.data.resolve("tables/notes.json")), StandardCharsets.UTF_8).contains("from worker"));
            // The downloaded file must match the server's file byte for byte.
            assertTrue(java.util.Arrays.equals(Files.readAllBytes(server.data.resolve("files/hello.txt")), Files.readAllBytes(file.toPath())));
        }
    }

    @Test
    public void screenKeysAskForThePinOutsideProcessesAndReportMissingBiometricsToTheirHandlers() throws Exception {
        start("");
        Map<String, String> variables = new HashMap<>();
        // The biometric handlers are an escaped JSON string for the BiometricError listener, and
        // each takes the error text through @BiometricError.
        variables.put("ShowBiometric", "{\"title\":\"t\",\"body\":\"b\",\"handlers\":\"["
                + plain("set", "biometric=@BiometricError").replace("{", "{\"listener\":\"BiometricError\",").replace("\"", "\\\"") + "]\"}");
        variables.put("ShowPIN", "{\"header\":\"PIN\"}");
        ((org.robolectric.shadows.ShadowBiometricManager) org.robolectric.shadow.api.Shadow.extract(activity.getSystemService(android.hardware.biometrics.BiometricManager.class))).setCanAuthenticate(false); // no sensor
        // While a process is running, neither the PIN screen nor any other activity is started.
        Global.process_started = true;
        run(variables, handler("set", "shown=1"));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        Global.process_started = false;
        EventManager em = run(variables, handler("set", "shown=1"));
        // With no sensor, the error handler runs with BIOMETRIC_ERROR_NO_HARDWARE.
        assertEquals("BIOMETRIC_ERROR_NO_HARDWARE", em.hashMap.get("biometric"));
        Intent pin = shadowOf(activity).getNextStartedActivity();
        // Outside a process, ShowPIN opens PinActivity and passes along its header.
        assertEquals(PinActivity.class.getName(), pin.getComponent().getClassName());
        assertEquals("PIN", pin.getStringExtra("header"));
    }
}
