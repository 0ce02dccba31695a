// Base of the list dividers: asks the adapter, through OnRecyclerItemListener, which rows get none.
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseDividerDecoration extends RecyclerView.ItemDecoration {

    protected OnRecyclerItemListener listener;

    /** True when the row at this adapter position gets no divider. */
    protected final boolean isHidden(int position, RecyclerView parent) {
        return position == RecyclerView.NO_POSITION || (listener != null && listener.shouldHideDivider(position, parent));
    }

    /** Tells the divider which rows to skip. The adapters spell the question several ways; each name leads here. */
    public interface OnRecyclerItemListener {
        default boolean shouldHideDivider(int position, RecyclerView parent) {
            return onItemClick(position, parent);
        }

        default boolean onItemClick(int position, RecyclerView parent) {
            return false;
        }
    }
}
