/*
 * Periodically pulls the server's list of removed items for the signed-in employee and purges them
 * locally. Deleted broadcasts and cancelled events go to EventDbHelper, and deleted comment
 * entries are removed through the content resolver. startDeleteDataProcess2 checks the sync
 * preference, starts a background thread for the request, records the sync time and then posts
 * itself again on the shared handler. This forms a self-repeating loop that continues only while
 * the preference check passes.
 */
package com.application.worker;

import android.os.Handler;
import android.text.TextUtils;

import com.application.utils.ApplicationLoader;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

import unnamed.AppUtils;
import unnamed.CommentEntryContract;
import unnamed.EventDbHelper;
import unnamed.HttpClient2;
import unnamed.JsonObject;
import unnamed.Logger;

public abstract class DeleteData {

    public static final String TAG = "DeleteData";
    /**
     * Created with no looper argument, so it is bound to the looper of the thread that loads this
     * class, and the repeated call runs on that looper.
     */
    public static Handler handler = new Handler();

    public static String getTag() {
        return TAG;
    }

    public static final void startDeleteDataProcess2() {
        Logger.debug(TAG, "startDeleteDataProcess()");
        try {
            // The next run is posted only inside this branch, so a call where this check fails
            // schedules nothing further.
            if (ApplicationLoader.getInstance().getPreferences().shouldSync("deleted-data", 10)) {
                // Each run starts a new plain thread for the network call and database work;
                // nothing waits for it, so the steps after start() run at once.
                new Thread() {

                    @Override
                    public void run() {
                        super.run();
                        String deptId = ApplicationLoader.getInstance().getPreferences().getEmployeeId();
                        String requestUrl;
                        // With no stored employee id the thread ends without sending a request.
                        if (!TextUtils.isEmpty(deptId)) {
                            requestUrl = "https://api.example/api/deleted-data/" + deptId;
                            // The body is an empty JSON object, "{}", and the reply is parsed only
                            // when AppUtils.isSuccess accepts it.
                            String response = HttpClient2.sendString(0, requestUrl, new com.google.gson.JsonObject().toString(), getTag(), "", "", "", false);
                            if (AppUtils.isSuccess(response)) {
                                try {
                                    JsonObject jObj = new JsonObject(response);
                                    JsonObject dataJson = jObj.getJsonObject("data");
                                    // Each of the three lists sits in its own try, so a failure in
                                    // one still lets the others be applied.
                                    try {
                                        if (dataJson.has("DeletedBroadcasts") && !("" + dataJson.get("DeletedBroadcasts")).equals("null")) {
                                            // The array is re-parsed from its text into a Gson
                                            // JsonArray, which is the type handed to
                                            // EventDbHelper.
                                            JsonElement jsonElement2 = JsonParser.parseString(dataJson.getJsonArray("DeletedBroadcasts").toString());
                                            JsonArray deletedEvents = jsonElement2.getAsJsonArray();
                                            EventDbHelper.deleteBroadcasts(ApplicationLoader.getContext(), deletedEvents);
                                        }
                                    } catch (Exception e) {
                                        Logger.error(TAG, e);
                                    }
                                    try {
                                        if (dataJson.has("CancelledEvents") && !("" + dataJson.get("CancelledEvents")).equals("null")) {
                                            JsonElement jsonElement2 = JsonParser.parseString(dataJson.getJsonArray("CancelledEvents").toString());
                                            JsonArray cancelledEvents = jsonElement2.getAsJsonArray();
                                            EventDbHelper.cancelEvents(ApplicationLoader.getContext(), cancelledEvents);
                                        }
                                    } catch (Exception e) {
                                        Logger.error(TAG, e);
                                    }
                                    try {
                                        if (dataJson.has("DeletedCommentEntryIDs")) {
                                            String commentJsStr = "" + dataJson.get("DeletedCommentEntryIDs");
                                            if (!commentJsStr.equals("null")) {
                                                Gson gson = new Gson();
                                                // Gson reads the list as strings, so numeric ids
                                                // such as [12,15] become "12" and "15" for the
                                                // selection arguments.
                                                ArrayList<String> commentsIdsList = gson.fromJson(commentJsStr, new TypeToken<ArrayList<String>>() {
                                                }.getType());
                                                // One placeholder per id: three ids give "entryid IN
                                                // (?,?,?)", with the ids bound as arguments.
                                                ApplicationLoader.getInstance().getContentResolver().delete(CommentEntryContract.CONTENT_URI, "entryid IN (" + StringUtils.repeat("?", ",", commentsIdsList.size()) + ")", commentsIdsList.toArray(new String[0]));
                                            }
                                        }
                                    } catch (Exception e) {
                                        Logger.error(TAG, e);
                                    }
                                } catch (Exception e) {
                                    Logger.error(TAG, e);
                                }
                            }
                        }
                    }
                }.start();
                // Stamped as soon as the thread starts, before the request has finished or
                // succeeded.
                ApplicationLoader.getInstance().getPreferences().setLastSyncTime("deleted-data");
                // 11 * 60 * 1000 = 660,000 ms, so the next check comes eleven minutes later.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startDeleteDataProcess2();
                    }
                }, 11 * 60 * 1000);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }
}
