/*
 * Shows chart posts in a RecyclerView for ChartListActivity. The activity fills the list through
 * setItems or empties it with reset. Each row binds a ChartItem's title, description and type, and
 * a tap calls the activity's openChart with that item. The adapter keeps its own list, refilled on
 * each setItems, so later changes to the caller's list do not reach it.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.application.ui.activity.ChartListActivity;
import com.kotak.bemore.R;

import java.util.ArrayList;
import java.util.List;

/** The chart posts of the chart list: title, description and chart type; a tap opens the chart. */
public class ChartListAdapter extends RecyclerView.Adapter<ChartListAdapter.ChartHolder> {

    public final ChartListActivity activity;
    public final List<ChartItem> items = new ArrayList<>();

    public ChartListAdapter(ChartListActivity activity) {
        this.activity = activity;
    }

    public final void reset() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Every element must be a ChartItem; any other type makes the cast throw before
     * notifyDataSetChanged runs.
     */
    public final void setItems(ArrayList<?> list) {
        items.clear();
        for (Object o : list) {
            items.add((ChartItem) o);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ChartHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChartHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chart_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ChartHolder holder, int position) {
        final ChartItem item = items.get(position);
        holder.title.setText(item.getTitle());
        holder.description.setText(item.getDescription());
        holder.type.setText(item.getChartType());
        // The lambda captures the item rather than the position, so a tap opens the chart bound to
        // this row.
        holder.itemView.setOnClickListener(v -> activity.openChart(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ChartHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView description;
        public final TextView type;

        public ChartHolder(View view) {
            super(view);
            title = view.findViewById(R.id.itemChartTitleTv);
            description = view.findViewById(R.id.itemChartDescriptionTv);
            type = view.findViewById(R.id.itemChartTypeTv);
        }
    }
}
