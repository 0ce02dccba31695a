// MenuItemHelper under the name the conference list uses.
package unnamed;

import android.view.MenuItem;
import android.view.View;

public class ActionViewHelper {

    public static View getActionView(MenuItem item) { return MenuItemHelper.getActionView(item); }
}
