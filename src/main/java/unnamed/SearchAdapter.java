// The capture form's search dialog results: one text row per value; a tap hands the row (its tag is
// the value) to the dialog's click listener.
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final View.OnClickListener listener;
    /**
     * Starts empty, so getItemCount works before the first setItems.
     */
    private ArrayList<String> items = new ArrayList<>();

    public SearchAdapter(Context context, View.OnClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public final void setItems(ArrayList<String> items) {
        // A null list becomes an empty one, so clearing the results shows no rows and binding
        // never meets null.
        this.items = items == null ? new ArrayList<>() : items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        // One shared listener is set when the row is made; rows are reused, so the listener must
        // read the tag set in onBindViewHolder to know which value was tapped.
        row.setOnClickListener(listener);
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(items.get(position));
        // The tag is the value, so the listener can take v.getTag() as the chosen string.
        holder.itemView.setTag(items.get(position));
    }
}
