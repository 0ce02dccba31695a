// The offline sync before Android 12 (OfflineSyncWorker starts it in the foreground with the
// "logOut" extra): shows the sync notification and hands the work to OfflineSyncServiceWorker,
// which sends the queued requests and statistics and, when asked, logs out.
package com.application.ui.service;

import android.app.IntentService;
import android.content.Intent;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.application.worker.OfflineSyncServiceWorker;
import com.kotak.bemore.R;

import unnamed.NotificationHelper;

public class OfflineSyncService extends IntentService {

    public OfflineSyncService() {
        super("OfflineSyncService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        NotificationHelper.Builder builder = NotificationHelper.getInstance().builder();
        builder.setContentTitle(getString(R.string.app_name)).setContentText("Syncing Saved Data").setSmallIcon(android.R.drawable.stat_notify_sync);
        startForeground(21125, builder.build());
        boolean logOut = intent != null && intent.getBooleanExtra("logOut", false);
        WorkManager.getInstance(this).enqueue(new OneTimeWorkRequest.Builder(OfflineSyncServiceWorker.class)
                .setInputData(new Data.Builder().putBoolean("logOut", logOut).build()).build());
    }
}
