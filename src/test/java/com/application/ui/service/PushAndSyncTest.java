// Push messages handed to the real FCM service as the platform would, the sync service started as
// the home screen starts it, the offline workers run as the app enqueues them, the deleted-data
// cleanup and the invalid-token reset, all against the stand-in server.
package com.application.ui.service;

import static com.application.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import com.application.beans.EmployeeDetail;
import com.application.receiver.NetworkChangeReceiver;
import com.application.ui.activity.SplashActivity;
import com.application.utils.ApplicationLoader;
import com.application.worker.DeleteData;
import com.application.worker.OfflineSyncWorker;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.server.StubServer;
import unnamed.AppFlags;
import unnamed.AppUtils;
import unnamed.BroadcastContract;
import unnamed.CommentEntryContract;
import unnamed.HttpClient2;
import unnamed.OfflineReportContract;
import unnamed.OfflineSyncContract;
import unnamed.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class PushAndSyncTest {

    /**
     * Robolectric's application for this test; receivers, provider queries and notification
     * lookups all go through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Created anew in the before step, so each test pushes to a fresh service.
     */
    private FCMNotificationService service;

    private static PreferenceStore prefs() {
        return ApplicationLoader.getInstance().getPreferenceStore();
    }

    /** Signs in as employee 101 and keeps the modules reply as the home screen keeps it. */
    @Before
    public void signIn() throws Exception {
        // Each test's app is new but WorkManager's singleton outlives it in this JVM: start it for this app, as a new process would
        java.lang.reflect.Field started = androidx.work.impl.WorkManagerImpl.class.getDeclaredField("sDefaultInstance");
        // Clearing the static instance and the delegate first keeps WorkManager.initialize from
        // throwing IllegalStateException for an instance that is already initialized.
        started.setAccessible(true);
        started.set(null, null);
        androidx.work.impl.WorkManagerImpl.setDelegate(null);
        androidx.work.WorkManager.initialize(app, new androidx.work.Configuration.Builder().build());
        StubServer.startIfNotRunning();
        // Signs in over HTTP directly: the test takes login[0] as the reply body and stores
        // login[1] as the secret value.
        String[] login = HttpClient2.execute(1, "https://portal.example/api/login/existing",
                "{\"UserName\":\"asha.rao\",\"Password\":\"Asha@123\"}", "test", HttpClient2.JSON, true, false);
        prefs().setSecretValue(login[1]);
        // The first entry of the reply's data array becomes the stored user details.
        new EmployeeDetail(com.google.gson.JsonParser.parseString(login[0]).getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject())
                .setUserDetailsAppPreferences();
        String modules = HttpClient2.request(0, "https://portal.example/api/modules/101", null, "test", null, null);
        prefs().storeModuleConfig(modules);
        // Waits until getModuleConfig returns exactly the fetched text, so no test starts before
        // the stored config is visible.
        waitFor(() -> modules.equals(prefs().getModuleConfig()));
        // lastSyncTime is static and can carry a value over from an earlier test, so it is set to
        // 0 before each one.
        OfflineSyncWorker.lastSyncTime = 0;
        // setupService creates the service and runs its onCreate.
        service = Robolectric.setupService(FCMNotificationService.class);
    }

    /**
     * The arguments are key and value pairs: ("ModuleID", "1", "BroadcastID", "1001") adds two
     * data entries, and an odd count throws ArrayIndexOutOfBoundsException at the last key.
     */
    private static RemoteMessage message(String... keyValues) {
        RemoteMessage.Builder builder = new RemoteMessage.Builder("sender@fcm.googleapis.com");
        for (int i = 0; i < keyValues.length; i += 2) {
            builder.addData(keyValues[i], keyValues[i + 1]);
        }
        return builder.build();
    }

    /**
     * The tests look up notifications by broadcast id; the result is null when nothing was posted
     * under that id.
     */
    private Notification notification(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    private static Intent opened(Notification notification) {
        // The intent saved in the notification's content PendingIntent, which is what a tap would
        // open.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    private boolean stored(String moduleId, String broadcastId, String where) {
        // where is appended to the selection as written, so it must be empty or begin with " AND
        // "; only the module and broadcast ids are bound as arguments.
        try (Cursor c = app.getContentResolver().query(BroadcastContract.CONTENT_URI, null,
                "_moduleid=? AND _broadcastid=?" + where, new String[]{moduleId, broadcastId}, null)) {
            return c != null && c.getCount() > 0;
        }
    }

    /** The stand-in's total of an action on a post. */
    private static int total(String moduleId, String broadcastId, String actionId) {
        // Fetches one action's statistics on one post for employee 101 and returns Total from the
        // first action of the first data entry.
        String reply = HttpClient2.request(1, "https://portal.example/api/statistics/bulk/fetch", "[{\"EmployeeID\":\"101\",\"ModuleID\":\""
                + moduleId + "\",\"BroadcastID\":[\"" + broadcastId + "\"],\"ActionID\":[\"" + actionId + "\"]}]", "test", null, null);
        return com.google.gson.JsonParser.parseString(reply).getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject()
                .getAsJsonArray("Actions").get(0).getAsJsonObject().get("Total").getAsInt();
    }

    /**
     * Registers a receiver on the application for one action and returns the list it fills, so
     * callers must register before they start the work that broadcasts.
     */
    private List<Intent> receive(String action) {
        List<Intent> received = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter(action));
        return received;
    }

    // ---- job 1: push ----

    @Test
    public void newTokenIsSavedAndUploaded() throws Exception {
        // The token is saved at once; its upload is checked by polling the profile until it
        // carries the token.
        service.onNewToken("token-abc");
        assertEquals("token-abc", prefs().getFcmRegistrationToken());
        waitFor(() -> HttpClient2.request(2, "https://portal.example/api/employee/profile", "{\"EmployeeID\":\"101\"}", "test", null, null)
                .contains("\"FCMToken\":\"token-abc\""));
    }

    @Test
    public void postPushFetchesStoresNotifiesAndReportsDelivery() throws Exception {
        // The delivery total is read first, so the later check only needs a rise above this
        // baseline.
        int delivered = total("1", "1001", "1004");
        service.onMessageReceived(message("ModuleID", "1", "BroadcastID", "1001", "Title", "News", "Message", "Quarterly results"));
        waitFor(() -> notification(1001) != null);
        // The stored title is longer than the push's Message text, which shows that the post was
        // fetched from the server rather than copied from the push.
        assertTrue(stored("1", "1001", " AND _title='Quarterly results are out'"));
        Intent open = opened(notification(1001));
        // A tap opens the splash screen with category "mobcast" and the post's id.
        assertEquals("mobcast", open.getStringExtra("category"));
        assertEquals("1001", open.getStringExtra("id"));
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        waitFor(() -> total("1", "1001", "1004") > delivered);
    }

    /** Each module's posts are handled and labelled by their kind, the compound kinds as the detail screens name them. */
    @Test
    public void eachPostKindGetsItsNotification() throws Exception {
        // Each triple holds a module id, a broadcast id and the category its notification should
        // open with.
        String[][] posts = {{"2", "1101", "training"}, {"3", "1201", "QuestionBank"}, {"4", "1401", "feedback"},
                {"5", "1501", "event"}, {"6", "1601", "conference"}, {"7", "1301", "event_conference"}, {"9", "1901", "award"},
                {"11", "2101", "Recruitment"}, {"28", "3801", "TargetedNotification"}};
        for (String[] post : posts) {
            service.onMessageReceived(message("ModuleID", post[0], "BroadcastID", post[1], "Title", "t", "Message", "m"));
        }
        // Every push is sent before any is awaited, so their handling may overlap; post[1] names a
        // failing post in the assertion message.
        for (String[] post : posts) {
            waitFor(() -> notification(Integer.parseInt(post[1])) != null);
            assertEquals(post[2], opened(notification(Integer.parseInt(post[1]))).getStringExtra("category"));
            assertTrue(post[1], stored(post[0], post[1], ""));
        }
    }

    @Test
    public void birthdayGrievanceForumLiveStreamAttendanceAndGenericShowDirectly() {
        // Each row holds ModuleName, ModuleID, BroadcastID, the expected category and the expected
        // type extra; the last row, with an empty name and ids of 0, expects "Generic
        // Notification" with type 30.
        String[][] pushes = {{"BirthdayNotification", "10", "2001", "BirthdayNotification", "19"}, {"Grievance", "12", "9001", "Grievance", "35"},
                {"DiscussionForum", "16", "2601", "DiscussionForum", "44"}, {"LiveStream", "1", "1009", "LiveStream", "45"},
                {"EmployeeAttendance", "27", "3701", "employee_attendance", "46"}, {"", "0", "0", "Generic Notification", "30"}};
        for (String[] push : pushes) {
            service.onMessageReceived(message("ModuleName", push[0], "ModuleID", push[1], "BroadcastID", push[2], "Title", "t", "Message", "m"));
            // There is no wait here, so these notifications must already be posted when
            // onMessageReceived returns.
            Intent open = opened(notification(Integer.parseInt(push[2])));
            assertEquals(push[3], open.getStringExtra("category"));
            assertEquals(Integer.parseInt(push[4]), open.getIntExtra("type", -1));
        }
        // The birthday push is shown without a post being stored.
        assertFalse(stored("10", "2001", ""));
    }

    /** The platform delivers on a worker thread: a pushed to-do (with its payload) still shows 15 s later. */
    @Test
    public void todoPushedWithPayloadOnWorkerThreadShowsAfterDelay() throws Exception {
        // The push is handled on its own thread, and join keeps the test waiting until
        // onMessageReceived returns.
        Thread platform = new Thread(() -> service.onMessageReceived(message("ModuleID", "13", "BroadcastID", "2301", "Title", "KYC", "Message", "m",
                "ExtraPayload", "[{\"ModuleID\":\"13\",\"BroadcastID\":\"2301\",\"Type\":\"todo\",\"Title\":\"Complete your KYC update\"}]")));
        platform.start();
        platform.join();
        // The post is stored by the time the handler returns, but its notification does not show
        // yet.
        assertTrue(stored("13", "2301", ""));
        // After 14 seconds of main-looper time there is still no notification; one more second, 15
        // in all, brings it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertNull(notification(2301));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("todo", opened(notification(2301)).getStringExtra("category"));
    }

    @Test
    public void remoteCommandsDoWhatTheySay() throws Exception {
        // The first push stores post 1001 and shows it; cancelAll then clears that notification
        // before the commands arrive.
        service.onMessageReceived(message("ModuleID", "1", "BroadcastID", "1001"));
        waitFor(() -> notification(1001) != null);
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();

        // The wipe deletes the stored post before onMessageReceived returns; idling the looper
        // then confirms that no notification for it is posted.
        service.onMessageReceived(message("Commands", "[\"remote-wipe-content\"]", "ModuleID", "1", "BroadcastID", "1001"));
        assertFalse(stored("1", "1001", ""));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(notification(1001));

        service.onMessageReceived(message("Commands", "[\"sync-everything\"]", "ModuleID", "0", "BroadcastID", "0"));
        // sync-everything starts SyncService, read from the services Robolectric recorded.
        assertEquals(SyncService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        service.onMessageReceived(message("Commands", "[\"FireStore-on\"]", "ModuleID", "0", "BroadcastID", "0"));
        assertTrue(prefs().isFireStoreAllowed());

        // Two commands in one push: the device is flagged as blocked, the user id is cleared and
        // every database is deleted.
        service.onMessageReceived(message("Commands", "[\"block\",\"remote-logout\"]", "ModuleID", "0", "BroadcastID", "0"));
        assertTrue(AppFlags.deviceBlocked);
        assertTrue(prefs().getUserId() == null || prefs().getUserId().isEmpty());
        assertEquals(0, app.databaseList().length);
    }

    // ---- job 2: sync service ----

    private Intent syncResult(Intent start) throws Exception {
        // The receiver is registered before the service starts, so its result broadcast is not
        // missed.
        List<Intent> received = receive("com.application.ui.service.SyncService");
        // startCommand runs onStartCommand with flags 0 and start id 1.
        SyncService sync = Robolectric.buildService(SyncService.class, start).create().startCommand(0, 1).get();
        // While syncing, the service runs in the foreground with this notification text.
        assertEquals("Syncing Saved Data", shadowOf(shadowOf(sync).getLastForegroundNotification()).getContentText());
        waitFor(() -> !received.isEmpty());
        return received.get(0);
    }

    @Test
    public void syncServiceStoresTheDeepLinkedPost() throws Exception {
        // A deep-link start carries an int id and the module name for module 11; the result
        // reports status 200 and the post is stored.
        Intent start = new Intent(app, SyncService.class).putExtra("id", 2101).putExtra("module", AppUtils.getModuleName(11));
        assertEquals(200, syncResult(start).getIntExtra("statusCode", 0));
        assertTrue(stored("11", "2101", ""));
    }

    @Test
    public void fullSyncStoresEveryModuleIncludingSurveys() throws Exception {
        // A full sync with no extras reports statusCode -1, and then every listed module's post
        // must be stored.
        assertEquals(-1, syncResult(new Intent(app, SyncService.class)).getIntExtra("statusCode", 0));
        String[][] posts = {{"1", "1001"}, {"2", "1101"}, {"5", "1501"}, {"6", "1601"}, {"4", "1401"}, {"3", "1201"}, {"28", "3801"}, {"9", "1901"}};
        for (String[] post : posts) {
            assertTrue(post[1], stored(post[0], post[1], ""));
        }
        // The award messages are kept in the preferences as one comma-joined string.
        assertEquals("Congratulations!,Well deserved!,Keep shining!", prefs().getAwardMessage());
    }

    // ---- job 3: offline queue ----

    private int rows(android.net.Uri uri) {
        try (Cursor c = app.getContentResolver().query(uri, null, null, null, null)) {
            return c.getCount();
        }
    }

    /** Files attached to grievance 9001's chat. */
    private static int uploads() {
        // Counts occurrences of the upload marker in the chat reply: two occurrences split the
        // text into three parts, giving 2.
        return HttpClient2.request(0, "https://app.example/api/grievance/chats/9001", null, "test", null, null).split("uploads/grievance-9001-").length - 1;
    }

    @Test
    public void queuedRequestsStatisticsAndUploadsAreReplayedOnceOnline() throws Exception {
        // Baselines are taken before anything is queued, so each replayed action must add exactly
        // one.
        int likes = total("1", "1002", "1002");
        int views = total("1", "1003", "1005");
        int uploads = uploads();
        // taken offline: the actions wait as offline reports
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, addAction queues each action as an offline report; restoring the
        // network afterwards leaves both rows queued.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AppFlags.addAction("1002", "1", "mobcast", "1002", "");
        AppFlags.addAction("1003", "1", "mobcast", "1005", "");
        shadowOf(connectivity).setActiveNetworkInfo(network);
        assertEquals(2, rows(OfflineReportContract.CONTENT_URI));
        // A four-byte file in the cache directory, for the queued upload to send.
        File photo = new File(app.getCacheDir(), "receipt.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        // A queued upload row with flag 0 and request type 4; its body is comma-separated key and
        // value pairs joined by semicolons, and the File entry points at the photo.
        ContentValues upload = new ContentValues();
        upload.put("_offline_sync_flag", 0);
        upload.put("_offline_sync_request_type", 4);
        upload.put("_offline_sync_url", "https://app.example/api/grievance/upload-file");
        upload.put("_offline_sync_json", "GrievanceID,9001;EmployeeID,101;FileType,image;File," + photo.getPath());
        app.getContentResolver().insert(OfflineSyncContract.CONTENT_URI, upload);

        // Delivering the connectivity broadcast to the receiver by hand starts the replay of both
        // queues.
        new NetworkChangeReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Both queues must empty; then each action counts once more, the photo file is deleted and
        // the chat holds more uploads.
        waitFor(() -> rows(OfflineSyncContract.CONTENT_URI) == 0 && rows(OfflineReportContract.CONTENT_URI) == 0);
        assertEquals(likes + 1, total("1", "1002", "1002"));
        assertEquals(views + 1, total("1", "1003", "1005"));
        assertFalse(photo.exists());
        assertTrue(uploads() > uploads);
    }

    @Test
    public void remoteLogoutEndsTheSessionAndTellsTheApp() throws Exception {
        List<Intent> received = receive("com.application.ui.service.OfflineSyncService.checkIfToLogOutTheUser");
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network gets the INTERNET and VALIDATED capabilities, so it reads as online
        // before the logout request.
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
        AppUtils.requestLogout(app, true, 0);
        waitFor(() -> !received.isEmpty());
        // The logout ends in a broadcast with logOut true, and the user id is cleared.
        assertTrue(received.get(0).getBooleanExtra("logOut", false));
        assertTrue(prefs().getUserId() == null || prefs().getUserId().isEmpty());
    }

    // ---- job 4: deleted-data cleanup ----

    @Test
    public void deletedDataRemovesPostsCancelsEventsAndDropsComments() throws Exception {
        // Seeds post 999 in module 1, an uncancelled event 1502 in module 5 and a comment row for
        // entry 9001.
        unnamed.DependentBroadcastHelper.saveMobcast(com.google.gson.JsonParser.parseString(
                "{\"ModuleID\":\"1\",\"BroadcastID\":\"999\",\"Type\":\"text\",\"Title\":\"Withdrawn\"}").getAsJsonObject(), app.getContentResolver(), null);
        unnamed.DependentBroadcastHelper.saveEvent(com.google.gson.JsonParser.parseString(
                "{\"ModuleID\":\"5\",\"BroadcastID\":\"1502\",\"Type\":\"event\",\"Title\":\"Team outing\",\"IsCancelled\":\"false\"}").getAsJsonObject(), app.getContentResolver(), null);
        ContentValues comment = new ContentValues();
        comment.put("entryid", "9001");
        app.getContentResolver().insert(CommentEntryContract.CONTENT_URI, comment);

        DeleteData.startDeleteDataProcess2();
        // The cleanup runs in the background; the wait expects post 999 to be gone, event 1502 to
        // be marked cancelled and the comment table to be empty.
        waitFor(() -> !stored("1", "999", "") && stored("5", "1502", " AND _iscancelled='true'") && rows(CommentEntryContract.CONTENT_URI) == 0);
    }

    // ---- job 5: invalid token ----

    @Test
    public void refusedTokenResetsTheSessionAndRelaunchesSplash() {
        // Logging out on the server gets the session's token refused, so the next request marks
        // the token invalid, clears the user id and starts the splash screen.
        HttpClient2.request(2, "https://portal.example/api/logout", "{\"EmployeeID\":\"101\"}", "test", null, null);
        HttpClient2.request(0, "https://portal.example/api/modules/101", null, "test", null, null);
        assertTrue(prefs().isInvalidToken());
        assertTrue(prefs().getUserId() == null || prefs().getUserId().isEmpty());
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Even when signed out, a push is shown, under notification id 0 with the push's title.
        service.onMessageReceived(message("ModuleID", "1", "BroadcastID", "1005", "Title", "Leave policy", "Message", "Sign in to read"));
        assertEquals("Leave policy", notification(0).extras.getString(Notification.EXTRA_TITLE));
    }
}
