/*
 * Holds a single shared Config, created when the class loads.
 */
package unnamed;

public final class Flags {
    public static final Config config = new Config();
}
