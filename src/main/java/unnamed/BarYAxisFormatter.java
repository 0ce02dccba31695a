package unnamed;

import com.github.mikephil.charting.formatter.ValueFormatter;

/** The simple bar chart's y labels: the value and the chart's unit, e.g. "120 k". */
public class BarYAxisFormatter extends ValueFormatter {

    public final BarChartDataHelper dataHelper;

    public BarYAxisFormatter(BarChartDataHelper dataHelper) {
        this.dataHelper = dataHelper;
    }

    @Override
    public String getFormattedValue(float value) {
        String unit = dataHelper.getUnit();
        return super.getFormattedValue(value) + (unit.isEmpty() ? "" : " " + unit);
    }
}
