/*
 * Mutable record of four doubles, cumulative, start, end and peak, with value-style equals,
 * hashCode and toString over all four.
 */
package app.guidance;

import app.support.HashUtil;
import app.util.CommonUtils;

public final class TurnSegment {
    public double cumulative;
    public double start;
    public double end;
    public double peak;

    /**
     * Double.compare makes NaN equal to NaN and 0.0 unequal to -0.0. All four fields are mutable
     * and feed hashCode, so a segment must not change while it is held as a key in a hash
     * collection.
     */
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof TurnSegment)) return false;
        TurnSegment o = (TurnSegment) other;
        if (Double.compare(this.cumulative, o.cumulative) != 0) return false;
        if (Double.compare(this.start, o.start) != 0) return false;
        if (Double.compare(this.end, o.end) != 0) return false;
        return Double.compare(this.peak, o.peak) == 0;
    }

    public final int hashCode() {
        int r = Double.hashCode(this.cumulative) * 31;
        r = HashUtil.combineDoubleHash(this.start, r, 31);
        r = HashUtil.combineDoubleHash(this.end, r, 31);
        return Double.hashCode(this.peak) + r;
    }

    /**
     * Prints Turn(cum=..., start=..., end=..., peak=...) in field order.
     */
    public final String toString() {
        double cum = this.cumulative;
        double start = this.start;
        double end = this.end;
        double peak = this.peak;
        StringBuilder sb = new StringBuilder("Turn(cum=");
        sb.append(cum);
        sb.append(", start=");
        sb.append(start);
        CommonUtils.appendDoubleField(sb, ", end=", end, ", peak=");
        sb.append(peak);
        sb.append(")");
        return sb.toString();
    }
}
