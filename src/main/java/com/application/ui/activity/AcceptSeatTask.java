/*
 * Background job that sends a seat-acceptance action for one broadcast to the statistics endpoint
 * and hands the reply back to the activity. ConferenceDetailActivity.acceptSeat builds it and runs
 * it on AppUtils.executor. run() stops early for archived items, resolves the module id, and
 * builds the request with ApiFactory.createActionRequest. When online, it posts the request and
 * queues an AcceptSeatResultTask on the UI thread. The success and booked flags are not read here;
 * they are only carried through to that result task.
 */
package com.application.ui.activity;

import android.text.TextUtils;

import com.application.beans.LanguagesKeySet;
import com.kotak.bemore.R;

import org.json.JSONObject;
import unnamed.ActivityUtils;
import unnamed.ApiFactory;
import unnamed.AppUtils;
import unnamed.HttpClient2;
import unnamed.Logger;

public class AcceptSeatTask implements Runnable {

    public final ConferenceDetailActivity activity;
    public final String category;
    public final String broadcastId;
    public final String action;
    public final String moduleId;
    public final String note;
    public final boolean success;
    public final boolean booked;

    public AcceptSeatTask(ConferenceDetailActivity activity, String category, String broadcastId, String action, String moduleId, String note, boolean success, boolean booked) {
        this.activity = activity;
        this.category = category;
        this.broadcastId = broadcastId;
        this.action = action;
        this.moduleId = moduleId;
        this.note = note;
        this.success = success;
        this.booked = booked;
    }

    @Override
    public void run() {
        try {

            if(ConferenceDetailActivity.getUniversal(activity) != null && ConferenceDetailActivity.getUniversal(activity).getIsArchived())
            {
                return;
            }

            Logger.debug(ConferenceDetailActivity.getLogTag(), "updateUserReportApi 5 : " + category + " : " + broadcastId + " -> " + action);

            String module_id;
            // An empty or null moduleId falls back to the id mapped from the category, so callers
            // may leave it out.
            if (TextUtils.isEmpty(moduleId)) {
                module_id = String.valueOf(AppUtils.getModuleIdByCategory(category));
            } else {
                module_id = moduleId;
            }

            JSONObject json = ApiFactory.createActionRequest(broadcastId, module_id, action, note);

            if (AppUtils.isInternetAvailable()) {

                String result = HttpClient2.request(1, "https://portal.example/api/statistics", json, ConferenceDetailActivity.getLogTag(),null, null);

                // The reply goes through runOnUiThread because the handler builds dialogs and
                // changes views, which must happen on the main thread.
                activity.runOnUiThread(new AcceptSeatResultTask(this,result));

            } else {
                // Offline, no request is made and no result task runs, so the activity's booking
                // state is left as it was.
                ActivityUtils.showToast(activity, LanguagesKeySet.getInstance().getApp_check_your_internet_connection(activity.getString(R.string.internet_unavailable)));
            }

        } catch (Exception e) {
            // Any exception, including one from the request, is only logged, and the activity
            // receives no result.
            Logger.debug(ConferenceDetailActivity.getLogTag(), "updateUserReportApi failed : " + category + " : " + broadcastId + " -> " + e);
        }
    }
}
