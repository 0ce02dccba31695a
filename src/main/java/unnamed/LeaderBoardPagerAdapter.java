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
}
