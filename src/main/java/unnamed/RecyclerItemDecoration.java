// Holds the divider's row question under the name shouldSkipItem.
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Private constructor: no instances, only the nested listener is used.
 */
public final class RecyclerItemDecoration {

    private RecyclerItemDecoration() {
    }

    /**
     * Implementers write shouldSkipItem; shouldHideDivider returns its answer, so a true for a
     * position becomes true for the divider.
     */
    public interface OnRecyclerItemListener extends BaseDividerDecoration.OnRecyclerItemListener {
        boolean shouldSkipItem(int position, RecyclerView parent);

        @Override
        default boolean shouldHideDivider(int position, RecyclerView parent) {
            return shouldSkipItem(position, parent);
        }
    }
}
