// The feed jobs through the real screens against the stand-in: a module's posts, the
// comment sheet, comment previews, award messages, EventConferenceActivity, its comment sheet and its
// event row (kept read), the live streams (their reads reach the server), the tag filter and the
// archive, a row's own comment box, and the counts a pull to refresh brings.
package com.application.ui.activity;

import static com.application.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.application.beans.Universal;
import com.application.utils.ApplicationLoader;
import com.kotak.bemore.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import com.application.beans.Actions;
import unnamed.BroadcastContract;
import unnamed.BroadcastListAdapter;
import unnamed.BroadcastRecyclerAdapter;
import unnamed.HttpClient2;

@RunWith(RobolectricTestRunner.class)
public class FeedsTest {

    @Before
    public void signIn() throws Exception {
        stub.server.StubServer.startIfNotRunning();
        ApplicationLoader.getInstance().getPreferences().setUserId("101");
    }

    /** Lays the list out tall enough for every row and returns the holder at the position. */
    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Measuring at an exact 480 by 20000 pixel size makes the RecyclerView bind every row at
        // once, not only the rows that fit a phone screen, so findViewHolderForAdapterPosition
        // finds a holder for any listed position; rows that fall below 20000 pixels would still
        // have no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        // A position of -1, which indexOf gives for a missing ID, returns null here, and callers
        // cast and click the result directly, so a missing post surfaces as a NullPointerException
        // rather than as an assertion message.
        return list.findViewHolderForAdapterPosition(position);
    }

    /**
     * Scans the adapter's displayed items in order and returns the position of the first one whose
     * broadcast ID matches, or -1 when none does; every item is cast to Universal, so a list
     * holding any other type throws ClassCastException.
     */
    private static int indexOf(ArrayList items, String broadcastId) {
        for (int i = 0; i < items.size(); i++) {
            if (broadcastId.equals(((Universal) items.get(i)).getBroadcastID())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Opens module 1 as an online News feed, then blocks until post 1001 is listed, because
     * setup() returns before the background fetch has filled displayedItems; every test that
     * starts from feed() relies on that post being present.
     */
    private static BroadcastRecyclerActivity feed() throws Exception {
        Intent intent = new Intent(ApplicationLoader.getContext(), BroadcastRecyclerActivity.class)
                .putExtra("moduleId", "1").putExtra("isOnline", true).putExtra("title", "News");
        BroadcastRecyclerActivity activity = Robolectric.buildActivity(BroadcastRecyclerActivity.class, intent).setup().get();
        waitFor(() -> indexOf(activity.broadcastAdapter.displayedItems, "1001") >= 0);
        return activity;
    }

    /**
     * Same pattern as feed() for module 9's award list: the list adapter is reached through the
     * static getBroadcastAdapter accessor, and the screen counts as ready once post 1901 is
     * displayed.
     */
    private static EventConferenceActivity awards() throws Exception {
        Intent intent = new Intent(ApplicationLoader.getContext(), EventConferenceActivity.class)
                .putExtra("moduleId", "9").putExtra("isOnline", true).putExtra("title", "Awards");
        EventConferenceActivity activity = Robolectric.buildActivity(EventConferenceActivity.class, intent).setup().get();
        waitFor(() -> indexOf(EventConferenceActivity.getBroadcastAdapter(activity).displayedItems, "1901") >= 0);
        return activity;
    }

    /**
     * Builds a one-entry statistics query for employee 101 and reads back the Total string at
     * data[0].Actions[0]; for example, total("9", "1902", m) sends [{EmployeeID:101, ModuleID:9,
     * BroadcastID:[1902], ActionID:[m]}], and any missing key in the reply throws JSONException.
     */
    private static String total(String module, String broadcast, String actionId) throws Exception {
        JSONArray query = new JSONArray().put(new JSONObject().put("EmployeeID", "101").put("ModuleID", module)
                .put("BroadcastID", new JSONArray().put(broadcast)).put("ActionID", new JSONArray().put(actionId)));
        String reply = HttpClient2.sendJsonArray(1, "https://portal.example/api/statistics/bulk/fetch", query, "test", null, null);
        return new JSONObject(reply).getJSONArray("data").getJSONObject(0).getJSONArray("Actions").getJSONObject(0).getString("Total");
    }

    @Test
    public void moduleFeedShowsTheServersPostsAndATapOpensTheDetailScreen() throws Exception {
        BroadcastRecyclerActivity activity = feed();
        int at = indexOf(activity.broadcastAdapter.displayedItems, "1001");
        ((BroadcastRecyclerAdapter.TextViewHolder) row(activity.broadcastRecycler, at)).rootLayout.performClick();
        // Clicking the text row's root layout is what starts the detail screen; the started intent
        // is read from the shadow without launching it, and the tapped post travels inside it as
        // the Parcelable extra universal_object.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TextDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1001", ((Universal) next.getParcelableExtra("universal_object")).getBroadcastID());
    }

    @Test
    public void commentSheetLoadsAPagePostsAtTheTopAndRefusesEmptyText() throws Exception {
        BroadcastRecyclerActivity activity = feed();
        Universal post = (Universal) activity.broadcastAdapter.displayedItems.get(indexOf(activity.broadcastAdapter.displayedItems, "1001"));
        // The comment sheet is opened through openBroadcast directly rather than by tapping a row,
        // and the wait holds until the first page has at least two comments.
        activity.openBroadcast(post);
        waitFor(() -> activity.commentAdapter.getComments().size() >= 2);
        // The send button is clicked with the box still empty, so only a toast should result, and
        // commentCount is read as the baseline after that refused attempt.
        activity.sendCommentButton.performClick();
        assertEquals("Type something first.", ShadowToast.getTextOfLatestToast());
        int before = activity.commentCount;
        activity.commentEditText.setText("Well done");
        activity.sendCommentButton.performClick();
        // The new comment is expected at index 0, the top of the sheet, and the post object itself
        // must carry the raised total as a string, e.g. a baseline of 2 gives "3".
        waitFor(() -> activity.commentCount == before + 1);
        assertEquals("Well done", activity.commentAdapter.getComments().get(0).getComment());
        assertEquals(String.valueOf(before + 1), post.getTotalBroadcastComments());
    }

    @Test
    public void afterAPageTheStoredRowsGetTheirCommentPreviews() throws Exception {
        BroadcastRecyclerActivity activity = feed();
        waitFor(() -> {
            // Each poll queries the app's content provider for module 1's post 1002 and closes the
            // cursor through try-with-resources; a null cursor, a missing row or a null preview
            // all count as not yet, so the wait continues.
            try (Cursor c = activity.getContentResolver().query(BroadcastContract.CONTENT_URI, new String[]{"_totalbroadcastcomments", "_recentcomment"},
                    "_moduleid=? AND _broadcastid=?", new String[]{"1", "1002"}, null)) {
                return c != null && c.moveToFirst() && c.getString(1) != null && c.getString(1).contains("Looks amazing.");
            }
        });
    }

    @Test
    public void awardMessagePickedFromThePresetsIsSent() throws Exception {
        // The presets are stored as one comma-separated string before the award screen opens, and
        // the dialog's list is then read from that screen; the click below picks the row at
        // position 1 of that list.
        ApplicationLoader.getInstance().getPreferences().setAwardMessage("Well deserved,Congratulations");
        EventConferenceActivity activity = awards();
        BroadcastListAdapter adapter = EventConferenceActivity.getBroadcastAdapter(activity);
        // The message icon on post 1902's award row opens the choice dialog, which ShadowDialog
        // returns as the latest dialog shown.
        int at = indexOf(adapter.displayedItems, "1902");
        ((BroadcastListAdapter.AwardViewHolder) row(activity.rvListData, at)).messageIcon.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView choices = dialog.findViewById(R.id.dialogThemeListRecyclerView);
        row(choices, 1).itemView.findViewById(R.id.itemRecyclerSimpleRb).performClick();
        // Idling the main looper runs whatever the radio button's click posted before the submit
        // label is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.dialogThemeListSubmitTv).performClick();
        assertEquals("Your message has been sent!", ShadowToast.getTextOfLatestToast());
        // The action ID under which the count is kept is read from the Actions singleton after
        // sending; the wait passes once the server reports exactly 1 for that action on post 1902,
        // and network or JSON errors during polling count as not yet.
        String message = Actions.getInstance().getMessage();
        waitFor(() -> {
            try {
                return total("9", "1902", message).equals("1");
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void eventConferenceListsItsModulesPostsAndTakesAComment() throws Exception {
        // The intent comes from HomeTest.tapTile for tile 7, so the screen opens with the extras
        // the home screen would give it.
        Intent intent = HomeTest.tapTile("7");
        EventConferenceActivity activity = Robolectric.buildActivity(EventConferenceActivity.class, intent).setup().get();
        BroadcastListAdapter adapter = EventConferenceActivity.getBroadcastAdapter(activity);
        // Both the event post 1301 and the town hall post 6003 must be listed before sheet() taps
        // 6003's comment count.
        waitFor(() -> indexOf(adapter.displayedItems, "1301") >= 0 && indexOf(adapter.displayedItems, "6003") >= 0);
        // the post's comment sheet lists its two comments, then the one sent there after them
        waitFor(() -> sheet(activity).equals("[Will the slides be shared?, What about the new offices?]"));
        // mCommentCount is the baseline; unlike the module feed's sheet, where a new comment lands
        // at index 0, here the sent comment is expected as the last item.
        int before = activity.mCommentCount;
        activity.etComment.setText("Will it be recorded?");
        activity.ivSend.performClick();
        waitFor(() -> activity.mCommentCount == before + 1);
        assertEquals("Will it be recorded?", activity.mCommentAdapter.getComments().get(activity.mCommentAdapter.getComments().size() - 1).getComment());
        waitFor(() -> sheet(activity).equals("[Will the slides be shared?, What about the new offices?, Will it be recorded?]"));
        // deleted at the stand-in, it leaves the sheet after the home's sync
        JSONArray comments = new JSONObject(CelebrationsTest.http("POST", "https://portal.example/api/comments/bulk/fetch",
                "[{\"ModuleID\":\"7\",\"BroadcastID\":\"6003\"}]")).getJSONArray("data").getJSONObject(0).getJSONArray("BroadcastComments");
        // The comments are fetched straight from the server to learn the EntryID of the last one,
        // which is the comment just sent, and that entry is then marked deleted through the
        // console endpoint.
        CelebrationsTest.http("POST", "https://portal.example/console/comments/" + comments.getJSONObject(comments.length() - 1).getString("EntryID") + "/deleted", "{}");
        // Opening the signed-in home again is what brings the sync; only after it is the sheet
        // expected back to the two original comments.
        HomeTest.openSignedInHome();
        waitFor(() -> sheet(activity).equals("[Will the slides be shared?, What about the new offices?]"));
    }

    /** Taps the town hall post's comment count: the comments its sheet lists. */
    private static String sheet(EventConferenceActivity activity) {
        // Every call taps the comment count again, so the sheet's adapter reflects what the app
        // holds at that moment; the result is the list's toString, e.g. "[A, B]", so the
        // comparisons depend on order and on the ", " separator.
        BroadcastListAdapter adapter = EventConferenceActivity.getBroadcastAdapter(activity);
        ((BroadcastListAdapter.TextViewHolder) row(activity.rvListData, indexOf(adapter.displayedItems, "6003"))).commentCountText.performClick();
        ArrayList<String> texts = new ArrayList<>();
        for (com.application.beans.MobcastComment comment : activity.mCommentAdapter.getComments()) {
            texts.add(comment.getComment());
        }
        return texts.toString();
    }

    // A town hall's event opens from its row with the category its detail screen knows, which keeps it read.
    @Test
    public void townHallEventOpensFromItsRowAndStaysRead() throws Exception {
        org.robolectric.android.controller.ActivityController<EventConferenceActivity> list =
                Robolectric.buildActivity(EventConferenceActivity.class, HomeTest.tapTile("7")).setup();
        // The controller is kept rather than only its activity, so the list can be paused and
        // resumed after the detail screen has been built.
        BroadcastListAdapter adapter = EventConferenceActivity.getBroadcastAdapter(list.get());
        waitFor(() -> indexOf(adapter.displayedItems, "1301") >= 0);
        assertTrue(!((Universal) adapter.displayedItems.get(indexOf(adapter.displayedItems, "1301"))).getIsRead());
        ((BroadcastListAdapter.EventViewHolder) row(list.get().rvListData, indexOf(adapter.displayedItems, "1301"))).rootLayout.performClick();
        // The event row's root layout must start EventDetailActivity; building that screen from
        // the intent, then pausing and resuming the list, is the sequence after which post 1301
        // must read as read in the same adapter.
        Intent open = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(EventDetailActivity.class.getName(), open.getComponent().getClassName());
        Robolectric.buildActivity(EventDetailActivity.class, open).setup();
        list.pause().resume();
        assertTrue(((Universal) adapter.displayedItems.get(indexOf(adapter.displayedItems, "1301"))).getIsRead());
    }

    @Test
    public void liveStreamRowsOpenTheirStreamsAndTheServerCountsTheRead() throws Exception {
        // Tile 1's feed is module 1, the only module isRead queries, and the wait holds until the
        // RTC post 6001 is listed.
        BroadcastRecyclerActivity activity = Robolectric.buildActivity(BroadcastRecyclerActivity.class, HomeTest.tapTile("1")).setup().get();
        waitFor(() -> indexOf(activity.broadcastAdapter.displayedItems, "6001") >= 0);
        // The finally block runs whether or not the assertions pass, sending one statistics
        // request per post, 1009 and 6001, with ActionID Read for employee 101 in module 1.
        try {
            ((BroadcastRecyclerAdapter.LiveStreamViewHolder) row(activity.broadcastRecycler, indexOf(activity.broadcastAdapter.displayedItems, "1009"))).rootLayout.performClick();
            // The live stream row is tapped on its root layout and must start the YouTube screen;
            // building that screen is followed by a wait for the server's IsRead total of "1" for
            // post 1009.
            Intent watch = shadowOf(activity).getNextStartedActivity();
            assertEquals(YouTubeLiveStreamActivity.class.getName(), watch.getComponent().getClassName());
            Robolectric.buildActivity(YouTubeLiveStreamActivity.class, watch).setup();
            waitFor(() -> "1".equals(isRead("101", "1009")));

            ((BroadcastRecyclerAdapter.RtcLiveViewHolder) row(activity.broadcastRecycler, indexOf(activity.broadcastAdapter.displayedItems, "6001"))).actionText.performClick();
            // The RTC row is tapped on its action text, not its root layout, and the stream screen
            // built from that intent must show the post's title before the read of 6001 is
            // awaited.
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(RTCLiveStreamingActivity.class.getName(), next.getComponent().getClassName());
            RTCLiveStreamingActivity stream = Robolectric.buildActivity(RTCLiveStreamingActivity.class, next).setup().get();
            assertEquals("Live: ask the CEO", ((android.widget.TextView) stream.findViewById(R.id.feedItemTitleTv)).getText().toString());
            waitFor(() -> "1".equals(isRead("101", "6001")));
        } finally {
            for (String post : new String[]{"1009", "6001"}) {
                HttpClient2.request(3, "https://portal.example/api/statistics", "{\"EmployeeID\":\"101\",\"ModuleID\":\"1\",\"BroadcastID\":\"" + post + "\",\"ActionID\":\"Read\"}", "test", null, null);
            }
        }
    }

    @Test
    public void tagFilterAppliesTheChosenLeafTagToTheFeed() throws Exception {
        // the modules reply's post tags: Company > Sales on the News feed
        Intent news = HomeTest.tapTile(HomeTest.openSignedInHome(), "1");
        // Here tapTile is given an already opened home, unlike the tests that pass only the tile
        // ID.
        BroadcastRecyclerActivity feed = Robolectric.buildActivity(BroadcastRecyclerActivity.class, news).setup().get();
        waitFor(() -> indexOf(feed.broadcastAdapter.displayedItems, "1001") >= 0);
        // all is the unfiltered count; the filtered list must keep at least one post and fewer
        // than all of them.
        int all = feed.broadcastAdapter.displayedItems.size();
        assertEquals(View.VISIBLE, feed.filterIcon.getVisibility());
        feed.filterIcon.performClick();
        Intent open = shadowOf(feed).getNextStartedActivity();
        TagFilterActivity filter = Robolectric.buildActivity(TagFilterActivity.class, open).setup().get();
        // Tapping row 0 of the child list picks the first leaf, whose tag ID must come back as "2"
        // in the tagFilter list.
        row(filter.childRecyclerView, 0).itemView.performClick();
        filter.applyButton.performClick();
        Intent result = shadowOf(filter).getResultIntent();
        assertEquals("2", result.getStringArrayListExtra("tagFilter").get(0));
        // the picked leaf comes back as the chip that the next filter screen shows
        assertEquals(1, result.getParcelableArrayListExtra("tag_child_list").size());
        // receiveResult hands the filter's result to the feed as the framework would on return,
        // and idling the main looper lets the feed rebuild displayedItems before it is read.
        shadowOf(feed).receiveResult(open, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList shown = feed.broadcastAdapter.displayedItems;
        assertTrue(shown.size() > 0 && shown.size() < all);
        // Every remaining post must carry tag ID "2".
        for (Object item : shown) {
            assertEquals("2", ((Universal) item).getTagID());
        }
    }

    @Test
    public void aPostReadOfflineReachesTheServerThroughBulkOnceOnline() throws Exception {
        // WorkManager outlives each test's app in this JVM: start it for this app, as a new process would
        java.lang.reflect.Field started = androidx.work.impl.WorkManagerImpl.class.getDeclaredField("sDefaultInstance");
        // Clearing WorkManagerImpl's private static default instance lets initialize run again;
        // WorkManager throws IllegalStateException when initialized while an instance from an
        // earlier test's app is still set.
        started.setAccessible(true);
        started.set(null, null);
        androidx.work.WorkManager.initialize(ApplicationLoader.getAppContext(), new androidx.work.Configuration.Builder().build());
        // The worker's static lastSyncTime is zeroed so no value left from an earlier test in this
        // JVM is in place when the worker runs.
        com.application.worker.OfflineSyncWorker.lastSyncTime = 0;
        // The home is opened as employee 103, so the server's IsRead total for post 1001 is
        // checked for an employee apart from 101, starting at "0".
        BroadcastRecyclerActivity feed = Robolectric.buildActivity(BroadcastRecyclerActivity.class,
                HomeTest.tapTile(HomeTest.openSignedInHome("103"), "1")).setup().get();
        waitFor(() -> indexOf(feed.broadcastAdapter.displayedItems, "1001") >= 0);
        ((BroadcastRecyclerAdapter.TextViewHolder) row(feed.broadcastRecycler, indexOf(feed.broadcastAdapter.displayedItems, "1001"))).rootLayout.performClick();
        // The detail intent is taken before the network is removed, so only the detail screen
        // opens offline.
        Intent detail = shadowOf(feed).getNextStartedActivity();
        ConnectivityManager connectivity = (ConnectivityManager) ApplicationLoader.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, opening the detail screen must queue exactly one offline report
        // for 1001 while the server still reports "0".
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Robolectric.buildActivity(TextDetailActivity.class, detail).setup();
        assertEquals(1, reports("1001"));
        assertEquals("0", isRead("103", "1001"));

        // The saved NetworkInfo is restored before the receiver is called directly with
        // CONNECTIVITY_ACTION, as the system would broadcast it; the queue for 1001 must drain to
        // zero and the server then report "1".
        shadowOf(connectivity).setActiveNetworkInfo(network);
        new com.application.receiver.NetworkChangeReceiver().onReceive(ApplicationLoader.getAppContext(), new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> reports("1001") == 0);
        assertEquals("1", isRead("103", "1001"));
    }

    /**
     * Counts the offline report rows stored for a broadcast ID; the cursor is used without a null
     * check.
     */
    private static int reports(String broadcastId) {
        try (Cursor c = ApplicationLoader.getContext().getContentResolver().query(unnamed.OfflineReportContract.CONTENT_URI, null,
                "_offline_broadcast_id=?", new String[]{broadcastId}, null)) {
            return c.getCount();
        }
    }

    /** The stand-in's IsRead of an employee on a News post. */
    private static String isRead(String employee, String broadcast) {
        // Same query shape as total but with the employee and post as parameters, module fixed at
        // "1" and action IsRead; any failure becomes an AssertionError, so callers inside lambdas
        // need no checked-exception handling.
        try {
            JSONArray query = new JSONArray().put(new JSONObject().put("EmployeeID", employee).put("ModuleID", "1")
                    .put("BroadcastID", new JSONArray().put(broadcast)).put("ActionID", new JSONArray().put("IsRead")));
            String reply = HttpClient2.sendJsonArray(1, "https://portal.example/api/statistics/bulk/fetch", query, "test", null, null);
            return new JSONObject(reply).getJSONArray("data").getJSONObject(0).getJSONArray("Actions").getJSONObject(0).getString("Total");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void archiveOpensChildTagsAndALeafListsItsPosts() throws Exception {
        Intent intent = HomeTest.tapTile("30");
        ArchiveActivity activity = Robolectric.buildActivity(ArchiveActivity.class, intent).setup().get();
        // Row 0 of the top-level archive has child tags, so its tap must start another
        // ArchiveActivity carrying a TagList extra rather than opening a post list.
        row(activity.mRecyclerView, 0).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArchiveActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(next.getStringExtra("TagList"));
        // the leaf "Policies" lists its archived posts, not those of the other leaves
        row(activity.mRecyclerView, 1).itemView.performClick();
        // Row 1 of the same top-level screen is the leaf; its started intent is built into a
        // BroadcastRecyclerActivity, which is waited on until post 6057 appears.
        BroadcastRecyclerActivity leaf = Robolectric.buildActivity(BroadcastRecyclerActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        waitFor(() -> indexOf(leaf.broadcastAdapter.displayedItems, "6057") >= 0);
        ArrayList<String> ids = new ArrayList<>();
        for (Object item : leaf.broadcastAdapter.displayedItems) {
            ids.add(((Universal) item).getBroadcastID());
        }
        // The list must hold exactly these two posts, in this order.
        assertEquals("[6056, 6057]", ids.toString());
    }

    @Test
    public void aRowsOwnCommentBoxShowsOnlyWhatTheServerTook() throws Exception {
        BroadcastRecyclerActivity activity = feed();
        int at = indexOf(activity.broadcastAdapter.displayedItems, "1001");
        Universal post = (Universal) activity.broadcastAdapter.displayedItems.get(at);
        // before is the count string before any send, compared after the blank attempt to show
        // nothing changed.
        String before = post.getTotalBroadcastComments();
        BroadcastRecyclerAdapter.CommentableViewHolder row = (BroadcastRecyclerAdapter.CommentableViewHolder) row(activity.broadcastRecycler, at);
        // Spaces are refused with a word (the row's own box takes no blank comment): the row stays as it was.
        row.commentEditText.setText("   ");
        row.sendIcon.performClick();
        assertEquals("Type something first.", ShadowToast.getTextOfLatestToast());
        assertEquals(before, post.getTotalBroadcastComments());
        // another employee comments meanwhile: the row shows the stand-in's count
        String reply = HttpClient2.sendJsonRequest(1, "https://api.portal.example/api/broadcast/post-comment", new unnamed.JsonPostBody(
                "{\"ModuleID\":\"1\",\"BroadcastID\":\"1001\",\"EmployeeID\":\"102\",\"Comment\":\"Agreed\"}"), "test", null, null);
        // Employee 102's comment goes straight to the server, and total is that reply's count plus
        // one for the row's own send; with a reply count of 3 the expected total is "4", which a
        // row that merely added one to its earlier value would miss.
        String total = String.valueOf(new JSONObject(reply).getJSONObject("meta").getInt("TotalBroadcastComments") + 1);
        row.commentEditText.setText("Nice one");
        row.sendIcon.performClick();
        com.application.TestWaits.waitFor(() -> total.equals(post.getTotalBroadcastComments()));
        // After the send, the post's recent-comment list must start with the row's own text.
        assertEquals("Nice one", post.getRecentComment().get(0).getComment());
    }

    @Test
    public void pullToRefreshShowsAPostsNewCommentOnItsRow() throws Exception {
        BroadcastRecyclerActivity activity = feed();
        String reply = HttpClient2.sendJsonRequest(1, "https://api.portal.example/api/broadcast/post-comment", new unnamed.JsonPostBody(
                "{\"ModuleID\":\"1\",\"BroadcastID\":\"1003\",\"EmployeeID\":\"102\",\"Comment\":\"Inspiring\"}"), "test", null, null);
        // total is the count the server gave right after employee 102 commented on post 1003; the
        // refresh must carry that count to the same post.
        String total = new JSONObject(reply).getJSONObject("meta").getString("TotalBroadcastComments");
        // SwipeRefreshLayout keeps its listener in the private field mListener; calling onRefresh
        // on it runs the feed's refresh code without simulating a pull gesture.
        java.lang.reflect.Field listener = androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(activity.swipeRefresh)).onRefresh();
        // Waits until post 1003's item holds the server's total; its row's comment text must then
        // be the new comment.
        com.application.TestWaits.waitFor(() -> total.equals(((Universal) activity.broadcastAdapter.displayedItems.get(indexOf(activity.broadcastAdapter.displayedItems, "1003"))).getTotalBroadcastComments()));
        int at = indexOf(activity.broadcastAdapter.displayedItems, "1003");
        BroadcastRecyclerAdapter.CommentableViewHolder row = (BroadcastRecyclerAdapter.CommentableViewHolder) row(activity.broadcastRecycler, at);
        assertEquals("Inspiring", row.commentText.getText().toString());
        // the other rows keep their own latest comment
        Universal first = (Universal) activity.broadcastAdapter.displayedItems.get(indexOf(activity.broadcastAdapter.displayedItems, "1001"));
        // Post 1001 must still show exactly one recent comment, and not the one added to 1003.
        assertTrue(first.getRecentComment().size() == 1 && !"Inspiring".equals(first.getRecentComment().get(0).getComment()));
    }
}
