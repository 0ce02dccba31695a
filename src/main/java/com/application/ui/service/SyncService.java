/*
 * Fetches broadcast content for the signed-in user over HTTP and hands each item to
 * DependentBroadcastHelper to store, then broadcasts the outcome to listeners. Each queued intent
 * sets the shared fields fromApp, broadcastId, module and moduleId, and every later step reads
 * them. With no broadcast id, the service syncs all modules; with an id and a module name, it
 * fetches that one item. On Android O and later the service runs in the foreground with a silent
 * sync notification so the work can finish in the background.
 */
package com.application.ui.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.application.beans.DatabaseListener;
import com.application.ui.activity.SplashActivity;
import com.application.utils.ApplicationLoader;
import com.kotak.bemore.R;

import unnamed.DependentBroadcastHelper;
import unnamed.Logger;
import unnamed.HttpClient2;
import unnamed.JsonArray2;
import unnamed.JsonObject;
import unnamed.AppUtils;
import unnamed.NotificationHelper;

/**
 * IntentService runs onHandleIntent on one worker thread, one intent at a time, so the per-intent
 * fields below are never written by two syncs at once.
 */
public class SyncService extends IntentService {
    public static final String LOG_TAG = SyncService.class.getSimpleName();
    /**
     * Read from the "isFromApp" extra; nothing in this service branches on it after it is stored.
     */
    public boolean fromApp = false;
    /**
     * Always false here and passed unchanged to saveQuestionBank.
     */
    public boolean overwrite = false;

    /**
     * -1 means no single broadcast was asked for, which picks the all-modules path in syncModules
     * and the posts URL in the fetch methods.
     */
    public int broadcastId = -1;
    public String module;
    /**
     * When not -1, this replaces the module id that syncModules passes to the fetch methods, and
     * it is also the id string given to the save helpers. With no "moduleId" extra it stays -1, so
     * the helpers get "-1".
     */
    public int moduleId = -1;
    public SyncService() {
        super("SyncService");

    }

