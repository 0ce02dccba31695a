package unnamed;

/**
 * Keeps one long setting; IntSupplierImpl hands it out as an int.
 */
public final class Timekeeper {
    static volatile long value;

    public static long getValue() {
        return value;
    }
}
