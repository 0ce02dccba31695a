/*
 * Password screen of the login flow. It takes the user name from the launching intent or from
 * preferences, checks that a password was typed, and sends a login request in the background. A
 * successful reply is parsed for employee details, and the returned auth token is stored with its
 * time. The user then moves to the MPIN screen, or to MotherActivity when verifying with an MPIN
 * already saved, carrying any record and module ids that were passed in. onCreate must bind the
 * views before wiring listeners, since every listener dereferences the view fields.
 */
package com.application.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.application.beans.EmployeeDetail;
import com.application.beans.LanguagesKeySet;
import com.application.utils.ApplicationLoader;
import com.kotak.bemore.R;

import unnamed.AppFlags;
import unnamed.PermissionChecker;
import unnamed.ActivityUtils;
import unnamed.Logger;
import unnamed.ApiRequestTask;
import unnamed.Analytics;
import unnamed.PermissionHelper;
import unnamed.JsonObject;
import unnamed.ApiFactory;
import com.google.gson.JsonParser;
import unnamed.AppUtils;

public class PasswordActivity extends BaseActivity {

    public static final String TAG = "PasswordActivity";

    /**
     * Set only when both the "id" and "moduleId" extras are non-empty; it decides whether
     * proceedAfterLogin forwards them.
     */
    public boolean hasModule = false;

    public AppCompatTextView titleTextView;

    public AppCompatEditText passwordEditText;

    public View lineView;

    public AppCompatButton continueButton;

    public View firstWizardView;

    public View secondWizardView;

    public View thirdWizardView;

    public ImageView backButton;

