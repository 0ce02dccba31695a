// The leaderboard job through the real screens against the backend stand-in: this month's tabs with
// my rank card and the ranking, the same tabs again from the cache when offline, and the points
// system by tag from the menu; last month's own pages, laid out again after the points screen.
package com.application.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

import stub.server.StubServer;
import unnamed.DateHelper;
import unnamed.LeaderBoardContract;
import unnamed.LeaderBoardFragment;

@RunWith(RobolectricTestRunner.class)
public class LeaderBoardTest {

    /**
     * Each test starts the shared stub server only if it is not already running in this JVM, and
     * signs in as employee 101 by user id alone.
     */
    @Before
    public void signIn() {
        StubServer.startIfNotRunning();
        ApplicationLoader.getInstance().getPreferences().setUserId("101");
    }

    /**
     * Polls the condition through the shared test helper in 100 ms steps, because the screens fill
     * themselves in only after the stub replies.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        com.application.TestWaits.waitFor(done, java.time.Duration.ofMillis(100));
    }

    /**
     * Counts the cached leaderboard rows of one rank type. The first visit stores five rows of
     * type "0", matching the Overall tab's five rows, and three of type "1".
     */
    private static int ranks(String rankType) {
        try (Cursor c = ApplicationLoader.getAppContext().getContentResolver().query(LeaderBoardContract.CONTENT_URI, null,
                "rank_type=?", new String[]{rankType}, null)) {
            return c.getCount();
        }
    }

