/*
 * Both pages are created once, in the constructor, and getItem hands back those same instances, so
 * updateData can reach them directly. updateData stores the new period on the adapter and on both
 * fragments, then refreshes only those fragments that currently have a view. getCount limits the
 * pager to two pages, or fewer when the dashboard has fewer tab filters.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.application.beans.ManagerDashboardV2;
import com.application.ui.activity.managerdashboard.ManagerDashboardActivity_V2;

/**
 * The manager dashboard's pages, one per TabFilter: my performance first, then my team. updateData
 * hands a newly fetched period to both.
 */
public class DashboardPagerAdapter extends FragmentPagerAdapter {

    public ManagerDashboardV2 dashboard;
    public final ManagerPerformanceFragment performanceFragment;
    public final TeamPerformanceFragment teamFragment;

    public DashboardPagerAdapter(FragmentManager fm, ManagerDashboardV2 dashboard, ManagerDashboardActivity_V2 activity) {
        // Only the page on screen is resumed; the other page is held at STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.dashboard = dashboard;
        performanceFragment = ManagerPerformanceFragment.newInstance(activity, dashboard);
        teamFragment = TeamPerformanceFragment.newInstance(activity, dashboard);
    }

    public final void updateData(ManagerDashboardV2 dashboard) {
        this.dashboard = dashboard;
        performanceFragment.dashboard = dashboard;
        teamFragment.dashboard = dashboard;
        if (performanceFragment.getView() != null) {
            performanceFragment.setDashboard(dashboard);
        }
        if (teamFragment.getView() != null) {
            teamFragment.showTeam();
        }
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return position == 0 ? performanceFragment : teamFragment;
    }

    @Override
    public int getCount() {
        // One TabFilter gives a single page, so the team page is never reached; three or more give
        // two pages.
        return Math.min(2, dashboard.getTabFilter().size());
    }
}
