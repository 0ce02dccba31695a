// The files of a submitted to-do reply (CustomTodoApprovalDetailActivity, and
// CustomTodoDetailActivity once approved): AttachmentAdapter's rows, each click handed on with the
// row's Capture; the delete icon shows only on an editable list.
package unnamed;

import android.content.Context;
import android.view.View;

import com.application.beans.Capture;

import java.util.ArrayList;

public class CaptureAdapter extends AttachmentAdapter {

    public interface OnItemClickListener {
        void onItemClick(View view, Capture capture, int position);
    }

    private ArrayList<Capture> captures = new ArrayList<>();
    private boolean editable;

    public CaptureAdapter(Context context, ApprovalData approvalData) {
        super(context, 2, approvalData);
    }

    /** editable: whether each row offers its delete icon. */
    public final void setItems(boolean editable, ArrayList<Capture> items) {
        this.editable = editable;
        captures = items == null ? new ArrayList<>() : items;
        setItems(captures);
    }

    public final void updateList(boolean editable, ArrayList items) { setItems(editable, items); }

    public final void loadItems() { init(); }

    public final void stopMedia() { stopPlayback(); }

    public final void setOnItemClickListener(OnItemClickListener listener) {
        setOnItemClickListener((view, position) -> listener.onItemClick(view, captures.get(position), position));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.delete.setVisibility(editable ? View.VISIBLE : View.GONE);
    }
}
