// The rows of the conference list and of the attendance list: an event's title, by-line, counts
// and start; conference rows show whether the user is going and whether the row is unread,
// attendance rows the present / invited count and a QR area that opens the scanner.
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.application.beans.BaseBroadcast;
import com.application.beans.Event;
import com.kotak.bemore.R;

import java.util.ArrayList;

/**
 * Serves as its own divider listener through shouldHideDivider.
 */
public class EventAdapter extends RecyclerView.Adapter<EventAdapter.EventHolder> implements BaseDividerDecoration.OnRecyclerItemListener {

    public final Context context;
    /**
     * Held by reference. onBindViewHolder casts each element to Event, so every element must be
     * one.
     */
    public ArrayList<? extends BaseBroadcast> items;
    public OnItemClickListener clickListener;
    public ItemLongClickListener longClickListener;

    /**
     * Starts empty, so getItemCount is 0 until setItems runs.
     */
    public EventAdapter(Context context) {
        this(context, new ArrayList<BaseBroadcast>());
    }

    public EventAdapter(Context context, ArrayList<? extends BaseBroadcast> items) {
        this.context = context;
        this.items = items;
    }

    /** Shows these rows (the list is kept, not copied); note says who asked, for the log. */
    public final void setItems(ArrayList<? extends BaseBroadcast> items, String note) {
        Logger.debug("EventAdapter", "setItems: " + note);
        this.items = items;
        // Rebinds every row, since no finer change is reported.
        notifyDataSetChanged();
    }

    public final void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    public final void setOnItemLongClickListener(ItemLongClickListener listener) {
        longClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no position is ever bound or typed.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 for "attendance" in any letter case, otherwise 0. A null type gives 0, because
        // equalsIgnoreCase(null) is false.
        return "attendance".equalsIgnoreCase(items.get(position).getType()) ? 1 : 0;
    }

    /** No divider under the last row. */
    @Override
    public boolean shouldHideDivider(int position, RecyclerView parent) {
        return position == getItemCount() - 1;
    }

    @Override
    public EventHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 inflates the attendance row and type 0 the conference row. Both are bound by the
        // same onBindViewHolder.
        int layout = viewType == 1 ? R.layout.item_recycler_event_attendance : R.layout.item_recycler_conference;
        return new EventHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final EventHolder holder, int position) {
        Event event = (Event) items.get(position);
        holder.set(R.id.itemRecyclerEventTitleTv, event.getTitle());
        holder.set(R.id.itemRecyclerEventByTv, event.getBy());
        holder.set(R.id.itemRecyclerEventViewCountTv, event.getViewCount());
        holder.set(R.id.itemRecyclerEventLikeCountTv, event.getLikeCount());
        holder.set(R.id.itemRecyclerEventDetailDateTv, event.getStartDate());
        holder.set(R.id.itemRecyclerEventDetailTimeTv, event.getStartTime());
        // Example: 12 going gives "12 " followed by the events_going string.
        holder.set(R.id.itemRecyclerEventDetailAvailableTv, event.getTotalGoing() + " " + context.getString(R.string.events_going));
        // Example: 5 present of 20 invited gives "5 / 20 " followed by the events_present string.
        holder.set(R.id.itemRecyclerEventDetailAttendanceTv, event.getTotalPresent() + " / " + event.getTotalInvited() + " " + context.getString(R.string.events_present));
        // Going only for "1" or any case of "true". A null value hides the icon, because both
        // comparisons return false.
        holder.show(R.id.itemRecyclerEventGoingIv, "1".equals(event.getIsGoing()) || "true".equalsIgnoreCase(event.getIsGoing()));
        holder.show(R.id.itemRecyclerEventReadView, !event.getIsRead());
        // A layout lacks some of these ids, and the null check skips them, so one binding serves
        // both row types.
        for (int id : new int[]{R.id.itemRecyclerEventRootLayout, R.id.itemRecyclerEventAttendanceLayout, R.id.itemRecyclerEventQRCodeLayout}) {
            View view = holder.itemView.findViewById(id);
            if (view != null) {
                // The listener is read at tap time, so one set after binding still gets taps. The
                // position comes from getAdapterPosition at tap time and can be -1 if the row has
                // been removed.
                view.setOnClickListener(v -> {
                    if (clickListener != null) {
                        clickListener.onItemClick(v, holder.getAdapterPosition());
                    }
                });
                view.setOnLongClickListener(v -> {
                    if (longClickListener != null) {
                        longClickListener.onItemLongClick(v, holder.getAdapterPosition());
                    }
                    // The long press is consumed only when a listener exists; otherwise it passes
                    // on.
                    return longClickListener != null;
                });
            }
        }
    }

    public static class EventHolder extends RecyclerView.ViewHolder {
        public EventHolder(View itemView) {
            super(itemView);
        }

        /**
         * Absent views are ignored, so either layout can be bound with the full set of ids.
         */
        final void set(int id, String text) {
            TextView view = itemView.findViewById(id);
            if (view != null) {
                view.setText(text);
            }
        }

        final void show(int id, boolean shown) {
            View view = itemView.findViewById(id);
            if (view != null) {
                // GONE also frees the view's space in the row.
                view.setVisibility(shown ? View.VISIBLE : View.GONE);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /** The conference list's name for the row tap. */
    public interface ItemClickListener extends OnItemClickListener {
    }

    public interface ItemLongClickListener {
        void onItemLongClick(View view, int position);
    }
}
