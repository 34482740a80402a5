/*
 * Shows stored UI configurations as cards in a RecyclerView and acts on them. onCreateViewHolder
 * inflates each card, and PersonViewHolder.bindView fills it from the ConfigurationUI at that
 * position. Tapping a card parses that entry's XML field as JSON into MainActivity's static state
 * and broadcasts a "ShowMenu" intent. The card's image button opens a popup whose
 * MyMenuItemClickListener does one of three things: edits the settings through a dialog saved to
 * SQLite, tests the connection on a background thread, or deletes the entry from Paper storage and
 * from the list. The adapter and its listeners share docs and mContext, and onCreateViewHolder
 * resets mContext to the parent's context before any listener can read it.
 */
package ru.brinefen.simple_ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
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
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import io.paperdb.Paper;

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

public class RVAdapterSelectConfigurationList extends RecyclerView.Adapter<RVAdapterSelectConfigurationList.PersonViewHolder> {
    private static final String TAG = "myLogs";

    /**
     * Day-first pattern with 24-hour time, read by printStandardDate.
     */
    private static final DateFormat DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
    /**
     * Used for dialogs, toasts, broadcasts and the casts to MainActivity or Activity; it stays
     * null after the one-argument constructor until onCreateViewHolder assigns it.
     */
    private Context mContext;
    private static Context context;
    /**
     * Backing list indexed by adapter position; conf_delete removes from it directly, so the list
     * object passed to the constructor shrinks too.
     */
    List<ConfigurationUI> docs;
    /**
     * Set in bindView, so it holds the base-name view of whichever row was bound most recently.
     */
    TextView Title;

