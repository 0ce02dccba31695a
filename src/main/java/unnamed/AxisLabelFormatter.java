package unnamed;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.google.gson.JsonArray;

/** Writes the label of index x under the x axis ("" outside the labels). */
public class AxisLabelFormatter extends ValueFormatter {

    public final JsonArray labels;

    public AxisLabelFormatter(JsonArray labels) {
        this.labels = labels == null ? new JsonArray() : labels;
    }

    @Override
    public String getAxisLabel(float value, AxisBase axis) {
        int index = Math.round(value);
        return index >= 0 && index < labels.size() && Math.abs(value - index) < 0.01f ? labels.get(index).getAsString() : "";
    }
}
