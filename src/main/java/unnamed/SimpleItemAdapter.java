// A single-choice list of SimpleItems for the pick-list dialogs (award messages, decline reasons):
// a tap goes to the OnItemClickListener, the chosen row shows checked, and a row marked as a reason
// shows a box whose text becomes the item's remark.
package unnamed;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.application.beans.SimpleItem;
import com.kotak.bemore.R;

import java.util.ArrayList;

/**
 * Works on the caller's list directly. Remarks typed into rows are written into those SimpleItem
 * objects, and each item's isSelected flag decides its checked state on every bind.
 */
public class SimpleItemAdapter extends RecyclerView.Adapter<SimpleItemAdapter.ItemHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public final Context context;
    public final ArrayList<SimpleItem> items;
    /**
     * Optional; with no listener set, a tap on a row reports nothing.
     */
    public OnItemClickListener listener;

    public SimpleItemAdapter(Context context, ArrayList<SimpleItem> items) {
        this.context = context;
        this.items = items;
    }

    public final void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.item_recycler_simple, parent, false));
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, int position) {
        SimpleItem item = items.get(position);
        holder.choice.setText(item.getmString());
        // The checked state comes only from isSelected. A tap checks the button on screen, but
        // after a rebind the button shows whatever the item's flag says.
        holder.choice.setChecked(item.isSelected());
        holder.choice.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read from the holder when the tap happens, not captured at bind
                // time, so it stays right after rows move. It can be NO_POSITION (-1) while the
                // row is being removed.
                listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
        holder.remark.setVisibility(item.isReason() ? View.VISIBLE : View.GONE);
        // Setting the text runs the TextWatcher added in ItemHolder. When the holder has a
        // position, the watcher writes this same text back into the item at that position.
        holder.remark.setText(item.getmRemark());
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        public final RadioButton choice;
        public final EditText remark;

        public ItemHolder(View view) {
            super(view);
            choice = view.findViewById(R.id.itemRecyclerSimpleRb);
            remark = view.findViewById(R.id.itemRecyclerSimpleRemarkEt);
            // The watcher is added once per holder, when the holder is built, so recycled rows
            // don't pile up listeners. It finds its item through the holder's current position,
            // not a captured one.
            remark.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) { }

                @Override
                public void afterTextChanged(Editable s) {
                    int at = getAdapterPosition();
                    // The holder has no position while it is being removed or is not yet attached.
                    // Skipping that case avoids calling items.get(-1).
                    if (at != RecyclerView.NO_POSITION) {
                        items.get(at).setmRemark(s.toString());
                    }
                }
            });
        }
    }
}
