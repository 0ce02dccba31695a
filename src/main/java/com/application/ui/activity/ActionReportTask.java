/*
 * Sends one user action on an event to the statistics endpoint and hands the reply back to the
 * activity. reportAction queues it on AppUtils.workQueue. The HTTP call blocks inside run, and the
 * reply is then wrapped in an ActionReportResult and posted with runOnUiThread. It reads only its
 * final fields and the activity's universal. When offline it shows the no-internet message
 * instead, and any exception is only logged.
 */
package com.application.ui.activity;

import android.text.TextUtils;

import com.kotak.bemore.R;

import unnamed.ActivityUtils;
import unnamed.ApiFactory;
import unnamed.AppUtils;
import unnamed.HttpClient2;
import unnamed.Logger;
import unnamed.RequestParams;

public class ActionReportTask implements Runnable
{
    public final EventDetailActivity activity;
    public final String category;
    public final String eventId;
    public final String action;
    public final String moduleId;
    public final String extra;
    public final boolean handleResponse;
    public final boolean going;

    public ActionReportTask(EventDetailActivity activity, String category,
                     String eventId,
                     String action,
                     String moduleId,
                     String extra,
                     boolean handleResponse,
                     boolean going)
    {
        this.activity = activity;
        this.category = category;
        this.eventId = eventId;
        this.action = action;
        this.moduleId = moduleId;
        this.extra = extra;
        this.handleResponse = handleResponse;
        this.going = going;
    }

    @Override
    public void run()
    {
        try
        {
            // Archived items are never reported, so no result runs for them either.
            if (activity.universal != null && activity.universal.getIsArchived())
                return;

            Logger.debug(EventDetailActivity.TAG, "updateUserReportApi 5 : "+category+" : "+eventId+" -> "+action);
            String module = moduleId;
            // An empty module id falls back to the id that AppUtils maps from the category.
            if (TextUtils.isEmpty(module))
                module = String.valueOf(AppUtils.getModuleIdForCategory(category));
            RequestParams p = ApiFactory.buildStatisticsParams(eventId, module, action, extra);

            if(AppUtils.isNetworkAvailable()) {
                String responseStr = HttpClient2.sendRequest(1, "https://stats.example/api/statistics", p, EventDetailActivity.TAG, null, null);
                // The request blocks this worker, and only the handling of the reply moves to the
                // UI thread.
                activity.runOnUiThread(new ActionReportResult(ActionReportTask.this, responseStr));
            }
            else {
                ActivityUtils.showMessage(activity, activity.getString(R.string.internet_unavailable));
            }
        } catch (Exception e) {
            Logger.debug(EventDetailActivity.TAG, "updateUserReportApi failed : "+category+" : "+eventId+" -> "+action+" : "+e);
        }

    }
}
