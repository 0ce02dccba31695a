/*
 * Runs on the UI thread after DeclineSeatTask's request returns. With the success flag set, a
 * non-empty reply goes to the booking handler with the booked flag, which cancelSeat sets to false
 * for the release path. An empty reply only shows a release toast.
 */
package com.application.ui.activity;

import android.text.TextUtils;

import unnamed.ActivityUtils;

public class DeclineSeatResultTask implements Runnable {

    public final DeclineSeatTask declineTask;
    public final String response;

    public DeclineSeatResultTask(DeclineSeatTask declineTask, String response) {
        this.declineTask = declineTask;
        this.response = response;
    }

    @Override
    public void run() {
        if (declineTask.success) {
            if (!TextUtils.isEmpty(response)) {
                ConferenceDetailActivity.triggerHandleBookingResponse(declineTask.activity,response,declineTask.booked);
            } else {
                ActivityUtils.showToast(declineTask.activity, "Your seat has been released from this conference.");
            }
        }
    }
}
