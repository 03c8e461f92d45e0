/*
 * Immutable set of three boolean switches, standFreeze, coldStart and lineGlue, with value-style
 * equals, hashCode and toString.
 */
package app.guidance;

import app.util.CommonUtils;

public final class StandFlags {

    public static final StandFlagsCompanion Companion = new StandFlagsCompanion();
    /**
     * Shared presets: none has all three switches off and all has all three on; other mixes need
     * the constructor.
     */
    public static final StandFlags none = new StandFlags(false, false, false);
    public static final StandFlags all = new StandFlags(true, true, true);
    public final boolean standFreeze;
    public final boolean coldStart;
    public final boolean lineGlue;

    public StandFlags(boolean standFreeze, boolean coldStart, boolean lineGlue) {
        this.standFreeze = standFreeze;
        this.coldStart = coldStart;
        this.lineGlue = lineGlue;
    }

    /**
     * The same instance is equal at once; otherwise only a StandFlags with all three switches
     * matching is equal, and null fails instanceof.
     */
    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof StandFlags) {
                StandFlags other = (StandFlags)o;
                return this.standFreeze == other.standFreeze && this.coldStart == other.coldStart && this.lineGlue == other.lineGlue;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Multiplies standFreeze by 31, folds in coldStart with multiplier 31, then adds lineGlue
     * last, over the same fields as equals.
     */
    public final int hashCode() {
        int result = Boolean.hashCode(this.standFreeze) * 31;
        result = CommonUtils.combineBooleanHash(result, 31, this.coldStart);
        return Boolean.hashCode(this.lineGlue) + result;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("Flags(standFreeze=");
        sb.append(this.standFreeze);
        sb.append(", coldStart=");
        sb.append(this.coldStart);
        sb.append(", lineGlue=");
        sb.append(this.lineGlue);
        sb.append(")");
        return sb.toString();
    }
}
