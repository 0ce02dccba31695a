/*
 * Drives a login screen that the server configures. onResume loads the login configuration, either
 * cached or fetched. parseLoginConfig turns its LoginFlow array into either one flow's screens or
 * a list of flows, and updateLoginView shows the controls for the current loginMode. The first
 * screen takes an identifier, which validateEmployee checks. The second takes an OTP, password or
 * other value, which submitLogin posts; fetchModulesAfterLogin then stores module data and
 * openMotherActivity leaves. loginMode, the two screen objects, isPrejoining and the static
 * phoneOrEmail and otpStr are shared by these steps, so each must be set before the view that
 * reads it is built.
 */
package com.application.ui.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.application.beans.Country;
import com.application.beans.EmployeeDetail;
import com.application.beans.LanguagesKeySet;
import com.application.beans.MixPanel;
import com.application.beans.ModuleConfig;
import com.application.beans.multi_login.LoginTypes;
import com.application.receiver.SMSReceiver;
import com.application.ui.materialdialog.MaterialDialog;
import com.application.ui.view.LoadingDots;
import com.application.utils.ApplicationLoader;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.install.InstallState;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.reflect.TypeToken;
import com.kotak.bemore.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

import unnamed.ActivityUtils;
import unnamed.Analytics;
import unnamed.ApiFactory;
import unnamed.ApiPostTask;
import unnamed.ApiRequestTask;
import unnamed.AppUtils;
import unnamed.CommentEntryContract;
import com.google.android.gms.tasks.OnCompleteListener;
import androidx.core.content.ContextCompat;
import unnamed.EventDbHelper;
import com.google.android.gms.tasks.OnFailureListener;
import unnamed.ImageLoadCallback;
import unnamed.ImageLoader;
import unnamed.JsonArray2;
import unnamed.JsonException;
import com.google.gson.Gson;
import unnamed.JsonObject;
import com.google.gson.JsonParser;
import unnamed.Logger;
import unnamed.ModuleContract;
import unnamed.MultiplePermissionsContract;
import com.google.android.gms.tasks.Task;
import unnamed.PermissionCallback;
import unnamed.PermissionManager;
import unnamed.PermissionResultListener;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;

/**
 * One object serves as the click listener for every control, the SMS listener and the text watcher
 * of the single input field. setupInputField detaches the watcher and re-attaches it for each
 * field type except Password.
 */
