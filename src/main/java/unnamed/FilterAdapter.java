/*
 * Feeds string items to spinners. The closed spinner and its drop-down rows share one layout, and
 * the drop-down rows hide the anchor icon.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.kotak.bemore.R;

/** The dashboards' filter spinners: one label per item in the given layout's tv_sp_title. */
public class FilterAdapter extends ArrayAdapter<String> {

    public final int layout;

    public FilterAdapter(Context context, int layout, String[] items) {
        super(context, layout, R.id.tv_sp_title, items);
        this.layout = layout;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // A given convertView is reused as is; the layout must contain tv_sp_title, or the cast
        // below fails.
        View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layout, parent, false);
        ((TextView) view.findViewById(R.id.tv_sp_title)).setText(getItem(position));
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        View view = getView(position, convertView, parent);
        // The row comes from getView, so the layout must also contain iv_sp_anchor.
        view.findViewById(R.id.iv_sp_anchor).setVisibility(View.GONE);
        return view;
    }
}
