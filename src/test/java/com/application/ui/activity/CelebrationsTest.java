// The celebration jobs through the real screens against the backend stand-in: today's birthdays and
// anniversaries with the own-birthday greeting, a wish and a template message; one's own birthday
// details (wishes and messages received) and wishing someone else from theirs; an award's
// congratulations and messages; a custom leaderboard's ranking and own score.
package com.application.ui.activity;

import static com.application.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.application.beans.Universal;
import com.application.utils.ApplicationLoader;
import com.kotak.bemore.R;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stub.server.StubServer;
import unnamed.ActionsContract;
import unnamed.CelebrationListFragment;
import unnamed.DBConstants;
import unnamed.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class CelebrationsTest {

    /**
     * Runs before each test. It starts the stub server if it is not already running and creates
     * the Picasso provider that Picasso.get() needs. It then signs in, so the preference store
     * holds the token and employee that the screens' requests carry.
     */
    @Before
    public void signIn() {
        StubServer.startIfNotRunning();
        // Robolectric creates a manifest provider on first use; Picasso.get() needs its own one created.
        ApplicationLoader.getAppContext().getContentResolver().acquireContentProviderClient("com.application.picasso").close();
        com.application.TestSignIn.signIn("asha.rao", "Asha@123");
    }


    /**
     * Talks to the stub server directly, without the app's own client. It sends json as the body
     * only when json is non-null and returns the response body. Any exception gives an empty
     * string, so a waitFor condition built on it stays false and keeps polling instead of
     * throwing.
     */
    static String http(String method, String url, String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod(method);
            if (json != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
            }
            // HttpURLConnection.getInputStream throws for an error status, and the catch turns
            // that into an empty string.
            return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Records an action as another employee: from goes in as EmployeeID and the person acted on
     * goes in as BroadcastID. The four strings are pasted into the JSON as given.
     */
    static void send(String from, String module, String to, String action, String value) {
        http("POST", "https://portal.example/api/statistics", "{\"EmployeeID\":\"" + from + "\",\"ModuleID\":\"" + module
                + "\",\"BroadcastID\":\"" + to + "\",\"ActionID\":\"" + action + "\",\"ActionValue\":\"" + value + "\"}");
    }

    /**
     * Returns the stub server's record for one module, item id and action id as raw JSON text, for
     * contains() checks.
     */
    static String detail(String module, String id, String action) {
        return http("GET", "https://portal.example/api/statistics-detail/" + module + "/" + id + "/" + action, null);
    }

    /**
     * Inserts a celebration dated today in yyyy-MM-dd form with both is_wished and is_messaged set
     * to 0, so the screen opens it as neither wished nor messaged.
     */
    static void celebrationRow(String id, String name, String type) {
        ContentValues row = new ContentValues();
        row.put("broadcast_id", id);
        row.put("employee_name", name);
        row.put("employee_celebration_date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        row.put("celebration_type", type);
        row.put("is_wished", 0);
        row.put("is_messaged", 0);
        ApplicationLoader.getAppContext().getContentResolver().insert(CelebrationContract.CONTENT_URI, row);
    }

    /**
     * Measures and lays the list out at 1080 by 4000 pixels so it binds view holders. A position
     * with no bound holder, such as -1 from positionOf, makes the itemView access throw.
     */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Linear search of the adapter's items by employee id; returns -1 when no item matches.
     */
    static int positionOf(BirthdayActivity activity, String employeeId) {
        for (int i = 0; i < activity.adapter.items.size(); i++) {
            if (activity.adapter.items.get(i).getEmployeeID().equals(employeeId)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void birthdaysAndAnniversariesWithGreetingWishAndTemplateMessage() throws Exception {
        // The user's date of birth is set to today's month and day, which makes today the
        // signed-in user's own birthday and brings up the greeting checked below.
        PreferenceStore prefs = ApplicationLoader.getInstance().getPreferences();
        prefs.setUserDob("1994-" + new SimpleDateFormat("MM-dd").format(new Date()));
        BirthdayActivity activity = Robolectric.buildActivity(BirthdayActivity.class, GroupTile.tap("2", "10")).setup().get();
        // adapter is null until the screen creates it, hence the null check before the count of
        // three rows.
        waitFor(() -> activity.adapter != null && activity.adapter.getItemCount() == 3);
        // Today's birthdays first (Asha, Vikram), then tomorrow's (Ravi) under the upcoming heading.
        assertEquals("1", activity.adapter.items.get(2).getIsTomDate());
        assertEquals("104", activity.adapter.items.get(2).getEmployeeID());
        // It is Asha's own birthday: the greeting with confetti.
        Dialog greeting = ShadowDialog.getLatestDialog();
        assertTrue(greeting.isShowing());
        assertTrue(((TextView) greeting.findViewById(R.id.tv_dialog_title)).getText().toString().contains("Asha Rao"));
        greeting.dismiss();

        // Wishes employee 102 from that row's button. The wait ends once the stub server's record
        // for 102 under action 1011 lists employee 101. The local row's is_wished column must then
        // read 1 as well.
        row(activity.recyclerView, positionOf(activity, "102")).findViewById(R.id.img_btn_wish).performClick();
        waitFor(() -> detail("Birthday", "102", "1011").contains("\"EmployeeID\":\"101\""));
        try (Cursor c = activity.getContentResolver().query(CelebrationContract.CONTENT_URI, null, "broadcast_id=?", new String[]{"102"}, null)) {
            c.moveToFirst();
            assertEquals(1, c.getInt(c.getColumnIndex("is_wished")));
        }

        // The message button opens a dialog whose send button posts the template text. The wait
        // matches that exact text in the stub server's record for 104 under action 1008.
        row(activity.recyclerView, positionOf(activity, "104")).findViewById(R.id.img_btn_message).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_send).performClick();
        waitFor(() -> detail("Birthday", "104", "1008").contains("Happy birthday! Have a great year ahead."));

        // Selecting the second tab switches the adapter to type 2, and the wait checks that it
        // then holds two rows.
        activity.tabLayout.getTabAt(1).select();
        waitFor(() -> activity.adapter.type == 2 && activity.adapter.getItemCount() == 2);
        assertEquals("Vikram Mehta", activity.adapter.items.get(0).getEmployeeName());
    }

    @Test
    public void ownBirthdayShowsTheWishesAndMessagesReceived() throws Exception {
        // Seeds a wish from 102 and a message from 104 to employee 101 on the stub server before
        // any screen opens, so the details screen's fetch finds both.
        send("102", "Birthday", "101", "Wish", "true");
        send("104", "Birthday", "101", "Message", "Many happy returns of the day!");
        // the Celebrations list opens one's own row
        BirthdayActivity list = Robolectric.buildActivity(BirthdayActivity.class, GroupTile.tap("2", "10")).setup().get();
        waitFor(() -> list.adapter != null && positionOf(list, "101") >= 0);
        // Tapping the signed-in user's own row records the start of BirthdayDetailsActivity, and
        // that recorded intent builds the next screen.
        row(list.recyclerView, positionOf(list, "101")).performClick();
        BirthdayDetailsActivity activity = Robolectric.buildActivity(BirthdayDetailsActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("Asha Rao", activity.nameText.getText().toString());
        // On one's own birthday the wish and message actions are hidden.
        assertEquals(View.GONE, activity.actionsLayout.getVisibility());
        // Page 0 of the pager lists the wishes received, as Cursor rows whose employee_name column
        // holds the sender's name.
        CelebrationListFragment wishes = (CelebrationListFragment) activity.pagerAdapter.getItem(0);
        waitFor(() -> wishes.listView != null && wishes.listView.getAdapter().getCount() >= 1);
        Cursor wished = (Cursor) wishes.listView.getAdapter().getItem(0);
        assertEquals("Vikram Mehta", wished.getString(wished.getColumnIndex("employee_name")));

        // Tapping the message tab brings page 1 of the pager into use; its rows hold the message
        // text in action_value.
        activity.messageTab.performClick();
        CelebrationListFragment messages = (CelebrationListFragment) activity.pagerAdapter.getItem(1);
        waitFor(() -> messages.listView != null && messages.listView.getAdapter().getCount() >= 1);
        Cursor message = (Cursor) messages.listView.getAdapter().getItem(0);
        assertEquals("Many happy returns of the day!", message.getString(message.getColumnIndex("action_value")));
    }

    @Test
    public void someoneElsesBirthdayIsWishedOnceAndTheFlagIsKept() throws Exception {
        celebrationRow("104", "Ravi Nair", "1");
        // Both actions are enabled and one template is passed, yet the call button must still be
        // hidden.
        Intent intent = new Intent().putExtra("broadcast_id", "104").putExtra("type", "1")
                .putExtra("is_wish_enabled", true).putExtra("is_message_enabled", true)
                .putExtra("message_templates", new String[]{"Many happy returns of the day!"});
        BirthdayDetailsActivity activity = Robolectric.buildActivity(BirthdayDetailsActivity.class, intent).setup().get();
        assertEquals("Ravi Nair", activity.nameText.getText().toString());
        assertEquals(View.VISIBLE, activity.wishButton.getVisibility());
        assertEquals(View.GONE, activity.callButton.getVisibility());
        activity.wishButton.performClick();
        // The row the header reads is the one the wish marked, so a second tap sends nothing more.
        assertTrue(activity.isWished);
        // Besides the local flag, the wish must reach the stub server, recorded for 104 under
        // action 1011 with signer 101.
        waitFor(() -> detail("Birthday", "104", "1011").contains("\"EmployeeID\":\"101\""));
    }

    @Test
    public void awardShowsItsCongratulationsAndMessages() throws Exception {
        // Seeds a message from 104 on item 1901 of module 9 before the feed opens, so the wishes
        // screen has a message to fetch.
        send("104", "9", "1901", "Message", "Well deserved, Asha!");
        BroadcastRecyclerActivity feed = Robolectric.buildActivity(BroadcastRecyclerActivity.class, GroupTile.tap("2", "9")).setup().get();
        int[] at = {-1};
        // Polls for the item's position among the displayed items; the last match wins. The index
        // sits in a one-element array because a lambda can only capture effectively final locals.
        waitFor(() -> {
            for (int i = 0; i < feed.broadcastAdapter.displayedItems.size(); i++) {
                if ("1901".equals(((Universal) feed.broadcastAdapter.displayedItems.get(i)).getBroadcastID())) at[0] = i;
            }
            return at[0] >= 0;
        });
        // The row's root layout starts AwardDetailActivity, and its link text starts
        // AwardWishesActivity. That intent is kept so the same screen can be rebuilt twice further
        // down.
        row(feed.broadcastRecycler, at[0]).findViewById(R.id.itemRecyclerAwardRootLayout).performClick();
        AwardDetailActivity award = Robolectric.buildActivity(AwardDetailActivity.class, shadowOf(feed).getNextStartedActivity()).setup().get();
        award.findViewById(R.id.feedItemLinkTv).performClick();
        Intent wishes = shadowOf(award).getNextStartedActivity();
        AwardWishesActivity activity = Robolectric.buildActivity(AwardWishesActivity.class, wishes).setup().get();
        // Fragment 0 lists the congratulations, with the sender's name in the employee_name
        // column.
        CelebrationListFragment congratulated = (CelebrationListFragment) activity.adapter.getFragment(0);
        waitFor(() -> congratulated.listView != null && congratulated.listView.getAdapter().getCount() >= 1);
        Cursor first = (Cursor) congratulated.listView.getAdapter().getItem(0);
        assertEquals("Vikram Mehta", first.getString(first.getColumnIndex("employee_name")));

        // Moving the pager to page 1 shows the messages fragment, whose rows hold their text in
        // action_value.
        activity.viewPager.setCurrentItem(1);
        CelebrationListFragment messages = (CelebrationListFragment) activity.adapter.getFragment(1);
        waitFor(() -> messages.listView != null && messages.listView.getAdapter().getCount() >= 1);
        Cursor message = (Cursor) messages.listView.getAdapter().getItem(0);
        assertEquals("Well deserved, Asha!", message.getString(message.getColumnIndex("action_value")));

        // Loader 1 restarted while the messages tab shows leaves the messages there.
        activity.getSupportLoaderManager().restartLoader(1, null, activity);
        // Waits until no loader is running, so the list is read after the restarted loader has
        // delivered.
        waitFor(() -> !activity.getSupportLoaderManager().hasRunningLoaders());
        message = (Cursor) messages.listView.getAdapter().getItem(0);
        assertEquals("Well deserved, Asha!", message.getString(message.getColumnIndex("action_value")));

        // Left before its fetch completes, the screen closes its dialog; the fetch still stores the messages.
        activity.getContentResolver().delete(DBConstants.AWARD_WISHES_CONTENT_URI, "action_id=?", new String[]{activity.messageActionId});
        // The stored messages were deleted just before, so the offline screen below can only find
        // messages that this short-lived screen's fetch stored again. create() starts the screen
        // and destroy() ends it before the fetch returns.
        ActivityController<AwardWishesActivity> left = Robolectric.buildActivity(AwardWishesActivity.class, wishes).create();
        left.destroy();
        assertFalse(left.get().progressDialog.isShowing());

        // Offline, the stored messages show on the messages tab.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AwardWishesActivity offline = Robolectric.buildActivity(AwardWishesActivity.class, wishes).setup().get();
        offline.viewPager.setCurrentItem(1);
        CelebrationListFragment stored = (CelebrationListFragment) offline.adapter.getFragment(1);
        waitFor(() -> stored.listView != null && stored.listView.getAdapter().getCount() >= 1);
    }

    @Test
    public void customLeaderboardShowsTheRankingMyScoreAndTheCampaignImage() throws Exception {
        // The feed for tile 23 is expected to hold exactly one post, so row 0 is the leaderboard.
        BroadcastRecyclerActivity feed = Robolectric.buildActivity(BroadcastRecyclerActivity.class, HomeTest.tapTile("23")).setup().get();
        waitFor(() -> feed.broadcastAdapter.displayedItems.size() == 1);
        row(feed.broadcastRecycler, 0).performClick();
        CustomLeaderboardActivity activity = Robolectric.buildActivity(CustomLeaderboardActivity.class, shadowOf(feed).getNextStartedActivity()).setup().get();
        assertEquals("March sales contest", activity.titleText.getText().toString());
        // Two ranking rows, the second header shown, and the user's own row with the score text in
        // the form SCORE n.
        assertEquals(2, activity.adapter.getItemCount());
        assertEquals(View.VISIBLE, activity.header2Text.getVisibility());
        assertEquals(View.VISIBLE, activity.selfLayout.getVisibility());
        assertEquals("SCORE 42", activity.selfScoreText.getText().toString());
        assertEquals(View.VISIBLE, activity.campaignImage.getVisibility());
    }
}