    private RecyclerView.RecyclerListener mRecycleListener = new RecyclerView.RecyclerListener() {
        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            PersonViewHolder holder1 = (PersonViewHolder)holder;

        } };

    /**
     * Position and cardView are fixed into the listener when the popup opens, so a menu choice
     * acts on the row as it was at that moment.
     */
    private void showPopupMenu(View view, int position, final CardView cardView) {
        PopupMenu popup = new PopupMenu(view.getContext(), view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.conf_toolbar_menu_list, popup.getMenu());
        popup.setOnMenuItemClickListener(new MyMenuItemClickListener(position, cardView));
        popup.show();
    }
    private String printStandardDate(Date date) {
        return DATE_FORMAT.format(date);
    }
    /**
     * Leaves mContext null; it is filled once onCreateViewHolder runs.
     */
    RVAdapterSelectConfigurationList(List<ConfigurationUI> docs){
        this.docs = docs;
    }

    public RVAdapterSelectConfigurationList(Context mContext, List<ConfigurationUI> docs) {
        this.mContext = mContext;
        this.docs = docs;
    }
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
    @Override
    public PersonViewHolder onCreateViewHolder(final ViewGroup viewGroup, int viewType) {

        // Overwrites mContext with the RecyclerView's own context, so every listener below uses
        // the context the list is shown in, whichever constructor was used.
        mContext = viewGroup.getContext();
        // attachToRoot is false because RecyclerView adds the view itself; the parent is passed
        // only so the XML layout params apply.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.configuration_item_list, viewGroup, false);
        PersonViewHolder pvh = new PersonViewHolder(v,viewType,docs);

        return pvh;
    }

    /**
     * Holds one configuration card; the constructor wires the menu button once per holder, and
     * bindView refills texts and tag chips each time the holder is reused for another position.
     */
    public class PersonViewHolder extends RecyclerView.ViewHolder  {

        CardView cv;

        PersonViewHolder(View itemView, int viewType, List<ConfigurationUI> docs) {
            super(itemView);
            cv = itemView.findViewById(R.id.cv_conf);
            final ImageButton mImageButton = itemView.findViewById(R.id.imageButton);

            // viewType comes from getItemViewType, which this adapter does not override, so it is
            // 0. The menu button is therefore hidden on every card when kitRegisration is
            // "professional" and shown for any other value.
            if ((MainActivity.kitRegisration.equals("professional")) && (viewType==0)) {
                mImageButton.setVisibility(View.GONE);
            } else {
                mImageButton.setVisibility(View.VISIBLE);
                mImageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition is read at click time, not at construction, so a
                        // holder reused for another row opens the menu for its current row.
                        showPopupMenu(mImageButton, getAdapterPosition(), cv);
                    }
                });
            }
        }
        public void bindView(ConfigurationUI configurationUI, int position) {
            cv = itemView.findViewById(R.id.cv_conf);

            TextView conf_name = itemView.findViewById(R.id.tv_conf_name);
            conf_name.setText(configurationUI.description);

            TextView supplier_name = itemView.findViewById(R.id.tv_supplier);
            supplier_name.setText(configurationUI.vendor);

            TextView conf_version = itemView.findViewById(R.id.tv_conf_version);
            conf_version.setText(configurationUI.version);
            conf_version.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.border_version));
            conf_version.setPadding(10,2,10,3);
            conf_version.setTextColor(Color.WHITE);

            Title = itemView.findViewById(R.id.tv_base_name);
            Title.setText(configurationUI.name);

            LinearLayout tags = itemView.findViewById(R.id.tags);
            // Clears chips from the previous binding; without this a reused holder would show the
            // old row's tags plus the new ones.
            tags.removeAllViews();

            // One white chip per comma-separated entry: "sales,stock" gives chips "sales" and
            // "stock". Spaces after commas stay in the chip text, and an empty tag string still
            // yields one empty chip because split returns a single empty element.
            String[] tlist = configurationUI.tag.split(",");
            for (int i=0;i<tlist.length;i++) {
                TextView tv = new TextView(itemView.getContext());
                tv.setText(tlist[i]);
                tv.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.border_tag));
                tv.setPadding(10,2,10,3);
                tv.setTextColor(Color.WHITE);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                // Each chip wraps its text and gets a 10px margin on every side.
                layoutParams.setMargins(10,10,10,10);
                tags.addView(tv, layoutParams);
            }
        }
    }

    @Override
    public void onBindViewHolder(PersonViewHolder holder, final int position) {

        // The listener captures position at bind time; rows below a deletion get fresh positions
        // only because conf_delete calls notifyItemRangeChanged, which rebinds them.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // If Global.replacer's output is not valid JSON, the JSONObject constructor
                    // throws before any MainActivity field changes, so a bad entry leaves the
                    // current configuration as it was.
                    String confUI = docs.get(position).XML;
                    confUI = Global.replacer(confUI);
                    MainActivity.jconf = new JSONObject(confUI);
                    MainActivity.no_update_conf = true;
                    MainActivity.timer_started = false;

                    Intent intent = new Intent("ShowMenu");
                    Bundle bundle = new Bundle();
                    bundle.putString("process", "ShowMenu");
                    // Records the chosen entry and flags, then calls load_main_fragment; mContext
                    // must be a MainActivity or that cast throws ClassCastException.
                    MainActivity.currentConfigurationUI = docs.get(position);
                    MainActivity.select_configuration_mode = true;
                    Global.configuration_started = false;

                    ((MainActivity)mContext).load_main_fragment();

                    // The ShowMenu broadcast goes out only after load_main_fragment returns,
                    // through LocalBroadcastManager, so only receivers in this app process get it.
                    intent.putExtras(bundle);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        // A card tap selects the configuration; the menu button keeps its own listener from the
        // holder constructor.
        holder.cv.setOnClickListener(listener);
        holder.bindView(docs.get(position), position);
    }

    @Override
    public int getItemCount() {
        return docs.size();
    }

    /**
     * Handles the popup actions for one row; position is the index captured when the popup opened,
     * and cv is that row's card, used to update its title text and as the inflate parent.
     */
    class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

        private int position;
        private CardView cv;

        public MyMenuItemClickListener(int position, CardView cardV) {
            this.position = position;
            this.cv = cardV;
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.conf_edit:
                    String conf_name = docs.get(position).name;
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle(mContext.getResources().getString(R.string.dialog_settings));
                    View view = LayoutInflater.from(mContext).inflate(R.layout.edit_configuration, (ViewGroup) cv.findViewById(android.R.id.content), false);
                    final EditText conf_title = view.findViewById(R.id.conf_title);
                    conf_title.setText(docs.get(position).title);

                    TextView conf_cofiguration = view.findViewById(R.id.conf_cofiguration);
                    conf_cofiguration.setText(docs.get(position).name);

                    final CheckBox sw_offline = view.findViewById(R.id.sw_offline);

                    // the fields stay empty when the settings cannot be read
                    EditText conf_Code = view.findViewById(R.id.conf_Code);
                    EditText conf_URL = view.findViewById(R.id.conf_URL);
                    EditText conf_username = view.findViewById(R.id.conf_username);
                    EditText conf_pass = view.findViewById(R.id.conf_pass);
                    EditText conf_URL_back = view.findViewById(R.id.conf_URL_back);
                    EditText conf_URL_user = view.findViewById(R.id.conf_URL_user);

                    try {
                        // String.valueOf turns a null settings value into the text "null", which
                        // is not a JSON object, so the constructor throws here.
                        JSONObject jset = new JSONObject(String.valueOf(docs.get(position).settings));
                        // optString returns an empty string for a missing key, so an absent field
                        // shows empty instead of throwing.
                        conf_Code.setText(jset.optString("Code"));
                        conf_URL.setText(jset.optString("conf_URL"));
                        conf_username.setText(jset.optString("conf_username"));
                        conf_pass.setText(jset.optString("conf_pass"));
                        conf_URL_back.setText(jset.optString("conf_URL_back"));
                        conf_URL_user.setText(jset.optString("conf_URL_user"));

                        // get throws when offlineMode is missing, which leaves the checkbox as the
                        // layout set it. Comparing toString lets both a JSON boolean true and the
                        // string "true" tick it.
                        if (jset.get("offlineMode").toString().equals("true")) {
                            sw_offline.setChecked(true);
                        } else {
                            sw_offline.setChecked(false);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    builder.setView(view);

                    // Final copies so the anonymous dialog listener below can capture the fields.
                    final EditText finalConf_Code = conf_Code;
                    final EditText finalConf_URL = conf_URL;
                    final EditText finalConf_username = conf_username;
                    final EditText finalConf_pass = conf_pass;
                    final EditText finalConf_URL_back = conf_URL_back;
                    final EditText finalConf_URL_user = conf_URL_user;

                    // OK handler: writes the edited title and settings to the configurationUIS row
                    // with this entry's id, shows the new title on the card at once, and refreshes
                    // the list.
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // обновляем данные
                            SQLiteDatabase db = MainActivity.dbHelper.getWritableDatabase();
                            // подготовим данные для обновления в виде пар: наименование столбца - значение
                            ContentValues cv = new ContentValues();
                            // The outer card is reached through MyMenuItemClickListener.this
                            // because the local ContentValues named cv hides the field of the same
                            // name.
                            cv.put("title", conf_title.getText().toString());

                            ((TextView) MyMenuItemClickListener.this.cv.findViewById(R.id.tv_base_name)).setText(conf_title.getText().toString());
                            // For the currently loaded entry these columns are filled from
                            // MainActivity's current fields; only title and settings come from the dialog.
                            if (MainActivity.currentConfigurationUI != null
                                    && String.valueOf(MainActivity.currentConfigurationUI.id).equals(String.valueOf(docs.get(position).id))) {
                                cv.put("name", MainActivity.ConfigurationName);
                                cv.put("version", MainActivity.ConfigurationVersion);
                                cv.put("description", MainActivity.ConfigurationDescription);
                                cv.put("tags", MainActivity.ConfigurationTags);
                                cv.put("lastupdate", MainActivity.lastupdate);
                            }

                            // Settings are rebuilt from scratch from the dialog, so only these
                            // seven keys end up in the stored JSON.
                            JSONObject jset = new JSONObject();
                            try {
                                jset.put("Code", finalConf_Code.getText());
                                jset.put("conf_URL", finalConf_URL.getText());
                                jset.put("conf_username", finalConf_username.getText());
                                jset.put("conf_pass", finalConf_pass.getText());
                                jset.put("conf_URL_back", finalConf_URL_back.getText());
                                jset.put("conf_URL_user", finalConf_URL_user.getText());
                                // Stored as the string "true" or "false", which the read above
                                // accepts.
                                jset.put("offlineMode", String.valueOf(sw_offline.isChecked()));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            cv.put("settings", jset.toString());

                            // The where clause concatenates this entry's id; if no row has that
                            // id, nothing changes.
                            db.update("configurationUIS", cv, "id=" + docs.get(position).id,null);

                            Toast.makeText(mContext, mContext.getString(R.string.conf_updated), Toast.LENGTH_SHORT).show();

                            // Rebinds this row from docs; the whole list is reloaded through
                            // refresh_configurations only when the host is a SelectConfiguration.
                            notifyItemChanged(position, null);
                            if (mContext instanceof SelectConfiguration) ((SelectConfiguration)mContext).refresh_configurations();
                        }
                    };

                    builder.setPositiveButton(android.R.string.ok, dialogClickListener);
                    builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.show();

                    return true;
                case R.id.conf_check:
                    // settings is read before the thread starts, so the thread uses this entry's
                    // value even if docs changes meanwhile.
                    final String settings = docs.get(position).settings;
                    new Thread(() -> {
                        try {
                            final JSONObject config = new JSONObject(String.valueOf(settings));
                            // Built as conf_URL + "/get_conf?code=" + Code + "&ClientURL=" +
                            // wsURL. For example, conf_URL X and Code A1 give
                            // "X/get_conf?code=A1&ClientURL=" followed by wsURL, with no encoding.
                            // A missing key makes get throw, and the outer catch only logs that,
                            // with no toast.
                            final String conf_url = config.get("conf_URL").toString() + "/get_conf?code=" + config.get("Code").toString() + "&ClientURL=" + MainActivity.wsURL;
                            URL obj = null;
                            // This runs on a thread of its own, off the UI thread, and its toasts are
                            // shown on the UI thread; the policy set here is this thread's only.
                            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                            StrictMode.setThreadPolicy(policy);
                            try {
                                // When this fails, obj stays null, so openConnection below throws
                                // NullPointerException and the no_settings toast follows this one.
                                obj = new URL(conf_url);
                            } catch (MalformedURLException e) {
                                ((Activity) mContext).runOnUiThread(() -> Toast.makeText(mContext, mContext.getResources().getString(R.string.no_connection), Toast.LENGTH_LONG).show());
                                e.printStackTrace();
                            }

                            // er marks the first failure; each later step runs only while it is
                            // false, so at most one of the step toasts below appears.
                            Boolean er = false;
                            HttpURLConnection con = null;

                            try {
                                // openConnection does not contact the server yet; the request is
                                // sent by getInputStream further down.
                                con = (HttpURLConnection) obj.openConnection();
                                con.setRequestProperty("Accept", "xml");
                                // Basic authentication from conf_username and conf_pass joined by
                                // a colon, e.g. "a:b" encodes to "YTpi"; NO_WRAP keeps the header
                                // value on one line.
                                String encoding = Base64.encodeToString((config.get("conf_username").toString() + ":" + config.get("conf_pass").toString()).getBytes(), Base64.NO_WRAP);
                                con.setRequestProperty("Authorization", "Basic " + encoding);
                                // connection_limit is in seconds: 30 gives 30000 ms for both
                                // connect and read timeouts, and 0 or less keeps
                                // HttpURLConnection's defaults.
                                if (MainActivity.connection_limit > 0) {
                                    con.setConnectTimeout(MainActivity.connection_limit * 1000);
                                    con.setReadTimeout(MainActivity.connection_limit * 1000);
                                }

                            } catch (IOException e) {
                                er = true;
                                ((Activity) mContext).runOnUiThread(() -> Toast.makeText(mContext, mContext.getString(R.string.no_auth), Toast.LENGTH_LONG).show());
                                e.printStackTrace();
                            } catch (NullPointerException e) {
                                er = true;
                                ((Activity) mContext).runOnUiThread(() -> Toast.makeText(mContext, mContext.getResources().getString(R.string.no_settings), Toast.LENGTH_LONG).show());
                                e.printStackTrace();
                            }

                            if (!er) {
                                try {
                                    con.setRequestMethod("GET");

                                } catch (ProtocolException e) {
                                    ((Activity) mContext).runOnUiThread(() -> Toast.makeText(mContext, mContext.getString(R.string.no_connection_request), Toast.LENGTH_LONG).show());
                                    e.printStackTrace();
                                    er = true;
                                }
                            }

                            if (!er) {
                                try {
                                    // Opening the stream sends the request and reads the status; a
                                    // status of 400 or above makes getInputStream throw, so
                                    // success means the server answered without an error status.
                                    con.getInputStream().close();

                                } catch (IOException e) {
                                    er = true;
                                    ((Activity) mContext).runOnUiThread(() -> Toast.makeText(mContext, mContext.getResources().getString(R.string.no_read_doc), Toast.LENGTH_LONG).show());
                                    e.printStackTrace();
                                }
                            }

                            // con is null only when openConnection failed; otherwise it is
                            // disconnected whether or not the read worked.
                            if (con != null) {
                                con.disconnect();
                            }

                            if (!er) {
                                ((Activity) mContext).runOnUiThread(() -> Toast.makeText(mContext, mContext.getResources().getString(R.string.success_connection), Toast.LENGTH_LONG).show());
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }).start();

                    return true;

                case R.id.conf_delete:
                    // Removes the entry from the Paper book "configurationUIS" under its uid.
                    Paper.book("configurationUIS").delete(docs.get(position).uid);

                    docs.remove(position);
                    notifyItemRemoved(position);
                    // Rebinds the rows that moved up so their card listeners capture their new
                    // positions; docs.size() as the count covers every shifted row.
                    notifyItemRangeChanged(position, docs.size());
                    return true;

                default:
            }
            // Unknown menu ids return false, leaving the click unhandled here.
            return false;
        }
    }
}
