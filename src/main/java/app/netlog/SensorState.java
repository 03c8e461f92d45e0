/*
 * Plain holder whose fields are public and changed in place; the arrays have fixed sizes.
 */
package app.netlog;

/** Mutable per-sensor bookkeeping. */
public final class SensorState {
    /**
     * Starts at Long.MIN_VALUE, below any real timestamp, until a time is stored.
     */
    public long lastTimeNs = Long.MIN_VALUE;
    public final double[] accelBuffer = new double[3];
    public final double[] gyroBuffer = new double[3];
    public int sampleIndex;
    public final float[] spectrum = new float[512];
    public double lastX;
    public double lastY;
    public double lastZ;
    public double lastPressure;
}
