/*
 * Shows a manager's team on the dashboard. newInstance stores the activity and the
 * ManagerDashboardV2 in plain fields. onCreateView finds the summary text and the member list,
 * then calls showTeam if a dashboard is set. showTeam fills the summary from the team's completed,
 * assigned and percentage figures and sets an inline adapter over the member list. Each member tap
 * goes to the activity's addTargetEmployee. Nothing is kept in arguments, so a fragment rebuilt by
 * the system has no dashboard and shows no team.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.application.beans.MDTeamMemberListItem;
import com.application.beans.MDTeamPerformance;
import com.application.beans.ManagerDashboardV2;
import com.application.ui.activity.managerdashboard.ManagerDashboardActivity_V2;
import com.kotak.bemore.R;

/**
 * The manager dashboard's team page: the team's module counts and performance, and one row per
 * member (completion and KRA %); a tap drills into that member's dashboard.
 */
public class TeamPerformanceFragment extends Fragment {

    public ManagerDashboardV2 dashboard;
    public ManagerDashboardActivity_V2 activity;
    public TextView summary;
    public RecyclerView members;

    public static TeamPerformanceFragment newInstance(ManagerDashboardActivity_V2 activity, ManagerDashboardV2 dashboard) {
        TeamPerformanceFragment fragment = new TeamPerformanceFragment();
        fragment.activity = activity;
        fragment.dashboard = dashboard;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_managerdashboard_team, container, false);
        summary = view.findViewById(R.id.tv_team_summary);
        members = view.findViewById(R.id.rv_team_members);
        members.setLayoutManager(new LinearLayoutManager(getContext()));
        // If newInstance already set the activity, it is kept. Otherwise the host is used, and it
        // must be a ManagerDashboardActivity_V2 or the cast throws.
        if (activity == null) {
            activity = (ManagerDashboardActivity_V2) getActivity();
        }
        if (dashboard != null) {
            showTeam();
        }
        return view;
    }

    /**
     * Needs onCreateView to have run, so that summary and members are set, and needs a non-null
     * dashboard. Without them the first lines throw NullPointerException.
     */
    public final void showTeam() {
        final MDTeamPerformance team = dashboard.getTeamPerformance();
        summary.setText(getString(R.string.md_team_summary, team.getModuleCompleted(), team.getModuleAssigned(), team.getPerformancePercentage()));
        members.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_md_module, parent, false)) { };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // Reads team.getTeamMemberList() on every call instead of copying it, so the rows
                // follow that list's current contents.
                final MDTeamMemberListItem member = team.getTeamMemberList().get(position);
                ((TextView) holder.itemView.findViewById(R.id.itemMdModuleTitleTv)).setText(member.getEmployeeName());
                ((TextView) holder.itemView.findViewById(R.id.itemMdModuleStateTv)).setText(
                        getString(R.string.md_member_figures, member.getCompletionPercentage(), member.getKRAPercentage()));
                // The activity field is used when the tap happens, so it must be set by then,
                // either by newInstance or by onCreateView.
                holder.itemView.setOnClickListener(v -> activity.addTargetEmployee(member));
            }

            @Override
            public int getItemCount() {
                return team.getTeamMemberList().size();
            }
        });
    }
}
