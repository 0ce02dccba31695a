// The sign-in jobs, each from the launcher through the real screens against the backend stand-in
// (accounts of stubs/server/seed.json).
package com.application.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Looper;
import android.provider.Settings;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.application.utils.ApplicationLoader;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.kotak.bemore.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import stub.server.StubServer;
import unnamed.JsonObject;
import unnamed.ModuleContract;
import unnamed.PreferenceStore;

/**
 * Every test starts from SplashActivity, the launcher, and follows the intents each screen starts,
 * against the stub server. settle and startedMatching run the main looper while background replies
 * arrive. plainLoginFromLauncher switches the server console and always switches it back.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowsTest {

    /**
     * Starts the server once for the class; each test then relies on its seeded accounts.
     */
    @BeforeClass
    public static void server() throws Exception {
        StubServer.startIfNotRunning();
    }

    /**
     * otpStr and phoneOrEmail are static, so their values would carry from one test into the next
     * within the same JVM; each test clears them first.
     */
    @Before
    public void freshScreens() {
        ConfiguredLoginActivity.otpStr = "";
        ConfiguredLoginActivity.phoneOrEmail = "";
    }

    // Job 1: user id + password -> session and modules saved -> home; empty field and wrong password.
    @Test
    public void idAndPasswordLoginSavesSessionAndModulesThenOpensHome() throws Exception {
        // Reached through the launcher, so the test checks the routing to LoginActivity as well as
        // the screen itself.
        LoginActivity login = build(LoginActivity.class, plainLoginFromLauncher());
        // With both fields empty, the validation toast shows at once, before any request is sent.
        login.continueButton.performClick();
        assertEquals("Please enter valid windows login id", ShadowToast.getTextOfLatestToast());

        login.emailField.setText("asha.rao");
        login.passwordField.setText("wrong");
        login.termsCheckBox.setChecked(true);
        login.continueButton.performClick();
        // The wrong password goes to the server and its reply arrives on a background thread, so
        // settle waits for the toast.
        settle(() -> "Invalid credentials".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Invalid credentials", ShadowToast.getTextOfLatestToast());

        login.passwordField.setText("Asha@123");
        login.continueButton.performClick();
        // A successful login starts MotherActivity, the home, after saving the user id, a
        // non-empty secret and the module rows.
        assertNotNull(started(MotherActivity.class));
        assertEquals("101", store().getUserId());
        assertFalse(store().getSecretValue().isEmpty());
        assertModulesStored();
    }

    // Job 2: mobile mode -> privacy policy page; a new candidate -> OTP screen -> home.
    @Test
    public void mobileModeSendsCandidateToOtpScreenThenHome() throws Exception {
        LoginActivity mobile = mobileLogin();
        mobile.privacyText.performClick();
        // The privacy link starts WebViewActivity with the policy address in the "link" extra.
        assertEquals("https://portal.example/privacy-policy", started(WebViewActivity.class).getStringExtra("link"));

        // This seeded number belongs to a new candidate, so the next screen is the OTP screen, and
        // the code 345678 signs in as user 103.
        mobile.emailField.setText("9876500003");
        mobile.termsCheckBox.setChecked(true);
        mobile.continueButton.performClick();
        OTPVerifyActivity otp = build(OTPVerifyActivity.class, started(OTPVerifyActivity.class));
        otp.otpEditText.setText("345678");
        otp.verifyButton.performClick();
        assertNotNull(started(MotherActivity.class));
        assertEquals("103", store().getUserId());
    }

    // Job 3: an existing employee's number -> password -> MPIN screen -> home; back -> configured login.
    @Test
    public void passwordScreenLogsInThenSetsMpin() throws Exception {
        LoginActivity mobile = mobileLogin();
        // This number belongs to an existing employee, so the mobile flow goes to PasswordActivity
        // instead of the OTP screen.
        mobile.emailField.setText("9876500001");
        mobile.termsCheckBox.setChecked(true);
        mobile.continueButton.performClick();
        PasswordActivity password = build(PasswordActivity.class, started(PasswordActivity.class));

        password.passwordEditText.setText("Asha@123");
        password.continueButton.performClick();
        MPinActivity mpin = build(MPinActivity.class, started(MPinActivity.class));
        assertEquals("101", store().getUserId());
        // The four-digit pin entered here is what the store later holds as the MPIN.
        mpin.pinEditText.setText("4321");
        mpin.findViewById(R.id.activityMpinContinueBtn).performClick();
        assertNotNull(started(MotherActivity.class));
        assertEquals("4321", store().getUserMpin());

        // Back from the password screen leads to ConfiguredLoginActivity, not to the login screen
        // the flow came from.
        password.backButton.performClick();
        assertNotNull(started(ConfiguredLoginActivity.class));
    }

    // Job 4: configuration fetched -> flow list -> mobile + OTP flow -> employee check -> 60 s timer
    // and Resend, no error on the field -> a wrong OTP shows one -> the SMS's OTP fills in and submits
    // -> session and modules -> home.
    @Test
    public void configuredOtpFlowLogsInWithTheSmsCode() throws Exception {
        ConfiguredLoginActivity screen = configuredLogin();
        assertTrue(store().getLoginConfiguration().contains("LoginFlow"));
        RecyclerView list = screen.loginFlowRecyclerview;
        // An exact width with a bounded height, then layout, makes the RecyclerView create a child
        // for each flow; without this, getChildCount is 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        assertEquals(3, list.getChildCount());
        // Child 1 is the mobile and OTP flow; child 0 and child 2 are other flows.
        TextView flow = list.getChildAt(1).findViewById(R.id.item_btn_login_type);
        assertEquals("Mobile number and OTP", flow.getText().toString());
        flow.performClick();

        screen.editTextPhoneNumberEmail.setText("9876500001");
        screen.mPrivacyCb.setChecked(true);
        screen.btnLogin.performClick();
        // After the employee check the same screen moves to LM_FIELD, the OTP stage, and reuses
        // the same edit text for the code.
        settle(() -> screen.loginMode == screen.LM_FIELD);
        assertEquals(screen.LM_FIELD, screen.loginMode);
        assertNull(screen.editTextPhoneNumberEmail.getError());
        assertEquals(View.VISIBLE, screen.tvTimer.getVisibility());
        // idleFor advances the looper clock 61 s at once, past the 60 s timer, so Resend appears
        // without a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(View.VISIBLE, screen.tvResend.getVisibility());
        // A wrong code comes back from the server as an error set on the field, not as a toast.
        screen.editTextPhoneNumberEmail.setText("000000");
        screen.btnLogin.performClick();
        settle(() -> screen.editTextPhoneNumberEmail.getError() != null);
        assertEquals("Invalid OTP", String.valueOf(screen.editTextPhoneNumberEmail.getError()));

        // Builds the broadcast that the SMS Retriever API sends, with a SUCCESS status and the
        // message; the screen takes the code from it and submits it without a tap.
        Intent sms = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "<#> 123456 is your sign-in OTP. FA+9qCX9VSu");
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
        assertNotNull(started(MotherActivity.class));
        assertEquals("101", store().getUserId());
        assertModulesStored();
    }

    // Job 4, the rule the OTP screen rests on: an account the chosen flow is not for stays on the
    // first screen with the code's message.
    @Test
    public void configuredFlowRejectsAnAccountItIsNotFor() throws Exception {
        ConfiguredLoginActivity screen = configuredLogin();
        screen.loginFlowRecyclerview.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        screen.loginFlowRecyclerview.layout(0, 0, 1080, 1920);
        // Child 2 is a flow this employee's account is not for; the check fails and the mode stays
        // LM_FIELDS.
        screen.loginFlowRecyclerview.getChildAt(2).findViewById(R.id.item_btn_login_type).performClick();
        screen.editTextPhoneNumberEmail.setText("9876500001");
        screen.mPrivacyCb.setChecked(true);
        screen.btnLogin.performClick();
        settle(() -> "Invalid Credentials".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Invalid Credentials", ShadowToast.getTextOfLatestToast());
        assertEquals(screen.LM_FIELDS, screen.loginMode);
    }

    // Job 4: an Email screen gets a text field; a Numeric first screen after the six-digit OTP
    // screen takes a long identifier again.
    @Test
    public void inputFieldFollowsEachScreensType() throws Exception {
        ConfiguredLoginActivity screen = configuredLogin();
        screen.setupInputField(new JsonObject("{\"Type\": \"Email\"}"), screen.editTextPhoneNumberEmail);
        // The mask keeps only the class bits, so any flags the screen adds do not affect the
        // comparison.
        assertEquals(InputType.TYPE_CLASS_TEXT, screen.editTextPhoneNumberEmail.getInputType() & InputType.TYPE_MASK_CLASS);
        screen.setupInputField(new JsonObject("{\"Type\": \"OTP\"}"), screen.editTextPhoneNumberEmail);
        // If the OTP step's length cap outlived the switch to Numeric, setText would keep only a
        // prefix and the equality would fail.
        screen.setupInputField(new JsonObject("{\"Type\": \"Numeric\"}"), screen.editTextPhoneNumberEmail);
        screen.editTextPhoneNumberEmail.setText("1234567890");
        assertEquals("1234567890", screen.editTextPhoneNumberEmail.getText().toString());
    }

    // Job 4: the configuration fetch offline -> Retry dialog -> back online, Retry -> the flows.
    @Test
    public void configurationRetryDialogFetchesAgain() throws Exception {
        // A null active network makes the device look offline, so the configuration fetch fails
        // and the Retry dialog shows.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        Intent start = launcherStart();
        ConfiguredLoginActivity screen = build(ConfiguredLoginActivity.class, start);
        assertTrue(dialog(-1).isShowing());
        // A connected Wi-Fi network is restored before Retry, so the fetch made by the retry
        // succeeds and yields the three flows.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class))
                .setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                        android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        clickPositive(dialog(-1));
        settle(() -> screen.loginMode == screen.LM_FLOWS && screen.loginTypes != null);
        assertEquals(3, screen.loginTypes.size());
    }

    // Job 5: first open -> explain dialog -> the system request -> denied for good -> settings page.
    @Test
    public void permissionsAskedThenSettingsOfferedWhenDenied() throws Exception {
        ConfiguredLoginActivity screen = configuredLogin();
        // The first non-progress dialog is the explanation; its positive button leads to the
        // system permission request.
        clickPositive(dialog(0));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.POST_NOTIFICATIONS));
        // One DENIED result per requested permission, so the arrays match in length as the
        // callback expects.
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        shadowOf(Looper.getMainLooper()).idle();
        // After the denial the last dialog offers the settings page; its positive button starts
        // the app-details settings action.
        clickPositive(dialog(-1));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, startedAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).getAction());
    }

    // Job 6: without Google services the token call fails; the screen stays usable and no token is saved.
    @Test
    public void fcmTokenFailureLeavesLoginUsable() throws Exception {
        LoginActivity login = build(LoginActivity.class, plainLoginFromLauncher());
        // isFinishing stays false, showing the token failure did not close the screen; the login
        // below still reaches the home.
        assertFalse(login.isFinishing());
        assertTrue(store().getFcmRegistrationToken() == null || store().getFcmRegistrationToken().isEmpty());
        login.emailField.setText("asha.rao");
        login.passwordField.setText("Asha@123");
        login.termsCheckBox.setChecked(true);
        login.continueButton.performClick();
        assertNotNull(started(MotherActivity.class));
    }

    // ---- helpers ----

    private static PreferenceStore store() {
        return ApplicationLoader.getInstance().getPreferenceStore();
    }

    private static <T extends Activity> T build(Class<T> type, Intent intent) {
        // setup() runs create, start, resume and makes the activity visible, so views and the
        // first requests exist on return.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** What the launcher opens. */
    private static Intent launcherStart() {
        // SplashActivity picks the next screen from what is stored; the first activity it started
        // is that choice.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return shadowOf(splash).getNextStartedActivity();
    }

    /**
     * The stand-in's console set to serve a configuration that names no flow: the launcher's
     * configured login saves it, and the launcher's next start opens the id and password screen.
     */
    private static Intent plainLoginFromLauncher() throws InterruptedException {
        // Switches the server to a configuration that names no flow. The finally block switches it
        // back even when the wait fails, so later tests get the flows again.
        CelebrationsTest.http("POST", "https://portal.example/console/login-flows/false", "{}");
        try {
            build(ConfiguredLoginActivity.class, launcherStart());
            // Polls until the saved configuration is no longer "{}", that is, until the fetch
            // reply has been stored.
            settle(() -> !store().getLoginConfiguration().equals("{}"));
        } finally {
            CelebrationsTest.http("POST", "https://portal.example/console/login-flows/true", "{}");
        }
        // With that configuration saved, the second launch routes to LoginActivity, which the
        // assertion checks.
        Intent start = launcherStart();
        assertEquals(LoginActivity.class.getName(), start.getComponent().getClassName());
        return start;
    }

    private static LoginActivity mobileLogin() throws InterruptedException {
        // The mobile-number link restarts LoginActivity with mobileNumber set to true, and that
        // intent builds the screen returned.
        build(LoginActivity.class, plainLoginFromLauncher()).mobileNumberText.performClick();
        Intent mobile = started(LoginActivity.class);
        assertTrue(mobile.getBooleanExtra("mobileNumber", false));
        return build(LoginActivity.class, mobile);
    }

    /** Fresh install: the launcher opens the configured login, which fetches its flows. */
    private static ConfiguredLoginActivity configuredLogin() throws InterruptedException {
        Intent start = launcherStart();
        assertEquals(ConfiguredLoginActivity.class.getName(), start.getComponent().getClassName());
        ConfiguredLoginActivity screen = build(ConfiguredLoginActivity.class, start);
        // The flows arrive asynchronously; the mode and the list are both needed before a test can
        // tap one.
        settle(() -> screen.loginMode == screen.LM_FLOWS && screen.loginTypes != null);
        assertEquals(screen.LM_FLOWS, screen.loginMode);
        return screen;
    }

    private static void assertModulesStored() {
        // Module 1's stored row, with its icon colour, shows that the login saved the server's
        // module list.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(ModuleContract.CONTENT_URI, null, "_module_id=?", new String[]{"1"}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("#1E88E5", c.getString(c.getColumnIndexOrThrow("_module_icon_color")));
        }
    }

    /** Runs the main looper while the background requests finish, until done or 10 s. */
    private static void settle(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of 50 ms, at most 10 s. A timeout does not fail by itself, so each
        // caller asserts afterwards; the last idle runs any work posted by the final reply.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the app starts the given screen; returns its intent. */
    private static Intent started(Class<? extends Activity> screen) throws InterruptedException {
        // Intents without a component, such as action-only ones, never match here.
        return startedMatching(i -> i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName()));
    }

    private static Intent startedAction(String action) throws InterruptedException {
        return startedMatching(i -> action.equals(i.getAction()));
    }

    private static Intent startedMatching(java.util.function.Predicate<Intent> match) throws InterruptedException {
        // A one-element array lets the lambda store its result, since it cannot assign a local
        // variable.
        Intent[] found = new Intent[1];
        settle(() -> {
            Intent next;
            // Drains the started-activity queue. Non-matching intents are dropped for good, so a
            // later call looking for one of them finds nothing.
            while (found[0] == null && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (match.test(next)) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The screen's own dialogs (request progress dialogs aside): the first (0) or the last (-1). */
    private static Dialog dialog(int which) {
        java.util.List<Dialog> shown = new java.util.ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Progress dialogs shown during requests are skipped, so index 0 is the screen's first
            // own dialog.
            if (!(d instanceof android.app.ProgressDialog)) {
                shown.add(d);
            }
        }
        // Any negative index picks the last dialog; an empty list throws, failing the test.
        return shown.get(which < 0 ? shown.size() - 1 : which);
    }

    /** Presses a dialog's positive button, whichever dialog class shows it. */
    private static void clickPositive(Dialog dialog) {
        // The dialog may be an androidx dialog, a framework dialog, or the app's own layout with
        // viewsDialogPositive. The idle afterwards runs the work the click posts.
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else if (dialog instanceof android.app.AlertDialog) {
            ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            dialog.findViewById(R.id.viewsDialogPositive).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
