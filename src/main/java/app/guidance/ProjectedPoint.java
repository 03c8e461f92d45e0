/*
 * Immutable value for a projected position: lat and lng, a distance, an int index and a cumulative
 * value. Equality and hashing cover all five fields, and getters exist for every field except idx.
 */
package app.guidance;

import app.hash.HashUtil;
import app.util.CommonUtils;

public final class ProjectedPoint {
    public final double lat;
    public final double lng;
    public final double dist;
    public final int idx;
    public final double cumulative;

    /**
     * The arguments put cumulative before idx, unlike the field order, and swapping lat with lng
     * or dist with cumulative still compiles.
     */
    public ProjectedPoint(double lat, double lng, double dist, double cumulative, int idx) {
        this.lat = lat;
        this.lng = lng;
        this.dist = dist;
        this.idx = idx;
        this.cumulative = cumulative;
    }

    public final double getCumulative() {
        return this.cumulative;
    }

    public final double getDistance() {
        return this.dist;
    }

    public final double getLat() {
        return this.lat;
    }

    public final double getLng() {
        return this.lng;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ProjectedPoint)) {
            return false;
        }
        ProjectedPoint projectedPoint = (ProjectedPoint) other;
        // Doubles are compared with Double.compare, so NaN equals NaN and 0.0 differs from -0.0.
        return Double.compare(this.lat, projectedPoint.lat) == 0
                && Double.compare(this.lng, projectedPoint.lng) == 0
                && Double.compare(this.dist, projectedPoint.dist) == 0
                && this.idx == projectedPoint.idx
                && Double.compare(this.cumulative, projectedPoint.cumulative) == 0;
    }

    @Override
    public final int hashCode() {
        // Folds lat, lng, dist and idx with multiplier 31, then adds cumulative's hash.
        return Double.hashCode(this.cumulative)
                + CommonUtils.combineIntHash(this.idx, HashUtil.combineDoubleHash(this.dist, HashUtil.combineDoubleHash(this.lng, Double.hashCode(this.lat) * 31, 31), 31), 31);
    }

    @Override
    public final String toString() {
        // Prints as Proj(lat=..., lng=..., dist=..., idx=..., cum=...), with cumulative shown
        // under the label cum.
        StringBuilder sb = new StringBuilder("Proj(lat=");
        sb.append(this.lat);
        sb.append(", lng=");
        sb.append(this.lng);
        // appendDoubleSegment is given the dist label, the dist value and the idx label, so idx's
        // value must be appended right after it.
        CommonUtils.appendDoubleSegment(sb, ", dist=", this.dist, ", idx=");
        sb.append(this.idx);
        sb.append(", cum=");
        sb.append(this.cumulative);
        sb.append(")");
        return sb.toString();
    }
}
