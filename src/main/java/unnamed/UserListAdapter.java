/*
 * Lists the employees for one dashboard state. updateList replaces the rows and stores the state
 * name. Each bind shows the name, the designation with the team, and the state name. The remind
 * view shows only for the state "pending", in any case, and a tap on it passes the employee ID to
 * the host's sendReminder.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.application.beans.MgtDashUserList;
import com.application.ui.activity.ManagerDashboardUserListActivity;
import com.kotak.bemore.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The employees of one dashboard state (Read, InProgress, Pending): name, designation and team; a
 * pending one can be reminded.
 */
public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.UserHolder> {

    public final Context context;
    public final List<MgtDashUserList> users = new ArrayList<>();
    /**
     * Starts empty, not null, so the equalsIgnoreCase call in binding works before the first
     * updateList.
     */
    public String actionName = "";

    public UserListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Every element must be an MgtDashUserList, or the cast throws partway through, after the old
     * rows are already cleared. A null actionName makes the next bind throw.
     */
    public final void updateList(ArrayList<?> list, String actionName) {
        this.actionName = actionName;
        users.clear();
        for (Object o : list) {
            users.add((MgtDashUserList) o);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public UserHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new UserHolder(LayoutInflater.from(context).inflate(R.layout.item_manager_dashboard_user, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull UserHolder holder, int position) {
        MgtDashUserList user = users.get(position);
        holder.name.setText(user.getEmployeeName());
        // A null designation or team shows as the text "null", for example "Manager · null".
        holder.detail.setText(user.getEmployeeDesignation() + " · " + user.getTeam());
        holder.state.setText(actionName);
        holder.remind.setVisibility(actionName.equalsIgnoreCase("pending") ? View.VISIBLE : View.GONE);
        // The context is cast to ManagerDashboardUserListActivity only when remind is tapped, so
        // any other host fails at that moment.
        holder.remind.setOnClickListener(v -> ((ManagerDashboardUserListActivity) context).sendReminder(user.getEmployeeID()));
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public static class UserHolder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final TextView detail;
        public final TextView state;
        public final TextView remind;

        public UserHolder(View view) {
            super(view);
            name = view.findViewById(R.id.itemMgrUserNameTv);
            detail = view.findViewById(R.id.itemMgrUserDetailTv);
            state = view.findViewById(R.id.itemMgrUserStateTv);
            remind = view.findViewById(R.id.itemMgrUserRemindTv);
        }
    }
}
