/*
 * Builds the Summary tab from the MgtDashContentConfig found under "DashContentConfig" in the
 * arguments. onCreateView inflates the layout, then for each object in the array that rows returns
 * it inflates a row, fills the row's two text views from label and value, and adds it. With no
 * arguments or no config, the layout comes back with no rows.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.application.beans.MgtDashContentConfig;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.kotak.bemore.R;

/** The content dashboard's Summary tab: one row per figure of the reply's Summary [{Title, Value}]. */
public class ContentDashboardSummaryFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_content_dashboard, container, false);
        LinearLayout rows = view.findViewById(R.id.contentDashRowsLl);
        MgtDashContentConfig config = getArguments() == null ? null : getArguments().getParcelable("DashContentConfig");
        if (config != null) {
            // rows, label and value are public and not final, so a subclass can take its rows and
            // texts from other fields of the same config.
            JsonArray list = rows(config);
            for (int i = 0; i < list.size(); i++) {
                JsonObject o = list.get(i).getAsJsonObject();
                View row = inflater.inflate(R.layout.item_content_dashboard_row, rows, false);
                ((TextView) row.findViewById(R.id.contentDashRowTitleTv)).setText(label(o));
                ((TextView) row.findViewById(R.id.contentDashRowValueTv)).setText(value(o));
                rows.addView(row);
            }
        }
        return view;
    }

    public JsonArray rows(MgtDashContentConfig config) {
        return config.getSummary();
    }

    public String label(JsonObject row) {
        // Gson's get returns null for a missing key, so a row without Title (or, below, without
        // Value) throws here and the whole view fails to build.
        return row.get("Title").getAsString();
    }

    public String value(JsonObject row) {
        return row.get("Value").getAsString();
    }
}
