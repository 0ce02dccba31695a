package com.application.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.application.beans.Actions;
import com.application.beans.Universal;
import com.kotak.bemore.R;

import unnamed.ActionReporter;
import unnamed.AppFlags;
import unnamed.Logger;

/**
 * An RTC live stream post opened from a feed row (`universal_object`). A live video service
 * can't be had here, so the screen shows the stream's title, start and link. Opening it sends the
 * post's read, as the detail screens do.
 */
public class RTCLiveStreamingActivity extends AppCompatActivity {

    public static final String TAG = RTCLiveStreamingActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_feed_item_plain);
            Universal universal = getIntent().getParcelableExtra("universal_object");
            Toolbar toolbar = findViewById(R.id.toolbarLayout);
            toolbar.setNavigationOnClickListener(view -> finish());
            ((TextView) findViewById(R.id.feedItemTitleTv)).setText(universal.getTitle());
            ((TextView) findViewById(R.id.feedItemSubtitleTv)).setText(universal.getStartDate() + " " + universal.getStartTime());
            ((TextView) findViewById(R.id.feedItemBodyTv)).setText(universal.getDescription());
            ((TextView) findViewById(R.id.feedItemLinkTv)).setText(universal.getLink());
            String category = getIntent().getStringExtra("category");
            AppFlags.logAction(universal.getBroadcastID(), universal.getModuleID(), category, Actions.getInstance().getRead(), "");
            ActionReporter.report(ActionReporter.createEvent(universal.getModuleID(), category, Actions.getInstance().getRead(), universal.getBroadcastID(), universal.getTitle()));
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }
}
