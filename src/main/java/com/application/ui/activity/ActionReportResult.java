/*
 * Runs on the UI thread after an action report. If the task asked for handling, a non-empty reply
 * goes to the activity's response handler with the task's going flag; an empty reply shows the
 * booked message.
 */
package com.application.ui.activity;

import android.text.TextUtils;

import unnamed.ActivityUtils;

public class ActionReportResult implements Runnable
{
    public final ActionReportTask task;

    public final String response;

    public ActionReportResult(ActionReportTask task, String response)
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
                ActivityUtils.showMessage(task.activity, "Your seat has been booked for this conference.");
            }
        }
    }
}
