/*
 * Runs one comment post for either the feed or the event conference screen. The constructor fixes
 * which one by leaving the other listener null, and run checks listener first. Each path sends the
 * comment as JSON, asks BroadcastCommentManager to refresh that broadcast's comments, and hands a
 * MobcastComment built from the same JSON to a runnable on the owning activity's UI thread. An
 * empty response or any exception ends the thread with nothing shown to the user.
 */
package com.application.ui.activity;

import android.text.TextUtils;

import com.application.beans.LanguagesKeySet;
import com.application.beans.MobcastComment;
import com.application.utils.ApplicationLoader;

import com.google.gson.JsonObject;

import unnamed.BroadcastCommentManager;
import unnamed.HttpClient2;
import unnamed.JsonPostBody;

/**
 * Posts one comment off the main thread. On a non-empty response, it adds the comment to the
 * sheet: the feed's sheet (CommentSubmitListener) or EventConferenceActivity's
 * (CommentSendListener).
 */
public class CommentPostThread extends Thread {

    /**
     * Each constructor sets exactly one of these two and leaves the other null.
     */
    public final CommentSubmitListener submitListener;
    public final CommentSendListener listener;
    public final String commentText;

    public CommentPostThread(CommentSubmitListener submitListener, String commentText) {
        this.submitListener = submitListener;
        this.listener = null;
        this.commentText = commentText;
    }

    public CommentPostThread(CommentSendListener listener, String commentText) {
        super();
        this.submitListener = null;
        this.listener = listener;
        this.commentText = commentText;
    }

    @Override
    public void run() {
        super.run();
        if (listener != null) {
            postFromEventConference();
            return;
        }
        try {

            // The poster's ID, name and picture come from preferences. CreatedAt holds the
            // localized "a moment ago" label, which the local copy of the comment shows too.
            JsonObject json = new JsonObject();

            json.addProperty("ModuleID", submitListener.moduleId);
            json.addProperty("BroadcastID", submitListener.broadcastId);
            json.addProperty("EmployeeID", ApplicationLoader.getInstance().getPreferences().getEmployeeId());
            json.addProperty("EmployeeName", ApplicationLoader.getInstance().getPreferences().getEmployeeName());
            json.addProperty("EmployeeProfilePictureURL", ApplicationLoader.getInstance().getPreferences().getEmployeeProfilePictureUrl());
            json.addProperty("Comment", commentText);
            json.addProperty("CreatedAt", LanguagesKeySet.getInstance().getApp_a_moment_ago("a moment ago"));
            String result = HttpClient2.sendJsonRequest(1, "https://api.portal.example/api/broadcast/post-comment", new JsonPostBody(json.toString()), BroadcastRecyclerActivity.TAG, null, null);

            // Any non-empty response counts as posted; its content is not parsed.
            if (!TextUtils.isEmpty(result)) {
                // the comment was posted, so show it in the comment list
                BroadcastCommentManager.fetchCommentsFor(submitListener.moduleId, submitListener.broadcastId);

                MobcastComment newComment = new MobcastComment();
                // The comment shown locally is built from the request JSON, not from the response.
                newComment.dataSetter(json);

                try {
                    // The adapter and view updates must run on the UI thread.
                    submitListener.activity.runOnUiThread(new CommentUiUpdater(this, newComment,json));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow for EventConferenceActivity's sheet, with differences: the picture comes from
     * getProfilePictureUrl, CreatedAt is a fixed English "a moment ago", the request goes through
     * postJson, and CommentPostResultRunnable does the UI step.
     */
    public final void postFromEventConference() {
        try {
            JsonObject mJsonObject = new JsonObject();
            mJsonObject.addProperty("ModuleID", listener.moduleId);
            mJsonObject.addProperty("BroadcastID", listener.broadcastId);
            mJsonObject.addProperty("EmployeeID", ApplicationLoader.getInstance()
                    .getPreferences()
                    .getEmployeeId());
            mJsonObject.addProperty("EmployeeName", ApplicationLoader.getInstance()
                    .getPreferences()
                    .getEmployeeName());
            mJsonObject.addProperty("EmployeeProfilePictureURL", ApplicationLoader.getInstance()
                    .getPreferences()
                    .getProfilePictureUrl());
            mJsonObject.addProperty("Comment", commentText);
            mJsonObject.addProperty("CreatedAt", "a moment ago");

            String mResponse = HttpClient2.postJson(
                    1,
                    "https://portal.example/api/broadcast/post-comment",
                    new JsonPostBody(mJsonObject.toString()),
                    EventConferenceActivity.getLogTag(),
                    null,
                    null
            );

            if (!TextUtils.isEmpty(mResponse)) {
                BroadcastCommentManager.fetchCommentsFor(
                        listener.moduleId,
                        listener.broadcastId
                );

                MobcastComment comment = new MobcastComment();
                comment.dataSetter(mJsonObject);

                try {
                    listener.activity.runOnUiThread(new CommentPostResultRunnable(this, comment, mJsonObject));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
