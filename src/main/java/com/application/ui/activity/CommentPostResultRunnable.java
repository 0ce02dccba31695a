/*
 * Applies a comment to the activity's comment sheet and broadcast list: it adds the comment to the
 * comment adapter, scrolls to it, and raises the shared comment counter and its label. It then
 * attaches the comment JSON to the matching list item and, if an item matched, queues a
 * CommentRefreshRunnable on the UI thread.
 */
package com.application.ui.activity;

import com.application.beans.MobcastComment;

import com.google.gson.JsonObject;

public class CommentPostResultRunnable implements Runnable {

    /**
     * The thread's listener supplies the activity, plus the module and broadcast IDs that locate
     * the list item.
     */
    public final CommentPostThread thread;
    public final MobcastComment comment;
    public final JsonObject json;

    public CommentPostResultRunnable(CommentPostThread postThread, MobcastComment comment, JsonObject json) {
        thread = postThread;
        this.comment = comment;
        this.json = json;
    }

    @Override
    public void run() {
        try {

            // Adds comment manually -
            EventConferenceActivity.getCommentAdapterView(thread.listener.activity).addComment(comment);

            // The scroll uses the count before the increment: with 3 comments shown it scrolls to
            // position 3, then the counter and the label become 4.
            EventConferenceActivity.getCommentsRecycler(thread.listener.activity)
                    .smoothScrollToPosition(thread.listener.activity.mCommentCount);
            thread.listener.activity.mCommentCount++;
            EventConferenceActivity.getCommentCountView(thread.listener.activity)
                    .setText(String.valueOf(thread.listener.activity.mCommentCount));

            if (EventConferenceActivity.getBroadcastAdapter(thread.listener.activity) != null) {
                // The updated count is passed along so the item can carry it; a result of -1 means
                // no item matched, and then no refresh is queued.
                int mPosition = EventConferenceActivity.getBroadcastAdapter(thread.listener.activity).addCommentToItem(
                        thread.listener.moduleId,
                        thread.listener.broadcastId,
                        json,
                        thread.listener.activity.mCommentCount
                );

                if (mPosition != -1) {
                    thread.listener.activity.runOnUiThread(new CommentRefreshRunnable(this));
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
