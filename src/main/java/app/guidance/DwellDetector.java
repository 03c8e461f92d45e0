/*
 * Keeps a dwell latch across frames; update runs once per frame, and active and count persist
 * between calls, so calls must come in frame order.
 */
package app.guidance;

/**
 * Hysteresis latch for the dwell state: enters below a speed threshold, leaves after
 * two consecutive fast frames.
 */
public final class DwellDetector {

    public boolean active = false;

    public int count = 0;

    public static final DwellDetectorCompanion Companion = new DwellDetectorCompanion();

    public final boolean update(boolean raw, double v, boolean arrive, double enter, boolean exact) {
        // Entry threshold sits 5 below the exit speed, capped at 30: enter 25 gives 20, enter 40
        // gives 30.
        double thr = Math.min(30.0, enter - 5.0);

        // A false raw input clears the latch at once, whatever the speed.
        if (!raw) {
            active = false;
            count = 0;
        } else if (!active) {
            if (arrive && v < thr) {
                active = true;
                count = 0;
            }
        } else if (v > enter && !exact) {
            count += 1;

            if (count >= 2) {
                active = false;
                count = 0;
            }
        } else {
            // A frame at or below the exit speed resets the counter, so only two consecutive fast
            // frames release the latch.
            count = 0;
        }

        return active;
    }
}
