/*
 * Tests how RetryBackoff sorts HTTP statuses, how its delays grow and when it becomes ready, all
 * against a fake clock. setUp swaps FakeTime into the shared TimeSource.instance and tearDown
 * restores the saved one, so other tests see the real clock. With the time fixed and jitter fixed
 * at 5, every expected retry time is exact. Tests move time.now and set failureCount by hand to
 * step the backoff.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class RetryBackoffTest {
    private final FakeTime time = new FakeTime();
    private TimeSource saved;
    private RetryBackoff backoff;

    /**
     * now is a plain field the tests advance directly; the jitter is always 5 ms.
     */
    static class FakeTime extends TimeSource {
        long now = 1_000_000;

        @Override
        public long currentTimeMillis() {
            return now;
        }

        @Override
        public long randomDelayMillis() {
            return 5;
        }
    }

    @Before
    public void setUp() {
        saved = TimeSource.instance;
        // The fake is installed before the backoff is built, so the backoff only ever sees the
        // fake clock.
        TimeSource.instance = time;
        backoff = new RetryBackoff();
    }

    @After
    public void tearDown() {
        TimeSource.instance = saved;
    }

    @Test
    public void statusesAreRetryableTerminalOrNeither() {
        assertTrue(RetryBackoff.isRetryableStatus(429));
        assertTrue(RetryBackoff.isRetryableStatus(500));
        assertTrue(RetryBackoff.isRetryableStatus(599));
        assertFalse(RetryBackoff.isRetryableStatus(600));
        assertTrue(RetryBackoff.isTerminalStatus(200));
        assertTrue(RetryBackoff.isTerminalStatus(401));
        assertTrue(RetryBackoff.isTerminalStatus(404));
        // 403 is neither retryable nor terminal, which sends it to the one-day fallback that
        // otherFailureWaitsADay checks.
        assertFalse(RetryBackoff.isTerminalStatus(403));
        assertFalse(RetryBackoff.isTerminalStatus(503));
    }

    @Test
    public void retryableDelayDoublesWithJitterAndIsCapped() {
        // First failure: a 2 ms delay plus 5 jitter gives now + 7. The second failure doubles the
        // delay to 4, giving now + 9.
        backoff.recordStatus(503);
        assertEquals(time.now + 2 + 5, backoff.retryAt);
        backoff.recordStatus(429);
        assertEquals(time.now + 4 + 5, backoff.retryAt);
        // A count this large pushes the doubled delay far past the cap, so computeDelay must clamp
        // it to MAX_DELAY_MS.
        backoff.failureCount = 40;
        assertEquals(RetryBackoff.MAX_DELAY_MS, backoff.computeDelay(503));
    }

    @Test
    public void otherFailureWaitsADay() {
        backoff.recordStatus(403);
        // No +5 here: the fallback wait gets no jitter.
        assertEquals(time.now + RetryBackoff.FALLBACK_DELAY_MS, backoff.retryAt);
    }

    @Test
    public void readyOnlyAfterRetryTimeOrTerminalStatus() {
        assertTrue(backoff.isReady());
        backoff.recordStatus(503);
        time.now = backoff.retryAt;
        // Readiness is strictly after retryAt: at retryAt itself it is not ready, one millisecond
        // later it is.
        assertFalse(backoff.isReady());
        time.now++;
        assertTrue(backoff.isReady());
        backoff.recordStatus(503);
        // A terminal status after failures makes it ready at once and resets failureCount to 0.
        backoff.recordStatus(404);
        assertTrue(backoff.isReady());
        assertEquals(0, backoff.failureCount);
    }
}
