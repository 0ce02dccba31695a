// Receives the SMS Retriever's SMS_RETRIEVED broadcast and hands the listener the 6-digit OTP of the
// message, a time-out (the retriever waits 5 minutes), or an error.
package com.application.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.Logger;

public class SMSReceiver extends BroadcastReceiver {

    public static final String TAG = "SMSReceiver";
    /**
     * Six digits standing alone: the lookbehind and lookahead reject a run inside a longer number,
     * so "Code 1234567" matches nothing while "OTP 482913." yields 482913.
     */
    private static final Pattern OTP = Pattern.compile("(?<!\\d)\\d{6}(?!\\d)");

    public interface SmsListener {
        void onOtpReceived(String otp);

        void onTimeout();

        void onError(String message);
    }

    /**
     * While this is null, every broadcast is ignored.
     */
    private SmsListener listener;

    /**
     * Replaces any earlier listener; passing null stops delivery.
     */
    public final void setListener(SmsListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle extras = intent.getExtras();
            // Broadcasts with no listener, no extras or another action are skipped.
            if (listener == null || extras == null || !SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
                return;
            }
            Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
            // A missing status is treated as ERROR, so it reaches onError with that code's name.
            int code = status == null ? CommonStatusCodes.ERROR : status.getStatusCode();
            if (code == CommonStatusCodes.SUCCESS) {
                // String.valueOf turns a missing message into the text "null", which has no
                // six-digit run and so ends in onError.
                Matcher matcher = OTP.matcher(String.valueOf(extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE)));
                if (matcher.find()) {
                    // Only the first standalone six-digit run is passed on.
                    listener.onOtpReceived(matcher.group());
                } else {
                    listener.onError("No OTP in the message");
                }
            } else if (code == CommonStatusCodes.TIMEOUT) {
                listener.onTimeout();
            } else {
                listener.onError(CommonStatusCodes.getStatusCodeString(code));
            }
        } catch (Exception e) {
            // The listener gets no callback when an exception is thrown.
            Logger.error(TAG, e);
        }
    }
}
