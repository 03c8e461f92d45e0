/*
 * Immutable km/h limit that applies between two positions, from and to, with value-style equals,
 * hashCode and toString.
 */
package app.guidance;

import app.support.HashUtil;

public final class SpeedLimit {
    public final double from;
    public final double to;
    public final int kmh;

    public SpeedLimit(double from, double to, int kmh) {
        this.from = from;
        this.to = to;
        this.kmh = kmh;
    }

    /**
     * A set mask bit keeps the source value: bit 1 keeps src.from, bit 2 keeps src.to, and kmh
     * always comes from src. Example: mask 1 with from 5 and to 9 keeps src.from and uses 9.
     */
    public static SpeedLimit copy(SpeedLimit src, double from, double to, int mask) {
        double f = (mask & 1) != 0 ? src.from : from;
        double t = (mask & 2) != 0 ? src.to : to;
        int k = src.kmh;
        return new SpeedLimit(f, t, k);
    }

    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof SpeedLimit)) return false;
        SpeedLimit o = (SpeedLimit) other;
        // Double.compare makes NaN bounds compare equal.
        if (Double.compare(this.from, o.from) != 0) return false;
        if (Double.compare(this.to, o.to) != 0) return false;
        return this.kmh == o.kmh;
    }

    public final int hashCode() {
        int r = Double.hashCode(this.from) * 31;
        r = HashUtil.combineDoubleHash(this.to, r, 31);
        return Integer.hashCode(this.kmh) + r;
    }

    public final String toString() {
        return "SpeedLimit(from=" + this.from + ", to=" + this.to + ", kmh=" + this.kmh + ")";
    }
}
