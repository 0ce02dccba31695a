// A leaderboard page's ranking: rank, name, store and points of each employee in the cursor a
// loader hands over (one rank_type), in rank order.
package unnamed;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import androidx.fragment.app.Fragment;

import com.kotak.bemore.R;

public class LeaderBoardListFragment extends Fragment {

    public ListView listView;
    public SimpleCursorAdapter adapter;
    /**
     * A cursor handed over before onCreateView is kept here, so the adapter created there starts
     * with it.
     */
    public Cursor cursor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_leaderboard, container, false);
        listView = view.findViewById(R.id.list_leaderboard);
        listView.setEmptyView(view.findViewById(R.id.tv_leaderboard_empty));
        // The five columns bind in order to the five views: rank, name, store, points and photo.
        adapter = new SimpleCursorAdapter(getContext(), R.layout.item_leaderboard_rank, cursor,
                new String[]{"rank", "name", "store", "total_points", "profile_picture_url"},
                new int[]{R.id.tv_rank, R.id.tv_rank_name, R.id.tv_rank_store, R.id.tv_rank_points, R.id.iv_rank_photo}, 0);
        // The binder handles only the photo view. Returning false for the others lets
        // SimpleCursorAdapter set their text itself.
        adapter.setViewBinder((row, data, column) -> {
            if (row.getId() != R.id.iv_rank_photo) {
                return false;
            }
            ImageLoader.getInstance().loadProfilePicture(data.getString(column), (ImageView) row);
            return true;
        });
        listView.setAdapter(adapter);
        return view;
    }

    /** Shows the rows of this cursor (the loader owns it). */
    public final void swapCursor(Cursor cursor) {
        this.cursor = cursor;
        // The adapter is null until the view exists; the field then carries the cursor.
        // SimpleCursorAdapter.swapCursor does not close the old cursor, which the loader still
        // owns.
        if (adapter != null) {
            adapter.swapCursor(cursor);
        }
    }
}
