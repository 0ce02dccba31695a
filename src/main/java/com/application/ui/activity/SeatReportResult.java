/*
 * Runs on the UI thread after a seat report. If the task wants handling, a non-empty reply goes to
 * handleRegistrationResponse with the task's going flag; an empty reply shows the seat-released
 * message.
 */
package com.application.ui.activity;

import android.text.TextUtils;

import unnamed.ActivityUtils;

public class SeatReportResult implements Runnable
{
    public final SeatReportTask task;

    public final String response;

    public SeatReportResult(SeatReportTask task, String response)
    {
        this.task = task;
        this.response = response;
    }

    @Override
    public void run()
    {
        if(task.handleResponse)
        {
            if (!TextUtils.isEmpty(response)) {
                task.activity.handleRegistrationResponse(response, task.going);
            } else {
                ActivityUtils.showMessage(task.activity, "Your seat has been released from this conference.");
            }

        }
    }
}
