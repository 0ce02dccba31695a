// The home screen's four pages: Home (module grid), Search, Notifications, Profile.
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.application.beans.MotherHeader;
import com.application.ui.fragment.ModuleRecyclerViewFragment;
import com.application.ui.fragment.NotificationsFragment;
import com.application.ui.fragment.SearchFragment;

import java.util.ArrayList;

public class MainPagerAdapter extends FragmentPagerAdapter {

    public final ArrayList<MotherHeader> headers;

    public MainPagerAdapter(FragmentManager manager, ArrayList<MotherHeader> headers) {
        // Only the page on screen is resumed; the other pages created so far stay started.
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.headers = headers;
    }

    @Override
    public Fragment getItem(int position) {
        // Pages are fixed by position, and every position from 3 upward gives a ProfileFragment.
        switch (position) {
            case 0:
                return new ModuleRecyclerViewFragment();
            case 1:
                return new SearchFragment();
            case 2:
                return new NotificationsFragment();
            default:
                return new ProfileFragment();
        }
    }

    @Override
    public int getCount() {
        // The page count comes from headers. Four headers give the four pages, and any extra
        // positions would all be profile pages.
        return headers.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title is the header at the same position, so headers must follow the page order
        // above.
        return headers.get(position).getmTitle();
    }
}
