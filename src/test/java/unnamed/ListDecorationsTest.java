// List helpers: EndlessScrollListener asks for each next page once at the end; DividerDecoration leaves out the rows the adapter names.
package unnamed;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListDecorationsTest {

    /**
     * setUp gives each test a list of 20 rows already measured and laid out.
     */
    private AppCompatActivity activity;
    private RecyclerView list;
    private RowAdapter adapter;

    /** Rows 50px high; row 1 has no divider. */
    static class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements RecyclerItemDecoration.OnRecyclerItemListener {
        /**
         * Mutable so a test can add rows and then notify the adapter.
         */
        int count;

        RowAdapter(int count) {
            this.count = count;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = new View(parent.getContext());
            // At 50px each, the 300px list shows six rows, and 20 rows make 1000px of content.
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is needed.
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return count;
        }

        @Override
        public boolean shouldSkipItem(int position, RecyclerView parent) {
            // The divider test passes this adapter as the divider's visibility provider.
            return position == 1;
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new RowAdapter(20);
        list.setAdapter(adapter);
        activity.setContentView(list, new ViewGroup.LayoutParams(200, 300));
        // Measuring and laying out by hand at 200 by 300 makes the list create its child rows
        // before any test reads or scrolls them.
        list.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 200, 300);
    }

    @Test
    public void endlessScrollAsksOncePerPageAtTheEnd() {
        final List<int[]> asked = new ArrayList<>();
        final boolean[] last = {false};
        list.addOnScrollListener(new EndlessScrollListener(list) {
            @Override
            public boolean isLastPage() {
                return last[0];
            }

            @Override
            public void onLoadMore(int offset, int count) {
                asked.add(new int[]{offset, count});
            }
        });
        // 100px is far from the end of 1000px of content, so no page is requested.
        list.scrollBy(0, 100);
        assertEquals(0, asked.size());
        // 5000px is clamped at the end; the extra 10px while already there must not ask again, so
        // exactly one request is made.
        list.scrollBy(0, 5000);
        list.scrollBy(0, 10);
        assertEquals(1, asked.size());
        // The first request carries offset 1 and count 20; the next page's offset becomes 2.
        assertEquals(1, asked.get(0)[0]);
        assertEquals(20, asked.get(0)[1]);

        // The new rows must be laid out before scrolling, or the list would still end at row 20.
        adapter.count = 30;
        adapter.notifyItemRangeInserted(20, 10);
        list.layout(0, 0, 200, 300);
        list.scrollBy(0, 5000);
        assertEquals(2, asked.size());
        assertEquals(2, asked.get(1)[0]);

        // Once isLastPage returns true, reaching the end again asks for nothing, so the count
        // stays at 2.
        last[0] = true;
        adapter.count = 40;
        adapter.notifyItemRangeInserted(30, 10);
        list.layout(0, 0, 200, 300);
        list.scrollBy(0, 5000);
        assertEquals(2, asked.size());
    }

    @Test
    public void dividerSkipsRowsTheAdapterNames() {
        DividerDecoration divider = new DividerDecoration.DividerBuilder(activity).color(0xFF000000).visibilityProvider(adapter).build();
        Rect offsets = new Rect();
        // Row 0 gets a 1px bottom offset for its divider.
        divider.getItemOffsets(offsets, list.getChildAt(0), list, new RecyclerView.State());
        assertEquals(1, offsets.bottom);
        // The same Rect is reused, so the 0 for row 1 shows the skipped row's offset is reset
        // rather than left at 1.
        divider.getItemOffsets(offsets, list.getChildAt(1), list, new RecyclerView.State());
        assertEquals(0, offsets.bottom);
    }
}
