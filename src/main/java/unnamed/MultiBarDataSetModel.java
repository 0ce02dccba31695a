package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** One data set of the grouped bar chart: label, color and values [{x, y}]. */
public class MultiBarDataSetModel {

    public final BarChartDataHelper set = new BarChartDataHelper();

    public MultiBarDataSetModel(JsonObject json) {
        set.parse(json);
    }

    public JsonArray getValues() {
        return set.getValues();
    }

    public String getLabel() {
        return set.getLabel();
    }

    public String getColor() {
        return set.text("color");
    }
}
