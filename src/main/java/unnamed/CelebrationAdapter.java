// Today's (and the next) birthdays or work anniversaries: picture, name, date and subtitle, with a
// wish and a message button where the server enables them. The first upcoming entry (IsTomDate
// "1") carries the "upcoming" heading. Taps go to OnItemClickListener, buttons to OnActionListener.
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.application.beans.CelebrationData;
import com.kotak.bemore.R;

import java.util.ArrayList;

/**
 * Binds a caller-supplied list. The wish and message flags apply to every row, and type picks the
 * heading text. Each tap or button press is passed on with the row's data and its current
 * position.
 */
public class CelebrationAdapter extends RecyclerView.Adapter<CelebrationAdapter.Holder> {

    public interface OnActionListener {
        void onAction(View view, CelebrationData data, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(CelebrationData data, int position);
    }

    public final Context context;
    /**
     * Held by reference, so clearItems() empties the caller's list as well.
     */
    public final ArrayList<CelebrationData> items;
    /**
     * Fixed for the adapter's life: they decide whether every row shows the wish and message
     * buttons, whatever each entry's own state.
     */
    public final boolean isWishEnabled, isMessageEnabled;
    /** 1 birthdays, 2 work anniversaries. */
    public final int type;
    public OnActionListener actionListener;
    /**
     * Either listener may be null; taps then do nothing.
     */
    public OnItemClickListener itemClickListener;

    public CelebrationAdapter(Context context, ArrayList<CelebrationData> items, boolean isWishEnabled, boolean isMessageEnabled, int type) {
        this.context = context;
        this.items = items;
        this.isWishEnabled = isWishEnabled;
        this.isMessageEnabled = isMessageEnabled;
        this.type = type;
    }

    public final void setOnActionListener(OnActionListener listener) {
        actionListener = listener;
    }

    public final void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public final void clearItems() {
        // The shared list is cleared in place before the full redraw.
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_celebration, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final CelebrationData data = items.get(position);
        // Visible on each row whose IsTomDate is exactly "1". A null or any other value hides it,
        // and "1".equals(...) cannot throw on null.
        holder.heading.setVisibility("1".equals(data.getIsTomDate()) ? View.VISIBLE : View.GONE);
        // Type 2 selects the anniversaries heading; any other value gets the birthdays heading.
        holder.heading.setText(type == 2 ? R.string.upcoming_anniversaries : R.string.upcoming_birthdays);
        holder.name.setText(data.getEmployeeName());
        holder.date.setText(AppUtils.toMonthDay(data.getDate()));
        holder.subtitle.setText(data.getSubtitle());
        ImageLoader.getInstance().loadProfilePicture(data.getEmployeeProfilePictureURL(), holder.photo);
        // Only "1" counts as done; null or anything else means not yet.
        boolean wished = "1".equals(data.getIsWished());
        boolean messaged = "1".equals(data.getIsMessaged());
        holder.wish.setVisibility(isWishEnabled ? View.VISIBLE : View.GONE);
        holder.wish.setImageResource(wished ? R.drawable.ic_celebration_wished : R.drawable.ic_celebration_wish);
        // Once wished, the button shows the done icon and is disabled, so a second wish cannot be
        // sent from this row.
        holder.wish.setEnabled(!wished);
        holder.message.setVisibility(isMessageEnabled ? View.VISIBLE : View.GONE);
        holder.message.setImageResource(messaged ? R.drawable.ic_chat_focus : R.drawable.ic_chat_normal);
        // Messaging follows the same rule: the done icon and a disabled button once IsMessaged is
        // "1".
        holder.message.setEnabled(!messaged);
        // Both buttons share one handler, so the listener tells wish from message by the View it
        // receives.
        View.OnClickListener action = v -> {
            if (actionListener != null) {
                // The position is read at click time and can be NO_POSITION (-1) while the list is
                // changing.
                actionListener.onAction(v, data, holder.getAdapterPosition());
            }
        };
        holder.wish.setOnClickListener(action);
        holder.message.setOnClickListener(action);
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                // data is the entry captured at bind time; the position is the row's current one.
                itemClickListener.onItemClick(data, holder.getAdapterPosition());
            }
        });
    }

    /**
     * Looks up the row's views once per inflated row, so rebinding does no findViewById calls.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView heading, name, date, subtitle;
        public final ImageView photo;
        public final ImageButton wish, message;

        public Holder(View view) {
            super(view);
            heading = view.findViewById(R.id.tv_celebration_heading);
            name = view.findViewById(R.id.tv_celebration_name);
            date = view.findViewById(R.id.tv_celebration_date);
            subtitle = view.findViewById(R.id.tv_celebration_subtitle);
            photo = view.findViewById(R.id.iv_celebration_photo);
            wish = view.findViewById(R.id.img_btn_wish);
            message = view.findViewById(R.id.img_btn_message);
        }
    }
}
