// Starts the offline sync (queued requests and statistics) when the device comes back online.
package com.application.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import unnamed.Logger;

public class NetworkChangeReceiver extends BroadcastReceiver {

    public static final String TAG = "NetworkChangeReceiver";
    /** The sync's entry worker (com.application.worker.OfflineSyncWorker); by name until that file joins the build. */
    public static final String SYNC_WORKER = "com.application.worker.OfflineSyncWorker";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (isConnected(context)) {
                Class<? extends ListenableWorker> worker = Class.forName(SYNC_WORKER).asSubclass(ListenableWorker.class);
                WorkManager.getInstance(context).enqueue(new OneTimeWorkRequest.Builder(worker).build());
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }
}
