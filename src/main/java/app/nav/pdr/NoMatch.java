package app.nav.pdr;

/**
 * A matcher that never yields a seed.
 */
public final class NoMatch extends Matcher2 {
    public static final NoMatch instance = new NoMatch();

    /**
     * Returns a null seed, reason "none", and NaN for age and distance.
     */
    @Override
    public final SeedResult match(double lat, double lon, long currentTimestamp) {
        return new SeedResult((Double) null, "none", Double.NaN, Double.NaN);
    }
}
