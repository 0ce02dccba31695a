/*
 * Runs the sign-in screen in one of two modes, picked by the boolean "mobileNumber" extra. In
 * credential mode the entered id and password are posted to the login endpoint. The returned
 * employee profile and authorization token are stored in the preference store, and then the module
 * list is fetched, written to the module content provider, its icons are queued for download, and
 * MotherActivity opens. In mobile mode the entered number is looked up, and the reply's
 * EmployeeType sends the user to PasswordActivity or OTPVerifyActivity. Switching modes relaunches
 * this activity, and the optional "id"/"moduleId" extras are passed on to whichever screen comes
 * next. Alongside sign-in the screen runs a throttled Play in-app update check, fetches the FCM
 * token and asks for storage permission.
 */
package com.application.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.application.beans.EmployeeDetail;
import com.application.beans.ModuleConfig;
import com.application.utils.ApplicationLoader;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.ActivityResult;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kotak.bemore.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

import unnamed.ActivityUtils;
import unnamed.ApiRequestTask;
import unnamed.AppFlags;
import unnamed.AppUtils;
import unnamed.Analytics;
import unnamed.ApiFactory;
import unnamed.JsonRecord;
import unnamed.JsonRecordArray;
import unnamed.Logger;
import unnamed.ModuleContract;
import unnamed.PostRequestTask;

public class LoginActivity extends BaseActivity {

