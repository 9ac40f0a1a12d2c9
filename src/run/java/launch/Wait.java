package launch;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Lets the main looper run what other threads posted to it until a condition holds (10 s unless told).
 */
public final class Wait {

    public static void until(BooleanSupplier done) throws InterruptedException {
        until(10000, done);
    }

    /**
     * The deadline is checked only after a failed check, so a condition that already holds returns
     * at once, even with millis 0.
     */
    public static void until(long millis, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Each round runs the work other threads posted to the main looper, then sleeps 20 ms
            // so those threads can progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
