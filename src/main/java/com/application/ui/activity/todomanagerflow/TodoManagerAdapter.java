package com.application.ui.activity.todomanagerflow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.application.beans.LanguagesKeySet;
import com.application.beans.TodoManager;
import com.application.utils.ApplicationLoader;
import com.kotak.bemore.R;

import java.util.ArrayList;

import unnamed.Logger;
import unnamed.RecyclerItemHelper;
import unnamed.ThemeHelper;

public class TodoManagerAdapter extends RecyclerView.Adapter<TodoManagerAdapter.TodoViewHolder> implements RecyclerItemHelper.OnRecyclerItemListener
{
    /**
     * Log tag for exceptions caught in bindTodoManager.
     */
    public static final String TAG = "a";
    public LayoutInflater inflater;
    public Context context;
    public ArrayList todoManagers;
    public com.application.ui.activity.todomanagerflow.TodoManagerAdapter.OnItemClickListener onItemClickListener;
    public com.application.ui.activity.todomanagerflow.TodoManagerAdapter.OnItemLongClickListener onItemLongClickListener;
    public com.application.ui.activity.todomanagerflow.TodoManagerAdapter.OnItemMenuClickListener onItemMenuClickListener;
    public View headerView;
    public boolean enabled = false;
    /**
     * Must be non-null once rows are created, since every holder constructor calls
     * equalsIgnoreCase on it. The match ignores case, so "targetednotification" also hides the
     * counts.
     */
    public String source;
    public int userType = 0;

