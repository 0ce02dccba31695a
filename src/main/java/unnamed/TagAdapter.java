// A list of tags by name: the archive's tags (a tap opens the tag's children or content) and
// EventConferenceActivity's tag grid (a tap goes to its OnItemClickListener).
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.application.beans.Tag;
import com.application.beans.TagModel;
import com.application.ui.activity.ArchiveActivity;
import com.kotak.bemore.R;

import java.util.ArrayList;
import java.util.List;

public class TagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(android.view.View view, int position);
    }

    private final Activity activity;
    private final List<Object> items = new ArrayList<>();
    private OnItemClickListener listener;

    public TagAdapter(Activity activity) {
        this.activity = activity;
    }

    public TagAdapter(Activity activity, List<?> items) {
        this(activity);
        this.items.addAll(items);
    }

    public final void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public final void setItems(List<?> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public final void refresh() { notifyDataSetChanged(); }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_tag, parent, false)) { };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        ((TextView) holder.itemView.findViewById(R.id.itemTagNameTv)).setText(item instanceof Tag ? ((Tag) item).getmTagName() : ((TagModel) item).getTagName());
        holder.itemView.setOnClickListener(v -> {
            int at = holder.getAdapterPosition();
            if (listener != null) {
                listener.onItemClick(v, at);
            } else if (activity instanceof ArchiveActivity) {
                ((ArchiveActivity) activity).openTagContent((Tag) items.get(at));
            }
        });
    }
}
