/*
 * Immutable snapshot of stand-related state: several time fields, the current StandWhy value in
 * up, and boolean markers. Changes go through copy, which builds a new instance with chosen fields
 * replaced, while the masked constructor builds a partly reset starting state.
 */
package app.guidance;

import app.support.HashUtil;
import app.util.CommonUtils;

public final class StandState {
    public final long standSinceMs;
    public final long locOffSinceMs;
    public final StandWhy up;
    public final long upSinceMs;
    public final boolean noStand;
    public final boolean noLocOff;
    public final long idleSinceMs;
    public final boolean closed;

    public StandState(long standSinceMs, long locOffSinceMs, StandWhy up, long upSinceMs, boolean noStand, boolean noLocOff, long idleSinceMs, boolean closed) {
        this.standSinceMs = standSinceMs;
        this.locOffSinceMs = locOffSinceMs;
        this.up = up;
        this.upSinceMs = upSinceMs;
        this.noStand = noStand;
        this.noLocOff = noLocOff;
        this.idleSinceMs = idleSinceMs;
        this.closed = closed;
    }

    /**
     * A set bit resets a field to its default: 4 clears up to null, 8 zeroes upSinceMs, 16 clears
     * noStand, 64 zeroes idleSinceMs, and 128 makes closed false. standSinceMs, locOffSinceMs and
     * noLocOff always start at zero or false. Example: mask 0 keeps every argument and sets closed
     * true.
     */
    public StandState(StandWhy up, long upSinceMs, boolean noStand, long idleSinceMs, int mask) {
        this((long) 0L, (long) 0L,
                (mask & 4) != 0 ? null : up,
                (mask & 8) != 0 ? 0L : upSinceMs,
                (mask & 16) != 0 ? false : noStand,
                false,
                (mask & 64) != 0 ? 0L : idleSinceMs,
                (mask & 128) == 0);
    }

    /**
     * A set bit keeps the source field: bits 1, 2, 4, 8, 16 and 32 cover standSinceMs through
     * noLocOff in order, while idleSinceMs and closed always come from src. Example: mask 63
     * returns a copy equal to src.
     */
    public static StandState copy(StandState src, long standSinceMs, long locOffSinceMs, StandWhy mode, long upSinceMs, boolean noStand, boolean noLocOff, int mask) {
        long standSince = (mask & 1) != 0 ? src.standSinceMs : standSinceMs;
        long locOff = (mask & 2) != 0 ? src.locOffSinceMs : locOffSinceMs;
        StandWhy up = (mask & 4) != 0 ? src.up : mode;
        long upSince = (mask & 8) != 0 ? src.upSinceMs : upSinceMs;
        boolean noStandValue = (mask & 16) != 0 ? src.noStand : noStand;
        boolean noLoc = (mask & 32) != 0 ? src.noLocOff : noLocOff;
        long idle = src.idleSinceMs;
        boolean closed = src.closed;

        return new StandState(standSince, locOff, up, upSince, noStandValue, noLoc, idle, closed);
    }

    public final boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof StandState)) return false;
        StandState other = (StandState) object;
        if (this.standSinceMs != other.standSinceMs) return false;
        if (this.locOffSinceMs != other.locOffSinceMs) return false;
        if (this.up != other.up) return false;
        if (this.upSinceMs != other.upSinceMs) return false;
        if (this.noStand != other.noStand) return false;
        if (this.noLocOff != other.noLocOff) return false;
        if (this.idleSinceMs != other.idleSinceMs) return false;
        return this.closed == other.closed;
    }

    public final int hashCode() {
        int r = Long.hashCode(this.standSinceMs) * 31;
        r = CommonUtils.combineLongHash(r, 31, this.locOffSinceMs);
        StandWhy m = this.up;
        // A null up contributes 0; its hash is added before the multiply by 31, unlike the fields
        // folded through combineLongHash.
        r = (m != null ? m.hashCode() : 0) + r;
        r = r * 31;
        r = CommonUtils.combineLongHash(r, 31, this.upSinceMs);
        r = CommonUtils.combineBooleanHash(r, 31, this.noStand);
        r = CommonUtils.combineBooleanHash(r, 31, this.noLocOff);
        r = CommonUtils.combineLongHash(r, 31, this.idleSinceMs);
        return Boolean.hashCode(this.closed) + r;
    }

    public final String toString() {
        // Prints St(...) with all eight fields in declaration order; a null up prints as null.
        StringBuilder sb = new StringBuilder("St(standSinceMs=");
        sb.append(this.standSinceMs);
        sb.append(", locOffSinceMs=");
        sb.append(this.locOffSinceMs);
        sb.append(", up=");
        sb.append(this.up);
        sb.append(", upSinceMs=");
        sb.append(this.upSinceMs);
        sb.append(", noStand=");
        HashUtil.appendFlags(sb, this.noStand, ", noLocOff=", this.noLocOff, ", idleSinceMs=");
        sb.append(this.idleSinceMs);
        sb.append(", closed=");
        sb.append(this.closed);
        sb.append(")");
        return sb.toString();
    }
}
