package app.nav.pdr;

/**
 * Base of all samples: a timestamp.
 */
public abstract class TimedSample {
    public final double timestamp;

    /**
     * The timestamp is stored as given; no unit or range is enforced here.
     */
    public TimedSample(double timestamp) {
        this.timestamp = timestamp;
    }
}
