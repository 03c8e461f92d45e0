/*
 * Immutable camera target made of latitude, longitude and zoom, compared, hashed and printed as a
 * value.
 */
package app.guidance;

import app.support.HashUtil;

public final class CameraPosition {
    public final double lat;
    public final double lng;
    public final double zoom;

    public CameraPosition(double lat, double lng, double zoom) {
        this.lat = lat;
        this.lng = lng;
        this.zoom = zoom;
    }

    /**
     * Only lat, lng and zoom decide equality; the later comparisons are between constant zeros and
     * always pass. Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0.
     */
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof CameraPosition)) return false;
        CameraPosition o = (CameraPosition) other;
        if (Double.compare(this.lat, o.lat) != 0) return false;
        if (Double.compare(this.lng, o.lng) != 0) return false;
        if (Double.compare(this.zoom, o.zoom) != 0) return false;
        if (Double.compare(0.0, 0.0) != 0) return false;
        if (Double.compare(0.0, 0.0) != 0) return false;
        if (Double.compare(0.0, 0.0) != 0) return false;
        if (Double.compare(0.0, 0.0) != 0) return false;
        if (Double.compare(0.0, 0.0) != 0) return false;
        return Double.compare(0.0, 0.0) == 0;
    }

    /**
     * Hashes lat, lng and zoom, then folds in six constant zeros, so positions with equal lat, lng
     * and zoom always share a hash, matching equals.
     */
    public final int hashCode() {
        int r = Double.hashCode(this.lat) * 31;
        r = HashUtil.combineDoubleHash(this.lng, r, 31);
        r = HashUtil.combineDoubleHash(this.zoom, r, 31);
        r = HashUtil.combineDoubleHash(0.0, r, 31);
        r = HashUtil.combineDoubleHash(0.0, r, 31);
        r = HashUtil.combineDoubleHash(0.0, r, 31);
        r = HashUtil.combineDoubleHash(0.0, r, 31);
        r = HashUtil.combineDoubleHash(0.0, r, 31);
        return Double.hashCode(0.0) + r;
    }

    /**
     * Bearing, pitch and the four paddings are printed as fixed 0.0 text rather than read from any
     * field.
     */
    public final String toString() {
        StringBuilder sb = new StringBuilder("Cam(lat=");
        sb.append(this.lat);
        sb.append(", lng=");
        sb.append(this.lng);
        sb.append(", zoom=");
        sb.append(this.zoom);
        sb.append(", bearing=0.0");
        sb.append(", pitch=0.0");
        sb.append(", padTop=0.0");
        sb.append(", padLeft=0.0");
        sb.append(", padBottom=0.0");
        sb.append(", padRight=0.0");
        sb.append(")");
        return sb.toString();
    }
}
