/*
 * Tracks consecutive request failures and the earliest time to retry, with every method
 * synchronized on the instance. recordStatus clears the count for 2xx, 401 and 404. Any other
 * status increments the count and sets retryAt from the clock plus computeDelay. isReady is true
 * when there are no failures or retryAt has passed.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

public class RetryBackoff {
    public final TimeSource clock = TimeSource.getInstance();

    public int failureCount;
    public long retryAt;

    public static final long MAX_DELAY_MS = TimeUnit.MINUTES.toMillis(30);
    public static final long FALLBACK_DELAY_MS = TimeUnit.HOURS.toMillis(24);

    public static boolean isRetryableStatus(int statusCode) {
        return statusCode == 429 || (500 <= statusCode && statusCode < 600);
    }

    public static boolean isTerminalStatus(int statusCode) {
        return (200 <= statusCode && statusCode < 300) || statusCode == 401 || statusCode == 404;
    }

    public synchronized boolean isReady() {
        return failureCount == 0 || clock.currentTimeMillis() > retryAt;
    }

    public final synchronized void reset() {
        // retryAt is left as is; isReady ignores it while the count is 0.
        failureCount = 0;
    }

    public synchronized void recordStatus(int statusCode) {
        if (isTerminalStatus(statusCode)) {
            reset();
        } else {
            failureCount++;
            long delay = computeDelay(statusCode);
            retryAt = clock.currentTimeMillis() + delay;
        }
    }

    /**
     * Statuses that are neither retryable nor terminal, such as 403, wait 24 hours. Retryable ones
     * wait 2^failureCount ms plus jitter, capped at 30 minutes. recordStatus increments first, so
     * a third consecutive 503 with jitter 500 gives 8 + 500 = 508 ms.
     */
    public final synchronized long computeDelay(int statusCode) {
        if (!RetryBackoff.isRetryableStatus(statusCode)) {
            return FALLBACK_DELAY_MS;
        }
        long jitter = clock.randomDelayMillis();

        double backoff = Math.pow(2, failureCount);
        return (long) Math.min(backoff + jitter, MAX_DELAY_MS);
    }
}
