/*
 * Runs one process of the loaded configuration as a sequence of screens. onCreate fills the static
 * hashMap from the intent extras and JSON, load_process collects the process operations, and the
 * requested or first screen opens. Opening a screen, and every user input, runs that screen's
 * Handlers through run_event on a copy of the variables and takes the result back.
 * context_functions then carries out the command keys the handlers left (ShowScreen,
 * FinishProcess, ShowDialog and others), removing most of them, and redraws the screen with
 * show_screen. hashMap, _process, _data and current_visionsettings are static and outlive the
 * activity; finish returns the variables and the last screen as the result.
 */
package ru.brinefen.simple_ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.speech.RecognizerIntent;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import ru.brinefen.simple_ui.databinding.ActivityProcessBinding;

/**
 * Screen of a process of the loaded configuration. Its screens are the process "Operations";
 * each is built by LayoutCreator (or XMLLayout for a layout_xml screen), and its "Handlers" run
 * through EventManager on onStart, onInput (with the listener) and onBackPressed.
 */
public class ProcessActivity extends AppCompatActivity {

    /**
     * One instance shared by reference with every LayoutCreator built here. MainFragment clears it
     * before a process starts; otherwise its values carry over into the next ProcessActivity.
     */
    public static Map<String, String> hashMap = new HashMap<String, String>();
    /**
     * The process of an opened .suip file. onCreate resets it to null unless the intent has a
     * "suip" extra, and load_process prefers it over the loaded configuration.
     */
    public static JSONObject _process;
    /**
     * The data of the opened .suip file. When the handlers set "_data", the file is rewritten by
     * save_doc_file.
     */
    public static JSONObject _data;
    public static VisionSettings current_visionsettings;

    // the screens that hand back a result: OCR capture, and the QR transfer's sending (ODT) and receiving (ODT2) sides
    private static final int VISION = 999, SEND_ODT = 2077, RECEIVE_ODT = 2078;

    /**
     * The file in the public Downloads directory that save_doc_file last wrote.
     */
    static File docfile;
    static String docfilename = "";

