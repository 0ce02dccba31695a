/*
 * Reads the entry's ids from the launching intent, fills the header, and marks the stored row read
 * as soon as the screen is built. Both buttons lead to decide, which reads the remark on the main
 * thread, posts the decision from the background executor, and hands the reply back to onDecided
 * on the main thread. Only a successful reply writes the decision to the row and closes the
 * screen. A failed reply leaves the screen open, so the manager can send again. Every write to the
 * stored row goes through updateRow, keyed by broadcastId.
 */
package com.application.ui.activity.todomanagerflow;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.application.beans.LanguagesKeySet;
import com.application.ui.activity.BaseFontActivity;
import com.application.utils.ApplicationLoader;
import com.kotak.bemore.R;

import unnamed.ActivityUtils;
import unnamed.AppUtils;
import unnamed.HttpClient2;
import unnamed.JsonObject;
import unnamed.Logger;
import unnamed.PostsContract;

/**
 * A to-do manager entry opened from TodoManagerRecyclerActivity (id, moduleId, tasktitle,
 * submittedbyemp, submittedbyempid, title): the task and who submitted it, marked read. The
 * manager approves it, or rejects it with a reason (customtodo/approve); the entry's new state is
 * written to its PostsContract row, so the list drops it on return.
 */
public class TodoManagerDetailActivity extends BaseFontActivity {

    public static final String TAG = "TodoManagerDetailActivity";
    /**
     * Filled from the intent in onCreate. decide sends all three in the request body, and
     * updateRow uses broadcastId to pick the row.
     */
    public String broadcastId, moduleId, submittedByEmpId;
    public AppCompatEditText remarkEditText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_todo_manager_detail);
        try {
            Intent intent = getIntent();
            broadcastId = intent.getStringExtra("id");
            moduleId = intent.getStringExtra("moduleId");
            submittedByEmpId = intent.getStringExtra("submittedbyempid");
            setSupportActionBar((Toolbar) findViewById(R.id.toolbarLayout));
            ((AppCompatTextView) findViewById(R.id.toolbarTitleTv)).setText(intent.getStringExtra("title"));
            ((ImageView) findViewById(R.id.toolbarBackIv)).setOnClickListener(v -> finish());
            ((AppCompatTextView) findViewById(R.id.todoManagerDetailTitleTv)).setText(intent.getStringExtra("tasktitle"));
            ((AppCompatTextView) findViewById(R.id.todoManagerDetailByTv)).setText(LanguagesKeySet.getInstance().getApp_todo_approval_submitted_by("Submitted by") + ": " + intent.getStringExtra("submittedbyemp"));
            remarkEditText = findViewById(R.id.todoManagerDetailRemarkEd);
            findViewById(R.id.todoManagerDetailApproveBtn).setOnClickListener(v -> decide("2"));
            findViewById(R.id.todoManagerDetailRejectBtn).setOnClickListener(v -> {
                // A rejection needs a remark that is not blank after trimming; an approval is sent
                // even with an empty remark.
                if (TextUtils.isEmpty(remarkEditText.getText().toString().trim())) {
                    ActivityUtils.showErrorDialog(this, LanguagesKeySet.getInstance().getApp_custom_todo_please_enter_reason_for_rejection(getString(R.string.error_reply)));
                } else {
                    decide("3");
                }
            });
            // The entry counts as read once it has been opened, whether or not a decision is ever
            // sent.
            updateRow("_isread", "true");
        } catch (Exception e) {
            // Any failure while building the screen is only logged, so the screen stays with
            // whatever was bound before the failure.
            Logger.error(TAG, e);
        }
    }

    /** Sends the decision: "2" approves, "3" rejects. */
    public final void decide(String isApproved) {
        // Offline, nothing is sent and the screen stays as it is.
        if (!AppUtils.isNetworkAvailable()) {
            ActivityUtils.showMessage(this, getString(R.string.internet_unavailable));
            return;
        }
        // The EditText is read here on the main thread; the background task only gets the
        // resulting string.
        String remark = remarkEditText.getText().toString().trim();
        AppUtils.backgroundExecutor.execute(() -> {
            // If the request throws, response stays null and onDecided still runs with that null
            // reply.
            String response = null;
            try {
                JsonObject body = new JsonObject();
                body.put("EmployeeID", ApplicationLoader.getInstance().getPreferences().getEmployeeId());
                body.put("ModuleID", moduleId);
                body.put("BroadcastID", broadcastId);
                body.put("Remark", remark);
                body.put("IsApproved", isApproved);
                body.put("ApproveeEmployeeID", submittedByEmpId);
                response = HttpClient2.request(1, "https://portal.example/api/customtodo/approve", body, TAG, null, null);
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
            // The lambda below needs a variable that is never reassigned, and response is
            // reassigned inside the try.
            String reply = response;
            runOnUiThread(() -> onDecided(isApproved, reply));
        });
    }

    public final void onDecided(String isApproved, String response) {
        if (AppUtils.isSuccessResponse(response)) {
            // Stores the decision code ("2" or "3") before finishing, so the row already holds it
            // when the previous screen resumes.
            updateRow("_isapproved", isApproved);
            ActivityUtils.showMessage(this, AppUtils.getSuccessMessage(response));
            finish();
        } else {
            ActivityUtils.showMessage(this, AppUtils.getErrorMessage(response));
        }
    }

    public final void updateRow(String column, String value) {
        try {
            ContentValues values = new ContentValues();
            values.put(column, value);
            // Updates every row whose _broadcastid matches; a failure is logged and the caller
            // carries on.
            getContentResolver().update(PostsContract.CONTENT_URI, values, "_broadcastid=?", new String[] { broadcastId });
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }
}
