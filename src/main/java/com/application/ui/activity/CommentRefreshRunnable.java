/*
 * Runs on the UI thread once a comment has been attached to a broadcast list item, and asks the
 * activity's broadcast adapter to refresh through notifyWhenReady; any failure is printed and
 * ignored.
 */
package com.application.ui.activity;

public class CommentRefreshRunnable implements Runnable {

    public final CommentPostResultRunnable resultRunnable;

    public CommentRefreshRunnable(CommentPostResultRunnable resultRunnable) {
        this.resultRunnable = resultRunnable;
    }

    @Override
    public void run() {
        try {
            EventConferenceActivity.getBroadcastAdapter(resultRunnable.thread.listener.activity).notifyWhenReady();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
