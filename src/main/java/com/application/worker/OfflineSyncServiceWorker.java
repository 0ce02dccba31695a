/*
 * Drains two offline queues kept in content providers, sending saved API calls and usage reports
 * to the server and deleting them once the reply allows. doWork reads the logOut flag and then
 * asks for foreground status. The work itself happens while createNotification builds that
 * foreground notification: it runs processPendingRequests, then uploadPendingReports, and on
 * logout performLogout and clearCachedFiles, all synchronously on the worker's thread. Each send
 * method hands its reply to a delete helper, which decides whether the row, and for uploads the
 * file, is removed or kept for a later pass. Failures are logged and swallowed, and doWork reports
 * success without checking any outcome.
 */
package com.application.worker;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.work.Data;
import androidx.work.ForegroundInfo;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.application.beans.OfflineReport;
import com.application.ui.activity.SplashActivity;
import com.application.utils.ApplicationLoader;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.kotak.bemore.R;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

import unnamed.ApiFactory;
import unnamed.ApiRequestTask;
import unnamed.AppConstants;
import unnamed.AppFlags;
import unnamed.AppUtils;
import unnamed.HttpClient2;
import unnamed.JsonArray2;
import unnamed.JsonObject;
import unnamed.Logger;
import unnamed.OfflineReportContract;
import unnamed.OfflineSyncContract;
import unnamed.UserSession;

public class OfflineSyncServiceWorker extends Worker {

    public static final String TAG = "OfflineSyncServiceWorker";
    /**
     * Taken from the application loader rather than the constructor argument; every resolver
     * query, update and broadcast here goes through it.
     */
    public final Context context;
    /**
     * Must be set by doWork before createNotification runs, since that is where it decides whether
     * to log out.
     */
    public boolean logOut = false;

