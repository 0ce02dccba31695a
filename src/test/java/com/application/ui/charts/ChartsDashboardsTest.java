// The chart and dashboard jobs through the real screens against the stand-in: chart
// posts drawn as charts, the content dashboard's tabs, the read/unread dashboard with its employees
// and reminders, and the performance dashboard with a drill into a team member.
package com.application.ui.charts;

import static com.application.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.application.beans.MgrDashData;
import com.application.ui.activity.ChartListActivity;
import com.application.ui.activity.ContentDashboardActivity;
import com.application.ui.activity.ExtendedReadUnreadDashboardActivity;
import com.application.ui.activity.HomeTest;
import com.application.ui.activity.ManagerDashboardUserListActivity;
import com.application.ui.activity.managerdashboard.ManagerDashboardActivity_V2;
import com.application.utils.ApplicationLoader;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.google.android.material.tabs.TabLayout;
import com.kotak.bemore.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


import unnamed.ChartItem;

@RunWith(RobolectricTestRunner.class)
public class ChartsDashboardsTest {

    /**
     * Before every test, so screens that are built without a sign-in find user id 102 in the
     * preferences.
     */
    @Before
    public void start() {
        stub.server.StubServer.startIfNotRunning();
        ApplicationLoader.getInstance().getPreferences().setUserId("102");
    }


    /**
     * Opens each chart item of the given type, then takes the earliest recorded intent; when one
     * item has that type, this is the intent for its chart.
     */
    private static Intent opened(ChartListActivity list, String type) {
        for (ChartItem item : list.adapter.items) {
            if (item.getChartType().equals(type)) {
                list.openChart(item);
            }
        }
        return shadowOf(list).getNextStartedActivity();
    }

