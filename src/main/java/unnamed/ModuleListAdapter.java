/*
 * Feeds a RecyclerView the modules from the dashboard's own-performance section, filtered by
 * whether each one is done. updateData rebuilds the shared modules list from
 * dashboard.getMyPerformance().getModuleList() and refreshes the view. onBindViewHolder then reads
 * that list by position and sets each row's title and a completed or pending label. Both the
 * filter and the label are decided by isCompleted.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.application.beans.MDModuleListItem;
import com.application.beans.ManagerDashboardV2;
import com.kotak.bemore.R;

import java.util.ArrayList;
import java.util.List;

/**
 * My performance's module list: filter 111 shows the completed modules, 222 the pending ones, any
 * other value (333) all of them.
 */
public class ModuleListAdapter extends RecyclerView.Adapter<ModuleListAdapter.ModuleHolder> {

    /**
     * Filter codes for updateData; any other value keeps every module.
     */
    public static final int COMPLETED = 111;
    public static final int PENDING = 222;

    public final Context context;
    public final int mode;
    public final List<MDModuleListItem> modules = new ArrayList<>();

    public ModuleListAdapter(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    /**
     * A module counts as completed when its flag is "true" in any letter case, or exactly "1".
     * Anything else, such as "false", "0", "yes" or null, counts as pending.
     */
    public static boolean isCompleted(MDModuleListItem item) {
        return "true".equalsIgnoreCase(item.getIsCompleted()) || "1".equals(item.getIsCompleted());
    }

    public final void updateData(ManagerDashboardV2 dashboard, int filter) {
        // Cleared first so that a repeated call replaces the rows instead of appending to them.
        modules.clear();
        for (MDModuleListItem item : dashboard.getMyPerformance().getModuleList()) {
            // With COMPLETED, only completed modules pass. Otherwise a module passes unless the
            // filter is PENDING and the module is completed. For example, filter 333 keeps all
            // modules, while filter 222 drops one whose flag is "1".
            if (filter == COMPLETED ? isCompleted(item) : filter != PENDING || !isCompleted(item)) {
                modules.add(item);
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ModuleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ModuleHolder(LayoutInflater.from(context).inflate(R.layout.item_md_module, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ModuleHolder holder, int position) {
        MDModuleListItem item = modules.get(position);
        holder.title.setText(item.getTitle());
        holder.state.setText(context.getString(isCompleted(item) ? R.string.completed : R.string.pending));
    }

    @Override
    public int getItemCount() {
        return modules.size();
    }

    public static class ModuleHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView state;

        public ModuleHolder(View view) {
            super(view);
            title = view.findViewById(R.id.itemMdModuleTitleTv);
            state = view.findViewById(R.id.itemMdModuleStateTv);
        }
    }
}
