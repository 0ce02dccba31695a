package com.application.ui.activity;

import android.text.TextUtils;

import com.application.beans.LanguagesKeySet;
import com.application.beans.MobcastComment;
import com.application.utils.ApplicationLoader;

import unnamed.BroadcastCommentManager;
import unnamed.HttpClient2;
import unnamed.JsonObject2;
import unnamed.JsonPostBody;

/**
 * Posts one comment off the main thread. On a non-empty response, it adds the comment to the
 * sheet.
 */
public class CommentPostThread extends Thread {

    public final CommentSubmitListener submitListener;
    public final String commentText;

    public CommentPostThread(CommentSubmitListener submitListener, String commentText) {
        this.submitListener = submitListener;
        this.commentText = commentText;
    }

    @Override
    public void run() {
        super.run();
        try {

            JsonObject2 json = new JsonObject2();

            json.addProperty("ModuleID", submitListener.moduleId);
            json.addProperty("BroadcastID", submitListener.broadcastId);
            json.addProperty("EmployeeID", ApplicationLoader.getInstance().getPreferences().getEmployeeId());
            json.addProperty("EmployeeName", ApplicationLoader.getInstance().getPreferences().getEmployeeName());
            json.addProperty("EmployeeProfilePictureURL", ApplicationLoader.getInstance().getPreferences().getEmployeeProfilePictureUrl());
            json.addProperty("Comment", commentText);
            // CreatedAt carries the translated "a moment ago" label, which is what the comment
            // added locally shows.
            json.addProperty("CreatedAt", LanguagesKeySet.getInstance().getApp_a_moment_ago("a moment ago"));
            String result = HttpClient2.sendJsonRequest(1, "https://api.portal.example/api/broadcast/post-comment", new JsonPostBody(json.toString()), BroadcastRecyclerActivity.TAG, null, null);

            // Any non-empty response counts as posted; nothing else in it is checked.
            if (!TextUtils.isEmpty(result)) {
                // the comment was posted, so show it in the comment list
                BroadcastCommentManager.fetchCommentsFor(submitListener.moduleId, submitListener.broadcastId);

                MobcastComment newComment = new MobcastComment();
                newComment.dataSetter(json);

                try {
                    // Views may only be touched on the UI thread, so the update is handed over to
                    // it.
                    submitListener.activity.runOnUiThread(new CommentUiUpdater(this, newComment,json));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
