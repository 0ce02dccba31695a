// Waits of the screen tests: the main looper runs (its clock moved on by clockStep at each turn,
// for the screens' delayed steps) while the app's background requests finish, for 30 s at most (a loaded machine is slow).
package com.application;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

public final class TestWaits {

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        waitFor(done, Duration.ZERO);
    }

    public static void waitFor(BooleanSupplier done, Duration clockStep) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            if (clockStep.isZero()) {
                shadowOf(Looper.getMainLooper()).idle();
            } else {
                shadowOf(Looper.getMainLooper()).idleFor(clockStep);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
