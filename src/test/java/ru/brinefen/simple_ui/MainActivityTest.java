/*
 * Robolectric tests of MainActivity, the launcher. Each test stores a configuration JSON under
 * "doc" in the "Settings" preferences, builds the activity, runs the paused main looper and then
 * finds views by their text. MapTest, ProcessScreenTest and SettingsTest also use start, settle,
 * waitFor, showing, configuration and CONFIGURATION, so a change to one of these reaches those
 * suites too. Local broadcasts make a running activity take in a newly stored configuration.
 */
package ru.brinefen.simple_ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.PopupMenu;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import io.paperdb.Paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * In PAUSED mode, posted work and broadcasts run only when a test idles the main looper, which is
 * what settle and waitFor do.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MainActivityTest {

    /**
     * Two visible processes, "Приход" and "Расход", with no operations and no
     * ConfigurationSettings, unlike what configuration(...) builds.
     */
    static final String CONFIGURATION = "{\"ClientConfiguration\":{\"ConfigurationName\":\"Склад\",\"Processes\":["
            + "{\"type\":\"Process\",\"ProcessName\":\"Приход\",\"hidden\":false,\"login_screen\":false,\"Operations\":[]},"
            + "{\"type\":\"Process\",\"ProcessName\":\"Расход\",\"hidden\":false,\"login_screen\":false,\"Operations\":[]}]}}";

    // starts the launcher on a stored configuration and returns it with its menu laid out
    static MainActivity start(String configuration) {
        // commit writes synchronously, so "doc" is stored before the activity reads it during
        // setup.
        RuntimeEnvironment.getApplication().getSharedPreferences("Settings", Context.MODE_PRIVATE)
                .edit().putString("doc", configuration).commit();
        ActivityController<MainActivity> activity = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(activity);
        settle();
        return activity.get();
    }

    // the activities of a test end with it, so that the broadcasts of the next test don't reach them
    static final ArrayList<ActivityController<MainActivity>> started = new ArrayList<>();

    @After
    public void finish() {
        // Clearing the static list keeps a later test from destroying the same controllers again.
        for (ActivityController<MainActivity> activity : started) activity.destroy();
        started.clear();
    }

    // runs what the app posted, frames (layout) included
    static void settle() {
        // idleFor moves the paused clock 500 ms ahead and runs everything due by then, delayed
        // posts included; idle() would run only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    // waits for what a test needs, however long a loaded machine takes to get there, the main looper (and its clock) running
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls every 50 ms of real time for at most 60 s, and each pass also moves the looper
        // clock 50 ms so that results posted from other threads get handled.
        for (long deadline = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < deadline; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Checked once more after the loop, so a passed deadline fails the test instead of
        // returning quietly.
        assertTrue(done.getAsBoolean());
    }

    // clicks the view or the nearest clickable view around it, as a tap on it does
    static void click(View view) {
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        // If no ancestor is clickable, the loop stops at the root view and clicks that.
        view.performClick();
    }

    /**
     * Returns the first view under root whose text contains the string, ignoring case, in a
     * depth-first walk, or null if there is none; so "Склад" also matches "Склад 2".
     */
    static View showing(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * The configuration is keyed by ConfigurationSettings.uid, which the app keeps it under (the
     * Paper book "configurationUIS" reads one back by "a" below). Arguments are spliced in raw, so
     * a quote in one breaks the JSON.
     */
    static String configuration(String uid, String name, String process) {
        return "{\"ClientConfiguration\":{\"ConfigurationName\":\"" + name + "\",\"ConfigurationSettings\":{\"uid\":\"" + uid
                + "\"},\"Processes\":[{\"type\":\"Process\",\"ProcessName\":\"" + process + "\",\"hidden\":false,\"login_screen\":false,\"Operations\":[]}]}}";
    }

    // "Склад" loaded first, then "Магазин": both kept, the main screen shows the second
    static MainActivity twoKeptConfigurations() {
        MainActivity activity = start(configuration("a", "Склад", "Приёмка"));
        RuntimeEnvironment.getApplication().getSharedPreferences("Settings", Context.MODE_PRIVATE)
                .edit().putString("doc", configuration("b", "Магазин", "Продажа")).commit();
        // Sent in this order so the new configuration is taken in before the main screen reloads;
        // LocalBroadcastManager delivers both only when settle runs the looper.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("UpdateConfiguration"));
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("LoadFragment"));
        settle();
        return activity;
    }

    @Test
    public void theMainScreenListsTheKeptConfigurationsAndSwitchesToOne() {
        MainActivity activity = twoKeptConfigurations();
        View root = activity.getWindow().getDecorView();
        assertNotNull(showing(root, "Продажа"));
        assertNull(showing(root, "Приёмка"));

        // showing returns the TextView with the name, click climbs to its clickable row, and the
        // process rows switch to that configuration's.
        click(showing(root, "Склад"));
        settle();
        assertNotNull(showing(root, "Приёмка"));
        assertNull(showing(root, "Продажа"));
    }

    @Test
    public void checkingAKeptConfigurationThatHasNoSettingsDoesNotCrash() {
        MainActivity activity = twoKeptConfigurations();
        ((View) showing(activity.getWindow().getDecorView(), "Склад").getParent()).findViewById(R.id.imageButton).performClick();
        // Robolectric keeps the last PopupMenu shown; calling its listener with the conf_check
        // item acts as a tap on that item.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.conf_check));
        settle();
    }

    @Test
    public void aNewerVersionReplacesTheKeptConfigurationAndItsRow() {
        // The version key is spliced in just before "Processes": version 3 here, then 4 under the
        // same uid "a".
        MainActivity activity = start(configuration("a", "Склад", "Приёмка").replace("\"Processes", "\"ConfigurationVersion\":\"3\",\"Processes"));
        RuntimeEnvironment.getApplication().getSharedPreferences("Settings", Context.MODE_PRIVATE).edit()
                .putString("doc", configuration("a", "Склад", "Отгрузка").replace("\"Processes", "\"ConfigurationVersion\":\"4\",\"Processes")).commit();
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("UpdateConfiguration"));
        settle();
        ConfigurationUI kept = Paper.book("configurationUIS").read("a");
        assertEquals("4", kept.version);
        assertTrue(kept.XML.contains("Отгрузка"));
        // Exactly one row must remain in the SQLite table configurations, and it must be at
        // version 4.
        Cursor rows = MainActivity.dbHelper.getReadableDatabase().rawQuery("select version from configurations", null);
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        assertEquals("4", rows.getString(0));
    }

    @Test
    public void startShowsTheConfigurationsProcessesAndOpensOne() {
        MainActivity activity = start(CONFIGURATION);
        View root = activity.getWindow().getDecorView();
        assertNotNull(showing(root, "Приход"));
        View item = showing(root, "Расход");
        assertNotNull(item);

        click(item);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProcessActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Расход", started.getStringExtra("ProcessName"));
    }
}
