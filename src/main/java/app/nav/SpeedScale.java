/*
 * Static shared speed state with a speed-dependent multiplier. speedFactor returns 1.0 unless
 * speed is non-negative and the last fix is at most 5 s old. In that case it returns 2.5 up to 24,
 * falls linearly to 1.0 between 24 and 32, and returns 1.0 at 32 or above. e.g. speed 28 gives
 * (32-28)/8·1.5+1 = 1.75. speed starts at -1.0, so before any fix the factor is 1.0.
 */
package app.nav;

import android.location.LocationManager;
import android.os.SystemClock;

public abstract class SpeedScale {
    public static boolean active = false;
    public static final GnssMeasurementsListener syncLock;
    public static LocationManager locationManager;
    public static long lastTickMs;
    public static volatile double speed;
    public static volatile int fixCount;
    public static volatile long lastFixRealtimeMs;
    public static volatile double accuracy;

    static {
        speed = -1.0;
        accuracy = Double.NaN;
        syncLock = new GnssMeasurementsListener();
    }

    public static double speedFactor() {
        double v = SpeedScale.speed;
        if(!(v < 0.0)) {
            boolean recent = ((long)SystemClock.elapsedRealtime()) - SpeedScale.lastFixRealtimeMs <= 5000L;
            if(recent && !(v >= 32.0)) {
                return v <= 24.0 ? 2.5 : (32.0 - v) / 8.0 * 1.5 + 1.0;
            }
        }
        return 1.0;
    }
}
