package unnamed;

/** The chart post under the name the bar chart screens read it by. */
public class ChartData extends ChartInfo {

    public String getChartJson() {
        return getJson();
    }
}
