package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The grouped bar chart's JSON: title, labels (one per group), minX, maxX (the x range) and
 * dataSets [{label, color, values [{x, y}]}].
 */
public class MultiBarChartDataHelper extends BarChartDataHelper {

    public final JsonArray getDataSets() {
        return array("dataSets");
    }

    public final float getMinX() {
        return number("minX", 0f);
    }

    public final float getMaxX() {
        return number("maxX", getLabels().size());
    }

    public final float number(String key, float fallback) {
        String v = text(key);
        return v.isEmpty() ? fallback : Float.parseFloat(v);
    }
}
