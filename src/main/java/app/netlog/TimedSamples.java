/*
 * Pairs a nanosecond timestamp with a value array; the array reference is stored as given.
 */
package app.netlog;

/** Sensor values with their timestamp. */
public final class TimedSamples {
    public final long timeNs;
    public final double[] values;

    public TimedSamples(long timeNs, double[] values) {
        this.timeNs = timeNs;
        this.values = values;
    }
}
