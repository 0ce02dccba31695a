package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** The pie chart's JSON: title and items [{label, value, color}]. */
public class PieChartModel {

    public final BarChartDataHelper chart = new BarChartDataHelper();

    public final void parse(JsonObject json) {
        chart.parse(json);
    }

    public JsonArray getItems() {
        return chart.array("items");
    }

    public String getTitle() {
        return chart.getTitle();
    }
}
