/*
 * Shows one award post passed in the launching intent as a Universal. The toolbar carries the
 * post's title and closes the screen. Three text views take the receiver's name, the award date
 * and the description. The link text starts AwardWishesActivity with the post's broadcast id as
 * "id" and its module id as "moduleId".
 */
package com.application.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.application.beans.Universal;
import com.kotak.bemore.R;

import unnamed.Logger;

/**
 * An award post opened from a feed row (`universal_object`): the award, who received it and when,
 * and its citation; its link opens the award's wishes.
 */
public class AwardDetailActivity extends AppCompatActivity {

    public static final String TAG = AwardDetailActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception while binding, such as a missing extra, is logged; the screen stays open
        // with the views bound before it.
        try {
            setContentView(R.layout.activity_feed_item_plain);
            Universal universal = getIntent().getParcelableExtra("universal_object");
            Toolbar toolbar = findViewById(R.id.toolbarLayout);
            toolbar.setTitle(universal.getTitle());
            toolbar.setNavigationOnClickListener(view -> finish());
            ((TextView) findViewById(R.id.feedItemTitleTv)).setText(universal.getAwardReceiverName());
            ((TextView) findViewById(R.id.feedItemSubtitleTv)).setText(universal.getAwardDate());
            ((TextView) findViewById(R.id.feedItemBodyTv)).setText(universal.getDescription());
            TextView wishes = findViewById(R.id.feedItemLinkTv);
            wishes.setText(R.string.title_award_wishes);
            // The ids are read from the post when the link is tapped, not when the screen opens.
            wishes.setOnClickListener(view -> startActivity(new Intent(this, AwardWishesActivity.class)
                    .putExtra("id", universal.getBroadcastID()).putExtra("moduleId", universal.getModuleID())));
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }
}
