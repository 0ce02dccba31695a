package unnamed;

import com.google.gson.JsonObject;

/**
 * One chart post of the chart list: BroadcastID, Title, Description, ChartType (SimpleBar,
 * MultiBar, StackBar or Pie) and the chart itself (ChartData object, kept as JSON text).
 */
public class ChartItem extends ChartData {

    public String id = "";
    public String chartType = "";
    public String description = "";

    public final void parse(JsonObject post) {
        try {
            id = post.has("BroadcastID") ? post.get("BroadcastID").getAsString() : "";
            title = post.has("Title") && !post.get("Title").isJsonNull() ? post.get("Title").getAsString() : "";
            description = post.has("Description") && !post.get("Description").isJsonNull() ? post.get("Description").getAsString() : "";
            chartType = post.has("ChartType") ? post.get("ChartType").getAsString() : "";
            json = post.has("ChartData") && !post.get("ChartData").isJsonNull() ? post.get("ChartData").toString() : null;
        } catch (Exception e) {
            Logger.error("ChartItem", e);
        }
    }

    public String getId() {
        return id;
    }

    public String getChartType() {
        return chartType;
    }

    public String getDescription() {
        return description;
    }
}
