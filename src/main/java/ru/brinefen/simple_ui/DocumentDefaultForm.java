/*
 * Edits one document held as the JSON object document. onCreate parses the doc extra, lets the
 * stored row of sql_id override the header values, and builds caption and EditText pairs, the
 * lines table and the buttons. table_click, table_delete and document_select change the lines
 * table inside document through getTable and redraw it with showTable. save copies the five field
 * texts into document, stores it through write_document and ends the activity with RESULT_OK.
 * Leaving the form any other way writes nothing.
 */
package ru.brinefen.simple_ui;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

/**
 * The form of a document without a screen of its own: the header fields field1..field5 under
 * their captions, the lines table and Save. The document JSON keeps the header (fieldN,
 * fieldNcaption) and the lines under "lines" as a ShowTable table of type "tableDocument"
 * ({type, columns: [{name, header}], rows: [{name: value}]}); other keys (photo, file, ...) are
 * kept as they came. Saving writes the documents row (a new one, or the one of extra sql_id).
 */
public class DocumentDefaultForm extends AppCompatActivity {

    /**
     * Static, so it points at the layout of the form created last until that form is destroyed.
     */
    public static LinearLayout mainlayout;
    private static Context thisContext;

    /**
     * Serves as the tag of the lines TableLayout, as the key of the lines table in the document
     * JSON, and as the recipient extra when lines are picked.
     */
    private static final String LINES = "lines";

    String type;
    /**
     * -1 marks a document with no row yet; write_document inserts one in that case.
     */
    long sql_id = -1;
    String doc_pictures;
    JSONObject document;
    /**
     * Index i holds field i+1. The captions are loaded once and saved back unchanged.
     */
    EditText[] fields = new EditText[5];
    String[] captions = new String[5];

