// The in-app file picker that the raise, chat, capture and to-do screens start for a document:
// it lists the folders and files of shared storage, opens a folder on a tap, and returns the
// tapped file's path as RESULT_OK with the "SelectedFiles" list (one path).
package com.application.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.kotak.bemore.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class FileManagerActivity extends BaseFontActivity {

    private final ArrayList<File> entries = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private File folder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.file_manager_title);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> open(entries.get(position)));
        setContentView(list);
        show(Environment.getExternalStorageDirectory());
    }

    private void open(File file) {
        if (file.isDirectory()) {
            show(file);
        } else {
            ArrayList<String> selected = new ArrayList<>();
            selected.add(file.getAbsolutePath());
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("SelectedFiles", selected));
            finish();
        }
    }

    /** Lists a folder: its parent first (unless at the top), then folders and files by name. */
    private void show(File dir) {
        folder = dir;
        entries.clear();
        adapter.clear();
        File root = Environment.getExternalStorageDirectory();
        if (!dir.equals(root) && dir.getParentFile() != null) {
            entries.add(dir.getParentFile());
            adapter.add(getString(R.string.file_manager_up));
        }
        File[] files = dir.listFiles();
        if (files != null) {
            Arrays.sort(files, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1)
                    : a.getName().compareToIgnoreCase(b.getName()));
            for (File f : files) {
                entries.add(f);
                adapter.add(f.isDirectory() ? f.getName() + "/" : f.getName());
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (!folder.equals(Environment.getExternalStorageDirectory()) && folder.getParentFile() != null) {
            show(folder.getParentFile());
        } else {
            super.onBackPressed();
        }
    }
}
