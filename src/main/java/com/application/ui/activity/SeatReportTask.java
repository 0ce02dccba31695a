/*
 * Reports a seat change to the statistics endpoint and posts the reply back to the activity; an
 * archived item is skipped entirely. reportSeatStatus queues it on AppUtils.workQueue. The HTTP
 * call blocks inside run, and a SeatReportResult then goes to runOnUiThread. When offline it shows
 * the no-internet message, and any exception is only logged.
 */
package com.application.ui.activity;

import com.kotak.bemore.R;

import unnamed.ActivityUtils;
import unnamed.ApiFactory;
import unnamed.AppUtils;
import unnamed.HttpClient2;
import unnamed.Logger;
import unnamed.RequestParams;

public class SeatReportTask implements Runnable
{
    public final EventDetailActivity activity;
    public final String moduleId;
    public final String eventId;
    public final String action;
    public final String extra;
    public final boolean handleResponse;
    public final boolean going;

    public SeatReportTask(EventDetailActivity activity, String moduleId,
                     String eventId,
                     String action,
                     String extra,
                     boolean handleResponse,
                     boolean going)
    {
        this.activity = activity;
        this.moduleId = moduleId;
        this.eventId = eventId;
        this.action = action;
        this.extra = extra;
        this.handleResponse = handleResponse;
        this.going = going;
    }

    @Override
    public void run()
    {
        try
        {
            if (activity.universal != null && activity.universal.getIsArchived())
                return;

            Logger.debug(EventDetailActivity.TAG, moduleId+" : "+eventId+" -> "+action);
            // The request uses the activity's current moduleId field with no category fallback;
            // the task's own moduleId appears only in the log lines.
            RequestParams p = ApiFactory.buildStatisticsParams(eventId, activity.moduleId, action, extra);

            if(AppUtils.isNetworkAvailable()) {
                String responseStr = HttpClient2.sendRequest(3, "https://stats.example/api/statistics", p, EventDetailActivity.TAG, null, null);
                activity.runOnUiThread(new SeatReportResult(SeatReportTask.this, responseStr));
            }
            else {
                ActivityUtils.showMessage(activity, activity.getString(R.string.internet_unavailable));
            }
        } catch (Exception e) {
            Logger.debug(EventDetailActivity.TAG, moduleId+" : "+eventId+" -> "+action+" failed: "+e);
        }

    }
}
