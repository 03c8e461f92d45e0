/*
 * Decides whether the stored maxDistance value may seed a query. It uses the great-circle distance
 * from the reference point and the age of the stored fix. The result carries either the value or
 * null, plus a reason tag, the age in seconds and the distance in metres.
 */
package app.nav.pdr;

import kotlin.ranges.RangesKt;

/**
 * Offers a stored value as seed when the query point is close to the reference point and
 * the stored fix is not too old.
 */
public final class ChainedMatcher extends Matcher2 {
    public final double maxDistance;
    public final double refLat;
    public final double refLon;
    public final long windowMs;
    public final long lagMs;
    public final long offsetMs;
    public final boolean hasFix;

    public ChainedMatcher(double maxDistance, double refLat, double refLon, long windowMs, long lagMs, long offsetMs, boolean hasFix) {
        this.maxDistance = maxDistance;
        this.refLat = refLat;
        this.refLon = refLon;
        this.windowMs = windowMs;
        this.lagMs = lagMs;
        this.offsetMs = offsetMs;
        this.hasFix = hasFix;
    }

    @Override
    public final SeedResult match(double lat, double lon, long currentTimestamp) {
        // Fix age is currentTimestamp - offsetMs + lagMs - windowMs. For example, 10000 - 2000 +
        // 500 - 1000 gives 7500 ms, which is 7.5 s.
        long recordedAt = currentTimestamp - this.offsetMs + this.lagMs - this.windowMs;
        long fixAge = recordedAt;

        double cosPhi = Math.cos(Math.toRadians((double) this.refLat));
        double deltaLat = Math.toRadians(lat - this.refLat);
        double deltaLon = Math.toRadians(lon - this.refLon);

        // haversine distance
        double haversine = Math.pow(Math.sin(deltaLat / 2.0), 2.0) + Math.pow(Math.sin(deltaLon / 2.0), 2.0) * cosPhi * Math.cos(Math.toRadians(lat));
        // This is Earth's diameter in metres, so the asin result times this value is the distance
        // as 2R times the half-angle.
        double earthDiameter = 1.2742E07;
        // Clamping to [0, 1] keeps sqrt and asin defined when rounding pushes the haversine term
        // slightly out of range.
        double distance = Math.asin(Math.sqrt(RangesKt.coerceIn(haversine, 0.0, 1.0))) * earthDiameter;
        double ageSeconds = fixAge / 1000.0;
        double start = (double) this.maxDistance;

        // The checks run in order: a NaN or infinite value gives none, a negative age gives
        // future, over 100 m gives far, and over 24 h gives old.
        if (!(Math.abs(start) <= Double.MAX_VALUE)) {
            return new SeedResult((Double) null, "none", ageSeconds, distance);
        } else if (fixAge < 0) {
            return new SeedResult((Double) null, "future", ageSeconds, distance);
        } else if (distance > 100.0) {
            return new SeedResult((Double) null, "far", ageSeconds, distance);
        } else {
            if (!(fixAge <= 86400000L)) {
                return new SeedResult((Double) null, "old", ageSeconds, distance);
            } else if (!this.hasFix && fixAge >= 600000L) {
                if (fixAge < 1800000L && distance < 30.0) {
                    return new SeedResult((double) start, "recent", ageSeconds, distance);
                } else {
                    return new SeedResult((Double) null, "stale", ageSeconds, distance);
                }
            } else {
                return new SeedResult((double) start, "chained", ageSeconds, distance);
            }
        }
    }
}
