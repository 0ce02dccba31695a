// The comments of one post in its comment sheet: name, text and time a row, and a loading row at
// the end while further pages may come.
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.application.beans.MobcastComment;
import com.kotak.bemore.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows are the comments in list order, plus one loading row at index comments.size() while loading
 * is true; only comment rows are bound, and the holders are plain views.
 */
public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_COMMENT = 0;
    private static final int TYPE_LOADING = 1;

    private final Context context;
    private final ArrayList<MobcastComment> comments = new ArrayList<>();
    /**
     * Change it only through addLoadingFooter and removeLoadingFooter, so the insert and remove
     * notices match what getItemCount returns.
     */
    private boolean loading;

    public CommentAdapter(Context context) {
        this.context = context;
    }

    /** Shows these comments; with replace false they are added after those shown. */
    public final void setComments(List<MobcastComment> list, boolean replace) {
        if (replace) {
            comments.clear();
        }
        comments.addAll(list);
        notifyDataSetChanged();
    }

    public final void addComments(List<MobcastComment> list) { setComments(list, false); }

    public final void addComment(MobcastComment comment) {
        comments.add(comment);
        notifyItemInserted(comments.size() - 1);
    }

    public final void prependComment(MobcastComment comment) {
        comments.add(0, comment);
        notifyItemInserted(0);
    }

    public final void addLoadingFooter() {
        if (!loading) {
            loading = true;
            // The footer's index equals the comment count: with 10 comments it is inserted at 10,
            // and the flag is already set, so getItemCount returns 11.
            notifyItemInserted(comments.size());
        }
    }

    public final void removeLoadingFooter() {
        if (loading) {
            loading = false;
            // With the flag cleared first, getItemCount returns the comment count, and that same
            // count is the removed footer's index.
            notifyItemRemoved(comments.size());
        }
    }

    /**
     * Returns the live list rather than a copy; changing it from outside without a notify call
     * leaves the rows out of step.
     */
    public final List<MobcastComment> getComments() {
        return comments;
    }

    @Override
    public int getItemCount() {
        return comments.size() + (loading ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < comments.size() ? TYPE_COMMENT : TYPE_LOADING;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_COMMENT ? R.layout.item_comment : R.layout.item_comment_loading;
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != TYPE_COMMENT) {
            return;
        }
        MobcastComment comment = comments.get(position);
        View view = holder.itemView;
        ((TextView) view.findViewById(R.id.itemCommentNameTv)).setText(comment.getEmployeeName());
        ((TextView) view.findViewById(R.id.itemCommentTextTv)).setText(comment.getComment());
        ((TextView) view.findViewById(R.id.itemCommentTimeTv)).setText(comment.getCreatedAt());
    }
}
