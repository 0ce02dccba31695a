/*
 * Handles clicks on the comment send button for one module and broadcast. It checks connectivity,
 * rejects an empty input, and otherwise starts a CommentPostThread with the typed text, then
 * clears the field.
 */
package com.application.ui.activity;

import android.view.View;
import android.widget.Toast;

import com.kotak.bemore.R;

import unnamed.ActivityUtils;
import unnamed.AppUtils;

public class CommentSendListener implements View.OnClickListener {

    public final EventConferenceActivity activity;
    public final String moduleId;
    public final String broadcastId;

    public CommentSendListener(EventConferenceActivity activity, String moduleId, String broadcastId) {
        this.activity = activity;
        this.moduleId = moduleId;
        this.broadcastId = broadcastId;
    }

    @Override
    public void onClick(View v) {
        try {

            // With no network nothing is read or cleared, so the typed text stays in the field.
            if (!AppUtils.isNetworkAvailable()) {
                ActivityUtils.showToast(activity, activity.getString(R.string.internet_unavailable));
                return;
            }

            String commentText = EventConferenceActivity.getCommentInput(activity).getText().toString();

            // Only an exactly empty string is rejected; text made only of spaces is passed on.
            if (commentText.equals("")) {
                Toast.makeText(activity, "Type something first.", Toast.LENGTH_SHORT).show();
                EventConferenceActivity.getCommentInput(activity).requestFocus();

            } else {
                new CommentPostThread(this, commentText).start();

                // The text was handed to the thread before this line, so clearing the field does
                // not change what the thread received.
                EventConferenceActivity.getCommentInput(activity).setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