    /**
     * Log tag, also handed to every request task this screen creates.
     */
    public static final String TAG = LoginActivity.class.getSimpleName();
    public AppCompatTextView titleText;
    public RelativeLayout rootLayout;
    public AppCompatEditText emailField;
    public AppCompatEditText passwordField;
    public AppCompatButton continueButton;
    public CheckBox termsCheckBox;
    public AppCompatTextView privacyText;
    public View lineView;
    public View passwordView;
    public FrameLayout passwordLayout;
    public ImageView passwordVisibleIcon;
    /**
     * Three views from the wizard layout; only the first is made visible, in bindViews.
     */
    public View firstWizardView, secondWizardView, thirdWizardView;
    public AppCompatTextView mobileNumberText;
    /**
     * Set from the "mobileNumber" extra. It decides which fields validateCredentials checks, which
     * request the continue button sends, and whether back relaunches the credential screen.
     */
    public boolean mobileLoginMode = false;
    public ImageView backIcon;
    public Intent launchIntent;
    /**
     * Taken from the launch extras and passed on to the next screen only when hasModuleId is true.
     */
    public String userId, moduleId;
    /**
     * True only when both userId and moduleId are non-empty; one of them alone is ignored.
     */
    public boolean hasModuleId = false;
    /**
     * Stays false until saveEmployeeDetails parses the login reply; openMotherActivity reads it to
     * choose the "mPin" and "isToVerify" extras.
     */
    public boolean isSetMPin = false;
    /**
     * Tracks the password toggle: false means the field is masked, true means it shows plain text.
     */
    public boolean passwordVisible = false;
    /**
     * Request code passed to startUpdateFlowForResult and matched again in onActivityResult to
     * spot the update flow's result.
     */
    public int updateRequestCode = 18;
    /**
     * Created lazily, either in registerInstallStateListener or in onResume, so the rest of the
     * code checks it for null before use.
     */
    public AppUpdateManager updateManager;
    /**
     * Only created when the throttled update check runs in onCreate, which is why onDestroy checks
     * it for null.
     */
    public InstallStateUpdatedListener installStateListener;
    /**
     * Picasso holds its Target objects only weakly, so each pending icon target is kept here until
     * it finishes. The list is static so the targets outlive this activity, which finishes right
     * after queuing the downloads.
     */
    private static final ArrayList<Target> pendingIconTargets = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The steps below run in a fixed order. The layout must be set before bindViews looks up
        // views, views must be bound before initViews attaches listeners, and readIntentExtras
        // must run before updateViewsForMobileLogin because the latter reads mobileLoginMode.
        super.onCreate(savedInstanceState);
        try {
            // Turns the developer screenshot mode off each time the login screen is created.
            ApplicationLoader.getInstance().getPreferenceStore().setDevScreenShotEnableMode(false);
            setContentView(R.layout.activity_login_);
            setSecureWindow();
            bindViews();
            initViews();
            readIntentExtras();
            updateViewsForMobileLogin();
            requestStoragePermission();
            registerFcmToken();
            // The flexible update prompt is only offered when the stored last hit for "app_update"
            // is older than the 4320 threshold. A cancelled update records a new hit in
            // onActivityResult, which holds the prompt back until the threshold passes again.
            if (ApplicationLoader.getInstance().getPreferenceStore()
                    .isHitExpired("app_update", 4320)) {
                registerInstallStateListener();
            }
        } catch (Exception e) {
            // Any setup failure is logged and the activity stays open, possibly with some views
            // not bound or without listeners.
            Logger.logError(TAG, e);
        }
    }

    /**
     * Creates the update manager and a listener that reacts to install progress. When the download
     * finishes it offers the install snackbar, and once the update is installed it unregisters
     * itself. It then asks Play for update info and passes it to handleUpdateAvailable.
     */
    public final void registerInstallStateListener() {
        updateManager = AppUpdateManagerFactory.create(LoginActivity.this);
        installStateListener = new InstallStateUpdatedListener() {
            @Override
            public void onStateUpdate(InstallState state) {
                if (state.installStatus() == InstallStatus.DOWNLOADED) {
                    showUpdateSnackbar();
                } else if (state.installStatus() == InstallStatus.INSTALLED) {
                    if (updateManager != null) {
                        updateManager.unregisterListener(installStateListener);
                    }
                }
            }
        };
        // The listener is registered before the info request so that download progress from a flow
        // started in handleUpdateAvailable is reported to it.
        updateManager.registerListener(installStateListener);
        updateManager.getAppUpdateInfo().addOnSuccessListener(info -> {
            handleUpdateAvailable(info);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            Analytics.trackScreen("Login", this);
            // When the throttled check in onCreate was skipped, the manager does not exist yet, so
            // it is created here.
            if (updateManager == null) {
                updateManager = AppUpdateManagerFactory.create(LoginActivity.this);
            }
            // On every resume Play is asked whether an update flow is already under way, so that a
            // flow interrupted by leaving the app can be resumed.
            updateManager.getAppUpdateInfo().addOnSuccessListener(info -> {
                handleImmediateUpdate(info);
            });
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
    }

    @Override
    public void onDestroy() {
        // installStateListener is null when onCreate skipped the update check, so there is nothing
        // to unregister in that case.
        if (updateManager != null && installStateListener != null) {
            updateManager.unregisterListener(installStateListener);
        }
        super.onDestroy();
    }

    /**
     * Starts a flexible update when one is available and that type is allowed. Otherwise, if an
     * update has already been downloaded, for example in an earlier session, it only offers the
     * install snackbar.
     */
    private void handleUpdateAvailable(AppUpdateInfo info) {
        if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
            try {
                // The result comes back to onActivityResult under updateRequestCode.
                updateManager.startUpdateFlowForResult(info, AppUpdateType.FLEXIBLE, this, updateRequestCode);
            } catch (IntentSender.SendIntentException exception) {
                exception.printStackTrace();
            }
        } else if (info.installStatus() == InstallStatus.DOWNLOADED) {
            showUpdateSnackbar();
        }
    }

    /**
     * Reacts only to an update flow already in progress and restarts it as a flexible flow, using
     * the same request code. Any other availability state is ignored.
     */
    private void handleImmediateUpdate(AppUpdateInfo info) {
        if (info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
            try {
                updateManager.startUpdateFlowForResult(info, AppUpdateType.FLEXIBLE, this, updateRequestCode);
            } catch (IntentSender.SendIntentException exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * The snackbar is indefinite, so it stays until its action is tapped or it is dismissed. It is
     * anchored on rootLayout, so bindViews must have found that view.
     */
    public final void showUpdateSnackbar() {
        Snackbar snackbar = Snackbar.make(
                rootLayout,
                getString(R.string.new_app_is_ready_to_install), Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(getString(R.string.install), view -> onUpdateInstallClicked(view));
        snackbar.setActionTextColor(getResources().getColor(R.color.login_blue)); // Set action button color
        snackbar.show();
    }

    /**
     * completeUpdate asks Play to install the downloaded update, which restarts the app. A null
     * manager makes the tap do nothing.
     */
    private void onUpdateInstallClicked(View view) {
        if (updateManager != null) {
            updateManager.completeUpdate();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the screen. In mobile mode a fresh LoginActivity
        // with no extras is started as well, so back returns to credential mode instead of leaving
        // the app.
        super.onBackPressed();
        try {
            if (mobileLoginMode) {
                finish();
                Intent intent1 = new Intent(LoginActivity.this, LoginActivity.class);
                startActivity(intent1);
            } else {
                finish();
            }
            ActivityUtils.applyBackTransition(this);
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
    }

    /**
     * Reads the launch extras into fields. A missing "mobileNumber" extra defaults to credential
     * mode.
     */
    public final void readIntentExtras() {
        try {
            launchIntent = getIntent();
            mobileLoginMode = launchIntent.getBooleanExtra("mobileNumber", false);
            userId = launchIntent.getStringExtra("id");
            moduleId = launchIntent.getStringExtra("moduleId");
            if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(moduleId)) {
                hasModuleId = true;
            }
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
    }

    /**
     * Mobile mode reuses emailField for the phone number and clears its hint. It hides the
     * password block and the "click here" link and shows the toolbar back icon. In credential mode
     * the layout is left unchanged.
     */
    public final void updateViewsForMobileLogin() {
        try {
            if (mobileLoginMode) {
                titleText.setText(getResources().getString(R.string.activity_login_title_number));
                mobileNumberText.setVisibility(View.GONE);
                passwordLayout.setVisibility(View.GONE);
                emailField.setHint("");
                backIcon.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Codes 12 and 15 are matched here; requestStoragePermission asks with 15.
        switch (requestCode) {
            case 12:
            case 15:
                if (grantResults.length > 0) {
                    int writeStoragePermission = grantResults[0];
                }
                break;
        }
    }

    /**
     * Looks up every view the other methods use. The casts assume the layout's widget types, and a
     * failed lookup or cast is logged, leaving the later fields null.
     */
    public final void bindViews() {
        try {
            titleText = (AppCompatTextView) findViewById(R.id.activityLoginTitleTv);
            rootLayout = (RelativeLayout) findViewById(R.id.rlayout_login_root);
            emailField = (AppCompatEditText) findViewById(R.id.activityLoginEmailAddressTv);
            passwordField = (AppCompatEditText) findViewById(R.id.activityLoginPasswordTv);
            continueButton = (AppCompatButton) findViewById(R.id.activityLoginContinueBtn);
            termsCheckBox = (CheckBox) findViewById(R.id.activityLoginPrivacyCbx);
            privacyText = (AppCompatTextView) findViewById(R.id.activityLoginPrivacyTv);
            // The terms text comes from an HTML string resource, so it is parsed to keep its
            // styling.
            privacyText.setText(Html.fromHtml(getString(R.string.login_tnc_msg)));
            lineView = findViewById(R.id.activityLoginLineView);
            passwordView = findViewById(R.id.activityLoginPasswordView);
            passwordVisibleIcon = (ImageView) findViewById(R.id.activityLoginPasswordVisibleIv);
            passwordLayout = (FrameLayout) findViewById(R.id.activityLoginPasswordLayout);
            firstWizardView = findViewById(R.id.layoutWizardpagerFirstView);
            secondWizardView = findViewById(R.id.layoutWizardpagerSecondView);
            thirdWizardView = findViewById(R.id.layoutWizardpagerThirdView);
            mobileNumberText = (AppCompatTextView) findViewById(R.id.activityLoginMobileNumberTv);
            firstWizardView.setVisibility(View.VISIBLE);
            // The HTML markup is rendered so the link part shows underlined and red. Tapping it
            // relaunches the screen in mobile mode (see setClickListeners).
            mobileNumberText.setText(Html.fromHtml("New candidate going to join Acme? <br/>"
                    + "<u><font color=\"red\">Click here</u></font>"));
            backIcon = (ImageView) findViewById(R.id.toolbarBackIv);
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
    }

    /**
     * Styles the views first, then attaches click and focus listeners. All three steps rely on
     * bindViews having run.
     */
    public final void initViews() {
        try {
            applyViewStyles();
            setClickListeners();
            setFocusListeners();
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
    }

    public final void setClickListeners() {
        try {
            // The continue button checks three things in turn: the fields are filled, the terms
            // box is ticked, and then the mode picks the request to send.
            continueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // validateCredentials shows its own toast when it fails, so nothing more
                        // is shown here.
                        if (validateCredentials()) {
                            if (!termsCheckBox.isChecked()) {
                                ActivityUtils.showToast(LoginActivity.this, "Please accept the terms and privacy policy to continue using the app.");
                            } else {
                                if (mobileLoginMode) {
                                    requestEmployeeDetails();
                                    // The return keeps mobile mode from also falling through to
                                    // the credential login below.
                                    return;
                                }
                                loginWithCredentials();
                            }
                        }
                    } catch (Exception e) {
                        Logger.logError(TAG, e);
                    }
                }
            });
            mobileNumberText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Relaunches this activity in mobile mode with task-clearing flags and
                        // then finishes this one, so only the mobile-mode instance remains in the
                        // task.
                        Intent intent = new Intent(LoginActivity.this, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("mobileNumber", true);
                        startActivity(intent);
                        ActivityUtils.applyForwardTransition(LoginActivity.this);
                        finish();
                    } catch (Exception e) {
                        Logger.logError(TAG, e);
                    }
                }
            });
            passwordVisibleIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // A null transformation shows the password as plain text, and a
                        // PasswordTransformationMethod masks it again. The caret is moved to the
                        // end of the text after each switch, and the icon is swapped to match the
                        // new state.
                        if (!passwordVisible) {
                            passwordField.setTransformationMethod(null);
                            passwordVisible = true;
                            passwordField.setSelection(passwordField.getText().toString().length());
                            passwordVisibleIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_password_visible));
                        } else {
                            passwordField.setTransformationMethod(new PasswordTransformationMethod());
                            passwordVisible = false;
                            passwordField.setSelection(passwordField.getText().toString().length());
                            passwordVisibleIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_password_notvisible));
                        }
                    } catch (Exception e) {
                        Logger.logError(TAG, e);
                    }
                }
            });
            // Does the same as back in mobile mode: finishes this screen and starts a plain
            // LoginActivity in credential mode.
            backIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        finish();
                        Intent goBackIntent = new Intent(LoginActivity.this, LoginActivity.class);
                        startActivity(goBackIntent);
                        ActivityUtils.applyBackTransition(LoginActivity.this);
                    } catch (Exception e) {
                        Logger.logError(TAG, e);
                    }
                }
            });
            // Opens the terms and privacy page in WebViewActivity. The extras give it a title key,
            // the page address and a flag saying this is the terms page.
            privacyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent999 = new Intent(LoginActivity.this, WebViewActivity.class);
                        intent999.putExtra("activityTitle", "termsprivacy");
                        intent999.putExtra("link", "https://portal.example/privacy-policy");
                        intent999.putExtra("IsTermsCondition", true);
                        startActivity(intent999);
                        ActivityUtils.applyForwardTransition(LoginActivity.this);
                    } catch (Exception e) {
                        Logger.logError(TAG, e);
                    }
                }
            });
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
    }

    /**
     * Colours the underline of whichever field has focus. Focusing one field also resets the other
     * field's underline to gray, so at most one is highlighted.
     */
    public final void setFocusListeners() {
        try {
            emailField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        lineView.setBackgroundColor(getResources().getColor(R.color.login_orange));
                        passwordView.setBackgroundColor(getResources().getColor(R.color.login_gray_2));
                    } else {
                        lineView.setBackgroundColor(getResources().getColor(R.color.login_gray_2));
                    }
                }
            });
            passwordField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        passwordView.setBackgroundColor(getResources().getColor(R.color.login_orange));
                        lineView.setBackgroundColor(getResources().getColor(R.color.login_gray_2));
                    } else {
                        passwordView.setBackgroundColor(getResources().getColor(R.color.login_gray_2));
                    }
                }
            });
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
    }

    /**
     * Applies the screen's font to the continue button, the terms checkbox and the privacy text.
     */
    public final void applyViewStyles() {
        try {
            applyFont(continueButton);
            applyFont(termsCheckBox);
            applyFont(privacyText);
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
    }

    /**
     * Fetches the FCM token asynchronously. It is stored only when the task succeeds and the token
     * is non-null and non-empty; a failure is only logged, and the stored token is left as it was.
     */
    public final void registerFcmToken() {
        try {
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(Task<String> task) {
                            if (!task.isSuccessful()) {
                                Logger.logInfo(TAG, "FCM Registration Token : failed");
                                return;
                            } else {
                                String token = (String) task.getResult();
                                if (token != null) {
                                    token = (String) task.getResult();
                                    Logger.logInfo(TAG, "FCM Registration Token : received");
                                    if (!TextUtils.isEmpty(token)) {
                                        ApplicationLoader.getInstance().getPreferenceStore()
                                                .setFcmRegistrationToken(token);
                                    }
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only checks that fields are non-empty, not their format. For example, an id of "a" with any
     * password passes, and a lone space counts as non-empty. In mobile mode the password is never
     * checked. Each failing case shows a toast naming the missing field.
     */
    public final boolean validateCredentials() {
        try {
            if (!TextUtils.isEmpty(emailField.getText().toString())) {
                if (mobileLoginMode) {
                    return true;
                } else {
                    if (!TextUtils.isEmpty(passwordField.getText().toString())) {
                        return true;
                    }
                    ActivityUtils.showToast(LoginActivity.this, "Please enter valid windows password");
                }
            } else {
                if (mobileLoginMode) {
                    ActivityUtils.showToast(LoginActivity.this, "Please enter valid mobile number");
                } else {
                    ActivityUtils.showToast(LoginActivity.this, "Please enter valid windows login id");
                }
            }
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
        // A failed check or any exception ends here with false.
        return false;
    }

    /**
     * Looks up the employee by sending a GET request with the entered number appended to the
     * lookup path. When the field is empty or the network is down nothing is sent, and no message
     * is shown.
     */
    public final void requestEmployeeDetails() {
        try {
            if (!TextUtils.isEmpty(emailField.getText().toString()) && AppUtils.isNetworkAvailable()) {
                String url = "https://portal.example/api/login/employee/"
                        + emailField.getText().toString();
                ApiRequestTask task = new ApiRequestTask(LoginActivity.this, true,
                        getResources().getString(R.string.loadingRequest),
                        null, url,
                        0, TAG);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        null, null, null);
                task.setResultListener(new ApiRequestTask.ApiResultListener() {
                    @Override
                    public void onResult(String result) {
                        try {
                            // A valid reply moves on to the next screen. The error-message check
                            // is separate, so a reply that is valid and also carries an error
                            // message does both.
                            if (AppUtils.isValidResponse(result)) {
                                proceedToNextScreen(result);
                            }
                            if (!TextUtils.isEmpty(AppUtils.getErrorMessage(result))) {
                                ActivityUtils.showToast(LoginActivity.this, AppUtils.getErrorMessage(result));
                            }
                        } catch (Exception e) {
                            Logger.logError(TAG, e);

                        }
                    }
                });
            }
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
    }

    /**
     * Writes the pre-onboarding preferences before parsing the reply. The user type is set to
     * "preboarding" here and then replaced by the reply's EmployeeType further down. If the "data"
     * object is missing the parse throws, the error is logged and the user stays here, but those
     * preferences are already written.
     */
    public final void proceedToNextScreen(String response) {
        try {
            if (!TextUtils.isEmpty(response)) {
                ApplicationLoader.getInstance().getPreferenceStore().setUserName(
                        emailField.getText().toString()
                );
                ApplicationLoader.getInstance().getPreferenceStore()
                        .setLastBootDevice(System.currentTimeMillis());
                ApplicationLoader.getInstance().getPreferenceStore().setProfileVerificationPending(true);
                ApplicationLoader.getInstance().getPreferenceStore()
                        .setUserType("preboarding");
                JsonRecord obj = new JsonRecord(response);
                // Holds the EmployeeType value from the reply's "data" object.
                String email = obj.getJsonObject("data").getString("EmployeeType");
                Intent intent = null;
                // The match ignores case: "Existing" goes to PasswordActivity, while any other
                // value, such as "new", goes to OTPVerifyActivity.
                if (email.equalsIgnoreCase("existing")) {
                    intent = new Intent(LoginActivity.this, PasswordActivity.class);
                } else {
                    intent = new Intent(LoginActivity.this, OTPVerifyActivity.class);
                }
                if (hasModuleId) {
                    intent.putExtra("id", userId);
                    intent.putExtra("moduleId", moduleId);
                }
                intent.putExtra("isFromLogin", true);
                ApplicationLoader.getInstance().getPreferenceStore().setUserType(email);
                // These flags clear the task, so back from the next screen does not return to this
                // one.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                ActivityUtils.applyForwardTransition(LoginActivity.this);
                finish();
            }
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
    }

    /**
     * Requests the module list for the user id that saveEmployeeDetails stored just before. An
     * invalid reply or a failure still opens MotherActivity. When offline nothing is sent and the
     * user stays on this screen.
     */
    public final void fetchModuleList() {
        if (AppUtils.isNetworkAvailable()) {
            String url = "https://portal.example/api/modules/" +
                    ApplicationLoader.getInstance().getPreferenceStore().getUserId();
            ApiRequestTask task = new ApiRequestTask(LoginActivity.this, true,
                    getResources().getString(R.string.loadingRequest),
                    null, url,
                    0, TAG);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    null, null, null);
            task.setResultListener(new ApiRequestTask.ApiResultListener() {
                @Override
                public void onResult(String result) {
                    try {
                        if (AppUtils.isValidResponse(result)) {
                            parseModuleList(result);
                        } else {
                            openMotherActivity();
                        }
                    } catch (Exception e) {
                        Logger.logError(TAG, e);
                        openMotherActivity();
                    }
                }
            });
        }
    }

    /**
     * Rebuilds the stored module list. All existing provider rows are deleted, and then one row is
     * inserted for each module in "data" and one for each grouping in "meta". The icon downloads
     * are queued, and the raw reply is kept in the preference store.
     */
    public void parseModuleList(String result) {
        try {
            if (AppUtils.isValidResponse(result)) {
                ArrayList<ModuleConfig> configs = new ArrayList<>();
                JsonRecord obj = new JsonRecord(result);
                JsonRecordArray moduleArray = obj.getJsonArray("data");
                // Clear the stored module entries
                getContentResolver().delete(ModuleContract.CONTENT_URI, null, null);
                for (int i = 0; i < moduleArray.length(); i++) {
                    JsonRecord mObj = moduleArray.getJsonObject(i);
                    ModuleConfig config = new ModuleConfig();
                    config.setmModuleID(mObj.getString("ModuleID"));
                    config.setmName(mObj.getString("ModuleName"));
                    config.setmClientName(mObj.getString("ModuleClientName"));
                    config.setmColor(mObj.getString("ModuleColor"));
                    config.setmPriority(mObj.getString("ModulePriority"));
                    // Icon data is optional for a module. A missing IconID leaves the icon fields
                    // unset, and the module is still saved.
                    try {
                        config.setmIconURL((mObj.getJsonObject("IconID")).getString("IconRemoteURL"));
                        config.setmIconPath(AppUtils.createFilePath(0,
                                true, AppUtils.getFileNameFromUrl(config.getmIconURL())));
                        config.setmIconName((mObj.getJsonObject("IconID")).getString("IconName"));
                    } catch (Exception e) {
                        Logger.logError(TAG, e);
                    }
                    config.setGroup(false);
                    try {
                        // An empty or literal "null" GroupID is stored as "0". For example, "null"
                        // becomes "0" and "7" stays "7".
                        config.setmGroupId((TextUtils.isEmpty(mObj.getString("GroupID")) || (mObj.getString("GroupID")).equalsIgnoreCase("null")) ? "0" : mObj.getString("GroupID"));
                    } catch (Exception e) {
                        Logger.logError(TAG, e);
                    }
                    configs.add(config);
                    saveModuleToProvider(config);
                }
                // The groupings are read in one try block. A bad entry stops the remaining groups,
                // but modules already saved stay saved.
                try {
                    JsonRecordArray groupArray = obj.getJsonObject("meta").getJsonArray("Groupings");
                    for (int i = 0; i < groupArray.length(); i++) {
                        JsonRecord gObj = groupArray.getJsonObject(i);
                        ModuleConfig config = new ModuleConfig();
                        // Group rows get their ids by prefixing "G-" to GroupID, so group 7 is
                        // stored as "G-7" and cannot clash with a plain module id.
                        config.setmModuleID("G-" + gObj.getString("GroupID"));
                        config.setmName(gObj.getString("GroupName"));
                        config.setmClientName(gObj.getString("GroupName"));
                        config.setmPriority(gObj.getString("Priority"));
                        // Unlike modules, a group's icon fields are not guarded one by one, so a
                        // group without IconID ends the group loop.
                        config.setmIconURL((gObj.getJsonObject("IconID")).getString("IconRemoteURL"));
                        config.setmIconPath(AppUtils.createFilePath(0,
                                true, AppUtils.getFileNameFromUrl(config.getmIconURL())));
                        config.setmIconName((gObj.getJsonObject("IconID")).getString("IconName"));
                        // Group rows themselves get group id "0" and are flagged as groups.
                        config.setmGroupId("0");
                        config.setGroup(true);
                        configs.add(config);
                        saveModuleToProvider(config);
                    }
                } catch (Exception e) {
                    Logger.logError(TAG, e);
                }
                // Download the icons that are not stored yet
                downloadModuleIcons(configs);
                // downloadModuleIcons has already called openMotherActivity by the time this runs.
                // The raw reply is still stored, because finish only schedules the teardown.
                ApplicationLoader.getInstance().getPreferenceStore().storeModuleConfig(result);
            }
        } catch (Exception e) {
            Logger.logError(TAG, e);
            // Any parsing failure still moves the user on to MotherActivity.
            openMotherActivity();
        }
    }

    /**
     * Maps one config to a provider row. The colour is written to both colour columns, and the
     * group flag is stored as "1" or "0". A failed insert is logged and affects only that row.
     */
    public final void saveModuleToProvider(ModuleConfig config) {
        try {
            ContentValues values = new ContentValues();
            values.put("_module_id", config.getmModuleID());
            values.put("_module_name", config.getmName());
            values.put("_module_client_name", config.getmClientName());
            values.put("_module_icon_color", config.getmColor());
            values.put("_module_icon_path", config.getmIconPath());
            values.put("_module_icon_url", config.getmIconURL());
            values.put("_module_priority", config.getmPriority());
            values.put("_module_group_id", config.getmGroupId());
            values.put("_module_color", config.getmColor());
            values.put("_module_icon_name", config.getmIconName());
            values.put("_module_is_group", (config.isGroup() ? "1" : "0"));
            getContentResolver().insert(ModuleContract.CONTENT_URI, values);
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
    }

    /**
     * For each config whose icon file is missing, Picasso loads the icon URL into a Target that
     * writes the bitmap to the config's icon path. The loads run in the background after this
     * method returns.
     */
    public final void downloadModuleIcons(final ArrayList<ModuleConfig> configs) {
        try {
            for (int i = 0; i < configs.size(); i++) {
                final String iconPath = configs.get(i).getmIconPath();
                // Configs whose icon file already exists are skipped, so a rerun only fetches the
                // missing icons.
                if (!AppUtils.fileExists(iconPath)) {
                    Target mTarget = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            try {
                                AppUtils.saveBitmap(bitmap, iconPath, null);
                            } catch (Exception e) {
                                Logger.logError(TAG, e);
                            }
                            // Dropping the target from the static list releases it once the load
                            // has finished.
                            pendingIconTargets.remove(this);
                        }

                        @Override
                        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                            pendingIconTargets.remove(this);
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {

                        }
                    };
                    pendingIconTargets.add(mTarget);
                    Picasso.get().load(configs.get(i).getmIconURL()).into(mTarget);
                }
            }
            // Navigation does not wait for the downloads; they finish or fail in the background.
            openMotherActivity();
        } catch (Exception e) {
            Logger.logError(TAG, e);
            openMotherActivity();
        }
    }

    /**
     * Always opens MotherActivity with task-clearing flags and then finishes this screen. The
     * extras depend on isSetMPin: true sends "mPin" 2 with "isToVerify" true, and false sends 0
     * with false. userId and moduleId are added only when hasModuleId is true.
     */
    public final void openMotherActivity() {
        try {
            Intent intent = null;
            if (isSetMPin && !TextUtils.isEmpty(ApplicationLoader.getInstance().getPreferenceStore().getUserMpin())) {
                intent = new Intent(LoginActivity.this, MotherActivity.class);
            } else {
                intent = new Intent(LoginActivity.this, MotherActivity.class);
            }
            if (hasModuleId) {
                intent.putExtra("id", userId);
                intent.putExtra("moduleId", moduleId);
            }
            if (isSetMPin) {
                intent.putExtra("mPin", 2);
                intent.putExtra("isToVerify", true);
            } else {
                intent.putExtra("mPin", 0);
                intent.putExtra("isToVerify", false);
            }

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            ActivityUtils.applyForwardTransition(LoginActivity.this);
            finish();
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
    }

    /**
     * Posts the entered id and password to the existing-user login endpoint. The result listener
     * receives the reply body in result[0] and the token value in result[1]. When offline only a
     * toast is shown.
     */
    public final void loginWithCredentials() {
        try {
            if (AppUtils.isNetworkAvailable()) {
                JsonRecord object = ApiFactory.buildLoginBody(
                        emailField.getText().toString(),
                        passwordField.getText().toString()
                );
                PostRequestTask task = new PostRequestTask(LoginActivity.this, true,
                        getResources().getString(R.string.loadingSubmit), object,
                        "https://portal.example/api/login/existing",
                        2, TAG);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        null, null, null);
                task.setResultListener(new PostRequestTask.PostResultListener() {
                    @Override
                    public void onResult(String[] result) {
                        try {
                            // saveEmployeeDetails must run before fetchModuleList, because the
                            // module URL uses the user id it stores.
                            if (AppUtils.isValidResponse(result[0])) {
                                saveEmployeeDetails(result[0]);
                                // A non-empty token is stored with the current time, and the
                                // invalid-token flag is cleared. A missing token only shows a
                                // toast, and the module fetch still goes ahead.
                                if (!TextUtils.isEmpty(result[1])) {
                                    ApplicationLoader.getInstance()
                                            .getPreferenceStore().setSecretValue(result[1]);
                                    ApplicationLoader.getInstance().getPreferenceStore()
                                            .setLastAuthorizationTokenTimeStamp(System.currentTimeMillis());
                                    ApplicationLoader.getInstance().getPreferenceStore()
                                            .setInvalidToken(false);
                                } else {
                                    ActivityUtils.showToast(LoginActivity.this, "Unable to fetch Authorization-Token. Please try again!");
                                }
                                fetchModuleList();
                            }
                            // This error check runs whether or not the reply was valid, so an
                            // error message is shown even after a successful login step.
                            if (!TextUtils.isEmpty(AppUtils.getErrorMessage(result[0]))) {
                                ActivityUtils.showToast(LoginActivity.this, AppUtils.getErrorMessage(result[0]));
                            }
                        } catch (Exception e) {
                            Logger.logError(TAG, e);
                        }
                    }
                });
            } else {
                ActivityUtils.showToast(
                        LoginActivity.this, getResources().getString(R.string.internet_unavailable));
            }
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
    }

    /**
     * Parses the first element of the "data" array into EmployeeDetail. Each field is stored only
     * when it is non-empty and not the literal string "null". The employee id is written as user
     * id, access token and temp user id. The mobile number is also stored as the user name. The
     * rating pop-up time and the user type "existing" are always set.
     */
    public final void saveEmployeeDetails(String response) {
        EmployeeDetail detail;
        try {
            JsonObject obj = new JsonParser().parse(response).getAsJsonObject()
                    .getAsJsonArray("data").get(0).getAsJsonObject();
            detail = new EmployeeDetail(obj);
            String employeeID = detail.getEmployeeID();
            String employeeName = detail.getEmployeeName();
            String employeeMobileNumber = detail.getEmployeeMobileNumber();
            String employeeEmailAddress = detail.getEmployeeEmailAddress();
            String employeeEmployeeID = detail.getEmployeeEmployeeID();
            String employeeRole = detail.getEmployeeRole();
            String employeeDateOfJoining = detail.getEmployeeDateOfJoining();
            String employeeDateOfBirth = detail.getEmployeeDateOfBirth();
            String employeeQRCodeURL = detail.getEmployeeQRCodeURL();
            String employeeProfilePictureURL = detail.getEmployeeProfilePictureURL();
            String employeeManagerName = detail.getEmployeeManagerName();
            String lobId = detail.getLOBID();
            String isAppFeedbackGiven = detail.getIsAppFeedbackGiven();
            if (!TextUtils.isEmpty(employeeID) && !employeeID.equalsIgnoreCase("null")) {
                ApplicationLoader.getInstance().getPreferenceStore().setUserId(employeeID);
                ApplicationLoader.getInstance().getPreferenceStore().setAccessToken(employeeID);
                ApplicationLoader.getInstance().getPreferenceStore().setTempUserId(employeeID);
            }
            if (!TextUtils.isEmpty(employeeName) && !employeeName.equalsIgnoreCase("null")) {
                ApplicationLoader.getInstance().getPreferenceStore().setUserDisplayName(employeeName);
            }
            if (!TextUtils.isEmpty(employeeMobileNumber) && !employeeMobileNumber.equalsIgnoreCase("null")) {
                ApplicationLoader.getInstance().getPreferenceStore().setUserMobileNumber(employeeMobileNumber);
                ApplicationLoader.getInstance().getPreferenceStore().setUserName(employeeMobileNumber);
            }
            if (!TextUtils.isEmpty(employeeEmailAddress) && !employeeEmailAddress.equalsIgnoreCase("null")) {
                ApplicationLoader.getInstance().getPreferenceStore().setUserEmailAddress(employeeEmailAddress);
            }
            if (!TextUtils.isEmpty(employeeEmployeeID) && !employeeEmployeeID.equalsIgnoreCase("null")) {
                ApplicationLoader.getInstance().getPreferenceStore().setUserEmployeeId(employeeEmployeeID);
            }
            if (!TextUtils.isEmpty(employeeQRCodeURL) && !employeeQRCodeURL.equalsIgnoreCase("null")) {
                ApplicationLoader.getInstance().getPreferenceStore().setUserQrCodeImageLink(employeeQRCodeURL);
            }
            if (!TextUtils.isEmpty(employeeDateOfJoining) && !employeeDateOfJoining.equalsIgnoreCase("null")) {
                ApplicationLoader.getInstance().getPreferenceStore().setUserDoj(employeeDateOfJoining);
            }
            if (!TextUtils.isEmpty(employeeDateOfBirth) && !employeeDateOfBirth.equalsIgnoreCase("null")) {
                ApplicationLoader.getInstance().getPreferenceStore().setUserDob(employeeDateOfBirth);
            }
            if (!TextUtils.isEmpty(employeeRole) && !employeeRole.equalsIgnoreCase("null")) {
                ApplicationLoader.getInstance().getPreferenceStore().setUserRole(employeeRole);
            }
            if (!TextUtils.isEmpty(employeeProfilePictureURL)
                    && !employeeProfilePictureURL.equalsIgnoreCase("null")) {
                ApplicationLoader.getInstance().getPreferenceStore().setUserProfileImageLink(employeeProfilePictureURL);
            }
            if (!TextUtils.isEmpty(employeeManagerName) && !employeeManagerName.equalsIgnoreCase("null")) {
                ApplicationLoader.getInstance().getPreferenceStore().setEmployeeSupervisor(employeeManagerName);
            }
            if (!TextUtils.isEmpty(lobId) && !lobId.equalsIgnoreCase("null")) {
                ApplicationLoader.getInstance().getPreferenceStore().setUserLob(lobId);
            }
            // Only the exact value "1" (case-insensitive) marks the app as rated; "0", "true" or a
            // missing value leave the flag unchanged.
            if (!TextUtils.isEmpty(isAppFeedbackGiven) && isAppFeedbackGiven.equalsIgnoreCase("1")) {
                ApplicationLoader.getInstance().getPreferenceStore().setAppRated(true);
            }
            ApplicationLoader.getInstance().getPreferenceStore().setAppRatePopUpTimeStamp(System.currentTimeMillis());
            ApplicationLoader.getInstance().getPreferenceStore().setUserType("existing");
        } catch (Exception e) {
            Logger.logError(TAG, e);
            // A parse failure returns here, before the mPin step, so isSetMPin stays false and
            // openMotherActivity will send "mPin" 0.
            return;
        }
        try {
            // parseBoolean gives true only for "true" in any case. For example, "1" or null give
            // false, and then the stored mPin is cleared to an empty string.
            isSetMPin = Boolean.parseBoolean(detail.getIsSetMPin());
            ApplicationLoader.getInstance().getPreferenceStore()
                    .setUserMpin(isSetMPin ? detail.getEmployeeMPin() : "");
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
        try {
            // Set after every login reply that parsed, in its own try block so that a failure here
            // cannot undo the earlier steps.
            ApplicationLoader.getInstance().getPreferenceStore().setAttemptedLoginDidntReceiveOtp(true);
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
    }

    /**
     * Handles only the update flow's result. A cancel records a hit for "app_update", which feeds
     * the throttle in onCreate, and a failed update shows a toast. RESULT_OK and any other code do
     * nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == updateRequestCode) {
                if (resultCode != Activity.RESULT_OK) {
                    if (resultCode == Activity.RESULT_CANCELED) {
                        // cancelled
                        ApplicationLoader.getInstance().getPreferenceStore().recordLastHit("app_update");
                    } else if (resultCode == ActivityResult.RESULT_IN_APP_UPDATE_FAILED) {
                        // failed
                        ActivityUtils.showToast(LoginActivity.this, getString(R.string.app_download_failed));
                    }
                }
            }
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
    }

    /**
     * Unless AppFlags.screenshotAllowed is set, FLAG_SECURE blocks screenshots and hides the
     * window content in the recent-apps view.
     */
    @Override
    public void setSecureWindow() {
        if (!AppFlags.screenshotAllowed) {
            getWindow()
                    .setFlags(
                            WindowManager.LayoutParams.FLAG_SECURE,
                            WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * Collects the permissions that are not yet granted. Only WRITE_EXTERNAL_STORAGE is checked,
     * and the request is made only when something is missing. The answer comes back to
     * onRequestPermissionsResult under code 15.
     */
    public final void requestStoragePermission() {
        try {
            final ArrayList<String> mPermissionList = new ArrayList<>();
            mPermissionList.clear();
            if (ContextCompat.checkSelfPermission(LoginActivity.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (mPermissionList.size() > 0) {
                ActivityCompat.requestPermissions(LoginActivity.this,
                        mPermissionList.toArray(new String[mPermissionList.size()]),
                        15);
            }
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
    }
}
