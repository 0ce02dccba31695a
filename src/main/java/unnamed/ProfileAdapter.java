// The profile's fields (DisplayFields: Title and Value), as the profile configuration lists them.
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.application.beans.UserProfile;
import com.kotak.bemore.R;

import java.util.ArrayList;

/**
 * Shows each entry of items as one label/value row; items must hold only UserProfile objects,
 * since onBindViewHolder casts every entry it binds.
 */
public class ProfileAdapter extends RecyclerView.Adapter<ProfileAdapter.FieldHolder> {

    public final Context context;
    /**
     * Raw list read by getItemCount and onBindViewHolder; only setItems should replace it, so the
     * list redraws.
     */
    public ArrayList items = new ArrayList();

    public ProfileAdapter(Context context) {
        this.context = context;
    }

    /** Starts with no fields until the configuration is applied. */
    public final void initialize() {
        setItems(new ArrayList());
    }

    /**
     * Keeps the passed list itself, not a copy, and redraws every row; later edits to that list
     * show only after another notify call.
     */
    public final void setItems(ArrayList items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public FieldHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent without attaching, so the row gets parent's layout params and
        // RecyclerView adds it itself.
        return new FieldHolder(LayoutInflater.from(context).inflate(R.layout.item_profile_field, parent, false));
    }

    @Override
    public void onBindViewHolder(FieldHolder holder, int position) {
        UserProfile field = (UserProfile) items.get(position);
        holder.label.setText(field.getTitle());
        holder.value.setText(field.getValue());
    }

    /**
     * Looks both TextViews up once per inflated row, so binding a reused row only sets text.
     */
    public static class FieldHolder extends RecyclerView.ViewHolder {
        public final TextView label, value;

        public FieldHolder(View view) {
            super(view);
            label = view.findViewById(R.id.itemProfileLabelTv);
            value = view.findViewById(R.id.itemProfileValueTv);
        }
    }
}
