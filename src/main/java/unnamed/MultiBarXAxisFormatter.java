package unnamed;

import com.github.mikephil.charting.components.AxisBase;
import com.google.gson.JsonArray;

/** The grouped bar chart's x labels: group n spans x n..n+1, so its label is that of floor(x). */
public class MultiBarXAxisFormatter extends AxisLabelFormatter {

    public MultiBarXAxisFormatter(JsonArray labels) {
        super(labels);
    }

    @Override
    public String getAxisLabel(float value, AxisBase axis) {
        int index = (int) Math.floor(value + 0.001f);
        return index >= 0 && index < labels.size() ? labels.get(index).getAsString() : "";
    }
}
