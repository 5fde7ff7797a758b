/*
 * Lists what a FileBrowser rooted at the backup folder returns, keeping the File objects in mFiles
 * and only their names in the adapter, so a clicked row number leads back to its File. Opening a
 * folder and pressing Back both move the browser and then rebuild both lists through
 * refreshFileData; Back closes the screen only when the browser cannot go back further.
 */
package net.calrorex.notes.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.calrorex.notes.model.browser.FileBrowser;
import net.calrorex.notes.tool.ConstantPath;
import net.calrorex.notes.ui.base.BaseActivity;
import net.calrorex.notes.ui.dialog.SimpleDialog;

import tool.notepad.notes.notebooks.R;

/**
 * Lists the backup folder (folders and .nbkf files, through FileBrowser); a file opens the backup
 * item dialog (restore, delete, send), after which the list is read again.
 */
public class FileBrowserActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Built when the activity is constructed, so the backup path is resolved before onCreate; the
     * first call to getBackPathParent also fixes ConstantPath's root.
     */
    private final FileBrowser mBrowser = new FileBrowser(
            Collections.singletonList(new File(ConstantPath.getBackPathParent())));
    /**
     * Kept in the same order as the adapter's rows: entry i here is row i on screen, which
     * onItemClick relies on.
     */
    private final List<File> mFiles = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_browser);
        ListView listView = findViewById(R.id.file_browser_list);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        refreshFileData();
    }

    public void refreshFileData() {
        mFiles.clear();
        List<File> files = mBrowser.getFiles();
        // A null result is treated as an empty folder, so the list simply clears.
        if (files != null) {
            mFiles.addAll(files);
        }
        // The adapter is refilled from mFiles every time, which keeps names and Files aligned.
        mAdapter.clear();
        for (File file : mFiles) {
            mAdapter.add(file.getName());
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        File file = mFiles.get(position);
        if (file.isDirectory()) {
            mBrowser.openDir(file);
            refreshFileData();
        } else {
            SimpleDialog.showBackupItemDialog(this, Uri.fromFile(file));
        }
    }

    @Override
    public void onBackPressed() {
        // Back moves up a level while the browser can go back; otherwise the activity closes.
        if (mBrowser.canGoBack()) {
            mBrowser.goBack();
            refreshFileData();
        } else {
            super.onBackPressed();
        }
    }
}
