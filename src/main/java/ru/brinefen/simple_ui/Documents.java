/*
 * Lists saved documents of one type from the local SQLite database and is the screen where new
 * documents and scans start. The type comes either from the launching intent (selection mode) or
 * from a spinner filled from the templates table, and it is kept in s_type. initializeAdapter
 * re-runs the documents query and builds a fresh RecyclerView adapter after each change of type,
 * search text, return to the screen or scan result. Per-type DocProcess settings in
 * MainActivity.process_list decide whether the add button opens ProcessActivity or
 * DocumentDefaultForm, and which OCR, barcode and voice buttons appear. Results from those buttons
 * come back through onActivityResult.
 */
package ru.brinefen.simple_ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class Documents extends AppCompatActivity {
    /**
     * Request code for the speech recognizer; onActivityResult tells the voice result apart from
     * the 777 form results by this value.
     */
    public static final int VOICE_RECOGNITION_REQUEST_CODE = 1234;
    /**
     * Set when the screen is opened with extras and menu 0, and copied into every Doc so the
     * adapter rows behave as a picker.
     */
    Boolean selection = false;
    /**
     * Picker flag used instead of selection when the caller passes process_activity 1; only one of
     * the two is set by onCreate.
     */
    Boolean selectionp = false;
    String s_type;
    String s_document;
    String s_screen;
    String s_process;
    /**
     * Stays empty unless passed in the extras; a non-empty value hides the add button and is
     * handed to every Doc row.
     */
    String recipient = "";
    ArrayList<String> processes;
    /**
     * Holds the doc column of every templates row, while arraySpinner only gets rows whose
     * linetype is 0, so both are filled in the same cursor order.
     */
    ArrayList<String> docums;
    ArrayList<String> screens;
    EditText etSearch;
    /**
     * Static, so the vision settings of the current type outlive this instance and can be read by
     * other classes after the OCR screen is started.
     */
    public static VisionSettings current_visionsettings;
    private List<Doc> docs;
    private ArrayList<String> arraySpinner;
    private RecyclerView rv;
    public static Context contextDocumentDefaultForm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_documents);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Without the pro flag the user is warned here, and initializeAdapter shows at most five
        // documents.
        if (!MainActivity.pro_version) {
            Toast.makeText(this, getResources().getString(R.string.no_pro),
                    Toast.LENGTH_LONG).show();
        }

        setTitle(R.string.documents_title);
        etSearch = findViewById(R.id.etSearch);
        etSearch.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Every keystroke re-queries with the current type, so the filter always reflects
                // the full search text and not a delta.
                initializeAdapter(s_type,null,null);
            }

        });

        final FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Looks up the DocProcess whose name equals the current type; the first match
                // wins.
                DocProcess dp=null;
                if(MainActivity.process_list.size()>0)
                    for(DocProcess d:MainActivity.process_list)
                        if (d.name.equals(s_type))
                        {
                            dp=d;
                            break;
                        }
                s_screen=null;
                if(dp!=null) {
                    s_screen=dp.screen;
                    s_process=dp.process;
                }
                // A missing process or a null screen both end up as an empty string, which selects
                // the default form below.
                if(s_screen==null) s_screen="";
                if (s_screen.length()>0) {
                    Intent addIntent = new Intent(Documents.this, ProcessActivity.class);
                    Bundle b1 = new Bundle();
                    b1.putString("ProcessName", s_process);
                    b1.putString("ScreenName", s_screen);
                    b1.putString("mode", "save");
                    b1.putString("type", s_type);
                    b1.putBoolean("newdoc", true);
                    // A new document starts as an empty JSON object, and the newdoc flag tells the
                    // process screen it is not editing a saved row.
                    addIntent.putExtra("document", new JSONObject().toString());
                    addIntent.putExtras(b1);
                    startActivityForResult(addIntent, 777);
                }
                else {

                    // Types without a process screen use the built-in form; its result code 111
                    // triggers nothing in onActivityResult, and onResume reloads the list instead.
                    Intent intent = new Intent(Documents.this, DocumentDefaultForm.class);
                    Bundle b = new Bundle();
                    b.putString("type", s_type);
                    intent.putExtras(b);
                    startActivityForResult(intent, 111);
                }
            }
        });
        // Extras mean the type is fixed by the caller, so the spinner stays hidden and is never
        // filled; without extras the type comes from the spinner.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            String q = b.getString("type", "");
            final int m = b.getInt("menu", 0);
            if (m == 0)
            {
                // Menu 0 marks a caller that wants a document picked; process_activity 1 chooses
                // selectionp, any other value chooses selection.
                int pa=b.getInt("process_activity", 0);
                if(pa==1)
                    selectionp = true;
                else
                    selection = true;
                recipient = b.getString("recipient", "");
                Spinner sp = findViewById(R.id.spinner2);
                sp.setVisibility(View.GONE);
            } else {
                Spinner sp = findViewById(R.id.spinner2);
                sp.setVisibility(View.GONE);
            }
            initializeAdapter(q, null, null);
            s_type = q;
        } else {
            initializeSpinner();

        }
        // A picker launched for a recipient only chooses existing documents, so adding is hidden.
        if (recipient != null)if (recipient.length() > 0) {
            fab.hide();
        }
        DocProcess dp=null;
        // Keeps the keyboard from popping up for the search field when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Same first-match lookup as the add button; a type with no DocProcess leaves the OCR,
        // barcode and voice buttons as the layout defines them.
        if(MainActivity.process_list!=null)
            if(MainActivity.process_list.size()>0)
        for(DocProcess d:MainActivity.process_list)
            if (d.name.equals(s_type))
            {
                dp=d;
                break;
            }
        if(dp!=null)
            ShowVision(dp);
    }

    /**
     * Shows each of the three capture buttons only when the type has the matching setting (vision
     * settings, barcode query, voice query) and hides it otherwise, so switching types in the
     * spinner also resets the buttons.
     */
    private void ShowVision(DocProcess d){
        FloatingActionButton fab2 = (FloatingActionButton) findViewById(R.id.fvision);
        if (d.visionSettings != null) {
            current_visionsettings=d.visionSettings;
            fab2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(view.getContext(), OcrCaptureActivity.class);
                    intent.putExtra("AutoFocus", true);
                    intent.putExtra("UseFlash", false);
                    // The mode value is set on the shared MainActivity field before the OCR screen
                    // starts, so that screen can read it.
                    MainActivity.visionmode=2;
                    startActivityForResult(intent,999);
                }
            });
            fab2.show();
        } else fab2.hide();
        FloatingActionButton fab3 = (FloatingActionButton) findViewById(R.id.fbarcode);
        // The scan result is delivered to onActivityResult, where the scanned text is the single
        // argument of this type's BarcodeQuery.
        if (d.BarcodeQuery != null) {
            final Activity activity=this;
            fab3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IntentIntegrator integrator = new IntentIntegrator(activity);
                    integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                    integrator.setBeepEnabled(true);
                    integrator.setCameraId(0);
                    integrator.setPrompt("SCAN");
                    integrator.setBarcodeImageEnabled(false);
                    integrator.initiateScan();
                }
            });
            fab3.show();
        } else fab3.hide();
        FloatingActionButton fab4 = (FloatingActionButton) findViewById(R.id.fvoice);
        // The recognizer result comes back with VOICE_RECOGNITION_REQUEST_CODE and is matched with
        // VoiceQuery.
        if (d.VoiceQuery != null) {
            fab4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startVoiceRecognitionActivity();
                }
            });
            fab4.show();
        } else fab4.hide();
    }

    /**
     * Case-insensitive search for a spinner item by its text, returning the first matching
     * position.
     */
    private int getIndex(Spinner spinner, String myString) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)) {
                return i;
            }
        }

        // No match also gives 0, so a miss looks the same as a match on the first item.
        return 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads after any return to the screen, which picks up documents saved by the forms
        // started from here.
        initializeAdapter(s_type,null,null);
    }

    /**
     * Fills the type spinner from templates, selects the first type and installs a listener that
     * reloads the list and the capture buttons for each chosen type.
     */
    private void initializeSpinner() {
        SQLiteDatabase db = null;
        arraySpinner = new ArrayList<String>();
        try {
            // With no database helper yet the spinner is left empty and the list is not loaded.
            db = MainActivity.dbHelper.getReadableDatabase();
        } catch (NullPointerException ex) {
            return;
        }
        String[] st_array = "1,".split(",");
        String LoadTypes = "SELECT type,doc,linetype FROM templates";
        Cursor cursorS = db.rawQuery(LoadTypes, null);
        processes = new ArrayList<String>();
        docums= new ArrayList<String>();
        if (cursorS.getCount() > 0) {
            cursorS.moveToFirst();
            while (cursorS.isAfterLast() == false) {
                // Only rows with linetype 0 become spinner entries.
                int lt=cursorS.getInt(cursorS.getColumnIndex("linetype"));
                if(lt==0)
                    arraySpinner.add(cursorS.getString(cursorS.getColumnIndex("type")));
                docums.add(cursorS.getString(cursorS.getColumnIndex("doc")));
                cursorS.moveToNext();
            }
        }
        Spinner spinner = (Spinner) findViewById(R.id.spinner2);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.spinner_item, arraySpinner);
        spinner.setAdapter(adapter);
        String sel = "";
        // After setAdapter the spinner selects its first item when it has any; with no templates
        // sel stays empty and the list query matches a type of "".
        if (spinner.getSelectedItem() != null) {
            sel = spinner.getSelectedItem().toString();


        }
        s_type=sel;
        // processes is created empty above and never filled here, so b2 is false and this branch
        // does not run; s_type was already set from sel.
        boolean b1 = sel.length() > 0;
        boolean b2 = processes.size() > 0;
        boolean b = b1 & b2;
        if (b) {
            s_document = docums.get(0);
            s_type = sel;
        }
        initializeAdapter(sel,null,null);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // The position indexes arraySpinner and docums alike; with a template list of
                // types A and B, choosing position 1 loads type B's documents.
                initializeAdapter(arraySpinner.get(position),null,null);
                s_document = docums.get(position);
                s_type = arraySpinner.get(position);
                DocProcess dp=null;
                if(MainActivity.process_list.size()>0)
                    for(DocProcess d:MainActivity.process_list)
                        if (d.name.equals(s_type))
                        {
                            dp=d;
                            break;
                        }
                if(dp!=null)
                    ShowVision(dp);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        // The cursor is only read during the loop above, so closing it after the listener setup
        // does not affect the listener.
        cursorS.close();


    }

    /**
     * Replaces docs with the rows of the documents table for a type, narrowed by the search box,
     * or with the rows of a custom query, and sets a new adapter. A null toptype becomes the text
     * "null" through String.valueOf.
     */
    void initializeAdapter(String toptype,String s_custom,String params) {
        SQLiteDatabase db = null;
        try {
            db = MainActivity.dbHelper.getReadableDatabase();
        } catch (NullPointerException ex) {
            return;
        }
        // A new list each call, so rows from an earlier query never remain.
        docs = new ArrayList<>();
        String SelectQuery = "SELECT * FROM documents WHERE type LIKE ? ";
        // The search box is read here even when s_custom is given, but then only params is bound.
        String se = String.valueOf(etSearch.getText());
        Cursor cursorS2 = null;
        String[] st_array ;
        if(s_custom!=null) {
            // The custom query takes params as its one argument, commas included; for example
            // "%milk, 1 l%" becomes ["%milk, 1 l%"].
            st_array = new String[]{params};
            SelectQuery = s_custom;
        }
        else {
            if (se.length() == 0) {
                // exactly one argument for the single placeholder, commas in the type included
                st_array = new String[]{String.valueOf(toptype)};
            } else {
                se = "%" + se + "%";
                // one argument per placeholder, so commas in the search text stay part of it
                st_array = new String[]{String.valueOf(toptype), se, se, se, se, se};
                SelectQuery += "and( field1 LIKE ? or field2 LIKE ? or field3 LIKE ? or field4 LIKE ? or field5 LIKE ?  )";
            }
        }
        // For type "order" and search "ab", the arguments are "order" and "%ab%" five times,
        // matching rows whose type is like "order" and where any of field1 to field5 contains
        // "ab".
        cursorS2 = db.rawQuery(SelectQuery, st_array);
        int c = 0;
        if (cursorS2.getCount() > 0) {
            cursorS2.moveToFirst();

            while (cursorS2.isAfterLast() == false) {
                c++;
                // c counts rows before the check, so without pro the sixth row gives c = 6 and the
                // loop stops with five documents.
                if (MainActivity.pro_version ||c <= 5) {
                    Doc doc = new Doc();

                    // created_at is expected in yyyy-MM-dd HH:mm:ss form, for example 2000-01-31
                    // 14:05:00.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date d = new Date();
                    // If created_at is missing or does not parse, the date stays at the current time instead of
                    // failing the row.
                    try {
                        d = sdf.parse(cursorS2.getString(cursorS2.getColumnIndex("created_at")));
                    } catch (ParseException | NullPointerException e) {
                        e.printStackTrace();

                    }
                    doc.date = d;
                    doc.field1caption = cursorS2.getString(cursorS2.getColumnIndex("field1caption"));
                    doc.field2caption = cursorS2.getString(cursorS2.getColumnIndex("field2caption"));
                    doc.field3caption = cursorS2.getString(cursorS2.getColumnIndex("field3caption"));
                    doc.field4caption = cursorS2.getString(cursorS2.getColumnIndex("field4caption"));
                    doc.field5caption = cursorS2.getString(cursorS2.getColumnIndex("field5caption"));
                    doc.field1 = cursorS2.getString(cursorS2.getColumnIndex("field1"));
                    doc.field2 = cursorS2.getString(cursorS2.getColumnIndex("field2"));
                    doc.field3 = cursorS2.getString(cursorS2.getColumnIndex("field3"));
                    doc.field4 = cursorS2.getString(cursorS2.getColumnIndex("field4"));
                    doc.field5 = cursorS2.getString(cursorS2.getColumnIndex("field5"));
                    doc.doc = cursorS2.getString(cursorS2.getColumnIndex("doc"));
                    doc.doc_pictures = cursorS2.getString(cursorS2.getColumnIndex("doc_pictures"));
                    doc.type = cursorS2.getString(cursorS2.getColumnIndex("type"));
                    // The row id is kept on the Doc so later screens can address this row.
                    doc.ID = cursorS2.getInt(cursorS2.getColumnIndex("id"));
                    // The picker flags and recipient are copied from the activity into each row,
                    // so the adapter needs no link back to the activity.
                    doc.select = selection;
                    doc.selectp = selectionp;
                    doc.recipient = recipient;
                    doc.sent = cursorS2.getInt(cursorS2.getColumnIndex("sent"));
                    doc.done = cursorS2.getInt(cursorS2.getColumnIndex("done"));
                    // Attaches the screen and process of the first DocProcess with the same name;
                    // types without one leave these fields unset.
                    for (DocProcess dp : MainActivity.process_list) {
                        if (dp.name.equals(doc.type)) {
                            doc.screen = dp.screen;
                            doc.process = dp.process;
                            break;
                        }
                    }
                    docs.add(doc);

                } else break;
                cursorS2.moveToNext();
            }

        }
        cursorS2.close();

        rv = (RecyclerView) findViewById(R.id.rv);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        rv.setLayoutManager(llm);
        rv.setHasFixedSize(true);
        // A new adapter is built every time instead of updating the old one, so the list always
        // mirrors docs exactly.
        RVAdapterDocuments adapter = new RVAdapterDocuments(docs);
        rv.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_documents, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // Sync downloads and then uploads on a background thread, and that thread dismisses the
        // progress dialog when both finish.
        if (id == R.id.action_sync) {


            final ProgressDialog progress = ProgressDialog.show(this, getResources().getString(R.string.sync_caption),
                    "", true);
            // Without the permissions the dialog closes at once and no sync is run.
            boolean p= MainActivity.checkAndRequestPermissions(this);
            if (p) {
                new Thread() {
                    @Override
                    public void run() {
                        TimeService.RunDownload();
                        TimeService.RunUpload();
                        progress.dismiss();
                    }
                }.start();

            } else progress.dismiss();
            // The list is reloaded right after the thread starts, without waiting for it to
            // finish.
            initializeAdapter(s_type,null,null);
        }
        // Returns true for every item, including ones other than sync.
        return true;
    }


    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent intent) {
        // The scanner library only returns a result for its own request code; for the other codes
        // it is null and the base class handles the result.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

        if (result != null) {
            // Empty contents mean the scan was cancelled.
            if (result.getContents() == null) {
                Toast.makeText(this, "cancelled", Toast.LENGTH_SHORT).show();
            } else {
                Cursor cursor = null;
                String barcodeString = result.getContents().toString();
                SQLiteDatabase db = MainActivity.dbHelper.getReadableDatabase();
                DocProcess dp=null;
                if(MainActivity.process_list.size()>0)
                    for(DocProcess d:MainActivity.process_list)
                        if (d.name.equals(s_type))
                        {
                            dp=d;
                            break;
                        }
                if(dp!=null) {
                    String BarcodeQuery=dp.BarcodeQuery;
                    // A one-element argument array holds the whole scanned text, commas included,
                    // for the BarcodeQuery of the current type.
                    String[] st_array = new String[]{barcodeString};
                    cursor = db.rawQuery(BarcodeQuery, st_array);
                    if (cursor.getCount() > 0) {
                        // Only the first matching row is opened, in the default form, with its id
                        // as sql_id so that form edits this row instead of creating one.
                        if (cursor.moveToFirst()) {
                            Intent intent2 = new Intent(this, DocumentDefaultForm.class);
                            Bundle b = new Bundle();
                            b.putString("ProcessName", s_type);
                            b.putString("mode", "save");
                            long id = cursor.getLong(cursor.getColumnIndex("id"));
                            b.putLong("sql_id", id);
                            b.putString("type", s_type);
                            intent2.putExtra("doc", cursor.getString(cursor.getColumnIndex("doc")));
                            intent2.putExtra("doc_pictures", cursor.getString(cursor.getColumnIndex("doc_pictures")));
                            intent2.putExtras(b);
                            startActivityForResult(intent2, 777);
                        }
                    }
                }
            }
        } else {
            // The 777 and voice checks below still run whether or not the scanner handled this
            // result.
            super.onActivityResult(requestCode, resultCode, intent);
        }
        // After a document form started with 777 returns OK, the type is re-read from the spinner
        // (when it was filled) and the list is reloaded.
        if (requestCode == 777) {
            if (resultCode == RESULT_OK) {
                Spinner sp = (Spinner) findViewById(R.id.spinner2);
                if (sp.getSelectedItem() != null) s_type =sp.getSelectedItem().toString();
                initializeAdapter(s_type,null,null);
            }
        }
        // Spoken text comes in as candidate phrases; only the first is used for the query.
        if (requestCode == VOICE_RECOGNITION_REQUEST_CODE && resultCode == RESULT_OK) {
            ArrayList<String> thingsYouSaid = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            String Said = thingsYouSaid.get(0).toString();
            Cursor cursor = null;
            SQLiteDatabase db = MainActivity.dbHelper.getReadableDatabase();
            DocProcess dp=null;
            if(MainActivity.process_list.size()>0)
                for(DocProcess d:MainActivity.process_list)
                    if (d.name.equals(s_type))
                    {
                        dp=d;
                        break;
                    }
            if(dp!=null) {
                String BarcodeQuery = dp.VoiceQuery;
                // The recognized phrase is wrapped for a substring LIKE match, as one argument
                // even when it holds commas.
                String[] st_array = new String[]{"%" + Said + "%"};
                cursor = db.rawQuery(BarcodeQuery, st_array);
                if (cursor.getCount() > 0) {
                    // One match opens that document in the form; several matches fill the search
                    // box and list them; no match changes nothing.
                    if (cursor.getCount() == 1) {
                        if (cursor.moveToFirst()) {
                            Intent intent2 = new Intent(this, DocumentDefaultForm.class);
                            Bundle b = new Bundle();
                            b.putString("ProcessName", s_type);
                            b.putString("mode", "save");
                            long id = cursor.getLong(cursor.getColumnIndex("id"));
                            b.putLong("sql_id", id);
                            b.putString("type", s_type);
                            intent2.putExtra("doc", cursor.getString(cursor.getColumnIndex("doc")));
                            intent2.putExtra("doc_pictures", cursor.getString(cursor.getColumnIndex("doc_pictures")));
                            intent2.putExtras(b);
                            startActivityForResult(intent2, 777);
                        }
                    } else {
                        // setText fires the search watcher, which loads the default search first;
                        // the call below then replaces it with the voice query result.
                        etSearch.setText(Said);
                    initializeAdapter(s_type,dp.VoiceQuery,"%" + Said + "%");
                   }
               }
            }
            // Matches only a candidate phrase equal to "information" as a whole, not a longer
            // phrase that contains it.
            if (thingsYouSaid.contains("information")) {
                informationMenu();
            }
        }
    }

    /**
     * Asks the system recognizer for free-form speech; the phrases return to onActivityResult with
     * VOICE_RECOGNITION_REQUEST_CODE.
     */
    public void startVoiceRecognitionActivity() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speech recognition");
        startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
    }

    /**
     * Starts whichever activity handles this custom action; no result is expected.
     */
    public void informationMenu() {
        Intent intent = new Intent("android.intent.action.INFOSCREEN");
        startActivity(intent);
    }
}
