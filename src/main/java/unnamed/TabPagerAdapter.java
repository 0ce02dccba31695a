// The birthday details pages (wishes, messages) with their tab titles.
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class TabPagerAdapter extends ViewPagerAdapter {

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public final void addTab(Fragment fragment, String title) { addFragment(fragment, title); }
}
