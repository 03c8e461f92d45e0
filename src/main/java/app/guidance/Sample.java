package app.guidance;

/** A value with its timestamp. */
public final class Sample {
    /**
     * Both fields are zero until assigned.
     */
    public double value;
    public long timestamp;

    public static final ZoneStyle Companion = new ZoneStyle();

    public Sample() {}
}
