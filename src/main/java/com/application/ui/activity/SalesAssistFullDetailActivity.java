// A sales-assist product's detail (started by SalesAssistProductActivity with id, title, moduleId):
// the product's title and its files (SalesAssistTable rows of that product); a tap opens a file
// (downloaded copy when present, else its link).
package com.application.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;

import unnamed.Logger;
import unnamed.SalesAssistTable;

public class SalesAssistFullDetailActivity extends AppCompatActivity {
    private static final String TAG = SalesAssistFullDetailActivity.class.getSimpleName();
    /**
     * `names` and `links` are filled in step, so a row's position in the list indexes its link.
     */
    private final ArrayList<String> names = new ArrayList<>(), links = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        ListView list = new ListView(this);
        setContentView(list);
        // Rows are matched on the `id` and `moduleId` extras and ordered by ascending file
        // priority, so the list follows that priority.
        try (Cursor c = getContentResolver().query(SalesAssistTable.CONTENT_URI, null, "_sales_assist_id=? AND _sales_assist_module_id=?",
                new String[]{getIntent().getStringExtra("id"), getIntent().getStringExtra("moduleId")}, "_sales_assist_file_priority ASC")) {
            // The null check covers a provider that returns no cursor, which leaves the list
            // empty.
            while (c != null && c.moveToNext()) {
                // The first row's title replaces the title passed in. With no rows, the passed
                // title stays.
                if (names.isEmpty()) setTitle(c.getString(c.getColumnIndexOrThrow("_sales_assist_title")));
                String path = c.getString(c.getColumnIndexOrThrow("_sales_assist_file_path"));
                names.add(c.getString(c.getColumnIndexOrThrow("_sales_assist_file_name")));
                // A file that exists on the device opens through its file URI. Otherwise the
                // stored link is used.
                links.add(!TextUtils.isEmpty(path) && new File(path).exists() ? Uri.fromFile(new File(path)).toString() : c.getString(c.getColumnIndexOrThrow("_sales_assist_file_link")));
            }
        } catch (Exception e) {
            // A failing column lookup stops the loop, but the rows read before it still show.
            Logger.error(TAG, e);
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            try {
                // A tap whose link no app can open, or that fails to parse, is only logged.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(links.get(position))));
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
        });
    }
}
