// The view a toolbar menu item shows in place of its icon (its action layout).
package unnamed;

import android.view.MenuItem;
import android.view.View;

public class MenuItemHelper {

    public static View getActionView(MenuItem item) {
        return item.getActionView();
    }
}