    /**
     * Filled from the "userName" extra, falling back to the user name saved in preferences.
     */
    public String userName;
    public String recordId;
    public String moduleId;
    /**
     * When true, proceedAfterLogin can route to MotherActivity and sends 2 as the "mPin" extra
     * instead of 0.
     */
    public boolean isToVerify = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup runs in one try, so a throw in one step skips the later steps and is only
        // logged; the activity stays open.
        try {
            setContentView(R.layout.activity_password_);
            setStatusBar();
            // Must run before setupViews; otherwise the listener setup hits null view fields and
            // no listeners are attached.
            bindViews();
            setupViews();
            // Reading extras after the listeners are set is harmless, because the fields are only
            // used once Continue is tapped.
            readIntentExtras();
            // The permission dialog does not block; the password field stays usable while it is
            // shown.
            requestStoragePermission();
        } catch (final Exception e) {
            Logger.logException(TAG, e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 12 matches the request code passed in requestStoragePermission.
        if (requestCode == 12) {
            // An empty grantResults array maps to 0, which equals PERMISSION_GRANTED, so an
            // interrupted request takes the granted branch.
            switch (grantResults.length > 0 ? grantResults[0] : 0) {
                case PackageManager.PERMISSION_GRANTED:
                    break;

                case PackageManager.PERMISSION_DENIED:

                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Runs on every resume, so coming back to this screen records the screen view again.
            Analytics.trackScreen("Password", this);
        } catch (final Exception e) {
            Logger.logException(TAG, e);
        }
    }

    public final void requestStoragePermission() {
        try {
            final int storagePermissionCheckResult = PermissionChecker.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // The request goes out only when the permission is not already granted, and its answer
            // returns to onRequestPermissionsResult.
            if (!(storagePermissionCheckResult == PackageManager.PERMISSION_GRANTED)) {
                PermissionHelper.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 12);
            }
        } catch (final Exception e) {
            Logger.logException(TAG, e);
        }
    }


    public final void login() {

        try {
            // When offline, no request is made and a localized no-internet toast is shown instead.
            if (AppUtils.isNetworkAvailable()) {
                // The last path segment of the endpoint comes from the stored login path segment.
                final String url = "https://backend.example/api/login/" + ApplicationLoader.getInstance().getPreferences().getLoginPathSegment();
                // The loader text comes from the language set, which is given the bundled
                // loadingSubmit string.
                final String loadingMessage = com.application.beans.LanguagesKeySet.getInstance().getApp_loader_submitting(ApplicationLoader.getAppContext().getResources().getString(R.string.loadingSubmit));
                // The password is sent exactly as typed, without trimming; the click handler has
                // already rejected an empty field.
                final JsonObject requestObject = ApiFactory.createLoginRequest(userName, passwordEditText.getText().toString());
                final ApiRequestTask utility = new ApiRequestTask(this, true, loadingMessage, requestObject, url, 2, TAG);
                utility.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{null, null, null});
                utility.setOnResultListener(new ApiRequestTask.OnResultListener() {
                    @Override
                    public void onResult(String[] result) {
                        try {
                            // On success, employee details are saved before the token, and both
                            // happen before navigation.
                            if (AppUtils.isSuccess(result[0])) {
                                saveEmployeeDetails(result[0]);
                                if (!TextUtils.isEmpty(result[1])) {
                                    ApplicationLoader.getInstance().getPreferences().setAuthToken(result[1]);
                                    // Records when the token was stored and clears the expired
                                    // flag along with the new token.
                                    ApplicationLoader.getInstance().getPreferences().setAuthTokenTime(System.currentTimeMillis());
                                    ApplicationLoader.getInstance().getPreferences().setAuthTokenExpired(false);
                                } else {
                                    ActivityUtils.showToast(PasswordActivity.this, "Unable to fetch Authorization-Token. Please try again!");
                                }
                                // Navigation continues even when no token came back; the user then
                                // sees only the warning toast.
                                proceedAfterLogin();
                            }
                            // Any non-empty server message is shown whether the login succeeded or
                            // not.
                            if (!TextUtils.isEmpty(AppUtils.getMessage(result[0]))) {
                                ActivityUtils.showToast(PasswordActivity.this, AppUtils.getMessage(result[0]));
                            }
                        } catch (Exception e) {
                            Logger.logException(TAG, e);
                        }
                    }
                });
            } else {
                ActivityUtils.showToast(PasswordActivity.this, com.application.beans.LanguagesKeySet.getInstance().getApp_check_your_internet_connection(getString(R.string.internet_unavailable)));
            }
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    public final void readIntentExtras() {

        try {
            userName = getIntent().getStringExtra("userName");
            if (userName == null) {
                userName = ApplicationLoader.getInstance().getPreferences().getUserName();
            }

            recordId = getIntent().getStringExtra("id");
            moduleId = getIntent().getStringExtra("moduleId");
            // Both values are needed; one without the other leaves hasModule false and nothing is
            // forwarded.
            if (!TextUtils.isEmpty(recordId) && !TextUtils.isEmpty(moduleId)) {
                hasModule = true;
            }
        } catch (final Exception e) {
            Logger.logException(TAG, e);
            // If reading the extras throws, the screen closes with the exit animation.
            finish();
            ActivityUtils.applyExitAnimation(this);
        }
    }

    public final void bindViews() {

        try {
            titleTextView = (AppCompatTextView) findViewById(R.id.activityPasswordTitleTv);
            passwordEditText = (AppCompatEditText) findViewById(R.id.activityPasswordEv);
            lineView = findViewById(R.id.activityPasswordLineView);
            continueButton = (AppCompatButton) findViewById(R.id.activityPasswordContinueBtn);

            firstWizardView = findViewById(R.id.layoutWizardpagerFirstView);
            secondWizardView = findViewById(R.id.layoutWizardpagerSecondView);
            thirdWizardView = findViewById(R.id.layoutWizardpagerThirdView);

            backButton = (ImageView) findViewById(R.id.toolbarBackIv);

            // Only the first two wizard indicators are made visible here; the third keeps its
            // layout visibility.
            firstWizardView.setVisibility(View.VISIBLE);
            secondWizardView.setVisibility(View.VISIBLE);

        } catch (final Exception e) {
            Logger.logException(TAG, e);
        }
    }

    public final void saveEmployeeDetails(String userInfo) {
        try {
            // The reply must be an object with a non-empty "data" array, for example
            // {"data":[{...}]}; the first element is used. A missing array or empty array throws,
            // which is logged and saves nothing, but the caller still proceeds.
            final com.google.gson.JsonObject userInfoObject = JsonParser.parseString(userInfo).getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject();
            final EmployeeDetail employeeDetail = new EmployeeDetail(userInfoObject);
            // Writes the parsed details into the app preferences.
            employeeDetail.setUserDetailsAppPreferences();
        } catch (final Exception e) {
            Logger.logException(TAG, e);
        }
    }

    public final void proceedAfterLogin() {
        try {
            final Intent intent;
            // MotherActivity is chosen only when verifying and an MPIN is already stored; every
            // other case goes to MPinActivity.
            if (isToVerify && !TextUtils.isEmpty(ApplicationLoader.getInstance().getPreferences().getMPin()))
            {
                if(ApplicationLoader.getInstance().getPreferences().isAppFlagRequired())
                    AppFlags.setFlag(1);
                intent = new Intent(this, MotherActivity.class);
            }
            else
                intent =new Intent(this, MPinActivity.class);

            if (hasModule) {
                intent.putExtra("id", recordId);
                intent.putExtra("moduleId", moduleId);
            }
            // For example, a normal login sends mPin 0 and isToVerify false to the next screen.
            intent.putExtra("mPin", isToVerify ? 2 : 0);
            intent.putExtra("isToVerify", isToVerify);
            // Clearing the task removes this screen and everything beneath it, so Back cannot
            // return to the password step.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            ActivityUtils.applyEnterAnimation(this);
            finish();
        } catch (final Exception e) {
            Logger.logException(TAG, e);
        }
    }

    public final void setClickListeners() {
        try {

            continueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only an empty field is rejected; a password of spaces passes this check.
                    if (!TextUtils.isEmpty(passwordEditText.getText().toString())) {
                        login();
                    } else {
                        ActivityUtils.showToast(PasswordActivity.this, getResources().getString(R.string.validate_verfication_password_empty));
                    }
                }
            });

            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Back finishes this screen and starts ConfiguredLoginActivity as a new
                        // screen rather than returning to a previous one.
                        finish();
                        Intent intent = new Intent(PasswordActivity.this, ConfiguredLoginActivity.class);
                        startActivity(intent);
                        ActivityUtils.applyEnterAnimation(PasswordActivity.this);
                    } catch (final Exception e) {
                        Logger.logException(TAG, e);
                    }
                }
            });
        } catch (final Exception e) {
            Logger.logException(TAG, e);
        }
    }

    public final void setFocusListener() {
        try {
            passwordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // The underline under the field switches color with focus: login_gray
                        // while focused, login_gray_2 otherwise.
                        lineView.setBackgroundColor(getResources().getColor(R.color.login_gray));
                    } else {
                        lineView.setBackgroundColor(getResources().getColor(R.color.login_gray_2));
                    }
                }
            });
        } catch (final Exception e) {
            Logger.logException(TAG, e);
        }
    }

    public final void setupContinueButton() {
        try {
            setBackgroundButton(continueButton);
        } catch (final Exception e) {
            // Unlike the other handlers, only the exception text is logged here, without the
            // exception itself.
            Logger.logError(TAG, e.toString());
        }
    }

    public final void setupViews() {
        // The button background is applied first, then the click and focus listeners, all of which
        // need bindViews to have run.
        setupContinueButton();
        setClickListeners();
        setFocusListener();
    }
}
