// The user picker's list (SelectUserListActivity): a check box per reportee that sets its
// mIsSelected ("1"/"0"); filter shows only names containing the keyword, getItems returns all.
package unnamed;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.application.beans.SelectedUserList;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Holds two lists. items has every user passed in, and shown has the users that match the last
 * filter. Positions index shown, so getItemCount and binding see only the users that match.
 */
public class SelectUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private ArrayList<SelectedUserList> items = new ArrayList<>();
    private final ArrayList<SelectedUserList> shown = new ArrayList<>();

    public SelectUserAdapter(Context context) {
        this.context = context;
    }

    public final void setItems(ArrayList<SelectedUserList> items) {
        // A null list becomes empty. Any other list is stored as given, so check changes on rows
        // write into the objects that getItems returns. filter("") then fills shown with every
        // user.
        this.items = items == null ? new ArrayList<>() : items;
        filter("");
    }

    public final ArrayList<SelectedUserList> getItems() {
        return items;
    }

    public final void filter(String keyword) {
        shown.clear();
        // Both sides are lowercased in the root locale, so matching ignores case. A null keyword
        // acts as empty, which every name contains. A user with a null name always stays. Example:
        // keyword "Ra" keeps "Ravi" and "Kiran".
        String key = keyword == null ? "" : keyword.toLowerCase(Locale.ROOT);
        for (SelectedUserList user : items)
            if (user.getmName() == null || user.getmName().toLowerCase(Locale.ROOT).contains(key)) shown.add(user);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new CheckBox(context)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CheckBox box = (CheckBox) holder.itemView;
        SelectedUserList user = shown.get(position);
        // The listener is removed before setChecked, so a recycled box doesn't write the new
        // user's state into the bean of the user it showed before.
        box.setOnCheckedChangeListener(null);
        box.setText(user.getmName());
        // Only the exact string "1" counts as checked; null or any other value shows unchecked.
        box.setChecked("1".equals(user.getmIsSelected()));
        box.setOnCheckedChangeListener((b, checked) -> user.setmIsSelected(checked ? "1" : "0"));
    }
}
