// The product library's tag rows (ProductLibraryActivity): the tag's name; a tap reports the tag and
// opens it. A leaf whose content is not approved ("1") shows Unlock (sends the access request) and a
// tap on it shows Access Denied; a leaf with a description shows Info (the description dialog).
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.application.beans.Tag;
import com.application.beans.Universal;
import com.application.ui.activity.ProductLibraryActivity;

import java.util.ArrayList;

/**
 * Builds each row in code with a fixed child order: 0 is the name, 1 the Info button and 2 the
 * Unlock button. Binding finds the children by these indexes, so onCreateViewHolder and
 * onBindViewHolder must change together.
 */
public class TagListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final ProductLibraryActivity activity;
    private ArrayList<Tag> items = new ArrayList<>();

    public TagListAdapter(ProductLibraryActivity activity) {
        this.activity = activity;
    }

    public final void setItems(ArrayList<Tag> items) {
        // A null list becomes empty; any other list is stored as given, not copied.
        this.items = items == null ? new ArrayList<>() : items;
        refresh();
    }

    public final void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(activity);
        // The padding is given in raw pixels, not dp.
        row.setPadding(24, 24, 24, 24);
        TextView name = new TextView(activity);
        row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Button info = new Button(activity);
        info.setText("Info");
        row.addView(info);
        Button unlock = new Button(activity);
        unlock.setText("Unlock");
        row.addView(unlock);
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Tag tag = items.get(position);
        LinearLayout row = (LinearLayout) holder.itemView;
        // Only a leaf tag is checked for content. For any other tag, content is null, so neither
        // button shows and a tap always opens the tag.
        Universal content = tag.isLastElement() ? tag.getUniversal() : null;
        // Locked only when content exists and its approval isn't exactly "1". A value of "0" or
        // null locks the row. A leaf with no Universal is not locked.
        boolean locked = content != null && !"1".equals(content.getIsApproved());
        ((TextView) row.getChildAt(0)).setText(tag.getmTagName());
        View info = row.getChildAt(1), unlock = row.getChildAt(2);
        info.setVisibility(content != null && !TextUtils.isEmpty(content.getDescription()) ? View.VISIBLE : View.GONE);
        // Both button listeners use content, which may be null. They can only be tapped when their
        // button is visible, and that needs non-null content.
        info.setOnClickListener(v -> activity.showDescriptionDialog(content.getDescription()));
        unlock.setVisibility(locked ? View.VISIBLE : View.GONE);
        unlock.setOnClickListener(v -> activity.unlockContent(content));
        row.setOnClickListener(v -> {
            // The tap is reported before the lock check, so taps on locked tags are reported too.
            activity.reportTagSelection(tag.getmTagId(), tag.getmTagName());
            if (locked) activity.showAccessDenied();
            else activity.openTag(tag);
        });
    }
}
