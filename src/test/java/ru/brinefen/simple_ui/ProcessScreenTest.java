/*
 * Robolectric tests that drive process screens from test resources: typed input, table rows,
 * cards, a cart, tiles and buttons that open reports. Each is checked through the static
 * ProcessActivity.hashMap of variables and through the texts on screen. open starts the launcher
 * on a resource, clicks the process's row and builds ProcessActivity from the intent that click
 * recorded; click, shows and opened then find views by text through MainActivityTest.showing.
 */
package ru.brinefen.simple_ui;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Process screens (src/test/resources/process.json), opened from the main menu as a user opens them
 * (on a screen tall enough for the whole menu).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "h800dp")
public class ProcessScreenTest {

    // the menu item of a process, clicked in the launcher on a test configuration: the process it opens
    static ProcessActivity open(String process) {
        // The leading slash reads the resource from the classpath root.
        return open("/process.json", process);
    }

    static ProcessActivity open(String configuration, String process) {
        InputStream in = ProcessScreenTest.class.getResourceAsStream(configuration);
        // The \\A delimiter makes Scanner return the whole stream as one token.
        MainActivity main = MainActivityTest.start(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next());
        ((View) MainActivityTest.showing(main.getWindow().getDecorView(), process).getParent()).performClick();
        // The launcher's click only records the intent, so the test builds ProcessActivity from it
        // and idles the looper until the screen is complete.
        Intent started = shadowOf(main).getNextStartedActivity();
        ProcessActivity activity = Robolectric.buildActivity(ProcessActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    // clicks what shows the text (or the clickable view that holds it)
    static void click(ProcessActivity activity, String text) {
        View view = MainActivityTest.showing(activity.getWindow().getDecorView(), text);
        // The failure message names the text that was not found.
        assertNotNull(text, view);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean shows(ProcessActivity activity, String text) {
        return MainActivityTest.showing(activity.getWindow().getDecorView(), text) != null;
    }

    @Test
    public void aButtonSetsTheTypedValueAndMovesToTheScreenThatShowsIt() {
        ProcessActivity activity = open("Знакомство");
        // The title shown is the process name.
        assertEquals("Знакомство", activity.getTitle().toString());
        ((EditText) activity.getWindow().getDecorView().findViewWithTag("name")).setText("Анна");

        click(activity, "Дальше");

        // Pressing Дальше copies the typed field into greeting; the next screen shows it, and the
        // name field is gone.
        assertEquals("Анна", ProcessActivity.hashMap.get("greeting"));
        assertTrue(shows(activity, "Анна"));
        assertNull(activity.getWindow().getDecorView().findViewWithTag("name"));
    }

    @Test
    public void aTableRowClickPutsTheRowIntoTheVariablesAndALongClickRunsTheDeleteHandlers() throws Exception {
        ProcessActivity activity = open("Таблица");

        click(activity, "Груши");
        // A row click stores the whole row as a JSON object in picked, with numbers kept as
        // numbers (qty 5).
        JSONObject picked = new JSONObject(ProcessActivity.hashMap.get("picked"));
        assertEquals("Груши", picked.getString("item"));
        assertEquals(5, picked.getInt("qty"));

        View row = (View) MainActivityTest.showing(activity.getWindow().getDecorView(), "Яблоки").getParent();
        // performLongClick on the row that holds "Яблоки" runs the delete handlers, which set
        // deleted to "0".
        row.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", ProcessActivity.hashMap.get("deleted"));
    }

    @Test
    public void cardClicksReachTheHandlersWithTheCardAndItsButtonWithTheCardData() throws Exception {
        ProcessActivity activity = open("Карточки");

        click(activity, "Первая");
        assertEquals("k1", ProcessActivity.hashMap.get("picked"));

        // A click on a card sets picked to its key and selected_card_data to the card's data as
        // JSON.
        click(activity, "Слива");
        assertEquals("c1", ProcessActivity.hashMap.get("picked"));
        assertEquals("Слива", new JSONObject(ProcessActivity.hashMap.get("selected_card_data")).getString("name"));

        // Купить is a button on card c1, and its handler gets the card's data, key included, in
        // bought.
        click(activity, "Купить");
        assertEquals("c1", new JSONObject(ProcessActivity.hashMap.get("bought")).getString("key"));
    }

    @Test
    public void cartQuantityAndDeleteChangeTheCartVariable() throws Exception {
        ProcessActivity activity = open("Корзина");
        assertTrue(shows(activity, "Хлеб"));

        // findViewById returns the first plusBtn in the tree, so the first cart entry is the one
        // raised, here to qty 3.
        activity.findViewById(R.id.plusBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, new JSONObject(ProcessActivity.hashMap.get("cart")).getJSONArray("cart").getJSONObject(0).getInt("qty"));
        assertTrue(shows(activity, "3"));

        // delBtn removes that entry: one remains, and its first item is "Молоко".
        activity.findViewById(R.id.delBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject cart = new JSONObject(ProcessActivity.hashMap.get("cart"));
        assertEquals(1, cart.getJSONArray("cart").length());
        assertEquals("Молоко", cart.getJSONArray("cart").getJSONObject(0).getJSONArray("items").getJSONObject(0).getString("value"));
        assertTrue(!shows(activity, "Хлеб") && shows(activity, "Молоко"));
    }

    @Test
    public void aTileRunsTheHandlersOrOpensItsScreen() {
        ProcessActivity activity = open("Плитки");

        click(activity, "Плитка");
        // A tile with handlers sets picked to its key.
        assertEquals("t1", ProcessActivity.hashMap.get("picked"));

        click(activity, "Дальше");
        // Дальше opens the process's next screen in the same activity.
        assertTrue(shows(activity, "Второй экран"));
    }

    // src/test/resources/reports.json: its buttons' Python handlers open the report (a table, or "central") and the plan/fact list
    @Test
    public void handlersOpenTheReportAndThePlanFactWithTheirRows() {
        ProcessActivity activity = open("/reports.json", "Отчёты");
        click(activity, "Остатки");
        // Each button's handler starts an activity; opened checks its class and that it shows a
        // row of the report.
        assertTrue(opened(activity, ReportActivity.class, "Груши"));
        click(activity, "Сводка");
        assertTrue(opened(activity, ReportActivity.class, "Всего"));
        click(activity, "План-факт");
        assertTrue(opened(activity, PlanFact.class, "B-2"));
    }

    // the screen the process started, created as Android would: does it show the text?
    private static boolean opened(ProcessActivity activity, Class<? extends android.app.Activity> screen, String text) {
        // getNextStartedActivity removes the intent it returns, so each call checks the next
        // activity started.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // The activity is built from that very intent, so its extras reach it.
        android.app.Activity shown = Robolectric.buildActivity(screen, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return MainActivityTest.showing(shown.getWindow().getDecorView(), text) != null;
    }
}
