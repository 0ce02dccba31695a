/*
 * Handles the send button of the feed's comment sheet for one broadcast and keeps that broadcast's
 * IDs for CommentPostThread to read. A click checks the network, then the text, then starts the
 * post thread and empties the field.
 */
package com.application.ui.activity;

import android.view.View;
import android.widget.Toast;

import com.application.beans.LanguagesKeySet;
import com.kotak.bemore.R;

import unnamed.ActivityUtils;
import unnamed.AppUtils;

public class CommentSubmitListener implements View.OnClickListener {

    public final BroadcastRecyclerActivity activity;
    public final String moduleId;
    public final String broadcastId;

    public CommentSubmitListener(BroadcastRecyclerActivity activity, String moduleId, String broadcastId) {
        this.activity = activity;
        this.moduleId = moduleId;
        this.broadcastId = broadcastId;
    }

    @Override
    public void onClick(View v) {
        try {

            // With no network, a message is shown and the typed text is kept.
            if(!AppUtils.isNetworkAvailable()){
                ActivityUtils.showMessage(activity,
                        LanguagesKeySet.getInstance().getApp_check_your_internet_connection(activity.getString(R.string.internet_unavailable)));
                return;
            }

            // Only an exactly empty string is refused; text made only of spaces is posted.
            final String comment = activity.commentEditText.getText().toString();

            // check if the comment field is empty or not
            if (comment.equals("")) {
                Toast.makeText(activity, LanguagesKeySet.getInstance().getApp_announcement_please_enter_comment("Type something first."), Toast.LENGTH_SHORT).show();
                activity.commentEditText.requestFocus();
            } else {
                CommentPostThread commentThread = new CommentPostThread(this, comment);
                commentThread.start();
                // The field is emptied as soon as the thread starts, before the post's result is
                // known.
                activity.commentEditText.setText("");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
