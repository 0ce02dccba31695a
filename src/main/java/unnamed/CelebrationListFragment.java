// A page listing the wishes or messages someone received: who sent each (name, picture) and the
// text, one row per row of the cursor a loader hands over.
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

public class CelebrationListFragment extends Fragment implements CursorConsumer {

    public ListView listView;
    public SimpleCursorAdapter adapter;
    public Cursor cursor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_celebration_list, container, false);
        listView = view.findViewById(R.id.list_celebration);
        listView.setEmptyView(view.findViewById(R.id.tv_celebration_empty));
        adapter = new SimpleCursorAdapter(getContext(), R.layout.item_celebration_action, cursor,
                new String[]{"employee_name", "action_value", "employee_picture_url"},
                new int[]{R.id.tv_action_name, R.id.tv_action_value, R.id.iv_action_photo}, 0);
        adapter.setViewBinder((row, data, column) -> {
            if (row.getId() == R.id.tv_action_value) {
                row.setVisibility(showsValue() ? View.VISIBLE : View.GONE);
            } else if (row.getId() == R.id.iv_action_photo) {
                ImageLoader.getInstance().loadProfilePicture(data.getString(column), (ImageView) row);
                return true;
            }
            return false;
        });
        listView.setAdapter(adapter);
        return view;
    }

    /** Shows the rows of this cursor (the loader owns it). */
    public final void updateCursor(Cursor cursor) {
        this.cursor = cursor;
        if (adapter != null) {
            adapter.swapCursor(cursor);
        }
    }

    @Override
    public final void setCursor(Cursor cursor) { updateCursor(cursor); }

    /** Whether a row shows its action value (a message's text); a wish's value is only a flag. */
    protected boolean showsValue() {
        return true;
    }
}
