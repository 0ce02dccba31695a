// Holds the divider's row question under the names shouldIgnoreItem and onItemEvent.
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerItemHelper {

    /**
     * Private constructor: no instances, only the nested listener is used.
     */
    private RecyclerItemHelper() {
    }

    /**
     * Calls go shouldHideDivider to shouldIgnoreItem to onItemEvent to false; overriding any link
     * changes the answer, and with no override every position returns false.
     */
    public interface OnRecyclerItemListener extends BaseDividerDecoration.OnRecyclerItemListener {
        default boolean shouldIgnoreItem(int position, RecyclerView parent) {
            return onItemEvent(position, parent);
        }

        default boolean onItemEvent(int position, RecyclerView parent) {
            return false;
        }

        @Override
        default boolean shouldHideDivider(int position, RecyclerView parent) {
            return shouldIgnoreItem(position, parent);
        }
    }
}
