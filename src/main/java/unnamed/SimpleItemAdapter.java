// The rows of a pick list (decline reasons, messages): each choice with a mark when selected; a
// choice that takes a remark ("Other") shows a field whose text becomes the item's remark.
package unnamed;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.application.beans.SimpleItem;
import com.kotak.bemore.R;

import java.util.ArrayList;

public class SimpleItemAdapter extends RecyclerView.Adapter<SimpleItemAdapter.ItemHolder> {

    public final Context context;
    public final ArrayList<SimpleItem> items;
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
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.item_simple_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        SimpleItem item = items.get(position);
        holder.text.setText(item.getmString());
        holder.mark.setVisibility(item.isSelected() ? View.VISIBLE : View.INVISIBLE);
        holder.item = item;
        holder.remark.setText(item.getmRemark());
        holder.remark.setVisibility(item.isReason() ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        final TextView text;
        final View mark;
        final EditText remark;
        SimpleItem item;

        public ItemHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.itemSimpleItemTv);
            mark = itemView.findViewById(R.id.itemSimpleItemMarkIv);
            remark = itemView.findViewById(R.id.itemSimpleItemRemarkEt);
            remark.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

                public void onTextChanged(CharSequence s, int start, int before, int count) { }

                public void afterTextChanged(Editable s) {
                    if (item != null) {
                        item.setmRemark(s.toString());
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
