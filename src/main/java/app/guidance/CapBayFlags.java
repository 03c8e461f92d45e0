/*
 * Immutable set of five boolean switches with value-style equals, hashCode and toString. Two
 * shared presets exist: none with every switch off and all with every switch on; any other
 * combination needs the constructor.
 */
package app.guidance;

import app.support.HashUtil;
import app.util.CommonUtils;

public final class CapBayFlags {

    public static final CapBayFlagsCompanion Companion = new CapBayFlagsCompanion();
    public static final CapBayFlags none = new CapBayFlags(false, false, false, false, false);
    public static final CapBayFlags all = new CapBayFlags(true, true, true, true, true);
    public final boolean capBay;
    public final boolean farJump;
    public final boolean seedChain;
    public final boolean twoStopMid;
    public final boolean transferGo;

    public CapBayFlags(boolean capBay, boolean farJump, boolean seedChain, boolean twoStopMid, boolean transferGo) {
        this.capBay = capBay;
        this.farJump = farJump;
        this.seedChain = seedChain;
        this.twoStopMid = twoStopMid;
        this.transferGo = transferGo;
    }

    /**
     * Identity short-circuits to true; otherwise only another CapBayFlags with all five switches
     * matching is equal, and null fails the instanceof test.
     */
    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof CapBayFlags) {
                CapBayFlags other = (CapBayFlags)o;
                return this.capBay == other.capBay && this.farJump == other.farJump && this.seedChain == other.seedChain && this.twoStopMid == other.twoStopMid && this.transferGo == other.transferGo;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Multiplies capBay's hash by 31, folds in farJump, seedChain and twoStopMid with multiplier
     * 31, then adds transferGo's hash last; it uses the same fields as equals.
     */
    public final int hashCode() {
        int result = Boolean.hashCode(this.capBay) * 31;
        result = CommonUtils.combineBooleanHash(result, 31, this.farJump);
        result = CommonUtils.combineBooleanHash(result, 31, this.seedChain);
        result = CommonUtils.combineBooleanHash(result, 31, this.twoStopMid);
        return Boolean.hashCode(this.transferGo) + result;
    }

    /**
     * Labels follow constructor order; the HashUtil.appendFlags call carries the labels for
     * twoStopMid and transferGo, so they must change along with the fields.
     */
    public final String toString() {
        StringBuilder sb = new StringBuilder("Flags(capBay=");
        sb.append(this.capBay);
        sb.append(", farJump=");
        sb.append(this.farJump);
        sb.append(", seedChain=");
        HashUtil.appendFlags(sb, this.seedChain, ", twoStopMid=", this.twoStopMid, ", transferGo=");
        sb.append(this.transferGo);
        sb.append(")");
        return sb.toString();
    }
}
