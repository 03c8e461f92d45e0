/*
 * Immutable set of eleven boolean switches, with prebuilt instances for every switch off and every
 * switch on. Equality, hashing and the string form cover every switch, so instances with the same
 * values are interchangeable as map keys.
 */
package app.guidance;

import app.hash.HashUtil;
import app.util.CommonUtils;

/**
 * Runtime feature switches.
 */
public final class ModeFlags {

    public static final ModeFlagsCompanion Companion = new ModeFlagsCompanion();

    /** All flags off. */

    public static final ModeFlags NONE = new ModeFlags(false,
            false, false, false, false,
            false, false, false, false,
            false, false);

    /** All flags on. */

    public static final ModeFlags ALL = new ModeFlags(true, true, true, true, true,
            true, true, true, true, true,
            true);


    /**
     * When set, the stand detector tries an arrival dwell first and returns false if that
     * succeeds.
     */
    public final boolean dwellArrive;

    public final boolean diagReset;

    public final boolean offStall;

    public final boolean tierReseed;

    public final boolean capCallSkip;

    public final boolean earlyCap;

    public final boolean warnGap;

    /**
     * When set, departure announcements after a long silence stay allowed while the voice
     * announcer is speaking.
     */
    public final boolean vxBusyHold;

    /**
     * When set and the stop plan is passed, the departure announcer is marked announced and muted
     * instead of being asked for text.
     */
    public final boolean departLatch;

    public final boolean bayMin;

    public final boolean freshStart;

    /**
     * The last two parameters are freshStart then bayMin, the reverse of the field order, so
     * swapping arguments silently swaps those two switches.
     */
    public ModeFlags(boolean dwellArrive, boolean diagReset, boolean offStall,
                     boolean tierReseed, boolean capCallSkip, boolean earlyCap,
                     boolean warnGap, boolean vxBusyHold, boolean departLatch,
                     boolean freshStart, boolean bayMin) {
        this.dwellArrive = dwellArrive;
        this.diagReset = diagReset;
        this.offStall = offStall;
        this.tierReseed = tierReseed;
        this.capCallSkip = capCallSkip;
        this.earlyCap = earlyCap;
        this.warnGap = warnGap;
        this.vxBusyHold = vxBusyHold;
        this.departLatch = departLatch;
        this.freshStart = freshStart;
        this.bayMin = bayMin;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ModeFlags)) return false;
        ModeFlags that = (ModeFlags) o;
        // Switches are compared in constructor order; the first mismatch returns false.
        if (dwellArrive != that.dwellArrive) return false;
        if (diagReset != that.diagReset) return false;
        if (offStall != that.offStall) return false;
        if (tierReseed != that.tierReseed) return false;
        if (capCallSkip != that.capCallSkip) return false;
        if (earlyCap != that.earlyCap) return false;
        if (warnGap != that.warnGap) return false;
        if (vxBusyHold != that.vxBusyHold) return false;
        if (departLatch != that.departLatch) return false;
        if (freshStart != that.freshStart) return false;
        return bayMin == that.bayMin;
    }

    @Override
    public final int hashCode() {
        // Chains the switches with multiplier 31 in constructor order, dwellArrive through
        // freshStart; bayMin is added last.
        int hash = CommonUtils.combineBooleanHash(CommonUtils.combineBooleanHash(CommonUtils.combineBooleanHash(
                CommonUtils.combineBooleanHash(CommonUtils.combineBooleanHash(CommonUtils.combineBooleanHash(
                CommonUtils.combineBooleanHash(CommonUtils.combineBooleanHash(CommonUtils.combineBooleanHash(
                Boolean.hashCode(dwellArrive) * 31, 31, diagReset), 31, offStall), 31, tierReseed), 31, capCallSkip),
                31, earlyCap), 31, warnGap), 31, vxBusyHold), 31, departLatch), 31, freshStart);
        return Boolean.hashCode(bayMin) + hash;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Flags(dwellArrive=");
        sb.append(dwellArrive);
        sb.append(", diagReset=");

        sb.append(diagReset);

        sb.append(", offStall=");
        // Each call ends by writing the next field's label, which the following call or append
        // fills with its value.
        HashUtil.appendFlagPair(sb, offStall, ", tierReseed=", tierReseed, ", capCallSkip=");
        HashUtil.appendFlagPair(sb, capCallSkip, ", earlyCap=", earlyCap, ", warnGap=");
        HashUtil.appendFlagPair(sb, warnGap, ", vxBusyHold=", vxBusyHold, ", departLatch=");
        HashUtil.appendFlagPair(sb, departLatch, ", freshStart=", freshStart, ", bayMin=");

        sb.append(bayMin);
        sb.append(")");
        // Output reads like Flags(dwellArrive=false, diagReset=false, ..., bayMin=false).
        return sb.toString();
    }
}