    @Test
    public void chartPostsOpenAsChartsDrawnFromTheirJson() throws Exception {
        ChartListActivity list = Robolectric.buildActivity(ChartListActivity.class, HomeTest.tapTile("21")).setup().get();
        // The list fills asynchronously; four chart items are expected before any of them is
        // opened.
        waitFor(() -> list.adapter != null && list.adapter.getItemCount() == 4);

        Intent pie = opened(list, "Pie");
        PieChart pieChart = Robolectric.buildActivity(PieChartActivity.class, pie).setup().get().findViewById(R.id.chart1);
        // The pie is drawn from the post's JSON: three slices, the first labelled "Basic".
        assertEquals(3, pieChart.getData().getDataSet().getEntryCount());
        assertEquals("Basic", pieChart.getData().getDataSet().getEntryForIndex(0).getLabel());

        Intent stacked = opened(list, "StackBar");
        BarChart stackChart = Robolectric.buildActivity(StackedBarActivity.class, stacked).setup().get().findViewById(R.id.chart1);
        // Stacked bars: the first data set has three entries, the second entry's Y is 31 within
        // 0.01, and its second stack label is "Referral".
        assertEquals(3, stackChart.getData().getDataSetByIndex(0).getEntryCount());
        assertEquals(31f, stackChart.getData().getDataSetByIndex(0).getEntryForIndex(1).getY(), 0.01f);
        assertEquals("Referral", stackChart.getData().getDataSetByIndex(0).getStackLabels()[1]);

        BarChartActivityMultiDataset multi = Robolectric.buildActivity(BarChartActivityMultiDataset.class, opened(list, "MultiBar")).setup().get();
        // Two data sets, and the title is read from the post.
        assertEquals(2, multi.chart.getData().getDataSetCount());
        assertEquals("Sales by region", multi.titleTextView.getText().toString());

        BarChartActivity bar = Robolectric.buildActivity(BarChartActivity.class, opened(list, "SimpleBar")).setup().get();
        // The third entry, index 2, has the value 160; the save menu item reports success with a
        // toast.
        assertEquals(160f, bar.chart.getData().getDataSetByIndex(0).getEntryForIndex(2).getY(), 0.01f);
        shadowOf(bar).clickMenuItem(R.id.actionSave);
        assertEquals("Saving SUCCESSFUL!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contentDashboardShowsSummaryAndOverviewTabs() throws Exception {
        ContentDashboardActivity screen = Robolectric.buildActivity(ContentDashboardActivity.class, HomeTest.tapTile("25")).setup().get();
        // The pager adapter is set only after the dashboard loads, so the test waits for it before
        // counting its two pages.
        waitFor(() -> screen.pagerAdapter != null);
        assertEquals(2, screen.pagerAdapter.getCount());
        assertEquals("Summary", screen.pagerAdapter.getPageTitle(0));
        assertEquals("Overview", screen.pagerAdapter.getPageTitle(1));
    }

    @Test
    public void readUnreadRowsLeadToEmployeesAndReminders() throws Exception {
        ExtendedReadUnreadDashboardActivity screen = Robolectric.buildActivity(ExtendedReadUnreadDashboardActivity.class, HomeTest.tapTile("32")).setup().get();
        // The title is checked before the wait, as it is set when the screen is created.
        assertEquals("Read Status", ((android.widget.TextView) screen.findViewById(R.id.toolbarTitleTv)).getText().toString());
        waitFor(() -> screen.aAdapter != null && screen.aAdapter.getItemCount() > 0);
        assertEquals(4, screen.dashboardContainer.getChildCount());
        // the dashboard module counts every post: a row someone has yet to read (earlier tests read some)
        MgrDashData row = screen.aAdapter.dataList.stream().filter(r -> Integer.parseInt(r.getmPending()) > 0).findFirst().get();
        // Sent must equal read plus in progress plus pending, for example 10 = 6 + 1 + 3.
        assertEquals(Integer.parseInt(row.getmSent()), Integer.parseInt(row.getmRead())
                + Integer.parseInt(row.getmInProgress()) + Integer.parseInt(row.getmPending()));

        screen.signalRecyclerView.measure(0, 0);
        screen.signalRecyclerView.layout(0, 0, 1080, 4000);
        // The row's index in dataList is its adapter position; the 4000-pixel-tall layout gives it
        // a holder.
        screen.signalRecyclerView.findViewHolderForAdapterPosition(screen.aAdapter.dataList.indexOf(row)).itemView.performClick();
        ManagerDashboardUserListActivity users = Robolectric.buildActivity(ManagerDashboardUserListActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        TabLayout tabs = users.findViewById(R.id.mgrDash_tabs);
        RecyclerView list = users.findViewById(R.id.mgrDash_rv);
        // After the last tab is selected, the test expects that tab's list to hold as many users
        // as the row's pending count.
        tabs.getTabAt(tabs.getTabCount() - 1).select();
        waitFor(() -> list.getAdapter().getItemCount() == Integer.parseInt(row.getmPending()));
        // EXACTLY measure specs give the list a fixed 1080 by 4000 area to lay its rows into.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.itemMgrUserRemindTv).performClick();
        waitFor(() -> "Reminder sent to 1 employee".equals(ShadowToast.getTextOfLatestToast()));
        // Clearing the recorded toasts keeps the next wait from matching the earlier reminder's
        // text.
        ShadowToast.reset();
        // Select all opens a confirmation dialog whose positive button sends the reminders; only
        // the toast's prefix is checked, because the count depends on the list.
        users.findViewById(R.id.toolbarSelectAllTv).performClick();
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Reminder sent to"));
    }

    @Test
    public void aSignedInManagerOpensTeamStatistics() throws Exception {
        // If no provider is registered for this authority, acquire returns null and close throws;
        // otherwise close releases the client again.
        ApplicationLoader.getAppContext().getContentResolver().acquireContentProviderClient("com.application.picasso").close();
        com.application.TestSignIn.signIn("vikram.mehta", "Vikram@123");
        // Records the current time as the rating prompt time before the dashboard is built.
        ApplicationLoader.getInstance().getPreferences().setRatingPromptTime(System.currentTimeMillis());
        // the home grid keeps the modules reply's settings; its Read Status tile opens the dashboard
        ExtendedReadUnreadDashboardActivity screen = Robolectric.buildActivity(ExtendedReadUnreadDashboardActivity.class, HomeTest.tapTile("32")).setup().get();
        // After a sign-in as a manager the team statistics link is visible, and tapping it records
        // an intent for ManagerDashboardActivity.
        assertEquals(View.VISIBLE, screen.teamStatsTv.getVisibility());
        screen.teamStatsTv.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(com.application.ui.activity.ManagerDashboardActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void performanceDashboardShowsTabsAndDrillsIntoAMember() throws Exception {
        ManagerDashboardActivity_V2 screen = Robolectric.buildActivity(ManagerDashboardActivity_V2.class, HomeTest.tapTile("26")).setup().get();
        TabLayout tabs = screen.findViewById(R.id.tabs);
        ViewPager pager = screen.findViewById(R.id.fragmentManagerDashboardViewPager);
        // Tabs are added once the dashboard loads; two tabs mean the pager has content.
        waitFor(() -> tabs.getTabCount() == 2);
        assertEquals(View.VISIBLE, pager.getVisibility());
        // The pager's adapter holds the loaded dashboard, whose team has three members.
        unnamed.DashboardPagerAdapter pages = (unnamed.DashboardPagerAdapter) pager.getAdapter();
        assertEquals(3, pages.dashboard.getTeamPerformance().getTeamMemberList().size());

        // Targeting the first member records a drill-down intent whose TargetEmployeeId array
        // starts with "101".
        screen.addTargetEmployee(pages.dashboard.getTeamPerformance().getTeamMemberList().get(0));
        Intent drill = shadowOf(screen).getNextStartedActivity();
        assertEquals("101", drill.getStringArrayExtra("TargetEmployeeId")[0]);
    }
}
