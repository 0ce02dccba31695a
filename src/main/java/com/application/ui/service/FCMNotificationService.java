/*
 * Receives Firebase data messages and turns each into local content, device commands and a system
 * notification. handleRemoteMessage builds an FcmTuple from the data map, runs any embedded
 * commands and reports "Received", then showNotification picks a path. Invalid-token and zero-id
 * messages get a generic notice, some module names are shown at once, and the rest are classed by
 * module id. Classed messages fetch broadcast details unless a copy is stored or the message
 * carries an extra payload, and dispatchTuple hands them to a per-category handler that saves the
 * first data item. Token refresh stores the token and then sends or queues a profile request.
 */
package com.application.ui.service;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.application.beans.Actions;
import com.application.beans.CustomLeaderBoard;
import com.application.beans.FcmTuple;
import com.application.beans.LanguagesKeySet;
import com.application.beans.MixPanel;
import com.application.beans.Todo;
import com.application.ui.activity.SplashActivity;
import com.application.utils.ApplicationLoader;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonParser;
import com.kotak.bemore.R;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.ApiFactory;
import unnamed.ApiRequestTask;
import unnamed.AppConstants;
import unnamed.AppFlags;
import unnamed.AppUtils;
import unnamed.BroadcastContract;
import unnamed.DependentBroadcastHelper;
import unnamed.EventDbHelper;
import unnamed.JsonArray2;
import unnamed.JsonObject;
import unnamed.Logger;
import unnamed.NotificationHelper;
import unnamed.UrlFetchTask;

/**
 * Every public step catches and logs its own exceptions, so a failure in one stage does not stop
 * the next stage its caller runs. handleRemoteMessage runs handleReceived before showNotification,
 * so commands such as remote-wipe-content have run and set their flags before the display decision
 * reads them.
 */
public class FCMNotificationService extends FirebaseMessagingService {
    /**
     * The simple class name, used as the log tag and also passed as the request tag to
     * UrlFetchTask and to the token-upload ApiRequestTask.
     */
    public final static String TAG = FCMNotificationService.class.getSimpleName();

    /**
     * Assigned the application context at the start of each handleRemoteMessage call;
     * fetchBroadcast passes it to UrlFetchTask, so the field is still null if fetchBroadcast runs
     * on an instance where handleRemoteMessage never ran.
     */
    public Context context;

