// Passes a list's scrolling to a Callback with the first visible row, and says when the top or the bottom is reached.
package unnamed;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Hands each scroll event to callback together with the first visible row position.
 */
public class RecyclerScrollListener extends RecyclerView.OnScrollListener {

    private final Callback callback;
    /**
     * Last state seen by onScrollStateChanged, passed along with each onScrolled; starts as idle.
     */
    private int scrollState = RecyclerView.SCROLL_STATE_IDLE;

    public RecyclerScrollListener(Callback callback) {
        this.callback = callback;
    }

    private static int firstVisible(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only a LinearLayoutManager or a subclass such as GridLayoutManager gives a position; any
        // other manager gives NO_POSITION (-1).
        return manager instanceof LinearLayoutManager ? ((LinearLayoutManager) manager).findFirstVisibleItemPosition() : RecyclerView.NO_POSITION;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        scrollState = newState;
        callback.onScrollStateChanged(recyclerView, firstVisible(recyclerView));
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        callback.onScrolled(recyclerView, firstVisible(recyclerView), scrollState);
        // dy > 0 is a scroll toward the end, and canScrollVertically(1) false means nothing is
        // left below; every such event at the end fires again, so onBottomReached can come more
        // than once.
        if (dy > 0 && !recyclerView.canScrollVertically(1)) {
            callback.onBottomReached();
        } else if (dy < 0 && !recyclerView.canScrollVertically(-1)) {
            callback.onTopReached();
        }
    }

    public interface Callback {
        void onScrollStateChanged(RecyclerView recyclerView, int itemPosition);

        void onScrolled(RecyclerView recyclerView, int itemPosition, int currentScrollState);

        void onBottomReached();

        void onTopReached();
    }
}
