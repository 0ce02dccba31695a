package unnamed;

/** The parts of the stacked chart, as Gson reads them: their names and colours ("#RRGGBB"). */
public class BarValues {

    public String[] labels;
    public String[] colors;

    public String[] getLabels() {
        return labels;
    }

    public String[] getColors() {
        return colors;
    }
}
