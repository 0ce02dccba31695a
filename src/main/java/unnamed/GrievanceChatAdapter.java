// The messages of one grievance ticket, from GrievanceChatContract rows: the employee's own on the
// right, the admin's on the left; a file message (chat_content_type 1 image, 2 video, 3 audio,
// 4 pdf, 5 doc, 6 xls, 7 ppt) shows its kind and name, and a tap hands it to the listener.
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.application.beans.GrievanceChat;
import com.kotak.bemore.R;

/**
 * Reads rows straight from the given Cursor and moves its position on each bind; the cursor
 * belongs to the caller. A null or closed cursor shows no rows.
 */
public class GrievanceChatAdapter extends RecyclerView.Adapter<GrievanceChatAdapter.Holder> {

    public interface OnItemClickListener {
        void onAudioClick(GrievanceChat chat, int position);

        void onImageClick(GrievanceChat chat, int position);

        void onPdfClick(GrievanceChat chat, int position);

        void onWordClick(GrievanceChat chat, int position);

        void onPowerPointClick(GrievanceChat chat, int position);

        void onVideoClick(GrievanceChat chat, int position);

        void onExcelClick(GrievanceChat chat, int position);
    }

    /**
     * Indexed by chat_content_type; index 0 is never read, because only types 1 to 7 are treated
     * as files.
     */
    private static final String[] KINDS = {"", "Image", "Video", "Audio", "PDF", "Document", "Excel", "PowerPoint"};

    private final Context context;
    private final Cursor cursor;
    private OnItemClickListener listener;

    public GrievanceChatAdapter(Context context, Cursor cursor) {
        this.context = context;
        this.cursor = cursor;
    }

    public final void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Reads from the cursor's current row, so it is valid only after moveToPosition. Both null and
     * the text "null" become "". A column missing from the cursor gives index -1, and getString
     * throws.
     */
    private String column(String name) {
        String value = cursor.getString(cursor.getColumnIndex(name));
        return value == null || value.equalsIgnoreCase("null") ? "" : value;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_recycler_grievance_chat, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The shared cursor must sit on this row before any column is read; an out-of-range
        // position binds nothing, leaving the recycled holder's old content.
        if (!cursor.moveToPosition(position)) {
            return;
        }
        String employeeId = column("employee_id");
        // A message is the employee's own when employee_id is present and not "0"; an empty id or
        // "0" marks an admin message.
        boolean mine = !TextUtils.isEmpty(employeeId) && !employeeId.equals("0");
        // The empty check is needed because isDigitsOnly("") is true; empty or non-numeric types
        // become 0, a plain text message. For example, "4" gives 4, a PDF.
        int type = TextUtils.isDigitsOnly(column("chat_content_type")) && !column("chat_content_type").isEmpty()
                ? Integer.parseInt(column("chat_content_type")) : 0;
        // Only types 1 to 7 are files; 0 or 8 and above show as text.
        boolean file = type >= 1 && type <= 7;
        String content = column("chat_content");
        // For example, type 4 with a file URL as content shows "PDF: " followed by the file name
        // taken from the URL.
        holder.content.setText(file ? KINDS[type] + ": " + AppUtils.getFileNameFromUrl(content) : content);
        String time = column("chat_timestamp");
        // The same digits rule as the content type: an empty or non-numeric timestamp shows blank.
        holder.time.setText(TextUtils.isDigitsOnly(time) && !time.isEmpty() ? AppUtils.formatTimestamp(Long.parseLong(time)) : "");
        ((LinearLayout) holder.itemView).setGravity(mine ? Gravity.END : Gravity.START);
        holder.bubble.setBackgroundColor(ContextCompat.getColor(context,
                mine ? R.color.grievance_bubble_mine : R.color.grievance_bubble_admin));

        // The chat is built now, while the cursor is on this row; the lambda captures it, so a
        // click does not depend on where the cursor is later.
        GrievanceChat chat = GrievanceChat.retrieveFromDatabase(cursor);
        // Text messages get a null listener, which clears one left on a recycled holder.
        holder.bubble.setOnClickListener(!file ? null : v -> {
            if (listener == null) {
                return;
            }
            int at = holder.getAdapterPosition();
            switch (type) {
                case 1: listener.onImageClick(chat, at); break;
                case 2: listener.onVideoClick(chat, at); break;
                case 3: listener.onAudioClick(chat, at); break;
                case 4: listener.onPdfClick(chat, at); break;
                case 5: listener.onWordClick(chat, at); break;
                case 6: listener.onExcelClick(chat, at); break;
                // Because file limits type to 1 to 7, the default case receives only type 7,
                // PowerPoint.
                default: listener.onPowerPointClick(chat, at); break;
            }
        });
    }

    @Override
    public int getItemCount() {
        // The null and closed checks let the list show empty instead of reading a missing cursor.
        return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final View bubble;
        final TextView content, time;

        Holder(View view) {
            super(view);
            bubble = view.findViewById(R.id.itemGrievanceChatBubble);
            content = view.findViewById(R.id.itemGrievanceChatContentTv);
            time = view.findViewById(R.id.itemGrievanceChatTimeTv);
        }
    }
}
