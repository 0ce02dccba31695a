/*
 * Shared, stateless supplier whose get returns the Timekeeper value cast to int and boxed as an
 * Object.
 */
package unnamed;

public final class IntSupplierImpl implements IntSupplier {
    public static final IntSupplierImpl INSTANCE = new IntSupplierImpl();

    @Override
    public final Object get() {
        Config config = Flags.config;
        return (int) Timekeeper.getValue();
    }
}
