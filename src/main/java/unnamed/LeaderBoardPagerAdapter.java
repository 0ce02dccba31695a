// The leaderboard's pages, one per tab, with the tab names as titles.
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

public class LeaderBoardPagerAdapter extends ViewPagerAdapter {

    public LeaderBoardPagerAdapter(FragmentManager fm, List<Fragment> pages, List<String> titles) {
        super(fm);
        for (int i = 0; i < pages.size(); i++) {
            addFragment(pages.get(i), titles.get(i));
        }
    }

    public final Fragment getFragment(int position) { return getItem(position); }

    /**
     * Ids of these very pages: the fragment manager keeps an earlier adapter's pages (an earlier
     * month's, their cursors closed once the loaders move on) under the ids, and the pager would
     * show those again in place of these.
     */
    @Override
    public long getItemId(int position) { return System.identityHashCode(getItem(position)); }
}
