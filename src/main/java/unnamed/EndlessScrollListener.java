// Asks for the next page when a list is scrolled to its end, once per page, until isLastPage.
package unnamed;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    /** Rows from the end at which the next page is asked for. */
    public static final int THRESHOLD = 2;

    private final RecyclerView recyclerView;
    private int page = 0;
    private int requestedAtCount = -1;

    public EndlessScrollListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public abstract boolean isLastPage();

    /** offset is the page asked for (1 for the first page after the initial one); count is the rows held now. */
    public abstract void onLoadMore(int offset, int count);

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (dy <= 0 || !(manager instanceof LinearLayoutManager) || isLastPage()) {
            return;
        }
        int count = manager.getItemCount();
        int lastVisible = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        // A page is asked for once per list size, so it is asked again only after rows arrive.
        if (lastVisible >= count - 1 - THRESHOLD && count != requestedAtCount) {
            requestedAtCount = count;
            onLoadMore(++page, count);
        }
    }
}