    public TodoManagerAdapter(Context context, ArrayList todoManagers, View headerView, boolean enabled, String source) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.todoManagers = todoManagers;
        this.headerView = headerView;
        this.enabled = enabled;
        this.source = source;
        // The theme is read once here, so a later change in preferences reaches the rows only
        // through a new adapter.
        userType = ApplicationLoader.getInstance().getPreferences().getThemeId();
    }

    /**
     * Replaces only the reference and notifies nothing. getItemCount and later binds read the new
     * list, so the caller must trigger a RecyclerView refresh for the visible rows to change.
     */
    public void setTodoManagers(ArrayList todoManagers) {
        this.todoManagers = todoManagers;
    }

    /**
     * Same effect as setTodoManagers.
     */
    public void updateList(ArrayList todoManagers) { setTodoManagers(todoManagers); }

    public void setOnItemMenuClickListener(com.application.ui.activity.todomanagerflow.TodoManagerAdapter.OnItemMenuClickListener onItemMenuClickListener) {
        this.onItemMenuClickListener = onItemMenuClickListener;
    }

    public interface OnItemMenuClickListener {
        void onItemMenuClick(View view, int position);
    }

    @Override
    public int getItemCount() {
        // Positions map one-to-one to list indices, and no extra row is added here.
        return todoManagers.size();
    }

    @Override
    public com.application.ui.activity.todomanagerflow.TodoManagerAdapter.TodoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while passing parent
        // still lets the layout root's params resolve.
        return new com.application.ui.activity.todomanagerflow.TodoManagerAdapter.TodoViewHolder(inflater.inflate(R.layout.item_recycler_todo_manager, parent, false));
    }

    @Override
    public void onBindViewHolder(com.application.ui.activity.todomanagerflow.TodoManagerAdapter.TodoViewHolder holder, int position) {
        bindTodoManager(holder, position);
    }

    @Override
    public boolean shouldIgnoreItem(int position, RecyclerView recyclerView) {
        return false;
    }

    /**
     * Sets OnItemClickListener
     */
    public void setOnItemClickListener(com.application.ui.activity.todomanagerflow.TodoManagerAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * sets OnItemLongClickListener
     */
    public void setOnItemLongClickListener(com.application.ui.activity.todomanagerflow.TodoManagerAdapter.OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);

    }

    /**
     * Clicks are forwarded with the view and the adapter position to whichever listener is registered
     * at click time. With no listener, a click does nothing.
     */
    public class TodoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public AppCompatTextView titleTextView;
        public AppCompatTextView byTextView;
        public ImageView linkImageView;
        public AppCompatTextView viewCountTextView;
        public AppCompatTextView likeCountTextView;
        public AppCompatTextView taskCountTextView;
        public View readView;
        public View lineView;
        public ImageView indicatorImageView;
        public FrameLayout rootLayout;


        public TodoViewHolder(View itemView) {
            super(itemView);
            rootLayout = (itemView.findViewById(R.id.itemRecyclerMobcastTodoRootLayout));
            readView = (itemView.findViewById(R.id.itemRecyclerMobcastTodoReadView));
            lineView = (itemView.findViewById(R.id.itemRecyclerMobcastTodoLineView));
            indicatorImageView = (itemView.findViewById(R.id.itemRecyclerMobcastTodoIndicatorImageView));
            linkImageView = itemView.findViewById(R.id.itemRecyclerMobcastTodoLinkTv);
            titleTextView = itemView.findViewById(R.id.itemRecyclerMobcastTodoTitleTv);
            byTextView = itemView.findViewById(R.id.itemRecyclerMobcastTodoByTv);
            viewCountTextView = itemView.findViewById(R.id.itemRecyclerMobcastTodoViewCountTv);
            likeCountTextView = itemView.findViewById(R.id.itemRecyclerMobcastTodoLikeCountTv);
            taskCountTextView = itemView.findViewById(R.id.itemRecyclerMobcastTodoDetailQuestionTv);

            // Set once per holder; bindTodoManager then passes readView to ThemeHelper on every
            // bind.
            readView.setVisibility(View.INVISIBLE);
            rootLayout.setOnClickListener(this);
            rootLayout.setOnLongClickListener(this);
            // Checked once per holder rather than per bind, because source is fixed for the
            // adapter's life. bindTodoManager still sets the text of the hidden counts.
            if (getSource(TodoManagerAdapter.this).equalsIgnoreCase("TargetedNotification")) {
                viewCountTextView.setVisibility(View.GONE);
                likeCountTextView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being
                // removed or before the next layout after a data change. Listeners receive it
                // unchanged and should check it before indexing the list.
                onItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (onItemLongClickListener != null) {
                onItemLongClickListener.onItemLongClick(v, getAdapterPosition());
            }
            // Returning true consumes the long press even when no listener is set, so releasing
            // the finger does not also fire onClick.
            return true;
        }
    }

    /**
     * Any exception from the cast, a getter or ThemeHelper is caught and logged under TAG. The
     * steps after the failing one are skipped for that row only, and later rows bind normally.
     */
    public final void bindTodoManager(com.application.ui.activity.todomanagerflow.TodoManagerAdapter.TodoViewHolder holder, int position) {
        try {
            TodoManager todoManager = (TodoManager) todoManagers.get(position);
            holder.titleTextView.setText(todoManager.getTitle());
            // The label and the submitter are joined with ": ", so label "Submitted by" and
            // submitter "X" show "Submitted by: X".
            holder.byTextView.setText(LanguagesKeySet.getInstance().getApp_todo_approval_submitted_by("Submitted by") + ": " + todoManager.getSubmittedBy());
            // The link icon is hidden on every row.
            holder.linkImageView.setVisibility(View.GONE);
            holder.viewCountTextView.setText(todoManager.getViewCount());
            holder.likeCountTextView.setText(todoManager.getLikeCount());

            // A row counts as read when isRead is "true" or "1" in any case. Anything else, such
            // as "0" or "false", or a missing isRead, gets the unread style.
            if ("true".equalsIgnoreCase(todoManager.getIsRead()) || ("1".equalsIgnoreCase(todoManager.getIsRead()))) {
                // Both calls differ only in the last argument, which carries the read state; every
                // other argument, including 37, is the same for read and unread rows.
                ThemeHelper.applyMobcastRowBackground(context, userType, holder.readView,
                        holder.lineView,
                        holder.rootLayout,
                        holder.titleTextView,
                        holder.byTextView,
                        holder.indicatorImageView,
                        37, true);
            } else {
                ThemeHelper.applyMobcastRowBackground(context, userType, holder.readView,
                        holder.lineView,
                        holder.rootLayout,
                        holder.titleTextView,
                        holder.byTextView,
                        holder.indicatorImageView,
                        37, false);
            }
            // The count comes before the label, so a task count of 3 with label "Tasks" shows "3
            // Tasks".
            holder.taskCountTextView.setText(todoManager.getTaskCount() + " " + LanguagesKeySet.getInstance().getApp_todo_approval_tasks("Tasks"));
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * Static accessor the inner holder uses to read source from its enclosing adapter.
     */
    public static String getSource(com.application.ui.activity.todomanagerflow.TodoManagerAdapter obj) {
        return obj.source;
    }

}
