// A leaderboard tab: the employee's own rank card (rank, points, next milestone, month) above the
// tab's ranking.
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.application.beans.LeaderBoardTab;
import com.kotak.bemore.R;

import java.util.ArrayList;

public class LeaderBoardFragment extends LeaderBoardListFragment {

    /**
     * position is a string index into tabs, so "1" stores tabs.get(1). Non-numeric text throws
     * NumberFormatException and an out-of-range index throws IndexOutOfBoundsException. The tab is
     * kept in the arguments so it survives recreation.
     */
    public static LeaderBoardFragment newInstance(String position, String tabName, ArrayList<LeaderBoardTab> tabs) {
        LeaderBoardFragment fragment = new LeaderBoardFragment();
        Bundle args = new Bundle();
        args.putString("position", position);
        args.putString("title", tabName);
        args.putSerializable("tab", tabs.get(Integer.parseInt(position)));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The superclass inflates the layout and sets up the ranking list before this method fills
        // the card.
        super.onViewCreated(view, savedInstanceState);
        LeaderBoardTab tab = (LeaderBoardTab) requireArguments().getSerializable("tab");
        // With no tab or an empty rank, the card is left as the layout has it and only the ranking
        // shows.
        if (tab == null || TextUtils.isEmpty(tab.getmRank())) {
            return;
        }
        // The milestone line reads like "Gold (500)" and stays blank when no next milestone is
        // set.
        view.findViewById(R.id.card_my_rank).setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.tv_my_rank)).setText("#" + tab.getmRank());
        ((TextView) view.findViewById(R.id.tv_my_name)).setText(tab.getmTitle());
        ((TextView) view.findViewById(R.id.tv_my_subtitle)).setText(tab.getmSubTitle());
        ((TextView) view.findViewById(R.id.tv_my_points)).setText(getString(R.string.leaderboard_points, tab.getmTotalPoints()));
        ((TextView) view.findViewById(R.id.tv_my_milestone)).setText(TextUtils.isEmpty(tab.getmNextMilestone()) ? ""
                : tab.getmNextMilestone() + " (" + tab.getmNextMilestonePoints() + ")");
        ((TextView) view.findViewById(R.id.tv_my_date)).setText(tab.getmDate());
        // The photo is loaded only when a URL is present; otherwise the layout's image stays.
        if (!TextUtils.isEmpty(tab.getmEmployeeProfile())) {
            ImageLoader.getInstance().load(tab.getmEmployeeProfile()).placeholder(R.drawable.profile_pic_placeholder_rounded)
                    .into((ImageView) view.findViewById(R.id.iv_my_photo));
        }
    }
}
