package app.nav.pdr;

/**
 * Picks a seed value for a position at a given time.
 */
public abstract class Matcher2 {
    public static final NavLogQueue Companion = new NavLogQueue();

    /**
     * A null seed means no match; the reason string says why.
     */
    public abstract SeedResult match(double lat, double lon, long currentTimestamp);
}
