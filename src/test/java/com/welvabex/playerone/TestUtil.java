/*
 * Test helpers for waiting on asynchronous work: waitFor drains the main looper repeatedly until a
 * condition holds or five seconds of wall time pass.
 */
package com.welvabex.playerone;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Shared test helpers: background tasks post back to the main looper, which tests drive. */
public final class TestUtil {

    private TestUtil() {
    }

    /** Runs the main looper until the condition holds, failing after five seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            // Idles before each check so results posted back to the main looper are delivered
            // first.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so a condition met right at the deadline still passes;
            // fail throws and ends the loop.
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            try {
                // Short real sleeps let background threads make progress between looper drains.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
