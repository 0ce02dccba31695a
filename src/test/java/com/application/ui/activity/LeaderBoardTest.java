// The leaderboard job through the real screens against the backend stand-in: this month's tabs with
// my rank card and the ranking, the same tabs again from the cache when offline, and the points
// system by tag from the menu.
package com.application.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.application.beans.Points;
import com.application.utils.ApplicationLoader;
import com.kotak.bemore.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import stub.server.StubServer;
import unnamed.LeaderBoardContract;
import unnamed.LeaderBoardFragment;

@RunWith(RobolectricTestRunner.class)
public class LeaderBoardTest {

    @Before
    public void signIn() {
        StubServer.startIfNotRunning();
        ApplicationLoader.getInstance().getPreferences().setUserId("101");
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        com.application.TestWaits.waitFor(done, java.time.Duration.ofMillis(100));
    }

    private static int ranks(String rankType) {
        try (Cursor c = ApplicationLoader.getAppContext().getContentResolver().query(LeaderBoardContract.CONTENT_URI, null,
                "rank_type=?", new String[]{rankType}, null)) {
            return c.getCount();
        }
    }

    @Test
    public void monthlyTabsWithMyRankAndTheRankingAlsoOfflineAndThePointsSystem() throws Exception {
        LeaderBoardMotherActivity activity = Robolectric.buildActivity(LeaderBoardMotherActivity.class).setup().get();
        waitFor(() -> activity.pagerAdapter != null && activity.viewPager.getVisibility() == View.VISIBLE);
        assertEquals(2, activity.pagerAdapter.getCount());
        assertEquals("Overall", activity.pagerAdapter.getPageTitle(0));
        assertEquals(5, ranks("0"));
        assertEquals(3, ranks("1"));
        LeaderBoardFragment overall = (LeaderBoardFragment) activity.pagerAdapter.getFragment(0);
        waitFor(() -> overall.listView != null && overall.listView.getAdapter().getCount() == 5);
        View card = overall.getView().findViewById(R.id.card_my_rank);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertTrue(((TextView) card.findViewById(R.id.tv_my_rank)).getText().toString().startsWith("#"));
        assertTrue(((TextView) card.findViewById(R.id.tv_my_date)).getText().toString().startsWith("For "));

        // Offline, a new visit builds the same tabs from the cache the first one wrote.
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        LeaderBoardMotherActivity offline = Robolectric.buildActivity(LeaderBoardMotherActivity.class).setup().get();
        assertEquals(2, offline.pagerAdapter.getCount());
        assertEquals("My team", offline.pagerAdapter.getPageTitle(1));

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_info));
        assertEquals(PointsRecyclerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pointsSystemListsTheRulesUnderTheirTags() throws Exception {
        PointsRecyclerActivity activity = Robolectric.buildActivity(PointsRecyclerActivity.class).setup().get();
        waitFor(() -> activity.pointsAdapter != null && activity.pointsAdapter.getItemCount() == 7);
        Points first = (Points) activity.pointsList.get(0);
        assertEquals("header", first.getmElementType());
        assertEquals("Learning", first.getmLabel());
        assertEquals("Complete a course", ((Points) activity.pointsList.get(1)).getmLabel());
        assertEquals("20", ((Points) activity.pointsList.get(1)).getmValue());
        assertEquals("Engagement", ((Points) activity.pointsList.get(3)).getmLabel());
    }
}
