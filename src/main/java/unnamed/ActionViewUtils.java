// The view a menu item shows in place of its icon (its actionLayout), as MenuItemCompat.getActionView.
package unnamed;

import android.view.MenuItem;
import android.view.View;

public final class ActionViewUtils {

    private ActionViewUtils() {
    }

    public static View getActionView(MenuItem item) {
        return item.getActionView();
    }
}
