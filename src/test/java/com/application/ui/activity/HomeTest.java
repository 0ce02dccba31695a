// The home screen's jobs through the real screens against the backend stand-in: tabs and badge,
// profile sync (blocked user), module grid, language strings, a tag-list group, search, notifications,
// profile, deep link and banner. tapTile opens a module from its home tile for the other screens' tests.
package com.application.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.application.beans.Banner;
import com.application.beans.Universal;
import com.application.ui.fragment.ModuleRecyclerViewFragment;
import com.application.ui.fragment.NotificationsFragment;
import com.application.ui.fragment.SearchFragment;
import com.application.utils.ApplicationLoader;
import com.kotak.bemore.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import stub.server.StubServer;
import unnamed.BroadcastContract;
import unnamed.NotificationContract;
import unnamed.ProfileFragment;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HomeTest {

    @org.junit.After
    public void forgetLanguage() {
        // a new process reads the strings from its own preferences; this JVM keeps the singleton
        com.application.beans.LanguagesKeySet.getInstance().setSet(false);
    }

    @Before
    public void signIn() throws Exception {
        StubServer.startIfNotRunning();
        // Android creates the manifest's providers at start, Robolectric on first use: Picasso needs its own
        ApplicationLoader.getAppContext().getContentResolver().acquireContentProviderClient("com.application.picasso").close();
        signInAs("101");
        // the rating prompt waits five days from now
        ApplicationLoader.getInstance().getPreferences().setRatingPromptTime(System.currentTimeMillis());
    }

    private static void signInAs(String employeeId) {
        ApplicationLoader.getInstance().getPreferenceStore().setUserId(employeeId);
        ApplicationLoader.getInstance().getPreferenceStore().setAccessToken("token-" + employeeId);
        ApplicationLoader.getInstance().getPreferenceStore().setSecretValue("token-" + employeeId);
    }

    /** The home of a signed-in employee 101 (as signIn leaves it), once its module grid is stored. */
    static MotherActivity openSignedInHome() throws Exception {
        return openSignedInHome("101");
    }

    static MotherActivity openSignedInHome(String employeeId) throws Exception {
        new HomeTest().signIn();
        signInAs(employeeId);
        MotherActivity home = openHome(new Intent());
        waitFor(() -> !android.text.TextUtils.isEmpty(ApplicationLoader.getInstance().getPreferenceStore().getModuleConfig()));
        return home;
    }

    /** Taps the home grid's tile of a module (or "G-" group): the screen it starts. */
    static Intent tapTile(MotherActivity home, String moduleId) throws Exception {
        ModuleRecyclerViewFragment grid = (ModuleRecyclerViewFragment) page(home, ModuleRecyclerViewFragment.class);
        java.util.function.IntSupplier at = () -> {
            for (int i = 0; grid.moduleList != null && i < grid.moduleList.size(); i++) {
                if (moduleId.equals(((com.application.beans.ModuleConfig) grid.moduleList.get(i)).getmModuleID())) return i;
            }
            return -1;
        };
        // a refresh that finds the modules changed empties the list the adapter holds and hands it the new one a moment later;
        // a tile opens its screen from the stored modules reply (sign-in stores it, the home's copy is written on a thread of its own)
        waitFor(() -> !android.text.TextUtils.isEmpty(ApplicationLoader.getInstance().getPreferenceStore().getModuleConfig())
                && at.getAsInt() >= 0 && grid.recyclerView.getAdapter() != null && grid.recyclerView.getAdapter().getItemCount() == grid.moduleList.size());
        grid.recyclerView.measure(0, 0);
        grid.recyclerView.layout(0, 0, 1080, 20000);
        grid.previousClickTime = 0;
        grid.recyclerView.findViewHolderForAdapterPosition(at.getAsInt()).itemView.findViewById(R.id.itemRecyclerModuleRootLayout).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /** Runs the sync service the home started, as the platform would. */
    static void runStartedSync() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!com.application.ui.service.SyncService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        Robolectric.buildService(com.application.ui.service.SyncService.class, started).create().startCommand(0, 1);
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        com.application.TestWaits.waitFor(done, java.time.Duration.ofMillis(50));
    }

    private static int count(Uri uri, String selection, String... args) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, selection, args, null)) {
            return c == null ? 0 : c.getCount();
        }
    }

    private static MotherActivity openHome(Intent intent) {
        return Robolectric.buildActivity(MotherActivity.class, intent).setup().get();
    }

    /**
     * The signed-in user's home: waits for the module (or "G-" group) on the grid, taps its tile and
     * returns the intent the tap starts.
     */
    public static Intent tapTile(String moduleId) throws Exception {
        ApplicationLoader.getAppContext().getContentResolver().acquireContentProviderClient("com.application.picasso").close();
        ApplicationLoader.getInstance().getPreferences().setRatingPromptTime(System.currentTimeMillis());
        Intent next = tapTile(openHome(new Intent()), moduleId);
        assertNotNull(next);
        return next;
    }

    private static Fragment page(MotherActivity home, Class<?> type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f;
        }
        return null;
    }

    // Job 1: the bottom tabs switch pages; the badge shows the unread notifications from the server.
    @Test
    public void tabsSwitchPagesAndBadgeCountsUnreadNotifications() throws Exception {
        MotherActivity home = openHome(new Intent());
        waitFor(() -> count(NotificationContract.CONTENT_URI, null) > 0);
        int unread = count(NotificationContract.CONTENT_URI, "lower(_notification_is_read) <> ?", "true");
        waitFor(() -> home.findViewById(R.id.notifications_badge) != null);
        assertEquals(String.valueOf(unread), ((TextView) home.findViewById(R.id.notifications_badge)).getText().toString());

        int[] tabs = {R.id.bottom_search, R.id.bottom_notification, R.id.bottom_profile, R.id.bottom_home};
        int[] pages = {1, 2, 3, 0};
        for (int i = 0; i < tabs.length; i++) {
            home.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(pages[i], home.viewPager.getCurrentItem());
        }
    }

    // Job 2: a user the server reports as blocked is wiped and sent to the splash screen; back asks to exit.
    @Test
    public void blockedUserIsWipedAndRestartedAtSplash() throws Exception {
        signInAs("104");
        // the splash restarts only while the app's task runs (the host's task list)
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        task.topActivity = new android.content.ComponentName(RuntimeEnvironment.getApplication().getString(R.string.package_name), "Home");
        shadowOf((android.app.ActivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setTasks(java.util.Collections.singletonList(task));
        MotherActivity home = openHome(new Intent());
        waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && SplashActivity.class.getName().equals(next.getComponent().getClassName());
        });
        assertTrue(android.text.TextUtils.isEmpty(ApplicationLoader.getInstance().getPreferenceStore().getUserId()));

        home.onBackPressed();
        assertTrue(home.exitDialog != null && home.exitDialog.isShowing());
    }

    // Job 3: the grid shows the modules from the server; a tile opens its module's list screen.
    @Test
    public void homeGridShowsModulesAndOpensOne() throws Exception {
        MotherActivity home = openHome(new Intent());
        ModuleRecyclerViewFragment grid = (ModuleRecyclerViewFragment) page(home, ModuleRecyclerViewFragment.class);
        waitFor(() -> grid.moduleList != null && grid.moduleList.size() > 0 && grid.recyclerView.getAdapter() != null
                && grid.recyclerView.getAdapter().getItemCount() == grid.moduleList.size());
        waitFor(() -> count(unnamed.BannerContract.CONTENT_URI, null) == 3);
        RecyclerView list = grid.recyclerView;
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        View tile = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.itemRecyclerModuleRootLayout);
        grid.previousClickTime = 0;
        tile.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(BroadcastRecyclerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("moduleId"));
    }

    // The home fetches the UI strings of the user's language when the server offers language selection.
    @Test
    public void homeFetchesTheUsersLanguageStrings() throws Exception {
        signInAs("102");
        openHome(new Intent());
        waitFor(() -> String.valueOf(ApplicationLoader.getInstance().getPreferenceStore().getLanguageKeySet()).contains("Aceptar"));
        assertEquals("Aceptar", com.application.beans.LanguagesKeySet.getInstance().getApp_ok("OK"));
    }

    // A group whose tag list is on opens its tags; a tag opens the group's feed: its modules' posts of that tag.
    @Test
    public void tagListGroupTileListsItsTagsAndATagOpensItsFeed() throws Exception {
        Intent open = tapTile("G-39");
        assertEquals(ModuleRecyclerTagsActivity.class.getName(), open.getComponent().getClassName());
        ModuleRecyclerTagsActivity tags = Robolectric.buildActivity(ModuleRecyclerTagsActivity.class, open).setup().get();
        assertEquals(2, tags.recyclerView.getAdapter().getItemCount());
        tags.recyclerView.measure(0, 0);
        tags.recyclerView.layout(0, 0, 1080, 4000);
        tags.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.itemRecyclerModuleRootLayout).performClick();
        Intent feed = shadowOf(tags).getNextStartedActivity();
        assertEquals(BroadcastRecyclerActivity.class.getName(), feed.getComponent().getClassName());
        assertEquals("6061", feed.getStringExtra("TagID"));
        assertEquals("39", feed.getStringExtra("groupId"));
        BroadcastRecyclerActivity list = Robolectric.buildActivity(BroadcastRecyclerActivity.class, feed).setup().get();
        waitFor(() -> list.broadcastAdapter.displayedItems.size() > 0);
        assertEquals(2, list.broadcastAdapter.displayedItems.size());
        assertEquals("6021", ((Universal) list.broadcastAdapter.displayedItems.get(0)).getBroadcastID());
        assertEquals("6022", ((Universal) list.broadcastAdapter.displayedItems.get(1)).getBroadcastID());
    }

    // Job 4: SearchActivity finds the stored posts of its module by a word and opens the one picked.
    @Test
    public void searchFindsStoredPostAndOpensIt() throws Exception {
        // the News feed stores its posts; its search button opens the search of the module
        BroadcastRecyclerActivity feed = Robolectric.buildActivity(BroadcastRecyclerActivity.class, tapTile(openSignedInHome(), "1")).setup().get();
        waitFor(() -> count(BroadcastContract.CONTENT_URI, "_broadcastid=?", "1001") == 1);
        feed.searchButton.performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(feed).getNextStartedActivity()).setup().get();
        SearchFragment page = (SearchFragment) search.getSupportFragmentManager().findFragmentById(R.id.activitySearchContainer);
        page.searchEditText.setText("quarterly");
        ListView results = page.resultList;
        assertEquals(1, results.getAdapter().getCount());
        results.performItemClick(null, 0, 0);
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(TextDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1001", ((Universal) next.getParcelableExtra("universal_object")).getBroadcastID());

        page.searchEditText.setText("no such words");
        assertEquals(0, results.getAdapter().getCount());
    }

    // Job 5: the Notifications tab lists the stored notifications; a tap marks it read and opens the post (fetched when not stored).
    @Test
    public void notificationsTabOpensStoredPost() throws Exception {
        MotherActivity home = openHome(new Intent());
        waitFor(() -> count(NotificationContract.CONTENT_URI, null) > 0);
        home.findViewById(R.id.bottom_notification).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationsFragment page = (NotificationsFragment) page(home, NotificationsFragment.class);
        int position = -1;
        for (int i = 0; i < page.rows.size(); i++) {
            if ("1001".equals(page.rows.get(i)[2])) position = i;
        }
        assertTrue(position >= 0);
        page.notificationList.performItemClick(null, position, 0);
        assertEquals(1, count(NotificationContract.CONTENT_URI, "_notification_broadcast_id=? AND _notification_is_read=?", "1001", "true"));
        // the post is fetched and stored first, then opened
        waitFor(() -> count(BroadcastContract.CONTENT_URI, "_broadcastid=?", "1001") == 1);
        Intent next = shadowOf(home).getNextStartedActivity();
        while (next.getComponent() == null) {
            next = shadowOf(home).getNextStartedActivity();
        }
        assertEquals(TextDetailActivity.class.getName(), next.getComponent().getClassName());
    }

    // Job 6: the profile shows the server's fields; language change, picture upload, logout.
    @Test
    public void profileShowsFieldsChangesLanguageUploadsAndLogsOut() throws Exception {
        MotherActivity home = openHome(new Intent());
        // the host's own profile sync stores the languages the profile page offers
        waitFor(() -> ApplicationLoader.getInstance().getPreferences().getLanguages().startsWith("["));
        home.findViewById(R.id.bottom_profile).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ProfileFragment profile = (ProfileFragment) page(home, ProfileFragment.class);
        RecyclerView fields = profile.rootView.findViewById(R.id.fragmentProfileRv);
        waitFor(() -> fields.getAdapter().getItemCount() > 0);
        assertEquals("Build version -  v1.0", ((TextView) profile.rootView.findViewById(R.id.fragmentProfileBuildVersion)).getText().toString());

        waitFor(() -> profile.languageSpinner.getAdapter() != null && profile.languageSpinner.getAdapter().getCount() == 2);
        profile.languageSpinner.setSelection(1);
        waitFor(() -> "2".equals(ApplicationLoader.getInstance().getPreferenceStore().getSelectedLanguageId()));

        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, new FileOutputStream(picture));
        org.robolectric.shadows.ShadowToast.reset();
        profile.galleryLauncher.launch("image/*");
        Intent picker = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // the pick goes through the cropper (on unless turned off), which writes its output where it is told
        Intent crop = shadowOf(home).getNextStartedActivityForResult().intent;
        Uri cropped = crop.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        java.nio.file.Files.copy(picture.toPath(), new File(cropped.getPath()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadowOf(home).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(android.provider.MediaStore.EXTRA_OUTPUT, cropped));
        waitFor(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
        // back to English: the stand-in keeps the choice for the tests that follow
        profile.languageSpinner.setSelection(0);
        waitFor(() -> "1".equals(ApplicationLoader.getInstance().getPreferenceStore().getSelectedLanguageId()));

        profile.rootView.findViewById(R.id.fragmentProfileLogOutBtn).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ConfiguredLoginActivity.class.getName(), next.getComponent().getClassName());
    }

    // Job 6, its expiry rule: an employee whose single-sign-on login has expired is offered that login again.
    @Test
    public void expiredLoginTakesTheProfilesExpiryBranch() throws Exception {
        signInAs("9001");
        MotherActivity home = openHome(new Intent());
        home.findViewById(R.id.bottom_profile).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ProfileFragment profile = (ProfileFragment) page(home, ProfileFragment.class);
        TextView logout = profile.rootView.findViewById(R.id.fragmentProfileLogOutBtn);
        waitFor(() -> "Login with ADFS".contentEquals(logout.getText()));
    }

    // Job 7: a pushed post's notification (id, moduleId) opens the home, which waits for the sync, then opens the detail;
    // an in-app banner opens its post, an external one the web page.
    @Test
    public void deepLinkAndBannersOpenTheirTargets() throws Exception {
        // a device grants the network-state permission at install, and a user who got the push allows notifications:
        // so the only screen the home starts is the detail (no permission prompt)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_NETWORK_STATE,
                android.Manifest.permission.POST_NOTIFICATIONS);
        // signed in earlier (another employee than the push tests'): the module list is stored; a News post is
        // pushed, its notification tapped
        openSignedInHome("102");
        Robolectric.setupService(com.application.ui.service.FCMNotificationService.class).onMessageReceived(
                new com.google.firebase.messaging.RemoteMessage.Builder("sender@fcm.googleapis.com").addData("ModuleID", "1")
                        .addData("BroadcastID", "1001").addData("Title", "News").addData("Message", "Quarterly results").build());
        android.app.NotificationManager notifications = (android.app.NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(notifications).getNotification(1001) != null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                shadowOf(shadowOf(notifications).getNotification(1001).contentIntent).getSavedIntent()).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        MotherActivity home = openHome(shadowOf(splash).getNextStartedActivity());
        assertTrue(home.hasSyncRequest);
        runStartedSync();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(TextDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("moduleId"));
        assertNotNull(detail.getParcelableExtra("universal_object"));
        assertEquals(null, shadowOf(home).getNextStartedActivity());

        Banner external = new Banner();
        external.dataSetter(new unnamed.ApiJsonObject("{\"EntryID\":\"3\",\"Title\":\"Privacy policy\",\"IsInApp\":\"false\","
                + "\"ModuleID\":\"0\",\"BroadcastID\":\"0\",\"ExternalURL\":\"https://portal.example/privacy-policy\"}"));
        home.openBanner(external, false);
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://portal.example/privacy-policy", web.getStringExtra("link"));

        Banner inApp = new Banner();
        inApp.dataSetter(new unnamed.ApiJsonObject("{\"EntryID\":\"1\",\"Title\":\"Quarterly results are out\",\"IsInApp\":\"true\","
                + "\"ModuleID\":\"1\",\"BroadcastID\":\"1001\",\"ExternalURL\":\"\"}"));
        home.openBanner(inApp, true);
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(TextDetailActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
