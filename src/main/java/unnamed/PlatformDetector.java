/*
 * Finds out once, when the class loads, whether libcore.io.Memory can be loaded and Robolectric
 * cannot. The forced flag overrides that result.
 */
package unnamed;

public abstract class PlatformDetector {
    public static boolean forced;
    public static final Class memoryClass = loadClass("libcore.io.Memory");
    /**
     * forced is still false while this runs, since assigning it first loads the class, so setting
     * it later only affects isLegacyPlatform.
     */
    public static final boolean hasRobolectric = (!forced && loadClass("org.robolectric.Robolectric") != null);

    public static Class getMemoryClass() {
        return memoryClass;
    }

    public static boolean isLegacyPlatform() {
        return forced || memoryClass != null && !hasRobolectric;
    }

    /**
     * Returns null on any Throwable, including linkage errors, so callers test for null.
     */
    public static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (Throwable th) {
            return null;
        }
    }
}
