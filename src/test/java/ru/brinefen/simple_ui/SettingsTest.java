/*
 * Robolectric tests of the screens around MainActivity that set it up: the Settings form, a
 * scanned settings code, downloads from a server, the SelectConfiguration list with its card menus
 * and .suip files, and the PIN screen. Each test starts from emptied "Settings" preferences and
 * opens screens through MainActivity's menu items. opened builds every started activity from its
 * recorded intent, and back hands results back. Network tests run against a StandInServer on a
 * local port (server.base), closed by try-with-resources, and results are read from preferences,
 * MainActivity statics, the dbHelper table configurations, toasts and shown texts.
 */
package ru.brinefen.simple_ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupMenu;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SettingsTest {

    /**
     * The same "Settings" file that MainActivityTest.start writes "doc" into.
     */
    SharedPreferences prefs;

    @Before
    public void clean() {
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("Settings", Context.MODE_PRIVATE);
        // Each test begins with every key removed, so stored URLs, codes and flags come only from
        // what the test itself writes.
        prefs.edit().clear().commit();
    }

    // the screen that the activity started last, built from its intent
    static <T extends Activity> T opened(Activity from, Class<T> type) {
        // peekNextStartedActivity leaves the intent in the list, unlike getNextStartedActivity, so
        // later peeks still see it until something else is started.
        Intent started = shadowOf(from).peekNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        // The started screen is built from that intent and run through setup, then the looper is
        // idled.
        T activity = Robolectric.buildActivity(type, started).setup().get();
        idle();
        return activity;
    }

    // hands the result of a finished screen back to the activity that started it
    static void back(Activity from, Activity finished) {
        // The screen must have called finish; receiveResult matches its intent to find the request
        // code and delivers the result code and data to from.
        assertTrue(finished.isFinishing());
        shadowOf(from).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }

    static void idle() {
        // Runs only what is due now, without moving the paused clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View shown(Activity activity, String text) {
        View view = MainActivityTest.showing(activity.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        return view;
    }

    // clicks the row (the nearest clickable view) that shows the text
    static void click(Activity activity, String text) {
        View view = shown(activity, text);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
    }

    /**
     * After a download or a switch, the menu shows "Первый процесс" from the fetched configuration
     * and no longer "Приход" from CONFIGURATION.
     */
    static void showsDemoMenu(MainActivity main) {
        shown(main, "Первый процесс");
        assertNull(MainActivityTest.showing(main.getWindow().getDecorView(), "Приход"));
    }

    @Test
    public void settingsSavedOnTheScreenAreReadBackAtStart() {
        // An empty "doc" starts the launcher with no configuration.
        MainActivity main = MainActivityTest.start("");
        shadowOf(main).clickMenuItem(R.id.action_settings);
        Settings settings = opened(main, Settings.class);
        ((EditText) settings.findViewById(R.id.gWS)).setText("http://127.0.0.1:1/online");
        ((EditText) settings.findViewById(R.id.gPostgrest)).setText("http://127.0.0.1:1/rest");
        ((EditText) settings.findViewById(R.id.gTimer)).setText("25");
        ((CheckBox) settings.findViewById(R.id.gOffChat)).setChecked(true);
        // The save button stores the form and finishes Settings.
        settings.findViewById(R.id.button).performClick();
        assertTrue(settings.isFinishing());

        // The statics are reset by hand, so the values checked next can only come from the
        // preferences that the second start reads.
        MainActivity.URL = MainActivity.postgreURL = "";
        MainActivity.timer = 10;
        MainActivity.offChat = false;
        main = MainActivityTest.start("");
        assertEquals("http://127.0.0.1:1/online", MainActivity.URL);
        assertEquals("http://127.0.0.1:1/rest", MainActivity.postgreURL);
        assertEquals(25, MainActivity.timer);
        // With offChat set, the chat item is absent from the bottom navigation menu.
        assertNull(MainActivity.navigation.getMenu().findItem(R.id.action_chat));
    }

    @Test
    public void splitModeSavesTheConfigurationAndHandlerServers() {
        MainActivity main = MainActivityTest.start("");
        shadowOf(main).clickMenuItem(R.id.action_settings);
        Settings settings = opened(main, Settings.class);
        // A click on sw_split_mode turns split mode on, as the saved split_mode flag below
        // confirms.
        settings.findViewById(R.id.sw_split_mode).performClick();
        ((EditText) settings.findViewById(R.id.gWSSplitConf)).setText("http://127.0.0.1:1/configurations");
        ((EditText) settings.findViewById(R.id.gWSSplitL)).setText("http://127.0.0.1:1/handlers");
        // number fields left empty keep their stored values
        ((EditText) settings.findViewById(R.id.gTimer)).setText("");
        ((EditText) settings.findViewById(R.id.gSymbol)).setText("");
        settings.findViewById(R.id.button).performClick();
        // With 13 as the default, this holds whether suffix was left unwritten or holds 13.
        assertEquals(13, prefs.getInt("suffix", 13));
        assertTrue(prefs.getBoolean("split_mode", false));
        // In split mode the configurations server is stored as URL and the handlers server as
        // URL_L.
        assertEquals("http://127.0.0.1:1/configurations", prefs.getString("URL", ""));
        assertEquals("http://127.0.0.1:1/handlers", prefs.getString("URL_L", ""));
    }

    @Test
    public void scannedSettingsFetchTheConfigurationFromTheOnlineServer() throws Exception {
        // try-with-resources closes the server when the test ends, whether it passes or fails.
        try (StandInServer server = new StandInServer()) {
            MainActivity main = MainActivityTest.start(MainActivityTest.CONFIGURATION);
            // With torch set, the scan button starts TorchOnCaptureActivity.
            MainActivity.torch = true;
            shadowOf(main).clickMenuItem(R.id.action_settings);
            Settings settings = opened(main, Settings.class);
            settings.findViewById(R.id.fab).performClick();
            Intent scan = shadowOf(settings).getNextStartedActivity();
            assertEquals(TorchOnCaptureActivity.class.getName(), scan.getComponent().getClassName());

            // A scan text that is not settings JSON gives the load error toast and leaves Settings
            // open.
            shadowOf(settings).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "not settings"));
            assertEquals(settings.getString(R.string.settings_load_error), ShadowToast.getTextOfLatestToast());
            assertFalse(settings.isFinishing());
            // Settings JSON pointing at the server, with the online URL and credentials, split
            // mode, and the conf_id to fetch.
            JSONObject scanned = new JSONObject().put("onlineURL", server.base + "/online").put("onlineUser", "demo")
                    .put("onlinePass", "demo").put("OnlineSplitMode", true).put("conf_id", "demo");
            shadowOf(settings).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", scanned.toString()));
            // Runs what the result posted before the checks.
            idle();
            assertTrue(settings.isFinishing());
            assertEquals(server.base + "/online", prefs.getString("URL", ""));
            // The configuration fetched from the server now fills "doc".
            assertTrue(prefs.getString("doc", "").contains("demo-configuration"));
            showsDemoMenu(main);
        }
    }

    // DownloadConfiguration lists what the server offers; the picked one becomes the main menu
    MainActivity download(String item) throws InterruptedException {
        MainActivity main = MainActivityTest.start(MainActivityTest.CONFIGURATION);
        shadowOf(main).clickMenuItem(R.id.action_download);
        DownloadConfiguration download = opened(main, DownloadConfiguration.class);
        // The item may show only after several looper passes, so waitFor polls until it does.
        MainActivityTest.waitFor(() -> MainActivityTest.showing(download.getWindow().getDecorView(), item) != null);
        click(download, item);
        // Picking an item finishes DownloadConfiguration, and its result reaches main, which
        // switches menus.
        back(main, download);
        showsDemoMenu(main);
        return main;
    }

    @Test
    public void configurationDownloadedFromPostgrest() throws Exception {
        try (StandInServer server = new StandInServer()) {
            // PostgrestURL points the list at the server's /rest path.
            prefs.edit().putString("PostgrestURL", server.base + "/rest").commit();
            download("Пример");
            // The static ConfigurationName follows the picked item.
            assertEquals("Пример", MainActivity.ConfigurationName);
        }
    }

    @Test
    public void configurationDownloadedFromTheGitStore() throws Exception {
        try (StandInServer server = new StandInServer()) {
            // Split mode with git_format takes the list from the git store URL.
            prefs.edit().putBoolean("split_mode", true).putBoolean("git_format", true).putString("git_store_url", server.base + "/git")
                    .putString("User", "demo").putString("Pass", "demo").commit();
            download("Пример из хранилища");
            // raw_url_string keeps the address of the store file the configuration came from.
            assertEquals(server.base + "/git/contents/store.json", prefs.getString("raw_url_string", ""));
            assertTrue(prefs.getString("doc", "").contains("store-configuration"));
        }
    }

    // a server that takes the connection and never answers does not hold the main thread while the list loads
    @Test
    public void aSilentServerDoesNotHoldTheDownloadScreen() throws Exception {
        StandInServer.androidHttp();
        // Port 0 takes a free port, and the listening socket lets a connection complete but never
        // reads or answers it.
        try (ServerSocket silent = new ServerSocket(0)) {
            MainActivity main = MainActivityTest.start(MainActivityTest.CONFIGURATION);
            // The download list is aimed at the silent port through the static field.
            MainActivity.postgreURL = "http://127.0.0.1:" + silent.getLocalPort();
            shadowOf(main).clickMenuItem(R.id.action_download);
            // The timing covers building the download screen through setup and idle while its
            // request still hangs.
            long start = System.currentTimeMillis();
            opened(main, DownloadConfiguration.class);
            assertTrue(System.currentTimeMillis() - start < 5000); // Android's limit for the answer to an input
        }
    }

    // the card of a configuration on the configurations screen, and an item of its menu
    static void cardMenu(SelectConfiguration select, String name, int item) {
        ((View) shown(select, name).getParent()).findViewById(R.id.imageButton).performClick();
        // Robolectric keeps the last PopupMenu shown; its listener is called with the wanted item,
        // as a tap would.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        idle();
    }

    @Test
    public void aLoadedConfigurationIsListedAndItsCardEditsSelectsAndDeletesIt() throws Exception {
        try (StandInServer server = new StandInServer()) {
            // Code c2 and PostgrestURL are in place while "Пример" is downloaded.
            prefs.edit().putString("PostgrestURL", server.base + "/rest").putString("Code", "c2").commit();
            MainActivity main = download("Пример");
            // Preferences and statics are wiped afterwards, so restoring them later proves that
            // the card kept its own copy.
            prefs.edit().clear().commit();
            MainActivity.Code = MainActivity.postgreURL = "";
            shadowOf(main).clickMenuItem(R.id.action_configurations);
            SelectConfiguration select = opened(main, SelectConfiguration.class);
            // conf_edit opens a dialog whose conf_title field renames the card.
            cardMenu(select, "Пример", R.id.conf_edit);
            AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) edit.findViewById(R.id.conf_title)).setText("Склад 2");
            edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            // Clicking the renamed card selects it and finishes SelectConfiguration, whose result
            // goes back to main.
            click(select, "Склад 2");
            back(main, select);
            showsDemoMenu(main);
            // Selecting restores the configuration's PostgrestURL to preferences and its Code to
            // MainActivity.
            assertEquals(server.base + "/rest", prefs.getString("PostgrestURL", ""));
            assertEquals("c2", MainActivity.Code);

            shadowOf(main).clickMenuItem(R.id.action_configurations);
            select = opened(main, SelectConfiguration.class);
            cardMenu(select, "Пример", R.id.conf_delete);
            // conf_delete removes the row with that title from the table and its card from the
            // list.
            assertEquals(0, DatabaseUtils.queryNumEntries(MainActivity.dbHelper.getReadableDatabase(), "configurations", "title=?", new String[]{"Склад 2"}));
            assertNull(MainActivityTest.showing(select.getWindow().getDecorView(), "Склад 2"));
        }
    }

    @Test
    public void editingACardKeepsItsOwnNameWhenAnotherConfigurationIsLoaded() {
        MainActivity main = MainActivityTest.start(MainActivityTest.CONFIGURATION);
        // A second configuration, "Магазин", is loaded after CONFIGURATION's "Склад".
        prefs.edit().putString("doc", MainActivityTest.configuration("b", "Магазин", "Продажа")).commit();
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("UpdateConfiguration"));
        MainActivityTest.settle();
        shadowOf(main).clickMenuItem(R.id.action_configurations);
        SelectConfiguration select = opened(main, SelectConfiguration.class);
        cardMenu(select, "Склад", R.id.conf_edit);
        // Confirming the dialog unchanged must keep the card named "Склад" rather than renaming it
        // after the configuration loaded last.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, DatabaseUtils.queryNumEntries(MainActivity.dbHelper.getReadableDatabase(), "configurations", "name=?", new String[]{"Склад"}));
    }

    @Test
    public void editingACardWhoseSettingsLackAKeySavesTheOthers() throws Exception {
        MainActivity main = MainActivityTest.start(MainActivityTest.CONFIGURATION);
        // Every row's settings become a JSON object holding only conf_URL.
        MainActivity.dbHelper.getWritableDatabase().execSQL("update configurations set settings=?", new Object[]{"{\"conf_URL\":\"http://127.0.0.1:1/online\"}"});
        shadowOf(main).clickMenuItem(R.id.action_configurations);
        SelectConfiguration select = opened(main, SelectConfiguration.class);
        cardMenu(select, "Склад", R.id.conf_edit);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The edit keeps conf_URL even though the other settings keys are absent.
        String settings = DatabaseUtils.stringForQuery(MainActivity.dbHelper.getReadableDatabase(), "select settings from configurations", null);
        assertEquals("http://127.0.0.1:1/online", new JSONObject(settings).getString("conf_URL"));
    }

    @Test
    public void aCardsCheckAsksTheServerOffTheUiThread() throws Exception {
        try (StandInServer server = new StandInServer()) {
            // The server's online URL and credentials go into preferences before the launcher
            // starts.
            prefs.edit().putString("URL", server.base + "/online").putString("User", "demo").putString("Pass", "demo").commit();
            MainActivity main = MainActivityTest.start(MainActivityTest.CONFIGURATION);
            shadowOf(main).clickMenuItem(R.id.action_configurations);
            SelectConfiguration select = opened(main, SelectConfiguration.class);
            ((View) shown(select, "Склад").getParent()).findViewById(R.id.imageButton).performClick();
            PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
            shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.conf_check));
            String success = select.getString(R.string.success_connection);
            // Right after the click the success toast is not there yet, as the request runs on
            // another thread; waitFor then runs the looper until it shows.
            assertNotEquals(success, ShadowToast.getTextOfLatestToast());
            MainActivityTest.waitFor(() -> success.equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void suipFilesOpenTheirProcessOrCvOperation() throws Exception {
        MainActivity main = MainActivityTest.start("");
        // One operation, "Заказ", whose TextView shows the variable @qty.
        String screen = "[{\"Name\":\"Заказ\",\"Elements\":[{\"type\":\"LinearLayout\",\"width\":\"match_parent\",\"height\":\"wrap_content\","
                + "\"Elements\":[{\"type\":\"TextView\",\"Value\":\"@qty\",\"width\":\"match_parent\",\"height\":\"wrap_content\"}]}]}]";
        // A Process file and a CVOperation file, each with data qty 3.
        for (String[] suip : new String[][]{{"order.suip", "{\"type\":\"Process\",\"ProcessName\":\"Заказ\",\"Operations\":" + screen + "}"},
                {"count.suip", "{\"type\":\"CVOperation\",\"CVOperationName\":\"Пересчёт\"}"}}) {
            File file = new File(main.getFilesDir(), suip[0]);
            Files.write(file.toPath(), ("{\"SimpleUIProcess\":" + suip[1] + ",\"data\":{\"qty\":\"3\"}}").getBytes(StandardCharsets.UTF_8));
            // Registers the file, with qty 3 as its data, so that the configurations screen lists
            // it.
            new SUIPHelper().write_suip_to_nosql(file.getPath(), new JSONObject(), new JSONObject().put("qty", "3"));
        }

        shadowOf(main).clickMenuItem(R.id.action_configurations);
        SelectConfiguration select = opened(main, SelectConfiguration.class);
        ((ViewPager) select.findViewById(R.id.viewpager)).setCurrentItem(1);
        idle();
        click(select, "order.suip");
        Intent process = shadowOf(select).getNextStartedActivity();
        assertEquals(ProcessActivity.class.getName(), process.getComponent().getClassName());
        assertEquals("Заказ", process.getStringExtra("ProcessName"));
        assertEquals("order.suip", process.getStringExtra("filename"));
        // The process built from that intent shows 3, the value of qty in the file's data.
        shown(Robolectric.buildActivity(ProcessActivity.class, process).setup().get(), "3");

        // A CVOperation file starts CV_MainActivity instead, with its name carried as ProcessName.
        click(select, "count.suip");
        Intent cv = shadowOf(select).getNextStartedActivity();
        assertEquals(CV_MainActivity.class.getName(), cv.getComponent().getClassName());
        assertEquals("Пересчёт", cv.getStringExtra("ProcessName"));
    }

    @Test
    public void pinClosesOnlyWhenAHandlerSetsClosePIN() throws Exception {
        MainActivity main = MainActivityTest.start(MainActivityTest.CONFIGURATION);
        // An SQL handler that yields a ClosePIN column only when the typed @pin is 1234.
        String handlers = "[{\"event\":\"onInput\",\"listener\":\"pin_success\",\"action\":\"run\",\"type\":\"sql\","
                + "\"method\":\"select 1 as ClosePIN where '@pin' = '1234' limit 1\"}]";
        // ShowPIN carries the header and the handlers, as a JSON string, in the settings extra.
        Intent show = new Intent("ShowPIN").putExtra("settings", new JSONObject().put("header", "Код доступа").put("handlers", handlers).toString());
        LocalBroadcastManager.getInstance(main).sendBroadcast(show);
        idle();
        PinActivity pin = opened(main, PinActivity.class);
        shown(pin, "Код доступа");

        // 1111 gives no row, so the screen stays open.
        for (int digit : new int[]{R.id.d1, R.id.d1, R.id.d1, R.id.d1}) pin.findViewById(digit).performClick();
        assertFalse(pin.isFinishing());
        // Four backspaces clear those digits before 1234 is typed.
        for (int i = 0; i < 4; i++) pin.findViewById(R.id.backspace).performClick();
        for (int digit : new int[]{R.id.d1, R.id.d2, R.id.d3, R.id.d4}) pin.findViewById(digit).performClick();
        assertTrue(pin.isFinishing());
        // The typed PIN comes back in the result's pin extra.
        assertEquals("1234", shadowOf(pin).getResultIntent().getStringExtra("pin"));
    }
}
