package unnamed;

import java.io.Serializable;

/**
 * A chart post as the chart screens get it (extra "ChartData"): its title and the chart's JSON.
 * ChartData and ChartItem are the same post under the names the other screens use.
 */
public class ChartInfo implements Serializable {

    public String title = "";
    public String json;

    public String getTitle() {
        return title;
    }

    public String getJson() {
        return json;
    }
}
