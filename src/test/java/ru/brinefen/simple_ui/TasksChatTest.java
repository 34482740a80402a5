package ru.brinefen.simple_ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.brinefen.simple_ui.MainActivityTest.waitFor;

/**
 * In PAUSED mode, tasks posted to the main looper wait until the test idles it, so the tests
 * decide when posted UI updates happen.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TasksChatTest {

    static final String TODO = "[{\"id\": 1, \"title\": \"Пересчёт\", \"caption1\": \"Ячейка\", \"val1\": \"A-01\", \"action\": \"Пересчёт\","
            + " \"status\": \"В работе|*Готово|~Отказ\", \"destination\": \"demo\", \"done\": 0},"
            + "{\"id\": 2, \"title\": \"Отгрузка\", \"action\": \"Отгрузка\", \"status\": \"В работе\", \"destination\": \"all\", \"done\": 0},"
            + "{\"id\": 3, \"title\": \"Чужая\", \"status\": \"В работе\", \"destination\": \"other\", \"done\": 0}]";

    /**
     * Replaces the whole table file tables/<table>.json in the data copy that the server was
     * started with, so each test sets what the server serves without touching stubs/server/data.
     */
    static void write(StandInServer server, String table, String rows) throws Exception {
        Files.write(server.data.resolve("tables/" + table + ".json"), rows.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Returns the table as the server last wrote it, to check what the app sent. It throws if the
     * file is missing or is not a JSON array.
     */
    static JSONArray read(StandInServer server, String table) throws Exception {
        return new JSONArray(new String(Files.readAllBytes(server.data.resolve("tables/" + table + ".json")), StandardCharsets.UTF_8));
    }

    /**
     * Runs the query on the app's own database through MainActivity.dbHelper and closes the cursor
     * before returning, because waitFor may call this many times while polling.
     */
    static int count(String sql) {
        Cursor cursor = MainActivity.dbHelper.getReadableDatabase().rawQuery(sql, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    // the main screen with the user's PostgREST-style server (settings "PostgrestURL" / "PostgrestOwner")
    static ActivityController<MainActivity> start(StandInServer server) {
        // commit() writes synchronously, so the configuration, the server's "/rest" URL and owner
        // "demo" are stored before the activity is built below.
        RuntimeEnvironment.getApplication().getSharedPreferences("Settings", Context.MODE_PRIVATE).edit()
                .putString("doc", DocumentsTest.CONFIGURATION).putString("PostgrestURL", server.base + "/rest").putString("PostgrestOwner", "demo").commit();
        // setup() takes the activity through create, start and resume. The idle() that follows
        // runs what those steps posted to the paused looper.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Returns "" while the badge view is absent from the navigation, which is how the test sees
     * that no task count is shown yet.
     */
    static String badge() {
        TextView badge = MainActivity.navigation.findViewById(R.id.badge_text_view);
        return badge == null ? "" : badge.getText().toString();
    }

    @Test
    public void todoTabTakesTheUsersTasksFromTheServerCountsThemAndSendsAStatusBack() throws Exception {
        try (StandInServer server = new StandInServer()) {
            write(server, "ui_todo", TODO);
            ActivityController<MainActivity> main = start(server);
            assertEquals("", badge());

            main.get().findViewById(R.id.action_todo).performClick();
            View root = main.get().getWindow().getDecorView();
            // each tick of the fragment's timer replaces the list's adapter; its rows show again at the next layout
            waitFor(() -> count("select * from todo") == 2 && badge().equals("2") && MainActivityTest.showing(root, "Пересчёт") != null);
            // One upload row is expected for each of the two tasks taken.
            assertEquals(2, read(server, "ui_todo_uploads").length());

            ((RecyclerView) main.get().findViewById(R.id.rv)).getChildAt(0).performClick();
            // The row click is recorded by Robolectric rather than performed, so the started
            // intent is read from the shadow.
            Intent opened = shadowOf(main.get()).getNextStartedActivity();
            assertEquals(ProcessActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals("Пересчёт", opened.getStringExtra("ProcessName"));
            assertEquals(1, opened.getLongExtra("taskserverID", 0));

            // The choice is found by its shown text, without the "*" marker that the stored status
            // keeps.
            MainActivityTest.showing(root, "Готово").performClick();
            waitFor(() -> count("select * from todo where done=1 and sent=1") == 1);
            JSONObject done = read(server, "ui_todo").getJSONObject(0);
            assertEquals(1, done.getInt("done"));
            assertEquals("*Готово", done.getString("curr_status"));
            // The badge update is posted to the paused main looper, so it is idled before the
            // badge is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("1", badge());
            main.destroy();
        }
    }

    /**
     * getTasksToSQL is called directly on a built but unstarted service. The first call should
     * store exactly the two rows for "demo", marked sent. The second call must not add duplicates,
     * so the total stays 2. The screen is started and destroyed once so that the settings and the
     * MainActivity state that count reads through dbHelper are in place.
     */
    @Test
    public void timeServiceTakesTheTasksIntoTodo() throws Exception {
        try (StandInServer server = new StandInServer()) {
            write(server, "ui_todo", TODO);
            start(server).destroy();
            Robolectric.buildService(TimeService.class).get().getTasksToSQL();
            assertEquals(2, count("select * from todo where sent=1 and serv_id in (1, 2)"));
            Robolectric.buildService(TimeService.class).get().getTasksToSQL();
            assertEquals(2, count("select * from todo"));
        }
    }

    /**
     * Uses the older "online" server settings (URL, User, Pass, Code). Of the two "tasks" rows,
     * only the one whose client is "demo" is expected in the list. Tapping it should set the
     * server row's status to "start" and open ProcessActivity for its action.
     */
    @Test
    public void taskListShowsTheOnlineServersTasksAndStartsOne() throws Exception {
        try (StandInServer server = new StandInServer()) {
            write(server, "tasks", "[{\"id\": 4, \"caption\": \"Отгрузка\", \"description\": \"Собрать заказ 17\", \"field1\": \"17\","
                    + " \"field1caption\": \"Заказ\", \"action\": \"Отгрузка\", \"client\": \"demo\"}, {\"id\": 5, \"caption\": \"Чужая\", \"client\": \"other\"}]");
            RuntimeEnvironment.getApplication().getSharedPreferences("Settings", Context.MODE_PRIVATE).edit()
                    .putString("URL", server.base + "/online").putString("User", "demo").putString("Pass", "demo").putString("Code", "demo").commit();
            MainActivity main = MainActivityTest.start(DocumentsTest.CONFIGURATION);
            main.onOptionsItemSelected(new RoboMenuItem(R.id.action_tasks));
            // The menu item's intent, taken from the shadow, is used to build TaskList the way the
            // app would start it.
            TaskList list = Robolectric.buildActivity(TaskList.class, shadowOf(main).getNextStartedActivity()).setup().get();
            RecyclerView rv = list.findViewById(R.id.rv);
            waitFor(() -> MainActivityTest.showing(rv, "Собрать заказ 17") != null);
            // A single item shows that the row for client "other" was left out.
            assertEquals(1, rv.getAdapter().getItemCount());
            assertNotNull(MainActivityTest.showing(rv, "Собрать заказ 17"));

            rv.getChildAt(0).performClick();
            // The status reaches the file only after the server handles the request, so the file
            // is polled. A read that throws, for example on a half-written file, counts as "not
            // yet".
            waitFor(() -> { try { return "start".equals(read(server, "tasks").getJSONObject(0).optString("status")); } catch (Exception e) { return false; } });
            assertEquals("start", read(server, "tasks").getJSONObject(0).getString("status"));
            Intent started = shadowOf(list).getNextStartedActivity();
            assertEquals(ProcessActivity.class.getName(), started.getComponent().getClassName());
            assertEquals("Отгрузка", started.getStringExtra("ProcessName"));
        }
    }

    // a server that takes the connection and never answers holds the main thread neither on a tap on a task nor on the list's resume
    @Test
    public void aSilentServerHoldsNeitherATapOnATaskNorTheListsResume() throws Exception {
        // A ServerSocket that is never accepted from still gets connections completed into its
        // backlog by the OS. Requests sent to it therefore connect and then wait for an answer
        // that never comes.
        try (StandInServer server = new StandInServer(); ServerSocket silent = new ServerSocket(0)) {
            write(server, "tasks", "[{\"id\": 4, \"caption\": \"Отгрузка\", \"action\": \"Отгрузка\", \"client\": \"demo\"}]");
            RuntimeEnvironment.getApplication().getSharedPreferences("Settings", Context.MODE_PRIVATE).edit()
                    .putString("URL", server.base + "/online").putString("User", "demo").putString("Pass", "demo").putString("Code", "demo").commit();
            MainActivityTest.start(DocumentsTest.CONFIGURATION);
            ActivityController<TaskList> list = Robolectric.buildActivity(TaskList.class).setup();
            RecyclerView rv = list.get().findViewById(R.id.rv);
            waitFor(() -> MainActivityTest.showing(rv, "Отгрузка") != null);
            // The app is pointed at the silent socket only after the list has loaded from the real
            // server, so only the tap and the resume meet it.
            MainActivity.URL = "http://127.0.0.1:" + silent.getLocalPort();
            long start = System.currentTimeMillis();
            rv.getChildAt(0).performClick();
            // pause().resume() runs the list's resume path again, now against the silent address.
            list.pause().resume();
            assertTrue(System.currentTimeMillis() - start < 5000); // Android's limit for the answer to an input
        }
    }

    /**
     * ui_chat holds a row for "all", one for "demo" and one for "other". Row 2's title carries
     * braced choices and an action, so it is expected to show as "Пересчитать" with an accept
     * button "Принять". ui_todo starts empty, so an accepted task should become its first row.
     */
    @Test
    public void chatShowsTheServersMessagesSendsOneAndTakesATask() throws Exception {
        try (StandInServer server = new StandInServer()) {
            write(server, "ui_chat", "[{\"id\": 1, \"sender\": \"office\", \"sender_device\": \"server\", \"title\": \"Приёмка в 10:00\", \"destination\": \"all\"},"
                    + "{\"id\": 2, \"sender\": \"office\", \"title\": \"Пересчитать{*Готово|~Отказ}\", \"action\": \"Пересчёт\", \"destination\": \"demo\"},"
                    + "{\"id\": 3, \"sender\": \"office\", \"title\": \"Не мне\", \"destination\": \"other\"}]");
            write(server, "ui_todo", "[]");
            ActivityController<MainActivity> main = start(server);
            main.get().findViewById(R.id.action_chat).performClick();
            View root = main.get().getWindow().getDecorView();
            // The braced choices are not part of the shown text, so "Пересчитать" alone is
            // searched for.
            waitFor(() -> MainActivityTest.showing(root, "Приёмка в 10:00") != null && MainActivityTest.showing(root, "Пересчитать") != null);
            // Two local rows: the message for "other" is not stored.
            assertEquals(2, count("select * from chat"));

            ((EditText) main.get().findViewById(R.id.edittext_chatbox)).setText("Привет со склада");
            main.get().findViewById(R.id.button_chatbox_send).performClick();
            // serv_id 4 is the id the sent message is expected to get after the server's three
            // rows.
            waitFor(() -> count("select * from chat where title='Привет со склада' and sent=1 and serv_id=4") == 1);
            // Index 3 is the fourth row, the one the send appended.
            JSONObject sent = read(server, "ui_chat").getJSONObject(3);
            assertEquals("Привет со склада", sent.getString("title"));
            assertEquals("demo", sent.getString("sender"));
            RecyclerView messages = main.get().findViewById(R.id.reyclerview_message_list);
            // The message list grows from the two received rows to three with the sent one.
            waitFor(() -> messages.getAdapter().getItemCount() == 3);

            waitFor(() -> MainActivityTest.showing(root, "Принять") != null);
            MainActivityTest.showing(root, "Принять").performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // a frame, not a tick of the fragment's timer
            // The accept button must be gone after a single frame, before any timer tick could
            // redraw the list.
            assertNull(MainActivityTest.showing(root, "Принять"));
            waitFor(() -> count("select * from todo where title='Пересчитать' and sent=1 and serv_id=1") == 1
                    && count("select * from chat where serv_id=2 and keep=1 and sent=1") == 1);
            // Index 1 is chat row id 2, the task that was taken, now carrying its executor.
            assertEquals("demo", read(server, "ui_chat").getJSONObject(1).getString("executor"));
            assertEquals("Пересчёт", read(server, "ui_todo").getJSONObject(0).getString("action"));

            // the chat screen shows the same rows, the task among them
            ActivityController<Chat> screen = Robolectric.buildActivity(Chat.class).setup();
            waitFor(() -> MainActivityTest.showing(screen.get().getWindow().getDecorView(), "Пересчитать") != null);
            screen.destroy();

            // a photo taken with the camera button is stored, posted and shown as a picture row
            ChatFragment chat = (ChatFragment) main.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            // The path is set as the camera intent would have set it, and the result is then
            // delivered straight to the fragment.
            chat.mCurrentPhotoPath = new File("src/test/resources/vision/face.jpg").getAbsolutePath();
            chat.onActivityResult(ChatFragment.REQUEST_TAKE_PHOTO, Activity.RESULT_OK, null);
            // The picture is expected inside a JSON body under a "picture" key, both locally and
            // in the server's fifth row (index 4).
            waitFor(() -> count("select * from chat where body like '%\"picture\":%' and sent=1") == 1);
            assertTrue(read(server, "ui_chat").getJSONObject(4).getString("body").contains("\"picture\":"));
            // A holder of view type 1 is built directly and bound to position 3, the fourth row,
            // which the photo message became.
            RecyclerView.ViewHolder row = messages.getAdapter().createViewHolder(messages, 1);
            messages.getAdapter().bindViewHolder(row, 3);
            assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.picture_sent).getVisibility());
            main.destroy();
        }
    }

    /**
     * Checks rebinding. A holder bound first to the kept, unsent task and then to the plain sent
     * message must end with the row's alpha at 1 and the body background's alpha at 255, the same
     * as a holder bound only to the plain message. The check runs for both view types 1 and 2.
     */
    @Test
    public void aMessageRowBoundAgainShowsItsOwnMessage() {
        Message task = new Message(), plain = new Message();
        task.message = "Пересчитать{*Готово|~Отказ}"; task.keep = true; task.sent = false;
        plain.message = "Привет"; plain.keep = false; plain.sent = true;
        MessageListAdapter adapter = new MessageListAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(task, plain));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        for (int type = 1; type <= 2; type++) { // sent and received rows
            RecyclerView.ViewHolder recycled = adapter.createViewHolder(parent, type), other = adapter.createViewHolder(parent, type);
            // "other" is bound to the plain message only, giving the 255 baseline that the reused
            // holder must return to.
            adapter.bindViewHolder(other, 1);
            // Binding the task first means any dimming it applies would carry over if the later
            // bind did not reset it.
            adapter.bindViewHolder(recycled, 0);
            assertEquals(255, other.itemView.findViewById(R.id.text_message_body).getBackground().getAlpha());
            adapter.bindViewHolder(recycled, 1);
            assertEquals(1f, recycled.itemView.getAlpha(), 0);
            assertEquals(255, recycled.itemView.findViewById(R.id.text_message_body).getBackground().getAlpha());
        }
    }
}
