// The tables of a targeted notification: one row per table, its title over a grid of cells.
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.application.beans.tar_noti.TargetNotificationModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives each table one holder: a vertical layout with a bold title above a TableLayout whose cells
 * are built again on every bind.
 */
public class TargetTablesAdapter extends RecyclerView.Adapter<TargetTablesAdapter.TableHolder> {

    private final Context context;
    private List<TargetNotificationModel.Table> tables = new ArrayList<>();

    public TargetTablesAdapter(Context context) {
        this.context = context;
    }

    public final void setTables(List<TargetNotificationModel.Table> tables) {
        // The list is stored as given. null is allowed, and getItemCount counts it as zero tables.
        this.tables = tables;
        notifyDataSetChanged();
    }

    @Override
    public TableHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Uses full width, so the stretched columns span the width of the list.
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new TableHolder(layout);
    }

    @Override
    public void onBindViewHolder(TableHolder holder, int position) {
        TargetNotificationModel.Table table = tables.get(position);
        holder.title.setText(table.title);
        // Holders are recycled. Without clearing first, a reused holder would show the rows of its
        // last table above the new ones.
        holder.grid.removeAllViews();
        // table.rows is a list of rows, and each row is a list of cell strings. Rows may differ in
        // length; TableLayout makes as many columns as the longest row has.
        for (int r = 0; r < table.rows.size(); r++) {
            TableRow row = new TableRow(context);
            for (String cell : table.rows.get(r)) {
                TextView text = new TextView(context);
                text.setText(cell);
                text.setPadding(12, 8, 12, 8);
                // Only the first row is bold, as a header. For rows [["Name","Score"],["A","5"]],
                // only "Name" and "Score" are bold.
                text.setTypeface(null, r == 0 ? Typeface.BOLD : Typeface.NORMAL);
                row.addView(text);
            }
            holder.grid.addView(row);
        }
    }

    @Override
    public int getItemCount() {
        return tables == null ? 0 : tables.size();
    }

    static final class TableHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TableLayout grid;

        TableHolder(LinearLayout layout) {
            super(layout);
            title = new TextView(layout.getContext());
            title.setTypeface(null, Typeface.BOLD);
            grid = new TableLayout(layout.getContext());
            // Every column stretches, so the columns share the spare width and the grid fills the
            // row.
            grid.setStretchAllColumns(true);
            layout.addView(title);
            layout.addView(grid);
        }
    }
}
