package unnamed;

import com.application.beans.MgtDashContentConfig;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** The content dashboard's Overview tab: one row per module of the reply's Overview, "read / total". */
public class ContentDashboardOverviewFragment extends ContentDashboardSummaryFragment {

    @Override
    public JsonArray rows(MgtDashContentConfig config) {
        return config.getOverview();
    }

    @Override
    public String label(JsonObject row) {
        return row.get("ModuleName").getAsString();
    }

    @Override
    public String value(JsonObject row) {
        return row.get("Read").getAsString() + " / " + row.get("Total").getAsString();
    }
}