public class ConfiguredLoginActivity extends BaseActivity implements View.OnClickListener, SMSReceiver.SmsListener, TextWatcher {
    public static final String TAG = ConfiguredLoginActivity.class.getSimpleName();
    public RelativeLayout mParentLayout;
    public SMSReceiver smsReceiver;
    public ArrayList<Country> countries;
    public ArrayList<LoginTypes> loginTypes;
    /**
     * isPrejoining is kept as the text copied from the configuration. onClick treats "1" or
     * "true", ignoring case, as prejoining. submitLogin chooses its endpoint by checking for
     * "true" after trimming. loginType and userName are filled from the configuration and the
     * intent.
     */
    public String isPrejoining = "false", userName, loginType = "";
    public String extraId, extraModuleId;
    /**
     * hasMpin becomes true in loadUserFromIntent only when both the id and moduleId extras are
     * non-empty; openMotherActivity then forwards them. otpAutoFill is copied from the selected
     * flow's OTPFlowEnabled and decides whether the SMS receiver and the countdown are used.
     */
    public boolean isToVerify = false, hasMpin = false, otpAutoFill = false;
    public ArrayList<String> permissionList;
    public boolean passwordVisible = false;
    public AppCompatEditText editTextPhoneNumberEmail;
    public AppCompatTextView tv_countryCode, tv_welcome, tv_login_field_title, tv_login_field_hint, tvTimer, tvResend, tv_login_flow_field_title;
    public AppCompatImageView keyVisibility, back_action;
    public View v_divider_countryview, animationBackground, v_divider_eyeview, view_at_right, view_at_left, LineView;
    public LoadingDots dotanimation;
    public Button btnLogin;
    public AppCompatTextView activityLoginPrivacyTv;
    public LinearLayout pv_layout, mOtpLayout, layout_flow;
    public CheckBox mPrivacyCb;
    /**
     * Static, so the entered identifier and code outlive this instance. parseLoginConfig returns
     * early while either is non-empty, which keeps the current screen. onDestroy and the flow-list
     * view clear them.
     */
    public static String otpStr, phoneOrEmail;
    /**
     * loginMode holds one of LM_FIELDS, LM_FIELD or LM_FLOWS. screenNo is the index of the chosen
     * flow and is sent as ScreenNo with both the employee check and the login post. It stays 0 for
     * a single-flow configuration.
     */
    public int loginMode = 0, screenNo = 0;
    /**
     * These are the Screen1 and Screen2 objects of the selected flow. updateLoginView,
     * setupInputField, validateInput and onTextChanged read their Type, Message, Button and
     * optional FieldHint. Screen1 may also carry AdditionalInfo.
     */
    public JsonObject screen1_content, screen2_content;
    /**
     * LM_FIELDS is the first screen (identifier entry), LM_FIELD the second (code or password),
     * and LM_FLOWS the list of login flows. The switch statements compare loginMode against these
     * values.
     */
    public final int LM_FIELDS = 0, LM_FIELD = 1, LM_FLOWS = 2;
    public CountDownTimer countDownTimer;
    public RecyclerView loginFlowRecyclerview;
    /**
     * These two request codes are compared with the reqCode that PermissionManager reports. The
     * first re-asks for the denied permissions; the second sends the user to this app's system
     * settings.
     */
    private final int REQUEST_CODE_PERMISSIONS = 101010;
    private final int REQUEST_CODE_PERM_REQUEST = 202020;
    /**
     * onResumeString takes phoneOrEmail after a valid employee check and is cleared after an
     * invalid one. currentNumber holds a code that arrived by SMS before the second screen was
     * shown; updateLoginView moves it into the field and empties it.
     */
    public String onResumeString = "", currentNumber = "";
    /**
     * Request code passed with every startUpdateFlowForResult call for in-app updates.
     */
    public final int REQ_CODE_VERSION_UPDATE = 18;
    /**
     * ISO code that setupInputField passes to findCountry when it prepares a Telephone field.
     */
    public String countryCode = "";
    public AppUpdateManager appUpdateManager;
    public InstallStateUpdatedListener installStateListener;
    /**
     * Registered in setupPermissionLauncher and handed to PermissionManager for each request,
     * including the re-requests made from its own result handler.
     */
    public ActivityResultLauncher<String[]> permissionLauncher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configured_login);

        // The launcher must exist before requestPermissions can hand it to PermissionManager.
        // registerForActivityResult must also run before the activity reaches the started state,
        // which is why it is called here in onCreate.
        setupPermissionLauncher();
        requestPermissions();

        ApplicationLoader.getInstance().getPreferenceStore().setDevScreenShotEnableMode(false);

        setupActivity();
        // bindViews must run before setClickListeners, which attaches listeners to the bound
        // views. Both run before onResume, where parseLoginConfig and updateLoginView write to
        // those views.
        bindViews();
        setClickListeners();
        loadUserFromIntent();
        registerFcmToken();
        setupAppUpdate();
    }

    /**
     * Builds the permission list for the running Android level. If any permission is missing, it
     * shows the app's explanation dialog. PermissionManager launches the system request through
     * permissionLauncher only after the user confirms.
     */
    public final void requestPermissions() {
        permissionList = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionList.add(Manifest.permission.POST_NOTIFICATIONS);
        }
        // From API 33 (TIRAMISU), media access needs the three granular read permissions. API 30
        // to 32 uses READ_EXTERNAL_STORAGE, and API 29 or lower uses WRITE_EXTERNAL_STORAGE. On
        // API 33 the list holds four entries including POST_NOTIFICATIONS; on API 31 it holds only
        // READ_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionList.add(Manifest.permission.READ_MEDIA_IMAGES);
            permissionList.add(Manifest.permission.READ_MEDIA_AUDIO);
            permissionList.add(Manifest.permission.READ_MEDIA_VIDEO);
        } else if (Build.VERSION.SDK_INT > 29) {
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        } else if (Build.VERSION.SDK_INT <= 29) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // When hasPermissions reports the whole list as granted, no dialog appears and nothing is
        // requested.
        if (!PermissionManager.getInstance().hasPermissions(this, permissionList)) {
            AppUtils.showPermissionDialog(this, false,
                    (permissionList.toArray(new String[0])), new PermissionCallback() {
                        @Override
                        public void onConfirm() {
                            PermissionManager.getInstance().requestPermissions(ConfiguredLoginActivity.this, permissionList, permissionLauncher);
                        }

                        // Declining the dialog requests nothing further, and the login screen
                        // continues without those permissions.
                        @Override
                        public void onCancel() {

                        }
                    });
        }
    }

    /**
     * Registers the multiple-permission launcher. Its result map goes to
     * PermissionManager.handlePermissionResult, which calls back with the requested, granted and
     * denied lists plus a request code that selects the follow-up below.
     */
    public final void setupPermissionLauncher() {
        permissionLauncher = registerForActivityResult(new MultiplePermissionsContract(), new ActivityResultCallback<Map<String, Boolean>>() {

            @Override
            public void onActivityResult(Map<String, Boolean> permissions) {
                PermissionManager.getInstance().handlePermissionResult(permissions, new PermissionResultListener() {
                    @Override
                    public void onPermissionResult(ArrayList<String> requestedList, ArrayList<String> grantedList, ArrayList<String> deniedList, int reqCode) {
                        // For REQUEST_CODE_PERMISSIONS, the explanation dialog is shown again,
                        // listing only the denied permissions. Confirming re-requests just those
                        // through the same launcher.
                        if (reqCode == REQUEST_CODE_PERMISSIONS) {
                            AppUtils.showPermissionDialog(ConfiguredLoginActivity.this, false,
                                    deniedList.toArray(new String[0]), new PermissionCallback() {
                                        @Override
                                        public void onConfirm() {
                                            PermissionManager.getInstance().requestPermissions(ConfiguredLoginActivity.this, deniedList, permissionLauncher);
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });

                        } else if (reqCode == REQUEST_CODE_PERM_REQUEST) {
                            // For REQUEST_CODE_PERM_REQUEST, the dialog lists the entries of
                            // permissionList that are still denied and passes true as its second
                            // argument. Confirming opens this app's details page in system
                            // settings, where the permissions can be granted by hand.
                            AppUtils.showPermissionDialog(ConfiguredLoginActivity.this, true,
                                    (PermissionManager.getInstance().getDeniedPermissions(ConfiguredLoginActivity.this, permissionList).toArray(new String[0])), new PermissionCallback() {
                                        @Override
                                        public void onConfirm() {
                                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            // A "package" URI built from the app's own package
                                            // name makes the settings intent open this app's
                                            // details page.
                                            Uri uri = Uri.fromParts("package", ApplicationLoader.getAppContext().getPackageName(), null);
                                            intent.setData(uri);
                                            startActivity(intent);
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                        }

                    }
                });

            }
        });
    }

    /**
     * Registers the install-state listener before asking for update info. That way, progress from
     * a flexible update started by handleUpdateAvailability reaches the listener from the first
     * state change.
     */
    public final void setupAppUpdate() {
        // Creates instance of the manager.
        appUpdateManager = AppUpdateManagerFactory.create(this);
        // Kept in a field so it can be unregistered twice over: by itself once the update is
        // installed, and in onDestroy if the activity ends first.
        installStateListener = new InstallStateUpdatedListener() {
            @Override
            public void onStateUpdate(InstallState state) {
                // 11: downloaded, 4: installed
                if (state.installStatus() == 11) {
                    // After the update is downloaded, ask the user to install it.
                    showInstallSnackbar();
                } else if (state.installStatus() == 4) {
                    // After installation the listener removes itself. The null check covers a
                    // manager that is not yet assigned.
                    if (appUpdateManager != null) {
                        appUpdateManager.unregisterListener(installStateListener);
                    }
                } else {
                    // States other than downloaded and installed are only logged.
                    Logger.debug(TAG, "InstallStateUpdatedListener: state: " + state.installStatus());
                }
            }
        };
        // Register the installStateListener.
        appUpdateManager.registerListener(installStateListener);

        // Checks for an available update.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(updateInfo -> handleUpdateAvailability(updateInfo));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static identifier and code so that a later instance reaches the starting
        // screen instead of returning early in parseLoginConfig.
        otpStr = "";
        phoneOrEmail = "";
        // smsReceiver is non-null only while registered, because onOtpReceived nulls it after
        // unregistering. This check avoids unregistering the same receiver twice.
        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
        }
        if (appUpdateManager != null && installStateListener != null) {
            appUpdateManager.unregisterListener(installStateListener);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        try {

            // A stored "{}" is treated as having no configuration. In that case the fetch runs
            // with retry true and parses the response when it arrives. Otherwise the cached copy
            // is parsed at once, and a cache-using fetch refreshes the store without parsing
            // again.
            String loginConfig = ApplicationLoader.getInstance().getPreferenceStore().getLoginConfiguration();
            if (loginConfig.equalsIgnoreCase("{}")) {
                fetchConfigurations(true);
            } else {
                fetchConfigurations(false);
                parseLoginConfig(loginConfig);
            }
        } catch (JsonException e) {
            e.printStackTrace();
        }

        // Runs on every resume, so an in-app update that is already running is picked up again
        // after the user returns to the screen.
        try {
            Analytics.logScreen("OTP", ConfiguredLoginActivity.this);
            // Checks that the update is not stalled during 'onResume()'.
            appUpdateManager
                    .getAppUpdateInfo()
                    .addOnSuccessListener(
                            appUpdateInfo -> {
                                // 3: an update started by the app is in progress
                                if (((AppUpdateInfo) appUpdateInfo).updateAvailability() == 3) {
                                    // Uses the same flexible update type 0 and request code as
                                    // handleUpdateAvailability. Only the exception from starting
                                    // the flow is caught here.
                                    try {
                                        // If an in-app update is already running, resume the update.
                                        appUpdateManager.startUpdateFlowForResult(
                                                (AppUpdateInfo) appUpdateInfo,
                                                0,
                                                this,
                                                REQ_CODE_VERSION_UPDATE);
                                    } catch (IntentSender.SendIntentException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
        } catch (Exception e) {
            Logger.error(TAG, e);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * A single handler for every clickable control. The branch depends on the view id and, for the
     * login button, on loginMode. Exceptions on the login path are printed and the screen stays as
     * it was.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnLogin:
                try {
                    // First screen: validate the identifier and require the privacy checkbox. Then
                    // either check the employee remotely or switch straight to the second screen.
                    if (loginMode == LM_FIELDS) {
                        if (validateInput()) {
                            // An unchecked box puts an error on the privacy text, shakes the
                            // privacy row and shows a toast. It then returns before any request is
                            // made.
                            if (!mPrivacyCb.isChecked()) {
                                activityLoginPrivacyTv.setError("Please accept the terms and privacy policy to continue using the app.");
                                scaleViewShakeHorizontal(pv_layout);
                                ActivityUtils.showToast(this, "Please accept the terms and privacy policy to continue using the app.");
                                return;
                            }
                            // Saved in the static phoneOrEmail so that validateEmployee,
                            // submitLogin and the resend handler all use the same identifier.
                            phoneOrEmail = editTextPhoneNumberEmail.getText().toString();
                            if (!TextUtils.isEmpty(phoneOrEmail)) {
                                // An empty or null flag is normalised to "false", so the
                                // equalsIgnoreCase calls below always have a string to compare.
                                if (TextUtils.isEmpty(isPrejoining)) {
                                    isPrejoining = "false";
                                }
                                // The remote employee check runs for prejoining users or when
                                // Screen2 is an OTP screen. For example, a non-prejoining flow
                                // whose Screen2 Type is Password only sets loginMode to LM_FIELD
                                // and redraws. Its value is then checked by the server in
                                // submitLogin.
                                if (isPrejoining.equalsIgnoreCase("1") || isPrejoining.equalsIgnoreCase("true") || screen2_content.getString("Type").equalsIgnoreCase("OTP")) {
                                    validateEmployee();
                                    // Covers flows chosen from the list: their row click does not
                                    // register the receiver, whereas the single-flow path in
                                    // parseLoginConfig does.
                                    if (otpAutoFill && smsReceiver == null) {
                                        registerSmsReceiver();
                                    }
                                } else {
                                    loginMode = LM_FIELD;
                                    updateLoginView();
                                }

                            } else {
                                ActivityUtils.showToast(this, getResources().getString(R.string.validate_contact));
                            }
                        }
                    } else {
                        // Second screen: a validated entry becomes the static otpStr and is posted
                        // together with phoneOrEmail.
                        if (validateInput()) {
                            otpStr = editTextPhoneNumberEmail.getText().toString();
                            if (!TextUtils.isEmpty(otpStr)) {
                                submitLogin();

                            } else {
                                ActivityUtils.showToast(this, getResources().getString(R.string.validate_verfication_code_empty));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Switches the input between plain and masked text according to passwordVisible,
            // swapping the eye icon and flipping the flag. The icon is clickable only for Password
            // fields, where setupInputField attaches this listener.
            case R.id.key_visibility:
                if (passwordVisible) {
                    editTextPhoneNumberEmail.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    keyVisibility.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_visibility_off_black_24dp));
                    passwordVisible = false;
                } else {
                    editTextPhoneNumberEmail.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    keyVisibility.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_visibility_black_24dp));
                    passwordVisible = true;
                }
                break;
            // Resend repeats the employee check with the stored identifier. A valid response with
            // otpAutoFill set starts a new 60-second countdown in dispatchLoginResult.
            case R.id.tvResend:
                if (!TextUtils.isEmpty(phoneOrEmail)) {

                    validateEmployee();

                } else {
                    ActivityUtils.showToast(this, getResources().getString(R.string.validate_contact));
                }
                break;
            // Checking the box clears the error that the login button set. Unchecking it sets
            // nothing until the button is pressed again.
            case R.id.activityLoginPrivacyCbx:
                CheckBox cb = (CheckBox) view;
                if (cb.isChecked()) {
                    activityLoginPrivacyTv.setError(null);
                }
                break;
            // Opens the terms and privacy page in WebViewActivity. The page link, a title key and
            // the IsTermsCondition flag are passed as extras, and the app's screen transition is
            // applied.
            case R.id.activityLoginPrivacyTv:
                try {
                    Intent intent = new Intent(ConfiguredLoginActivity.this, WebViewActivity.class);
                    intent.putExtra("activityTitle", "termsprivacy");
                    intent.putExtra("link", "https://portal.example/privacy-policy");
                    intent.putExtra("IsTermsCondition", true);
                    ConfiguredLoginActivity.this.startActivity(intent);
                    ActivityUtils.applyTransition(ConfiguredLoginActivity.this);
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
                break;
            // The on-screen back arrow follows the same screen-by-screen rules as the system back
            // button in onBackPressed.
            case R.id.action_back:
                onBackPressed();
                break;
        }
    }

    /**
     * Shakes a view sideways for one second. translationX runs through 0, ±25, ±15 and ±6 pixels
     * and ends at 0, so the swings shrink and the view settles where it started.
     */
    public void scaleViewShakeHorizontal(View view) {
        ObjectAnimator animation = ObjectAnimator.ofFloat(view, "translationX", 0, 25, -25, 25, -25, 15, -15, 6, -6, 0).setDuration(1000);
        animation.start();
    }

    /**
     * Looks up every view and hides all login controls. Nothing appears until parseLoginConfig
     * sets loginMode and calls updateLoginView. These fields must be bound before any other method
     * touches them.
     */
    public final void bindViews() {
        mParentLayout = findViewById(R.id.rlayout_login_root);
        tv_welcome = findViewById(R.id.tv_welcome);
        editTextPhoneNumberEmail = ((AppCompatEditText) findViewById(R.id.et_login_field_value));
        editTextPhoneNumberEmail.setBackground(null);
        mOtpLayout = findViewById(R.id.layout_otp_timmer);
        tv_login_field_title = (AppCompatTextView) findViewById(R.id.tv_login_field_title);
        tv_login_field_hint = (AppCompatTextView) findViewById(R.id.tv_login_field_hint);
        tv_countryCode = (AppCompatTextView) findViewById(R.id.tv_countryCode);
        tvTimer = (AppCompatTextView) findViewById(R.id.tvTimer);
        tvResend = (AppCompatTextView) findViewById(R.id.tvResend);

        keyVisibility = (AppCompatImageView) findViewById(R.id.key_visibility);
        v_divider_countryview = findViewById(R.id.v_divider_countryview);
        animationBackground = findViewById(R.id.animationBackground);
        view_at_right = findViewById(R.id.view_at_right);
        view_at_left = findViewById(R.id.view_at_left);
        v_divider_eyeview = findViewById(R.id.v_divider_eyeview);
        LineView = findViewById(R.id.LineView);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        activityLoginPrivacyTv = (AppCompatTextView) findViewById(R.id.activityLoginPrivacyTv);
        mPrivacyCb = (CheckBox) findViewById(R.id.activityLoginPrivacyCbx);
        pv_layout = (LinearLayout) findViewById(R.id.pv_layout);
        layout_flow = (LinearLayout) findViewById(R.id.layout_flow);
        tv_login_flow_field_title = (AppCompatTextView) findViewById(R.id.tv_login_flow_field_title);
        loginFlowRecyclerview = (RecyclerView) findViewById(R.id.rv_type_list);
        back_action = (AppCompatImageView) findViewById(R.id.action_back);
        dotanimation = findViewById(R.id.dotanimation);
        dotanimation.setVisibility(View.GONE);
        editTextPhoneNumberEmail.setVisibility(View.GONE);
        layout_flow.setVisibility(View.GONE);
        tv_login_field_title.setVisibility(View.GONE);
        tv_login_field_hint.setVisibility(View.GONE);
        tv_countryCode.setVisibility(View.GONE);
        tvTimer.setVisibility(View.GONE);
        loginFlowRecyclerview.setVisibility(View.GONE);
        back_action.setVisibility(View.GONE);
        tvResend.setVisibility(View.GONE);
        keyVisibility.setVisibility(View.GONE);
        v_divider_countryview.setVisibility(View.GONE);
        v_divider_eyeview.setVisibility(View.GONE);
        LineView.setVisibility(View.GONE);
        btnLogin.setVisibility(View.GONE);
        activityLoginPrivacyTv.setVisibility(View.GONE);
        pv_layout.setVisibility(View.GONE);
        tv_login_flow_field_title.setVisibility(View.GONE);

    }

    /**
     * keyVisibility is left out here: setupInputField attaches its listener only for Password
     * fields, and updateLoginView detaches it. The text watcher added here is removed and re-added
     * by setupInputField for each field type.
     */
    public final void setClickListeners() {
        btnLogin.setOnClickListener(this);
        tvResend.setOnClickListener(this);
        back_action.setOnClickListener(this);
        editTextPhoneNumberEmail.addTextChangedListener(this);
        activityLoginPrivacyTv.setOnClickListener(this);
        mPrivacyCb.setOnClickListener(this);
    }

    /**
     * Uses the intent's userName and falls back to the stored user name when the extra is missing.
     * The id and moduleId extras are kept so they can be forwarded after login.
     */
    public final void loadUserFromIntent() {
        try {
            userName = getIntent().getStringExtra("userName");
            if (userName == null) {
                userName = ApplicationLoader.getInstance().getPreferenceStore().getUserName();
            }
            extraId = getIntent().getStringExtra("id");
            extraModuleId = getIntent().getStringExtra("moduleId");
            // Both extras must be non-empty before openMotherActivity forwards them. One alone is
            // ignored.
            if (!TextUtils.isEmpty(extraId) && !TextUtils.isEmpty(extraModuleId)) {
                hasMpin = true;
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Fetches the FCM registration token asynchronously and saves a non-empty token in the
     * preference store. A failed task or an empty result is only logged or skipped.
     */
    public final void registerFcmToken() {
        try {

            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {
                    if (!task.isSuccessful()) {
                        Logger.debug(TAG, "FCM Registration Token : failed");
                        return;
                    }

                    if ((String) task.getResult() != null) {
                        String fcmToken = (String) task.getResult();
                        Logger.debug(TAG, "FCM Registration Token : " + fcmToken);

                        if (!TextUtils.isEmpty(fcmToken)) {
                            ApplicationLoader.getInstance().getPreferenceStore().setFcmRegistrationToken(fcmToken);
                        }
                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The snackbar is indefinite, so it stays until its Install action is tapped or it is
     * dismissed. The action calls completeUpdate to install the update that has already
     * downloaded.
     */
    public final void showInstallSnackbar() {
        Snackbar snackbar = Snackbar.make(mParentLayout, getString(R.string.new_app_is_ready_to_install), Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(getString(R.string.install), this::onInstallClicked);
        snackbar.setActionTextColor(getResources().getColor(R.color.login_blue));
        snackbar.show();
    }

    /**
     * Handles button click to confirm flexible update install
     */
    private void onInstallClicked(View view) {
        if (appUpdateManager != null) {
            appUpdateManager.completeUpdate();
        }
    }

    /**
     * Handles the info fetched in setupAppUpdate. It starts a flexible update when one is
     * available and that type is allowed. If instead a previous update has finished downloading,
     * it offers to install it; anything else is only logged.
     */
    private void handleUpdateAvailability(AppUpdateInfo appUpdateInfo) {
        // 2: update available, 0: flexible update type
        if (appUpdateInfo.updateAvailability() == 2 && appUpdateInfo.isUpdateTypeAllowed(0)) {
            // Request the update.
            try {
                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, 0, ConfiguredLoginActivity.this, REQ_CODE_VERSION_UPDATE);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }

        } else if (appUpdateInfo.installStatus() == 11) {
            // 11: the update is already downloaded
            showInstallSnackbar();
        } else {
            Logger.debug(TAG, "checkForAppUpdateAvailability: something else");
        }
    }

    /**
     * Reads the data object of a configuration response. It sets the welcome and flow titles,
     * rebuilds loginTypes, then picks the starting screen: a single flow opens its Screen1,
     * several flows show the list. Any exception, such as a missing data object, is logged, and
     * parsing stops at that point.
     */
    public final void parseLoginConfig(String loginConfig) throws JsonException {
        try {

            JsonObject obj = new JsonObject(loginConfig);

            JsonObject dataObject = obj.getJsonObject("data");

            Logger.debug(TAG, "DATA OBJECT " + dataObject.toString());

            // Each optional key is applied only when it is present and not JSON null, so the
            // layout keeps its text for keys the configuration leaves out.
            if (dataObject.has("WelcomeTitle")) {
                if (!dataObject.isNull("WelcomeTitle")) {
                    tv_welcome.setText(dataObject.getString("WelcomeTitle"));
                }
            }
            if (dataObject.has("LoginType")) {
                if (!dataObject.isNull("LoginType")) {
                    loginType = dataObject.getString("WelcomeTitle");
                }
            }
            if (dataObject.has("MultiLoginTitle")) {
                if (!dataObject.isNull("MultiLoginTitle")) {
                    tv_login_flow_field_title.setText(dataObject.getString("MultiLoginTitle"));
                }
            }
            if (dataObject.has("LoginFlow")) {
                if (!dataObject.isNull("LoginFlow")) {

                    JsonArray2 loginFlowArray = dataObject.getJsonArray("LoginFlow");
                    // Rebuilt on every parse, so the flow list, the back-arrow rule in
                    // updateLoginView and onBackPressed all follow the latest configuration.
                    loginTypes = new ArrayList<>();
                    for (int i = 0; i < loginFlowArray.length(); i++) {
                        LoginTypes login_type = new LoginTypes();
                        JsonObject fieldObject = loginFlowArray.getJsonObject(i);
                        login_type.dataSetter(fieldObject);
                        loginTypes.add(login_type);

                    }
                    // A single flow opens its fields directly, otherwise the flow list is shown
                    if (loginFlowArray.length() == 1) {
                        // Both statics being empty means no entry is in progress. Otherwise the
                        // method returns without touching the current screen, so a configuration
                        // refreshed on resume does not reset what the user has typed.
                        if (TextUtils.isEmpty(otpStr) && TextUtils.isEmpty(phoneOrEmail)) {
                            JsonObject fieldObject = loginFlowArray.getJsonObject(0);
                            // Read straight from the JSON instead of from the LoginTypes objects.
                            // The same fields the flow list's row click sets are filled here for
                            // the one flow.
                            isPrejoining = fieldObject.getString("isPrejoining");
                            JsonObject flow = fieldObject.getJsonObject("Flow");
                            otpAutoFill = flow.getBoolean("OTPFlowEnabled");
                            if (otpAutoFill && smsReceiver == null) {
                                registerSmsReceiver();
                            }
                            screen1_content = flow.getJsonObject("Screen1");
                            screen2_content = flow.getJsonObject("Screen2");
                            // Slides the two side views in from 300 pixels on either side while
                            // the first screen is drawn.
                            animate(view_at_right);
                            animate2(view_at_left);
                            loginMode = LM_FIELDS;
                        } else {
                            return;
                        }
                    } else {
                        if (TextUtils.isEmpty(otpStr) && TextUtils.isEmpty(phoneOrEmail)) {
                            animate(view_at_right);
                            animate2(view_at_left);
                            loginMode = LM_FLOWS;
                        } else {
                            return;
                        }
                    }

                    // Reached only when a starting screen was chosen above, since both early
                    // returns skip it.
                    updateLoginView();
                }
            } else {
                Logger.debug(TAG, "LoginFlow Not found : " + dataObject.toString());
            }

        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Requests the login configuration. The result goes to ConfigLoadCallback with isSkipCache as
     * its retry flag, so only a cache-skipping fetch parses what it receives. With no network, an
     * alert appears whose every button calls this method again with the same flag.
     */
    public final void fetchConfigurations(boolean isSkipCache) {
        if (AppUtils.isNetworkAvailable()) {
            ApiRequestTask apiRequestTask = new ApiRequestTask(this, isSkipCache,
                    LanguagesKeySet.getInstance().getApp_loader_requesting(ApplicationLoader.getInstance().getResources().getString(R.string.loadingRequest)), null,
                    "https://portal.example/api/setup/configurations", 0, TAG);
            apiRequestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
            apiRequestTask.setResultListener(new ConfigLoadCallback(ConfiguredLoginActivity.this, isSkipCache));
        } else {
            ActivityUtils.showAlertDialog(ConfiguredLoginActivity.this, "Error", LanguagesKeySet.getInstance().getApp_check_your_internet_connection(getString(R.string.internet_unavailable)), "Retry", new MaterialDialog.MaterialDialogCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                    super.onPositive(dialog);
                    fetchConfigurations(isSkipCache);
                }

                @Override
                public void onNegative(MaterialDialog dialog) {
                    super.onNegative(dialog);
                    fetchConfigurations(isSkipCache);
                }

                @Override
                public void onNeutral(MaterialDialog dialog) {
                    super.onNeutral(dialog);
                    fetchConfigurations(isSkipCache);
                }
            });
        }
    }

    /**
     * Posts the identifier and code to the prejoining or the existing-user endpoint, chosen by
     * isPrejoining, with the selected ScreenNo. The loading dots replace the button until the
     * result returns.
     */
    public final void submitLogin() {
        try {
            if (AppUtils.isNetworkAvailable()) {
                dotanimation.setVisibility(View.VISIBLE);
                btnLogin.setVisibility(View.GONE);

                String url = "";
                if (isPrejoining.trim().equalsIgnoreCase("true")) {
                    url = "https://portal.example/api/login/prejoining";
                } else {
                    url = "https://portal.example/api/login/existing";
                }
                // buildLoginParams takes the static phoneOrEmail and otpStr, so both must already
                // be set, as onClick does, before this runs.
                JsonObject params = ApiFactory.buildLoginParams(phoneOrEmail, otpStr);
                params.put("ScreenNo", screenNo);
                ApiPostTask apiPostTask = new ApiPostTask(this, false,
                        LanguagesKeySet.getInstance().getApp_loader_submitting(ApplicationLoader.getAppContext().getResources().getString(R.string.loadingSubmit)), params,
                        url, 2, TAG);
                apiPostTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
                apiPostTask.setResultListener(new ApiPostTask.ApiPostResultListener() {
                    @Override
                    public void onResult(String[] result) {
                        dotanimation.setVisibility(View.GONE);
                        btnLogin.setVisibility(View.VISIBLE);

                        try {
                            if (AppUtils.isSuccessResponse(result[0])) {
                                // On success the employee details are saved (flag 2) before the
                                // token. The module fetch starts even when the token is empty,
                                // after a toast.
                                dispatchLoginResult(result[0], 2);
                                if (!TextUtils.isEmpty(result[1])) {
                                    ApplicationLoader.getInstance().getPreferenceStore().setSecretValue(result[1]);
                                    // The save time and a cleared invalid-token flag are stored
                                    // together with the token.
                                    ApplicationLoader.getInstance().getPreferenceStore().setLastAuthorizationTokenTimeStamp(System.currentTimeMillis());
                                    ApplicationLoader.getInstance().getPreferenceStore().setInvalidToken(false);
                                    Logger.debug("AuthToken", "Authorization token saved");
                                } else {
                                    ActivityUtils.showToast(ConfiguredLoginActivity.this, "Unable to fetch Authorization-Token. Please try again!");
                                }
                                fetchModulesAfterLogin();
                            }
                            // Any error message in the body is shown on the input field, whether
                            // or not the response counted as a success.
                            if (!TextUtils.isEmpty(AppUtils.getErrorMessage(result[0]))) {
                                editTextPhoneNumberEmail.setError(AppUtils.getErrorMessage(result[0]));
                            }

                        } catch (Exception e) {
                            dotanimation.setVisibility(View.GONE);
                            btnLogin.setVisibility(View.VISIBLE);
                            Logger.error(TAG, e);
                        }
                    }
                });

            } else {
                // Offline, only a toast is shown and the button stays as it was.
                ActivityUtils.showToast(this, LanguagesKeySet.getInstance().getApp_check_your_internet_connection(getString(R.string.internet_unavailable)));
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    // Validate EmployeeDetail
    public final void validateEmployee() {
        // Hides the button, privacy row and resend link while it asks the server whether
        // phoneOrEmail is a valid employee. dispatchLoginResult with flag 1 then decides which
        // screen comes next.
        try {
            if (AppUtils.isNetworkAvailable()) {
                dotanimation.setVisibility(View.VISIBLE);
                btnLogin.setVisibility(View.GONE);
                activityLoginPrivacyTv.setVisibility(View.GONE);
                pv_layout.setVisibility(View.GONE);
                tvResend.setVisibility(View.GONE);
                JsonObject params = new JsonObject();
                params.put("ScreenNo", screenNo);

                // The trimmed identifier becomes the last path segment of the URL, and ScreenNo
                // travels in params.
                String url = "https://portal.example/api/login/employee/" + phoneOrEmail.trim();

                ApiRequestTask loginRequestTask = new ApiRequestTask(this, false,
                        LanguagesKeySet.getInstance().getApp_loader_requesting(ApplicationLoader.getInstance().getResources().getString(R.string.loadingRequest)), params,
                        url, 2, TAG);
                loginRequestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);

                loginRequestTask.setResultListener(new ApiRequestTask.ApiResultListener() {
                    @Override
                    public void onResult(String response) {
                        // Restores the first-screen controls before reading the response.
                        // dispatchLoginResult may then replace them by calling updateLoginView.
                        // tvResend stays hidden until a countdown ends.
                        dotanimation.setVisibility(View.GONE);
                        btnLogin.setVisibility(View.VISIBLE);
                        activityLoginPrivacyTv.setVisibility(View.VISIBLE);
                        pv_layout.setVisibility(View.VISIBLE);
                        try {
                            if (AppUtils.isSuccessResponse(response)) {
                                dispatchLoginResult(response, 1);
                            }
                            if (!TextUtils.isEmpty(AppUtils.getErrorMessage(response))) {
                                editTextPhoneNumberEmail.setError(AppUtils.getErrorMessage(response));
                            }
                        } catch (Exception e) {
                            dotanimation.setVisibility(View.GONE);
                            btnLogin.setVisibility(View.VISIBLE);
                            Logger.error(TAG, e);
                        }
                    }
                });
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }

    }

    /**
     * Handles two kinds of response selected by flag. Flag 1 is the employee check from
     * validateEmployee and moves between screens. Flag 2 is the login result from submitLogin,
     * whose user details are stored. Other flag values do nothing.
     */
    public final void dispatchLoginResult(String result, int flag) {
        if (flag == 1) {
            try {
                if (!TextUtils.isEmpty(result)) {
                    // The timestamp is stored for every non-empty check response, whether or not
                    // the employee proves valid.
                    ApplicationLoader.getInstance().getPreferenceStore().setLastBootDevice(System.currentTimeMillis());
                    JsonObject employee_details = new JsonObject(result);
                    // A valid employee moves to the second screen and its identifier is remembered
                    // in onResumeString. An invalid one returns to the first screen with an
                    // "Invalid Credentials" toast.
                    if (employee_details.getJsonObject("data").getBoolean("IsValidEmployee")) {
                        Logger.debug(TAG, "Valid Employee Found");
                        loginMode = LM_FIELD;
                        updateLoginView();
                        onResumeString = phoneOrEmail;
                        // With OTP auto-fill on, the SMS receiver is registered if needed. A
                        // 60-second countdown then replaces the resend link until it ends.
                        if (otpAutoFill) {
                            if (smsReceiver == null) {
                                registerSmsReceiver();
                            }
                            // Cancels any earlier countdown, so a resend does not leave two timers
                            // writing to tvTimer.
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                            countDownTimer = new CountDownTimer(60000, 1000) {
                                public void onTick(long millisUntilFinished) {
                                    tvTimer.setVisibility(View.VISIBLE);
                                    tvResend.setVisibility(View.GONE);
                                    // Splits the remaining time into minutes and seconds and pads
                                    // each to two digits. At 45,000 ms: value 45, minutes 0,
                                    // seconds 45, shown "00 : 45". At 5,000 ms the text is "00 :
                                    // 05". The has-flags are true only for two-digit values, which
                                    // decides the padding.
                                    long value = millisUntilFinished / 1000;
                                    long seconds = value % 60;
                                    long minutes = value / 60;
                                    boolean hasSeconds = (seconds > 9 && seconds < 100) || (seconds < -9 && seconds > -100);
                                    boolean hasMinutes = (minutes > 9 && minutes < 100) || (minutes < -9 && minutes > -100);


                                    String cost_train = !hasMinutes ? "0" + "" + minutes : minutes + "";
                                    String mins = !hasSeconds ? "0" + "" + seconds : seconds + "";
                                    tvTimer.setText(cost_train + " : " + mins);
                                }

                                // When the count ends, the timer hides and the resend link appears
                                // with a shake.
                                public void onFinish() {
                                    tvResend.setVisibility(View.VISIBLE);
                                    scaleViewShakeHorizontal(tvResend);
                                    tvTimer.setVisibility(View.GONE);
                                }
                            }.start();
                        }
                    } else {
                        // Clears onResumeString and redraws the first screen. updateLoginView
                        // refills the field from phoneOrEmail so the identifier can be corrected.
                        onResumeString = "";
                        loginMode = LM_FIELDS;
                        updateLoginView();
                        ActivityUtils.showToast(this, "Invalid Credentials");
                    }
                }
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
        } else if (flag == 2) {

            try {
                // Parsed with Gson. The employee record is the first element of the data array,
                // and an AppProfileConfiguration under meta is stored as JSON text.
                com.google.gson.JsonObject obj = JsonParser.parseString(result).getAsJsonObject();

                com.google.gson.JsonObject dataObject = obj.getAsJsonArray("data").get(0).getAsJsonObject();


                EmployeeDetail emp_login_info = new EmployeeDetail(dataObject);

                // Runs before fetchModulesAfterLogin, which builds its URL from the user id read
                // from the preference store.
                emp_login_info.setUserDetailsAppPreferences();
                if (obj.has("meta")) {
                    com.google.gson.JsonObject meta = obj.get("meta").getAsJsonObject();
                    if (meta.has("AppProfileConfiguration")) {
                        ApplicationLoader.getInstance().getPreferenceStore().setAppProfileConfiguration(meta.get("AppProfileConfiguration").toString());
                    }
                }

            } catch (Exception e) {
                // A malformed body is only printed, so submitLogin still goes on to the token step
                // and the module fetch.
                e.printStackTrace();
            }
        }
    }


    /**
     * Fetches the user's modules after login. A success goes through processModuleConfig. A
     * failure status or an exception opens the main screen directly, so login still ends on the
     * main screen.
     */
    public final void fetchModulesAfterLogin() {
        if (AppUtils.isNetworkAvailable()) {
            dotanimation.setVisibility(View.VISIBLE);
            // The login event is logged only when that analytics singleton exists.
            if (MixPanel.getInstance() != null) {
                MixPanel.getInstance().logIn_event();
            }
            btnLogin.setVisibility(View.GONE);
            // The user id stored from the login response completes the URL.
            String url = "https://portal.example/api/modules/" + ApplicationLoader.getInstance().getPreferenceStore().getUserId();
            ApiRequestTask apiRequestTask = new ApiRequestTask(this, false,
                    LanguagesKeySet.getInstance().getApp_loader_requesting(ApplicationLoader.getInstance().getResources().getString(R.string.loadingRequest)), null, url, 0, TAG);
            apiRequestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
            apiRequestTask.setResultListener(new ApiRequestTask.ApiResultListener() {
                @Override
                public void onResult(String response) {

                    dotanimation.setVisibility(View.GONE);
                    btnLogin.setVisibility(View.VISIBLE);

                    try {
                        if (AppUtils.isSuccessResponse(response)) {
                            processModuleConfig(response);
                        } else {
                            openMotherActivity();
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                        openMotherActivity();
                    }
                }
            });
        }
    }

    /**
     * Starts an image load for each module whose icon file is missing and saves the bitmap to that
     * module's path when it arrives. It then opens the main screen without waiting for the loads,
     * which may complete after this activity has finished.
     */
    public final void downloadModuleIcons(ArrayList<ModuleConfig> moduleList) {
        try {
            for (int i = 0; i < moduleList.size(); i++) {
                String moduleIconRemoteURL = moduleList.get(i).getmIconURL();
                String moduleIconFullPath = moduleList.get(i).getmIconPath();
                // An icon whose file already exists is not loaded again.
                boolean availiability = AppUtils.fileExists(moduleIconFullPath);
                if (!availiability) {
                    ImageLoadCallback callback = new ImageLoadCallback() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmapImg, ImageLoader.ImageLoadSource source) {
                            try {
                                AppUtils.saveBitmap(bitmapImg, moduleIconFullPath, null);
                            } catch (Exception ex) {
                                Logger.error(TAG, ex);
                            }
                        }

                        // A failed load leaves the file missing, so the next call loads that icon
                        // again.
                        @Override
                        public void onBitmapFailed(Exception e, Drawable drawable) {

                        }

                        @Override
                        public void onPrepareLoad(Drawable drawable) {

                        }
                    };
                    ImageLoader.getInstance().load(moduleIconRemoteURL).into(callback);
                }
            }
            openMotherActivity();
        } catch (Exception e) {
            Logger.error(TAG, e);
            openMotherActivity();
        }
    }

    /**
     * Applies the modules response. Each optional meta entry updates preferences or local data
     * inside its own try, so one bad entry does not stop the rest. If the response differs from
     * the stored copy, the module table is rebuilt from data and meta.Groupings. Icons are then
     * handled and the response stored.
     */
    public void processModuleConfig(String response) {
        try {
            if (AppUtils.isSuccessResponse(response)) {


                ArrayList<ModuleConfig> moduleData = new ArrayList<>();
                JsonObject obj = new JsonObject(response);
                JsonArray2 moduleDataArray = obj.getJsonArray("data");
                try {
                    // The text "null" test skips an explicit JSON null, and the surrounding try
                    // covers a missing meta object.
                    if (obj.getJsonObject("meta").has("StatisticsActions") && !(obj.getJsonObject("meta").opt("StatisticsActions") + "").equals("null")) {
                        JsonObject statisticsActions = obj.getJsonObject("meta").getJsonObject("StatisticsActions");
                        ApplicationLoader.getInstance().getPreferenceStore().setApplicationActionId(statisticsActions.toString());
                    }
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
                try {
                    if (obj.getJsonObject("meta").has("ManagerDashboard") && !(obj.getJsonObject("meta").opt("ManagerDashboard") + "").equals("null")) {
                        JsonObject ManagerDashboard = obj.getJsonObject("meta").getJsonObject("ManagerDashboard");
                        ApplicationLoader.getInstance().getPreferenceStore().setApplicationManagerDashboard(ManagerDashboard.toString());
                    }
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }

                try {
                    if (obj.getJsonObject("meta").has("DeletedBroadcasts") && !(obj.getJsonObject("meta").opt("DeletedBroadcasts") + "").equals("null")) {
                        JsonArray2 deletedBroadcasts = obj.getJsonObject("meta").getJsonArray("DeletedBroadcasts");
                        // The array is re-parsed into a Gson array because EventDbHelper takes
                        // Gson types. The same happens for CancelledEvents below.
                        EventDbHelper.deleteBroadcasts(this, JsonParser.parseString(deletedBroadcasts.toString()).getAsJsonArray());
                    }
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }


                try {
                    if (obj.getJsonObject("meta").has("CancelledEvents") && !(obj.getJsonObject("meta").opt("CancelledEvents") + "").equals("null")) {
                        JsonArray2 CancelledEvents = obj.getJsonObject("meta").getJsonArray("CancelledEvents");
                        EventDbHelper.cancelEvents(this, JsonParser.parseString(CancelledEvents.toString()).getAsJsonArray());
                    }
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }


                try {
                    // DeletedCommentEntryIDs is read as a list of strings, and those entries are
                    // deleted through the comment content provider in a single call.
                    if (obj.getJsonObject("meta").has("DeletedCommentEntryIDs")) {
                        String DeletedCommentEntryIDs = obj.getJsonObject("meta").opt("DeletedCommentEntryIDs") + "";
                        if (!DeletedCommentEntryIDs.equals("null")) {
                            Gson mapper = new Gson();
                            ArrayList<String> deletedEntryIDs = (ArrayList<String>) mapper.fromJson(DeletedCommentEntryIDs,
                                    new TypeToken<ArrayList<String>>() {
                                    }.getType());
                            if (deletedEntryIDs != null) {
                                // The IDs are passed as selection arguments, one placeholder each
                                String[] selectionArgs = deletedEntryIDs.toArray(new String[0]);
                                // One placeholder per ID: three IDs give "?,?,?", so the selection
                                // becomes entryid IN (?,?,?) with the IDs bound as arguments
                                // rather than pasted into the SQL.
                                String placeholders = TextUtils.join(",", Collections.nCopies(selectionArgs.length, "?"));
                                this.getContentResolver().delete(CommentEntryContract.CONTENT_URI, "entryid IN (" + placeholders + ")", selectionArgs);
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }

                try {
                    // Post tags are stored as given, or as "{}" when the key is absent or null.
                    // The tag contract's saveTags then reads the value back from the store, so it
                    // always receives the stored form.
                    if (obj.getJsonObject("meta").has("Post")) {
                        String tags = obj.getJsonObject("meta").opt("Post") + "";
                        if (!tags.equals("null")) {
                            ApplicationLoader.getInstance().getPreferenceStore().setPostTags(tags);
                        } else {
                            ApplicationLoader.getInstance().getPreferenceStore().setPostTags("{}");
                        }
                    } else {
                        ApplicationLoader.getInstance().getPreferenceStore().setPostTags("{}");
                    }
                    unnamed.MobcastTagContract.saveTags(ApplicationLoader.getInstance().getPreferenceStore().getPostTags());
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }


                try {
                    // SelectedTags maps each discussion forum id to an array of tags. Each array
                    // is joined with ",," and stored under its id. For example, {"7":["a","b"]}
                    // stores "a,,b" for "7". A bad entry is logged and the loop moves on.
                    if (obj.getJsonObject("meta").has("SelectedTags")) {
                        String tags = obj.getJsonObject("meta").opt("SelectedTags") + "";
                        if (!tags.equals("null")) {

                            Iterator it = JsonParser.parseString(tags).getAsJsonObject().entrySet().iterator();
                            while (it.hasNext()) {
                                try {
                                    Map.Entry pair = (Map.Entry) it.next();
                                    String discussionForumId = (String) pair.getKey();
                                    String tagsArray = pair.getValue() + "";
                                    Gson mapper = new Gson();
                                    ArrayList<String> selectedTags = (ArrayList<String>) mapper.fromJson(tagsArray, new TypeToken<ArrayList<String>>() {
                                    }.getType());
                                    String tagsForUpload = StringUtils.join(selectedTags, ",,");

                                    ApplicationLoader.getInstance().getPreferenceStore().setDiscussionForumTag(discussionForumId, tagsForUpload);

                                } catch (Exception e) {
                                    Logger.error(TAG, e);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }

                // Defaults to rebuilding. Only a stored response equal to this one, ignoring case,
                // skips the rebuild and leaves moduleData empty.
                boolean isModulesConfigUpdated = true;

                if (!TextUtils.isEmpty(ApplicationLoader.getInstance().getPreferenceStore().getModuleConfig()) && response.equalsIgnoreCase(ApplicationLoader.getInstance().getPreferenceStore().getModuleConfig())) {
                    isModulesConfigUpdated = false;
                } else if (!TextUtils.isEmpty(ApplicationLoader.getInstance().getPreferenceStore().getModuleConfig()) && !response.equalsIgnoreCase(ApplicationLoader.getInstance().getPreferenceStore().getModuleConfig())) {
                    if (moduleData.size() > 0) {
                        moduleData.clear();
                    }
                }


                if (isModulesConfigUpdated) {

                    // The module table is emptied before inserting, so rows for modules no longer
                    // in the response disappear.
                    this.getContentResolver().delete(ModuleContract.CONTENT_URI, null, null);

                    // Each stored module id preference is set to -1 on a background executor,
                    // which runs alongside the inserts below.
                    resetUserPreferences();


                    // Collects moduleId → "groupId##groupType" for each module. A module without
                    // GroupID or GroupType maps to "0##0".
                    com.google.gson.JsonObject jsonGroups = new com.google.gson.JsonObject();
                    for (int i = 0; i < moduleDataArray.length(); i++) {

                        JsonObject moduleObject = moduleDataArray.getJsonObject(i);
                        ModuleConfig moduleItem = new ModuleConfig();

                        // These five fields are required. A missing one throws to the outer catch,
                        // which logs, opens the main screen and skips storing the response.
                        moduleItem.setmModuleID(moduleObject.getString("ModuleID"));
                        moduleItem.setmName(moduleObject.getString("ModuleName"));
                        moduleItem.setmClientName(moduleObject.getString("ModuleClientName"));
                        moduleItem.setmColor(moduleObject.getString("ModuleColor"));
                        moduleItem.setmPriority(moduleObject.getString("ModulePriority"));


                        // Icon fields are optional, and a failure here is only logged. The local
                        // path is derived from the file name in the icon URL, and
                        // downloadModuleIcons checks that path.
                        try {
                            moduleItem.setmIconURL(moduleObject.getJsonObject("IconID").getString("IconRemoteURL"));
                            String moduleIconFullPath = AppUtils.getFilePath(0, true, AppUtils.getFileName(moduleItem.getmIconURL()));
                            moduleItem.setmIconPath(moduleIconFullPath);
                            moduleItem.setmIconName(moduleObject.getJsonObject("IconID").getString("IconName"));
                        } catch (Exception ex) {
                            Logger.error(TAG, ex);
                        }

                        try {
                            // TotalUnread arrives as a string and is parsed to an int. A missing
                            // or non-numeric value leaves the module's unread count unset.
                            moduleItem.setmUnread(Integer.parseInt(moduleObject.getString("TotalUnread")));
                        } catch (Exception ex) {
                            Logger.error(TAG, ex);
                        }

                        // Missing flags default to "" for the template type and to "false" for the
                        // two switches. BroadcastTags becomes "[]" when it is missing, null or
                        // empty.
                        try {
                            if (moduleObject.has("TagTemplateType")) {
                                moduleItem.setTagTemplateType(moduleObject.opt("TagTemplateType") + "");
                            } else {
                                moduleItem.setTagTemplateType("");
                            }

                            if (moduleObject.has("IsTagListEnabled")) {
                                moduleItem.setIsTagListEnabled(moduleObject.opt("IsTagListEnabled") + "");
                            } else {
                                moduleItem.setIsTagListEnabled("false");
                            }

                            if (moduleObject.has("IsFilterEnabled")) {
                                moduleItem.setIsFilterEnabled(moduleObject.opt("IsFilterEnabled") + "");
                            } else {
                                moduleItem.setIsFilterEnabled("false");
                            }
                            if (moduleObject.has("BroadcastTags")) {
                                String BroadcastTags = moduleObject.opt("BroadcastTags") + "";
                                if (BroadcastTags.equalsIgnoreCase("null") || BroadcastTags.equalsIgnoreCase("")) {
                                    BroadcastTags = "[]";
                                }
                                moduleItem.setBroadcastTags(BroadcastTags);
                            } else {
                                moduleItem.setBroadcastTags("[]");
                            }
                        } catch (Exception ex) {
                            Logger.error(TAG, ex);
                        }


                        moduleItem.setGroup(false);
                        try {
                            if (moduleObject.has("GroupID")) {
                                // GroupID falls back to "0" when it is missing, empty or JSON
                                // null. GroupType below follows the same rule.
                                moduleItem.setmGroupId((!TextUtils.isEmpty(moduleObject.getString("GroupID")) && !(moduleObject.opt("GroupID") + "").equalsIgnoreCase("null")) ? moduleObject.getString("GroupID") : "0");
                            } else {
                                moduleItem.setmGroupId("0");
                            }
                        } catch (Exception ex) {
                            Logger.error(TAG, ex);
                        }

                        try {
                            if (moduleObject.has("GroupType")) {
                                moduleItem.setmGroupType((!TextUtils.isEmpty(moduleObject.getString("GroupType")) && !(moduleObject.opt("GroupType") + "").equalsIgnoreCase("null")) ? moduleObject.getString("GroupType") : "0");
                            } else {
                                moduleItem.setmGroupType("0");
                            }

                        } catch (Exception ex) {
                            Logger.error(TAG, ex);
                        }

                        // Each module is inserted as soon as it is built, so an exception in a
                        // later module leaves the earlier rows in the table.
                        jsonGroups.addProperty(moduleItem.getmModuleID(), moduleItem.getmGroupId() + "##" + moduleItem.getmGroupType());
                        moduleData.add(moduleItem);
                        this.insertModuleConfig(moduleItem);
                    }

                    // Groups are only rebuilt when the module configuration changed
                    try {

                        // Each grouping becomes a pseudo-module stored in the same table. Its id
                        // is "G-" plus its GroupID, its group flag is set and its own group id is
                        // "0". For example, GroupID 5 gives module id "G-5".
                        if (obj.getJsonObject("meta").has("Groupings")) {
                            String groupings = obj.getJsonObject("meta").opt("Groupings") + "";
                            if (!groupings.equalsIgnoreCase("") && !groupings.equalsIgnoreCase("null")) {
                                JsonArray2 groupingsArray = obj.getJsonObject("meta").getJsonArray("Groupings");
                                for (int i = 0; i < groupingsArray.length(); i++) {
                                    JsonObject grp = groupingsArray.getJsonObject(i);
                                    ModuleConfig moduleItem = new ModuleConfig();
                                    moduleItem.setmModuleID("G-" + grp.getString("GroupID"));
                                    moduleItem.setmName(grp.getString("GroupName"));
                                    moduleItem.setmGroupType(grp.getString("GroupType"));
                                    moduleItem.setmClientName(grp.getString("GroupName"));
                                    moduleItem.setmPriority(grp.getString("Priority"));
                                    // A grouping without IconID or any of the fields above throws
                                    // to the catch after the loop, so the groupings after it are
                                    // not added.
                                    JsonObject IconId = grp.getJsonObject("IconID");
                                    moduleItem.setmIconURL(IconId.getString("IconRemoteURL"));
                                    String moduleIconFullPath = AppUtils.getFilePath(0, true, AppUtils.getFileName(moduleItem.getmIconURL()));
                                    moduleItem.setmIconPath(moduleIconFullPath);
                                    moduleItem.setmIconName(IconId.getString("IconName"));

                                    moduleItem.setmGroupId("0");
                                    moduleItem.setGroup(true);
                                    try {

                                        if (grp.has("TagTemplateType")) {
                                            moduleItem.setTagTemplateType(grp.opt("TagTemplateType") + "");
                                        } else {
                                            moduleItem.setTagTemplateType("");
                                        }

                                        if (grp.has("IsTagListEnabled")) {
                                            moduleItem.setIsTagListEnabled(grp.opt("IsTagListEnabled") + "");
                                        } else {
                                            moduleItem.setIsTagListEnabled("false");
                                        }

                                        if (grp.has("IsFilterEnabled")) {
                                            moduleItem.setIsFilterEnabled(grp.opt("IsFilterEnabled") + "");
                                        } else {
                                            moduleItem.setIsFilterEnabled("false");
                                        }

                                        if (grp.has("BroadcastTags")) {
                                            String BroadcastTags = grp.opt("BroadcastTags") + "";
                                            if (BroadcastTags.equalsIgnoreCase("null") || BroadcastTags.equalsIgnoreCase("")) {
                                                BroadcastTags = "[]";
                                            }
                                            moduleItem.setBroadcastTags(BroadcastTags);
                                        } else {
                                            moduleItem.setBroadcastTags("[]");
                                        }

                                    } catch (Exception e) {
                                        Logger.error(TAG, e);
                                    }


                                    moduleData.add(moduleItem);
                                    this.insertModuleConfig(moduleItem);
                                }
                            }
                        }


                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }

                }


                // Runs whether or not the table was rebuilt. With an unchanged configuration
                // moduleData is empty, so no icon is loaded and the main screen opens at once.
                downloadModuleIcons(moduleData);

                // Stored after downloadModuleIcons has already called finish through
                // openMotherActivity. The next modules response is compared against this copy.
                ApplicationLoader.getInstance().getPreferenceStore().storeModuleConfig(response);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            openMotherActivity();
        }
    }

    /**
     * Starts MotherActivity in a cleared task, so back does not return to login, and then finishes
     * this screen.
     */
    public final void openMotherActivity() {
        try {
            Intent intent;
            if (isToVerify && !TextUtils.isEmpty(ApplicationLoader.getInstance().getPreferenceStore().getUserMpin())) {
                intent = new Intent(ConfiguredLoginActivity.this, MotherActivity.class);
            } else {
                intent = new Intent(ConfiguredLoginActivity.this, MotherActivity.class);
            }

            if (hasMpin) {
                intent.putExtra("id", extraId);
                intent.putExtra("moduleId", extraModuleId);
            }

            // mPin is 2 when isToVerify is set and 0 otherwise. isToVerify itself is passed too.
            intent.putExtra("mPin", isToVerify ? 2 : 0);
            intent.putExtra("isToVerify", isToVerify);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            ActivityUtils.applyTransition(ConfiguredLoginActivity.this);
            finish();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    // Reset all user preferences
    public final void resetUserPreferences() {
        // Runs on AppUtils.backgroundExecutor, so the caller continues before the ids are reset.
        // Failures are only logged.
        try {

            AppUtils.backgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        ApplicationLoader.getInstance().getPreferenceStore().setModuleIdMobcast(-1);
                        ApplicationLoader.getInstance().getPreferenceStore().setModuleIdRecruitment(-1);
                        ApplicationLoader.getInstance().getPreferenceStore().setModuleIdAward(-1);
                        ApplicationLoader.getInstance().getPreferenceStore().setModuleIdTodo(-1);
                        ApplicationLoader.getInstance().getPreferenceStore().setModuleIdCustomTodo(-1);
                        ApplicationLoader.getInstance().getPreferenceStore().setModuleIdCustomTodoApproval(-1);
                        ApplicationLoader.getInstance().getPreferenceStore().setModuleIdCustomLeaderboard(-1); // For Leaderboard Custom module
                        ApplicationLoader.getInstance().getPreferenceStore().setModuleIdEmployeeAttendance(-1);
                        ApplicationLoader.getInstance().getPreferenceStore().setModuleIdTraining(-1);
                        ApplicationLoader.getInstance().getPreferenceStore().setModuleIdRcu(-1);
                        ApplicationLoader.getInstance().getPreferenceStore().setModuleIdEventAttendance(-1);
                        ApplicationLoader.getInstance().getPreferenceStore().setModuleIdEvent(-1);
                        ApplicationLoader.getInstance().getPreferenceStore().setModuleIdConference(-1);
                        ApplicationLoader.getInstance().getPreferenceStore().setModuleIdSalesAssist(-1);
                        ApplicationLoader.getInstance().getPreferenceStore().setModuleIdEmailDeclaration(-1);
                        ApplicationLoader.getInstance().getPreferenceStore().setModuleIdKnowledgeBank(-1);
                        ApplicationLoader.getInstance().getPreferenceStore().setModuleIdFeedback(-1);
                        ApplicationLoader.getInstance().getPreferenceStore().setModuleIdAssessment(-1);
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }
                }
            });

        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Maps a ModuleConfig to one row of the module provider. The color goes to both
     * _module_icon_color and _module_color, and the group flag is written as "1" or "0". An insert
     * error is logged, and the caller's loop continues.
     */
    public final void insertModuleConfig(ModuleConfig conf) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("_module_id", conf.getmModuleID());
            cv.put("_module_name", conf.getmName());
            cv.put("_module_client_name", conf.getmClientName());
            cv.put("_module_icon_color", conf.getmColor());
            cv.put("_module_icon_path", conf.getmIconPath());
            cv.put("_module_icon_url", conf.getmIconURL());
            cv.put("_module_priority", conf.getmPriority());
            cv.put("_module_group_id", conf.getmGroupId());
            cv.put("_module_group_type", conf.getmGroupType());
            cv.put("_module_color", conf.getmColor());
            cv.put("_module_icon_name", conf.getmIconName());
            cv.put("_module_is_group", conf.isGroup() ? "1" : "0");
            cv.put("_module_tag_template_type", conf.getTagTemplateType());
            cv.put("_module_is_tag_list_enabled", conf.getIsTagListEnabled());
            cv.put("_module_is_filter_enabled", conf.getIsFilterEnabled());
            cv.put("_module_broadcast_tags", conf.getBroadcastTags());


            this.getContentResolver().insert(ModuleContract.CONTENT_URI, cv);
        } catch (Exception ex) {
            Logger.error(TAG, ex);
        }
    }

    /**
     * Registers SMSReceiver for the SMS Retriever broadcast with this activity as its listener,
     * then starts the retriever. A received code arrives in onOtpReceived.
     */
    public final void registerSmsReceiver() {
        try {
            // Each call creates and registers a new receiver, which is why every caller first
            // checks that smsReceiver is null.
            smsReceiver = new SMSReceiver();
            smsReceiver.setListener(ConfiguredLoginActivity.this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");
            registerReceiver(smsReceiver, filter);

            // Start the SMS retriever; its success and failure results are not used.
            Task<Void> task = SmsRetriever.getClient(this).startSmsRetriever();
            task.addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {

                }
            });


            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception exception) {

                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Resets errors and hides every control, then shows the set for loginMode: Screen1 fields,
     * Screen2 fields or the flow list. Callers must set loginMode and the screen object it needs.
     * A missing Message or Button throws JsonException to the caller.
     */
    public final void updateLoginView() throws JsonException {
        // Initilize Text Errors
        editTextPhoneNumberEmail.setError(null);
        activityLoginPrivacyTv.setError(null);

        // Initialize All The View Invisible
        tv_login_field_title.setVisibility(View.GONE);
        tv_countryCode.setVisibility(View.GONE);
        tvTimer.setVisibility(View.GONE);
        tvResend.setVisibility(View.GONE);
        editTextPhoneNumberEmail.setVisibility(View.GONE);
        keyVisibility.setVisibility(View.GONE);
        v_divider_countryview.setVisibility(View.GONE);
        v_divider_eyeview.setVisibility(View.GONE);
        LineView.setVisibility(View.GONE);
        mOtpLayout.setVisibility(View.GONE);
        btnLogin.setVisibility(View.GONE);
        activityLoginPrivacyTv.setVisibility(View.GONE);
        pv_layout.setVisibility(View.GONE);
        // Detaches the eye-icon listener, so the icon responds only after setupInputField
        // re-attaches it for a Password field.
        keyVisibility.setOnClickListener(null);
        loginFlowRecyclerview.setVisibility(View.GONE);
        tv_login_flow_field_title.setVisibility(View.GONE);
        layout_flow.setVisibility(View.GONE);
        back_action.setVisibility(View.GONE);

        switch (loginMode) {
            case LM_FIELDS:
                tv_login_field_hint.setVisibility(View.VISIBLE);
                editTextPhoneNumberEmail.setVisibility(View.VISIBLE);
                tv_login_field_title.setVisibility(View.VISIBLE);
                btnLogin.setVisibility(View.VISIBLE);
                LineView.setVisibility(View.VISIBLE);
                activityLoginPrivacyTv.setVisibility(View.VISIBLE);
                pv_layout.setVisibility(View.VISIBLE);

                // AdditionalInfo is optional. When it is absent the hint line is hidden instead of
                // failing the redraw.
                tv_login_field_title.setText(screen1_content.getString("Message"));
                try {
                    tv_login_field_hint.setText(screen1_content.getString("AdditionalInfo"));
                } catch (JsonException e) {
                    tv_login_field_hint.setVisibility(View.GONE);
                    e.printStackTrace();
                }
                btnLogin.setText(screen1_content.getString("Button"));
                // The text is set again after setupInputField, so first-screen types that
                // setupInputField leaves empty still show phoneOrEmail.
                setupInputField(screen1_content, editTextPhoneNumberEmail);
                if (!TextUtils.isEmpty(phoneOrEmail)) {
                    editTextPhoneNumberEmail.setText(phoneOrEmail);
                } else {
                    editTextPhoneNumberEmail.setText("");
                }
                // The back arrow appears only when there is a flow list to return to.
                if (loginTypes.size() > 1) {
                    back_action.setVisibility(View.VISIBLE);

                }

                break;
            case LM_FIELD:
                tv_login_field_hint.setVisibility(View.GONE);
                // otpStr is cleared so an earlier code is not reused. A code that arrived by SMS
                // before this screen is applied from currentNumber below.
                otpStr = "";
                tv_login_field_title.setVisibility(View.VISIBLE);
                editTextPhoneNumberEmail.setVisibility(View.VISIBLE);
                btnLogin.setVisibility(View.VISIBLE);
                LineView.setVisibility(View.VISIBLE);
                tv_login_field_title.setText(screen2_content.getString("Message"));
                btnLogin.setText(screen2_content.getString("Button"));
                setupInputField(screen2_content, editTextPhoneNumberEmail);
                if (!TextUtils.isEmpty(currentNumber)) {
                    editTextPhoneNumberEmail.setText(currentNumber);
                    currentNumber = "";
                }
                back_action.setVisibility(View.VISIBLE);
                break;
            case LM_FLOWS:
                tv_login_field_hint.setVisibility(View.GONE);
                ActivityUtils.hideKeyboard(editTextPhoneNumberEmail);
                // Clearing both statics lets the next parseLoginConfig choose a starting screen
                // again instead of returning early.
                otpStr = "";
                phoneOrEmail = "";
                loginFlowRecyclerview.setVisibility(View.VISIBLE);
                tv_login_flow_field_title.setVisibility(View.VISIBLE);
                layout_flow.setVisibility(View.VISIBLE);
                Logger.debug(TAG, "LoginFlow Array Object List Size " + loginTypes.size());
                // A new adapter is built on each visit. Its rows set the flow fields and loginMode
                // when clicked.
                LoginTypeAdapter loginType = new LoginTypeAdapter(loginTypes, this);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
                loginFlowRecyclerview.setLayoutManager(linearLayoutManager);
                loginFlowRecyclerview.setAdapter(loginType);
                break;
        }


    }

    /**
     * Slides the view from 300 pixels to the right of its place back to it over two seconds.
     * animate2 does the same from 300 pixels to the left.
     */
    public void animate(View view) {
        ObjectAnimator animation = ObjectAnimator.ofFloat(view, "translationX", 300, 0);
        animation.setDuration(2000);
        animation.start();
    }

    public void animate2(View view) {
        ObjectAnimator animation = ObjectAnimator.ofFloat(view, "translationX", -300, 0);
        animation.setDuration(2000);
        animation.start();
    }


    /**
     * Configures the field for the Type of the given screen: input type, length filter, country
     * code for Telephone, the OTP timer row, or the password eye. The watcher is removed first and
     * re-added for every type except Password, so typing a password never reaches the auto-submit
     * in onTextChanged.
     */
    public final void setupInputField(JsonObject fieldsetContent, AppCompatEditText inputField) throws JsonException {
        // Cleared while the watcher is detached, so the reset does not reach onTextChanged.
        inputField.setText("");
        inputField.setGravity(Gravity.LEFT);
        inputField.removeTextChangedListener(this);

        switch (fieldsetContent.getString("Type")) {
            case "Telephone":
                inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
                // Defaults to "+91", but the code view stays hidden unless findCountry finds a
                // match. A match shows the ISO code and dialling code with the divider.
                tv_countryCode.setText("+91");
                Country country = findCountry(countryCode);
                if (country != null) {
                    tv_countryCode.setText(country.getISO_CODES() + " " + country.getCOUNTRY_CODE() + " ");
                    tv_countryCode.setVisibility(View.VISIBLE);
                    v_divider_countryview.setVisibility(View.VISIBLE);
                }

                inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)}); //for indian numbers.
                // Telephone accepts at most 10 digits, the same count validateInput requires on
                // the first screen.
                inputField.addTextChangedListener(this);
                inputField.setText("");
                // Only the first screen restores the stored identifier. On the second screen the
                // field starts empty.
                if (loginMode == LM_FIELDS && !TextUtils.isEmpty(phoneOrEmail)) {
                    inputField.setText(phoneOrEmail);
                }
                break;


            case "Numeric":
                // Numeric has no length limit, so any filter a previous type set is cleared.
                inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
                inputField.setFilters(new InputFilter[]{});
                inputField.addTextChangedListener(this);
                inputField.setText("");
                if (loginMode == LM_FIELDS && !TextUtils.isEmpty(phoneOrEmail)) {
                    inputField.setText(phoneOrEmail);
                }
                break;

            case "Text":
                inputField.setInputType(InputType.TYPE_CLASS_TEXT);
                inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
                inputField.addTextChangedListener(this);
                inputField.setText("");
                if (loginMode == LM_FIELDS && !TextUtils.isEmpty(phoneOrEmail)) {
                    inputField.setText(phoneOrEmail);
                }
                break;
            case "Email":
                inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
                inputField.addTextChangedListener(this);
                inputField.setText("");
                if (loginMode == LM_FIELDS && !TextUtils.isEmpty(phoneOrEmail)) {
                    inputField.setText(phoneOrEmail);
                }
                break;

            // OTP fields take six digits, the length onTextChanged waits for before submitting.
            case "OTP":
                inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
                inputField.setGravity(Gravity.CENTER);
                inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                inputField.addTextChangedListener(this);
                mOtpLayout.setVisibility(View.VISIBLE);
                break;


            // Password keeps the watcher detached, shows the eye toggle with its divider and
            // attaches the toggle's click listener.
            case "Password":
                inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
                inputField.removeTextChangedListener(this);
                v_divider_eyeview.setVisibility(View.VISIBLE);
                keyVisibility.setVisibility(View.VISIBLE);
                keyVisibility.setOnClickListener(this);
                break;
        }

        inputField.setHint("");
        // The hint is cleared first so a hint from the previous screen does not stay when
        // FieldHint is absent.
        if(fieldsetContent.has("FieldHint") && fieldsetContent.opt("FieldHint") != null)
            inputField.setHint(fieldsetContent.getString("FieldHint"));


        inputField.setClickable(true);
        // Focuses the field and opens the keyboard on every screen change.
        inputField.requestFocus();
        ActivityUtils.showKeyboard(inputField);

    }

    public final void showMessage(String message) {

    }

    @Override
    public void onError(String message) {
        showMessage(message);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * On the first screen, each non-empty change is copied into phoneOrEmail, so an edit that
     * empties the field keeps the last value. On the second screen, a non-Password entry that
     * reaches six characters presses the login button. Typing the sixth OTP digit, or a code set
     * by setInputText, therefore submits without a tap.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (loginMode == LM_FIELDS) {
            if (s.toString().length() > 0) {
                phoneOrEmail = s.toString();
            }
        } else {

            try {
                if (!screen2_content.getString("Type").equalsIgnoreCase("Password")) {
                    if (s.length() == 6) {
                        autoSubmitOtp(editTextPhoneNumberEmail);
                    }
                }
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {


    }

    /**
     * Checks the field against the current screen's Type. On failure it sets an error, and for
     * some types shakes the title. It returns true only for a passing value; a Type not listed for
     * that screen returns false. For example, a nine-digit Telephone fails with the length error,
     * while ten digits pass.
     */
    public final boolean validateInput() {
        boolean result = false;
        try {
            if (loginMode == LM_FIELDS) {
                switch (screen1_content.getString("Type")) {
                    case "Telephone":
                        if (TextUtils.isEmpty(editTextPhoneNumberEmail.getText().toString())) {
                            editTextPhoneNumberEmail.setError(getResources().getString(R.string.field_required));
                        } else if (editTextPhoneNumberEmail.getText().toString().length() < 10) {
                            scaleViewShakeHorizontal(tv_login_field_title);
                            editTextPhoneNumberEmail.setError("Please enter valid phone number.");
                        } else {
                            result = true;
                        }
                        break;
                    case "Numeric":
                        if (TextUtils.isEmpty(editTextPhoneNumberEmail.getText().toString())) {
                            scaleViewShakeHorizontal(tv_login_field_title);
                            editTextPhoneNumberEmail.setError(getResources().getString(R.string.field_required));
                        } else {
                            result = true;
                        }
                        break;
                    case "Email":
                        if (TextUtils.isEmpty(editTextPhoneNumberEmail.getText().toString())) {
                            editTextPhoneNumberEmail.setError(getResources().getString(R.string.field_required));
                        } else if (TextUtils.isEmpty(editTextPhoneNumberEmail.getText().toString()) || !Patterns.EMAIL_ADDRESS.matcher(editTextPhoneNumberEmail.getText().toString()).matches()) {
                            scaleViewShakeHorizontal(tv_login_field_title);
                            editTextPhoneNumberEmail.setError("Please enter valid email address.");
                        } else {
                            result = true;
                        }
                        break;
                    case "Text":
                        if (TextUtils.isEmpty(editTextPhoneNumberEmail.getText().toString())) {
                            scaleViewShakeHorizontal(tv_login_field_title);
                            editTextPhoneNumberEmail.setError(getResources().getString(R.string.field_required));
                        } else {
                            result = true;
                        }
                        break;
                }


            } else {
                switch (screen2_content.getString("Type")) {
                    case "OTP":
                        if (TextUtils.isEmpty(editTextPhoneNumberEmail.getText().toString())) {
                            editTextPhoneNumberEmail.setError(getResources().getString(R.string.field_required));
                        } else if (editTextPhoneNumberEmail.getText().toString().length() < 6) {
                            scaleViewShakeHorizontal(tv_login_field_title);
                            editTextPhoneNumberEmail.setError("Please enter valid OTP.");
                        } else {
                            result = true;
                        }
                        break;
                    case "Password":
                        if (TextUtils.isEmpty(editTextPhoneNumberEmail.getText().toString())) {
                            editTextPhoneNumberEmail.setError(getResources().getString(R.string.field_required));
                        } else if (TextUtils.isEmpty(editTextPhoneNumberEmail.getText().toString())) {
                            scaleViewShakeHorizontal(tv_login_field_title);
                            editTextPhoneNumberEmail.setError("Please enter valid password.");
                        } else {
                            result = true;
                        }
                        break;
                    case "Numeric":
                        if (TextUtils.isEmpty(editTextPhoneNumberEmail.getText().toString())) {
                            scaleViewShakeHorizontal(tv_login_field_title);
                            editTextPhoneNumberEmail.setError(getResources().getString(R.string.field_required));
                        } else {
                            result = true;
                        }
                        break;
                    case "Text":
                        if (TextUtils.isEmpty(editTextPhoneNumberEmail.getText().toString())) {
                            editTextPhoneNumberEmail.setError(getResources().getString(R.string.field_required));
                        } else {
                            result = true;
                        }
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Back steps up one screen: from the second screen to the first; from the first to the flow
     * list when there are several flows; otherwise, and from the flow list, it leaves the
     * activity.
     */
    @Override
    public void onBackPressed() {
        try {
            switch (loginMode) {
                case LM_FIELD:

                    loginMode = LM_FIELDS;
                    updateLoginView();
                    break;
                case LM_FLOWS:
                    super.onBackPressed();
                    break;
                default:

                    // Before any configuration has been parsed, back does nothing.
                    if (loginTypes == null) {
                        break;
                    } else if (loginTypes.size() > 1) {
                        loginMode = LM_FLOWS;
                        updateLoginView();
                    } else {
                        super.onBackPressed();
                    }
                    break;
            }
        } catch (JsonException e) {
            e.printStackTrace();
        }
    }


    /**
     * Adapter listing the available login flows.
     */
    public class LoginTypeAdapter extends RecyclerView.Adapter {

        public final String TAG = LoginTypeAdapter.class.getSimpleName();
        /**
         * items is the same list that was passed in, so it reflects the loginTypes current when
         * the adapter was built.
         */
        public ArrayList<LoginTypes> items;
        public Context context;

        public LoginTypeAdapter(ArrayList<LoginTypes> lists, Context c) {

            items = lists;

            context = c;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v;
            LoginTypeViewHolder holder = null;
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_login_type, parent, false);
            holder = new LoginTypeViewHolder(v);


            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {


            LoginTypes data = items.get(position);
            if (holder1 instanceof LoginTypeViewHolder) {
                ((LoginTypeViewHolder) holder1).loginTypeButton.setText(data.getLoginFlowTitle() + "");
            }


        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class LoginTypeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public AppCompatButton loginTypeButton;

            public LoginTypeViewHolder(View itemView) {
                super(itemView);
                loginTypeButton = (AppCompatButton) itemView.findViewById(R.id.item_btn_login_type);
                loginTypeButton.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {

                try {
                    loginMode = LM_FIELDS;
                    // The row position becomes screenNo, which later requests send. The row's
                    // isPrejoining, OTP flag and both screen definitions, parsed from its flow
                    // JSON, are set before updateLoginView shows Screen1.
                    screenNo = getAdapterPosition();
                    isPrejoining = items.get(getAdapterPosition()).getIsPrejoining();
                    JsonObject flow = new JsonObject(items.get(getAdapterPosition()).getFlow());
                    otpAutoFill = flow.getBoolean("OTPFlowEnabled");
                    screen1_content = flow.getJsonObject("Screen1");
                    screen2_content = flow.getJsonObject("Screen2");
                    animate(view_at_right);
                    animate2(view_at_left);
                    updateLoginView();

                } catch (JsonException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Rechecks the six-character length, then presses the login button, which validates and posts
     * the code exactly as a tap would.
     */
    public final void autoSubmitOtp(AppCompatEditText otpEditText) {
        try {
            if (Objects.requireNonNull(otpEditText.getText()).toString().length() == 6) {
                btnLogin.performClick();
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Unregisters and clears the receiver first, so onDestroy skips it and a later screen can
     * register a new one. The code then goes to the field or is held for the second screen.
     */
    @Override
    public void onOtpReceived(String otp) {
        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
        setInputText(otp);
    }

    @Override
    public void onTimeout() {
        showMessage("OTP Time out");
    }

    /**
     * On the second screen the code is typed into the field, which auto-submits through
     * onTextChanged. Otherwise it waits in currentNumber until updateLoginView shows that screen.
     */
    public final void setInputText(String otp) {
        if (loginMode == LM_FIELD) {
            editTextPhoneNumberEmail.setText(otp);
        } else {
            currentNumber = otp;
        }
    }

    /**
     * Scans the whole list and returns the last entry whose ISO code matches, ignoring case.
     * Returns null when countries is null or nothing matches.
     */
    public final Country findCountry(String countryCode) {
        Country country = null;
        if (countries != null) {
            for (Country item : countries) {
                if (item.getISO_CODES().equalsIgnoreCase(countryCode)) {
                    country = item;
                }
            }
        }
        return country;
    }

}
