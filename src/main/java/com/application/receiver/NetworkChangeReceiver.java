// Starts the offline sync (queued requests and statistics) when the device comes back online.
package com.application.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.application.worker.OfflineSyncWorker;

import unnamed.Logger;

public class NetworkChangeReceiver extends BroadcastReceiver {

    public static final String TAG = "NetworkChangeReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Only an online state starts the sync; a broadcast for a lost connection does nothing
            // here.
            if (isConnected(context)) {
                // Each online broadcast enqueues a fresh one-time request, with no constraints and
                // no unique name.
                WorkManager.getInstance(context).enqueue(new OneTimeWorkRequest.Builder(OfflineSyncWorker.class).build());
            }
        } catch (Exception e) {
            // Any exception is logged and swallowed, so onReceive returns normally.
            Logger.error(TAG, e);
        }
    }

    /**
     * A missing ConnectivityManager or no active network counts as offline, e.g. airplane mode
     * gives a null NetworkInfo and so false.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }
}
