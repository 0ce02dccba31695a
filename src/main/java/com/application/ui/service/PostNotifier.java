// Told when a pushed post has been stored (DependentBroadcastHelper): runs the display task of the
// post's kind off the main thread, since the notification may fetch its picture.
package com.application.ui.service;

import android.os.AsyncTask;

import com.application.beans.DatabaseListener;
import com.application.beans.FcmTuple;

import unnamed.Logger;

abstract class PostNotifier implements DatabaseListener {

    public final FcmTuple tuple;
    public final int type;

    PostNotifier(FcmTuple tuple, int type) {
        this.tuple = tuple;
        this.type = type;
    }

    abstract Runnable displayTask();

    @Override
    public void onCompleteAction(Object response) {
        final Runnable task = displayTask();
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            try {
                task.run();
            } catch (Exception e) {
                Logger.error("PostNotifier", e);
            }
        });
    }
}
