/*
 * Waits for a condition that worker threads bring about by idling the Robolectric main looper
 * every 10 ms so their posts run, failing with an AssertionError after 15 seconds.
 */
package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until a condition holds, while worker threads deliver to it. */
public final class Loopers {
    public static void idleUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the wait instead of ending it quietly.
                throw new AssertionError(e);
            }
        }
    }
}