    public OfflineSyncServiceWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = ApplicationLoader.getContext().getApplicationContext();
    }

    /**
     * Callback for the logout request. On a successful reply it wipes stored preferences and the
     * user session before broadcasting logOut=true. Otherwise it broadcasts logOut=false with the
     * raw reply as the error and leaves local data in place.
     */
    private void sendLogOutBroadcast(String responseResult) {
        try {
            Intent intentToLogOut = new Intent("com.application.ui.service.OfflineSyncService.checkIfToLogOutTheUser");
            if (AppUtils.isSuccess(responseResult)) {
                ApplicationLoader.getInstance().getPreferences().clearAll();
                UserSession.getInstance().clear();
                intentToLogOut.putExtra("logOut", true);
            } else {
                intentToLogOut.putExtra("logOut", false);
                intentToLogOut.putExtra("error", responseResult);
            }
            context.sendBroadcast(intentToLogOut);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Writes back the passed count plus one, so a row read with count 0 is stored as 1.
     * sendOfflineRequest uses that count to drop the row on its next error reply.
     */
    public final void incrementSyncCount(String id, int syncCount) {
        try {
            ContentValues values = new ContentValues();
            values.put("_offline_sync_count", syncCount + 1);
            context.getContentResolver().update(OfflineSyncContract.CONTENT_URI, values, "_id=?", new String[]{id});
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * An empty reply never deletes. A non-empty reply deletes the row when it is a success, or
     * when the caller passes true, which sendOfflineRequest does for an error reply on a row
     * already counted once.
     */
    public final void deleteOfflineRecord(String responseResult, String id, boolean incrementSyncCount) {
        try {
            if (!TextUtils.isEmpty(responseResult)) {
                if (AppUtils.isSuccess(responseResult) || incrementSyncCount)
                    context.getContentResolver().delete(OfflineSyncContract.CONTENT_URI, "_id=?", new String[]{id});
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Only a non-empty success reply removes the row and its uploaded file; anything else keeps
     * both for the next pass.
     */
    public final void deleteRecordAndFile(String responseResult, String id, String filePath) {
        try {
            if (!TextUtils.isEmpty(responseResult)) {
                if (AppUtils.isSuccess(responseResult)) {
                    context.getContentResolver().delete(OfflineSyncContract.CONTENT_URI, "_id=?", new String[]{id});
                    AppUtils.deleteFile(new File(filePath));
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * The caller judges the reply; here any non-empty reply deletes. The ids go straight into the
     * selection text, so reports 5, 7 and 9 give "_id IN (5,7,9)" with no arguments.
     */
    public final void deleteOfflineReports(String responseResult, ArrayList<OfflineReport> offlineReportCodes) {
        try {
            if (!TextUtils.isEmpty(responseResult)) {
                ArrayList<String> ids = new ArrayList<>();
                for (int i = 0; i < offlineReportCodes.size(); i++) {
                    ids.add(offlineReportCodes.get(i).getmId());
                }
                context.getContentResolver().delete(OfflineReportContract.CONTENT_URI, "_id IN (" + StringUtils.join(ids, ",") + ")", null);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Handles up to 20 unsynced rows (flag "0") per call, in ascending _id order. Type "4" goes
     * multipart. Any other type is parsed as an int and passed as the method. A non-numeric type
     * is logged and skipped, and the loop goes on with the remaining rows.
     */
    public final void processPendingRequests() {
        try {
            String apiRequest;
            if (AppUtils.isNetworkAvailable()) {
                Cursor cursor = context.getContentResolver().query(OfflineSyncContract.CONTENT_URI, null,
                        "_offline_sync_flag=?", new String[]{"0"}, "_id LIMIT 20");
                // An empty result skips the loop; the cursor is still closed below.
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    int dataIndex = cursor.getColumnIndex("_offline_sync_json");
                    int urlIndex = cursor.getColumnIndex("_offline_sync_url");
                    int syncCountIndex = cursor.getColumnIndex("_offline_sync_count");
                    int requestIndex = cursor.getColumnIndex("_offline_sync_request_type");
                    int idIndex = cursor.getColumnIndex("_id");
                    do {
                        apiRequest = cursor.getString(requestIndex);
                        // Request type 4 is a multipart upload
                        if (apiRequest.equalsIgnoreCase(String.valueOf(4))) {
                            sendMultipartRequest(cursor.getString(dataIndex), cursor.getString(urlIndex), cursor.getString(idIndex));
                        } else {
                            try {
                                // The parsed type becomes the method code passed to HttpClient2,
                                // so "2" is passed as 2, alongside the row's retry count.
                                sendOfflineRequest(cursor.getString(urlIndex), cursor.getString(dataIndex), Integer.parseInt(cursor.getString(requestIndex)),
                                        cursor.getString(idIndex), cursor.getInt(syncCountIndex));
                            } catch (NumberFormatException e) {
                                Logger.error(TAG, e);
                            }
                        }
                    } while (cursor.moveToNext());
                }
                if (cursor != null && (!cursor.isClosed())) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Reads up to 200 unsynced report rows into OfflineReport objects and groups them by api type
     * "1" and "3". Each group goes as one array to the bulk statistics URL, with the type as the
     * method code. Rows of any other type are neither sent nor deleted here.
     */
    public final void uploadPendingReports() {
        try {
            if (AppUtils.isNetworkAvailable()) {
                Cursor cursor = context.getContentResolver().query(OfflineReportContract.CONTENT_URI, null, "_offline_sync_flag=?", new String[]{"0"}, "_id LIMIT 200");
                ArrayList<OfflineReport> offlineReports = new ArrayList<>();
                offlineReports.clear();
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    int idIndex = cursor.getColumnIndex("_id");
                    int offlineModuleIdIndex = cursor.getColumnIndex("_offline_module_id");
                    int offlineBroadcastIdIndex = cursor.getColumnIndex("_offline_broadcast_id");
                    int offlineActionIdIndex = cursor.getColumnIndex("_offline_action_id");
                    int offlineApiTypeIndex = cursor.getColumnIndex("_offline_api_type");
                    cursor.getColumnIndex("_offline_sync_count");
                    int actionValueIndex = cursor.getColumnIndex("_offline_action_value");
                    int timeStampIndex = cursor.getColumnIndex("_offline_timestamp");
                    do {
                        OfflineReport report = new OfflineReport();
                        report.setmId(cursor.getString(idIndex));
                        report.setmActionId(cursor.getString(offlineActionIdIndex));
                        report.setmActionValue(cursor.getString(actionValueIndex));
                        report.setmApiType(cursor.getString(offlineApiTypeIndex));
                        report.setmBroadcastId(cursor.getString(offlineBroadcastIdIndex));
                        report.setmTimeStamp(cursor.getString(timeStampIndex));
                        report.setmModuleId(cursor.getString(offlineModuleIdIndex));
                        offlineReports.add(report);
                    } while (cursor.moveToNext());
                }
                if (cursor != null && (!cursor.isClosed())) {
                    cursor.close();
                }
                // Rows are removed only through sendBulkReports, so a group whose send fails stays
                // queued in full for the next run.
                ArrayList<OfflineReport> aggreagateReports = new ArrayList<>();
                aggreagateReports.clear();

                ArrayList<OfflineReport> telephonicReports = new ArrayList<>();
                telephonicReports.clear();

                if (offlineReports.size() > 0) {
                    for (int i = 0; i < offlineReports.size(); i++) {
                        if (offlineReports.get(i).getmApiType().equalsIgnoreCase("1")) {
                            aggreagateReports.add(offlineReports.get(i));
                        } else if (offlineReports.get(i).getmApiType().equalsIgnoreCase("3")) {
                            telephonicReports.add(offlineReports.get(i));
                        }
                    }
                    if (aggreagateReports.size() > 0) {
                        JsonArray2 jsonArray = ApiFactory.createReportArray(aggreagateReports);
                        // An empty array from ApiFactory skips the request and leaves those rows
                        // queued.
                        if (jsonArray.length() > 0) {
                            sendBulkReports("https://api.example/api/statistics/bulk", jsonArray.toString(), 1, aggreagateReports);
                        }
                    }
                    if (telephonicReports.size() > 0) {
                        JsonArray2 jsonArray = ApiFactory.createReportArray(telephonicReports);
                        if (jsonArray.length() > 0) {
                            sendBulkReports("https://api.example/api/statistics/bulk", jsonArray.toString(), 3, telephonicReports);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Reads the logOut input and requests foreground status. The argument to setForegroundAsync
     * runs the whole sync before the foreground info is passed on, so the work is finished by the
     * time success is returned.
     */
    @Override
    public Result doWork() {
        Logger.debug(TAG, "OfflineSyncServiceWork doWork() call");

        Data inputData = getInputData();
        // Has to come before createForegroundInfo, which reads this field while building the
        // notification.
        logOut = inputData.getBoolean("logOut", false);

        setForegroundAsync(createForegroundInfo());

        return Result.success();
    }

    /**
     * postJson here is not JSON but "name,value" pairs joined by ";". For example,
     * "Title,Hi;File,/sdcard/a.jpg" adds a text part Title and a file part named File, and a value
     * is cut at its own first comma. The access token, email and employee id parts are added
     * first. The request is sent only if at least one listed file exists; otherwise the method
     * returns and the row stays queued.
     */
    public final void sendMultipartRequest(String postJson, String url, String id) {
        try {
            String responseResult = "";
            String[] requestAttributes;
            String uploadPath = null;
            MultipartEntity reqEntity = new MultipartEntity();
            StringBody stb;
            // Stays true until an existing file has been attached
            boolean noFileAttached = true;
            try {
                stb = new StringBody(ApplicationLoader.getInstance().getPreferences().getAccessToken());
                reqEntity.addPart("accessToken", stb);
                stb = new StringBody(ApplicationLoader.getInstance().getPreferences().getEmployeeEmail());
                reqEntity.addPart("EmployeeEmailAddress", stb);
                stb = new StringBody(ApplicationLoader.getInstance().getPreferences().getEmployeeId());
                reqEntity.addPart("EmployeeID", stb);

                String[] requestAttributes2 = postJson.split(";");
                for (int i = 0; i < requestAttributes2.length; i++) {
                    requestAttributes = requestAttributes2[i].split(",");
                    if (requestAttributes[0].equalsIgnoreCase("File")) {
                        // uploadPath keeps the last File entry seen, whether it exists or not, and
                        // that is the path deleted after a successful upload.
                        uploadPath = requestAttributes[1];
                        if (!TextUtils.isEmpty(uploadPath) && new File(uploadPath).exists()) {
                            FileBody bin = new FileBody(new File(uploadPath));
                            reqEntity.addPart(requestAttributes[0], bin);
                            noFileAttached = false;
                        }
                    } else {
                        StringBody postBody = new StringBody(requestAttributes[1]);
                        reqEntity.addPart(requestAttributes[0], postBody);
                    }
                }
                // Returning here skips deleteRecordAndFile, so the row is retried on every pass
                // until a listed file exists.
                if (noFileAttached)
                    return;

                // Sent by HttpClient2 with the same headers (Authorization Bearer, ApplicationID,
                // ApplicationVersion, Platform): Apache's DefaultHttpClient can't open HTTPS beside
                // the platform's own org.apache.http. A failed reply keeps the record and the file.
                responseResult = StringUtils.defaultString(HttpClient2.execute(1, url, reqEntity, TAG, HttpClient2.JSON, false, false)[0]);

            } catch (Exception e) {
                Logger.error(TAG, e);
            }
            // If any step above threw, or the client returned null, responseResult is empty and
            // deleteRecordAndFile keeps the row.
            Logger.debug(TAG, "Request:: " + postJson + " Response:: " + responseResult);
            deleteRecordAndFile(responseResult, id, uploadPath);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Gson only classifies postJson as an object or an array. Any other value sends nothing and
     * leaves the row untouched, and malformed text throws into the outer catch. A success reply
     * deletes the row. A failed reply that isErrorResponse accepts deletes the row only if it was
     * already counted once. Otherwise the count goes up, but only while the network is still up.
     * Trace: a first error at count 0 stores 1, and the next pass, reading count 1, deletes the
     * row.
     */
    public final void sendOfflineRequest(String url, String postJson, int method, String id, int syncCount) {
        try {
            String responseResult = "";
            JsonElement jsonElement = JsonParser.parseString(postJson);
            if (jsonElement.isJsonObject()) {
                JsonObject jsonObject = new JsonObject(postJson);
                responseResult = HttpClient2.sendJsonObject(method, url, jsonObject, TAG, null, null);
                if (!AppUtils.isSuccess(responseResult)) {
                    if (AppUtils.isErrorResponse(responseResult) && syncCount > 0) {
                        deleteOfflineRecord(responseResult, id, true);
                    } else {
                        if (AppUtils.isNetworkAvailable()) {
                            incrementSyncCount(id, syncCount);
                        }
                    }
                } else {
                    deleteOfflineRecord(responseResult, id, false);
                }
            } else if (jsonElement.isJsonArray()) {
                JsonArray2 jsonArray = new JsonArray2(postJson);
                responseResult = HttpClient2.sendJsonArray(method, url, jsonArray, TAG, null, null);
                if (!AppUtils.isSuccess(responseResult)) {
                    if (AppUtils.isErrorResponse(responseResult) && syncCount > 0) {
                        deleteOfflineRecord(responseResult, id, true);
                    } else {
                        if (AppUtils.isNetworkAvailable()) {
                            incrementSyncCount(id, syncCount);
                        }
                    }
                } else {
                    deleteOfflineRecord(responseResult, id, false);
                }
            }
            Logger.debug(TAG, "Request:: " + postJson + " :: " + url + " Response:: " + responseResult);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Deletes the whole group when the reply is a success or passes isErrorResponse; any other
     * reply keeps every report for the next run.
     */
    public final void sendBulkReports(String url, String postJson, int method, ArrayList<OfflineReport> offlineReports) {

        try {
            JsonArray2 jsonArray = new JsonArray2(postJson);
            String responseResult = HttpClient2.sendJsonArray(method, url, jsonArray, TAG, null, null);
            if (AppUtils.isSuccess(responseResult) || AppUtils.isErrorResponse(responseResult)) {
                deleteOfflineReports(responseResult, offlineReports);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Sends a status update first when that is enabled, then starts the logout request on the
     * shared thread pool without waiting. sendLogOutBroadcast receives its reply.
     */
    public final void performLogout() {
        try {
            if (ApplicationLoader.getInstance().getPreferences().isStatusUpdateEnabled())
                AppFlags.updateStatus(0);

            JsonObject paramObject = ApiFactory.createLogoutParams();

            ApiRequestTask apiRequestTask = new ApiRequestTask(context, false, "", paramObject,
                    "https://api.example/api/logout", 2, TAG);
            apiRequestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
            apiRequestTask.setCallback(OfflineSyncServiceWorker.this::sendLogOutBroadcast);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final ForegroundInfo createForegroundInfo() {
        Logger.debug(TAG, "Checking progress");
        int msgId = 21125;
        return new ForegroundInfo(msgId, createNotification());
    }

    /**
     * Runs right after performLogout starts its request, without waiting for the logout reply; it
     * clears the cache and deletes the temp and download directories.
     */
    public final void clearCachedFiles() {
        try {
            AppUtils.clearCache();
            AppUtils.deleteDirectory(new File(AppConstants.TEMP_DIR));
            AppUtils.deleteDirectory(new File(AppConstants.DOWNLOAD_DIR));
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Builds the silent, low-importance channel on Android 8.0 and later. It then runs the sync
     * steps before building the notification, so the caller blocks until they finish.
     */
    public Notification createNotification() {
        Intent intent = new Intent(ApplicationLoader.applicationContext, SplashActivity.class);
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later; tapping the
        // notification opens SplashActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(ApplicationLoader.applicationContext, 12485, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager notificationManager = null;
        try {
            notificationManager = (android.app.NotificationManager) ApplicationLoader.applicationContext
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager == null)
                notificationManager =
                        (android.app.NotificationManager) ApplicationLoader.applicationContext
                                .getSystemService(Context.NOTIFICATION_SERVICE);

            String id = "my_channel_02";
            CharSequence name = ApplicationLoader.applicationContext.getString(R.string.app_name);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                android.app.NotificationChannel notificationChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_LOW);
                notificationChannel.setSound(null, null);
                if (notificationManager != null) notificationManager.createNotificationChannel(notificationChannel);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        // Set up the notification content intent to launch the app when clicked
        NotificationCompat.Builder nb = new NotificationCompat.Builder(getApplicationContext(), "my_channel_02");
        // The channel id matches the one created above, so on Android 8.0 and later the
        // notification uses that silent channel.
        nb.setSound(null).setOngoing(true).setAutoCancel(true)
                .setContentTitle(ApplicationLoader.applicationContext.getString(R.string.app_name))
                .setContentText("Syncing Saved Data").setSmallIcon(android.R.drawable.stat_notify_sync)
                .setContentIntent(pendingIntent);
        processPendingRequests();
        uploadPendingReports();
        // Logout comes after both queues have been attempted, so saved requests and reports go out
        // before the logout request and cache clearing.
        if (logOut) {
            performLogout();
            clearCachedFiles();
        }
        return nb.build();
    }
}