    @Test
    public void monthlyTabsWithMyRankAndTheRankingAlsoOfflineAndThePointsSystem() throws Exception {
        // Builds the screen, which fetches from the stub; the pager adapter exists and the pager
        // turns visible only once the reply has arrived.
        LeaderBoardMotherActivity activity = Robolectric.buildActivity(LeaderBoardMotherActivity.class).setup().get();
        waitFor(() -> activity.pagerAdapter != null && activity.viewPager.getVisibility() == View.VISIBLE);
        assertEquals(2, activity.pagerAdapter.getCount());
        assertEquals("Overall", activity.pagerAdapter.getPageTitle(0));
        assertEquals(5, ranks("0"));
        assertEquals(3, ranks("1"));
        LeaderBoardFragment overall = (LeaderBoardFragment) activity.pagerAdapter.getFragment(0);
        waitFor(() -> overall.listView != null && overall.listView.getAdapter().getCount() == 5);
        // My rank card is filled from the same reply: its rank text starts with "#" and its date
        // text with "For ".
        View card = overall.getView().findViewById(R.id.card_my_rank);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertTrue(((TextView) card.findViewById(R.id.tv_my_rank)).getText().toString().startsWith("#"));
        assertTrue(((TextView) card.findViewById(R.id.tv_my_date)).getText().toString().startsWith("For "));

        // Offline, a new visit builds the same tabs from the cache the first one wrote.
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network the second visit finds no connection and builds its tabs from
        // the rows the first visit cached. Those tabs are asserted without waiting.
        shadowOf(cm).setActiveNetworkInfo(null);
        LeaderBoardMotherActivity offline = Robolectric.buildActivity(LeaderBoardMotherActivity.class).setup().get();
        assertEquals(2, offline.pagerAdapter.getCount());
        assertEquals("My team", offline.pagerAdapter.getPageTitle(1));

        // The info menu item starts the points screen.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_info));
        assertEquals(PointsRecyclerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pointsSystemListsTheRulesUnderTheirTags() throws Exception {
        // Tags and their rules are flattened into one list of seven entries. Entry 0 is the
        // "Learning" header, 1 is its rule "Complete a course" worth 20, and 3 is the "Engagement"
        // header.
        PointsRecyclerActivity activity = Robolectric.buildActivity(PointsRecyclerActivity.class).setup().get();
        waitFor(() -> activity.pointsAdapter != null && activity.pointsAdapter.getItemCount() == 7);
        Points first = (Points) activity.pointsList.get(0);
        assertEquals("header", first.getmElementType());
        assertEquals("Learning", first.getmLabel());
        assertEquals("Complete a course", ((Points) activity.pointsList.get(1)).getmLabel());
        assertEquals("20", ((Points) activity.pointsList.get(1)).getmValue());
        assertEquals("Engagement", ((Points) activity.pointsList.get(3)).getmLabel());
    }

    /** The page the pager shows for a tab: its rank card's month and its rows as "name points". */
    private static String shown(LeaderBoardMotherActivity activity, int rows) {
        // The pager keeps its neighbouring pages attached, so each child page is tried in turn.
        // The page whose list lays out exactly the given number of rows is returned as text like
        // "For <month> <year>, Asha Rao 310, Ravi Nair 270, ...". When none matches it returns
        // null, which waitFor treats as not yet done.
        for (int i = 0; i < activity.viewPager.getChildCount(); i++) {
            View page = activity.viewPager.getChildAt(i);
            android.widget.ListView list = page.findViewById(R.id.list_leaderboard);
            // A ListView creates its row views only during a layout pass. Exact specs of 480 by
            // 2000 give it room for all five rows.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 2000);
            if (list.getChildCount() == rows) {
                StringBuilder b = new StringBuilder(((TextView) page.findViewById(R.id.tv_my_date)).getText());
                for (int r = 0; r < rows; r++) {
                    b.append(", ").append(((TextView) list.getChildAt(r).findViewById(R.id.tv_rank_name)).getText())
                            .append(' ').append(((TextView) list.getChildAt(r).findViewById(R.id.tv_rank_points)).getText());
                }
                return b.toString();
            }
        }
        return null;
    }

    /**
     * Collects every NumberPicker under a view in depth-first child order. This is how the month
     * and year pickers are found inside the date dialog's window.
     */
    private static void pickers(View view, java.util.List<android.widget.NumberPicker> found) {
        if (view instanceof android.widget.NumberPicker) {
            found.add((android.widget.NumberPicker) view);
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                pickers(((android.view.ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    @Test
    public void lastMonthShowsItsOwnRankingAndSurvivesThePointsScreen() throws Exception {
        ActivityController<LeaderBoardMotherActivity> controller = Robolectric.buildActivity(LeaderBoardMotherActivity.class).setup();
        LeaderBoardMotherActivity activity = controller.get();
        waitFor(() -> activity.viewPager.getVisibility() == View.VISIBLE && shown(activity, 5) != null);

        // Calendar.add with minus one month also rolls the year back, so a January run selects
        // December of the year before.
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_date));
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        java.util.List<android.widget.NumberPicker> found = new java.util.ArrayList<>();
        pickers(picker.getWindow().getDecorView(), found);
        // The first picker found gets Calendar's zero-based month and the second gets the year, so
        // the dialog's pickers must keep that order.
        found.get(0).setValue(last.get(Calendar.MONTH));
        found.get(1).setValue(last.get(Calendar.YEAR));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // last month's points are the seed's alone (this month's grow with the actions of other tests)
        String month = "For " + DateHelper.MONTHS[last.get(Calendar.MONTH) + 1] + " " + last.get(Calendar.YEAR);
        // The label indexes DateHelper.MONTHS with the month plus one; for example
        // Calendar.FEBRUARY (1) reads entry 2. The wait ends only when the last-month page shows
        // exactly these five seeded rows in order.
        waitFor(() -> (month + ", Asha Rao 310, Ravi Nair 270, Vikram Mehta 150, Neha Kapoor 20, Meera Das 0").equals(shown(activity, 5)));

        // Back from the points screen, the list is laid out again from its cursor.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_info));
        // Pausing, stopping, restarting and resuming the controller plays leaving for the points
        // screen and coming back. The page is read without waiting, so the list must already be
        // laid out again from its cursor.
        controller.pause().stop().restart().start().resume();
        assertEquals(month + ", Asha Rao 310, Ravi Nair 270, Vikram Mehta 150, Neha Kapoor 20, Meera Das 0", shown(activity, 5));
    }
}