    private ActivityProcessBinding binding;
    private String ProcessName = "";
    private String current_screen = "";
    /**
     * Screen names in the order of the process operations; the first one is the default start
     * screen.
     */
    private ArrayList<String> screens = new ArrayList<String>();
    // the operation (JSON, or the XML attributes as JSON) of each screen
    private Map<String, JSONObject> operations = new HashMap<String, JSONObject>();
    /**
     * The variables snapshot given to XMLLayout on the last draw; card_elements_click recognises
     * it by identity.
     */
    private JSONObject xml_screen_data;
    // mode "save": the document opened from the documents list (its JSON, type and row; -1 for a new one)
    private boolean save_mode;
    private String document = "{}", document_type = "";
    private long document_id = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityProcessBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbar);

        // Marks this as the current process screen for code that reads Global. onResume repeats
        // this, and onDestroy clears it only if it still points here.
        Global.process_activity_context = this;
        Global.process_started = true;

        // Any local "EventManager" broadcast reruns context_functions. Both registrations are
        // undone in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(mEventManagerReceiver,
                new IntentFilter("EventManager"));
        EventBus.getDefault().register(this);

        String ScreenName = null;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            ProcessName = extras.getString("ProcessName", "");
            ScreenName = extras.getString("ScreenName");
            // the other extras (mode, ID, type, newdoc, taskSQLID, taskStatus, taskserverID, order, orderRef) are variables of the process
            for (String key : extras.keySet()) {
                // These extras are either read separately below or are not process variables.
                if (key.equals("ProcessName") || key.equals("ScreenName") || key.equals("jhashmap")
                        || key.equals("document") || key.equals("suip") || key.equals("filename")) continue;
                // String.valueOf stores extras of any type as text: a long ID of 5 becomes "5",
                // and a null value becomes "null".
                hashMap.put(key, String.valueOf(extras.get(key)));
            }
            if (extras.getString("jhashmap") != null) {
                // jhashmap is read after the plain extras, so a key present in both takes the
                // jhashmap value.
                put_json(extras.getString("jhashmap"));
            }
            save_mode = "save".equals(extras.getString("mode"));
            document_type = extras.getString("type", "");
            // Read as a long; without such an extra it is -1, which save_document passes as "new
            // document".
            document_id = extras.getLong("ID", -1);
            if (extras.containsKey("document")) {
                String document = extras.getString("document");
                // An empty "document" extra means the document comes from the shared Globals data
                // instead.
                if (document == null || document.length() == 0) {
                    if (Globals.getInstance().getData() != null) {
                        this.document = Globals.getInstance().getData().toString();
                        put_json(this.document);
                    }
                } else {
                    this.document = document;
                    put_json(document);
                }
            }
        }

        // A .suip start expects the caller to have set _process and _data already; its data fields
        // become variables. Any other start resets them, so an ordinary process never uses a
        // previously opened file.
        if (getIntent().hasExtra("suip")) {
            docfilename = getIntent().getExtras().getString("filename");
            if (_data != null) {
                put_json(_data.toString());
            }
        } else {
            docfilename = "";
            _process = null;
            _data = null;
        }


        // This must follow the reset above, because load_process takes _process first when it is
        // set.
        load_process();
        setTitle(ProcessName);
        // With no operations, opening screens.get(0) would fail, so the activity closes and
        // returns before that.
        if (screens.size() == 0) {
            Toast.makeText(getBaseContext(), getResources().getString(R.string.no_pocess), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // A requested screen that the process lacks falls back to the first screen.
        if (ScreenName != null && screens.contains(ScreenName)) {
            open_screen(ScreenName);
        } else {
            open_screen(screens.get(0));
        }
    }

    // PlanFact shows MainActivity.OrderLines under its column titles: {"Column1": …, "Column2": …, "ColumnPlan": …,
    // "ColumnFact": …, "lines": [{"field1": …, "field2": …, "QtyPlan": …, "Qty": …}]}
    private void show_plan_fact(String plan) {
        try {
            JSONObject json = new JSONObject(plan);
            MainActivity.Column1 = json.optString("Column1");
            MainActivity.Column2 = json.optString("Column2");
            MainActivity.ColumnPlan = json.optString("ColumnPlan");
            MainActivity.ColumnFact = json.optString("ColumnFact");
            // Gson maps each line object onto DocumentLine. A missing "lines" array throws, so the
            // error is logged and PlanFact is not started.
            MainActivity.OrderLines = new Gson().fromJson(json.getJSONArray("lines").toString(), new TypeToken<ArrayList<DocumentLine>>() {}.getType());
            startActivity(new Intent(this, PlanFact.class));
        } catch (JSONException e) {
            Global.logger.logMessage("Plan/fact", "Process activity", "", e.getMessage());
        }
    }

    // variables from a JSON object string (jhashmap, document, _data)
    private void put_json(String json) {
        try {
            // Invalid JSON fails in the constructor, so no variables are added. Nested objects and
            // arrays are stored as their JSON text.
            JSONObject jobject = new JSONObject(json);
            Iterator<String> keys = jobject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = jobject.get(key);
                hashMap.put(key, String.valueOf(value));
            }
        } catch (JSONException e) {
            Global.logger.logMessage("Process variables", "Process activity", "", e.getMessage());
        }
    }

    // save mode: the document's keys, its header (field1..field5 with captions) and lines are taken from the
    // variables and the document is written to the documents table, as the default form writes it
    private void save_document() {
        try {
            // The document's own keys are taken first, then field1..field5 with their captions,
            // then lines; a key in both groups is written twice with the same value.
            JSONObject doc = new JSONObject(document);
            ArrayList<String> keys = new ArrayList<String>();
            doc.keys().forEachRemaining(keys::add);
            for (int i = 1; i <= 5; i++) {
                keys.add("field" + i);
                keys.add("field" + i + "caption");
            }
            keys.add("lines");
            for (String key : keys) {
                String value = hashMap.get(key);
                // A key with no matching variable keeps the value the document already has.
                if (value == null) continue;
                // what came as JSON (the lines table, pictures...) goes back as JSON, the rest as text
                boolean json = doc.opt(key) instanceof JSONObject || doc.opt(key) instanceof JSONArray || key.equals("lines");
                // nextValue parses the text back into a JSON value: for example, a "lines"
                // variable of [{"qty":1}] is stored as a JSONArray rather than as a string.
                doc.put(key, json ? new JSONTokener(value).nextValue() : value);
            }
            // The row id that is returned is kept, so a second save in the same activity passes
            // the same id instead of -1.
            document_id = DocumentDefaultForm.write_document(document_type, doc, null, document_id);
        } catch (JSONException e) {
            Global.logger.logMessage("Save document", "Process activity", "", e.getMessage());
        }
    }

    private void load_process() {
        screens.clear();
        operations.clear();
        try {
            // Source order: the .suip process, then the JSON configuration, then the XML
            // configuration.
            if (_process != null) {
                load_operations_json(_process);
            } else if (MainActivity.jdoc != null) {
                JSONArray arrJson_processes = MainActivity.jdoc.getJSONArray("Processes");
                for (int i = 0; i < arrJson_processes.length(); i++) {
                    JSONObject j_process = arrJson_processes.getJSONObject(i);
                    // Only entries of type "Process" can match, and the search stops at the first
                    // one that does.
                    if (j_process.optString("type").equals("Process") && is_this_process(j_process.optString("ProcessName"))) {
                        load_operations_json(j_process);
                        break;
                    }
                }
            } else if (MainActivity.doc != null) {
                NodeList nList = MainActivity.doc.getElementsByTagName("Process");
                for (int i = 0; i < nList.getLength(); i++) {
                    Element eProcess = (Element) nList.item(i);
                    if (is_this_process(eProcess.getAttribute("ProcessName"))) {
                        NodeList oList = eProcess.getElementsByTagName("Operation");
                        for (int j = 0; j < oList.getLength(); j++) {
                            Element eOperation = (Element) oList.item(j);
                            JSONObject operation = new JSONObject();
                            // Every XML attribute becomes a string field, for example
                            // noScroll="true"; optBoolean still reads that string as true.
                            for (int a = 0; a < eOperation.getAttributes().getLength(); a++) {
                                operation.put(eOperation.getAttributes().item(a).getNodeName(), eOperation.getAttributes().item(a).getNodeValue());
                            }
                            add_operation(operation);
                        }
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            Global.logger.logMessage("Load process", "Process activity", "", e.getMessage());
        }
    }

    private boolean is_this_process(String name) {
        // Matches on either the raw name or its translation. ProcessName is then set to the
        // translated form, so the title and later comparisons use that form.
        if (name.equals(ProcessName) || MainActivity.translate(name).equals(ProcessName)) {
            ProcessName = MainActivity.translate(name);
            return true;
        }
        return false;
    }

    private void load_operations_json(JSONObject j_process) throws JSONException {
        // Sets ProcessName without comparing it, so on the .suip path the activity takes the
        // file's process name.
        ProcessName = MainActivity.translate(j_process.getString("ProcessName"));
        JSONArray arrJson_operations = j_process.getJSONArray("Operations");
        for (int j = 0; j < arrJson_operations.length(); j++) {
            add_operation(arrJson_operations.getJSONObject(j));
        }
    }

    private void add_operation(JSONObject operation) {
        String name = operation.optString("Name");
        // When two operations share a name, both stay in screens but the map keeps only the later
        // operation.
        screens.add(name);
        operations.put(name, operation);
    }

    private ArrayList<ScreenSrtucture> get_container(String process, String screen) {
        try {
            // a .suip file carries its own process, which the loaded configuration does not have
            if (_process != null && process.equals(ProcessName) && operations.containsKey(screen)) {
                return MainActivity.layouts_from_json(operations.get(screen));
            }
            if (MainActivity.jdoc != null) {
                return MainActivity.getContainerJSON(process, screen);
            }
            return MainActivity.getContainer(process, screen);
        } catch (ParserConfigurationException | JSONException e) {
            Global.logger.logMessage("Load screen", "Process activity", screen, e.getMessage());
        }
        // A screen that fails to load is drawn with no elements.
        return new ArrayList<ScreenSrtucture>();
    }

    private JSONObject operation() {
        JSONObject operation = operations.get(current_screen);
        // An unknown screen gives an empty object, so each optXxx read below falls back to its
        // default.
        return operation == null ? new JSONObject() : operation;
    }

    /**
     * A new creator for each build, holding the same variables map, so values it writes are seen
     * here.
     */
    private LayoutCreator new_layout_creator() {
        LayoutCreator lc = new LayoutCreator();
        lc.activity_context = this;
        lc.mContext = this;
        lc.hashMap = hashMap;
        lc._data = _data;
        lc.docfilename = docfilename;
        lc.serch_enabled = false;
        lc.save_position = false;
        lc.override_search = false;
        return lc;
    }

    // a new screen: its onStart handlers, then the screen
    private void open_screen(String screen) {
        current_screen = screen;
        String vision = operation().optString("VisionSettings", "");
        // The settings are reset on each screen open; without VisionSettings the camera button of
        // VisionVar is not shown.
        current_visionsettings = vision.length() > 0 ? VisionSettings.load(vision) : null;
        // The onStart handlers run before the screen is drawn. context_functions(true) then
        // carries out their commands and draws, unless those commands finish the activity or
        // switch screens.
        run_event("onStart", "");
        context_functions(true);
    }

    // shows the current screen with the current variables
    private void show_screen() {
        // A command can finish the activity before a deferred draw runs; the draw is then skipped.
        if (isFinishing()) return;
        JSONObject operation = operation();
        boolean noScroll = operation.optBoolean("noScroll", false);

        // of the fixed widgets only the containers of the built screen are shown
        LinearLayout rootLayout = binding.include.rootLayout;
        // Every fixed container, including cart, tiles and the buttons, is hidden first and shown
        // again below only when the screen uses it.
        for (int i = 0; i < rootLayout.getChildCount(); i++) {
            rootLayout.getChildAt(i).setVisibility(View.GONE);
        }
        binding.include.scrollUiLayout.setVisibility(noScroll ? View.GONE : View.VISIBLE);
        binding.include.uiLayoutNoScroll.setVisibility(noScroll ? View.VISIBLE : View.GONE);
        binding.toolbar.setVisibility(operation.optBoolean("hideToolBar", false) ? View.GONE : View.VISIBLE);

        LinearLayout layout = noScroll ? binding.include.uiLayoutNoScroll : binding.include.uiLayout;
        // Both containers are cleared, so a switch between the scrolling and the fixed layout
        // leaves no old views behind.
        binding.include.uiLayout.removeAllViews();
        binding.include.uiLayoutNoScroll.removeAllViews();

        String layout_xml = operation.optString("layout_xml", "");
        if (layout_xml.length() > 0) {
            // A new snapshot on each draw; its identity is what card_elements_click uses to tell
            // this layout's clicks from other cards.
            xml_screen_data = new JSONObject(hashMap);
            new XMLLayout().Run(this, layout_xml, layout, xml_screen_data);
        } else {
            new_layout_creator().add_layouts(layout, 1000, get_container(ProcessName, current_screen), noScroll, null);
        }

        String CartVar = operation.optString("CartVar", "");
        // The cart is shown only when CartVar is set and that variable exists.
        if (CartVar.length() > 0 && hashMap.containsKey(CartVar)) {
            binding.include.cart.setVisibility(View.VISIBLE);
            new ShowCart().Run(hashMap.get(CartVar), this, binding.include.cart);
        }

        String TilesVar = operation.optString("TilesVar", "");
        if (TilesVar.length() > 0 && hashMap.containsKey(TilesVar)) {
            binding.include.tiles.setVisibility(View.VISIBLE);
            show_tiles(hashMap.get(TilesVar));
        }

        // text read by the camera goes into VisionVar (OCR capture with the screen's vision settings)
        String VisionVar = operation.optString("VisionVar", "");
        if (VisionVar.length() > 0 && current_visionsettings != null) {
            binding.include.fabs.setVisibility(View.VISIBLE);
            for (int i = 0; i < binding.include.fabs.getChildCount(); i++) {
                binding.include.fabs.getChildAt(i).setVisibility(View.GONE);
            }
            binding.include.fvision.setVisibility(View.VISIBLE);
            binding.include.fvision.setOnClickListener(v -> {
                MainActivity.visionmode = 1;
                // visionmode is set to 1 before capture starts; the values come back in
                // onActivityResult under VISION.
                startActivityForResult(new Intent(this, OcrCaptureActivity.class).putExtra("AutoFocus", true).putExtra("UseFlash", false), VISION);
            });
        }
    }

    // rows of tiles: {"tiles":[[{"layout":{a LinearLayout}, "data":{…}, "color", "key", "StartScreen", "StartProcess"}, …], …], "background"}
    private void show_tiles(String tiles) {
        ArrayList<ArrayList<TilesStructure>> rows = new ArrayList<ArrayList<TilesStructure>>();
        try {
            JSONObject jtiles = new JSONObject(tiles);
            // A missing "tiles" array, or any tile without an object "layout", throws and cancels
            // all the tiles, which is then logged.
            JSONArray jrows = jtiles.getJSONArray("tiles");
            for (int i = 0; i < jrows.length(); i++) {
                JSONArray jrow = jrows.getJSONArray(i);
                ArrayList<TilesStructure> row = new ArrayList<TilesStructure>();
                for (int j = 0; j < jrow.length(); j++) {
                    JSONObject jtile = jrow.getJSONObject(j);
                    TilesStructure tile = new TilesStructure();
                    tile.color = jtile.optString("color", "#FFFFFF");
                    tile.key = jtile.optString("key");
                    tile.StartScreen = jtile.optString("StartScreen");
                    tile.StartProcess = jtile.optString("StartProcess");
                    tile.jdata = jtile.has("data") ? jtile.getJSONObject("data") : new JSONObject();
                    // The tile layout is wrapped as {"Elements":[layout]} so that
                    // layouts_from_json reads it as a one-element screen.
                    tile.container = MainActivity.layouts_from_json(new JSONObject().put("Elements", new JSONArray().put(jtile.getJSONObject("layout"))));
                    row.add(tile);
                }
                rows.add(row);
            }
            new ShowTiles().Run(rows, this, binding.include.tiles, jtiles.optString("background", null));
        } catch (JSONException e) {
            Global.logger.logMessage("Tiles", "Process activity", "", e.getMessage());
        }
    }

    // runs the screen's handlers of an event; true when they changed the variables
    private boolean run_event(String event, String listener) {
        // Global variables are refreshed and copied in, replacing process variables with the same
        // names.
        MainActivity.set_hashmap_parameters();
        for (String s : MainActivity.GlobalhashMap.keySet()) {
            hashMap.put(s, MainActivity.GlobalhashMap.get(s));
        }
        hashMap.put("listener", listener);
        hashMap.put("event", event);
        hashMap.put("current_process_name", ProcessName);
        hashMap.put("current_operation_name", current_screen);
        // The snapshot is taken after the system keys are set, so only the handlers' own edits
        // count as a change.
        Map<String, String> before = new HashMap<String, String>(hashMap);

        EventManager em = new EventManager(this, event, ProcessName, current_screen, listener, event, null);
        // EventManager works on a copy; the result is merged back below.
        em.hashMap = new HashMap<String, String>(hashMap);
        em.perform(operation().optString("Handlers", ""), false);

        // In stack mode the handlers' map is merged over the variables, so a variable a handler
        // removed survives. Otherwise the map is replaced, so the removal takes effect: a handler
        // that drops "x" loses it only in the normal mode.
        if (hashMap.containsKey("StackAddMode") || hashMap.containsKey("_StackAddMode")) {
            for (String key : em.hashMap.keySet()) {
                hashMap.put(key, em.hashMap.get(key));
            }
        } else {
            hashMap.clear();
            hashMap.putAll(em.hashMap);
        }
        // A handler run that changes nothing gives false; onBackPressed relies on this to fall
        // back to the default back action.
        return !hashMap.equals(before);
    }

    // onInput with a listener; the screen shows the changed variables unless norefresh
    private void input(String listener, boolean norefresh) {
        // Typed values are read first, so the handlers see the current input.
        read_fields(binding.include.rootLayout);
        boolean changed = run_event("onInput", listener);
        // context_functions runs in every case, so commands are always carried out; only the
        // redraw depends on a change and on norefresh.
        context_functions(changed && !norefresh);
    }

    // the values typed into the fields of the screen (each tagged with its variable; a date field, not focusable, sets its variable from its picker)
    private void read_fields(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);
            if (view instanceof ViewGroup) {
                read_fields((ViewGroup) view);
            } else if (view instanceof EditText && view.isFocusable() && view.getTag() instanceof String) {
                hashMap.put((String) view.getTag(), String.valueOf(((EditText) view).getText()));
            }
        }
    }

    public void perform_context_functions() {
        context_functions(true);
    }

    // what the handlers asked of the screen, after the common commands
    private void context_functions(boolean refresh) {
        // The common commands run first and may finish the activity, in which case nothing below
        // runs.
        new CommonFunctions().perform_after_common_no_ui(this, hashMap, this);
        new CommonFunctions().perform_after_common_ui(this, hashMap);
        if (isFinishing()) return;

        for (String s : hashMap.keySet()) {
            // Variables starting with "_" go to the global map, and run_event copies them into any
            // process.
            if (s.length() > 0 && s.substring(0, 1).equals("_")) {
                MainActivity.GlobalhashMap.put(s, hashMap.get(s));
            }
        }

        if (hashMap.containsKey("SetVisionSettings")) {
            // Each command key is removed as it is handled, so it acts only once and not on the
            // next refresh.
            current_visionsettings = VisionSettings.load(hashMap.remove("SetVisionSettings"));
        }

        if (hashMap.containsKey("SetCentralTable")) {
            MainActivity.central_table_val = hashMap.remove("SetCentralTable");
        }

        if (hashMap.containsKey("ShowReport")) {
            startActivity(new Intent(this, ReportActivity.class).putExtra("report_table", hashMap.remove("ShowReport")));
        }

        if (hashMap.containsKey("ShowPlanFact")) {
            show_plan_fact(hashMap.remove("ShowPlanFact"));
        }

        // This only applies while a .suip file is open (_data is set); the new data is written
        // back to the file at once.
        if (_data != null && hashMap.containsKey("_data")) {
            try {
                _data = new JSONObject(hashMap.remove("_data"));
                save_doc_file();
            } catch (JSONException | IOException e) {
                Global.logger.logMessage("Save document file", "Process activity", "", e.getMessage());
            }
        }

        if (hashMap.containsKey("FinishProcess")) {
            hashMap.remove("FinishProcess");
            // In save mode the document is written before the activity finishes and returns the
            // variables.
            if (save_mode) save_document();
            finish();
            return;
        }

        if (hashMap.containsKey("ShowScreen")) {
            String screen = hashMap.remove("ShowScreen");
            // A screen name the process lacks is dropped and the current screen is refreshed
            // instead.
            if (screens.contains(screen)) {
                open_screen(screen);
                // open_screen already runs context_functions and draws, so the rest is skipped
                // here.
                return;
            }
        }

        // the QR transfer: SendODT shows its value as QR codes (ODT), ReceiveODT reads them (ODT2)
        if (hashMap.containsKey("SendODT")) {
            // Each request code tells onActivityResult which side of the transfer answered.
            startActivityForResult(new Intent(this, ODT.class).putExtra("mode", 0).putExtra("data", hashMap.remove("SendODT")), SEND_ODT);
        }
        if (hashMap.containsKey("ReceiveODT")) {
            hashMap.remove("ReceiveODT");
            startActivityForResult(new Intent(this, ODT2.class).putExtra("mode", 1), RECEIVE_ODT);
        }

        // With refresh false the commands above still run, but the screen keeps its views.
        if (refresh) {
            show_screen();
        }

        // The dialog opens after the redraw, so it appears over the refreshed screen.
        if (hashMap.containsKey("ShowDialog")) {
            show_dialog();
        }
    }

    private void show_dialog() {
        // An empty screen name gives a dialog with only a title and buttons. ShowDialogProcess
        // lets the dialog use a screen from another process.
        String screen = hashMap.remove("ShowDialog");
        String process = hashMap.containsKey("ShowDialogProcess") ? hashMap.remove("ShowDialogProcess") : ProcessName;
        String title = screen;
        String yes = getResources().getString(R.string.ok);
        String no = getResources().getString(R.string.cancel);
        if (hashMap.containsKey("ShowDialogStyle")) {
            try {
                // If the style JSON is invalid, the error is logged and the default title and
                // button texts stay.
                JSONObject jsonObject = new JSONObject(hashMap.remove("ShowDialogStyle"));
                title = jsonObject.optString("title", title);
                yes = jsonObject.optString("yes", yes);
                no = jsonObject.optString("no", no);
            } catch (JSONException e) {
                Global.logger.logMessage("Creating dialogue", "Dialog", "", e.getMessage());
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        View layout = getLayoutInflater().inflate(R.layout.dialog, (ViewGroup) findViewById(android.R.id.content), false);
        LinearLayout layoutUI_dialog = (LinearLayout) layout.findViewById(R.id.ui_layout);
        if (screen.length() > 0) {
            new_layout_creator().add_layouts(layoutUI_dialog, 50000, get_container(process, screen), false, null);
        }
        builder.setView(layout);
        builder.setPositiveButton(yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                // The dialog's fields are read before input, which then also reads the main
                // screen.
                read_fields(layoutUI_dialog);
                input("onResultPositive", false);
            }
        });
        builder.setNegativeButton(no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                // On cancel the dialog's fields are not read; only the listener reports the
                // choice.
                input("onResultNegative", false);
            }
        });
        builder.show();
    }

    // a button, input or other element of a LayoutCreator screen (LayoutCreator.DoNext)
    public void DoNext(boolean nostart, final boolean norefresh, String event, final String listener) {
        // Callers may run off the UI thread, so the input is posted to it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                input(listener, norefresh);
            }
        });
    }

    public void card_elements_click(String listener, JSONObject data) {
        // An identity check: only the exact snapshot that show_screen created counts as the
        // screen's own layout, whose edited values become variables.
        if (data == xml_screen_data) {
            // an element of the screen's own XML layout: its values are the screen's variables
            put_json(data.toString());
        } else {
            hashMap.put("card_data", data.toString());
        }
        input(listener, false);
    }

    public void custom_cards_click(JSONObject jdata, String key, int pos) {
        // Null data is stored as an empty string.
        hashMap.put("selected_card_data", jdata == null ? "" : jdata.toString());
        cards_click(key, pos);
    }

    public void cards_click(String key, int pos) {
        hashMap.put("selected_card_key", String.valueOf(key));
        hashMap.put("selected_card_position", String.valueOf(pos));
        input("CardsClick", false);
    }

    public void cart_click(int pos, Integer qty) {
        // The cart variable is updated before the handlers run, so they see the new quantity.
        cart_change(pos, qty);
        hashMap.put("selected_line_id", String.valueOf(pos));
        hashMap.put("qty", String.valueOf(qty));
        input("CartClick", false);
    }

    public void cart_delete(int pos) {
        cart_change(pos, null);
        hashMap.put("selected_line_id", String.valueOf(pos));
        input("CartDelete", false);
    }

    // the cart variable follows its list: a new quantity, or (qty null) the line removed
    private void cart_change(int pos, Integer qty) {
        String CartVar = operation().optString("CartVar", "");
        // Without a cart variable nothing changes; the handlers still get the click.
        if (!hashMap.containsKey(CartVar)) return;
        try {
            JSONObject jcart = new JSONObject(hashMap.get(CartVar));
            JSONArray lines = jcart.getJSONArray("cart");
            if (qty == null) {
                lines.remove(pos);
            } else {
                lines.getJSONObject(pos).put("qty", qty);
            }
            hashMap.put(CartVar, jcart.toString());
        } catch (JSONException e) {
            Global.logger.logMessage("Cart", "Process activity", "", e.getMessage());
        }
    }

    public void table_click(JSONObject row, int pos) {
        select_line(row, pos);
        input("TableClick", false);
    }

    public void documenttable_click(JSONObject row, int pos) {
        select_line(row, pos);
        input("TableDocumentClick", false);
    }

    /**
     * Deleting a row reports the same selection variables as a click, under the TableDelete
     * listener.
     */
    public void table_delete(JSONObject row, String type, int pos) {
        select_line(row, pos);
        input("TableDelete", false);
    }

    private void select_line(JSONObject row, int pos) {
        hashMap.put("selected_line", row.toString());
        hashMap.put("selected_line_id", String.valueOf(pos));
    }

    public void tiles_click(String process, String screen, String key, JSONObject jdata) {
        hashMap.put("selected_tile_key", String.valueOf(key));
        // A tile naming another process starts a new activity, with the tile data as jhashmap
        // variables. A tile naming a screen of this process switches to it, and any other tile is
        // reported as TilesClick.
        if (process != null && process.length() > 0 && !process.equals(ProcessName)) {
            Intent intent = new Intent(this, ProcessActivity.class);
            intent.putExtra("ProcessName", process);
            if (screen != null && screen.length() > 0) intent.putExtra("ScreenName", screen);
            if (jdata != null) intent.putExtra("jhashmap", jdata.toString());
            startActivity(intent);
        } else if (screen != null && screens.contains(screen)) {
            open_screen(screen);
        } else {
            input("TilesClick", false);
        }
    }

    // from JavaScript (WebAppInterface.onInput), on its own thread
    public void JS_click(final String param) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                input(param, false);
            }
        });
    }

    /**
     * The pressed color comes from the theme attribute when the current context resolves it;
     * otherwise pressed and normal use the same color.
     */
    public static Drawable makeSelector(int attrId, int color) {
        int pressed = color;
        Context context = Global.process_activity_context != null ? Global.process_activity_context : MainActivity.main_activity_context;
        TypedValue typedValue = new TypedValue();
        if (context != null && context.getTheme().resolveAttribute(attrId, typedValue, true)) {
            pressed = typedValue.data;
        }
        StateListDrawable res = new StateListDrawable();
        res.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressed));
        // StateListDrawable uses the first state that matches, and an empty set matches every
        // state, so the default must be added last.
        res.addState(new int[]{}, new ColorDrawable(color));
        return res;
    }

    // the opened .suip file: its process and data, as SelectConfiguration reads it
    public void save_doc_file() throws IOException {
        // The file lies in the public Downloads directory under the name given when the .suip was
        // opened.
        File sdCard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        docfile = new File(sdCard, docfilename);

        JSONObject _suip = new JSONObject();
        try {
            _suip.put("SimpleUIProcess", _process);
            _suip.put("data", _data);
            _suip.put("last_update", DateFormat.getDateTimeInstance().format(new Date()));
            _suip.put("last_update_millis", Calendar.getInstance().getTimeInMillis());
            // On a JSONException the file is still written with whatever fields _suip got before
            // it.
            new SUIPHelper().write_suip_to_nosql(URLDecoder.decode(docfile.getAbsolutePath(), "UTF-8"), _suip, _data);
        } catch (JSONException e) {
            Global.logger.logMessage("Save document file", "Process activity", "", e.getMessage());
        }

        FileOutputStream fos = new FileOutputStream(docfile);
        try {
            fos.write(_suip.toString().getBytes());
        } finally {
            // The stream is closed even when the write fails; the IOException still goes to the
            // caller.
            fos.close();
        }
    }

    private BroadcastReceiver mEventManagerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            perform_context_functions();
        }
    };

    // SimpleUtilites.refresh_screen(map) / refresh_screen(), posted from any thread
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMapEvent(final BackService.MapEvent event) {
        // Values from the event replace variables with the same names before the commands run.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hashMap.putAll(event.hashMap);
                perform_context_functions();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BackService.MessageEvent event) {
        // Only the refresh message is acted on; other messages are ignored.
        if (Global.REFRESH_SCREEN.equals(event.message)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    perform_context_functions();
                }
            });
        }
    }

    // the "listen" command (CommonFunctions) puts the recognised text into its variable
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The first recognition result, the most likely one, goes into the variable named by
        // MainActivity.voicevalue.
        if (requestCode == 1234 && resultCode == RESULT_OK && data != null) {
            ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (results != null && results.size() > 0) {
                hashMap.put(MainActivity.voicevalue, results.get(0));
                input("voice_success", false);
            }
        }
        // the values read by OCR capture; VisionVar takes the value when it is one
        if (requestCode == VISION && resultCode == RESULT_OK && data != null) {
            // Every returned key becomes a variable. Only a single value is also copied into
            // VisionVar, and VisionVar is used as the listener.
            Map<String, String> results = (Map<String, String>) data.getSerializableExtra("map");
            String VisionVar = operation().optString("VisionVar", "");
            hashMap.putAll(results);
            if (results.size() == 1) hashMap.put(VisionVar, results.values().iterator().next());
            input(VisionVar, false);
        }
        // the QR transfer's outcome: the received data, or "true"/"false" for the sender
        if ((requestCode == SEND_ODT || requestCode == RECEIVE_ODT) && resultCode == 2077 && data != null) {
            hashMap.put("ODTResult", data.getStringExtra("data"));
            input(requestCode == SEND_ODT ? "SendODT" : "ReceiveODT", false);
        }
    }

    @Override
    public void onBackPressed() {
        // When the handlers change no variables, the default back action runs; otherwise their
        // commands are carried out and the screen stays.
        if (!run_event("onBackPressed", "")) {
            super.onBackPressed();
            return;
        }
        context_functions(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Global.process_activity_context = this;
        Global.process_started = true;
    }

    @Override
    public void finish() {
        Intent resultIntent = new Intent();
        // A copy of the variables and the last screen name go back to the caller.
        resultIntent.putExtra("map", new HashMap<String, String>(hashMap));
        resultIntent.putExtra("ScreenName", current_screen);
        setResult(Activity.RESULT_OK, resultIntent);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mEventManagerReceiver);
        EventBus.getDefault().unregister(this);
        // A newer ProcessActivity may already have registered itself, so only this activity's own
        // registration is cleared.
        if (Global.process_activity_context == this) {
            Global.process_activity_context = null;
            Global.process_started = false;
        }
        super.onDestroy();
    }
}
