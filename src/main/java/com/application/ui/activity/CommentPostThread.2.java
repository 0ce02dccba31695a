package com.application.ui.activity;

import android.text.TextUtils;

import com.application.beans.MobcastComment;
import com.application.utils.ApplicationLoader;

import unnamed.BroadcastCommentManager;
import unnamed.HttpClient2;
import unnamed.or1;
import unnamed.qs1;

public class CommentPostThread extends Thread {

    public final CommentSendListener listener;
    public final String commentText;

    public CommentPostThread(CommentSendListener listener, String commentText) {
        super();
        this.listener = listener;
        this.commentText = commentText;
    }

    @Override
    public void run() {
        super.run();

        try {
            qs1 mJsonObject = new qs1();
            mJsonObject.u("ModuleID", listener.moduleId);
            mJsonObject.u("BroadcastID", listener.broadcastId);
            mJsonObject.u("EmployeeID", ApplicationLoader.getInstance()
                    .getPreferences()
                    .getEmployeeId());
            mJsonObject.u("EmployeeName", ApplicationLoader.getInstance()
                    .getPreferences()
                    .getEmployeeName());
            mJsonObject.u("EmployeeProfilePictureURL", ApplicationLoader.getInstance()
                    .getPreferences()
                    .getProfilePictureUrl());
            mJsonObject.u("Comment", commentText);
            mJsonObject.u("CreatedAt", "a moment ago");

            String mResponse = HttpClient2.postJson(
                    1,
                    "https://portal.example/api/broadcast/post-comment",
                    new or1(mJsonObject.toString()),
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
