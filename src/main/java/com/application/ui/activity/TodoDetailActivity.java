/*
 * Fills the shared plain feed-item layout with the to-do post's title, its deadline followed by
 * the approver's name, and its description. The toolbar's navigation button closes the screen.
 */
package com.application.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.application.beans.Universal;
import com.kotak.bemore.R;

import unnamed.Logger;

/**
 * A to-do post opened from a feed row (`universal_object`): its task, deadline and approver.
 */
public class TodoDetailActivity extends AppCompatActivity {

    public static final String TAG = TodoDetailActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing `universal_object` makes the first getter throw. The exception is only logged,
        // so the screen stays open with empty text fields.
        try {
            setContentView(R.layout.activity_feed_item_plain);
            Universal universal = getIntent().getParcelableExtra("universal_object");
            Toolbar toolbar = findViewById(R.id.toolbarLayout);
            toolbar.setNavigationOnClickListener(view -> finish());
            ((TextView) findViewById(R.id.feedItemTitleTv)).setText(universal.getTitle());
            ((TextView) findViewById(R.id.feedItemSubtitleTv)).setText(universal.getDeadline() + "  " + universal.getApproverName());
            ((TextView) findViewById(R.id.feedItemBodyTv)).setText(universal.getDescription());
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }
}
