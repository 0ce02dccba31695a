/*
 * Asks the feed adapter to run checkLoadMore after a posted comment updated one of its rows,
 * reaching the adapter through CommentUiUpdater's chain of references.
 */
package com.application.ui.activity;

public class ScrollToTopRunnable implements Runnable {

    public final CommentUiUpdater updater;

    public ScrollToTopRunnable(CommentUiUpdater updater) {
        this.updater = updater;
    }

    @Override
    public void run() {
        try {

            updater.postThread.submitListener.activity.broadcastAdapter.checkLoadMore();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
