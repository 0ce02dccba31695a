package unnamed;

import com.google.gson.JsonObject;

/** One slice of the pie chart: label, value and color, as text ("" when absent). */
public class PieItem {

    public final BarChartDataHelper item = new BarChartDataHelper();

    public PieItem(JsonObject json) {
        item.parse(json);
    }

    public String getLabel() {
        return item.text("label");
    }

    public String getValue() {
        return item.text("value");
    }

    public String getColor() {
        return item.text("color");
    }
}