    /**
     * From Android O onward a started service must call startForeground soon after it starts, so
     * the notification is posted here before any intent is handled; earlier versions skip it.
     */
    @Override
    public void onCreate() {
        Logger.debug(LOG_TAG,"onCreate()");
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(21126, buildNotification());
        }
    }

    /**
     * Builds the ongoing sync notification; tapping it opens SplashActivity.
     */
    public Notification buildNotification() {
        Intent bookmarkIntent = new Intent(this, SplashActivity.class);
        // FLAG_IMMUTABLE is required on Android 12 and later when creating a PendingIntent;
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing matching one.
        int pendingIntentFlags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 12485, bookmarkIntent, pendingIntentFlags);

        try {
            NotificationManager mNotificationManager =
                    (NotificationManager) ApplicationLoader.applicationContext.getSystemService(NOTIFICATION_SERVICE);
            // If the first lookup returns null, the same lookup is tried once more; if both fail,
            // channel creation is skipped and the notification is still built.
            if (mNotificationManager == null) {
                mNotificationManager = (NotificationManager) ApplicationLoader.applicationContext.getSystemService(NOTIFICATION_SERVICE);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The channel id must match the one passed to the builder below, or the
                // notification has no channel on Android O and later. Low importance and a null
                // sound keep it quiet.
                NotificationChannel notificationChannel = new NotificationChannel("my_channel_03", ApplicationLoader.applicationContext.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
                notificationChannel.setSound(null, null);
                if (mNotificationManager != null) {
                    mNotificationManager.createNotificationChannel(notificationChannel);
                }
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, e);
        }


        // Sound is cleared here too because versions before O take sound settings from the
        // notification, not from a channel.
        NotificationHelper.Builder builder = new NotificationHelper.Builder(getApplicationContext(), "my_channel_03");
        builder.setSound(null)
                .setOngoing(true)
                .setAutoCancel(true)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("Syncing Saved Data")
                .setSmallIcon(android.R.drawable.stat_notify_sync)
                .setContentIntent(pendingIntent);
        Notification notification = builder.build();
        return notification;
    }

    /**
     * Returns early, with no status broadcast, when there is no access token or no network. A
     * failure while reading extras is only logged, so any field not yet reassigned keeps its value
     * from the previous intent.
     */
    @Override
    public void onHandleIntent(Intent intent) {

            try {
                // TextUtils.isEmpty treats both null and "" as empty, so a missing token also
                // stops the sync.
                if (TextUtils.isEmpty(ApplicationLoader.getInstance().getPreferences().getAccessToken()) || !AppUtils.isNetworkAvailable()) {
                    return;
                }

                try {
                    fromApp = intent.getBooleanExtra("isFromApp", false);
                    broadcastId = intent.getIntExtra("id", -1);
                    module = intent.getStringExtra("module");
                    moduleId = intent.getIntExtra("moduleId", -1);
                } catch (Exception e) {
                    Logger.error(LOG_TAG, e);
                }


                // Runs synchronously on the worker thread; the service stops once the queue is
                // empty after this returns.
                syncModules();
            } catch (Exception e) {
                Logger.error(LOG_TAG, e);
            }



    }


    /**
     * Chooses between a full sync and a single-item sync using the fields set in onHandleIntent,
     * then always sends a broadcast with a "statusCode" extra. On the full path sync stays null,
     * so listeners get -1; on the single path the code comes from that one response.
     */
    public final void syncModules() {
        try {
            int statusCode = -1;
            String sync = null;
            // Full sync: each module is fetched and saved in turn. Every sync method catches its
            // own errors, so one module failing does not stop the rest.
            if (broadcastId == -1) {
                //For Announcement
                syncAnnouncements(fetchModuleData(AppUtils.getModuleId("Announcement")));


                //For Course
                syncCourses(fetchModuleData(AppUtils.getModuleId("Course")));

                //For Event
                syncEvents(fetchModuleData(AppUtils.getModuleId("Event")));

                //For Conference
                syncConferences(fetchModuleData(AppUtils.getModuleId("Conference")));

                //For Survey
                syncSurveys(fetchModuleData(AppUtils.getModuleId("Survey")));

                //For QuestionBank
                syncQuestionBank(fetchModuleData(AppUtils.getModuleId("QuestionBank")));

                //For Targeted Notification
                syncTargetedNotifications(fetchModuleData(AppUtils.getModuleId("TargetedNotification")));

                //For Award
                syncAwards(fetchModuleData(AppUtils.getModuleId("Award")));

                //For Knowledge Bank and Sales Assist
                DependentBroadcastHelper.saveLibrary(fetchModuleData(AppUtils.getModuleId("KnowledgeBank")), AppUtils.getModuleId("KnowledgeBank"));
                // Knowledge bank and sales assist responses go straight to saveLibrary with their
                // module id instead of through a sync method here.
                DependentBroadcastHelper.saveLibrary(fetchModuleData(AppUtils.getModuleId("SalesAssist")), AppUtils.getModuleId("SalesAssist"));

            } else  if (broadcastId != -1 && !TextUtils.isEmpty(module)) {
                // Module names are compared ignoring case, and "OnboardingBroadcast" is handled as
                // an announcement. A name that matches none of these branches fetches nothing, so
                // the broadcast carries -1.
                if (module.equalsIgnoreCase("Announcement")
                        || module.equalsIgnoreCase("OnboardingBroadcast")) {
                    sync = fetchModuleData(AppUtils.getModuleId("Announcement"));
                    syncAnnouncements(sync);
                } else if (module.equalsIgnoreCase("Recruitment")) {
                    // Recruitment is only synced through this single-item path; the full sync
                    // above does not include it.
                    sync = fetchRecruitmentData(AppUtils.getModuleId("Recruitment"));
                    syncRecruitments(sync);
                } else if (module.equalsIgnoreCase("Course")) {
                    //For Course
                    sync = fetchModuleData(AppUtils.getModuleId("Course"));
                    syncCourses(sync);
                } else if (module.equalsIgnoreCase("Event")) {
                    //For Event
                    sync = fetchModuleData(AppUtils.getModuleId("Event"));
                    syncEvents(sync);
                } else if (module.equalsIgnoreCase("Conference")) {
                    //For Conference
                    sync = fetchModuleData(AppUtils.getModuleId("Conference"));
                    syncConferences(sync);
                } else if (module.equalsIgnoreCase("Survey")) {
                    //For Survey
                    sync = fetchModuleData(AppUtils.getModuleId("Survey"));
                    syncSurveys(sync);
                } else if (module.equalsIgnoreCase("QuestionBank")) {
                    //For Question Bank
                    sync = fetchModuleData(AppUtils.getModuleId("QuestionBank"));
                    syncQuestionBank(sync);
                } else if (module.equalsIgnoreCase("Award")) {
                    //For Award
                    sync = fetchModuleData(AppUtils.getModuleId("Award"));
                    syncAwards(sync);
                } else if (module.equalsIgnoreCase("TargetedNotification")) {
                    //For Targeted Notification
                    sync = fetchModuleData(AppUtils.getModuleId("TargetedNotification"));
                    syncTargetedNotifications(sync);
                }
            }

            // The action string is the one receivers must register for to learn that a sync ended.
            Intent intent = new Intent("com.application.ui.service.SyncService");

            try {
                // Example: a response with "status_code":"200" gives statusCode 200. A missing key
                // or a non-numeric value throws, which is logged, and the intent is then sent
                // without the extra.
                if (!TextUtils.isEmpty(sync)) {
                    statusCode = Integer.parseInt(new JsonObject(sync).getString("status_code"));
                }
                intent.putExtra("statusCode", statusCode);
            } catch (Exception e1) {
                Logger.error(LOG_TAG, e1);
            }

            sendBroadcast(intent);
        } catch (Exception e) {
            Logger.error(LOG_TAG, e);
        }
    }

    /**
     * Returns the raw response body, or null when no URL applies or the request throws. The URL is
     * the posts list for all modules when broadcastId is -1, or one broadcast by id when a module
     * name is also set. With an id but an empty module name, url stays null and null is returned.
     */
    public String fetchModuleData(String modId) {
        try {
            String moduleId = modId;
            try {
                // An intent-supplied module id wins over modId. For example, with moduleId 7 and
                // modId "3", the request path uses 7.
                if (this.moduleId != -1) {
                    moduleId = String.valueOf(this.moduleId);
                }
            } catch (Exception e) {
                Logger.error(LOG_TAG, e);
            }

            String url = null;
            if (broadcastId == -1) {
                url = "https://app.example/api/broadcast/posts/" + moduleId + "/" + ApplicationLoader.getInstance().getPreferences().getUserId();
            } else if (broadcastId != -1 && !TextUtils.isEmpty(module)) {
                url = "https://app.example/api/broadcast/" + moduleId + "/" + broadcastId + "/" + ApplicationLoader.getInstance().getPreferences().getUserId();
            }

            if (!TextUtils.isEmpty(url)) {
                JsonObject jsonObject = new JsonObject();
                // Method 0 and an empty JSON body are passed on to HttpClient2 as they are.
                int method = 0;


                String response = HttpClient2.request(method, url, jsonObject, LOG_TAG, null, null);
                return response;
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, e);
        }

        return null;
    }

    /**
     * Builds the same URLs and request as fetchModuleData and returns the body, or null on failure
     * or when no URL applies.
     */
    public String fetchRecruitmentData(String modId) {
        try {
            String moduleId = modId;
            try {
                if (this.moduleId != -1) {
                    moduleId = String.valueOf(this.moduleId);
                }
            } catch (Exception e) {
                Logger.error(LOG_TAG, e);
            }

            String url = null;
            if (broadcastId == -1) {
                url = "https://app.example/api/broadcast/posts/" + moduleId + "/" + ApplicationLoader.getInstance().getPreferences().getUserId();
            } else if (broadcastId != -1 && !TextUtils.isEmpty(module)) {
                url = "https://app.example/api/broadcast/" + moduleId + "/" + broadcastId + "/" + ApplicationLoader.getInstance().getPreferences().getUserId();
            }

            if (!TextUtils.isEmpty(url)) {
                JsonObject jsonObject = new JsonObject();
                int method = 0;


                String response = HttpClient2.request(method, url, jsonObject, LOG_TAG, null, null);
                return response;
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, e);
        }

        return null;
    }

    /**
     * Stores congratulation templates from the response meta first, then saves award items. In
     * single mode only the first element of "data" is saved; otherwise every element is saved one
     * by one. The listener callbacks do nothing, so completion is not tracked.
     */
    public final void syncAwards(String response) {
        try {
            // isValidResponse gates all parsing, so a null body from a failed fetch is skipped
            // here.
            if (AppUtils.isValidResponse(response)) {
                JsonObject jsonObject = new JsonObject(response);
                saveCongratulateTemplates(jsonObject);

                if (broadcastId != -1 && !TextUtils.isEmpty(module)) {
                    // An empty "data" array makes getJsonObject(0) throw; the outer catch logs it
                    // and nothing is saved.
                    JsonObject data = jsonObject.getJsonArray("data").getJsonObject(0);

                    DependentBroadcastHelper.saveAward(data, getContentResolver(), new DatabaseListener() {
                        @Override
                        public void onCompleteAction(Object data) {

                        }
                    });
                } else {
                    JsonArray2 data = jsonObject.getJsonArray("data");
                    for (int i = 0; i < data.length() ; i++) {
                        JsonObject datum = data.getJsonObject(i);

                        DependentBroadcastHelper.saveAward(datum, getContentResolver(), new DatabaseListener() {
                            @Override
                            public void onCompleteAction(Object data) {

                            }
                        });
                    }
                }
            }
        }catch (Exception e) {
            Logger.error(LOG_TAG, e);
        }
    }

    /**
     * Survey responses are stored by the announcement path, using the same save call and the same
     * moduleId.
     */
    public final void syncSurveys(String response) {
        syncAnnouncements(response);
    }

    /**
     * Saves question bank items, the first element in single mode or all elements otherwise. It
     * passes the overwrite field and false to the helper.
     */
    public final void syncQuestionBank(String response) {
        try {
            if ( AppUtils.isValidResponse(response)) {
                JsonObject jsonObject = new JsonObject(response);
                if (broadcastId != -1 && !TextUtils.isEmpty(module)) {
                    JsonObject jsonObject1 = jsonObject.getJsonArray("data").getJsonObject(0);

                    DependentBroadcastHelper.saveQuestionBank(jsonObject1, overwrite, false);
                } else {
                    JsonArray2 data = jsonObject.getJsonArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JsonObject bannerBean = data.getJsonObject(i);

                        DependentBroadcastHelper.saveQuestionBank(bannerBean, overwrite, false);
                    }
                }

            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, e);
        }
    }

    /**
     * Stores the templates array from meta.Congratulate.Templates as one comma-separated
     * preference string. Any missing level throws and is only logged, so the stored value stays as
     * it was.
     */
    public final void saveCongratulateTemplates(JsonObject jsonObject) {
        try {
            String templates = jsonObject.getJsonObject("meta").getJsonObject("Congratulate").getJsonArray("Templates").toString();
            // Example: ["Well done","Great"] becomes Well done,Great. Quotes and brackets inside
            // template text are removed as well.
            templates = templates.replace("\"", "").replace("[", "").replace("]", "").toString();
            ApplicationLoader.getInstance().getPreferences().setCongratulateTemplates(templates);
        } catch (Exception e) {
            Logger.error(LOG_TAG, e);
        }
    }

    /**
     * Saves each announcement together with the whole response object and the intent's module id
     * as a string. In single mode only data[0] is saved.
     */
    public void syncAnnouncements(String response) {
        try {
            if (AppUtils.isValidResponse(response)) {
                JsonObject jsonObject = new JsonObject(response);
                if (broadcastId != -1 && !TextUtils.isEmpty(module)) {
                    JsonObject jsonObject1 = jsonObject.getJsonArray("data").getJsonObject(0);

                    // The full response is passed alongside the item, so the helper can read
                    // fields outside "data".
                    DependentBroadcastHelper.saveAnnouncement(jsonObject1, jsonObject, String.valueOf(moduleId));
                } else {
                    JsonArray2 data = jsonObject.getJsonArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JsonObject announcementBean = data.getJsonObject(i);

                        DependentBroadcastHelper.saveAnnouncement(announcementBean, jsonObject, String.valueOf(moduleId));
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, e);
        }
    }

    /**
     * Same single-or-all pattern as announcements, saving conference items with the whole response
     * and the module id string.
     */
    public void syncConferences(String response) {
        try {
            if (AppUtils.isValidResponse(response)) {
                JsonObject jsonObject = new JsonObject(response);
                if (broadcastId != -1 && !TextUtils.isEmpty(module)) {
                    JsonObject jsonObject1 = jsonObject.getJsonArray("data").getJsonObject(0);
                    DependentBroadcastHelper.saveConference(jsonObject1, jsonObject, String.valueOf(moduleId));
                } else {
                    JsonArray2 data = jsonObject.getJsonArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JsonObject conferenceBean = data.getJsonObject(i);

                        DependentBroadcastHelper.saveConference(conferenceBean, jsonObject, String.valueOf(moduleId));
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, e);
        }
    }

    /**
     * Saves events through the content resolver. Each call gets a new listener that ignores
     * completion, so the save is not awaited here.
     */
    public void syncEvents(String response) {
        try {
            if (AppUtils.isValidResponse(response)) {
                JsonObject jsonObject = new JsonObject(response);
                if (broadcastId != -1 && !TextUtils.isEmpty(module)) {
                    JsonObject jsonObject1 = jsonObject.getJsonArray("data").getJsonObject(0);

                    DependentBroadcastHelper.saveEvent(jsonObject1, getContentResolver(), new DatabaseListener() {
                        @Override
                        public void onCompleteAction(Object data) {

                        }
                    });
                } else {
                    JsonArray2 data = jsonObject.getJsonArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JsonObject eventBean = data.getJsonObject(i);
                        DependentBroadcastHelper.saveEvent(eventBean, getContentResolver(), new DatabaseListener() {
                            @Override
                            public void onCompleteAction(Object data) {

                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, e);
        }
    }

    /**
     * Saves recruitment items through the content resolver with no-op listeners; it is reached
     * only from the single-item "Recruitment" branch.
     */
    public void syncRecruitments(String response) {
        try {
            if (AppUtils.isValidResponse(response)) {
                JsonObject jsonObject = new JsonObject(response);
                if (broadcastId != -1 && !TextUtils.isEmpty(module)) {
                    JsonObject jsonObject1 = jsonObject.getJsonArray("data").getJsonObject(0);

                    DependentBroadcastHelper.saveRecruitment(jsonObject1, getContentResolver(), new DatabaseListener() {
                        @Override
                        public void onCompleteAction(Object data) {

                        }
                    });
                } else {
                    JsonArray2 data = jsonObject.getJsonArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JsonObject eventBean = data.getJsonObject(i);
                        DependentBroadcastHelper.saveRecruitment(eventBean, getContentResolver(), new DatabaseListener() {
                            @Override
                            public void onCompleteAction(Object data) {

                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, e);
        }
    }

    /**
     * Saves targeted notifications with the whole response and the module id string, the first
     * item in single mode or all items otherwise.
     */
    public void syncTargetedNotifications(String response) {
        try {
            if (AppUtils.isValidResponse(response)) {
                JsonObject jsonObject = new JsonObject(response);
                if (broadcastId != -1 && !TextUtils.isEmpty(module)) {
                    JsonObject jsonObject1 = jsonObject.getJsonArray("data").getJsonObject(0);

                    DependentBroadcastHelper.saveTargetedNotification(jsonObject1, jsonObject, String.valueOf(moduleId));
                } else {
                    JsonArray2 data = jsonObject.getJsonArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JsonObject notificationBean = data.getJsonObject(i);

                        DependentBroadcastHelper.saveTargetedNotification(notificationBean, jsonObject, String.valueOf(moduleId));
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, e);
        }
    }

    /**
     * Saves courses with the whole response, the module id string and false as the last argument.
     * On an empty "data" array a single-item sync throws and the error is logged; a full sync
     * simply saves nothing.
     */
    public final void syncCourses(String response) {
        try {
            if (AppUtils.isValidResponse(response)) {
                JsonObject jsonObject = new JsonObject(response);
                if (broadcastId != -1 && !TextUtils.isEmpty(module)) {
                    JsonObject data = jsonObject.getJsonArray("data").getJsonObject(0);
                    DependentBroadcastHelper.saveCourse(data, jsonObject, String.valueOf(moduleId), false);
                } else {
                    JsonArray2 data = jsonObject.getJsonArray("data");
                    for (int i = 0; i < data.length() ; i++) {
                        JsonObject datum = data.getJsonObject(i);

                        DependentBroadcastHelper.saveCourse(datum, jsonObject, String.valueOf(moduleId), false);
                    }
                }
            }
        }catch (Exception e) {
            Logger.error(LOG_TAG, e);
        }
    }
}
