// The points system: a heading row per tag, then a row per rule with its label and points.
// Headings get no divider.
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.application.beans.Points;
import com.kotak.bemore.R;

import java.util.ArrayList;

/**
 * Rows appear in list order. Each row's type comes from its element type, and the divider
 * decoration asks shouldHideDivider for each position.
 */
public class PointsAdapter extends RecyclerView.Adapter<PointsAdapter.Holder> implements BaseDividerDecoration.OnRecyclerItemListener {

    public static final int HEADER = 0, LABEL = 1;

    public final Context context;
    public final ArrayList<Points> items;

    @SuppressWarnings("unchecked")
    public PointsAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the exact string "header" makes a heading row; any other value, including null,
        // gives a label row.
        return "header".equals(items.get(position).getmElementType()) ? HEADER : LABEL;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == HEADER ? R.layout.item_points_header : R.layout.item_points_label;
        return new Holder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Points points = items.get(position);
        holder.label.setText(points.getmLabel());
        // When the inflated layout has no tv_points_value view, value is null and only the label
        // is set.
        if (holder.value != null) {
            holder.value.setText(points.getmValue());
        }
    }

    @Override
    public boolean shouldHideDivider(int position, RecyclerView parent) {
        // The bounds check keeps a position past the end from reaching items.get; such positions
        // keep their divider.
        return position < items.size() && getItemViewType(position) == HEADER;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView label, value;

        public Holder(View view) {
            super(view);
            label = view.findViewById(R.id.tv_points_label);
            value = view.findViewById(R.id.tv_points_value);
        }
    }
}
