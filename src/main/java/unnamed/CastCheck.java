package unnamed;

/** The null check the stacked chart runs on what Gson reads: a missing part fails at once. */
public final class CastCheck {

    public static <T> T check(T value) {
        if (value == null) {
            throw new NullPointerException("chart part missing");
        }
        return value;
    }
}
