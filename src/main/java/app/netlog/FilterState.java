package app.netlog;

/** Mutable state: last timestamp, a sample counter and three values. */
public final class FilterState {
    /**
     * Fixed length 3, all zeros at construction.
     */
    public final double[] estimate = new double[3];
    public long lastTimeNs = Long.MIN_VALUE;
    public int sampleIndex;
}
