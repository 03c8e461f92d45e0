package app.map;

import app.nav.MotionDetector;

/**
 * Reads the shared motion detector's value for a given moment.
 */
public final class SpeedUnits {

    /**
     * Value the motion detector reports for nowMs.
     */
    public static double speedOf(long nowMs) {
        // Returns the yaw reported by the shared detector at nowMs.
        return MotionDetector.INSTANCE.yawAt(nowMs);
    }
}
