package unnamed;

/** One bar of the stacked chart, as Gson reads it: its label and one value per part. */
public class BarSeries {

    public String label;
    public float[] values;

    public String getLabel() {
        return label;
    }

    public float[] getValues() {
        return values;
    }
}
