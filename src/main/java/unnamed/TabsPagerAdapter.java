// The award wishes pages (congratulated, messages) with their tab titles.
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class TabsPagerAdapter extends ViewPagerAdapter {

    public TabsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public final Fragment getFragment(int position) { return getItem(position); }
}
