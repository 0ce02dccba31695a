/*
 * Verifies a 6-digit one-time code and, on success, signs the user in and opens MotherActivity as
 * a fresh task. A button click checks the length; verifyOtp checks the network and starts an
 * ApiRequestTask that posts the stored user name with the code, and its result listener handles
 * the reply. A successful reply saves the first employee record of its data array and, when a
 * second result string is present, the token with its time, while the profile-verification flag is
 * cleared in either case. id and moduleId from the starting intent are passed on only when both
 * are non-empty.
 */
package com.application.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

import com.application.beans.EmployeeDetail;
import com.application.utils.ApplicationLoader;
import com.google.gson.JsonParser;
import com.kotak.bemore.R;

import unnamed.ActivityUtils;
import unnamed.ApiFactory;
import unnamed.ApiRequestTask;
import unnamed.AppUtils;
import unnamed.Logger;
import unnamed.PreferenceStore;

/**
 * The OTP screen of a new candidate (LoginActivity's mobile mode): the OTP sent to the mobile number
 * saved as the user name -> login/{user type} -> employee details and token saved -> MotherActivity,
 * with the "id"/"moduleId" it was given.
 */
public class OTPVerifyActivity extends BaseActivity {

    public static final String TAG = "OTPVerifyActivity";
    public AppCompatEditText otpEditText;
    public AppCompatButton verifyButton;
    /**
     * Read once in onCreate and only passed on to MotherActivity after a successful login.
     */
    public String recordId, moduleId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_otp_verify);
            setSecureWindow();
            otpEditText = findViewById(R.id.activityOtpEv);
            verifyButton = findViewById(R.id.activityOtpVerifyBtn);
            recordId = getIntent().getStringExtra("id");
            moduleId = getIntent().getStringExtra("moduleId");
            verifyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Exactly six characters after trimming are required; anything else shows a
                    // toast and no request is made.
                    if (otpEditText.getText().toString().trim().length() == 6) {
                        verifyOtp(otpEditText.getText().toString().trim());
                    } else {
                        ActivityUtils.showToast(OTPVerifyActivity.this, getString(R.string.validate_verfication_code_empty));
                    }
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void verifyOtp(String otp) {
        try {
            // Without a network, only a toast is shown and nothing is sent.
            if (!AppUtils.isNetworkAvailable()) {
                ActivityUtils.showToast(this, getString(R.string.internet_unavailable));
                return;
            }
            PreferenceStore store = ApplicationLoader.getInstance().getPreferenceStore();
            // The stored login path segment completes the endpoint, so the value saved earlier
            // chooses the login route.
            ApiRequestTask task = new ApiRequestTask(this, true, getString(R.string.loadingSubmit),
                    ApiFactory.buildLoginParams(store.getUserName(), otp),
                    "https://portal.example/api/login/" + store.getLoginPathSegment(), 2, TAG);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
            task.setOnResultListener(new ApiRequestTask.OnResultListener() {
                @Override
                public void onResult(String[] result) {
                    try {
                        // result[0] is the response body; an unsuccessful one shows the server's
                        // error message and leaves the user here.
                        if (!AppUtils.isSuccessResponse(result[0])) {
                            ActivityUtils.showToast(OTPVerifyActivity.this, AppUtils.getErrorMessage(result[0]));
                            return;
                        }
                        // Takes element 0 of the data array; a missing or empty array throws,
                        // which the catch below logs, and the user stays on this screen.
                        new EmployeeDetail(JsonParser.parseString(result[0]).getAsJsonObject()
                                .getAsJsonArray("data").get(0).getAsJsonObject()).setUserDetailsAppPreferences();
                        // result[1] carries the token; when it is empty, the stored secret, its
                        // timestamp and the invalid flag are left as they were.
                        if (!TextUtils.isEmpty(result[1])) {
                            store.setSecretValue(result[1]);
                            store.setLastAuthorizationTokenTimeStamp(System.currentTimeMillis());
                            store.setInvalidToken(false);
                        }
                        // Cleared whether or not a token came back.
                        store.setProfileVerificationPending(false);
                        Intent intent = new Intent(OTPVerifyActivity.this, MotherActivity.class);
                        if (!TextUtils.isEmpty(recordId) && !TextUtils.isEmpty(moduleId)) {
                            intent.putExtra("id", recordId);
                            intent.putExtra("moduleId", moduleId);
                        }
                        intent.putExtra("mPin", 0);
                        intent.putExtra("isToVerify", false);
                        // Clearing the task removes this screen and the login screens behind it,
                        // so back cannot return to the OTP entry.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }
}
