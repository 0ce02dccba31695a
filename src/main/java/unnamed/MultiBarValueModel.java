package unnamed;

import com.google.gson.JsonObject;

/** One {x, y} value of a grouped bar chart's data set. */
public class MultiBarValueModel {

    public final BarValueModel pair;

    public MultiBarValueModel(JsonObject json) {
        pair = new BarValueModel(json);
    }

    public float getX() {
        return Float.parseFloat(pair.getX());
    }

    public float getY() {
        return Float.parseFloat(pair.getY());
    }
}
