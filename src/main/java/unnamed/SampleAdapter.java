// The demo list's adapter (SampleRecyclerActivity): one two-line row per SampleBean.
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.application.beans.SampleBean;

import java.util.ArrayList;

/**
 * Uses the platform two-line row, so no holder class of its own is needed.
 */
public class SampleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * Kept by reference; the owner's changes show only after it calls a notify method.
     */
    private final ArrayList<SampleBean> items;

    public SampleAdapter(Context context, ArrayList<SampleBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // simple_list_item_2 provides the text1 and text2 views filled in onBindViewHolder.
        View row = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(items.get(position).getItemOne());
        ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText(items.get(position).getItemTwo());
    }
}