    // region Lifecycle
    @Override
    public void onDeletedMessages() {
        // Only delegates to the base class; no local state is touched or resynced when the server
        // reports dropped messages.
        super.onDeletedMessages();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Everything after the super call is wrapped, so no exception from parsing, commands or
        // display reaches the Firebase callback; errors are logged instead.
        super.onMessageReceived(remoteMessage);
        try {
            handleRemoteMessage(remoteMessage);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    @Override
    public void onNewToken(String refreshedToken) {
        super.onNewToken(refreshedToken);
        try {
            Logger.debug(TAG, "FCM refreshedToken : " + refreshedToken);
            // The token is written to preferences before the upload is tried, so it stays stored
            // even when uploadFcmToken skips the request (no user id) or the request fails.
            ApplicationLoader.getInstance().getPreferences().setFcmToken(refreshedToken);
            uploadToken(refreshedToken);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void uploadToken(String refreshedToken) {
        // Plain forwarder to uploadFcmToken, which decides between sending now, queuing offline or
        // doing nothing.
        uploadFcmToken(refreshedToken);
    }
    // endregion

    // region onMessageReceived
    public final void handleRemoteMessage(RemoteMessage remoteMessage) {
        try {
            // Sets the shared context field that fetchBroadcast later hands to its network task.
            context = ApplicationLoader.getContext().getApplicationContext();

            // Only messages with at least one data key are processed; a message with an empty data
            // map produces no tuple, no commands and no notification here.
            if (remoteMessage.getData().size() > 0) {
                // Order matters: the tuple is built first, commands run and "Received" is
                // reported, and only then is the notification path chosen from the tuple's state.
                FcmTuple tuple = createTuple(remoteMessage.getData());
                handleReceived(tuple);
                showNotification(tuple);
            }

            remoteMessage.getNotification();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final FcmTuple createTuple(Map dataPayloadMap) {
        // Gson object that mirrors the raw data map so FcmTuple.dataSetter can read fields by key.
        com.google.gson.JsonObject dataPayload = new com.google.gson.JsonObject();
        try {
            Iterator iterator = dataPayloadMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                // Keys and values are cast to String; a non-String entry throws
                // ClassCastException, which is caught below, leaving the payload with only the
                // entries copied before it.
                dataPayload.addProperty((String) entry.getKey(), (String) entry.getValue());
            }

            Logger.debug(TAG, "=============== DATA PAYLOAD ==================");
            Logger.debug(TAG, dataPayload.toString());
        } catch (Exception e) {
            Logger.error(TAG, e);
        }

        FcmTuple tuple = new FcmTuple();
        // The tuple is filled even if copying stopped early, so missing keys simply leave the
        // matching tuple fields unset.
        tuple.dataSetter(dataPayload);

        try {
            if (MixPanel.getInstance() != null) {
                // Analytics label built as id, title and a fixed suffix; for broadcast id 12 and
                // title "Quiz Reminder" it is "12 - Quiz Reminder - FCM Received".
                String mixPanel = tuple.getBroadcastID() +
                        " - " + tuple.getTitle() +
                        " - " + "FCM Received";
                // Any label holding "Reminder" gets a second " Reminder" appended, so the example
                // above becomes "12 - Quiz Reminder - FCM Received Reminder".
                if (mixPanel.contains("Reminder"))
                    mixPanel = mixPanel + " Reminder";

                // The same label goes in both the first and the thirteenth argument, with the
                // module name looked up from the tuple's module id; an analytics failure is logged
                // and the tuple is still returned.
                MixPanel.getInstance().actionPerformed(mixPanel, null, null, null, "", null, null, null, null, null, null, null, mixPanel, AppUtils.getModuleName(tuple.getModuleID()), null);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }

        return tuple;
    }

    public final void handleReceived(FcmTuple tuple) {
        try {
            // executeCommands catches its own errors, so the "Received" delivered action below is
            // sent after commands run, even after a command has wiped data.
            executeCommands(tuple);
            AppFlags.sendAction(tuple.getBroadcastID(), tuple.getModuleID(), Actions.getInstance().getDelivered(), "Received");
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Commands arrive as a JSON-like list string; brackets and double quotes are stripped, so
     * ["block","remote-logout"] becomes block,remote-logout. A comma switches to list mode, where
     * only block, remote-logout and remote-wipe-device are acted on and other entries are ignored.
     * A single command is matched against the fixed names below; an unknown single command does
     * nothing.
     */
    public final void executeCommands(final FcmTuple tuple) {
        try {
            String commandsKeys = tuple.getCommands();
            if (!TextUtils.isEmpty(commandsKeys)) {
                // Entries are not trimmed after this step, so "block, remote-logout" yields "
                // remote-logout" with a leading space, which matches no command name.
                commandsKeys = commandsKeys.replace("[", "").replace("]", "").replace("\"", "");

                boolean commandRemoteLogoutExecuted = false;
                if (commandsKeys.contains(",")) {
                    // List mode runs two passes: first blocks the device for every "block" entry,
                    // then wipes and logs out for logout or wipe entries.
                    String[] commandsList = commandsKeys.split(",");
                    for (int x = 0; x < commandsList.length; x++) {
                        if (commandsList[x].equalsIgnoreCase("block")) {
                            if (commandsList[x].equalsIgnoreCase("block")) {
                                AppFlags.blockDevice(null, null, null);
                            }
                        }
                    }

                    // Second pass: remote-logout and remote-wipe-device both lead to
                    // wipeAndLogout(true), and the flag limits it to one call even when both names
                    // appear; in list mode a wipe request therefore also clears preferences.
                    for (int x = 0; x < commandsList.length; x++) {
                        if (commandsList[x].equalsIgnoreCase("remote-logout") ||
                                commandsList[x].equalsIgnoreCase("remote-wipe-device")) {
                            if (!commandRemoteLogoutExecuted) {
                                commandRemoteLogoutExecuted = true;
                                wipeAndLogout(true);
                            }
                        }
                    }
                } else if (commandsKeys.equalsIgnoreCase("nothing")) {
                    /* Nothing to do */
                } else if (commandsKeys.equalsIgnoreCase("FireStore-on")) {
                    // Single command: stores "1" as the FireStore status and records the raw
                    // command remotely.
                    ApplicationLoader.getInstance().getPreferences().setFireStoreStatus("1");
                    Logger.logRemote(TAG, tuple.getCommands(), "FireStore-on", true);
                } else if (commandsKeys.equalsIgnoreCase("FireStore-off")) {
                    // Single command: stores "0" as the FireStore status and records the raw
                    // command remotely.
                    ApplicationLoader.getInstance().getPreferences().setFireStoreStatus("0");
                    Logger.logRemote(TAG, tuple.getCommands(), "FireStore-off", true);
                } else if (commandsKeys.equalsIgnoreCase("sync-everything")) {
                    // Starts a full sync through AppUtils with the request code 101 and records
                    // the command remotely.
                    AppUtils.startSync(getApplicationContext(), 101);
                    Logger.logRemote(TAG, tuple.getCommands(), "sync-everything", true);
                } else if (commandsKeys.contains("log-universal")) {
                    // For "log-universal-A-B" the split gives [log, universal, A, B], so split[2]
                    // is A and split[3] is B; with fewer than four parts nothing is logged, and
                    // parts after index 3 are ignored.
                    String[] split = commandsKeys.split("-");
                    if (split.length > 3) {
                        // The status is set to "1" for the universal log call and then to "0", so
                        // it ends at "0" whatever it was before.
                        ApplicationLoader.getInstance().getPreferences().setFireStoreStatus("1");
                        Logger.logUniversal(TAG, split[2], split[3]);
                        ApplicationLoader.getInstance().getPreferences().setFireStoreStatus("0");
                    }
                } else if (commandsKeys.equalsIgnoreCase("remote-wipe-device")) {
                    // Single wipe request: data and storage folders are cleared but preferences
                    // are kept, since logout is false.
                    wipeAndLogout(false);
                } else if (commandsKeys.equalsIgnoreCase("block") || commandsKeys.equalsIgnoreCase("remote-logout")) {
                    // Single block or logout: the wipe with logout runs first, then block
                    // additionally marks the device blocked; in list mode the block comes before
                    // the wipe instead.
                    wipeAndLogout(true);
                    if (commandsKeys.equalsIgnoreCase("block")) {
                        AppFlags.blockDevice(null, null, null);
                    }
                } else if (commandsKeys.equalsIgnoreCase("remote-wipe-content")) {
                    // Deletes the broadcast's stored content and flags the tuple so
                    // showNotification shows nothing for it.
                    remoteWipeContent(tuple);
                } else if (commandsKeys.equalsIgnoreCase("deleteTrackingData")) {
                    // Tracking data is removed for the user id currently held in preferences.
                    Logger.deleteTrackingData(ApplicationLoader.getInstance().getPreferences().getUserId());
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void remoteWipeContent(FcmTuple tuple) {
        try {
            // If deletion throws, the flag below is never set and showNotification still goes
            // ahead for this tuple.
            EventDbHelper.deleteContent(tuple);
            tuple.setRemoteWipeContent(true);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }
    // endregion

    // region dispatch
    public final boolean setBroadcastType(FcmTuple tuple) {
        try {
            String mBroadcastType = AppUtils.getPushCategory(tuple.getModuleID());
            Logger.debug(TAG, "Notification mBroadcastType : " + mBroadcastType);
            if (mBroadcastType.equalsIgnoreCase("mobcast") || mBroadcastType.equalsIgnoreCase("onBoarding")) {
                tuple.setMobcast(true);
                return true;
            } else if (mBroadcastType.equalsIgnoreCase("Recruitment")) {
                tuple.setRecruitment(true);
                return true;
            } else if (mBroadcastType.equalsIgnoreCase("training")) {
                tuple.setTraining(true);
                return true;
            } else if (mBroadcastType.equalsIgnoreCase("QuestionBank")) {
                tuple.setAssessment(true);
                return true;
            } else if (mBroadcastType.equalsIgnoreCase("event")) {
                tuple.setEvent(true);
                return true;
            } else if (mBroadcastType.equalsIgnoreCase("conference")) {
                tuple.setConference(true);
                return true;
            } else if (mBroadcastType.equalsIgnoreCase("feedback")) {
                tuple.setFeedback(true);
                return true;
            } else if (mBroadcastType.equalsIgnoreCase("TargetedNotification")) {
                tuple.setTarget(true);
                return true;
            } else if (mBroadcastType.equalsIgnoreCase("award")) {
                tuple.setAward(true);
                return true;
            } else if (mBroadcastType.equalsIgnoreCase("todo")) {
                tuple.setTodo(true);
                return true;
            } else if (mBroadcastType.equalsIgnoreCase("custom-todo")) {
                tuple.setCustomTodo(true);
                return true;
            } else if (mBroadcastType.equalsIgnoreCase("custom-todo-approval")) {
                tuple.setCustomTodoApproval(true);
                return true;
            } else if (mBroadcastType.equalsIgnoreCase("CustomLeaderboard")) {
                tuple.setCustomLeaderboard(true);
                return true;
            } else if (mBroadcastType.equalsIgnoreCase("event_conference")) {
                tuple.setEventConference(true);
                return true;
            } else if (mBroadcastType.equalsIgnoreCase("employee_attendance")) {
                tuple.setEmployeeAttendance(true);
                return true;
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }

        return false;
    }

    public final void fetchBroadcast(final FcmTuple tuple) {
        // A non-empty extra payload already holds the broadcast data, so the network and local
        // checks are skipped and the handlers parse that payload instead of a response.
        if (TextUtils.isEmpty(tuple.getExtraPayload())) {
            try {
                // With no network or with an empty broadcast or module id this method does nothing
                // further, so no notification is shown for the message.
                if (AppUtils.isNetworkAvailable() && !TextUtils.isEmpty(tuple.getBroadcastID()) && !TextUtils.isEmpty(tuple.getModuleID())) {
                    ContentResolver contentResolver = getContentResolver();
                    // Looks up rows in the broadcast store with this module and broadcast id,
                    // newest first, only to count them.
                    Cursor cursor = contentResolver.query(
                            BroadcastContract.CONTENT_URI,
                            null,
                            "_moduleid=? AND _broadcastid=?",
                            new String[]{tuple.getModuleID(), tuple.getBroadcastID()},
                            "_unixtimestamp DESC");
                    int count = 0;
                    if (cursor != null && (cursor.getCount() > 0)) {
                        count = cursor.getCount();
                    }
                    // The cursor is closed before branching so neither the early return nor the
                    // fetch path leaves it open.
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }

                    // A broadcast already present locally is not fetched or saved again; only the
                    // fallback notification is shown for it.
                    if (count > 0) {
                        showFallbackIfNoResponse(tuple);
                        return;
                    }

                    // Details endpoint built from module id, broadcast id and the stored user id
                    // as path segments.
                    String broadcastUrl = "https://portal.example/api/broadcast/"
                            + tuple.getModuleID()
                            + "/" + tuple.getBroadcastID()
                            + "/" + ApplicationLoader.getInstance().getPreferences().getUserId();
                    UrlFetchTask task = new UrlFetchTask(context, false, "", null, broadcastUrl, 0, false, TAG);
                    // Silent mode for a background fetch with no visible loader.
                    task.setSilent(true);

                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{null, null, null});
                    // Callback on the fetch result: any non-empty body goes to dispatchTuple,
                    // which still checks it with isValidResponse; an empty body shows the fallback
                    // notification.
                    task.setListener(new UrlFetchTask.ResultListener() {
                        @Override
                        public void onResult(String result) {
                            try {
                                if (!TextUtils.isEmpty(result)) {
                                    FCMNotificationService.dispatchTuple(FCMNotificationService.this, tuple, result);
                                } else {
                                    FCMNotificationService.showNotificationIfApiNotResponse(FCMNotificationService.this, tuple);
                                }
                            } catch (Exception e) {
                                Logger.error(FCMNotificationService.getTag(), e);
                            }
                        }
                    });
                }
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
        } else {
            dispatchTuple(tuple, "");
        }
    }

    /**
     * Routes a classified tuple to its category handler when the details response is valid or an
     * extra payload exists; otherwise the fallback notification is shown. Flags are checked in the
     * same order setBroadcastType assigns them, and since setBroadcastType sets one flag, only the
     * first match applies. A tuple with no flag set passes this check and reaches no handler, so
     * nothing happens.
     */
    public final void dispatchTuple(FcmTuple tuple, String broadcastDetails) {
        try {
            if (AppUtils.isValidResponse(broadcastDetails) || !TextUtils.isEmpty(tuple.getExtraPayload())) {
                if (tuple.isMobcast()) {
                    handleMobcast(tuple, broadcastDetails);
                } else if (tuple.isRecruitment()) {
                    handleRecruitment(tuple, broadcastDetails);
                } else if (tuple.isTraining()) {
                    handleTraining(tuple, broadcastDetails);
                } else if (tuple.isAssessment()) {
                    handleAssessment(tuple, broadcastDetails);
                } else if (tuple.isEvent()) {
                    handleEvent(tuple, broadcastDetails);
                } else if (tuple.isConference()) {
                    handleConference(tuple, broadcastDetails);
                } else if (tuple.isFeedback()) {
                    handleFeedback(tuple, broadcastDetails);
                } else if (tuple.isTarget()) {
                    handleTargeted(tuple, broadcastDetails);
                } else if (tuple.isAward()) {
                    handleAward(tuple, broadcastDetails);
                } else if (tuple.isTodo()) {
                    handleTodo(tuple, broadcastDetails);
                } else if (tuple.isCustomTodo()) {
                    handleCustomTodo(tuple, broadcastDetails);
                } else if (tuple.isCustomTodoApproval()) {
                    handleCustomTodoApproval(tuple, broadcastDetails);
                } else if (tuple.isCustomLeaderboard()) {
                    handleCustomLeaderboard(tuple, broadcastDetails);
                } else if (tuple.isEventConference()) {
                    handleEventConference(tuple, broadcastDetails);
                } else if (tuple.isEmployeeAttendance()) {
                    handleEmployeeAttendance(tuple, broadcastDetails);
                }
            } else {
                showFallbackIfNoResponse(tuple);

            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }
    // endregion dispatch

    // region showNotification
    public final void showNotification(FcmTuple tuple) {
        try {
            if (!tuple.isRemoteWipeContent()) {
                if (ApplicationLoader.getInstance().getPreferences().isInvalidToken()) {
                    showInvalidTokenNotification(tuple);
                } else {
                    if (isZeroBroadcast(tuple)) {
                        showGenericNotification(tuple);
                    } else {
                        // Birthday and employee-attendance notices pass the tuple's link through;
                        // the other direct paths pass an empty link.
                        if (!TextUtils.isEmpty(tuple.getModuleName()) && tuple.getModuleName().equalsIgnoreCase("BirthdayNotification")) {
                            // Integer.parseInt on the ids throws for non-numeric values; the catch
                            // at the end of this method means nothing is shown in that case.
                            NotificationHelper.getInstance().show(
                                    Integer.parseInt(tuple.getBroadcastID()),
                                    Integer.parseInt(tuple.getModuleID()),
                                    "BirthdayNotification",
                                    19,
                                    tuple.getTitle(),
                                    tuple.getMessage(),
                                    tuple.getPreviewImage(),
                                    tuple.getLink());
                        } else if (!TextUtils.isEmpty(tuple.getModuleName()) && tuple.getModuleName().equalsIgnoreCase("Grievance")) {
                            NotificationHelper.getInstance().show(
                                    Integer.parseInt(tuple.getBroadcastID()),
                                    Integer.parseInt(tuple.getModuleID()),
                                    "Grievance",
                                    35,
                                    tuple.getTitle(),
                                    tuple.getMessage(),
                                    tuple.getPreviewImage(),
                                    "");
                        } else if (!TextUtils.isEmpty(tuple.getModuleName()) && tuple.getModuleName().equalsIgnoreCase("DiscussionForum")) {
                            NotificationHelper.getInstance().show(
                                    Integer.parseInt(tuple.getBroadcastID()),
                                    Integer.parseInt(tuple.getModuleID()),
                                    "DiscussionForum",
                                    44,
                                    tuple.getTitle(),
                                    tuple.getMessage(),
                                    tuple.getPreviewImage(),
                                    "");
                        } else if (!TextUtils.isEmpty(tuple.getModuleName()) && tuple.getModuleName().equalsIgnoreCase("LiveStream")) {
                            NotificationHelper.getInstance().show(
                                    Integer.parseInt(tuple.getBroadcastID()),
                                    Integer.parseInt(tuple.getModuleID()),
                                    "LiveStream",
                                    45,
                                    tuple.getTitle(),
                                    tuple.getMessage(),
                                    tuple.getPreviewImage(),
                                    "");
                        } else if (!TextUtils.isEmpty(tuple.getModuleName()) && tuple.getModuleName().equalsIgnoreCase("EmployeeAttendance")) {
                            NotificationHelper.getInstance().show(
                                    Integer.parseInt(tuple.getBroadcastID()),
                                    Integer.parseInt(tuple.getModuleID()),
                                    "employee_attendance",
                                    46,
                                    tuple.getTitle(),
                                    tuple.getMessage(),
                                    tuple.getPreviewImage(),
                                    tuple.getLink());
                        } else if (setBroadcastType(tuple)) {
                            // The new-broadcast flag is set before the fetch starts, so it stays
                            // set even if the fetch never produces a notification.
                            ApplicationLoader.getInstance().getPreferences().setHasNewBroadcast(true);
                            fetchBroadcast(tuple);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * True only when both ids are exactly "0" ignoring case, so "00" or an empty id returns false;
     * a null id throws, is caught and also returns false.
     */
    public final boolean isZeroBroadcast(FcmTuple tuple) {
        try {
            if (tuple.getModuleID().equalsIgnoreCase("0") && tuple.getBroadcastID().equalsIgnoreCase("0")) {
                return true;
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }

        return false;
    }

    public final void showInvalidTokenNotification(FcmTuple tuple) {
        try {
            // Logs the invalid-token state, then shows the same generic notice used for zero-id
            // messages.
            Logger.debug(TAG, "isInValidToken :: showNotificationIfInValidToken :: " + ApplicationLoader.getInstance().getPreferences().isInvalidToken());
            showGenericNotification(tuple);
        } catch (Exception e) {

        }
    }

    /**
     * Shown when broadcast details are unavailable or already stored locally. Badge "Unread" with
     * module "course" uses the training screen and the type id of "Course". Badge "Alert" with
     * module "EventConference" uses event_conference. Anything else goes to "home" with the fixed
     * type id 34. The Display action follows the notification; if the badge or module name is
     * null, or an id is not numeric, the method stops before showing anything and no Display
     * action is sent.
     */
    public final void showFallbackIfNoResponse(FcmTuple tuple) {
        try {
            Logger.debug(TAG, "showNotificationIfApiNotResponse");

            if (tuple.getBadgeText().equalsIgnoreCase("Unread") && tuple.getModuleName().equalsIgnoreCase("course")) {
                NotificationHelper.getInstance().show(
                        Integer.parseInt(tuple.getBroadcastID()),
                        Integer.parseInt(tuple.getModuleID()),
                        "training",
                        AppUtils.getTypeId("Course"),
                        tuple.getTitle(),
                        tuple.getMessage(),
                        tuple.getPreviewImage(),
                        "");
            } else if (tuple.getBadgeText().equalsIgnoreCase("Alert") && tuple.getModuleName().equalsIgnoreCase("EventConference")) {
                NotificationHelper.getInstance().show(
                        Integer.parseInt(tuple.getBroadcastID()),
                        Integer.parseInt(tuple.getModuleID()),
                        "event_conference",
                        AppUtils.getTypeId("Event Conference"),
                        tuple.getTitle(),
                        tuple.getMessage(),
                        tuple.getPreviewImage(),
                        "");
            } else {
                NotificationHelper.getInstance().show(
                        Integer.parseInt(tuple.getBroadcastID()),
                        Integer.parseInt(tuple.getModuleID()),
                        "home",
                        34,
                        tuple.getTitle(),
                        tuple.getMessage(),
                        tuple.getPreviewImage(),
                        "");
            }

            AppFlags.sendAction(tuple.getBroadcastID(), tuple.getModuleID(), Actions.getInstance().getDelivered(), "Display");
        } catch (Exception e) {

        }
    }

    /**
     * Ids 0 and 0 with the fixed name and type 30 make a notice that points at no broadcast; it
     * uses only the title, message and preview image of the tuple.
     */
    public final void showGenericNotification(FcmTuple tuple) {
        try {
            NotificationHelper.getInstance().show(
                    0,
                    0,
                    "Generic Notification",
                    30,
                    tuple.getTitle(),
                    tuple.getMessage(),
                    tuple.getPreviewImage(),
                    "");
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }
    // endregion

    // region wipeAndLogout
    public final void wipeAndLogout(boolean logout) {
        try {
            AppUtils.clearAppData();
            AppUtils.deleteRecursively(new File(AppConstants.PRIMARY_STORAGE_PATH));
            AppUtils.deleteRecursively(new File(AppConstants.SECONDARY_STORAGE_PATH));
            if (logout) {
                // Preferences are cleared before restartAppIfForeground, so the relaunched splash
                // screen starts from an empty preference store.
                ApplicationLoader.getInstance().getPreferences().clear();
                NotificationHelper.getInstance().cancelAll();

                restartAppIfForeground();
            }
            AppUtils.resetApplication(ApplicationLoader.getContext().getApplicationContext());
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void restartAppIfForeground() {
        try {
            Context context = ApplicationLoader.getContext();
            ApplicationLoader.getContext();

            // ACTIVITY_SERVICE is inherited from Context through the service class.
            ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);

            // Reads up to 100 running tasks.
            List runningProcess = am.getRunningTasks(100);

            boolean isInstalled = false;

            // Relaunch the splash screen only if one of the running tasks belongs to this app
            for (int i = 0; i < runningProcess.size(); i++) {
                ActivityManager.RunningTaskInfo runningProc = (ActivityManager.RunningTaskInfo) runningProcess.get(i);
                // Compares each task's top activity package with the package name from string
                // resources, ignoring case; the loop does not stop at a match, later matches just
                // set the flag again.
                if (runningProc.topActivity.getPackageName().equalsIgnoreCase(ApplicationLoader.getContext().getResources().getString(R.string.package_name))) {
                    isInstalled = true;
                }
            }

            if (isInstalled) {
                Intent intent = new Intent(ApplicationLoader.getContext(), SplashActivity.class);
                // NEW_TASK is needed to start an activity from a service context, and CLEAR_TASK
                // with CLEAR_TOP drops the app's existing activity stack so the splash screen
                // starts fresh.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }
    // endregion wipeAndLogout

    // region uploadFcmToken
    public final void uploadFcmToken(final String refreshedToken) {
        try {
            if (!TextUtils.isEmpty(ApplicationLoader.getInstance().getPreferences().getUserId())) {
                final String TAG_UPLOAD_FCM_TOKEN = FCMNotificationService.TAG;
                Logger.logRemote(TAG_UPLOAD_FCM_TOKEN, refreshedToken, "FCM-onNewToken() - " + ApplicationLoader.getInstance().getPreferences().getUserId(), true);
                if (AppUtils.isNetworkAvailable()) {
                    JsonObject jsonBody = ApiFactory.buildProfileRequest();
                    ApiRequestTask requestTask = new ApiRequestTask(
                            getApplicationContext(),
                            false,
                            LanguagesKeySet.getInstance().getApp_loader_submitting(ApplicationLoader.getContext().getResources().getString(R.string.loadingSubmit)),
                            jsonBody,
                            "https://portal.example/api/employee/profile",
                            2,
                            TAG_UPLOAD_FCM_TOKEN);

                    // The task is started on the shared thread-pool executor, and the listener set
                    // after it ignores the result.
                    requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{null, null, null});
                    requestTask.setListener(new ApiRequestTask.ApiResultListener() {
                        @Override
                        public void onResult(String result) {
                        }
                    });
                } else {
                    // Offline: hand the request over to be sent later
                    AppUtils.queueOfflineRequest(
                            "https://portal.example/api/employee/profile",
                            ApiFactory.buildProfileRequest().toString(),
                            2);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }
    // endregion uploadFcmToken

    // region handlers
    public final void handleMobcast(FcmTuple tuple, String details) {
        try {
            if (AppUtils.isValidResponse(details) || !TextUtils.isEmpty(tuple.getExtraPayload())) {
                JsonArray2 jsonArray;
                if (!TextUtils.isEmpty(tuple.getExtraPayload())) {
                    jsonArray = new JsonArray2(tuple.getExtraPayload());
                } else {
                    jsonArray = new JsonObject(details).getJsonArray("data");
                }
                com.google.gson.JsonObject data = JsonParser.parseString(jsonArray.getJsonObject(0).toString()).getAsJsonObject();
                String _type = "";
                if (data.has("Type")) {
                    if (!data.get("Type").isJsonNull()) {
                        _type = data.get("Type").getAsString();
                    }
                }
                int type = AppUtils.getTypeId(_type);
                // Saved through the mobcast writer with a MobcastNotifier.
                DependentBroadcastHelper.saveMobcast(data, getContentResolver(), new MobcastNotifier(FCMNotificationService.this, tuple, type));
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void handleRecruitment(FcmTuple tuple, String details) {
        try {
            if (AppUtils.isValidResponse(details) || !TextUtils.isEmpty(tuple.getExtraPayload())) {
                JsonArray2 jsonArray;
                if (!TextUtils.isEmpty(tuple.getExtraPayload())) {
                    jsonArray = new JsonArray2(tuple.getExtraPayload());
                } else {
                    jsonArray = new JsonObject(details).getJsonArray("data");
                }
                com.google.gson.JsonObject data = JsonParser.parseString(jsonArray.getJsonObject(0).toString()).getAsJsonObject();
                String _type = "";
                if (data.has("Type")) {
                    if (!data.get("Type").isJsonNull()) {
                        _type = data.get("Type").getAsString();
                    }
                }
                int type = AppUtils.getTypeId(_type);
                // Same pattern as handleMobcast, saved with saveRecruitment and a
                // RecruitmentNotifier.
                DependentBroadcastHelper.saveRecruitment(data, getContentResolver(), new RecruitmentNotifier(FCMNotificationService.this, tuple, type));
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void handleTraining(FcmTuple tuple, String details) {
        try {
            if (AppUtils.isValidResponse(details) || !TextUtils.isEmpty(tuple.getExtraPayload())) {
                JsonArray2 jsonArray;
                if (!TextUtils.isEmpty(tuple.getExtraPayload())) {
                    jsonArray = new JsonArray2(tuple.getExtraPayload());
                } else {
                    jsonArray = new JsonObject(details).getJsonArray("data");
                }
                com.google.gson.JsonObject data = JsonParser.parseString(jsonArray.getJsonObject(0).toString()).getAsJsonObject();
                String _type = "";
                if (data.has("Type")) {
                    if (!data.get("Type").isJsonNull()) {
                        _type = data.get("Type").getAsString();
                    }
                }
                int type = AppUtils.getTypeId(_type);
                // Same pattern, saved through saveTraining with a TrainingNotifier.
                DependentBroadcastHelper.saveTraining(data, getContentResolver(), new TrainingNotifier(FCMNotificationService.this, tuple, type));
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Unlike the other handlers, every element of the array is saved, each with its own type id
     * and QuestionBankNotifier, through saveTraining. The inner catch stops the loop at the first
     * failing element; elements saved before it stay saved.
     */
    public final void handleAssessment(FcmTuple tuple, String details) {
        try {
            if (AppUtils.isValidResponse(details) || !TextUtils.isEmpty(tuple.getExtraPayload())) {
                JsonArray2 jsonArray;
                if (!TextUtils.isEmpty(tuple.getExtraPayload())) {
                    jsonArray = new JsonArray2(tuple.getExtraPayload());
                } else {
                    jsonArray = new JsonObject(details).getJsonArray("data");
                }
                try {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        com.google.gson.JsonObject data = JsonParser.parseString(jsonArray.getJsonObject(i).toString()).getAsJsonObject();
                        String _type = "";
                        if (data.has("Type")) {
                            if (!data.get("Type").isJsonNull()) {
                                _type = data.get("Type").getAsString();
                            }
                        }
                        int type = AppUtils.getTypeId(_type);
                        DependentBroadcastHelper.saveTraining(data, getContentResolver(), new QuestionBankNotifier(FCMNotificationService.this, tuple, type));
                    }
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void handleEvent(FcmTuple tuple, String details) {
        try {
            if (AppUtils.isValidResponse(details) || !TextUtils.isEmpty(tuple.getExtraPayload())) {
                JsonArray2 jsonArray;
                if (!TextUtils.isEmpty(tuple.getExtraPayload())) {
                    jsonArray = new JsonArray2(tuple.getExtraPayload());
                } else {
                    // On the fetched-details path the decline reasons in the response meta are
                    // stored first; an extra payload skips this step.
                    JsonObject jsonObject = new JsonObject(details);
                    saveDeclineReasons(jsonObject);
                    jsonArray = jsonObject.getJsonArray("data");
                }
                com.google.gson.JsonObject data = JsonParser.parseString(jsonArray.getJsonObject(0).toString()).getAsJsonObject();
                String _type = "";
                if (data.has("Type")) {
                    if (!data.get("Type").isJsonNull()) {
                        _type = data.get("Type").getAsString();
                    }
                }
                int type = AppUtils.getTypeId(_type);
                // Saved through saveEvent with an EventNotifier.
                DependentBroadcastHelper.saveEvent(data, getContentResolver(), new EventNotifier(FCMNotificationService.this, tuple, type));
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void handleConference(FcmTuple tuple, String details) {
        try {
            if (AppUtils.isValidResponse(details) || !TextUtils.isEmpty(tuple.getExtraPayload())) {
                JsonArray2 jsonArray;
                if (!TextUtils.isEmpty(tuple.getExtraPayload())) {
                    jsonArray = new JsonArray2(tuple.getExtraPayload());
                } else {
                    JsonObject jsonObject = new JsonObject(details);
                    saveDeclineReasons(jsonObject);
                    jsonArray = jsonObject.getJsonArray("data");
                }
                com.google.gson.JsonObject data = JsonParser.parseString(jsonArray.getJsonObject(0).toString()).getAsJsonObject();
                String _type = "";

                if (data.has("Type")) {
                    if (!data.get("Type").isJsonNull()) {
                        _type = data.get("Type").getAsString();
                    }
                }
                int type = AppUtils.getTypeId(_type);

                // Shares the event writer and the decline-reason step with handleEvent, but passes
                // a ConferenceNotifier.
                DependentBroadcastHelper.saveEvent(data, getContentResolver(), new ConferenceNotifier(FCMNotificationService.this, tuple, type));
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void handleFeedback(FcmTuple tuple, String details) {
        try {
            if (AppUtils.isValidResponse(details) || !TextUtils.isEmpty(tuple.getExtraPayload())) {
                JsonArray2 jsonArray;
                if (!TextUtils.isEmpty(tuple.getExtraPayload())) {
                    jsonArray = new JsonArray2(tuple.getExtraPayload());
                } else {
                    jsonArray = new JsonObject(details).getJsonArray("data");
                }
                com.google.gson.JsonObject data = JsonParser.parseString(jsonArray.getJsonObject(0).toString()).getAsJsonObject();
                String _type = "";
                if (data.has("Type")) {
                    if (!data.get("Type").isJsonNull()) {
                        _type = data.get("Type").getAsString();
                    }
                }
                int type = AppUtils.getTypeId(_type);
                // Feedback items go through the training writer with a FeedbackNotifier.
                DependentBroadcastHelper.saveTraining(data, getContentResolver(), new FeedbackNotifier(FCMNotificationService.this, tuple, type));
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void handleTargeted(FcmTuple tuple, String details) {
        try {
            if (AppUtils.isValidResponse(details) || !TextUtils.isEmpty(tuple.getExtraPayload())) {
                JsonArray2 jsonArray;
                if (!TextUtils.isEmpty(tuple.getExtraPayload())) {
                    jsonArray = new JsonArray2(tuple.getExtraPayload());
                } else {
                    jsonArray = new JsonObject(details).getJsonArray("data");
                }
                com.google.gson.JsonObject data = JsonParser.parseString(jsonArray.getJsonObject(0).toString()).getAsJsonObject();
                String _type = "";
                if (data.has("Type")) {
                    if (!data.get("Type").isJsonNull()) {
                        _type = data.get("Type").getAsString();
                    }
                }
                int type = AppUtils.getTypeId(_type);
                // Targeted items go through the mobcast writer with a TargetedNotifier.
                DependentBroadcastHelper.saveMobcast(data, getContentResolver(), new TargetedNotifier(FCMNotificationService.this, tuple, type));
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Reads meta.Decline.Reasons and flattens the array into one string by removing quotes and
     * brackets, so ["Busy","Travel"] is stored as Busy,Travel. A missing level throws, is logged,
     * and leaves the stored value unchanged; the calling handler goes on because the error stays
     * here.
     */
    public final void saveDeclineReasons(JsonObject jsonObject) {
        try {
            String reasons = jsonObject
                    .getJsonObject("meta")
                    .getJsonObject("Decline")
                    .getJsonArray("Reasons")
                    .toString()
                    .replace("\"", "")
                    .replace("[", "")
                    .replace("]", "")
                    .toString();

            ApplicationLoader.getInstance().getPreferences().setDeclineReasons(reasons);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void handleAward(FcmTuple tuple, String details) {
        try {
            if (AppUtils.isValidResponse(details) || !TextUtils.isEmpty(tuple.getExtraPayload())) {
                JsonArray2 jsonArray;
                if (!TextUtils.isEmpty(tuple.getExtraPayload())) {
                    jsonArray = new JsonArray2(tuple.getExtraPayload());
                } else {
                    JsonObject jsonObject = new JsonObject(details);
                    // Award details also carry congratulation templates in their meta, which are
                    // stored before the item is saved.
                    saveCongratulateTemplates(jsonObject);
                    jsonArray = jsonObject.getJsonArray("data");
                }
                com.google.gson.JsonObject data = JsonParser.parseString(jsonArray.getJsonObject(0).toString()).getAsJsonObject();
                String _type = "";
                if (data.has("Type")) {
                    if (!data.get("Type").isJsonNull()) {
                        _type = data.get("Type").getAsString();
                    }
                }
                int type = AppUtils.getTypeId(_type);
                DependentBroadcastHelper.saveAward(data, getContentResolver(), new AwardNotifier(FCMNotificationService.this, tuple, type));
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Same flattening as saveDeclineReasons but for meta.Congratulate.Templates; ["Well
     * done","Great"] becomes Well done,Great in preferences.
     */
    public final void saveCongratulateTemplates(JsonObject jsonObject) {
        try {
            String templates = jsonObject
                    .getJsonObject("meta")
                    .getJsonObject("Congratulate")
                    .getJsonArray("Templates")
                    .toString()
                    .replace("\"", "")
                    .replace("[", "")
                    .replace("]", "")
                    .toString();

            ApplicationLoader.getInstance().getPreferences().setCongratulateTemplates(templates);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void handleTodo(FcmTuple tuple, String details) {
        try {
            if (AppUtils.isValidResponse(details) || !TextUtils.isEmpty(tuple.getExtraPayload())) {
                JsonArray2 jsonArray;
                if (!TextUtils.isEmpty(tuple.getExtraPayload())) {
                    jsonArray = new JsonArray2(tuple.getExtraPayload());
                } else {
                    jsonArray = new JsonObject(details).getJsonArray("data");
                }
                com.google.gson.JsonObject data = JsonParser.parseString(jsonArray.getJsonObject(0).toString()).getAsJsonObject();

                final Todo todo = DependentBroadcastHelper.saveTodo(data, getContentResolver());

                // Show the notification 15 seconds later
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            NotificationHelper.getInstance().show(
                                    Integer.parseInt(tuple.getBroadcastID()),
                                    Integer.parseInt(tuple.getModuleID()),
                                    "todo",
                                    AppUtils.getTypeId(todo.getType()),
                                    tuple.getTitle(),
                                    tuple.getMessage(),
                                    tuple.getPreviewImage(),
                                    "");

                            AppFlags.sendAction(tuple.getBroadcastID(), tuple.getModuleID(), Actions.getInstance().getDelivered(), "Display");
                        } catch (Exception e) {
                            Logger.error(TAG, e);
                        }
                    }
                }, 15000L);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void handleCustomTodo(FcmTuple tuple, String details) {
        try {
            if (AppUtils.isValidResponse(details) || !TextUtils.isEmpty(tuple.getExtraPayload())) {
                JsonArray2 jsonArray;
                if (!TextUtils.isEmpty(tuple.getExtraPayload())) {
                    jsonArray = new JsonArray2(tuple.getExtraPayload());
                } else {
                    jsonArray = new JsonObject(details).getJsonArray("data");
                }
                com.google.gson.JsonObject data = JsonParser.parseString(jsonArray.getJsonObject(0).toString()).getAsJsonObject();

                final Todo todo = DependentBroadcastHelper.saveTodo(data, getContentResolver());

                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            NotificationHelper.getInstance().show(
                                    Integer.parseInt(tuple.getBroadcastID()),
                                    Integer.parseInt(tuple.getModuleID()),
                                    "custom-todo",
                                    AppUtils.getTypeId(todo.getType()),
                                    tuple.getTitle(),
                                    tuple.getMessage(),
                                    tuple.getPreviewImage(),
                                    "");

                            AppFlags.sendAction(tuple.getBroadcastID(), tuple.getModuleID(), Actions.getInstance().getDelivered(), "Display");
                        } catch (Exception e) {
                            Logger.error(TAG, e);
                        }
                    }
                }, 15000L);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void handleCustomTodoApproval(FcmTuple tuple, String details) {
        try {
            if (AppUtils.isValidResponse(details) || !TextUtils.isEmpty(tuple.getExtraPayload())) {
                JsonArray2 jsonArray;
                if (!TextUtils.isEmpty(tuple.getExtraPayload())) {
                    jsonArray = new JsonArray2(tuple.getExtraPayload());
                } else {
                    jsonArray = new JsonObject(details).getJsonArray("data");
                }
                com.google.gson.JsonObject data = JsonParser.parseString(jsonArray.getJsonObject(0).toString()).getAsJsonObject();

                final Todo todo = DependentBroadcastHelper.saveTodo(data, getContentResolver());

                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            NotificationHelper.getInstance().show(
                                    Integer.parseInt(tuple.getBroadcastID()),
                                    Integer.parseInt(tuple.getModuleID()),
                                    "custom-todo-approval",
                                    AppUtils.getTypeId(todo.getType()),
                                    tuple.getTitle(),
                                    tuple.getMessage(),
                                    tuple.getPreviewImage(),
                                    "");

                            AppFlags.sendAction(tuple.getBroadcastID(), tuple.getModuleID(), Actions.getInstance().getDelivered(), "Display");
                        } catch (Exception e) {
                            Logger.error(TAG, e);
                        }
                    }
                }, 15000L);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Saves through saveCustomLeaderBoard and, 15 seconds later, shows a "CustomLeaderboard"
     * notification typed by the saved leaderboard's type, followed by the Display action.
     */
    public final void handleCustomLeaderboard(FcmTuple tuple, String details) {
        try {
            if (AppUtils.isValidResponse(details) || !TextUtils.isEmpty(tuple.getExtraPayload())) {
                JsonArray2 jsonArray;
                if (!TextUtils.isEmpty(tuple.getExtraPayload())) {
                    jsonArray = new JsonArray2(tuple.getExtraPayload());
                } else {
                    jsonArray = new JsonObject(details).getJsonArray("data");
                }
                com.google.gson.JsonObject data = JsonParser.parseString(jsonArray.getJsonObject(0).toString()).getAsJsonObject();

                final CustomLeaderBoard leaderboard = DependentBroadcastHelper.saveCustomLeaderBoard(data, getContentResolver());

                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            NotificationHelper.getInstance().show(
                                    Integer.parseInt(tuple.getBroadcastID()),
                                    Integer.parseInt(tuple.getModuleID()),
                                    "CustomLeaderboard",
                                    AppUtils.getTypeId(leaderboard.getType()),
                                    tuple.getTitle(),
                                    tuple.getMessage(),
                                    tuple.getPreviewImage(),
                                    "");

                            AppFlags.sendAction(tuple.getBroadcastID(), tuple.getModuleID(), Actions.getInstance().getDelivered(), "Display");
                        } catch (Exception e) {
                            Logger.error(TAG, e);
                        }
                    }
                }, 15000L);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void handleEventConference(FcmTuple tuple, String details) {
        // Logs the extra payload before parsing so event-conference payloads can be traced.
        Logger.debug(TAG, "parseDataForEventConference : " + tuple.getExtraPayload());
        try {
            if (AppUtils.isValidResponse(details) || !TextUtils.isEmpty(tuple.getExtraPayload())) {
                JsonArray2 jsonArray;
                if (!TextUtils.isEmpty(tuple.getExtraPayload())) {
                    jsonArray = new JsonArray2(tuple.getExtraPayload());
                } else {
                    JsonObject jsonObject = new JsonObject(details);
                    saveDeclineReasons(jsonObject);
                    jsonArray = jsonObject.getJsonArray("data");
                }
                com.google.gson.JsonObject data = JsonParser.parseString(jsonArray.getJsonObject(0).toString()).getAsJsonObject();
                String _type = "";

                if (data.has("Type")) {
                    if (!data.get("Type").isJsonNull()) {
                        _type = data.get("Type").getAsString();
                    }
                }
                int type = AppUtils.getTypeId(_type);

                // Shares the event writer and the decline-reason step with handleEvent, but passes
                // an EventConferenceNotifier.
                DependentBroadcastHelper.saveEvent(data, getContentResolver(), new EventConferenceNotifier(FCMNotificationService.this, tuple, type));
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Parses with a JsonParser instance, then takes the same path as handleCustomLeaderboard:
     * saveCustomLeaderBoard and a delayed "CustomLeaderboard" notification 15 seconds later.
     */
    public final void handleEmployeeAttendance(FcmTuple tuple, String details) {
        try {
            if (AppUtils.isValidResponse(details) || !TextUtils.isEmpty(tuple.getExtraPayload())) {
                JsonArray2 jsonArray;
                if (!TextUtils.isEmpty(tuple.getExtraPayload())) {
                    jsonArray = new JsonArray2(tuple.getExtraPayload());
                } else {
                    jsonArray = new JsonObject(details).getJsonArray("data");
                }
                com.google.gson.JsonObject data = new JsonParser().parse(jsonArray.getJsonObject(0).toString()).getAsJsonObject();

                final CustomLeaderBoard leaderboard = DependentBroadcastHelper.saveCustomLeaderBoard(data, getContentResolver());

                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            NotificationHelper.getInstance().show(
                                    Integer.parseInt(tuple.getBroadcastID()),
                                    Integer.parseInt(tuple.getModuleID()),
                                    "CustomLeaderboard",
                                    AppUtils.getTypeId(leaderboard.getType()),
                                    tuple.getTitle(),
                                    tuple.getMessage(),
                                    tuple.getPreviewImage(),
                                    "");

                            AppFlags.sendAction(tuple.getBroadcastID(), tuple.getModuleID(), Actions.getInstance().getDelivered(), "Display");
                        } catch (Exception e) {
                            Logger.error(TAG, e);
                        }
                    }
                }, 15000L);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    // Accessors used by the anonymous result listener
    public static void dispatchTuple(FCMNotificationService service, FcmTuple tuple, String payload) {
        // Forwards to the instance dispatchTuple with the fetched body as the details.
        service.dispatchTuple(tuple, payload);
    }

    public static void showNotificationIfApiNotResponse(FCMNotificationService service, FcmTuple tuple) {
        // Forwards to showFallbackIfNoResponse when the fetch returned an empty body.
        service.showFallbackIfNoResponse(tuple);
    }

    public static String getTag() {
        // Returns the shared log tag for errors raised inside the fetch callback.
        return TAG;
    }
    // endregion
}
