/*
 * Background job that releases a booked seat, the counterpart of AcceptSeatTask.
 * ConferenceDetailActivity.declineSeat builds it and runs it on AppUtils.executor. run() skips
 * archived items and builds an action request. When online, it posts the request and passes the
 * reply to DeclineSeatResultTask on the UI thread. Offline it only shows the connection toast, and
 * any exception is only logged, so the activity then receives no result.
 */
package com.application.ui.activity;

import com.application.beans.LanguagesKeySet;
import com.kotak.bemore.R;

import org.json.JSONObject;
import unnamed.ActivityUtils;
import unnamed.ApiFactory;
import unnamed.AppUtils;
import unnamed.HttpClient2;
import unnamed.Logger;

public class DeclineSeatTask implements Runnable {

    public final ConferenceDetailActivity activity;
    public final String category;
    public final String broadcastId;
    public final String action;
    public final String note;
    public final boolean success;
    public final boolean booked;

    public DeclineSeatTask(ConferenceDetailActivity activity, String category, String broadcastId, String action, String note, boolean success, boolean booked) {
        this.activity = activity;
        this.category = category;
        this.broadcastId = broadcastId;
        this.action = action;
        this.note = note;
        this.success = success;
        this.booked = booked;
    }

    @Override
    public void run() {
        try {

            if (ConferenceDetailActivity.getUniversal(activity) != null && ConferenceDetailActivity.getUniversal(activity).getIsArchived()) {
                return;
            }

            Logger.debug(ConferenceDetailActivity.getLogTag(), category + " : " + broadcastId + " -> " + action);

            // There is no moduleId field, so the module id always comes from the category.
            JSONObject json = ApiFactory.createActionRequest(broadcastId, String.valueOf(AppUtils.getModuleIdByCategory(category)), action, note);

            if (AppUtils.isInternetAvailable()) {

                String result = HttpClient2.request(3, "https://portal.example/api/statistics", json, ConferenceDetailActivity.getLogTag(),null, null);

                // The handler shows dialogs and changes views, so the reply is handed over through
                // runOnUiThread.
                activity.runOnUiThread(new DeclineSeatResultTask(this, result));

            } else {
                ActivityUtils.showToast(activity, LanguagesKeySet.getInstance().getApp_check_your_internet_connection(activity.getString(R.string.internet_unavailable)));
            }
        } catch (Exception e) {
            Logger.debug(ConferenceDetailActivity.getLogTag(), category + " : " + broadcastId + " -> " + action + " failed: " + e);
        }
    }
}
