package unnamed;

import com.google.gson.JsonObject;

/** One {x, y} pair of the simple bar chart, as text (empty when absent). */
public class BarValueModel {

    public String x = "";
    public String y = "";

    public BarValueModel(JsonObject pair) {
        if (pair.has("x") && !pair.get("x").isJsonNull()) {
            x = pair.get("x").getAsString();
        }
        if (pair.has("y") && !pair.get("y").isJsonNull()) {
            y = pair.get("y").getAsString();
        }
    }

    public String getX() {
        return x;
    }

    public String getY() {
        return y;
    }
}
