// Holds the divider's row question under the name isDividerHidden.
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public final class DividerDecorationBase {

    /**
     * A private constructor, so no instance exists; the class only holds the interface.
     */
    private DividerDecorationBase() {
    }

    /**
     * Implementers answer isDividerHidden, and the inherited shouldHideDivider forwards to it, so
     * callers using either name get the same answer.
     */
    public interface OnRecyclerItemListener extends BaseDividerDecoration.OnRecyclerItemListener {
        boolean isDividerHidden(int position, RecyclerView parent);

        @Override
        default boolean shouldHideDivider(int position, RecyclerView parent) {
            return isDividerHidden(position, parent);
        }
    }
}
