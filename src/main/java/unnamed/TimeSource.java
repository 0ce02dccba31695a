package unnamed;

import java.util.Random;

/**
 * The clock, and the random jitter added to retry delays so that clients don't retry in step.
 */
public class TimeSource {
    private static final Random RANDOM = new Random();

    // Replaceable within the package, so tests can fix the time and the jitter.
    static TimeSource instance = new TimeSource();

    public static TimeSource getInstance() {
        return instance;
    }

    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /** A jitter from 0 to 999 ms. */
    public long randomDelayMillis() {
        return RANDOM.nextInt(1000);
    }
}
