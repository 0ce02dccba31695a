// The rows of the grievance list: subject tag, status, last chat and its time; a tap is handed to
// the screen's OnItemClickListener with the row's position.
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.application.beans.Grievance;
import com.kotak.bemore.R;

import java.util.ArrayList;

/**
 * Holds the caller's list itself, so changes to it show after the caller notifies the adapter.
 */
public class GrievanceAdapter extends RecyclerView.Adapter<GrievanceAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final Context context;
    /**
     * The list is a raw type; every element must be a Grievance, or the cast in onBindViewHolder
     * fails.
     */
    private final ArrayList grievances;
    private OnItemClickListener listener;

    public GrievanceAdapter(Context context, ArrayList grievances) {
        this.context = context;
        this.grievances = grievances;
    }

    public final void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_recycler_grievance, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Grievance grievance = (Grievance) grievances.get(position);
        holder.title.setText(grievance.getmTitle());
        // A null status shows blank; any other status is upper-cased.
        holder.status.setText(grievance.getmGrievanceStatus() == null ? "" : grievance.getmGrievanceStatus().toUpperCase());
        holder.lastChat.setText(grievance.getmChatResponse());
        String time = grievance.getmTime();
        // Only a non-empty, all-digit time is formatted; for example, "-5" or "12.0" shows blank
        // instead of reaching parseLong.
        holder.time.setText(TextUtils.isEmpty(time) || !TextUtils.isDigitsOnly(time) ? "" : AppUtils.formatTimestamp(Long.parseLong(time)));
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read when the row is clicked, not when it was bound, so it
                // follows moves; for a row already removed it is RecyclerView.NO_POSITION.
                listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return grievances == null ? 0 : grievances.size();
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final TextView title, status, lastChat, time;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.itemRecyclerGrievanceTitleTv);
            status = view.findViewById(R.id.itemRecyclerGrievanceStatusTv);
            lastChat = view.findViewById(R.id.itemRecyclerGrievanceLastMessageTv);
            time = view.findViewById(R.id.itemRecyclerGrievanceLastMessageTimeTv);
        }
    }
}
