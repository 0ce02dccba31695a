// The post detail jobs through the real screens against the stand-in: home module 1's feed
// gives the posts; each test opens one in its detail screen.
package com.application.ui.activity;

import static com.application.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.application.beans.Universal;
import com.application.ui.view.ShareDialog;
import com.application.utils.ApplicationLoader;
import com.kotak.bemore.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.BroadcastContract;

@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {

    /**
     * Holds every controller that open() builds, so closeScreens can end each one after the test.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** Opens a detail screen that the case's end closes, as leaving it would: a reply that comes in later lays out no window. */
    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() runs the screen to resumed and visible before the test touches its views.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    // A detail screen's first comments page comes in on a thread of its own and changes the bar. Left
    // open, its window could be laid out between this case and the next, while the next case's app is
    // being set up, where the bar's shrinking title has no app to ask and throws.
    @After
    public void closeScreens() {
        // Each screen is taken through pause, stop and destroy in that order, the same order as
        // leaving it.
        for (ActivityController<?> controller : screens) controller.pause().stop().destroy();
    }

    @Before
    public void signIn() throws Exception {
        // Starts the stub server and sets user id 101 directly instead of signing in. It grants
        // storage and fine location so the permission checks for file downloads and location pass.
        stub.server.StubServer.startIfNotRunning();
        ApplicationLoader.getInstance().getPreferences().setUserId("101");
        shadowOf(ApplicationLoader.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** The News tile's feed, its row's tap on a post of module 1: the intent it starts (the post is stored by then). */
    private static Intent openFromFeed(String broadcastId) throws Exception {
        // Builds the feed for tile 1 and waits until it has more than five rows, so the loaded
        // posts include the ids the tests open.
        BroadcastRecyclerActivity activity = Robolectric.buildActivity(BroadcastRecyclerActivity.class, HomeTest.tapTile("1")).setup().get();
        waitFor(() -> activity.broadcastAdapter.getItemCount() > 5);
        int position = 0;
        while (!broadcastId.equals(activity.mBroadcasts.get(position).getBroadcastID())) position++;
        RecyclerView list = activity.broadcastRecycler;
        // Scrolls to the row, then measures with unspecified specs and lays out 8000 pixels tall,
        // so that findViewHolderForAdapterPosition finds a bound holder.
        list.scrollToPosition(position);
        list.measure(0, 0);
        list.layout(0, 0, 480, 8000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The row's tap is only recorded on the feed's shadow, so the caller builds the detail
        // screen from the returned intent.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Reads one column of the post in module 1. Rows are ordered by _id descending so the newest
     * row wins if several exist. Returns null when there is no cursor or no row.
     */
    private static String column(String broadcastId, String column) {
        try (Cursor c = ApplicationLoader.getContext().getContentResolver().query(BroadcastContract.CONTENT_URI, new String[]{column},
                "_moduleid=? AND _broadcastid=?", new String[]{"1", broadcastId}, "_id DESC")) {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void postOpensWithTheStoredCountsAndIsMarkedRead() throws Exception {
        // The stored like count is changed after the feed stored the post but before the screen
        // opens, so the asserted 7 checks that the screen shows the stored count.
        Intent intent = openFromFeed("1001");
        ContentValues stored = new ContentValues();
        stored.put("_likecount", "7");
        ApplicationLoader.getContext().getContentResolver().update(BroadcastContract.CONTENT_URI, stored, "_broadcastid=?", new String[]{"1001"});
        TextDetailActivity activity = open(TextDetailActivity.class, intent);
        assertEquals("Quarterly results are out", ((TextView) activity.findViewById(R.id.fragmentTextDetailTitleTv)).getText().toString());
        assertEquals("7", ((TextView) activity.findViewById(R.id.fragmentTextDetailLikeTv)).getText().toString());
        // Polled rather than read once, because the read flag is written after the screen has
        // opened.
        waitFor(() -> "true".equals(column("1001", "_isread")));
    }

    /** An app on the device that takes shared text. */
    private static void shareTargetForText(String label) {
        // Registers a match for ACTION_SEND with text/plain, so the share sheet lists an app
        // titled label. nonLocalizedLabel is the label that loadLabel returns without looking up
        // resources.
        ResolveInfo app = new ResolveInfo();
        app.nonLocalizedLabel = label;
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.example.chat";
        app.activityInfo.name = "com.example.chat.ShareActivity";
        app.activityInfo.applicationInfo = new ApplicationInfo();
        app.activityInfo.applicationInfo.packageName = "com.example.chat";
        shadowOf(ApplicationLoader.getContext().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), app);
    }

    /** Taps the target in the open share sheet; returns the intent that the tap starts. */
    private static Intent pickShareTarget(Activity screen, String label) {
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof ShareDialog && sheet.isShowing());
        RecyclerView items = sheet.findViewById(R.id.viewsShareItems);
        // A layout 2000 pixels tall makes the sheet's cells exist as children; only cells laid out
        // within it can be matched.
        items.measure(0, 0);
        items.layout(0, 0, 480, 2000);
        // Clicks each cell whose title equals label. With no match nothing starts, and the shadow
        // returns null.
        for (int i = 0; i < items.getChildCount(); i++) {
            View cell = items.getChildAt(i);
            if (label.equals(((TextView) cell.findViewById(R.id.viewsShareItemTitle)).getText().toString())) {
                cell.performClick();
            }
        }
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void likeShareViewSourceAndRefreshOfCounts() throws Exception {
        TextDetailActivity activity = open(TextDetailActivity.class, openFromFeed("1001"));
        TextView likes = activity.findViewById(R.id.fragmentTextDetailLikeTv);
        // Taken before the tap, so the check below is that the shown count rose by exactly one
        // once the stored like flag turned true.
        int before = Integer.parseInt(likes.getText().toString());
        likes.performClick();
        waitFor(() -> "true".equals(column("1001", "_islike")));
        assertEquals(String.valueOf(before + 1), likes.getText().toString());
        shareTargetForText("Chat");
        activity.toolbarShareIcon.performClick();
        Intent sent = pickShareTarget(activity, "Chat");
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.example.chat", sent.getComponent().getPackageName());
        // The shared text starts with the post title followed by a blank line.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("Quarterly results are out\n\n"));
        activity.findViewById(R.id.fragmentTextDetailViewSourceLayout).performClick();
        assertEquals(WebViewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.fetchCounts();
        // The spinner having stopped is taken as the count fetch being finished.
        waitFor(() -> !activity.swipeRefreshLayout.isRefreshing());
        // a pull to refresh with no network ends its spinner at once
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // The spinner is switched on by hand, so the assertion shows that refreshCounts turned it
        // off without waiting on any request.
        activity.swipeRefreshLayout.setRefreshing(true);
        activity.refreshCounts();
        assertFalse(activity.swipeRefreshLayout.isRefreshing());
    }

    @Test
    public void pdfIsDownloadedThenOpensInThePageViewer() throws Exception {
        Intent intent = openFromFeed("1005");
        // The post travels in the universal_object extra and gives the local path of its first
        // file. File.length() is 0 while the file is missing, so the wait ends once the download
        // has written content.
        Universal post = intent.getParcelableExtra("universal_object");
        String path = post.getmArrayListFileInfo().get(0).getRemoteURLPath();
        PdfDetailActivity activity = open(PdfDetailActivity.class, intent);
        waitFor(() -> new File(path).length() > 0);
        // Tapping the PDF area starts PdfRendererActivity and passes the downloaded path as the
        // path extra.
        activity.findViewById(R.id.fragmentPdfDetailRelativeLayout).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PdfRendererActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(path, next.getStringExtra("path"));
    }

    @Test
    public void audioPlaysAndPausesOnOnePlayer() throws Exception {
        // Every media source reports a 1000 ms duration and no preparation delay, so
        // ShadowMediaPlayer can prepare and play it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        AudioDetailActivity activity = open(AudioDetailActivity.class, openFromFeed("1004"));
        // The first idle lets the player finish preparing before play is tapped, and the second
        // lets playback start.
        shadowOf(Looper.getMainLooper()).idle();
        activity.playButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.mediaPlayer.isPlaying());
        // The second tap pauses the same player object, which is checked without idling the
        // looper.
        activity.playButton.performClick();
        assertFalse(activity.mediaPlayer.isPlaying());
        // the bookmark under the bar is kept on the device and shows its own marked word
        activity.bookmarkButton.performClick();
        // The bookmark key joins module 1 and post 1004 with an underscore in the bookmarks
        // preferences.
        assertTrue(activity.getSharedPreferences("bookmarks", 0).getBoolean("1_1004", false));
        assertEquals(R.drawable.ic_bookmarked, shadowOf(activity.bookmarkButton.getDrawable()).getCreatedFromResId());
    }

    // the host's image decoder (a file's picture in an ImageView) is there only with native graphics
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void videoPlaysFullScreenAndImageOpensTheGallery() throws Exception {
        // The play icon starts the full-screen player instead of playing inside the detail screen.
        VideoDetailActivity video = open(VideoDetailActivity.class, openFromFeed("1003"));
        video.findViewById(R.id.fragmentVideoDetailVideoPlayIv).performClick();
        assertEquals(VideoFullScreenActivity.class.getName(), shadowOf(video).getNextStartedActivity().getComponent().getClassName());
        ImageDetailActivity image = open(ImageDetailActivity.class, openFromFeed("1002"));
        ViewPager pager = image.findViewById(R.id.fragmentImageDetailViewPager);
        // The image pager's adapter appears only after loading and must then hold one page for
        // this post.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 1);
    }

    @Test
    public void targetedNotificationShowsItsTables() throws Exception {
        // Registers module 28 under the name TargetedNotification, then waits until the stored
        // module config can be read back.
        ApplicationLoader.getInstance().getPreferenceStore().storeModuleConfig("{\"data\":[{\"ModuleID\":\"28\",\"ModuleName\":\"TargetedNotification\"}]}");
        waitFor(() -> ApplicationLoader.getInstance().getPreferenceStore().getModuleConfig() != null);
        Universal post = new Universal();
        post.setModuleID("28");
        post.setBroadcastID("9901");
        post.setTitle("Your targets");
        post.setLikeCount("0");
        post.setViewCount("0");
        // The description is JSON, not prose. The screen shows page_title and one adapter row per
        // entry of tables, and here there is one table.
        post.setDescription("{\"page_title\":\"April\",\"header\":\"Targets\",\"footer\":\"Good luck\",\"tables\":[{\"title\":\"Sales\",\"rows\":[[\"Item\",\"Target\"],[\"Plus plan\",\"40\"]]}]}");
        Intent intent = new Intent(ApplicationLoader.getContext(), TextDetailActivity.class)
                .putExtra("category", "TargetedNotification").putExtra("universal_object", post);
        TextDetailActivity activity = open(TextDetailActivity.class, intent);
        assertEquals("April", activity.pageTitleTv.getText().toString());
        assertEquals(1, activity.tablesAdapter.getItemCount());
    }

    @Test
    public void attendanceModuleLoadsTheFetchedLink() throws Exception {
        shadowOf((LocationManager) ApplicationLoader.getContext().getSystemService(android.content.Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The location provider is reported enabled before the tile opens. The loaded URL ends in
        // user id 101, set in signIn.
        LinkActivity activity = open(LinkActivity.class, HomeTest.tapTile("27"));
        WebView web = activity.webView;
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals("https://attendance.example/attendance/101", shadowOf(web).getLastLoadedUrl());
        // A certificate error never lets the page go ahead, whichever button is tapped.
        boolean[] proceeded = {false};
        // Passes an untrusted-certificate error to the page's client. The handler only records
        // whether proceed() was called.
        shadowOf(web).getWebViewClient().onReceivedSslError(web, new android.webkit.SslErrorHandler() {
            @Override
            public void proceed() {
                proceeded[0] = true;
            }

            @Override
            public void cancel() {
            }
        }, new android.net.http.SslError(android.net.http.SslError.SSL_UNTRUSTED, new android.net.http.SslCertificate("attendance.example", "unknown", new java.util.Date(), new java.util.Date()), web.getUrl()));
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks each visible button of the dialog the error raised, positive and then negative;
        // neither may lead to proceed().
        for (int which : new int[]{Dialog.BUTTON_POSITIVE, Dialog.BUTTON_NEGATIVE}) {
            if (dialog.getButton(which).getVisibility() == View.VISIBLE) dialog.getButton(which).performClick();
        }
        // Runs any work the clicks posted before proceeded is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(proceeded[0]);
    }
}
