/*
 * Immutable fix of latitude, longitude, speed and course with value equality over all four fields.
 */
package app.nav;

import t0.h_2;

public final class GpsFix {
    public final double lat;
    public final double lng;
    public final double speedMs;
    public final double course;

    public GpsFix(double lat, double lng, double speedMs, double course) {
        super();
        this.lat = lat;
        this.lng = lng;
        this.speedMs = speedMs;
        this.course = course;
    }

    @Override
    public final boolean equals(Object other) {
        if(this == other) {
            return true;
        }
        if(!(other instanceof GpsFix)) {
            return false;
        }
        // Double.compare, unlike ==, treats NaN as equal to NaN and 0.0 as unequal to -0.0, so
        // equality matches hashCode, which hashes the same bit patterns.
        if(Double.compare(this.lat, ((GpsFix)other).lat) != 0) {
            return false;
        }
        if(Double.compare(this.lng, ((GpsFix)other).lng) != 0) {
            return false;
        }
        if(Double.compare(this.speedMs, ((GpsFix)other).speedMs) != 0) {
            return false;
        }
        return Double.compare(this.course, ((GpsFix)other).course) == 0;
    }

    @Override
    public final int hashCode() {
        // Chains the four fields in the order lat, lng, speedMs, course; lat's hash times 31 seeds
        // the chain.
        return Double.hashCode(this.course) + h_2.a(this.speedMs, h_2.a(this.lng, Double.hashCode(this.lat) * 0x1F, 0x1F), 0x1F);
    }

    @Override
    public final String toString() {
        // The text reads KFix(lat=…, lng=…, speed=…, course=…), with speedMs printed under the
        // label speed.
        return "KFix(lat=" + this.lat + ", lng=" + this.lng + ", speed=" + this.speedMs + ", course=" + this.course + ")";
    }
}
