/*
 * Binds one row per MgrDashData: its title, its module name, and a strip of coloured counts
 * pairing each legend signal with the value at the same index. Tapping a row opens
 * ManagerDashboardUserListActivity with that row. setDataList replaces the list without
 * refreshing, so callers notify the adapter after calling it.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.application.beans.ManagerDashboardSignalYearMonth;
import com.application.beans.MgrDashData;
import com.application.ui.activity.ManagerDashboardUserListActivity;
import com.kotak.bemore.R;

import java.util.ArrayList;

/**
 * The read/unread dashboard's rows: a post's title and module, then one count per legend signal
 * (the row's Value list, in the signals' order and colours); a tap opens its employees.
 */
public class ManagerDashboardAdapter extends RecyclerView.Adapter<ManagerDashboardAdapter.RowHolder> {

    public final Context context;
    public final ArrayList<ManagerDashboardSignalYearMonth> signals;
    /**
     * This list is never null; setDataList swaps a null list for an empty one.
     */
    public ArrayList<MgrDashData> dataList = new ArrayList<>();

    public ManagerDashboardAdapter(Context context, ArrayList<ManagerDashboardSignalYearMonth> signals) {
        this.context = context;
        this.signals = signals;
    }

    public final void setDataList(ArrayList<MgrDashData> list) {
        // This does not call notifyDataSetChanged, so the caller must refresh the adapter.
        dataList = list == null ? new ArrayList<>() : list;
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(context).inflate(R.layout.item_manager_dashboard, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        final MgrDashData row = dataList.get(position);
        holder.title.setText(row.getmTitle());
        holder.module.setText(row.getmModuleClientName());
        // Holders are reused, so a previous row's count views are cleared before new ones are
        // added.
        holder.counts.removeAllViews();
        String[] values = row.getmValueList();
        // The loop stops at the shorter list. For example, 3 signals and 2 values produce 2
        // counts, and extra values beyond the signals are dropped.
        for (int i = 0; i < signals.size() && i < values.length; i++) {
            TextView count = new TextView(context);
            // Each count is the signal's label followed by the trimmed value, e.g. label "Read"
            // and value " 12" show "Read 12".
            count.setText(signals.get(i).getValue() + " " + values[i].trim());
            try {
                // An unparseable colour is logged, and the count keeps the default text colour.
                count.setTextColor(Color.parseColor(signals.get(i).getColor()));
            } catch (Exception e) {
                Logger.error("ManagerDashboardAdapter", e);
            }
            count.setPadding(0, 0, 24, 0);
            holder.counts.addView(count);
        }
        // The listener captures this position's row, so a recycled holder gets a fresh listener on
        // every bind.
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, ManagerDashboardUserListActivity.class);
            // The whole row goes to the user list screen under the extra key "object".
            intent.putExtra("object", row);
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public static class RowHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView module;
        public final LinearLayout counts;

        public RowHolder(View view) {
            super(view);
            title = view.findViewById(R.id.itemMgrDashTitleTv);
            module = view.findViewById(R.id.itemMgrDashModuleTv);
            counts = view.findViewById(R.id.itemMgrDashCountsLl);
        }
    }
}
