package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The stacked bar chart's JSON: title, labels (one per bar), series [{label, values [..]}] (one per
 * bar, one value per part) and values {labels [..], colors [..]} (the parts' names and colours).
 */
public class BarChartModel {

    public final BarChartDataHelper chart = new BarChartDataHelper();

    public final void parse(JsonObject json) {
        chart.parse(json);
    }

    public String getTitle() {
        return chart.getTitle();
    }

    public JsonArray getLabels() {
        return chart.getLabels();
    }

    public JsonArray getSeries() {
        return chart.array("series");
    }

    public JsonElement getValues() {
        return chart.chart.has("values") ? chart.chart.get("values") : new JsonObject();
    }
}