    public static Context getThisContext() {
        return thisContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        thisContext = this;

        Bundle b = getIntent().getExtras();
        // A start without extras acts as a new, empty document of type "".
        if (b == null) b = new Bundle();
        type = b.getString("type", "");
        sql_id = b.getLong("sql_id", -1);
        doc_pictures = b.getString("doc_pictures", "");
        // The default only applies to a missing key; an extra set to null comes back as null and
        // is turned into "" here.
        if (doc_pictures == null) doc_pictures = "";
        String process = b.getString("ProcessName", type);
        setTitle(process == null || process.length() == 0 ? type : process);

        document = new JSONObject();
        String doc = b.getString("doc", "");
        if (doc != null && doc.length() > 0) {
            try {
                // A malformed doc is logged and the form starts from an empty object, and save
                // then replaces the stored JSON with what the form holds.
                document = new JSONObject(doc);
            } catch (JSONException e) {
                Global.logger.logMessage("Document form", "Document form", "", e.getMessage());
                e.printStackTrace();
            }
        }

        String[] values = new String[5];
        for (int i = 0; i < 5; i++) {
            values[i] = document.optString("field" + (i + 1), "");
            captions[i] = document.optString("field" + (i + 1) + "caption", "");
        }
        // A saved document shows the header of its row, as the list does.
        if (sql_id >= 0 && MainActivity.dbHelper != null) {
            Cursor cursor = MainActivity.dbHelper.getReadableDatabase().rawQuery("SELECT * FROM documents WHERE id=?", new String[]{String.valueOf(sql_id)});
            if (cursor.moveToFirst()) {
                for (int i = 0; i < 5; i++) {
                    String value = cursor.getString(cursor.getColumnIndex("field" + (i + 1)));
                    String caption = cursor.getString(cursor.getColumnIndex("field" + (i + 1) + "caption"));
                    // Only non-null column values win. A row with NULL in field3 keeps the field3
                    // value from the JSON.
                    if (value != null) values[i] = value;
                    if (caption != null) captions[i] = caption;
                }
            }
            cursor.close();
        }

        ScrollView scrollView = new ScrollView(this);
        mainlayout = new LinearLayout(this);
        mainlayout.setOrientation(LinearLayout.VERTICAL);
        // 8 dp in pixels; at density 2.0 this gives 16 px.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        mainlayout.setPadding(padding, padding, padding, padding);
        scrollView.addView(mainlayout);

        for (int i = 0; i < 5; i++) {
            TextView caption = new TextView(this);
            // An empty caption only shows a numbered label; captions[i] stays empty and is saved
            // empty.
            caption.setText(captions[i].length() > 0 ? captions[i] : "Поле " + (i + 1));
            mainlayout.addView(caption);
            fields[i] = new EditText(this);
            fields[i].setTag("field" + (i + 1));
            fields[i].setText(values[i]);
            mainlayout.addView(fields[i]);
        }

        TableLayout table = new TableLayout(this);
        // showTable finds the table by this tag, so the tag must be set before the first draw.
        table.setTag(LINES);
        mainlayout.addView(table);
        // The first draw also calls getTable, which puts an empty tableDocument into document when
        // none exists.
        showTable(mainlayout, LINES);

        // Lines are documents of the line type of this document type, picked from their list.
        String lineType = "";
        // The first process whose name equals type decides. Without a LineDocName there is no add
        // button, and existing lines can only be edited or deleted.
        for (DocProcess dp : MainActivity.process_list) {
            if (dp.name != null && dp.name.equals(type)) {
                if (dp.LineDocName != null) lineType = dp.LineDocName;
                break;
            }
        }
        if (lineType.length() > 0) {
            final String finalLineType = lineType;
            Button add = new Button(this);
            add.setText("Добавить строку");
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DocumentDefaultForm.this, Documents.class);
                    intent.putExtra("type", finalLineType);
                    intent.putExtra("menu", 0);
                    intent.putExtra("recipient", LINES);
                    startActivity(intent);
                }
            });
            mainlayout.addView(add);
        }

        Button save = new Button(this);
        save.setText("Сохранить");
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        mainlayout.addView(save);

        setContentView(scrollView);
    }

    @Override
    protected void onDestroy() {
        if (thisContext == this) {
            thisContext = null;
            mainlayout = null;
        }
        super.onDestroy();
    }

    /** A row of the lines table was tapped: its values are edited in a dialog. */
    public void table_click(JSONObject row, String type, int pos) {
        // line is the object held inside document, so values written into it change the document
        // directly.
        final JSONObject table = getTable(LINES);
        final JSONArray columns = table.optJSONArray("columns");
        final JSONObject line = table.optJSONArray("rows").optJSONObject(pos);
        // A position with no row, or a table without columns, opens no dialog.
        if (columns == null || line == null) return;

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText[] edits = new EditText[columns.length()];
        for (int c = 0; c < columns.length(); c++) {
            JSONObject column = columns.optJSONObject(c);
            TextView header = new TextView(this);
            header.setText(column.optString("header", column.optString("name")));
            layout.addView(header);
            edits[c] = new EditText(this);
            edits[c].setText(line.optString(column.optString("name"), ""));
            layout.addView(edits[c]);
        }

        new AlertDialog.Builder(this)
                .setTitle("Строка " + (pos + 1))
                .setView(layout)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            for (int c = 0; c < columns.length(); c++) {
                                // edits[c] was built for columns[c], so values go back under the
                                // same column names.
                                line.put(columns.getJSONObject(c).getString("name"), edits[c].getText().toString());
                            }
                        } catch (JSONException e) {
                            Global.logger.logMessage("Document form", "Document form", "", e.getMessage());
                            e.printStackTrace();
                        }
                        showTable(mainlayout, LINES);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    /** A row of the lines table was long-pressed: it is removed once the user confirms. */
    public void table_delete(JSONObject row, String type, final int pos) {
        new AlertDialog.Builder(this)
                .setTitle("Удалить строку " + (pos + 1) + "?")
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removing a row shifts the later rows down one place; the redraw
                        // renumbers them.
                        getTable(LINES).optJSONArray("rows").remove(pos);
                        showTable(mainlayout, LINES);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    /**
     * A document picked in the Documents list becomes a line of the table named by recipient. An
     * empty table takes its columns from the picked document: its plain values, headed by their
     * captions (fieldN under fieldNcaption).
     */
    public void document_select(LinearLayout layout, String doc, String recipient) {
        JSONObject selected;
        try {
            // A doc that cannot be parsed, or a null doc, is logged and ignored.
            selected = new JSONObject(doc);
        } catch (JSONException | NullPointerException e) {
            Global.logger.logMessage("Document form", "Document form", "", e.getMessage());
            return;
        }
        JSONObject table = getTable(recipient);
        JSONArray columns = table.optJSONArray("columns");
        try {
            // Only the first pick sets the columns. Later picks fill just these columns: keys a
            // pick lacks become "" and extra keys are dropped.
            if (columns.length() == 0) {
                for (Iterator<String> keys = selected.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    Object value = selected.get(key);
                    // Caption keys and nested values are skipped. For example,
                    // {"field1":"Nail","field1caption":"Item","photo":{...}} gives one column,
                    // name field1 with header Item, and the line {"field1":"Nail"}.
                    if (key.endsWith("caption") || value instanceof JSONObject || value instanceof JSONArray) continue;
                    JSONObject column = new JSONObject();
                    column.put("name", key);
                    column.put("header", selected.optString(key + "caption", key));
                    columns.put(column);
                }
            }
            JSONObject line = new JSONObject();
            for (int c = 0; c < columns.length(); c++) {
                String name = columns.getJSONObject(c).getString("name");
                line.put(name, selected.optString(name, ""));
            }
            // The rows array belongs to the table stored in document, so the new line is part of
            // the document from here on.
            table.getJSONArray("rows").put(line);
        } catch (JSONException e) {
            Global.logger.logMessage("Document form", "Document form", "", e.getMessage());
            e.printStackTrace();
        }
        // With a null layout only the JSON changes; the line appears at the next showTable.
        if (layout != null) showTable(layout, recipient);
    }

    /** The table kept under key in the document (created empty when missing). */
    private JSONObject getTable(String key) {
        JSONObject table = document.optJSONObject(key);
        // A table saved as a JSON string is parsed. A string that does not parse is replaced by a
        // new empty table.
        if (table == null && document.optString(key, "").length() > 0) {
            try {
                table = new JSONObject(document.optString(key));
            } catch (JSONException e) {
                table = null;
            }
        }
        try {
            if (table == null) table = new JSONObject();
            // the rows are clicked through DocumentDefaultForm only in a "tableDocument"
            table.put("type", "tableDocument");
            // Missing columns or rows become empty arrays, so getJSONArray("rows") in
            // document_select does not throw.
            if (table.optJSONArray("columns") == null) table.put("columns", new JSONArray());
            if (table.optJSONArray("rows") == null) table.put("rows", new JSONArray());
            // Putting the table back stores the parsed object in place of a string, so later calls
            // return this same object and changes to it are kept.
            document.put(key, table);
        } catch (JSONException e) {
            Global.logger.logMessage("Document form", "Document form", "", e.getMessage());
        }
        return table;
    }

    private void showTable(LinearLayout layout, String key) {
        TableLayout table = (TableLayout) layout.findViewWithTag(key);
        if (table != null) {
            // ShowTable receives a string snapshot of the table, so every change needs another
            // showTable call to appear.
            new ShowTable().Run(getTable(key).toString(), this, table);
        }
    }

    void save() {
        try {
            // Writes the current field texts and the loaded captions over the header keys in the
            // JSON.
            for (int i = 0; i < 5; i++) {
                document.put("field" + (i + 1), fields[i].getText().toString());
                document.put("field" + (i + 1) + "caption", captions[i]);
            }
        } catch (JSONException e) {
            Global.logger.logMessage("Document form", "Document form", "", e.getMessage());
            e.printStackTrace();
        }
        // For a new document this returns the id of the inserted row.
        sql_id = write_document(type, document, doc_pictures, sql_id);

        setResult(RESULT_OK);
        finish();
    }

    /**
     * Writes a document to the documents table: its header (field1..field5 and their captions) into the columns,
     * the whole JSON into doc. Updates the row sql_id, or inserts a new one when sql_id is -1; returns the row's id.
     */
    static long write_document(String type, JSONObject document, String doc_pictures, long sql_id) {
        ContentValues cv = new ContentValues();
        for (int i = 1; i <= 5; i++) {
            // optString without a default yields "" for a missing key, so the header columns never
            // receive null.
            cv.put("field" + i, document.optString("field" + i));
            cv.put("field" + i + "caption", document.optString("field" + i + "caption"));
        }
        cv.put("type", type);
        cv.put("doc", document.toString());
        // A null doc_pictures leaves the column untouched on update and NULL on insert.
        if (doc_pictures != null) cv.put("doc_pictures", doc_pictures);
        // a changed document is sent again by the sync
        cv.put("sent", 0);

        SQLiteDatabase db = MainActivity.dbHelper.getWritableDatabase();
        // An update leaves created_at and done as they were.
        if (sql_id >= 0) {
            // If no row has this id, nothing changes and sql_id is still returned.
            db.update("documents", cv, "id=?", new String[]{String.valueOf(sql_id)});
            return sql_id;
        }
        // This fixed-width format sorts as text in time order.
        cv.put("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        cv.put("done", 0);
        // insert returns the new row id, or -1 when the insert fails.
        return db.insert("documents", null, cv);
    }
}
