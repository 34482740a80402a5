/*
 * Shows one tab page as a RecyclerView list. newInstance stores the page number in the arguments,
 * onCreate reads it, and onCreateView inflates the layout and calls the loader for that page. Page
 * 1 lists rows of the configurations table; page 2 lists file entries kept in the Paper book
 * "_sys" under key "suip", newest first. Any other page number leaves the view with no adapter.
 */
package ru.brinefen.simple_ui;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.paperdb.Book;
import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PageFragment extends Fragment {

    public static final String ARG_PAGE = "ARG_PAGE";

    private int mPage;
    private List<ConfigurationUI> docs;
    private List<FileDoc> filedocs;
    private RecyclerView rv;

    /**
     * The page number goes into the arguments Bundle instead of a constructor parameter, since the
     * framework restores arguments when it re-creates the fragment.
     */
    public static PageFragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        PageFragment fragment = new PageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments set by newInstance; a fragment created another way has no Bundle to
        // read.
        mPage = getArguments().getInt(ARG_PAGE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_page, container, false);

        // Only pages 1 and 2 load data; others return the bare layout.
        switch (mPage) {
            case 1:
                LoadConfigurations(view);
                break;
            case 2:
                LoadFiles(view);
                break;
        }

        return view;
    }

    public void LoadConfigurations(View view) {
        docs = new ArrayList<>();

        // If MainActivity.dbHelper is null, the NullPointerException is caught and the method
        // returns before any adapter is set.
        SQLiteDatabase db;
        try {
            db = MainActivity.dbHelper.getReadableDatabase();
        } catch (NullPointerException npe) {
            return;
        }
        // Each row becomes one ConfigurationUI; the "tags" column fills tag and the "doc" column
        // fills XML.
        Cursor ConfigCursor = db.rawQuery("SELECT * FROM configurations", null);
        if (ConfigCursor.getCount() > 0) {
            ConfigCursor.moveToFirst();
            while (!ConfigCursor.isAfterLast()) {
                ConfigurationUI configuration = new ConfigurationUI();
                configuration.id = ConfigCursor.getLong(ConfigCursor.getColumnIndex("id"));
                configuration.title = ConfigCursor.getString(ConfigCursor.getColumnIndex("title"));
                configuration.name = ConfigCursor.getString(ConfigCursor.getColumnIndex("name"));
                configuration.description = ConfigCursor.getString(ConfigCursor.getColumnIndex("description"));
                configuration.tag = ConfigCursor.getString(ConfigCursor.getColumnIndex("tags"));
                configuration.version = ConfigCursor.getString(ConfigCursor.getColumnIndex("version"));
                configuration.lastupdate = ConfigCursor.getString(ConfigCursor.getColumnIndex("lastupdate"));
                configuration.XML = ConfigCursor.getString(ConfigCursor.getColumnIndex("doc"));
                configuration.settings = ConfigCursor.getString(ConfigCursor.getColumnIndex("settings"));
                docs.add(configuration);
                ConfigCursor.moveToNext();
            }
        }
        ConfigCursor.close();


        rv = (RecyclerView) view.findViewById(R.id.rv);
        LinearLayoutManager llm = new LinearLayoutManager(view.getContext());
        rv.setLayoutManager(llm);
        // setHasFixedSize tells RecyclerView that item changes won't resize the list view itself.
        rv.setHasFixedSize(true);

        RVAdapterSelectConfiguration adapter = new RVAdapterSelectConfiguration(view.getContext(), docs);
        rv.setAdapter(adapter);
    }

    public void LoadFiles(View view) {

        filedocs = new ArrayList<>();

        Book book = Paper.book("_sys");
        Map<String, String> notifydocs = null;

        // The stored object is a map from a uid to a JSON string; nothing is listed when the key
        // is absent.
        Object object = book.read("suip");
        if (object != null) {
            notifydocs = (Map<String, String>) object;

            Iterator i = notifydocs.keySet().iterator();

            while (i.hasNext()) {
                String uid = (String)i.next();

                try {

                    // caption, filename and path are required, so a missing one throws and only
                    // that entry is skipped; lastupdate and lastupdatemillis are optional.
                    JSONObject jo = new JSONObject(notifydocs.get(uid));

                    FileDoc fd = new FileDoc();
                    fd.content = jo.getString("caption");

                    if (jo.has("lastupdate"))
                        fd.lastupdate = jo.getString("lastupdate");

                    if (jo.has("lastupdatemillis"))
                        fd.lastupdatemillis = jo.getLong("lastupdatemillis");

                    fd.filename = jo.getString("filename");
                    fd.path = jo.getString("path");
                    filedocs.add(fd);

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        }

        // Sorts in descending order of lastupdatemillis, so an entry with 2000 is listed before
        // one with 1000.
        Collections.sort(filedocs, new Comparator<FileDoc>() {
            @Override
            public int compare(FileDoc d1, FileDoc d2) {
                return d2.lastupdatemillis.compareTo(d1.lastupdatemillis);
            }
        });

        rv = (RecyclerView) view.findViewById(R.id.rv);
        LinearLayoutManager llm = new LinearLayoutManager(view.getContext());
        rv.setLayoutManager(llm);
        rv.setHasFixedSize(true);

        RVAdapterFileDocs adapter = new RVAdapterFileDocs(view.getContext(), filedocs);
        rv.setAdapter(adapter);
    }
}
