// A product library post's files (started by ArchiveActivity and ProductLibraryActivity with
// universal_object): one row per file of the post (its name); a tap opens the file (downloaded
// copy when present, shared through the file provider, else its link) in the app that handles it.
package com.application.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.application.beans.FileInfo;
import com.application.beans.Universal;

import java.io.File;
import java.util.ArrayList;

import unnamed.FileProviderHelper;
import unnamed.Logger;

public class ProductLibraryDocumentsActivity extends AppCompatActivity {
    private static final String TAG = ProductLibraryDocumentsActivity.class.getSimpleName();
    private final ArrayList<String> names = new ArrayList<>(), links = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Universal universal = getIntent().getParcelableExtra("universal_object");
        ListView list = new ListView(this);
        setContentView(list);
        if (universal == null) return;
        setTitle(universal.getTitle());
        for (FileInfo file : universal.getmArrayListFileInfo()) {
            String path = file.getRemoteURLPath();
            names.add(file.getName());
            links.add(!TextUtils.isEmpty(path) && new File(path).exists() ? FileProviderHelper.getUriForFile(this, "com.example.app", new File(path)).toString() : file.getRemoteURL());
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(links.get(position))).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
        });
    }
}
