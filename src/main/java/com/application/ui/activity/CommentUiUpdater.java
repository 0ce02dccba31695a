/*
 * Applies a posted comment on the feed screen's UI thread. It reaches the activity through the
 * post thread's CommentSubmitListener, puts the comment at the top of the sheet, raises the shown
 * count, and passes the comment to the feed adapter.
 */
package com.application.ui.activity;

import com.application.beans.MobcastComment;

import com.google.gson.JsonObject;

public class CommentUiUpdater implements Runnable {

    public final CommentPostThread postThread;
    public final MobcastComment comment;
    public final JsonObject commentJson;

    public CommentUiUpdater(CommentPostThread postThread, MobcastComment comment, JsonObject json) {
        this.postThread = postThread;
        this.comment = comment;
        this.commentJson = json;
    }

    @Override
    public void run() {
        try {

            // update the recycler view elements and scroll to the first position
            postThread.submitListener.activity.commentAdapter.prependComment(comment);
            postThread.submitListener.activity.commentRecycler.smoothScrollToPosition(0);

            BroadcastRecyclerActivity activity = postThread.submitListener.activity;
            // The count goes up by one for each successful post, on top of the first-page size set
            // in openBroadcast.
            activity.commentCount++;
            activity.commentCountView.setText(String.valueOf(postThread.submitListener.activity.commentCount));

            if (postThread.submitListener.activity.broadcastAdapter != null) {

                // The new total is passed so the feed row can show it; the code treats a result of
                // -1 as no row updated.
                int updated = postThread.submitListener.activity.broadcastAdapter.addComment(
                        postThread.submitListener.moduleId,
                        postThread.submitListener.broadcastId,
                        commentJson,
                        postThread.submitListener.activity.commentCount);

                if (updated != -1) {
                    // This already runs on the UI thread, so runOnUiThread runs
                    // ScrollToTopRunnable at once instead of queuing it.
                    postThread.submitListener.activity.runOnUiThread(new ScrollToTopRunnable(this));
                }

            }

        }catch(Exception e){
            e.printStackTrace();
        }
    }

}
