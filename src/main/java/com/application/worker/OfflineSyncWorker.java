/*
 * Throttles and launches the offline sync. doWork passes its logOut input to
 * startOfflineSyncService2. When the network is available, and either the last start was long
 * enough ago or a logout is requested, that method enqueues OfflineSyncServiceWorker on Android 12
 * and later, or starts OfflineSyncService as a foreground service on older versions. It then
 * records the start time.
 */
package com.application.worker;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.OutOfQuotaPolicy;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.application.ui.service.OfflineSyncService;
import com.application.utils.ApplicationLoader;

import java.util.Calendar;

import unnamed.Logger;
import unnamed.AppUtils;

public class OfflineSyncWorker extends Worker {

    public static final String TAG = "OfflineSyncWorker";
    public Context context;
    /**
     * Static, so the throttle is shared by every caller in the process; its starting value of 0
     * lets the first call through.
     */
    public static long lastSyncTime = 0L;

    public OfflineSyncWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        Logger.debug(TAG, "doWork() called");
        context = ApplicationLoader.getContext().getApplicationContext();
        // A missing input defaults to false, which means a plain throttled sync.
        boolean logOut = getInputData().getBoolean("logOut", false);

        startOfflineSyncService2(ApplicationLoader.getInstance(), logOut);

        return Result.success();
    }

    public static void startOfflineSyncService2(Context context, boolean isToLogOutUser) {
        try {
            // Example: a last start at 10,000 ms and a call at 35,000 ms give a difference of
            // 25,000, which is not above 30,000, so the call is skipped unless a logout is
            // requested.
            long currentTimeInMillis = Calendar.getInstance().getTimeInMillis();
            Logger.debug(TAG, "startOfflineSyncService() " + currentTimeInMillis + " Starting / isToLogOutUser : " + isToLogOutUser);

            // Runs at most once per 30 seconds unless a logout is requested
            if ((currentTimeInMillis - lastSyncTime) > (1000 * 30) || isToLogOutUser) {
                // Without network nothing starts and lastSyncTime stays unchanged, so the next
                // call may try again at once.
                if (AppUtils.isNetworkAvailable()) {
                    Logger.debug(TAG, "startOfflineSyncService() " + (currentTimeInMillis - lastSyncTime) + " Started / isToLogOutUser : " + isToLogOutUser);
                    Intent intent = new Intent(context, OfflineSyncService.class);
                    intent.putExtra("logOut", isToLogOutUser);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

                        // On Android 12 and later the same flag travels as WorkManager input data
                        // instead of the intent extra.
                        final Data inputData = new Data.Builder().putBoolean("logOut", isToLogOutUser).build();

                        OneTimeWorkRequest offlineSyncWork = new OneTimeWorkRequest.Builder(OfflineSyncServiceWorker.class)
                                .setInputData(inputData)
                                .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                                .build();

                        Logger.debug(TAG, "offline sync service");
                        // The request is expedited, falling back to regular work when the
                        // expedited quota is used up.
                        WorkManager.getInstance(context).enqueue(offlineSyncWork);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(intent);
                    } else {
                        ContextCompat.startForegroundService(context, intent);
                    }
                    lastSyncTime = currentTimeInMillis;
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }
}
