package unnamed;

import com.google.gson.JsonArray;

/** The simple bar chart's x labels: the label of each bar's x index. */
public class BarXAxisFormatter extends AxisLabelFormatter {

    public BarXAxisFormatter(BarChartDataHelper dataHelper, JsonArray labels) {
        super(labels);
    }
}
