/*
 * Runs the app's main screen: a four-page pager that only the bottom navigation bar moves.
 * onCreate binds views, reads launch extras, builds the pager and bar, registers permission
 * launchers, fetches the employee profile, registers a connectivity receiver and starts
 * SyncService. onResume rechecks the update dialog, the notification badge, the server
 * notification list and in-app update state. A launch carrying both a content id and a module id
 * shows a loader and waits for syncReceiver; openNotificationDetail then maps the module to a
 * content type and opens its detail screen. contentId, moduleId, hasSyncRequest and loaderDialog
 * carry that state between these steps.
 */
package com.application.ui.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.application.beans.AppLanguage;
import com.application.beans.Banner;
import com.application.beans.CompletionListener;
import com.application.beans.EmployeeDetail;
import com.application.beans.LanguagesKeySet;
import com.application.beans.MixPanel;
import com.application.beans.MotherHeader;
import com.application.beans.TabTitles;
import com.application.beans.Universal;
import com.application.receiver.NetworkChangeReceiver;
import com.application.ui.materialdialog.MaterialDialog;
import com.application.ui.service.SyncService;
import com.application.ui.view.NonSwipeableViewPager;
import com.application.utils.ApplicationLoader;
import com.application.worker.DeleteData;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kotak.bemore.R;

import java.io.File;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;

import unnamed.ActivityUtils;
import unnamed.Analytics;
import unnamed.AnnouncementContract;
import unnamed.ApiFactory;
import unnamed.ApiRequestTask;
import unnamed.AppConstants;
import unnamed.AppFlags;
import unnamed.AppUtils;
import unnamed.AsyncDbManager;
import unnamed.BroadcastCommentManager;
import unnamed.BroadcastOpener;
import unnamed.HostCallbacks;
import unnamed.HttpHelper;
import unnamed.JsonData;
import unnamed.JsonDataArray;
import unnamed.JsonDataException;
import unnamed.LoaderDialog;
import unnamed.Logger;
import unnamed.MainPagerAdapter;
import unnamed.NotificationContract;
import unnamed.PermissionCallback;
import unnamed.PermissionManager;
import unnamed.RefreshListener;
import unnamed.SyncStatus;
import unnamed.UserSession;

/**
 * Most fields are public and, together with the static instance, can be reached from other
 * classes; the three nested interfaces at the end describe the fragment callbacks the bottom bar
 * drives.
 */
public class MotherActivity extends BaseActivity implements HostCallbacks {

    /**
     * Log tag for every Logger call here, also handed to ApiRequestTask and HttpHelper with each
     * request.
     */
    public static final String TAG = "MotherActivity";
    /**
     * Assigned in bindViews during each onCreate, so it refers to the most recently created
     * MotherActivity.
     */
    public static MotherActivity instance;

    //VIEW PAGER
    public NonSwipeableViewPager viewPager;

    //BOTTOM NAVIGATION VIEW
    public BottomNavigationView bottomNavigation;

    public AppCompatEditText editText;
    public boolean isInitialized = false;

    //HEADERS FOR BOTTOM NAVIGATION
    public ArrayList<MotherHeader> headers;
    //PAGER ADAPTER
    public MainPagerAdapter pagerAdapter;
    /**
     * Last list passed to setTabTitles, kept even when no title was applied so refreshTabTitles
     * can apply it later; null until the first call.
     */
    public ArrayList<TabTitles> tabTitles;

    /**
     * Read on every resume by checkForceUpdate; while this is false no update dialog is shown,
     * whatever forceUpdate holds.
     */
    public boolean updateRequired = false;
    /**
     * Passed through to showUpdateDialog as its isForceUpdate argument.
     */
    public boolean forceUpdate = false;

    // Flag and values if REST API call needs to be
    // invoked when launched from notification
    public boolean hasSyncRequest = false;
    /**
     * Notification target from the launch extra "id"; it is parsed as an int when SyncService is
     * started, so a non-numeric value throws there and is logged.
     */
    public String contentId;
    /**
     * Module of the notification target from the "moduleId" extra; resolveModuleType,
     * startSyncIfRequested and openNotificationDetail all parse it with Integer.parseInt before
     * mapping it through AppUtils.getModuleName.
     */
    public String moduleId;
    /**
     * Set from the launch intent each time readIntentExtras runs, defaulting to false when the
     * extra is absent.
     */
    public boolean isFromNotification = false;
    /**
     * Read from the "isFromLogin" extra, defaulting to false, and logged.
     */
    public boolean isFromLogin = false;
    /**
     * Created lazily by startSyncIfRequested; syncReceiver opens the notification detail only when
     * this is non-null, so a sync broadcast that arrives before any loader exists opens nothing.
     */
    public LoaderDialog loaderDialog;
    public final Random random = new SecureRandom();
    public RefreshListener helper;
    public AppUpdateManager appUpdateManager;
    /**
     * Request code passed to startUpdateFlowForResult and matched in onActivityResult to pick out
     * the update flow's results.
     */
    public int updateRequestCode = 18;
    /**
     * Anchor for the keyboard height check in registerKeyboardListener and for the permission
     * Snackbar in requestMissingPermissions.
     */
    public RelativeLayout rootLayout;
    /**
     * Both launchers are created in registerPermissionLaunchers during onCreate;
     * registerForActivityResult has to be called before the activity is started, so moving that
     * call into onResume or a click handler would throw.
     */
    public ActivityResultLauncher permissionLauncher;
    /**
     * Requests camera, location and storage permissions; its callback rechecks the live grant
     * state instead of reading the result map.
     */
    public ActivityResultLauncher cameraPermissionLauncher;
    /**
     * Each communicator is assigned from outside this class and null-checked before
     * handleBottomNavigation calls it; a null one is only logged.
     */
    public SearchFragmentCommunicator searchCommunicator;
    public NotificationFragmentCommunicator notificationCommunicator;
    public HomeFragmentCommunicator homeCommunicator;

    /**
     * Dismissed in onDestroy if still showing; exitDialog is reassigned by every showExitDialog
     * call.
     */
    public MaterialDialog pendingDialog = null;
    public MaterialDialog exitDialog = null;

    /**
     * Kept so registerKeyboardListener can remove the listener it added on the previous resume
     * before adding a new one.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;
    /**
     * NetworkChangeReceiver registered by registerConnectivityReceiver and unregistered in
     * onDestroy when non-null.
     */
    private BroadcastReceiver receiverFavorite;

