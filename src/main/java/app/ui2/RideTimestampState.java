package app.ui2;

public final class RideTimestampState {
    public final b1.s1_2 progress = new b1.s1_2(0.0F);
    /**
     * Starts at Long.MIN_VALUE until something assigns it, while progress starts at 0.
     */
    public long lastUpdate = Long.MIN_VALUE;
}
