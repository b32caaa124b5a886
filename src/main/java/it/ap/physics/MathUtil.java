/*
 * Static helpers for snapping tiny values to zero, rounding, angle conversion, modulo and frame
 * pacing. markStart and sleepMillis share one static startTime, so all callers pace against the
 * same mark.
 */
package it.ap.physics;

public class MathUtil {

    private static long startTime = 0L;

    public static double clampTiny(double value) {
        // Values within 5e-5 of zero become exactly 0, so rounding noise compares equal to zero.
        return (value < 5.0E-5D && value > -5.0E-5D) ? 0.0D : value;
    }

    public static double square(double x) {
        return x * x;
    }

    public static int round(double x) {
        // Adds 0.5 and truncates toward zero: 2.5 gives 3, -2.5 gives -2, and values beyond int
        // range saturate at its limits.
        return (int) (x + 0.5D);
    }

    public static void markStart() {
        // Sets the mark only once; later calls keep it.
        if (startTime == 0L) {
            startTime = System.currentTimeMillis();
        }
    }

    /**
     * Sleeps until delay ms after the last mark, then marks now: after markStart at t and 4 ms of
     * work, sleepMillis(10) sleeps about 6 ms, and after 15 ms of work it doesn't sleep. An
     * interrupt rereads the clock and retries. Before any markStart the mark is 0, so the first
     * call returns without sleeping.
     */
    public static void sleepMillis(int delay) {
        long now = System.currentTimeMillis();
        startTime += delay;
        while (now < startTime) {
            try {
                Thread.sleep(startTime - now);
            } catch (InterruptedException e) {
                now = System.currentTimeMillis();
                continue;
            }
            break;
        }

        startTime = System.currentTimeMillis();
    }

    public static double toDegrees(double radians) {
        return 180.0D * radians / Math.PI;
    }

    public static double toRadians(double degrees) {
        return Math.PI * degrees / 180.0D;
    }

    /**
     * For a positive divisor the result lies in [0, divisor): mod(-3, 5) is 2.
     */
    public static int mod(int value, int divisor) {
        int result = value % divisor;
        if (result < 0) {
            result += divisor;
        }
        return result;
    }

}