    //Start appUpdate Flow
    private void startAppUpdate(AppUpdateInfo appUpdateInfo) {
        // 3: an update triggered by the app is already in progress
        if (appUpdateInfo.updateAvailability() == 3) {
            // The flow's result comes back to onActivityResult with updateRequestCode; a failure
            // to send the intent is only printed.
            try {
                // 0: flexible update
                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, 0, this, updateRequestCode);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }

    //Fetch notification count from server
    public void fetchNotificationCount() {
        // Called on every resume; the request is skipped when offline or when the "notifications_"
        // refresh key says 60 has not yet passed, so back-to-back resumes do not refetch.
        try {
            // If user is online & preference not set'
            if (AppUtils.isNetworkAvailable() &&
                    ApplicationLoader.getInstance().getPreferences().isRefreshRequired("notifications_", 60)) {
                // The list is fetched per employee, using the employee id stored in preferences.
                String requestURL = "https://api.example/api/notifications/" + ApplicationLoader.getInstance().getPreferences().getEmployeeId();
                ApiRequestTask requestTask = new ApiRequestTask(MotherActivity.this, false,
                        LanguagesKeySet.getInstance().getApp_loader_requesting(ApplicationLoader.getInstance().getResources().
                                getString(R.string.loadingRequest)), null, requestURL, 0, TAG);
                requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{null, null, null});
                requestTask.setOnResponseListener(response -> {
                    try {
                        if (AppUtils.isSuccessResponse(response)) {
                            // Set the preference on success
                            ApplicationLoader.getInstance().getPreferences().setRefreshTime("notifications_");
                            // The refresh time is stored only after a success response, so a
                            // failed fetch is retried on the next resume; saveNotifications then
                            // replaces the local notification table.
                            saveNotifications(response);
                        }
                    } catch (Exception e) {
                        Logger.error("NOTICOUNT", e);
                    }
                });
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }


    /**
     * Asks Firebase Messaging for the current registration token asynchronously; only a successful
     * task with a non-empty token is written to preferences, and a failure is logged once without
     * a retry.
     */
    public final void registerFcmToken() {
        try {
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener() {
                @Override
                public void onComplete(Task task) {
                    if (!task.isSuccessful()) {
                        Logger.debug(TAG, "FCM Registration Token : failed");
                        return;
                    }
                    if ((String) task.getResult() != null) {
                        // FCM registration token
                        String token = (String) task.getResult();
                        Logger.debug(TAG, "FCM Registration Token : received");
                        if (!TextUtils.isEmpty(token)) {
                            ApplicationLoader.getInstance().getPreferences().setFcmToken(token);
                        }
                    }
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    // refresh tab titles multi-language code
    public void refreshTabTitles() {
        // Reapplies the stored tabTitles, for example after the language id has been set; a null
        // list makes setTabTitles do nothing.
        try {
            Logger.debug(TAG, " updateTabTitles called ");
            setTabTitles(tabTitles);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public void parseTabTitles(String response) {
        // Expects a JSON array of objects, each turned into a TabTitles by dataSetter in array
        // order; a body that is not an array throws from getAsJsonArray and is logged, leaving the
        // titles as they were.
        try {
            if (!TextUtils.isEmpty(response)) {
                ArrayList<TabTitles> selectedTab = new ArrayList<>();
                JsonArray tabTitlesArray = JsonParser.parseString(response).getAsJsonArray();
                if (tabTitlesArray != null) {
                    for (int i = 0; i < tabTitlesArray.size(); i++) {
                        JsonObject typeObject = tabTitlesArray.get(i).getAsJsonObject();
                        TabTitles tabTitles = new TabTitles();
                        tabTitles.dataSetter(typeObject);
                        selectedTab.add(tabTitles);
                    }
                }
                // An empty array still reaches setTabTitles, which stores the empty list but
                // changes no menu title.
                setTabTitles(selectedTab);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    //Setup titles multi-language code
    public void setTabTitles(ArrayList<TabTitles> tabTitlesArrayList) {
        try {
            if (tabTitlesArrayList != null) {
                // The list is stored before the language check so refreshTabTitles can apply it
                // once a language id exists.
                tabTitles = tabTitlesArrayList;
                Logger.debug(TAG, " tabTitlesArrayList size " + tabTitlesArrayList.size());
                // Titles are applied only when the list is non-empty and a language id is set;
                // with four entries and language "2", setTabTitle runs for positions 0 to 3.
                if (tabTitlesArrayList.size() > 0 && !TextUtils.isEmpty(ApplicationLoader.getInstance().getPreferences().getLanguageId())) {
                    for (int i = 0; i < tabTitlesArrayList.size(); i++) {
                        // List index i is used as the menu position, so the list order must match
                        // the bottom bar's item order; an index past the last menu item throws
                        // inside setTabTitle and is logged there.
                        setTabTitle(i, tabTitlesArrayList.get(i));
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void setNotificationBadge(String count) {
        try {
            // The bottom bar's first child is its menu view, and item index 2 is the notification
            // tab, the same item that moves the pager to page 2.
            BottomNavigationMenuView bottomNavigationMenuView =
                    (BottomNavigationMenuView) bottomNavigation.getChildAt(0);
            BottomNavigationItemView v =
                    (BottomNavigationItemView) bottomNavigationMenuView.getChildAt(2);
            View badge = LayoutInflater.from(this).inflate(R.layout.custom_badge_layout,
                    bottomNavigationMenuView, false);
            TextView tv = badge.findViewById(R.id.notifications_badge);
            tv.setText(count);
            // Whatever child sits at index 2 of the item view is removed first, and a freshly
            // inflated badge is added only for a positive count, so "0" or an empty string leaves
            // the tab without a badge.
            v.removeView(v.getChildAt(2));
            // A non-numeric count makes parseInt throw after the old child was already removed;
            // the exception is logged and no badge is shown.
            if (!TextUtils.isEmpty(count) && Integer.parseInt(count) > 0) {
                tv.setText(count + "");
                v.addView(badge);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void checkForceUpdate() {
        try {
            if (updateRequired) {
                String message;
                // The server-supplied update message in preferences wins; when it is empty the
                // localized update text is used, falling back to update_delete_message.
                if (!TextUtils.isEmpty(ApplicationLoader.getInstance().getPreferences().getUpdateMessage())) {
                    message = ApplicationLoader.getInstance().getPreferences().getUpdateMessage();
                } else {
                    message = LanguagesKeySet.getInstance().
                            getApp_please_update_the_application(getResources().getString(R.string.update_delete_message));
                }
                boolean flag = forceUpdate;
                showUpdateDialog(message, flag);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    //CHECK RATING PROMPT
    public final void checkRatingPrompt() {
        try {
            // Prompts stop for good once the app is marked rated or the stored prompt time is -1.
            if (!ApplicationLoader.getInstance().getPreferences().isAppRated()
                    && ApplicationLoader.getInstance().getPreferences().getRatingPromptTime() != -1) {
                boolean show = false;
                // Times are in milliseconds: 432000000 is five days and 259200000 is three days.
                // With no skips the prompt waits five days after the stored prompt time; after a
                // skip, which resets that time to the moment of skipping, it waits three days.
                // Example: skip count 1, last skip 80 hours ago, 80 hours exceed 72, so the dialog
                // shows.
                if (ApplicationLoader.getInstance().getPreferences().getRatingSkipCount() == 0) {
                    if ((System.currentTimeMillis() - ApplicationLoader.getInstance().getPreferences().getRatingPromptTime())
                            > 432000000L) {
                        show = true;
                    }
                } else if ((System.currentTimeMillis() - ApplicationLoader.getInstance().getPreferences().getRatingPromptTime())
                        > 259200000L) {
                    show = true;
                }
                if (show) {
                    showRatingDialog();
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final boolean arePermissionsGranted() {
        // Camera and fine location are always required; storage is checked only below API 33
        // (TIRAMISU): READ_EXTERNAL_STORAGE on API 30 to 32 and WRITE_EXTERNAL_STORAGE on API 29
        // and lower. On API 33 and up storage counts as granted, so the first two permissions
        // alone decide the result.
        boolean cameraGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        boolean locationGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean storageGranted = true;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                storageGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                storageGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            }
        }

        return cameraGranted && locationGranted && storageGranted;
    }

    //RESTART SPLASH IF RUNNING
    public final void restartSplashIfRunning() {
        try {
            // Scans up to 100 running tasks for one whose top activity belongs to the package
            // named by R.string.package_name, compared case-insensitively.
            ActivityManager activityManager = (ActivityManager) ApplicationLoader.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(100);
            boolean isRunning = false;

            for (int i = 0; i < taskList.size(); i++) {
                if (taskList.get(i).topActivity.getPackageName().equalsIgnoreCase(
                        ApplicationLoader.getContext().getResources().getString(R.string.package_name))) {
                    isRunning = true;
                }
            }

            if (isRunning) {
                // NEW_TASK with CLEAR_TASK clears the existing task before SplashActivity starts,
                // so this activity and everything above it are finished and the splash becomes the
                // task root.
                Intent intent = new Intent(ApplicationLoader.getContext(), SplashActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    //USER PROFILE API CALL
    public final void fetchEmployeeProfile() {
        try {
            // Runs once from onCreate and only when online; the request body comes from
            // ApiFactory, and a success response goes to processEmployeeData, which may wipe local
            // data for a blocked user.
            if (AppUtils.isNetworkAvailable()) {
                JsonData jsonObject = ApiFactory.getProfileRequest();
                ApiRequestTask requestTask = new ApiRequestTask(MotherActivity.this, false,
                        LanguagesKeySet.getInstance().getApp_loader_submitting(ApplicationLoader.getContext().getResources().
                                getString(R.string.loadingSubmit)), jsonObject,
                        "https://api.example/api/employee/profile", 2, TAG);
                requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{null, null, null});
                requestTask.setOnResponseListener(response -> {
                    try {
                        if (AppUtils.isSuccessResponse(response)) {
                            processEmployeeData(response);
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }
                });
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void readIntentExtras() {
        try {
            // Extras that are absent leave contentId and moduleId as they were, which is null on a
            // fresh instance.
            Intent intent = getIntent();
            if (intent.hasExtra("id")) {
                contentId = intent.getStringExtra("id");
            }
            if (intent.hasExtra("moduleId")) {
                moduleId = intent.getStringExtra("moduleId");
            }
            isFromNotification = intent.getBooleanExtra("isFromNotification", false);
            Logger.debug(TAG, "isFromNotification : " + isFromNotification);
            isFromLogin = intent.getBooleanExtra("isFromLogin", false);
            Logger.debug(TAG, "isFromLogin : " + isFromLogin);
            // Only a launch carrying both ids becomes a sync request, and only then is
            // syncReceiver registered; onDestroy unregisters it under the same hasSyncRequest
            // condition, so registration and removal stay paired.
            if (!TextUtils.isEmpty(contentId) && !TextUtils.isEmpty(moduleId)) {
                hasSyncRequest = true;
                registerReceiver(syncReceiver, new IntentFilter("com.application.ui.service.SyncService"));
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    // Content type of the item a notification points to, -1 if unknown
    public final int resolveModuleType() {
        try {
            // The numeric moduleId is turned into a module name; a non-numeric id throws, is
            // logged, and the method returns -1.
            String activityType = AppUtils.getModuleName(Integer.parseInt(moduleId));
            if (activityType.equalsIgnoreCase("Announcement")) {
                // For announcements the content type is stored per post, so the row with the
                // matching _mobcast_id is read and its _mobcast_type converted by
                // AppUtils.getContentType; no row leaves the result at -1.
                Cursor cursor = getContentResolver().
                        query(AnnouncementContract.CONTENT_URI,
                                new String[]{"_mobcast_id", "_mobcast_type"},
                                "_mobcast_id=?", new String[]{contentId}, null);
                int type = -1;
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    type = AppUtils.getContentType(cursor.getString
                            (cursor.getColumnIndex("_mobcast_type")));
                }
                if (cursor != null) {
                    // The cursor is closed on both the found and the empty path before returning.
                    cursor.close();
                }
                return type;
            } else if (activityType.equalsIgnoreCase("Course")) {
                // These fixed codes are the switch cases openNotificationDetail uses: 32 opens
                // CourseActivity, 13 EventDetailActivity, 10 FeedbackActivity, 17
                // RecruitmentDetailActivity and 36 ConferenceDetailActivity. Any other module name
                // falls through to -1.
                return 32;
            } else if (activityType.equalsIgnoreCase("Event")) {
                return 13;
            } else if (activityType.equalsIgnoreCase("Survey")) {
                return 10;
            } else if (activityType.equalsIgnoreCase("Recruitment")) {
                return 17;
            } else if (activityType.equalsIgnoreCase("Conference")) {
                return 36;
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return -1;
    }

    //HEADERS FOR BOTTOM NAVIGATION
    public final ArrayList<MotherHeader> createTabHeaders() {
        // Builds one header per pager page, four in all, each with the same title string and
        // unread count "0"; the list replaces the headers field and is also returned, and
        // setupViewPager stores it again.
        headers = new ArrayList<>();

        MotherHeader header1 = new MotherHeader();
        header1.setmTitle(getResources().getString(R.string.layout_mother_mobcast));
        header1.setmUnreadCount("0");
        headers.add(header1);

        MotherHeader header2 = new MotherHeader();
        header2.setmTitle(getResources().getString(R.string.layout_mother_mobcast));
        header2.setmUnreadCount("0");
        headers.add(header2);

        MotherHeader header3 = new MotherHeader();
        header3.setmTitle(getResources().getString(R.string.layout_mother_mobcast));
        header3.setmUnreadCount("0");
        headers.add(header3);

        MotherHeader header4 = new MotherHeader();
        header4.setmTitle(getResources().getString(R.string.layout_mother_mobcast));
        header4.setmUnreadCount("0");
        headers.add(header4);

        return headers;
    }

    public void requestNotificationPermission() {
        try {
            // S_V2 is API 32, so only API 33 and above, where POST_NOTIFICATIONS is a runtime
            // permission, send the request; on older levels this does nothing. It uses the
            // framework request path with code 102030, not the result launchers.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
                ActivityCompat.requestPermissions(MotherActivity.this,
                        new String[]{
                                Manifest.permission.POST_NOTIFICATIONS
                        },
                        102030);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void openUniversal(Universal universal) {
        // The module id is parsed as an int for AppUtils.getModuleName, so a non-numeric id
        // throws, is logged, and nothing opens.
        try {
            BroadcastOpener.open(MotherActivity.this,
                    universal.getModuleID(), universal.getBroadcastID(), AppUtils.getContentType(universal.getType()),
                    universal.getTitle(), AppUtils.getModuleName(Integer.parseInt(universal.getModuleID())),
                    false, 5);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    //BOTTOM NAVIGATION VIEW
    public final void handleBottomNavigation(MenuItem item) {
        try {
            // Menu ids map to pager pages: home 0, search 1, notification 2, profile 3. Every
            // branch hides the keyboard and records a screen visit.
            if (item.getItemId() == R.id.bottom_home) {
                viewPager.setCurrentItem(0);
                hideKeyboard();
                //MIXPANEL HOME
                if (MixPanel.getInstance() != null)
                    MixPanel.getInstance().screenVisited("Home", null, null, null);

                if (ApplicationLoader.getInstance().getPreferences().isHomeRefreshRequired()) {
                    // The preference flag is cleared before the communicator is checked, so the
                    // home refresh request is used up even when no communicator is set.
                    ApplicationLoader.getInstance().getPreferences().setHomeRefreshRequired(false);
                    if (homeCommunicator != null) {
                        Logger.debug(TAG, "Alive Fragment Communicator");
                        homeCommunicator.notifyFragment(0, null, null, false);
                    } else {
                        Logger.debug(TAG, "Null Fragment Communicator");
                    }
                }
            } else if (item.getItemId() == R.id.bottom_search) {
                viewPager.setCurrentItem(1);
                hideKeyboard();

                //MIXPANEL GLOBAL SEARCH
                if (MixPanel.getInstance() != null)
                    MixPanel.getInstance().screenVisited("Search", "Global", null, null);

                // Unlike home, search and notifications notify their communicator on every
                // selection, not only when a flag is set.
                if (searchCommunicator != null) {
                    Logger.debug(TAG, "Alive Fragment Communicator");
                    searchCommunicator.notifyFragment(0, null, null, false);
                } else {
                    Logger.debug(TAG, "Null Fragment Communicator");
                }
            } else if (item.getItemId() == R.id.bottom_notification) {
                viewPager.setCurrentItem(2);
                hideKeyboard();

                //MIXPANEL NOTIFICATIONS LIST
                if (MixPanel.getInstance() != null)
                    MixPanel.getInstance().screenVisited("Notification List", null, null, null);

                if (notificationCommunicator != null) {
                    Logger.debug(TAG, "Alive Fragment Communicator");
                    notificationCommunicator.notifyFragment(0, null, null, false);
                } else {
                    Logger.debug(TAG, "Null Fragment Communicator");
                }
            } else if (item.getItemId() == R.id.bottom_profile) {
                viewPager.setCurrentItem(3);
                hideKeyboard();

                //MIXPANEL PROFILE
                if (MixPanel.getInstance() != null)
                    MixPanel.getInstance().screenVisited("Profile", null, null, null);
            }
            // Runs after any item, including one whose id matches no branch: the badge is
            // recomputed and the typeface reapplied to the pager's views.
            refreshBadgeCount();
            ActivityUtils.applyTypeface(viewPager);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }


    public final void onKeyboardShown() {
    }

    public final void registerPermissionLaunchers() {
        // Results of permissionLauncher go to PermissionManager.processResult, which calls back
        // with the permissions and a request code that chooses the follow-up.
        permissionLauncher = registerForActivityResult(new RequestMultiplePermissions()
                , new ActivityResultCallback() {
            @Override
            public void onActivityResult(Object result) {
                    handleActivityResult((Map<String, Boolean>) result);
                }

            public void handleActivityResult(Map<String, Boolean> result) {
                Logger.debug(TAG, "onActivityResult----------->");
                PermissionManager.getInstance().processResult(result, (permissions, denied, results, requestCode) -> {
                    // Code 101010 shows a rationale dialog whose positive button asks for the same
                    // permissions again through permissionLauncher, so the new answer returns to
                    // this same callback.
                    if (requestCode == 101010) {
                        AppUtils.showPermissionRationaleDialog(MotherActivity.this, false,
                                (String[]) permissions.toArray(new String[0]),
                                new PermissionCallback() {
                                    @Override
                                    public void onPositive() {
                                        PermissionManager.getInstance().requestPermissions(MotherActivity.this, permissions, permissionLauncher);
                                    }

                                    @Override
                                    public void onNegative() {

                                    }
                                });
                    } else if (requestCode == 202020) {
                        // Code 202020 shows the settings variant of the dialog; its positive
                        // button opens this app's details page in system settings, where the
                        // permissions can be granted by hand.
                        AppUtils.showPermissionRationaleDialog(MotherActivity.this, true,
                                (String[]) permissions.toArray(new String[0]),
                                new PermissionCallback() {
                                    @Override
                                    public void onPositive() {
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        Uri uri = Uri.fromParts("package", ApplicationLoader.getContext().getPackageName(), null);
                                        intent.setData(uri);
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onNegative() {

                                    }
                                });
                    } else {
                        // Any other code is treated as every permission granted and only logged.
                        Logger.debug(TAG, " All permissions allowed");
                    }
                });
            }
        });

        // The result map is ignored; the callback rechecks the live grant state with
        // arePermissionsGranted, so a partial grant is judged the same way a later check would
        // judge it.
        cameraPermissionLauncher = registerForActivityResult(new RequestMultiplePermissions(), new ActivityResultCallback() {
            @Override
            public void onActivityResult(Object result) {
                handleCameraResult((Map<String, Boolean>) result);
            }

            public void handleCameraResult(Map<String, Boolean> result) {
                Logger.debug(TAG, "onActivityResultCPV----------->");

                if (!arePermissionsGranted()) {
                    boolean permissionDeniedFlag = false;
                    // Rebuilds the same permission set arePermissionsGranted checks, including the
                    // storage permission that fits the API level.
                    List<String> permissions = new ArrayList<>();
                    permissions.add(Manifest.permission.CAMERA);
                    permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }
                    }

                    // A permission without rationale was denied for good; point the user to the settings
                    for (String permission : permissions) {
                        if (ContextCompat.checkSelfPermission(MotherActivity.this, permission) != PackageManager.PERMISSION_GRANTED
                                && !ActivityCompat.shouldShowRequestPermissionRationale(MotherActivity.this, permission)) {
                            permissionDeniedFlag = true;
                            break;
                        }
                    }

                    // When every missing permission can still show a rationale, no dialog appears
                    // and the request can be repeated through requestMissingPermissions.
                    if (permissionDeniedFlag) {
                        AppUtils.showPermissionSettingsDialog(MotherActivity.this);
                    }
                }
            }
        });
    }

    public final void bindViews() {
        try {
            // Stores the static instance and binds the views the rest of the class dereferences;
            // onCreate calls this before setupViewPager, setupBottomNavigation and, later,
            // registerKeyboardListener, which would otherwise work on null fields.
            instance = this;
            viewPager = findViewById(R.id.activityMotherViewPager);
            bottomNavigation = findViewById(R.id.bottomNavigationView);
            editText = findViewById(R.id.activityMotherEditText);
            ActivityUtils.applyTypeface(viewPager);
            rootLayout = findViewById(R.id.activityMotherRootLayout);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    // Thresholds are fixed at zero, so this currently always allows
    public final boolean isRatingAllowed() {
        try {
            if (Integer.parseInt("0") > 0 && Integer.parseInt("0") >= Integer.parseInt("0")) {
                return false;
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return true;
    }

    public final void startSyncIfRequested() {
        try {
            // With a sync request and a connection, the loader is shown and SyncService gets the
            // content id as an int plus the module name; syncReceiver closes the loader and opens
            // the detail when the service broadcasts. Offline, neither branch runs and no service
            // starts.
            if (hasSyncRequest && AppUtils.isNetworkAvailable()) {
                // An existing loader is reused rather than created again.
                if (loaderDialog == null) {
                    loaderDialog = new LoaderDialog(MotherActivity.this);
                }
                loaderDialog.setMessage(LanguagesKeySet.getInstance().
                        getApp_loader_requesting("Requesting..."));
                loaderDialog.show();
                Intent syncIntent = new Intent(MotherActivity.this, SyncService.class);
                syncIntent.putExtra("id", Integer.parseInt(contentId));
                syncIntent.putExtra("module", AppUtils.getModuleName(Integer.parseInt(moduleId)));
                // On API 26 and up startForegroundService is called directly; below that
                // ContextCompat falls back to a plain startService.
                if (Build.VERSION.SDK_INT >= 26) {
                    startForegroundService(syncIntent);
                } else {
                    ContextCompat.startForegroundService(MotherActivity.this, syncIntent);
                }
            } else if (AppUtils.isNetworkAvailable()) {
                // no post asked for: the full sync stores the modules' posts, the knowledge bank's and sales assist's rows among them
                ContextCompat.startForegroundService(MotherActivity.this, new Intent(MotherActivity.this, SyncService.class));
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only when startSyncIfRequested created the loader; it dismisses it and opens
            // the screen for contentId and moduleId.
            try {
                if (loaderDialog != null) {
                    loaderDialog.dismiss();
                    openNotificationDetail();
                }
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
        }
    };

    public final void processEmployeeData(String response) {
        try {
            // The "data" object becomes an EmployeeDetail, which writes the user's details into
            // preferences before anything else is checked.
            JsonData jsonObject = new JsonData(response);
            JsonData dataObject = jsonObject.getJsonObject("data");
            EmployeeDetail employeeDetail = new EmployeeDetail(JsonParser.parseString(dataObject.toString()).getAsJsonObject());
            employeeDetail.setUserDetailsAppPreferences();

            String name = "" + employeeDetail.getEmployeeName();
            if (!TextUtils.isEmpty(name.toLowerCase())) {
                name.toLowerCase().equalsIgnoreCase("null");
            }

            try {
                // Meta parsing has its own catch, so a bad or missing meta block does not stop the
                // block check below; AppProfileConfiguration is stored as its JSON text.
                if (jsonObject.has("meta")) {
                    JsonData meta = jsonObject.getJsonObject("meta");
                    if (meta.has("AppProfileConfiguration")) {
                        ApplicationLoader.getInstance().getPreferences().setAppProfileConfiguration(meta.get("AppProfileConfiguration").toString());
                    }
                }
            } catch (JsonDataException e1) {
                Logger.error(TAG, e1);
            }

            try {
                // Boolean.parseBoolean returns true only for "true" in any letter case; null or
                // any other value leaves the user active.
                if (Boolean.parseBoolean(employeeDetail.getIsBlocked())) {
                    // For a blocked user, flags, database, cache and storage folders, preferences
                    // and session are all cleared before restartSplashIfRunning, so the splash
                    // starts with no local data or session.
                    AppFlags.reset(null, null, null);
                    AppUtils.clearDatabase();
                    AppUtils.deleteRecursive(new File(AppConstants.CACHE_PATH));
                    AppUtils.deleteRecursive(new File(AppConstants.STORAGE_PATH));
                    ApplicationLoader.getInstance().getPreferences().clear();
                    UserSession.getInstance().clear();
                    restartSplashIfRunning();
                }
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    //SAVE NOTIFICATIONS
    public void saveNotifications(String response) {
        try {
            // A non-success response leaves the stored notifications untouched.
            if (!AppUtils.isSuccessResponse(response))
                return;

            JsonData jsonObject = new JsonData(response);
            try {
                // The "data" array is read before anything is deleted, so a response without it
                // throws here and the old rows stay.
                JsonDataArray jsonArray = jsonObject.getJsonArray("data");

                //Deletes older notifications before the new ones are saved
                getContentResolver().delete(NotificationContract.CONTENT_URI, null, null);

                // Each entry becomes one row; if a required field such as TypeID is missing, the
                // exception ends the loop, rows already inserted stay, and the badge is not
                // refreshed.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JsonData jsonObject1 = jsonArray.getJsonObject(i);
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("_notification_id",
                            jsonObject1.getString("EntryID"));
                    contentValues.put("_notification_employee_id",
                            jsonObject1.getString("EmployeeID"));
                    contentValues.put("_notification_title",
                            jsonObject1.getString("Title"));
                    contentValues.put("_notification_message",
                            jsonObject1.getString("Message"));
                    contentValues.put("_notification_broadcast_id",
                            jsonObject1.getString("BroadcastID"));
                    contentValues.put("_notification_is_read",
                            jsonObject1.getString("IsRead"));
                    contentValues.put("_notification_timestamp",
                            jsonObject1.getString("CustomTimezoneTimestamp"));

                    // TypeID is a nested object; only its TypeName is stored.
                    contentValues.put("_notification_type",
                            jsonObject1.getJsonObject("TypeID").getString("TypeName"));

                    // The same timestamp is also stored as epoch milliseconds from
                    // AppUtils.getTimestampMillis, next to the string form.
                    contentValues.put("_notification_timestamp_",
                            Long.valueOf(AppUtils.getTimestampMillis(jsonObject1.getString("CustomTimezoneTimestamp"))));

                    // Module fields sit in their own try, so an entry without a ModuleID object
                    // still gets a row, only without these three columns.
                    try {
                        contentValues.put("_notification_module_id",
                                jsonObject1.getJsonObject("ModuleID").getString("ModuleID"));
                        contentValues.put("_notification_module_name",
                                jsonObject1.getJsonObject("ModuleID").getString("ModuleName"));
                        contentValues.put("_notification_module_clientname",
                                jsonObject1.getJsonObject("ModuleID").getString("ModuleClientName"));
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }

                    try {
                        // DisplayModuleName and TagHierarchy are optional and written only when
                        // present.
                        if (jsonObject1.has("DisplayModuleName")) {
                            contentValues.put("_notification_display_module_name",
                                    jsonObject1.getString("DisplayModuleName"));
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }

                    try {
                        if (jsonObject1.has("TagHierarchy")) {
                            contentValues.put("_notification_display_tag_ierarchy",
                                    jsonObject1.getString("TagHierarchy"));
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }

                    getContentResolver().insert(NotificationContract.CONTENT_URI, contentValues);
                }

                // The badge is recomputed from the refreshed table once all rows are in.
                refreshBadgeCount();
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Invoked when user clicks on a banner image.
     * In-app banners open their content, loading it locally or from the API;
     * other banners open their external link in a web view.
     */
    public void openBanner(final Banner banner, boolean inAppFlag) {
        try {
            // In-app banners first look for the broadcast in the local database, then on the
            // server when online; the first Universal found is opened.
            if (inAppFlag) {
                AsyncDbManager.getInstance().getBroadcasts(MotherActivity.this, false,
                        banner.getmModuleID(), banner.getmBroadcastID(), "",
                        new String[0], "", "", true, "Refreshing...",
                        new CompletionListener() {
                            @Override
                            public void onCompleteAction(ArrayList universals, int pageIdField, int page, boolean flag) {
                                // Nothing stored locally: with a connection the broadcast is
                                // fetched from the server, otherwise a no-connection toast appears
                                // and nothing opens.
                                if (universals.size() == 0) {
                                    if (AppUtils.isNetworkAvailable()) {
                                        BroadcastCommentManager.getInstance().fetchBroadcasts(MotherActivity.this,
                                                banner.getmModuleID(), banner.getmBroadcastID(), "", "",
                                                "", false, "", "",
                                                false, "Requesting...", new CompletionListener() {
                                                    @Override
                                                    public void onCompleteAction(ArrayList universalList, int pageIdField, int page, boolean flag) {
                                                        // An empty server result shows a toast and closes
                                                        // the progress dialog left open by the fetch.
                                                        if (universalList.size() == 0) {
                                                            Toast.makeText(MotherActivity.this, "No content received", Toast.LENGTH_SHORT).show();
                                                            AppUtils.dismissProgressDialog();
                                                        } else {
                                                            Universal universal = (Universal) universalList.get(0);
                                                            openUniversal(universal);
                                                        }
                                                    }
                                                }, true);
                                    } else {
                                        Toast.makeText(MotherActivity.this, LanguagesKeySet.getInstance()
                                                .getApp_check_your_internet_connection(getString(R.string.internet_unavailable)), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Universal universal = (Universal) universals.get(0);
                                    openUniversal(universal);
                                }
                            }
                        });
            } else {      //HTML EXTERNAL LINK WEB VIEW OPEN
                // External banners open their URL in WebViewActivity with the banner category,
                // module id and title.
                Intent intent = new Intent(MotherActivity.this, WebViewActivity.class);
                intent.putExtra("category", "banner");
                intent.putExtra("moduleId", banner.getmModuleID());
                intent.putExtra("title", banner.getmTitle());
                intent.putExtra("activityTitle", "open");
                intent.putExtra("link", banner.getmExternalURL());
                startActivity(intent);
                ActivityUtils.applyTransition(this);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    // Deep linking through notification clicks
    public final void openNotificationDetail() {
        try {
            Intent intent = null;
            // resolveModuleType returns -1 for unknown modules or a missing announcement row, and
            // -1 and every code without a case leave the intent null, so nothing opens.
            int type = resolveModuleType();
            switch (type) {
                case 0:
                    intent = new Intent(MotherActivity.this, ImageDetailActivity.class);
                    break;

                case 1:
                    intent = new Intent(MotherActivity.this, VideoDetailActivity.class);
                    break;

                case 2:
                    intent = new Intent(MotherActivity.this, AudioDetailActivity.class);
                    break;

                case 3:
                    intent = new Intent(MotherActivity.this, DocDetailActivity.class);
                    break;

                case 4:
                    intent = new Intent(MotherActivity.this, PdfDetailActivity.class);
                    break;

                case 5:
                    intent = new Intent(MotherActivity.this, PptDetailActivity.class);
                    break;

                case 6:
                    intent = new Intent(MotherActivity.this, XlsDetailActivity.class);
                    break;

                case 8:
                    intent = new Intent(MotherActivity.this, TextDetailActivity.class);
                    break;

                case 10:
                    intent = new Intent(MotherActivity.this, FeedbackActivity.class);
                    break;

                case 11:
                    intent = new Intent(MotherActivity.this, QuizActivity.class);
                    break;

                case 13:
                    intent = new Intent(MotherActivity.this, EventDetailActivity.class);
                    break;

                case 17:
                    intent = new Intent(MotherActivity.this, RecruitmentDetailActivity.class);
                    break;

                case 32:
                    intent = new Intent(MotherActivity.this, CourseActivity.class);
                    break;

                case 33:
                    intent = new Intent(MotherActivity.this, AssessmentCourseActivity.class);
                    break;

                case 36:
                    intent = new Intent(MotherActivity.this, ConferenceDetailActivity.class);
                    break;

                default:
                    break;
            }

            if (intent != null) {
                // Surveys (type 10) open only when isRatingAllowed returns true.
                if (type == 10 && !isRatingAllowed()) {
                    return;
                } else {
                    intent.putExtra("id", contentId);
                    intent.putExtra("moduleId", moduleId);
                    // The stored content for this module and id is attached as universal_object,
                    // alongside the ids the detail screen reads.
                    intent.putExtra("universal_object", BroadcastOpener.findStored(this, moduleId, contentId));
                    intent.putExtra("isFromNotification", true);
                    // The category comes from the module name, so moduleId is parsed again here.
                    intent.putExtra("category", AppUtils.getCategory(AppUtils.getModuleName(Integer.
                            parseInt(moduleId))));
                    // Surveys open with the feedback category
                    if (type == 10) {
                        intent.putExtra("category", "feedback_module");
                    }
                }
                // NEW_TASK with CLEAR_TASK clears the task that holds this activity, so the detail
                // screen starts as the root of a fresh task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // SyncService is started without extras before the detail opens, the same kind of
                // sync as the online-only branch of startSyncIfRequested.
                Intent i = new Intent(this, SyncService.class);
                if (Build.VERSION.SDK_INT >= 26) {
                    startForegroundService(i);
                } else {
                    ContextCompat.startForegroundService(MotherActivity.this, i);
                }
                startActivity(intent);
                ActivityUtils.applyTransition(this);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void requestMissingPermissions() {
        // When all permissions are held, the screen from AppUtils.getCpvIntent opens at once.
        if (arePermissionsGranted()) {
            startActivity(AppUtils.getCpvIntent(null, MotherActivity.this));
        } else {
            try {
                // permissions collects what is not granted; permissionsRationale collects
                // permissions that are granted yet still report a rationale. Example on API 31
                // with camera granted and location and read storage denied: permissions becomes
                // [ACCESS_FINE_LOCATION, READ_EXTERNAL_STORAGE].
                List<String> permissions = new ArrayList<>();
                List<String> permissionsRationale = new ArrayList<>();

                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                } else {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                        permissionsRationale.add(Manifest.permission.ACCESS_FINE_LOCATION);
                    }
                }

                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.CAMERA);
                } else {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                        permissionsRationale.add(Manifest.permission.CAMERA);
                    }
                }

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                        } else {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                permissionsRationale.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                            }
                        }
                    } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        } else {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                permissionsRationale.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            }
                        }
                    }
                }

                // Missing permissions are requested at once through cameraPermissionLauncher; only
                // when none are missing does the rationale list get an indefinite Snackbar whose
                // Allow action requests them.
                if (!permissions.isEmpty()) {
                    Logger.debug(TAG, Arrays.toString(permissions.toArray(new String[0])));
                   cameraPermissionLauncher.launch((String[]) permissions.toArray(new String[0]));
                } else if (!permissionsRationale.isEmpty()) {
                    Snackbar.make(rootLayout, R.string.permission_denied_msg,
                                    Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.allow, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    cameraPermissionLauncher.launch((String[]) permissionsRationale.toArray(new String[0]));
                                }
                            }).show();
                }

            } catch (Exception e) {
                Logger.error(TAG, e);
            }
        }
    }

    public BroadcastReceiver permissionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            requestMissingPermissions();

        }
    };

    public final void checkNotificationPermission() {
        // On API 33 and up the set is POST_NOTIFICATIONS; below that it is the storage permission
        // for the level. Any missing entry leads to requestNotificationPermission, which asks for
        // something only on API 33 and up.
        List<String> permissions = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions.add(Manifest.permission.POST_NOTIFICATIONS);
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }

        if (!PermissionManager.getInstance().hasPermissions(this, permissions)) {
            requestNotificationPermission();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Only results of the in-app update flow are handled. A cancel records the
            // "app_update" refresh time; other result codes besides the failure case are ignored.
            if (requestCode == updateRequestCode) {
                if (resultCode == RESULT_CANCELED) {
                    ApplicationLoader.getInstance().getPreferences().setRefreshTime("app_update");
                } else if (resultCode == 1) { // in-app update failed
                    ActivityUtils.showToast(this, getString(R.string.app_download_failed));
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; each press builds a new exit dialog.
        try {
            showExitDialog();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The layout is set first because bindViews looks its views up, and bindViews must run
            // before the pager, bar and keyboard code use those fields. One try covers the whole
            // sequence, so an exception stops every later step.
            setContentView(R.layout.activity_mother_);
            registerFcmToken();
            hideKeyboard();
            bindViews();
            // readIntentExtras sets hasSyncRequest and registers syncReceiver, which
            // startSyncIfRequested at the end depends on.
            readIntentExtras();
            setupViewPager();
            setupBottomNavigation();
            // Launchers are registered here, before the activity is started, as
            // registerForActivityResult requires.
            registerPermissionLaunchers();
            // The update manager is created here and first used in onResume, which always follows
            // onCreate.
            appUpdateManager = AppUpdateManagerFactory.create(this);
            checkNotificationPermission();
            fetchEmployeeProfile();
            registerConnectivityReceiver();
            DeleteData.startDeleteDataProcess2();
            checkRatingPrompt();
            startSyncIfRequested();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dialogs still showing are dismissed so their windows do not outlive the activity.
        AppUtils.dismissProgressDialog();
        if (pendingDialog != null && pendingDialog.isShowing()) {
            pendingDialog.dismiss();
        }
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
        try {
            // Unregistered under the same condition readIntentExtras used to register it; each
            // unregister has its own try, so one failure does not skip the other.
            if (hasSyncRequest) {
                unregisterReceiver(syncReceiver);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        try {
            if (receiverFavorite != null) {
                unregisterReceiver(receiverFavorite);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Pairs with the registration at the end of onResume; if the receiver was not
            // registered, the exception is logged.
            unregisterReceiver(permissionReceiver);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Each resume rechecks the update dialog, badge, keyboard listener and server
            // notifications, and clears the SyncStatus syncing flag.
            checkForceUpdate();
            refreshBadgeCount();
            Analytics.trackScreen("Home", this);
            registerKeyboardListener();
            fetchNotificationCount();
            SyncStatus.setSyncing(false);
            // Update info arrives asynchronously and is handed to startAppUpdate, which may resume
            // the update flow.
            appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
                startAppUpdate((AppUpdateInfo) appUpdateInfo);
            });
        } catch (Exception e) {
            Logger.error(TAG, e);
        }

        // Registered outside the try, so it happens even when an earlier step threw; onPause
        // removes it.
        registerReceiver(permissionReceiver, new IntentFilter("CPV_PERMISSIONS_CHECK"));

    }

    public final void registerKeyboardListener() {
        try {
            // The previous listener is removed before a new one is added. This method runs from onResume.
            if (keyboardListener != null) {
                rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
            }
            keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        // A root view taller than the layout by more than 100 pixels counts as the
                        // keyboard being shown; for example 2400 minus 1500 is 900, so
                        // onKeyboardShown runs.
                        int diff = rootLayout.getRootView().getHeight()
                                - rootLayout.getHeight();
                        if (diff > 100) {
                            onKeyboardShown();
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }
                }
            };
            rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void refreshBadgeCount() {
        try {
            // The unread count is read through AppUtils, saved to preferences and drawn on the
            // notification tab; resume, tab selection and saveNotifications all call this.
            int notificationCount = AppUtils.getUnreadNotificationCount(MotherActivity.this);
            ApplicationLoader.getInstance().getPreferences().setNotificationCount(notificationCount);
            updateBadge(notificationCount);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void setupBottomNavigation() {
        try {
            bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(MenuItem item) {
                    handleBottomNavigation(item);
                    // Returning true lets the bar show the tapped item as selected.
                    return true;
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    //SETUP VIEW PAGER
    public final void setupViewPager() {
        try {
            headers = createTabHeaders();
            // The adapter gets the header list, one page per header; swipe paging is turned off so
            // only the bottom bar changes pages.
            pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), headers);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setPagingEnabled(false);

            //MIXPANEL HOME PAGE
            if (MixPanel.getInstance() != null)
                MixPanel.getInstance().screenVisited("Home", null, null, null);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    //SHOW EXIT DIALOG
    public final void showExitDialog() {
        try {
            // The title is the app name only when the language id is "1", otherwise empty. OK
            // calls finishAffinity, finishing this activity and those below it in the task with
            // the same affinity; Cancel only dismisses.
            exitDialog = new MaterialDialog.Builder(this)
                    .title(ApplicationLoader.getInstance().getPreferences().getLanguageId().equalsIgnoreCase("1") ? getResources().getString(R.string.app_name) : "")
                    .titleColor(AppUtils.getThemeColor())
                    .content(LanguagesKeySet.getInstance().
                            getApp_do_you_want_to_exit("Do you want to exit " + getResources().getString(R.string.app_name) + "?"))
                    .contentColor(AppUtils.getThemeColor())
                    .positiveText(LanguagesKeySet.getInstance().getApp_ok("OK"))
                    .positiveColor(AppUtils.getThemeColor())
                    .negativeText(LanguagesKeySet.getInstance().getApp_cancel("CANCEL"))
                    .negativeColor(AppUtils.getThemeColor())
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            try {
                                dialog.dismiss();
                                ActivityCompat.finishAffinity(MotherActivity.this);
                            } catch (Exception e) {
                                Logger.error(TAG, e);
                            }
                        }
                    }).show();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void showRatingDialog() {
        // The dialog cannot be cancelled by back or an outside touch, so it closes only through
        // its rate or cancel views.
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_rating, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(MotherActivity.this);
        builder.setView(dialogView);

        TextView textViewRate = dialogView.findViewById(R.id.txt_rate);
        ImageView imgCancel = dialogView.findViewById(R.id.img_cancel);
        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.show();
        textViewRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Rating opens the store link, marks the app rated so checkRatingPrompt stops
                    // prompting, closes the dialog and posts app feedback.
                    startActivity(new Intent(Intent.ACTION_VIEW, AppUtils.getPlayStoreUri(MotherActivity.this)));
                    ApplicationLoader.getInstance().getPreferences().setAppRated(true);
                    dialog.dismiss();
                    sendAppFeedback();
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }

            }
        });

        imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dialog.dismiss();
                    // Skipping stores now as the prompt time and adds one to the skip count; a
                    // count of 1 or more switches checkRatingPrompt to the three-day wait.
                    ApplicationLoader.getInstance().getPreferences().setRatingPromptTime(System.currentTimeMillis());
                    ApplicationLoader.getInstance().getPreferences().setRatingSkipCount(
                            ApplicationLoader.getInstance().getPreferences().getRatingSkipCount() + 1);
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
            }
        });
    }

    public final void showUpdateDialog(String message, boolean isForceUpdate) {
        // The dialog is not cancellable and its only view opens the store listing without
        // dismissing it, so it stays on screen; checkForceUpdate shows it again on each resume
        // while updateRequired is true.
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_update, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(MotherActivity.this);
        builder.setView(dialogView);

        TextView textViewUpdate = dialogView.findViewById(R.id.txt_update);
        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.show();
        textViewUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.app"));
                    startActivity(intent);
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
            }
        });
    }

    public final void registerConnectivityReceiver() {
        try {
            AppUtils.requestPermission(this, 103);
            // Connectivity change broadcasts reach NetworkChangeReceiver for as long as it stays
            // registered.
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            // A new receiver is created and registered on each call, and kept so it can be
            // unregistered on destroy.
            receiverFavorite = new NetworkChangeReceiver();
            registerReceiver(receiverFavorite, intentFilter);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void sendAppFeedback() {
        try {
            // The feedback request is built and posted on AppUtils.backgroundExecutor, off the
            // main thread, and only when a connection exists.
            AppUtils.backgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        JsonData jsonObject = ApiFactory.getAppFeedbackRequest();
                        if (AppUtils.isNetworkAvailable()) {
                            HttpHelper.request(2, "https://api.example/api/employee/app-feedback", jsonObject, TAG, null, null);
                        }
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void updateBadge(int count) {
        try {
            // The count is turned into text because setNotificationBadge parses it back to decide
            // whether to show the badge.
            String notificationCountString = String.valueOf(count);
            setNotificationBadge(notificationCountString);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final String setTabTitle(int position, TabTitles tabTitles) {
        // Returns the title applied: the default tab title, replaced by the entry whose language
        // id matches the current one and has a non-empty title. With current language "2" and
        // languages [1: "A", 2: "B"], the item shows "B" and "B" is returned. Without language
        // data the menu is untouched and "" is returned.
        String tabTitle = "";
        try {
            Menu menu = bottomNavigation.getMenu();
            String currentLanguage = ApplicationLoader.getInstance().getPreferences().getLanguageId();
            if (tabTitles != null) {
                if (tabTitles.getLanguages() != null) {
                    tabTitle = tabTitles.getTabTitle();
                    menu.getItem(position).setTitle(tabTitle);
                    ArrayList<AppLanguage> appLanguageArrayList = tabTitles.getLanguages();
                    for (AppLanguage appLanguage :
                            appLanguageArrayList) {
                        if (appLanguage != null && !TextUtils.isEmpty(appLanguage.getLanguageID())) {
                            if (currentLanguage.equalsIgnoreCase(appLanguage.getLanguageID())
                                    && !TextUtils.isEmpty(appLanguage.getTabTitle())) {
                                menu.getItem(position).setTitle(appLanguage.getTabTitle());
                                return appLanguage.getTabTitle();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return tabTitle;
    }

    /**
     * The three communicator interfaces share one signature; handleBottomNavigation calls each
     * with 0, null, null and false.
     */
    public interface HomeFragmentCommunicator {
        void notifyFragment(int viewState, String languageId, String moduleAccessID, boolean canUnregisterCommunicator);
    }

    public interface SearchFragmentCommunicator {
        void notifyFragment(int viewState, String languageId, String moduleAccessID, boolean canUnregisterCommunicator);
    }

    public interface NotificationFragmentCommunicator {
        void notifyFragment(int viewState, String languageId, String moduleAccessID, boolean canUnregisterCommunicator);
    }
}
