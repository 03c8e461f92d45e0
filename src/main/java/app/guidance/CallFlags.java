/*
 * Immutable value type holding eight independent boolean switches, compared, hashed and printed
 * field by field like a data class. A companion instance is created at class load. Because equals
 * and hashCode both use all eight fields, equal flag sets work interchangeably as map or set keys.
 */
package app.guidance;

import app.support.HashUtil;
import app.util.CommonUtils;

public final class CallFlags {

    public static final CallFlagsCompanion Companion = new CallFlagsCompanion();
    public final boolean callMode3;
    public final boolean gpsOffDebounce;
    public final boolean weatherRow;
    public final boolean lowVolRows;
    public final boolean lowVolTolerate;
    public final boolean endRunHold;
    public final boolean schoolWindows;
    public final boolean speakInCall;

    public CallFlags(boolean callMode3, boolean gpsOffDebounce, boolean weatherRow, boolean lowVolRows, boolean lowVolTolerate, boolean endRunHold, boolean schoolWindows, boolean speakInCall) {
        this.callMode3 = callMode3;
        this.gpsOffDebounce = gpsOffDebounce;
        this.weatherRow = weatherRow;
        this.lowVolRows = lowVolRows;
        this.lowVolTolerate = lowVolTolerate;
        this.endRunHold = endRunHold;
        this.schoolWindows = schoolWindows;
        this.speakInCall = speakInCall;
    }


    /**
     * Returns false for null or any non-CallFlags object through the instanceof test, then
     * requires all eight flags to match in declaration order.
     */
    public final boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof CallFlags)) return false;
        CallFlags other = (CallFlags) object;
        if (this.callMode3 != other.callMode3) return false;
        if (this.gpsOffDebounce != other.gpsOffDebounce) return false;
        if (this.weatherRow != other.weatherRow) return false;
        if (this.lowVolRows != other.lowVolRows) return false;
        if (this.lowVolTolerate != other.lowVolTolerate) return false;
        if (this.endRunHold != other.endRunHold) return false;
        if (this.schoolWindows != other.schoolWindows) return false;
        return this.speakInCall == other.speakInCall;
    }

    /**
     * Starts from callMode3's hash times 31, folds each middle flag through
     * CommonUtils.combineBooleanHash with multiplier 31, then adds speakInCall's hash
     * unmultiplied; reordering these steps changes the resulting hash values.
     */
    public final int hashCode() {
        int r0 = Boolean.hashCode(this.callMode3) * 31;
        r0 = CommonUtils.combineBooleanHash(r0, 31, this.gpsOffDebounce);
        r0 = CommonUtils.combineBooleanHash(r0, 31, this.weatherRow);
        r0 = CommonUtils.combineBooleanHash(r0, 31, this.lowVolRows);
        r0 = CommonUtils.combineBooleanHash(r0, 31, this.lowVolTolerate);
        r0 = CommonUtils.combineBooleanHash(r0, 31, this.endRunHold);
        r0 = CommonUtils.combineBooleanHash(r0, 31, this.schoolWindows);
        return Boolean.hashCode(this.speakInCall) + r0;
    }

    /**
     * Produces Flags(callMode3=..., speakInCall=...) with the fields in declaration order; the
     * label strings passed to HashUtil.appendFlags continue that sequence, so adding a field means
     * updating those labels and the appends around them together.
     */
    public final String toString() {
        StringBuilder sb = new StringBuilder("Flags(callMode3=");
        sb.append(this.callMode3);
        sb.append(", gpsOffDebounce=");
        sb.append(this.gpsOffDebounce);
        sb.append(", weatherRow=");
        HashUtil.appendFlags(sb, this.weatherRow, ", lowVolRows=", this.lowVolRows, ", lowVolTolerate=");
        HashUtil.appendFlags(sb, this.lowVolTolerate, ", endRunHold=", this.endRunHold, ", schoolWindows=");
        sb.append(this.schoolWindows);
        sb.append(", speakInCall=");
        sb.append(this.speakInCall);
        sb.append(")");
        return sb.toString();
    }
}
