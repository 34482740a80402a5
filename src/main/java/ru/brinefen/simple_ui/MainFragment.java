/*
 * Builds the main menu from MainActivity.processNames as a one-column list, or as a two-column
 * grid when MainActivity.menu_type is 2. A tapped entry opens a CV operation, the document types
 * list or a process screen, depending on which of MainActivity's name lists holds it. When Paper's
 * "configurationUIS" book holds more than one configuration, a second list for switching between
 * them is added below the menu. The static helpers write the configuration's common Python code to
 * the app's files directory, and rebuild MainActivity.process_list and the "templates" table from
 * the configuration's MenuDocument entries.
 */
package ru.brinefen.simple_ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import io.paperdb.Paper;

/**
 * The main menu: the configuration's processes, CV operations and document entries, as a list or
 * as tiles (MainActivity.menu_type == 2).
 */
public class MainFragment extends Fragment {

    /**
     * Public and static, so setMenu can rebuild the list of the fragment created last; each
     * onCreateView replaces it.
     */
    public static RecyclerView recyclerView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        recyclerView = view.findViewById(R.id.main_list);
        setMenu(getActivity(), recyclerView);
        // the configurations kept on this device, to switch between them
        ArrayList<ConfigurationUI> configurations = new ArrayList<>();
        for (String key : Paper.book("configurationUIS").getAllKeys()) configurations.add(Paper.book("configurationUIS").read(key));
        // With one stored configuration or none there is nothing to switch to, so no list is
        // added.
        if (configurations.size() > 1) {
            RecyclerView list = new RecyclerView(getActivity());
            list.setLayoutManager(new LinearLayoutManager(getActivity()));
            list.setAdapter(new RVAdapterSelectConfigurationList(getActivity(), configurations));
            ViewGroup holder = view.findViewById(R.id.main_screen_layout);
            // A height of 0 with weight 1 lets the holder share the parent LinearLayout's height
            // with its siblings instead of taking all of it.
            holder.setLayoutParams(new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            holder.addView(list);
        }
        return view;
    }

    /**
     * Sets a new layout manager and adapter on every call. A null activity or list (for example a
     * detached fragment) leaves the list as it was.
     */
    public static void setMenu(Activity activity, RecyclerView list) {
        if (activity == null || list == null) return;
        list.setLayoutManager(MainActivity.menu_type == 2 ? new GridLayoutManager(activity, 2) : new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // The holder only carries the inflated item view; its title is looked up on each
                // bind.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_item, parent, false)) { };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // The adapter reads processNames at bind and count time instead of keeping a copy,
                // so changes to that list show only once the adapter is refreshed or setMenu runs
                // again.
                String name = MainActivity.processNames.get(position);
                ((TextView) holder.itemView.findViewById(R.id.menu_title)).setText(name);
                // The name is captured at each bind, so a recycled view always opens the entry it
                // currently shows.
                holder.itemView.setOnClickListener(v -> open(activity, name));
            }

            @Override
            public int getItemCount() {
                return MainActivity.processNames.size();
            }
        });
    }

    private static void open(Activity activity, String name) {
        Intent intent;
        // The order of the checks decides: a name in cvNames wins over documentNames, and any name
        // in neither list opens as a process.
        if (MainActivity.cvNames.contains(name)) {
            intent = new Intent(activity, CV_MainActivity.class);
            intent.putExtra("ProcessName", name);
        } else if (MainActivity.documentNames.contains(name)) {
            // without extras Documents lists the document types (the templates) to choose from
            intent = new Intent(activity, Documents.class);
        } else {
            intent = new Intent(activity, ProcessActivity.class);
            intent.putExtra("ProcessName", name);
            // ProcessActivity keeps its variables in a static map and onCreate only adds to it, so
            // the previous process's values are cleared here before a new one starts.
            ProcessActivity.hashMap.clear();
        }
        activity.startActivity(intent);
    }

    // the configuration's common Python code, written where the handlers import it from
    public static String writeToGlobal(String pyScript, Context context) {
        // The file name is fixed, so each call overwrites the previous code. The path is returned
        // even when the write fails.
        File file = new File(context.getFilesDir(), "global_module.py");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(pyScript.getBytes("UTF-8"));
        } catch (IOException e) {
            Global.logger.logMessage("Common python code", "Main fragment", "", e.getMessage());
        }
        return file.getAbsolutePath();
    }

    // the document types (MenuDocument) of the configuration: MainActivity.process_list and the templates table
    public static void LoadDocTemplates() {
        // The list is cleared first, so with no configuration or no database it stays empty; the
        // templates table is then left as it was.
        MainActivity.process_list.clear();
        if (MainActivity.jdoc == null || MainActivity.dbHelper == null) return;
        JSONArray processes = MainActivity.jdoc.optJSONArray("Processes");
        SQLiteDatabase db = MainActivity.dbHelper.getWritableDatabase();
        // The table is emptied before the rows are inserted, so it holds exactly the current
        // MenuDocument entries.
        db.delete("templates", null, null);
        for (int i = 0; processes != null && i < processes.length(); i++) {
            JSONObject process = processes.optJSONObject(i);
            if (process == null || !process.optString("type").equals("MenuDocument")) continue;
            DocProcess dp = new DocProcess();
            dp.name = MainActivity.translate(process.optString("DocumentName"));
            dp.process = process.optString("ProcessName", "");
            dp.screen = process.optString("ScreenName", "");
            dp.LineDocName = process.optString("LineDocName", "");
            // The null default keeps a missing query apart from an empty one.
            dp.BarcodeQuery = process.optString("BarcodeQuery", null);
            dp.VoiceQuery = process.optString("VoiceQuery", null);
            String vision = process.optString("VisionSettings", "");
            if (vision.length() > 0) {
                dp.visionSettings = VisionSettings.load(vision);
                dp.visionSettings.doctype = dp.name; // the document that the search finds opens as this type
            }
            MainActivity.process_list.add(dp);
            ContentValues cv = new ContentValues();
            cv.put("type", dp.name);
            cv.put("doc", process.toString());
            cv.put("linetype", 0);
            db.insert("templates", null, cv);
        }
    }
}
