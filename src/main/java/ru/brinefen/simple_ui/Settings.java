/*
 * Shows the app's stored settings in one screen, lets the user edit them, and writes them back
 * when the save button is pressed. onCreate restores each widget from the private "Settings"
 * preferences file through a loadX method. onClickSaveSettings calls the matching saveX methods,
 * and each one commits a key and assigns a static on MainActivity or Global. The split-mode switch
 * changes which of two layouts is visible. Several loaders and savers pick their EditText by
 * MainActivity.split_mode, so that static has to be correct before they run. A camera scan started
 * from the floating button can import a whole configuration through SettingsLoader, and the
 * Bluetooth checkbox fills a spinner with the names of paired devices.
 */
package ru.brinefen.simple_ui;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Each load and save method reopens the same preferences file by name. No values are cached in the
 * activity, so each call sees whatever the last commit wrote.
 */
public class Settings extends AppCompatActivity {
    /**
     * Spinner of paired Bluetooth device names. It stays null until findBT looks it up, which is
     * why load_bluetooth_device checks it before selecting.
     */
    Spinner spinner2;
    BluetoothDevice mmDevice;
    /**
     * Assigned by findBT from the default adapter. If the device has no Bluetooth it is null, and
     * findBT stops before building the spinner.
     */
    BluetoothAdapter mBluetoothAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme must be set before super.onCreate and setContentView, or the inflated layout
        // keeps the default theme.
        if (MainActivity.kitRegisration.equals("professional")) {
            setTheme(R.style.ProfessionalTheme);
            // Window bar colors exist only from Lollipop on, so older versions get the theme
            // alone.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setNavigationBarColor(getResources().getColor(R.color.colorPrimaryProfessional));
                getWindow().setStatusBarColor(getResources().getColor( R.color.colorPrimaryDarkProfessional));
            }
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // These two views are filled from MainActivity statics, not from preferences, and no save
        // method writes them back.
        TextView textView = (TextView)findViewById(R.id.wsULR);
        textView.setText(MainActivity.wsURL);

        TextView confUpdateView = (TextView)findViewById(R.id.confUpdate);
        confUpdateView.setText(MainActivity.lastupdate);


        // Declared final so the anonymous listener below can read its checked state.
        final CheckBox gBluetooth = (CheckBox) findViewById(R.id.gBluetooth);

