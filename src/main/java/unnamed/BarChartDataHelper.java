package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The simple bar chart's JSON: title, label (the data set's name), labels (one per x),
 * values [{x, y}], colors ["#RRGGBB"] and unit (written after the y-axis values).
 */
public class BarChartDataHelper {

    public JsonObject chart = new JsonObject();

    public final void parse(JsonObject json) {
        chart = json == null ? new JsonObject() : json;
    }

    public final JsonArray getLabels() {
        return array("labels");
    }

    public final JsonArray getValues() {
        return array("values");
    }

    public final JsonArray getColors() {
        return chart.has("colors") && chart.get("colors").isJsonArray() ? chart.getAsJsonArray("colors") : null;
    }

    public final String getLabel() {
        return text("label");
    }

    public final String getTitle() {
        return text("title");
    }

    public final String getUnit() {
        return text("unit");
    }

    public final JsonArray array(String key) {
        return chart.has(key) && chart.get(key).isJsonArray() ? chart.getAsJsonArray(key) : new JsonArray();
    }

    public final String text(String key) {
        return chart.has(key) && !chart.get(key).isJsonNull() ? chart.get(key).getAsString() : "";
    }
}
