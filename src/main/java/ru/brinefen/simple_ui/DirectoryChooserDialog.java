/*
 * Shows an AlertDialog whose list is backed by mSubdirs, which holds the names of the sub-folders
 * of mDir. A tap on an item, or creating a new folder, changes mDir; updateDirectory then refills
 * the same list, notifies the adapter and retitles the dialog. mDialog and mListAdapter are set
 * only by chooseDirectory, so every later refresh depends on chooseDirectory having run first.
 */
package ru.brinefen.simple_ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Folder picker: lists the sub-folders of the current folder ("..", when there is a parent, goes
 * up), and the OK button hands the current folder to the listener.
 */
public class DirectoryChooserDialog {

    public interface ChosenDirectoryListener {
        void onChosenDir(String chosenDir);
    }

    private final Context mContext;
    private final ChosenDirectoryListener mChosenDirectoryListener;
    /**
     * Read only by chooseDirectory, so the setter must be called before it to take effect.
     */
    private boolean mNewFolderEnabled = true;
    private String mDir = "";
    /**
     * This one list instance is the adapter's backing data, so it is cleared and refilled in place
     * rather than replaced.
     */
    private final List<String> mSubdirs = new ArrayList<String>();
    private ArrayAdapter<String> mListAdapter;
    private AlertDialog mDialog;

    public DirectoryChooserDialog(Context context, ChosenDirectoryListener chosenDirectoryListener) {
        mContext = context;
        mChosenDirectoryListener = chosenDirectoryListener;
    }

    public void setNewFolderEnabled(boolean isNewFolderEnabled) {
        mNewFolderEnabled = isNewFolderEnabled;
    }

    /**
     * Opens the dialog at dir; an empty or unreadable dir starts at the external storage folder.
     */
    public void chooseDirectory(String dir) {
        File dirFile = new File(dir);
        // A missing path or a file that is not a folder falls back to the external storage root.
        if (dir.length() == 0 || !dirFile.isDirectory()) {
            dirFile = Environment.getExternalStorageDirectory();
        }
        try {
            // The canonical path resolves "." and ".." segments and links; if that throws, the
            // absolute path is used.
            mDir = dirFile.getCanonicalPath();
        } catch (Exception e) {
            mDir = dirFile.getAbsolutePath();
        }

        mSubdirs.clear();
        mSubdirs.addAll(getDirectories(mDir));
        mListAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, mSubdirs);

        ListView listView = new ListView(mContext);
        listView.setAdapter(mListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items are bare folder names, so they are resolved against the current mDir.
                String item = mSubdirs.get(position);
                if (item.equals("..")) {
                    // ".." is listed only when getParent is non-null, so mDir does not become null
                    // here.
                    mDir = new File(mDir).getParent();
                } else {
                    mDir = new File(mDir, item).getAbsolutePath();
                }
                updateDirectory();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                .setTitle(mDir)
                .setView(listView)
                .setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener gets mDir as browsed at the moment OK is pressed.
                        if (mChosenDirectoryListener != null) {
                            mChosenDirectoryListener.onChosenDir(mDir);
                        }
                    }
                })
                .setNegativeButton(mContext.getString(R.string.cancel), null);
        if (mNewFolderEnabled) {
            // The listener is replaced once the dialog is shown, so that the dialog stays open.
            builder.setNeutralButton("Новая папка", null);
        }
        mDialog = builder.create();
        mDialog.show();
        if (mNewFolderEnabled) {
            // getButton returns the button only after show, so this step has to follow
            // mDialog.show().
            mDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    askNewFolderName();
                }
            });
        }
    }

    private void askNewFolderName() {
        final EditText input = new EditText(mContext);
        new AlertDialog.Builder(mContext)
                .setTitle("Имя новой папки")
                .setView(input)
                .setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = input.getText().toString();
                        File folder = new File(mDir, name);
                        // The name must be non-empty. mkdir returns false when the folder already
                        // exists or cannot be made, and the toast is shown instead.
                        if (name.length() > 0 && folder.mkdir()) {
                            // On success the dialog moves into the new folder.
                            mDir = folder.getAbsolutePath();
                            updateDirectory();
                        } else {
                            Toast.makeText(mContext, mContext.getString(R.string.no_create_folder), Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton(mContext.getString(R.string.cancel), null)
                .show();
    }

    private void updateDirectory() {
        mSubdirs.clear();
        mSubdirs.addAll(getDirectories(mDir));
        // Notifying the adapter is enough because it shares mSubdirs.
        mListAdapter.notifyDataSetChanged();
        mDialog.setTitle(mDir);
    }

    private List<String> getDirectories(String dir) {
        List<String> dirs = new ArrayList<String>();
        File dirFile = new File(dir);
        // listFiles returns null for an unreadable path, and the list then holds only "..", if
        // any.
        File[] files = dirFile.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    dirs.add(file.getName());
                }
            }
        }
        // Folders are sorted case-insensitively before ".." is put first. For example, sub-folders
        // "b" and "A" plus a file "c.txt" give ["..", "A", "b"].
        Collections.sort(dirs, String.CASE_INSENSITIVE_ORDER);
        if (dirFile.getParent() != null) {
            dirs.add(0, "..");
        }
        return dirs;
    }
}
