/*
 * Lists stored configurations as cards with name, optional title and description, and tag chips,
 * and lets each one be opened, checked against its server, edited or deleted. Tapping a card
 * passes its XML and settings JSON to SelectConfiguration.setConfiguration and then calls
 * get_result. The image button on each card opens conf_toolbar_menu, whose listener handles the
 * three actions for the position captured when the menu opened. The check probes a get_conf URL
 * built from the settings on a background thread and reports each outcome as a toast on the UI
 * thread. Edit and delete change the configurations table through MainActivity.dbHelper; both,
 * like clicks, need mContext to be a SelectConfiguration.
 */
package ru.brinefen.simple_ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.StrictMode;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RVAdapterSelectConfiguration extends RecyclerView.Adapter<RVAdapterSelectConfiguration.PersonViewHolder>{
    private static final String TAG = "myLogs";
    private Context mContext;
    private static Context context;
    /**
     * Shared by every instance.
     */
    private static final DateFormat DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");

    /**
     * The menu is anchored to the tapped button, and its listener keeps the position passed in
     * here instead of looking it up again.
     */
    private void showPopupMenu(View view, int position) {
        // inflate menu
        PopupMenu popup = new PopupMenu(view.getContext(), view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.conf_toolbar_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new MyMenuItemClickListener(position));
        popup.show();
    }
    /**
     * Handles the check, edit and delete menu items for one list position; each action reads docs
     * at that index when the item is picked.
     */
    class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

        private int position;

        public MyMenuItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.conf_check:
                    // The settings are read on the UI thread and parsed on the worker; malformed
                    // JSON, or a missing Code or conf_URL key, throws JSONException, which ends
                    // the thread with no toast.
                    final String settings = docs.get(position).settings;
                    new Thread(() -> {
                        try {
                            JSONObject json = new JSONObject(settings);
                            String wsdl = "";
                            // Values are joined without encoding: conf_URL U and Code C give
                            // U/get_conf?code=C&ClientURL= followed by MainActivity.wsURL.
                            wsdl = json.get("conf_URL").toString() + "/get_conf?code="+json.get("Code").toString()+"&ClientURL="+MainActivity.wsURL;
                            // This runs on a thread of its own, off the UI thread, and its toasts are
                            // shown on the UI thread; the policy set here is this thread's only.
                            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                            StrictMode.setThreadPolicy(policy);
                            URL url = null;
                            try {
                                // A malformed URL shows no_connection and leaves url null, so the
                                // openConnection call below then also fails and shows no_settings.
                                url = new URL(wsdl);
                            } catch (MalformedURLException e) {
                                ((Activity) mContext).runOnUiThread(() -> Toast.makeText(mContext, mContext.getResources().getString(R.string.no_connection), Toast.LENGTH_LONG).show());
                                e.printStackTrace();
                            }

                            HttpURLConnection conn = null;
                            // Once err is set, every later step is skipped, including the success
                            // toast.
                            Boolean err = false;
                            try {
                                // openConnection only prepares the connection; the request goes
                                // out at getInputStream.
                                conn = (HttpURLConnection) url.openConnection();
                                try {
                                    conn.setRequestProperty("Accept", "xml");
                                    // A missing conf_username or conf_pass throws JSONException,
                                    // which leaves this block and ends the thread with no toast.
                                    String userPass = json.get("conf_username").toString() + ":" + json.get("conf_pass").toString();
                                    // NO_WRAP keeps the header on one line; user a and pass b give
                                    // a:b, encoded as Basic YTpi.
                                    String basicAuth = "Basic " + new String(Base64.encode(userPass.getBytes(), Base64.NO_WRAP));
                                    conn.setRequestProperty("Authorization", basicAuth);
                                    // The limit is in seconds and applies to both connect and
                                    // read; 5 gives 5000 ms each, while zero or less keeps the
                                    // connection's defaults.
                                    if (MainActivity.connection_limit > 0) {
                                        conn.setConnectTimeout(MainActivity.connection_limit * 1000);
                                        conn.setReadTimeout(MainActivity.connection_limit * 1000);
                                    }

                                } catch (NullPointerException e) {
                                    ((Activity) mContext).runOnUiThread(() -> Toast.makeText(mContext, mContext.getResources().getString(R.string.no_settings), Toast.LENGTH_LONG).show());
                                    e.printStackTrace();
                                    err = true;
                                }


                            } catch (IOException e) {
                                ((Activity) mContext).runOnUiThread(() -> Toast.makeText(mContext, mContext.getString(R.string.no_auth), Toast.LENGTH_LONG).show());
                                e.printStackTrace();
                                err = true;
                            } catch (NullPointerException e) {
                                // url stays null when it could not be built
                                ((Activity) mContext).runOnUiThread(() -> Toast.makeText(mContext, mContext.getResources().getString(R.string.no_settings), Toast.LENGTH_LONG).show());
                                e.printStackTrace();
                                err = true;
                            }


                            if (!err) {
                                try {
                                    conn.setRequestMethod("GET"); // optional default is GET
                                } catch (ProtocolException e) {

                                    ((Activity) mContext).runOnUiThread(() -> Toast.makeText(mContext, mContext.getString(R.string.no_connection_request), Toast.LENGTH_LONG).show());

                                    e.printStackTrace();
                                    err = true;
                                }
                            }

                            if (!err) {
                                try {
                                    // This sends the request; a network failure or an HTTP error
                                    // status throws IOException, so success means only that the
                                    // server answered without an error. The stream itself is not
                                    // read.
                                    conn.getInputStream();
                                } catch (IOException e) {

                                    ((Activity) mContext).runOnUiThread(() -> Toast.makeText(mContext, mContext.getResources().getString(R.string.no_read_doc), Toast.LENGTH_LONG).show());

                                    e.printStackTrace();
                                    err = true;

                                }
                            }

                            if (!err) {
                                ((Activity) mContext).runOnUiThread(() -> Toast.makeText(mContext, mContext.getResources().getString(R.string.success_connection), Toast.LENGTH_LONG).show());
                            }
                        }catch (JSONException JE){
                            JE.printStackTrace();
                        }
                    }).start();
                    // Returns at once; the check keeps running on its thread and reports later.
                    return true;
                case R.id.conf_edit:
                    String ConfigurationUIName = docs.get(position).name;
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle(mContext.getResources().getString(R.string.dialog_settings));
                    LayoutInflater inflater = LayoutInflater.from(mContext);
                    // attachToRoot is false, so the root only shapes layout parameters; the dialog
                    // attaches the view through setView.
                    View mView = inflater.inflate(R.layout.edit_configuration, (ViewGroup) cv.findViewById(android.R.id.content), false);

                    final EditText conf_title = (EditText) mView.findViewById(R.id.conf_title); //title
                    conf_title.setText(docs.get(position).title);
                    TextView conf_cofiguration = (TextView) mView.findViewById(R.id.conf_cofiguration); //configuration
                    conf_cofiguration.setText(docs.get(position).name);
                    final CheckBox sw_offline = (CheckBox) mView.findViewById(R.id.sw_offline); //offline_mode
                    EditText conf_Code = (EditText) mView.findViewById(R.id.conf_Code);
                    JSONObject jsonObj=null;
                    EditText conf_URL = (EditText) mView.findViewById(R.id.conf_URL);
                    EditText conf_username = (EditText) mView.findViewById(R.id.conf_username);
                    EditText conf_pass = (EditText) mView.findViewById(R.id.conf_pass);
                    EditText conf_URL_back = (EditText) mView.findViewById(R.id.conf_URL_back);
                    EditText conf_URL_user = (EditText) mView.findViewById(R.id.conf_URL_user);
                    // Every EditText is read in the OK handler; a key missing from the settings
                    // leaves its field empty.
                    try {
                        // If the settings do not parse, every field stays empty and the checkbox
                        // keeps its layout default.
                        jsonObj = new JSONObject(docs.get(position).settings);
                        conf_Code.setText(jsonObj.optString("Code")); //code
                        conf_URL.setText(jsonObj.optString("conf_URL"));
                        conf_username.setText(jsonObj.optString("conf_username"));
                        conf_pass.setText(jsonObj.optString("conf_pass"));
                        conf_URL_back.setText(jsonObj.optString("conf_URL_back"));
                        conf_URL_user.setText(jsonObj.optString("conf_URL_user"));
                        // get throws when offlineMode is absent, skipping the checkbox update;
                        // comparing the string form treats both a boolean true and the text true
                        // as checked.
                        if(jsonObj.get("offlineMode").toString().equals("true")){
                            sw_offline.setChecked(true);
                        }else{
                            sw_offline.setChecked(false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Final copies of the fields for the anonymous listener to capture.
                    final EditText finalConf_Code = conf_Code;
                    final EditText finalConf_URL = conf_URL;
                    final EditText finalConf_username = conf_username;
                    final EditText finalConf_pass = conf_pass;
                    final EditText finalConf_URL_back = conf_URL_back;
                    final EditText finalConf_URL_user = conf_URL_user;
                    builder.setView(mView);
                    builder.setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    // The update runs on the UI thread inside the button handler.
                                    SQLiteDatabase db = MainActivity.dbHelper.getWritableDatabase();

// создаем объект для данных

                                    ContentValues cv = new ContentValues();

// подготовим значения для обновления
                                    cv.put("title",conf_title.getText().toString());
                                    // Title is the adapter-level view from the latest bindView
                                    // call that had a non-null title, and this sets its text
                                    // directly.
                                    Title.setText(conf_title.getText().toString());
                                    // Only title and settings come from this dialog; name,
                                    // version, description, tags and lastupdate keep this row's
                                    // own values.
                                    cv.put("name",docs.get(position).name);
                                    cv.put("version",docs.get(position).version);
                                    cv.put("description",docs.get(position).description);
                                    cv.put("tags",docs.get(position).tag);
                                    cv.put("lastupdate",docs.get(position).lastupdate);

                                    // Field contents are stored under the same keys the dialog
                                    // read them from, so a saved configuration reopens with the
                                    // same values.
                                    JSONObject jsonobject = new JSONObject();
                                    try {
                                        jsonobject.put("Code", finalConf_Code.getText());
                                        jsonobject.put("conf_URL", finalConf_URL.getText());
                                        jsonobject.put("conf_username", finalConf_username.getText());
                                        jsonobject.put("conf_pass", finalConf_pass.getText());
                                        jsonobject.put("conf_URL_back", finalConf_URL_back.getText());
                                        jsonobject.put("conf_URL_user", finalConf_URL_user.getText());
                                        // Stored as the text true or false, which the equals check
                                        // above reads back.
                                        jsonobject.put("offlineMode", String.valueOf(sw_offline.isChecked()));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    cv.put("settings", jsonobject.toString());
                                    // обновляем по id
                                    int updCount = db.update("configurations", cv, "id=" + docs.get(position).id, null);
                                    Toast.makeText(mContext, mContext.getString(R.string.conf_updated), Toast.LENGTH_SHORT).show();
                                    // The row is rebound from docs, which still holds the old
                                    // title, and refresh_configurations then asks the activity to
                                    // reload.
                                    notifyItemChanged(position,null);
                                    ((SelectConfiguration)mContext).refresh_configurations();
                                }
                            });
                    builder.setNegativeButton(android.R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    builder.show();
                    return true;
                case R.id.conf_delete:

                    SQLiteDatabase db = MainActivity.dbHelper.getWritableDatabase();

                    // Appending a comma and splitting yields a one-element array, for example 7
                    // becomes 7, and then the array holding 7, because split drops trailing empty
                    // strings; it binds the single placeholder.
                    String[] ids = (docs.get(position).id + ",").split(",");
                    try {
                        db.execSQL("DELETE FROM configurations where id=?", ids);
                        // The list entry is removed only after the SQL succeeds; an SQLException
                        // leaves both the table and the list unchanged, with no message.
                        docs.remove(position);
                        notifyItemRemoved(position);
                        // Rebinding the rows from the removed index onward refreshes the positions
                        // that their click listeners captured at bind time.
                        notifyItemRangeChanged(position, docs.size());
                        Toast.makeText(mContext, mContext.getString(R.string.conf_deleted), Toast.LENGTH_SHORT).show();
                    }catch (SQLException E){

                    }
                    return true;

                default:
            }
            // Unknown item ids return false, so the click is not consumed.
            return false;
        }
    }

    private String printStandardDate(Date date) {
        return DATE_FORMAT.format(date);
    }
    public class PersonViewHolder extends RecyclerView.ViewHolder {



        /**
         * cv resolves to the adapter's field, so every new holder overwrites one shared reference.
         */
        PersonViewHolder(View itemView, int viewType, List<ConfigurationUI> docs) {
            super(itemView);

            cv = (CardView)itemView.findViewById(R.id.cv_conf);
            ImageButton imageButton = (ImageButton) itemView.findViewById(R.id.imageButton);
            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time rather than construction time, so it
                    // follows moves and removals since this holder was bound.
                    showPopupMenu(imageButton, getAdapterPosition());
                }
            });
        }
        public void bindView(ConfigurationUI doc, int position) {
            cv = (CardView) itemView.findViewById(R.id.cv_conf);
            TextView ConfigurationUINameTextView = (TextView) itemView.findViewById(R.id.tv_conf_name);
            ConfigurationUINameTextView.setText(doc.name);
            // Title and tv_base_name are only updated when this entry has a title.
            if(doc.title!=null){
                Title = (TextView) itemView.findViewById(R.id.tv_base_name);
                Title.setText(doc.title);
            }
            // Any exception while filling the description is ignored, leaving that view unchanged.
            try {
                if(doc.description!=null) {
                    TextView ConfigurationUIDescrTextView = (TextView) itemView.findViewById(R.id.tv_description);
                    ConfigurationUIDescrTextView.setText(doc.description);
                }
            }catch (Exception e){
            }

            LinearLayout layout = (LinearLayout) itemView.findViewById(R.id.tags);
            // Clearing first stops a recycled holder from keeping the previous row's tag chips.
            layout.removeAllViews();
            String tags = doc.tag;
            // Requires a non-null tag string; a,b gives two chips, and an empty string gives one
            // empty chip.
            for (String tag : tags.split(",")) {

                TextView textView = new TextView(itemView.getContext());
                textView.setText(tag);
                Drawable border = ContextCompat.getDrawable(itemView.getContext(),R.drawable.border_tag);
                textView.setBackground(border);
                // setPadding and setMargins take pixels, so chip spacing changes with screen
                // density.
                textView.setPadding(10,2,10,3);
                textView.setTextColor(Color.WHITE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(10, 10, 10, 10);
                layout.addView(textView,params);
            }


        }
    }
    private RecyclerView.RecyclerListener mRecycleListener = new RecyclerView.RecyclerListener()
    {
        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder)
        {
            PersonViewHolder tripView = (PersonViewHolder)holder;
        }
    };
    /**
     * Written by every holder's constructor and bindView; the edit dialog uses it as the inflation
     * root.
     */
    CardView cv;
    List<ConfigurationUI> docs;
    /**
     * Set in bindView and written by the edit dialog's OK handler.
     */
    TextView Title;

    /**
     * mContext is replaced in onCreateViewHolder by the parent's context; clicks
     * cast it to SelectConfiguration.
     */
    public RVAdapterSelectConfiguration(Context context, List<ConfigurationUI> DOCS) {

        this.mContext = context;
        docs=DOCS;
    }
    /**
     * mContext stays null here until onCreateViewHolder assigns it, which happens before any card
     * or menu can be used.
     */
    RVAdapterSelectConfiguration(List<ConfigurationUI> DOCS){
        docs=DOCS;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        mContext=viewGroup.getContext();
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.configuration_item, viewGroup, false);
        PersonViewHolder pvh = new PersonViewHolder(v, i, docs);

        return pvh;
    }

    @Override
    public void onBindViewHolder(PersonViewHolder personViewHolder, int i) {


        // The bind-time index is captured; XML and settings are read from docs only when the card
        // is clicked.
        final int position=i;
        View.OnClickListener listener = new View.OnClickListener() {
            public void onClick(View v) {
                String path = docs.get(position).XML;
                ((SelectConfiguration) mContext).setConfiguration(path,docs.get(position).settings);
                ((SelectConfiguration) mContext).get_result();
            }
        };
        // attach to this holder's card, not the last bound one
        personViewHolder.itemView.findViewById(R.id.cv_conf).setOnClickListener(listener);
        // The listener is attached before the card is filled, and both run again each time a
        // recycled holder is rebound.
        personViewHolder.bindView(docs.get(i), i);
    }



    @Override
    public int getItemCount() {
        // Requires docs to be non-null; deletes shrink this same list, so the count drops at once.
        return docs.size();
    }
}
