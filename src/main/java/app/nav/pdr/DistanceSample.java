package app.nav.pdr;

/**
 * Distance is stored as given; sign and finiteness are not checked here.
 */
public final class DistanceSample extends TimedSample {
    public final double distance;

    public DistanceSample(double timestamp, double distance) {
        super(timestamp);
        this.distance = distance;
    }

    /** A sample stamped with a whole number of milliseconds. */
    public DistanceSample(long timestamp, double distance) {
        this((double) timestamp, distance);
    }
}
