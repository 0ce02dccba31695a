/*
 * Passes every adapter call straight through to one wrapped adapter and relays that adapter's
 * change notices as its own. Positions, view types and ids therefore match the wrapped adapter
 * exactly, with no rows added or shifted.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The wrapper the list screens put around their adapter (then AnimatedAdapter around it): it hands
 * every row to the adapter it wraps and passes that adapter's change notices on to the list.
 */
public class HeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final RecyclerView.Adapter adapter;

    public HeaderAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        // setHasStableIds may only be called while no observer is registered, which holds in the
        // constructor; copying the wrapped adapter's flag keeps getItemId results meaningful to
        // the list.
        setHasStableIds(adapter.hasStableIds());
        // Registered once and never removed, so the wrapped adapter keeps a reference to this
        // wrapper for as long as it lives.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() { notifyDataSetChanged(); }

            @Override
            public void onItemRangeChanged(int start, int count) { notifyItemRangeChanged(start, count); }

            @Override
            public void onItemRangeChanged(int start, int count, Object payload) { notifyItemRangeChanged(start, count, payload); }

            @Override
            public void onItemRangeInserted(int start, int count) { notifyItemRangeInserted(start, count); }

            @Override
            public void onItemRangeRemoved(int start, int count) { notifyItemRangeRemoved(start, count); }

            // A move is relayed as one item from from to to and count is not passed on;
            // RecyclerView's own notifyItemMoved reports a count of 1.
            @Override
            public void onItemRangeMoved(int from, int to, int count) { notifyItemMoved(from, to); }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Unchecked because the wrapped adapter is held raw; the holder must be one that the
        // wrapped adapter created in onCreateViewHolder.
        adapter.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return adapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }
}
