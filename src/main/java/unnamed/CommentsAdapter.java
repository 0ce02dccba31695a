// A forum topic's screen list: the topic as the first row, then its replies newest first. Reaching
// the last reply asks the listener for older ones until a page comes back empty. A reply's like,
// delete (one's own) and report go to the listener.
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.application.beans.DiscussionForumItem;
import com.application.beans.MobcastComment;
import com.application.utils.ApplicationLoader;
import com.kotak.bemore.R;

import java.util.ArrayList;

/**
 * Position 0 is the topic and position n is reply n-1, so getItemCount is the reply count plus
 * one.
 */
public class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface Listener {
        void onItemUpdated(DiscussionForumItem item, int position);

        void loadMoreData(ArrayList al, boolean clear_old_list, boolean isShowProgressDialog);

        void likeReply(String id);

        void unlikeReply(String id);

        void confirmDelete(String id, int pos);

        void confirmReport(String id, int pos);
    }

    private final Activity context;
    private final DiscussionForumItem topic;
    /**
     * setComments replaces this list rather than copying it; getItems returns this same list, and
     * loadMoreData is handed it.
     */
    private ArrayList<MobcastComment> comments = new ArrayList<>();
    private Listener listener;
    /** True while older replies are asked for, and after an empty page (nothing older). */
    private boolean loading;

    public CommentsAdapter(Activity context, String moduleId, String title, DiscussionForumItem topic) {
        this.context = context;
        this.topic = topic;
    }

    public final void setListener(Listener listener) { this.listener = listener; }

    public final void setComments(ArrayList<MobcastComment> list) {
        comments = list;
        notifyDataSetChanged();
    }

    public final ArrayList<MobcastComment> getItems() { return comments; }

    /**
     * onBindViewHolder sets it true by itself before asking for more, so the caller only has to
     * clear it.
     */
    public final void setLoadingState(boolean loading) { this.loading = loading; }

    /** A new reply goes on top; the topic's reply count follows. */
    public final void addComment(MobcastComment comment) {
        // Index 0 in the list is position 1 on screen, just under the topic.
        comments.add(0, comment);
        notifyDataSetChanged();
        // notifyDataSetChanged only schedules the rebind, so the topic row shows the count set
        // here, and the listener hears of it at position 0.
        countReplies(1);
    }

    public final void removeComment(int pos) {
        comments.remove(pos);
        notifyDataSetChanged();
        countReplies(-1);
    }

    private void countReplies(int change) {
        // The count never drops below zero, and a value that is not a number counts as 0: "abc"
        // with -1 gives "0", and "3" with +1 gives "4".
        topic.setReplyCount(String.valueOf(Math.max(0, count(topic.getReplyCount()) + change)));
        if (listener != null) {
            listener.onItemUpdated(topic, 0);
        }
    }

    /**
     * Any parse failure, including a null value, gives 0.
     */
    private static int count(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) { return position == 0 ? 0 : 1; }

    @Override
    public int getItemCount() { return comments.size() + 1; }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == 0 ? R.layout.item_discussion_forum : R.layout.item_discussion_forum_reply;
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View v = holder.itemView;
        if (position == 0) {
            bindTopic(v, topic);
            return;
        }
        // This is the reply's index in the list; the delete and report callbacks receive it, not
        // the adapter position.
        final int index = position - 1;
        final MobcastComment reply = comments.get(index);
        ((TextView) v.findViewById(R.id.reply_tv_name)).setText(reply.getEmployeeName() + "  " + reply.getCreatedAt());
        ((TextView) v.findViewById(R.id.reply_tv_text)).setText(reply.getComment());
        bindFile((TextView) v.findViewById(R.id.reply_tv_file), reply.getFileURL(), reply.getFileType());
        TextView like = v.findViewById(R.id.reply_tv_like);
        like.setText(context.getString(reply.getIsLiked() ? R.string.forum_liked : R.string.forum_like, reply.getLikeCount()));
        like.setOnClickListener(view -> {
            // The like flips locally at once, with the count moved by one and floored at zero,
            // before the listener is called; notifyItemChanged then rebinds the row with the new
            // text.
            boolean liked = !reply.getIsLiked();
            reply.setIsLiked(String.valueOf(liked));
            reply.setLikeCount(String.valueOf(Math.max(0, count(reply.getLikeCount()) + (liked ? 1 : -1))));
            if (liked) {
                listener.likeReply(reply.getEntryID());
            } else {
                listener.unlikeReply(reply.getEntryID());
            }
            notifyItemChanged(position);
        });
        // Each reply must carry an employee id; it is compared with the signed-in employee's to
        // choose Delete or Report.
        final boolean own = reply.getEmployeeID().equals(ApplicationLoader.getInstance().getPreferences().getEmployeeId());
        TextView action = v.findViewById(R.id.reply_tv_action);
        action.setText(own ? R.string.forum_delete : R.string.forum_report);
        action.setOnClickListener(view -> {
            if (own) {
                listener.confirmDelete(reply.getEntryID(), index);
            } else {
                listener.confirmReport(reply.getEntryID(), index);
            }
        });
        // Binding the last reply asks once for older ones, and loading blocks repeats until the
        // caller clears it: with 20 replies, the request fires when index 19 (position 20) is
        // bound.
        if (index == comments.size() - 1 && !loading && listener != null) {
            loading = true;
            listener.loadMoreData(comments, false, false);
        }
    }

    /** A topic row (the forum's list and this list's first row): text, author, tag and counts. */
    public static void bindTopic(View v, DiscussionForumItem item) {
        ((TextView) v.findViewById(R.id.forum_tv_title)).setText(TextUtils.isEmpty(item.getTitle()) ? item.getDescription() : item.getTitle());
        ((TextView) v.findViewById(R.id.forum_tv_by)).setText(item.getEmployeeName() + "  " + item.getCreatedAt());
        ((TextView) v.findViewById(R.id.forum_tv_tag)).setText(item.getTagName());
        ((TextView) v.findViewById(R.id.forum_tv_counts)).setText(v.getContext().getString(R.string.forum_counts,
                item.getReplyCount(), item.getLikeCount()));
        bindFile((TextView) v.findViewById(R.id.forum_tv_file), item.getFileURL(), item.getFileType());
    }

    /** A photo or video of a topic or reply: its kind as a link that opens the file. */
    private static void bindFile(TextView view, final String url, final String type) {
        // Views are recycled, so visibility is set both ways on every bind.
        view.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
        view.setText(view.getContext().getString(R.string.forum_file, type));
        view.setOnClickListener(v -> v.getContext().startActivity(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.parse(url), type + "/*")));
    }
}
