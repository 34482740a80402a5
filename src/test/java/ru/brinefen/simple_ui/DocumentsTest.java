/*
 * Robolectric tests that open the Documents list from the main menu of a started MainActivity and
 * check how documents are created and edited (by the default form or by a process screen), picked
 * as lines, found by scanned or spoken queries, capped in the unpaid version, synced with a server
 * over two protocols and shown in reports. openDocuments drives the menu click and builds the
 * activity from the intent it recorded. listed counts rows through the list's adapter. addDocument
 * writes rows straight into the documents table of the shared MainActivity.dbHelper, so
 * MainActivity must be started first. MainActivity's static fields (pro_version, OrderLines, the
 * column captions) carry over between tests, so each test sets the ones it reads.
 */
package ru.brinefen.simple_ui;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.integration.android.IntentIntegrator;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.brinefen.simple_ui.MainActivityTest.waitFor;

/**
 * In paused looper mode, work posted to the main thread runs only when a test idles the main
 * looper, so the tests call idle() after clicks and lifecycle steps before they assert.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DocumentsTest {

    /**
     * One configuration with two document types and a process. "Приход" names "Товар" as its line
     * type, so its form can add lines picked from "Товар" documents. Neither type has a screen, so
     * both open the default form.
     */
    static final String CONFIGURATION = "{\"ClientConfiguration\":{\"ConfigurationName\":\"Склад\",\"Processes\":["
            + "{\"type\":\"MenuDocument\",\"DocumentName\":\"Приход\",\"ProcessName\":\"\",\"ScreenName\":\"\",\"LineDocName\":\"Товар\"},"
            + "{\"type\":\"MenuDocument\",\"DocumentName\":\"Товар\",\"ProcessName\":\"\",\"ScreenName\":\"\"},"
            + "{\"type\":\"Process\",\"ProcessName\":\"Отгрузка\",\"hidden\":false,\"login_screen\":false,\"Operations\":[]}]}}";

    // the Documents screen as the main menu's document entry opens it (no extras: the type spinner)
    static ActivityController<Documents> openDocuments() {
        return openDocuments(CONFIGURATION, "Приход");
    }

    /**
     * The menu row is the parent of the TextView that shows the type's name, which is why the
     * click goes to getParent().
     */
    static ActivityController<Documents> openDocuments(String configuration, String type) {
        MainActivity main = MainActivityTest.start(configuration);
        ((View) MainActivityTest.showing(main.getWindow().getDecorView(), type).getParent()).performClick();
        // The click only records the intent it starts. The test has to build Documents itself from
        // that intent, so the extras are exactly the ones the menu put in.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(Documents.class.getName(), started.getComponent().getClassName());
        ActivityController<Documents> documents = Robolectric.buildActivity(Documents.class, started).setup();
        // Lets the list load that was posted during setup finish, so that listed() sees the rows.
        shadowOf(Looper.getMainLooper()).idle();
        return documents;
    }

    /**
     * Reads the adapter's item count, not the RecyclerView's children, so rows that were never
     * laid out still count.
     */
    static int listed(Documents documents) {
        return ((RecyclerView) documents.findViewById(R.id.rv)).getAdapter().getItemCount();
    }

    static void addDocument(String type, String field1) {
        addDocument(type, field1, "{}");
    }

    /**
     * Fills every field and caption column with an empty string so that none stays null. The fixed
     * created_at of 15:30 is what the Postgrest test expects back on the server as doc_date
     * 20240105153000.
     */
    static void addDocument(String type, String field1, String doc) {
        ContentValues cv = new ContentValues();
        cv.put("type", type);
        cv.put("field1", field1);
        for (String f : new String[]{"field2", "field3", "field4", "field5", "field1caption", "field2caption", "field3caption", "field4caption", "field5caption"}) cv.put(f, "");
        cv.put("doc", doc);
        cv.put("created_at", "2024-01-05 15:30:00"); // an afternoon hour
        MainActivity.dbHelper.getWritableDatabase().insert("documents", null, cv);
    }

    @Test
    public void newDocumentIsSavedByTheDefaultFormAndListed() {
        ActivityController<Documents> documents = openDocuments();
        assertEquals(0, listed(documents.get()));

        // With no screen for the type, the floating button opens DocumentDefaultForm and passes
        // the type as an extra.
        documents.get().findViewById(R.id.fab).performClick();
        Intent form = shadowOf(documents.get()).getNextStartedActivity();
        assertEquals(DocumentDefaultForm.class.getName(), form.getComponent().getClassName());
        assertEquals("Приход", form.getStringExtra("type"));
        // mainlayout is a static field of DocumentDefaultForm, so the field is looked up there by
        // its tag rather than through the activity.
        DocumentDefaultForm defaultForm = Robolectric.buildActivity(DocumentDefaultForm.class, form).setup().get();
        ((EditText) DocumentDefaultForm.mainlayout.findViewWithTag("field1")).setText("Петров");
        MainActivityTest.showing(defaultForm.getWindow().getDecorView(), "Сохранить").performClick();
        // Saving both writes the row and finishes the form.
        assertTrue(defaultForm.isFinishing());

        // Documents reloads its list on resume. Without the pause and resume, the new row would
        // not be listed.
        documents.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, listed(documents.get()));
        assertNotNull(MainActivityTest.showing(documents.get().getWindow().getDecorView(), "Петров"));
        Cursor row = MainActivity.dbHelper.getReadableDatabase().rawQuery("select type, sent from documents where field1='Петров'", null);
        assertTrue(row.moveToFirst());
        assertEquals("Приход", row.getString(0));
        // A new document is stored unsent (sent=0). The sync test later waits for sent=1 after the
        // upload.
        assertEquals(0, row.getInt(1));
        row.close();

        ((EditText) documents.get().findViewById(R.id.etSearch)).setText("Иван");
        // The search filters as soon as the text changes, with no idle needed: "Иван" matches
        // nothing, and "Петр" then matches "Петров".
        assertEquals(0, listed(documents.get()));
        ((EditText) documents.get().findViewById(R.id.etSearch)).setText("Петр");
        assertEquals(1, listed(documents.get()));
    }

    // a document type with a screen (src/test/resources/documents.json): its process edits the document and saves it
    @Test
    public void aDocumentTypeWithAScreenIsSavedByItsProcess() throws Exception {
        String configuration = new String(Files.readAllBytes(Paths.get("src/test/resources/documents.json")), StandardCharsets.UTF_8);
        ActivityController<Documents> documents = openDocuments(configuration, "Заявка");
        // On the first pass the list is empty, so the button creates a document. On the second
        // pass the single row is clicked, so the same document is edited. Both passes open
        // ProcessActivity in "save" mode.
        for (String client : new String[]{"Петров", "Сидоров"}) {
            if (listed(documents.get()) == 0) documents.get().findViewById(R.id.fab).performClick();
            else ((RecyclerView) documents.get().findViewById(R.id.rv)).getChildAt(0).performClick();
            Intent started = shadowOf(documents.get()).getNextStartedActivity();
            // Whether the document is new or existing, the process is started with mode "save".
            assertEquals("save", started.getStringExtra("mode"));
            ProcessActivity process = Robolectric.buildActivity(ProcessActivity.class, started).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            ((EditText) process.findViewById(R.id.ui_layout).findViewWithTag("field1")).setText(client);
            MainActivityTest.showing(process.getWindow().getDecorView(), "Сохранить").performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(process.isFinishing());
            documents.pause().resume();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Only one row exists after two saves, so the second save replaced the first document
        // instead of adding another.
        assertEquals(1, listed(documents.get()));
        Cursor row = MainActivity.dbHelper.getReadableDatabase().rawQuery("select type, field1caption, doc from documents where field1='Сидоров'", null);
        assertTrue(row.moveToFirst());
        assertEquals("Заявка", row.getString(0));
        // The test never sets field1caption, so the caption was filled in by the process's save.
        assertEquals("Клиент", row.getString(1));
        assertEquals("Сидоров", new JSONObject(row.getString(2)).getString("field1"));
        row.close();
    }

    @Test
    public void aDocumentPickedFromTheLineTypesListBecomesALineOfTheForm() throws Exception {
        // Starting MainActivity first creates dbHelper, which addDocument needs before Documents
        // is opened.
        MainActivityTest.start(CONFIGURATION);
        addDocument("Товар", "Молоко", "{\"field1\":\"Молоко\",\"field1caption\":\"Товар\",\"field2\":\"3\",\"field2caption\":\"Кол-во\"}");
        Documents documents = openDocuments().get();
        documents.findViewById(R.id.fab).performClick();
        DocumentDefaultForm form = Robolectric.buildActivity(DocumentDefaultForm.class, shadowOf(documents).getNextStartedActivity()).setup().get();

        // The form asks for a line by opening Documents for the configured line type, "Товар".
        MainActivityTest.showing(form.getWindow().getDecorView(), "Добавить строку").performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        assertEquals("Товар", pick.getStringExtra("type"));
        Documents lines = Robolectric.buildActivity(Documents.class, pick).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // When opened to pick a line, the list hides its button for creating documents.
        assertEquals(View.GONE, lines.findViewById(R.id.fab).getVisibility());
        ((RecyclerView) lines.findViewById(R.id.rv)).getChildAt(0).performClick();
        // Clicking a row in pick mode finishes the list, and the picked document appears in the
        // form's table.
        assertTrue(lines.isFinishing());
        TableLayout table = (TableLayout) DocumentDefaultForm.mainlayout.findViewWithTag("lines");
        // Two table rows: a header built from the captions and one row for the picked document,
        // which is why the "Кол-во" caption is in row 0.
        assertEquals(2, table.getChildCount());
        assertEquals("Кол-во", ((TextView) ((TableRow) table.getChildAt(0)).getChildAt(1)).getText().toString());

        MainActivityTest.showing(form.getWindow().getDecorView(), "Сохранить").performClick();
        Cursor saved = MainActivity.dbHelper.getReadableDatabase().rawQuery("select doc from documents where type='Приход'", null);
        assertTrue(saved.moveToFirst());
        // The saved document keeps its lines under lines.rows, each with the picked document's
        // fields.
        JSONObject line = new JSONObject(saved.getString(0)).getJSONObject("lines").getJSONArray("rows").getJSONObject(0);
        saved.close();
        assertEquals("Молоко", line.getString("field1"));
        assertEquals("3", line.getString("field2"));
    }

    // a document type's BarcodeQuery and VoiceQuery take the scanned code or the said phrase whole, commas included
    @Test
    public void aScannedCodeOrASaidPhraseWithACommaOpensItsDocument() {
        // Adds a one-parameter barcode query (exact match) and voice query (like match) to the
        // "Приход" type.
        String configuration = CONFIGURATION.replace("\"LineDocName\":\"Товар\"", "\"LineDocName\":\"Товар\","
                + "\"BarcodeQuery\":\"select * from documents where field1=?\",\"VoiceQuery\":\"select * from documents where field1 like ?\"");
        Documents documents = openDocuments(configuration, "Приход").get();
        addDocument("Приход", "A-1, 12", "{\"field1\":\"A-1, 12\"}");

        // Calls onActivityResult directly with the zxing request code and the SCAN_RESULT extra.
        // The whole code, comma included, has to match field1 exactly.
        documents.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "A-1, 12"));
        assertEquals("{\"field1\":\"A-1, 12\"}", shadowOf(documents).getNextStartedActivity().getStringExtra("doc"));
        // The spoken phrase differs from field1 in letter case and in its last character, yet the
        // like query still has to reach the same document.
        documents.onActivityResult(Documents.VOICE_RECOGNITION_REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("a-1, 1"))));
        assertEquals("{\"field1\":\"A-1, 12\"}", shadowOf(documents).getNextStartedActivity().getStringExtra("doc"));

        // a list opened for its type (no spinner) reloads after a new document is saved
        Documents typed = Robolectric.buildActivity(Documents.class, new Intent(documents, Documents.class).putExtra("type", "Приход").putExtra("menu", 1)).setup().get();
        // Request 777 with no data is expected to reload the typed list, which then shows the
        // document inserted earlier.
        typed.onActivityResult(777, Activity.RESULT_OK, null);
        assertEquals(1, listed(typed));
    }

    @Test
    public void unpaidListShowsFiveDocumentsAndSaysSo() {
        MainActivityTest.start(CONFIGURATION);
        // Six documents of the opened type plus one of another type, which the list must leave
        // out.
        for (int i = 1; i <= 6; i++) addDocument("Приход", "Документ " + i);
        addDocument("Расход", "Другой тип");

        Documents documents = openDocuments().get();
        // The unpaid list stops at five rows and says so in a toast.
        assertEquals(5, listed(documents));
        assertEquals(documents.getString(R.string.no_pro), ShadowToast.getTextOfLatestToast());

        MainActivity.pro_version = true; // paid, from test code only
        try {
            assertEquals(6, listed(openDocuments().get()));
        } finally {
            MainActivity.pro_version = false;
        }
    }

    @Test
    public void syncUploadsSavedDocumentsAndDownloadsTheServersOnes() throws Exception {
        try (StandInServer server = new StandInServer()) {
            // Seeds the server's documents table with one document, id 7, before any sync.
            Files.write(server.data.resolve("tables/documents.json"), ("[{\"id\": 7, \"owner\": \"demo\", \"client\": \"demo\", \"type\": \"Приход\","
                    + " \"doc\": \"{}\", \"done\": 0, \"doc_date\": \"20240105093000\", \"field1\": \"С сервера\", \"field1caption\": \"Откуда\"}]").getBytes(StandardCharsets.UTF_8));
            // These settings send the sync to the server's online endpoint with demo credentials.
            RuntimeEnvironment.getApplication().getSharedPreferences("Settings", Context.MODE_PRIVATE).edit()
                    .putString("URL", server.base + "/online").putString("User", "demo").putString("Pass", "demo").putString("Code", "demo").commit();
            ActivityController<Documents> documents = openDocuments();
            // without the permissions nothing is synced, and the sync's progress does not stay over the screen
            documents.get().onOptionsItemSelected(new RoboMenuItem(R.id.action_sync));
            // Before the permissions are granted, the sync does not run, and its progress dialog
            // is already gone.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.POST_NOTIFICATIONS);
            addDocument("Приход", "С телефона");

            documents.get().onOptionsItemSelected(new RoboMenuItem(R.id.action_sync));
            // Polls the database until the phone's document is marked sent, because the sync runs
            // off the main thread.
            waitFor(() -> {
                Cursor sent = MainActivity.dbHelper.getReadableDatabase().rawQuery("select erp_id from documents where field1='С телефона' and sent=1", null);
                boolean done = sent.getCount() == 1;
                sent.close();
                return done;
            });
            JSONArray onServer = new JSONArray(new String(Files.readAllBytes(server.data.resolve("tables/documents.json")), StandardCharsets.UTF_8));
            // The server now holds its seeded row and the uploaded one, the upload being second.
            assertEquals(2, onServer.length());
            assertEquals("С телефона", onServer.getJSONObject(1).getString("field1"));

            // the next sync takes both back from the server in place of the documents it has
            documents.get().onOptionsItemSelected(new RoboMenuItem(R.id.action_sync));
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // the sync's progress closes when it is done
            documents.pause().resume();
            shadowOf(Looper.getMainLooper()).idle();
            // Two rows, not three: the downloaded documents took the place of the local ones
            // instead of duplicating "С телефона".
            assertEquals(2, listed(documents.get()));
            assertNotNull(MainActivityTest.showing(documents.get().getWindow().getDecorView(), "С сервера"));
            assertNotNull(MainActivityTest.showing(documents.get().getWindow().getDecorView(), "С телефона"));
        }
    }

    @Test
    public void aDocumentKeepsItsAfternoonHourOnThePostgrestServerAndBack() throws Exception {
        // Postgrest settings replace the online URL and credentials of the other sync test.
        try (StandInServer server = new StandInServer()) {
            Files.write(server.data.resolve("tables/documents.json"), ("[{\"id\": 7, \"owner\": \"demo\", \"type\": \"Приход\", \"doc\": \"{}\","
                    + " \"done\": 0, \"doc_date\": \"20240105123000\", \"field1\": \"С сервера\"}]").getBytes(StandardCharsets.UTF_8));
            RuntimeEnvironment.getApplication().getSharedPreferences("Settings", Context.MODE_PRIVATE).edit()
                    .putString("PostgrestURL", server.base + "/rest").putString("PostgrestOwner", "demo").commit();
            ActivityController<Documents> documents = openDocuments();
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.POST_NOTIFICATIONS);
            addDocument("Приход", "С телефона");
            documents.get().onOptionsItemSelected(new RoboMenuItem(R.id.action_sync));
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            JSONArray onServer = new JSONArray(new String(Files.readAllBytes(server.data.resolve("tables/documents.json")), StandardCharsets.UTF_8));
            // The upload turns created_at "2024-01-05 15:30:00" into doc_date "20240105153000",
            // keeping the hour as 15 rather than a 12-hour value.
            assertEquals("20240105153000", onServer.getJSONObject(1).getString("doc_date"));
            Cursor taken = MainActivity.dbHelper.getReadableDatabase().rawQuery("select created_at from documents where erp_id='7'", null);
            assertTrue(taken.moveToFirst());
            // The download goes the other way: doc_date "20240105123000" of server id 7 becomes
            // created_at "2024-01-05 12:30:00", with erp_id set to "7".
            assertEquals("2024-01-05 12:30:00", taken.getString(0));
            taken.close();
        }
    }

    @Test
    public void reportShowsItsTableAndPlanFactTheOrderLines() throws Exception {
        JSONObject table = new JSONObject("{\"type\":\"table\",\"columns\":[{\"name\":\"good\",\"header\":\"Товар\"},{\"name\":\"qty\",\"header\":\"Кол-во\"}],"
                + "\"rows\":[{\"good\":\"Молоко\",\"qty\":\"3\"},{\"good\":\"Хлеб\",\"qty\":\"5\"}]}");
        // The report activity reads the table from this static field when its "report_table" extra
        // is "central".
        MainActivity.central_table_val = table.toString();
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class).putExtra("report_table", "central")).setup().get();
        TableLayout shown = report.findViewById(R.id.table_activity);
        // Three rows: the header row from the column headers, then the two data rows in order.
        assertEquals(3, shown.getChildCount());
        assertEquals("Хлеб", ((TextView) ((TableRow) shown.getChildAt(2)).getChildAt(0)).getText().toString());
        shown.getChildAt(2).performClick();
        // In the unpaid version, tapping a report row only shows the no_pro toast.
        assertEquals(report.getString(R.string.no_pro), ShadowToast.getTextOfLatestToast());

        MainActivity.Column1 = "Товар";
        // An empty Column2 caption hides the second column's header, as checked below.
        MainActivity.Column2 = "";
        MainActivity.ColumnPlan = "План";
        MainActivity.ColumnFact = "Факт";
        DocumentLine line = new DocumentLine();
        line.field1 = "Молоко";
        line.field2 = "A-01";
        line.QtyPlan = "3";
        line.Qty = "2";
        // OrderLines is static and shared, so it is cleared before the single line is added.
        MainActivity.OrderLines.clear();
        MainActivity.OrderLines.add(line);
        // PlanFact needs no intent; it reads the static captions and OrderLines.
        PlanFact planFact = Robolectric.buildActivity(PlanFact.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("План", ((TextView) planFact.findViewById(R.id.columnplan)).getText().toString());
        assertEquals(View.GONE, planFact.findViewById(R.id.column2).getVisibility());
        // Each list row keeps its ViewHolder as the view's tag, which gives the test its text
        // views.
        PlanFact.ViewHolder row = (PlanFact.ViewHolder) ((ListView) planFact.findViewById(R.id.planfact_list)).getChildAt(0).getTag();
        assertEquals("Молоко", row.nomenclature.getText().toString());
        assertEquals("3", row.plan.getText().toString());
        assertEquals("2", row.fact.getText().toString());
        // The address view stays hidden even though field2 holds "A-01", in step with the hidden
        // column2 header.
        assertEquals(View.GONE, row.address.getVisibility());
    }
}