        // Attached before load_bluetooth runs. When a stored true is restored, the checkbox
        // changes from unchecked, this listener fires, and findBT may run during onCreate.
        // Unchecking the box never clears the spinner.
        gBluetooth.setOnCheckedChangeListener (new CheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (gBluetooth.isChecked()){
                    // Without the BLUETOOTH_SCAN grant the user only sees a toast and the spinner
                    // stays unset, so save_bluetooth_device then keeps the previously stored
                    // device.
                    if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {

                        Toast.makeText(getApplicationContext(), R.string.NoBluetoth, Toast.LENGTH_LONG).show();
                    } else {
                        findBT();
                    }
                }
            }
        });

        // Declared final for use inside its own listener. Its checked state is restored later by
        // loadSplitMode, after the listener is attached.
        final Switch swSplitMode = (Switch) findViewById(R.id.sw_split_mode);
        // Runs before the raw-auth listener is attached, so restoring the switch here does not
        // fire it. loadRawAuth sets MainActivity.raw_auth and the layout visibility itself.
        loadRawAuth();
        // These two loaders run again from both switch listeners, so calling them this early only
        // fills the fields before any toggle.
        loadGit();
        loadCommitsURL();

        // Fires on every user toggle and also when loadSplitMode restores a stored true. It keeps
        // MainActivity.split_mode, the visible layout and the field contents consistent.
        swSplitMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LinearLayout mixedMode_LL = (LinearLayout) findViewById(R.id.layout_mixed_mode);
                LinearLayout splitMode_LL = (LinearLayout) findViewById(R.id.lay_split_mode);

                // The static has to be assigned before the reloads below, because loadURL,
                // loadUser, loadPassword, loadCode and loadOdataURL each pick the mixed or split
                // EditText by reading it.
                if (swSplitMode.isChecked()){
                    MainActivity.split_mode = true;
                    mixedMode_LL.setVisibility(View.GONE);
                    splitMode_LL.setVisibility(View.VISIBLE);
                } else{
                    MainActivity.split_mode = false;
                    mixedMode_LL.setVisibility(View.VISIBLE);
                    splitMode_LL.setVisibility(View.GONE);
                }

                //обновляем поля соотв. режиму
                loadCode();
                // Every reload overwrites the field with the committed value, so text typed but
                // not yet saved in these fields is lost on each toggle. Split and mixed fields
                // share one preference key, such as "URL", so only the layout now visible receives
                // it.
                loadURL();
                loadURLL();
                loadOdataURL();
                loadPassword();
                loadPasswordL();
                loadUser();
                loadUserL();

                // These loaders do not branch on the mode. They refresh their fields from storage
                // alongside the others.
                loadRawAuthString();
                loadRawURLString();
                loadGit();
                loadCommitsURL();
                loadStoreURL();
            }
        });

        // Declared final so the listener can read it. loadRawAuth has already set it, so only
        // later user toggles reach the listener.
        final Switch swRawAuth = (Switch) findViewById(R.id.sw_raw_auth);

        // Swaps the raw-auth and basic-auth layouts and mirrors the choice into
        // MainActivity.raw_auth before the value is saved.
        swRawAuth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LinearLayout layoutRawAuth = (LinearLayout) findViewById(R.id.lay_raw_auth);
                LinearLayout layoutBasicAuth = (LinearLayout) findViewById(R.id.lay_basic_auth);

                // The static is updated live, but the "raw_auth" key is only written by
                // saveRawAuth when the settings are saved.
                if (swRawAuth.isChecked()){
                    MainActivity.raw_auth = true;
                    layoutBasicAuth.setVisibility(View.GONE);
                    layoutRawAuth.setVisibility(View.VISIBLE);
                } else{
                    MainActivity.raw_auth = false;
                    layoutBasicAuth.setVisibility(View.VISIBLE);
                    layoutRawAuth.setVisibility(View.GONE);
                }

                //обновляем поля соотв. режиму
                loadCode();
                // Runs the same reload set as the split listener, so a raw-auth toggle also
                // discards unsaved edits in all of these fields.
                loadURL();
                loadURLL();
                loadOdataURL();
                loadPassword();
                loadPasswordL();
                loadUser();
                loadUserL();

                loadRawAuthString();
                loadRawURLString();
                loadGit();
                loadCommitsURL();
                loadStoreURL();
            }
        });

        // The raw-auth and raw-URL strings go into single fields that exist in both modes, so
        // their order relative to loadSplitMode does not matter.
        loadRawAuthString();
        loadRawURLString();

        loadAllKeys();

        // These four run with whatever MainActivity.split_mode holds on entry. loadSplitMode
        // reloads them if the stored mode differs.
        loadURL();
        loadUser();
        loadPassword();
        loadCode();
        loadHardwareScanner();
        // Restoring a stored true here fires the split listener. loadSplitMode also sets
        // MainActivity.split_mode to the stored value and reloads the mode-dependent fields when
        // the static differed.
        loadSplitMode();
        // The checkbox loaders below only set widget states and do not touch the statics; the
        // statics change only when the matching save runs.
        loadGPS();
        loadOFFline();
        loadautoOFFline();
        loadOpenKeyboard();
        loadNotSync();
        load_honeywellscanner();
        loadWedgeKeys();
        load_timer();
        load_limit();
        loadOdataURL();
        load_suffix();
        loadloadexchange_folder();
        // Must run before load_bluetooth_device. Its setChecked can trigger findBT through the
        // listener and create spinner2, which load_bluetooth_device then uses to select the stored
        // name.
        load_bluetooth();
        // Sets MainActivity.BluetothDevice from storage. findBT may already have run with the
        // earlier static value, so the selection is made again here.
        load_bluetooth_device();
        loadPostgrestURL();
        loadPostgrestOwner();
        load_torch();
        load_beep();
        load_offchat();
        load_offtodo();
        load_off_keyboard();
        loadUserL();
        loadURLL();
        loadPasswordL();

        // Intent-scanner settings are stored as plain strings, and the length too is kept as text,
        // not parsed.
        loadIntentScanner();
        loadIntentScannerMessage();
        loadIntentScannerVariable();
        loadIntentScannerLength();

        // Fills every bus field from separate keys. The ID falls back to MainActivity.device_id
        // when no "bus_id" key has been stored.
        loadBus();

        // Captured because inside the anonymous listener `this` refers to the listener, while
        // IntentIntegrator needs the activity.
        final Activity activity = this;

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scan result comes back through onActivityResult on this activity, where it
                // is treated as a configuration to import.
                IntentIntegrator integrator = new IntentIntegrator(activity);
                integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                integrator.setBeepEnabled(true);
                // Camera index 0 is passed as is, without checking which cameras the device has.
                integrator.setCameraId(0);

                // With the torch option the scan uses TorchOnCaptureActivity and lets the capture
                // screen rotate. Otherwise the library's default capture activity and orientation
                // settings apply.
                if (MainActivity.torch){
                    integrator.setCaptureActivity(TorchOnCaptureActivity.class);
                    integrator.setOrientationLocked(false);
                }

                integrator.setPrompt("SCAN");
                integrator.setBarcodeImageEnabled(false);
                // Starts the capture activity for a result. Nothing in this listener waits for it.
                integrator.initiateScan();
            }
        });


        // Opens DirectoryChooserDialog. The directory it returns becomes the exchange folder in
        // the static, in preferences and in the label.
        Button btnChooseFolder = (Button) findViewById(R.id.button_folder);
        btnChooseFolder.setOnClickListener(new View.OnClickListener() {
            // This field is never reassigned, so every dialog starts from the same initial
            // directory string.
            private String m_chosenDir = "";
            // Flipped after every click, so dialogs opened one after another alternately allow and
            // disallow creating a new folder: the first allows it, the second does not, and so on.
            private boolean m_newFolderEnabled = true;
            @Override
            public void onClick(View v) {
                DirectoryChooserDialog directoryChooserDialog =
                        new DirectoryChooserDialog(Settings.this,
                                new DirectoryChooserDialog.ChosenDirectoryListener()
                                {
                                    @Override
                                    public void onChosenDir(String chosenDir)
                                    {
                                        // The folder is stored at once when chosen, independent of
                                        // the save button, so it persists even if the user leaves
                                        // without saving.
                                        MainActivity.exchange_folder = chosenDir;
                                        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
                                        SharedPreferences.Editor ed = sp.edit();
                                        ed.putString("exchange_folder", chosenDir);
                                        // commit writes synchronously, so loadloadexchange_folder
                                        // just below reads the new value back into the label.
                                        ed.commit();
                                        loadloadexchange_folder();
                                    }
                                });
                // Toggle new folder button enabling
                directoryChooserDialog.setNewFolderEnabled(m_newFolderEnabled);
                // Load directory chooser dialog for initial 'm_chosenDir' directory.
                // The registered callback will be called upon final directory selection.
                directoryChooserDialog.chooseDirectory(m_chosenDir);
                m_newFolderEnabled = ! m_newFolderEnabled;
            }
        });

    }

    /**
     * Handles results both from the barcode scan and from the Bluetooth enable request that findBT
     * starts with request code 0.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // IntentIntegrator returns null for any request code other than its own, so non-scan
        // results such as the Bluetooth enable reply drop to the super call.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanResult != null) {
            // A null content means the user left the scanner without reading a code.
            if (scanResult.getContents() == null) {
                Toast toast = Toast.makeText(this, "cancelled", Toast.LENGTH_SHORT);
                toast.show();
            } else if (new SettingsLoader().load(getSharedPreferences("Settings", MODE_PRIVATE),
                    scanResult.getContents().toString(), this)) {
                // On a successful import the stored settings have already been replaced by
                // SettingsLoader. This screen's widgets are not reloaded, because the activity
                // finishes just below.
                Toast toast = Toast.makeText(this, getResources().getString(R.string.settings_loaded), Toast.LENGTH_SHORT);
                toast.show();
                // The flag and the broadcast tell the rest of the app to reload its configuration.
                MainActivity.update_command = true;
                Intent receiver = new Intent( "UpdateConfiguration");
                // Cleared before the broadcast is sent, so receivers of "UpdateConfiguration" see
                // the flag as false.
                Global.configuration_started = false;
                // A LocalBroadcastManager delivers only inside this app's process, to receivers
                // registered for the "UpdateConfiguration" action.
                LocalBroadcastManager.getInstance(this).sendBroadcast(receiver);
                // Closing the screen here also means none of the fields shown before the import
                // are saved over the imported values.
                finish();
            } else {
                // When SettingsLoader reports failure, the screen stays open and nothing is
                // reloaded.
                Toast toast = Toast.makeText(this, getResources().getString(R.string.settings_load_error), Toast.LENGTH_SHORT);
                toast.show();
            }

        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Builds the device spinner from the names of bonded devices. The Bluetooth checkbox listener
     * calls it only when the BLUETOOTH_SCAN permission is granted.
     */
    void findBT() {

        // The leading empty entry gives the spinner a blank choice at position 0. That blank is
        // what save_bluetooth_device stores if the user leaves it selected.
        List<String> list = new ArrayList<String>();
        list.add("");

        spinner2 = (Spinner) findViewById(R.id.bt_spinner);

        // The spinner is looked up before the adapter null check, so spinner2 is non-null even on
        // devices without Bluetooth. Its adapter is simply never set.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if(mBluetoothAdapter == null) {
            return;
        }
        // Only asks the user to turn Bluetooth on and does not wait for the answer. The list is
        // built right after from whatever getBondedDevices returns at that moment.
        if(!mBluetoothAdapter.isEnabled()) {
            Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBluetooth, 0);
        }

        Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
        // With no paired devices the spinner holds only the blank entry.
        if(pairedDevices.size() > 0) {
            for(BluetoothDevice device : pairedDevices) {

                // Only device names are kept, so two paired devices with the same name show as two
                // identical entries, and selectValue picks the first.
                list.add(device.getName());
            }
        }

        // Replaces any earlier adapter, so each time the checkbox is ticked the list is rebuilt
        // from scratch.
        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, list);
        spinner2.setAdapter(dataAdapter2);

        // Preselects the remembered device by name. If the name is not in the list, selectValue
        // leaves the selection at position 0, the blank entry.
        if (MainActivity.BluetothDevice != null && MainActivity.BluetothDevice.length()>0)
            this.selectValue(spinner2, MainActivity.BluetothDevice);
    }

    /**
     * Linear search for the first item equal to value. If nothing matches, the selection is left
     * as it was.
     */
    private void selectValue(Spinner spinner, Object value) {
        // Compares with equals on each item, so for the string lists built here it matches exact
        // names only. For example, "Printer" does not match "printer".
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(value)) {
                spinner.setSelection(i);
                break;
            }
        }
    }

    /**
     * The timer is stored as an int, and 10 is shown when no "timer" key exists yet.
     */
    void load_timer(){
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        int timer = sp.getInt("timer", 10);

        EditText mEdit = (EditText) findViewById(R.id.gTimer);
        mEdit.setText(String.valueOf(timer));
    }

    /**
     * The field must hold a decimal integer within int range. Otherwise nothing is put or
     * committed and the stored value is kept.
     */
    void save_timer(){
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        EditText mEdit = (EditText) findViewById(R.id.gTimer);
        Integer timer = intOf(mEdit);
        if (timer == null) return;
        ed.putInt("timer", timer);
        ed.commit();
        // The static is assigned only after a parse succeeded, so bad input leaves both storage
        // and MainActivity.timer unchanged.
        MainActivity.timer = timer;
    }

    // the field's integer, or null when its text is not one
    private static Integer intOf(EditText field) {
        // Integer.valueOf accepts an optional sign and digits only. For example, "25" gives 25 and
        // "-3" gives -3, while "", " 5", "1.5" and "3000000000" all throw and produce null.
        try {
            return Integer.valueOf(String.valueOf(field.getText()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Reads the "connection_limit" key, which defaults to 10, into a local that happens to be
     * called timer.
     */
    void load_limit(){
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        int timer = sp.getInt("connection_limit", 10);

        EditText mEdit = (EditText) findViewById(R.id.gLimitConnection);
        mEdit.setText(String.valueOf(timer));
    }

    /**
     * Same rule as save_timer: text that is not an int leaves the stored limit and
     * MainActivity.connection_limit as they were.
     */
    void save_limit(){
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        EditText mEdit = (EditText) findViewById(R.id.gLimitConnection);
        Integer connection_limit = intOf(mEdit);
        // Returning before commit means the editor obtained above is dropped with nothing put into
        // it.
        if (connection_limit == null) return;
        ed.putInt("connection_limit", connection_limit);
        ed.commit();
        MainActivity.connection_limit = connection_limit;
    }

    /**
     * The suffix is stored as an int, and 13 is shown when the key is absent.
     */
    void load_suffix(){
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        int suffix = sp.getInt("suffix", 13);

        EditText mEdit = (EditText) findViewById(R.id.gSymbol);
        mEdit.setText(String.valueOf(suffix));
    }

    /**
     * The field must parse as an int, or nothing is written. Example: the text "13" stores 13.
     */
    void save_suffix(){
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        EditText mEdit = (EditText) findViewById(R.id.gSymbol);
        Integer suffix = intOf(mEdit);
        if (suffix == null) return;
        ed.putInt("suffix", suffix);
        ed.commit();
        MainActivity.suffix = suffix;
    }

    /**
     * Like the other checkbox loaders, this only restores the widget.
     * MainActivity.honeywellscanner changes only in save_honeywellscanner.
     */
    void load_honeywellscanner(){
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        boolean honeywellscanner = sp.getBoolean("honeywellscanner", false);
        CheckBox cs = (CheckBox) findViewById(R.id.gHoneywellKeyboard);
        cs.setChecked(honeywellscanner);
    }

    void save_honeywellscanner(){
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        CheckBox cs = (CheckBox) findViewById(R.id.gHoneywellKeyboard);
        ed.putBoolean("honeywellscanner", cs.isChecked());
        ed.commit();
        // The static is taken from the checkbox again, not from the committed value, so the two
        // agree as long as the box is not changed in between.
        MainActivity.honeywellscanner = cs.isChecked();
    }

    /**
     * Restores the intent-scanner checkbox only. MainActivity.IntentScanner is set by
     * saveIntentScanner.
     */
    void loadIntentScanner(){
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        boolean IntentScanner = sp.getBoolean("IntentScanner", false);
        CheckBox cs = (CheckBox) findViewById(R.id.gIntent);
        cs.setChecked(IntentScanner);
    }

    /**
     * Each intent-scanner text field has its own key, and an empty string is the default when none
     * is stored.
     */
    void loadIntentScannerMessage(){
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        String IntentScannerMessage = sp.getString("IntentScannerMessage", "");
        EditText cs = (EditText) findViewById(R.id.gScannerIntent);
        cs.setText(String.valueOf(IntentScannerMessage));
    }

    void loadIntentScannerVariable(){
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        String IntentScannerVariable = sp.getString("IntentScannerVariable", "");
        EditText cs = (EditText) findViewById(R.id.gScannerVariable);
        cs.setText(String.valueOf(IntentScannerVariable));
    }

    void loadIntentScannerLength(){
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        String IntentScannerLength = sp.getString("IntentScannerLength", "");
        EditText cs = (EditText) findViewById(R.id.gScannerLength);
        cs.setText(String.valueOf(IntentScannerLength));
    }

    /**
     * Key and static are written from the same checkbox state.
     */
    void saveIntentScanner(){
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        CheckBox cs = (CheckBox) findViewById(R.id.gIntent);
        ed.putBoolean("IntentScanner", cs.isChecked());
        ed.commit();
        MainActivity.IntentScanner = cs.isChecked();
    }

    void saveIntentScannerMessage(){
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        EditText cs = (EditText) findViewById(R.id.gScannerIntent);
        ed.putString("IntentScannerMessage", String.valueOf(cs.getText()));
        ed.commit();
        MainActivity.IntentScannerMessage = String.valueOf(cs.getText());
    }

    void saveIntentScannerVariable(){
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        EditText cs = (EditText) findViewById(R.id.gScannerVariable);
        ed.putString("IntentScannerVariable", String.valueOf(cs.getText()));
        ed.commit();
        MainActivity.IntentScannerVariable = String.valueOf(cs.getText());
    }

    /**
     * The length is saved as raw text with no numeric check, unlike the timer, limit and suffix
     * fields.
     */
    void saveIntentScannerLength(){
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        EditText cs = (EditText) findViewById(R.id.gScannerLength);
        ed.putString("IntentScannerLength", String.valueOf(cs.getText()));
        ed.commit();
        MainActivity.IntentScannerLength = String.valueOf(cs.getText());
    }

    /**
     * Sets the switch and the layout visibility, and brings MainActivity.split_mode back to the
     * stored value, reloading the mode-dependent fields when it differed.
     */
    void loadSplitMode(){
        // The stored value wins over the static's current value. The static may still hold a mode
        // toggled but never saved during an earlier visit.
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        boolean split_mode = sp.getBoolean("split_mode", false);
        // Example: the static is true while storage says false. The static becomes false, and the
        // four loaders then fill gWS, gUser, gWebservicePass and gClientCode instead of the split
        // fields.
        if (MainActivity.split_mode != split_mode) {
            MainActivity.split_mode = split_mode;
            loadURL();
            loadUser();
            loadPassword();
            loadCode();
        }
        // setChecked notifies the split listener only when the state actually changes, so
        // restoring false onto an unchecked switch runs nothing more.
        Switch cs = (Switch) findViewById(R.id.sw_split_mode);
        cs.setChecked(split_mode);

        //отображаем сплит/микст в зависимости от настроек
        LinearLayout mixedMode_LL = (LinearLayout) findViewById(R.id.layout_mixed_mode);
        LinearLayout splitMode_LL = (LinearLayout) findViewById(R.id.lay_split_mode);

        // Visibility is set here as well because a stored false does not fire the listener, which
        // would otherwise handle it.
        if (split_mode){
            mixedMode_LL.setVisibility(View.GONE);
            splitMode_LL.setVisibility(View.VISIBLE);
        } else{
            mixedMode_LL.setVisibility(View.VISIBLE);
            splitMode_LL.setVisibility(View.GONE);
        }
    }

    /**
     * Called from onClickSaveSettings before the split-only fields are saved, so the mode check
     * there reads the switch just stored.
     */
    void saveSplitMode(){
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        Switch cs = (Switch) findViewById(R.id.sw_split_mode);
        ed.putBoolean("split_mode", cs.isChecked());
        ed.commit();
        MainActivity.split_mode = cs.isChecked();
    }

    /**
     * Unlike most loaders, this one also sets a MainActivity static and the layout visibility,
     * because it runs before the raw-auth listener exists.
     */
    void loadRawAuth(){
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        boolean raw_auth = sp.getBoolean("raw_auth", false);
        Switch cs = (Switch) findViewById(R.id.sw_raw_auth);
        cs.setChecked(raw_auth);

        //отображаем raw/basic авторизацию в зависимости от настроек
        LinearLayout layoutRawAuth = (LinearLayout) findViewById(R.id.lay_raw_auth);
        LinearLayout layoutBasicAuth = (LinearLayout) findViewById(R.id.lay_basic_auth);


        // Reads back the state just set, so this branch follows the stored raw_auth value.
        if (cs.isChecked()){
            MainActivity.raw_auth = true;
            layoutBasicAuth.setVisibility(View.GONE);
            layoutRawAuth.setVisibility(View.VISIBLE);
        } else{
            MainActivity.raw_auth = false;
            layoutBasicAuth.setVisibility(View.VISIBLE);
            layoutRawAuth.setVisibility(View.GONE);
        }
    }

    /**
     * Persists the switch. The static normally already holds the same value, set by the listener
     * or by loadRawAuth.
     */
    void saveRawAuth(){
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        Switch cs = (Switch) findViewById(R.id.sw_raw_auth);
        ed.putBoolean("raw_auth", cs.isChecked());
        ed.commit();
        MainActivity.raw_auth = cs.isChecked();
    }

    /**
     * Checkbox restore only. saveHardwareScanner assigns MainActivity.hardware_scanner.
     */
    void loadHardwareScanner(){
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        boolean hardware_scanner = sp.getBoolean("hardware_scanner", false);
        CheckBox cs = (CheckBox) findViewById(R.id.gScanner);
        cs.setChecked(hardware_scanner);
    }

    void saveHardwareScanner(){
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        CheckBox cs = (CheckBox) findViewById(R.id.gScanner);
        ed.putBoolean("hardware_scanner", cs.isChecked());
        ed.commit();
        MainActivity.hardware_scanner = cs.isChecked();
    }

    /**
     * Checkbox restore only. The "offline" key defaults to false.
     */
    void loadOFFline(){
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        boolean offline = sp.getBoolean("offline", false);
        CheckBox cs = (CheckBox) findViewById(R.id.goffline);
        cs.setChecked(offline);
    }

    void saveOFFline(){
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        CheckBox cs = (CheckBox) findViewById(R.id.goffline);
        ed.putBoolean("offline", cs.isChecked());
        ed.commit();
        MainActivity.offline = cs.isChecked();
    }

    /**
     * Checkbox restore only. The "openkeyboard" key defaults to false.
     */
    void loadOpenKeyboard(){
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        boolean openkeyboard = sp.getBoolean("openkeyboard", false);
        CheckBox cs = (CheckBox) findViewById(R.id.gShowKeyboard);
        cs.setChecked(openkeyboard);
    }

    void saveOpenKeyboard(){
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        CheckBox cs = (CheckBox) findViewById(R.id.gShowKeyboard);
        ed.putBoolean("openkeyboard", cs.isChecked());
        ed.commit();
        MainActivity.openkeyboard = cs.isChecked();
    }

    /**
     * Reads the "autooffline" key into a local that happens to be called offline.
     */
    void loadautoOFFline(){
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        boolean offline = sp.getBoolean("autooffline", false);
        CheckBox cs = (CheckBox) findViewById(R.id.gautooffline);
        cs.setChecked(offline);
    }

    void saveautoOFFline(){
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        CheckBox cs = (CheckBox) findViewById(R.id.gautooffline);
        ed.putBoolean("autooffline", cs.isChecked());
        ed.commit();
        // Assigns MainActivity.offlineauto. The static's name does not follow the preference key,
        // so search by both names when tracing this setting.
        MainActivity.offlineauto = cs.isChecked();
    }

    /**
     * Checkbox restore only. onClickSaveSettings calls this again right after saveGPS.
     */
    void loadGPS(){
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        boolean gps = sp.getBoolean("gps", false);
        CheckBox cs = (CheckBox) findViewById(R.id.gGPS);
        cs.setChecked(gps);
    }

    void saveGPS(){
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        CheckBox cs = (CheckBox) findViewById(R.id.gGPS);
        ed.putBoolean("gps", cs.isChecked());
        ed.commit();
        MainActivity.gps = cs.isChecked();
    }

    /**
     * Checkbox restore only. The "notsync" key defaults to false.
     */
    void loadNotSync(){
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        boolean notsync = sp.getBoolean("notsync", false);
        CheckBox cs = (CheckBox) findViewById(R.id.gNotSync);
        cs.setChecked(notsync);
    }

    void saveNotSync(){
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        CheckBox cs = (CheckBox) findViewById(R.id.gNotSync);
        ed.putBoolean("notsync", cs.isChecked());
        ed.commit();
        // The static for this key is MainActivity.NotSync.
        MainActivity.NotSync = cs.isChecked();
    }

    /**
     * Assigns the static here, unlike the other string loaders, because findBT reads
     * MainActivity.BluetothDevice when choosing a spinner entry.
     */
    void load_bluetooth_device(){
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        MainActivity.BluetothDevice = sp.getString("bluetooth_device", "");
        // the spinner exists only after findBT() has run
        if (spinner2 != null && MainActivity.BluetothDevice.length()>0)
            this.selectValue(spinner2, MainActivity.BluetothDevice);
    }

    /**
     * The spinner is looked up afresh by ID, so this works whether or not spinner2 has been set.
     */
    void save_bluetooth_device(){
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        Spinner bt_spinner = (Spinner) findViewById(R.id.bt_spinner);
        // A spinner with no adapter has no selected item. When findBT never ran, the stored device
        // is left untouched.
        if (bt_spinner.getSelectedItem()!=null){
            SharedPreferences.Editor ed = sp.edit();
            // When the user leaves the blank first entry selected, this stores an empty name.
            String bluetoothdevice = bt_spinner.getSelectedItem().toString();
            ed.putString("bluetooth_device", bluetoothdevice);
            ed.commit();
            MainActivity.BluetothDevice = bluetoothdevice;
        }
    }

    /**
     * Fills the exchange-folder label. The directory chooser callback calls it again after storing
     * a new folder.
     */
    void loadloadexchange_folder(){
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        String exchange_folder = sp.getString("exchange_folder", "");
        TextView mEdit = (TextView) findViewById(R.id.tv_exchange_folder);
        mEdit.setText(String.valueOf(exchange_folder));
    }

    /**
     * Split-mode-only field under its own "URL_L" key. It is filled in both modes but saved only
     * while split mode is on.
     */
    void loadURLL(){
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        String URL_L = sp.getString("URL_L", "");
        EditText mEdit = (EditText) findViewById(R.id.gWSSplitL);
        mEdit.setText(String.valueOf(URL_L));
    }

    void saveURLL(){
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        EditText mEdit = (EditText) findViewById(R.id.gWSSplitL);
        ed.putString("URL_L", String.valueOf(mEdit.getText()));
        ed.commit();
        MainActivity.URL_L = String.valueOf(mEdit.getText());
    }

    /**
     * One "URL" key backs two fields: the split layout's gWSSplitConf or the mixed layout's gWS.
     * Only the one matching the current mode is filled.
     */
    void loadURL(){
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        String URL = sp.getString("URL", "");
        // MainActivity.split_mode must already reflect the visible layout, or the value lands in
        // the hidden field.
        if (MainActivity.split_mode) {
            EditText mEdit = (EditText) findViewById(R.id.gWSSplitConf);
            mEdit.setText(String.valueOf(URL));
        }else{
            EditText mEdit = (EditText) findViewById(R.id.gWS);
            mEdit.setText(String.valueOf(URL));
        }
    }

    /**
     * Reads from the field matching the current mode, so a value typed into the hidden layout's
     * field is ignored.
     */
    void saveURL(){
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        EditText mEdit;
        if (MainActivity.split_mode) {
            mEdit = (EditText) findViewById(R.id.gWSSplitConf);
        }else{
            mEdit = (EditText) findViewById(R.id.gWS);
        }

        ed.putString("URL", String.valueOf(mEdit.getText()));
        ed.commit();
        MainActivity.URL = String.valueOf(mEdit.getText());
    }

    /**
     * Same two-field scheme under "odataURL": goDataSplitL in split mode, goData otherwise.
     */
    void loadOdataURL(){
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        String Odata = sp.getString("odataURL", "");
        if (MainActivity.split_mode) {
            EditText mEdit = (EditText) findViewById(R.id.goDataSplitL);
            mEdit.setText(String.valueOf(Odata));
        }else{
            EditText mEdit = (EditText) findViewById(R.id.goData);
            mEdit.setText(String.valueOf(Odata));
        }
    }

    /**
     * Saves from the field chosen by the current mode, mirroring loadOdataURL.
     */
    void saveOdataURL(){
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        EditText mEdit;
        if (MainActivity.split_mode) {
            mEdit = (EditText) findViewById(R.id.goDataSplitL);
        }else{
            mEdit = (EditText) findViewById(R.id.goData);
        }
        ed.putString("odataURL", String.valueOf(mEdit.getText()));
        ed.commit();
        MainActivity.odataURL = String.valueOf(mEdit.getText());
    }

    /**
     * Mode-independent field under "PostgrestURL".
     */
    void loadPostgrestURL(){
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        String PostgrestURL = sp.getString("PostgrestURL", "");
        EditText mEdit = (EditText) findViewById(R.id.gPostgrest);
        mEdit.setText(String.valueOf(PostgrestURL));
    }

    void savePostgrestURL(){
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        EditText mEdit = (EditText) findViewById(R.id.gPostgrest);
        ed.putString("PostgrestURL", String.valueOf(mEdit.getText()));
        ed.commit();
        // The static for this key is MainActivity.postgreURL.
        MainActivity.postgreURL = String.valueOf(mEdit.getText());
    }

    /**
     * Reads the "PostgrestOwner" key into the gCloudClientCode field.
     */
    void loadPostgrestOwner(){
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        String PostgrestOwner = sp.getString("PostgrestOwner", "");
        EditText mEdit = (EditText) findViewById(R.id.gCloudClientCode);
        mEdit.setText(String.valueOf(PostgrestOwner));
    }

    void savePostgrestOwner(){
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        EditText mEdit = (EditText) findViewById(R.id.gCloudClientCode);
        ed.putString("PostgrestOwner", String.valueOf(mEdit.getText()));
        ed.commit();
        // The static for this key is MainActivity.CloudOwner.
        MainActivity.CloudOwner = String.valueOf(mEdit.getText());
    }

    /**
     * Same two-field scheme under "User": gUserSplitConf in split mode, gUser otherwise.
     */
    void loadUser(){
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        String User = sp.getString("User", "");
        if (MainActivity.split_mode) {
            EditText mEdit = (EditText) findViewById(R.id.gUserSplitConf);
            mEdit.setText(String.valueOf(User));
        }else{
            EditText mEdit = (EditText) findViewById(R.id.gUser);
            mEdit.setText(String.valueOf(User));
        }
    }

    /**
     * One field under "raw_auth_string", shown in both modes.
     */
    void loadRawAuthString(){
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        String rawAuth = sp.getString("raw_auth_string", "");
        EditText mEdit = (EditText) findViewById(R.id.gRawAuthSplit);
        mEdit.setText(String.valueOf(rawAuth));
    }

    /**
     * Writes the raw auth text regardless of whether the raw-auth switch is on.
     */
    void saveRawAuthString(){
        EditText mEdit = (EditText) findViewById(R.id.gRawAuthSplit);
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString("raw_auth_string", String.valueOf(mEdit.getText()));
        ed.commit();
        MainActivity.rawAuthString = String.valueOf(mEdit.getText());
    }

    /**
     * One field under "raw_url_string", shown in both modes.
     */
    void loadRawURLString(){
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        String rawURL= sp.getString("raw_url_string", "");
        EditText mEdit = (EditText) findViewById(R.id.gRawConfURL);
        mEdit.setText(String.valueOf(rawURL));
    }

    void saveRawURLString(){
        EditText mEdit = (EditText) findViewById(R.id.gRawConfURL);
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString("raw_url_string", String.valueOf(mEdit.getText()));
        ed.commit();
        MainActivity.rawURLString= String.valueOf(mEdit.getText());
    }

    /**
     * One field under "git_commits_url". onCreate and both switch listeners call it.
     */
    void loadCommitsURL(){
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        String commitsURL = sp.getString("git_commits_url", "");
        EditText mEdit = (EditText) findViewById(R.id.gCommitsURL);
        mEdit.setText(String.valueOf(commitsURL));
    }

    void saveCommitsURL(){
        EditText mEdit = (EditText) findViewById(R.id.gCommitsURL);
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString("git_commits_url", String.valueOf(mEdit.getText()));
        ed.commit();
        MainActivity.git_commits_url = String.valueOf(mEdit.getText());
    }

    /**
     * Called only from the two switch listeners, so gRepoURL is filled only after a split or
     * raw-auth toggle.
     */
    void loadStoreURL(){
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        String storeURL = sp.getString("git_store_url", "");
        EditText mEdit = (EditText) findViewById(R.id.gRepoURL);
        mEdit.setText(String.valueOf(storeURL));
    }

    /**
     * Reads all five bus keys first, then fills the widgets. Only the ID has a non-empty fallback,
     * MainActivity.device_id.
     */
    void loadBus(){
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        // Declared as a boxed Boolean. getBoolean returns a primitive, so it is never null here.
        Boolean enabled = sp.getBoolean("bus_enabled", false);
        String busURL = sp.getString("bus_url", "");
        String busURLHTTP = sp.getString("bus_url_http", "");
        String busPassword = sp.getString("bus_password", "");
        String busID = sp.getString("bus_id", MainActivity.device_id);
        EditText mEdit = (EditText) findViewById(R.id.gBusUrl);
        mEdit.setText(String.valueOf(busURL));

        EditText busPasswordEdit = (EditText) findViewById(R.id.gBusPassword);
        busPasswordEdit.setText(String.valueOf(busPassword));

        EditText busIDEdit = (EditText) findViewById(R.id.gBusID);
        busIDEdit.setText(String.valueOf(busID));

        CheckBox busEnabledEdit = (CheckBox) findViewById(R.id.gBusEnabled);
        busEnabledEdit.setChecked(enabled);

        EditText mEditHTTP = (EditText) findViewById(R.id.gBusUrlHttp);
        mEditHTTP.setText(String.valueOf(busURLHTTP));
    }

    /**
     * Commits all five bus values in one editor, so they are written together or not at all.
     */
    void saveBus(){
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);

        EditText mEdit = (EditText) findViewById(R.id.gBusUrl);
        EditText mEditHTTP = (EditText) findViewById(R.id.gBusUrlHttp);
        EditText busPasswordEdit = (EditText) findViewById(R.id.gBusPassword);
        EditText busIDEdit = (EditText) findViewById(R.id.gBusID);
        CheckBox busEnabledEdit = (CheckBox) findViewById(R.id.gBusEnabled);

        SharedPreferences.Editor ed = sp.edit();
        ed.putString("bus_url", String.valueOf(mEdit.getText()));
        ed.putString("bus_url_http", String.valueOf(mEditHTTP.getText()));
        ed.putString("bus_password", String.valueOf(busPasswordEdit.getText()));
        ed.putString("bus_id", String.valueOf(busIDEdit.getText()));
        ed.putBoolean("bus_enabled", busEnabledEdit.isChecked());
        ed.commit();

        // Bus settings go to Global statics, not MainActivity like the other settings.
        Global.busEnabled = busEnabledEdit.isChecked();
        Global.busURL = String.valueOf(mEdit.getText());
        Global.busURLHttp = String.valueOf(mEditHTTP.getText());
        Global.busID = String.valueOf(busIDEdit.getText());
        Global.busPassword = String.valueOf(busPasswordEdit.getText());

    }

    /**
     * Saves whatever gRepoURL holds. Without a switch toggle on this visit that is the layout's
     * initial text.
     */
    void saveStoreURL(){
        EditText mEdit = (EditText) findViewById(R.id.gRepoURL);
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString("git_store_url", String.valueOf(mEdit.getText()));
        ed.commit();
        MainActivity.git_store_url = String.valueOf(mEdit.getText());
    }

    /**
     * Restores the "git_format" checkbox. onCreate and both switch listeners call it.
     */
    void loadGit(){
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        boolean gitFormat = sp.getBoolean("git_format", false);
        CheckBox mEdit = (CheckBox) findViewById(R.id.gGit);
        mEdit.setChecked(gitFormat);
    }

    /**
     * Persists the checkbox and mirrors it into MainActivity.git_format.
     */
    void savGit(){
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        CheckBox mEdit = (CheckBox) findViewById(R.id.gGit);
        ed.putBoolean("git_format", mEdit.isChecked());
        ed.commit();
        MainActivity.git_format = mEdit.isChecked();
    }

    /**
     * Saves from the field matching the current mode into "User" and MainActivity.UserUrl.
     */
    void saveUser(){
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        EditText mEdit;
        if (MainActivity.split_mode) {
            mEdit = (EditText) findViewById(R.id.gUserSplitConf);
        }else{
            mEdit = (EditText) findViewById(R.id.gUser);
        }
        ed.putString("User", String.valueOf(mEdit.getText()));
        ed.commit();
        MainActivity.UserUrl = String.valueOf(mEdit.getText());
    }

    /**
     * Split-only user field under "User_L", loaded in both modes.
     */
    void loadUserL(){
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        String User_l = sp.getString("User_L", "");
        EditText mEdit = (EditText) findViewById(R.id.gUserSplitL);
        mEdit.setText(String.valueOf(User_l));
    }

    void saveUserL(){
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        EditText mEdit = (EditText) findViewById(R.id.gUserSplitL);
        ed.putString("User_L", String.valueOf(mEdit.getText()));
        ed.commit();
        MainActivity.UserUrl_L = String.valueOf(mEdit.getText());
    }

    /**
     * Same two-field scheme under "Pass": gWebservicePassSplitConf in split mode, gWebservicePass
     * otherwise.
     */
    void loadPassword(){
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        String Pass = sp.getString("Pass", "");
        if (MainActivity.split_mode) {
            EditText mEdit = (EditText) findViewById(R.id.gWebservicePassSplitConf);
            mEdit.setText(String.valueOf(Pass));
        }else{
            EditText mEdit = (EditText) findViewById(R.id.gWebservicePass);
            mEdit.setText(String.valueOf(Pass));
        }

    }

    /**
     * Reads the password from the field matching the current mode. It is stored in preferences as
     * entered.
     */
    void savePass(){
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        EditText mEdit;

        if (MainActivity.split_mode) {
            mEdit = (EditText) findViewById(R.id.gWebservicePassSplitConf);

        }else {
            mEdit = (EditText) findViewById(R.id.gWebservicePass);
        }
        ed.putString("Pass", String.valueOf(mEdit.getText()));
        ed.commit();
        MainActivity.PassUrl = String.valueOf(mEdit.getText());
    }

    /**
     * Split-only password field under "Pass_L", saved only while split mode is on.
     */
    void loadPasswordL(){
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        String Pass_l = sp.getString("Pass_L", "");
        EditText mEdit = (EditText) findViewById(R.id.gWebservicePassSplitL);
        mEdit.setText(String.valueOf(Pass_l));
    }

    void savePassL(){
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        EditText mEdit = (EditText) findViewById(R.id.gWebservicePassSplitL);
        ed.putString("Pass_L", String.valueOf(mEdit.getText()));
        ed.commit();
        MainActivity.PassUrl_L = String.valueOf(mEdit.getText());
    }

    /**
     * Same two-field scheme under "Code": gClientCodeSplit in split mode, gClientCode otherwise.
     */
    void loadCode(){
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        String Code = sp.getString("Code", "");

        if (MainActivity.split_mode) {
            EditText mEdit= (EditText) findViewById(R.id.gClientCodeSplit);
            mEdit.setText(String.valueOf(Code));
        }else {
            EditText mEdit= (EditText) findViewById(R.id.gClientCode);
            mEdit.setText(String.valueOf(Code));
        }
    }

    /**
     * Saves from the field chosen by the current mode into "Code" and MainActivity.Code.
     */
    void saveCode(){
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        EditText mEdit;
        if (MainActivity.split_mode) {
            mEdit = (EditText) findViewById(R.id.gClientCodeSplit);
        }else {
            mEdit = (EditText) findViewById(R.id.gClientCode);
        }
        ed.putString("Code", String.valueOf(mEdit.getText()));
        ed.commit();
        MainActivity.Code = String.valueOf(mEdit.getText());
    }

    /**
     * Checkbox restore only. The "all_keys" key defaults to false.
     */
    void loadAllKeys(){
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        boolean allkeys = sp.getBoolean("all_keys", false);
        CheckBox cs = (CheckBox) findViewById(R.id.gAllKeys);
        cs.setChecked(allkeys);
    }

    void saveAllKeys(){
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        CheckBox cs = (CheckBox) findViewById(R.id.gAllKeys);
        ed.putBoolean("all_keys", cs.isChecked());
        ed.commit();
        MainActivity.allkeys = cs.isChecked();
    }

    /**
     * Checkbox restore only. The "wedge_keys" key defaults to false.
     */
    void loadWedgeKeys(){
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        boolean wedgekeys = sp.getBoolean("wedge_keys", false);
        CheckBox cs = (CheckBox) findViewById(R.id.gWedgeKeys);
        cs.setChecked(wedgekeys);
    }

    void saveWedgeKeys(){
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        CheckBox cs = (CheckBox) findViewById(R.id.gWedgeKeys);
        ed.putBoolean("wedge_keys", cs.isChecked());
        ed.commit();
        MainActivity.wedgekeys = cs.isChecked();
    }

    /**
     * Sets the static before setChecked. A true here can fire the checkbox listener and start
     * findBT, and anything it calls then already sees the stored flag.
     */
    void load_bluetooth(){
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        boolean enable_bluetooth = sp.getBoolean("enable_bluetooth", false);
        CheckBox cs = (CheckBox) findViewById(R.id.gBluetooth);
        MainActivity.enable_bluetooth = enable_bluetooth;
        cs.setChecked(enable_bluetooth);
    }

    void save_bluetooth(){
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        CheckBox cs = (CheckBox) findViewById(R.id.gBluetooth);
        ed.putBoolean("enable_bluetooth", cs.isChecked());
        ed.commit();
        MainActivity.enable_bluetooth = cs.isChecked();
    }

    /**
     * Checkbox restore only. The fab listener reads MainActivity.torch, which changes only on
     * save.
     */
    void load_torch(){
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        boolean torch = sp.getBoolean("torch", false);
        CheckBox cs = (CheckBox) findViewById(R.id.gTorch);
        cs.setChecked(torch);
    }

    void save_torch(){
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        CheckBox cs = (CheckBox) findViewById(R.id.gTorch);
        ed.putBoolean("torch", cs.isChecked());
        ed.commit();
        MainActivity.torch = cs.isChecked();
    }

    void load_offchat(){
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        boolean offchat = sp.getBoolean("offchat", false);
        CheckBox cs = (CheckBox) findViewById(R.id.gOffChat);
        cs.setChecked(offchat);
    }

    void load_offtodo(){
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        boolean offtodo = sp.getBoolean("offtodo", false);
        CheckBox cs = (CheckBox) findViewById(R.id.gOffToDo);
        cs.setChecked(offtodo);
    }

    /**
     * Restores the "beep" checkbox.
     */
    void load_beep(){
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        boolean beep = sp.getBoolean("beep", false);
        CheckBox cs = (CheckBox) findViewById(R.id.gBeep);
        cs.setChecked(beep);
    }

    void save_beep(){
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        CheckBox cs = (CheckBox) findViewById(R.id.gBeep);
        ed.putBoolean("beep", cs.isChecked());
        ed.commit();
        // The "beep" checkbox is mirrored into MainActivity.progress, a static whose name does not
        // follow the key.
        MainActivity.progress = cs.isChecked();
    }

    void save_offchat(){
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        CheckBox cs = (CheckBox) findViewById(R.id.gOffChat);
        ed.putBoolean("offchat", cs.isChecked());
        ed.commit();
        MainActivity.offChat = cs.isChecked();
    }

    void save_offtodo(){
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        CheckBox cs = (CheckBox) findViewById(R.id.gOffToDo);
        ed.putBoolean("offtodo", cs.isChecked());
        ed.commit();
        MainActivity.offTodo = cs.isChecked();
    }

    void load_off_keyboard(){
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        boolean off_keyboard = sp.getBoolean("off_soft_keyboard", false);
        CheckBox cs = (CheckBox) findViewById(R.id.gOFFSoftKeyboard);
        cs.setChecked(off_keyboard);
    }

    void save_off_keyboard(){
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        CheckBox cs = (CheckBox) findViewById(R.id.gOFFSoftKeyboard);
        ed.putBoolean("off_soft_keyboard", cs.isChecked());
        ed.commit();
        MainActivity.offSoftKeyboard = cs.isChecked();
    }

    /**
     * Has the public (View) signature used by a layout's android:onClick handlers. Nothing in this
     * class calls it. The saves run one by one, each with its own commit, so a crash midway leaves
     * earlier keys written and later ones not.
     */
    public void onClickSaveSettings(View view) {
        saveAllKeys();
        // The mode-dependent savers run before saveSplitMode, but they read the static that the
        // split listener already updated on each toggle, so they match the visible layout.
        saveURL();
        saveCode();
        saveHardwareScanner();
        saveUser();
        savePass();
        saveGPS();
        // Reloads the GPS checkbox from the value just committed. The widget does not change as a
        // result.
        loadGPS();
        saveOFFline();
        saveautoOFFline();
        saveOpenKeyboard();
        saveNotSync();
        save_honeywellscanner();
        saveWedgeKeys();
        // The three numeric savers return early on text that is not an int, and the remaining
        // saves still run.
        save_timer();
        save_suffix();
        save_bluetooth();
        // Stores the spinner's selection only if the spinner has one. Otherwise the earlier device
        // name stays.
        save_bluetooth_device();
        savePostgrestOwner();
        saveOdataURL();
        savePostgrestURL();
        save_torch();
        save_off_keyboard();
        save_beep();
        save_offchat();
        save_offtodo();

        saveIntentScanner();
        saveIntentScannerMessage();
        saveIntentScannerVariable();
        saveIntentScannerLength();

        // Runs before the split check below, so that check reads the mode taken from the switch.
        saveSplitMode();
        save_limit();
        // The "_L" fields are saved only in split mode. Edits to them while mixed mode is active
        // are not written.
        if (MainActivity.split_mode) {
            saveURLL();
            saveUserL();
            savePassL();
        }
        // The raw-auth flag and string are saved in both modes, whichever auth layout is showing.
        saveRawAuth();
        saveRawAuthString();
        saveRawURLString();
        savGit();
        saveCommitsURL();
        saveStoreURL();
        // Bus settings are saved last among the preferences and go to Global statics.
        saveBus();
        // finish only schedules the close, so the toast below still runs. The new values take
        // effect through the statics assigned above.
        finish();
        // The toast uses the base context, so it does not depend on this activity's window, which
        // is closing.
        Toast.makeText(getBaseContext(), getResources().getString(R.string.restart), Toast.LENGTH_LONG).show();
    }

}
