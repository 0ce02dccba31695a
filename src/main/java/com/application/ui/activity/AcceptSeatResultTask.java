/*
 * Runs on the UI thread after AcceptSeatTask's request returns. When the task's success flag is
 * set, a non-empty server reply goes to the activity's booking handler with the task's booked
 * flag, and an empty reply only shows a booked-seat toast. When the flag is clear, nothing is
 * shown.
 */
package com.application.ui.activity;

import android.text.TextUtils;

import unnamed.ActivityUtils;

public class AcceptSeatResultTask implements Runnable {

    public final AcceptSeatTask acceptTask;
    public final String response;

    public AcceptSeatResultTask(AcceptSeatTask acceptTask, String response) {
        this.acceptTask = acceptTask;
        this.response = response;
    }

    @Override
    public void run() {
        if (acceptTask.success) {
            if (!TextUtils.isEmpty(response)) {
                ConferenceDetailActivity.triggerHandleBookingResponse(acceptTask.activity,response,acceptTask.booked);
            } else {
                ActivityUtils.showToast(acceptTask.activity, "Your seat has been booked for this conference.");
            }
        }
    }
}
