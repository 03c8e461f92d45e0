/*
 * Immutable set of fourteen boolean switches with two shared presets: NONE has every switch off
 * and ALL has every switch on. Instances compare, hash and print field by field, so two separately
 * built sets with the same switches are interchangeable in equality checks and as map keys. Adding
 * a switch means editing the constructor, equals, hashCode and toString together, because each
 * lists the fields explicitly and in the same order.
 */
package app.guidance;

import app.hash.HashUtil;
import app.util.CommonUtils;

public final class AlertFlags {
    /**
     * Companion is created before NONE and ALL, so any class that touches Companion forces this
     * class and both presets to initialise.
     */
    public static final AlertFlagsCompanion Companion = new AlertFlagsCompanion();
    public static final AlertFlags NONE = new AlertFlags(false, false, false, false, false, false, false, false, false, false, false, false, false, false);
    public static final AlertFlags ALL = new AlertFlags(true, true, true, true, true, true, true, true, true, true, true, true, true, true);
    public final boolean turnoRev;
    public final boolean liveNotif;
    public final boolean weather;
    public final boolean reportSheet;
    public final boolean phoneHot;
    public final boolean guide;
    public final boolean hzToast;
    public final boolean hzMarkers;
    public final boolean busLanes;
    public final boolean speedSign;
    public final boolean countdown;
    public final boolean earlyHint;
    public final boolean comfortDot;
    public final boolean endCard;

    /**
     * Every argument is a positional boolean, so swapping two of them still compiles; callers must
     * follow the declared field order.
     */
    public AlertFlags(boolean turnoRev, boolean liveNotif, boolean weather, boolean reportSheet, boolean phoneHot,
                      boolean guide, boolean hzToast, boolean hzMarkers, boolean busLanes, boolean speedSign,
                      boolean countdown, boolean earlyHint, boolean comfortDot, boolean endCard) {
        this.turnoRev = turnoRev;
        this.liveNotif = liveNotif;
        this.weather = weather;
        this.reportSheet = reportSheet;
        this.phoneHot = phoneHot;
        this.guide = guide;
        this.hzToast = hzToast;
        this.hzMarkers = hzMarkers;
        this.busLanes = busLanes;
        this.speedSign = speedSign;
        this.countdown = countdown;
        this.earlyHint = earlyHint;
        this.comfortDot = comfortDot;
        this.endCard = endCard;
    }

    /**
     * countdown is the only switch with a getter; the other switches are read through their public
     * final fields.
     */
    public final boolean getCountdown() {
        return this.countdown;
    }

    @Override
    public final boolean equals(Object other) {
        // The identity check returns true before any field is read; a non-AlertFlags argument,
        // including null, falls through to false.
        if (this != other) {
            if (other instanceof AlertFlags) {
                AlertFlags alertFlags = (AlertFlags) other;
                // All fourteen switches must match, and no switch is ignored for equality.
                return this.turnoRev == alertFlags.turnoRev
                        && this.liveNotif == alertFlags.liveNotif
                        && this.weather == alertFlags.weather
                        && this.reportSheet == alertFlags.reportSheet
                        && this.phoneHot == alertFlags.phoneHot
                        && this.guide == alertFlags.guide
                        && this.hzToast == alertFlags.hzToast
                        && this.hzMarkers == alertFlags.hzMarkers
                        && this.busLanes == alertFlags.busLanes
                        && this.speedSign == alertFlags.speedSign
                        && this.countdown == alertFlags.countdown
                        && this.earlyHint == alertFlags.earlyHint
                        && this.comfortDot == alertFlags.comfortDot
                        && this.endCard == alertFlags.endCard;
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The hash starts from turnoRev's hash times 31 and folds in liveNotif through comfortDot,
        // in declaration order, through twelve nested combineBoolHash calls with factor 31.
        // Boolean.hashCode gives 1231 for true and 1237 for false.
        int hash = CommonUtils.combineBoolHash(CommonUtils.combineBoolHash(CommonUtils.combineBoolHash(CommonUtils.combineBoolHash(
                CommonUtils.combineBoolHash(CommonUtils.combineBoolHash(CommonUtils.combineBoolHash(CommonUtils.combineBoolHash(
                CommonUtils.combineBoolHash(CommonUtils.combineBoolHash(CommonUtils.combineBoolHash(CommonUtils.combineBoolHash(
                Boolean.hashCode(this.turnoRev) * 31, 31, this.liveNotif), 31, this.weather), 31, this.reportSheet),
                31, this.phoneHot), 31, this.guide), 31, this.hzToast), 31, this.hzMarkers), 31, this.busLanes),
                31, this.speedSign), 31, this.countdown), 31, this.earlyHint), 31, this.comfortDot);
        // endCard is added last without a further multiply, so it changes the hash only by its own
        // Boolean hash.
        return Boolean.hashCode(this.endCard) + hash;
    }

    @Override
    public final String toString() {
        // The result looks like "Flags(turnoRev=true, liveNotif=false, weather=...,
        // endCard=true)".
        StringBuilder sb = new StringBuilder("Flags(turnoRev=");
        sb.append(this.turnoRev);
        sb.append(", liveNotif=");
        sb.append(this.liveNotif);
        sb.append(", weather=");
        // Each appendBoolPair call gets a value, the next label, a second value and the label
        // after that, so the labels passed here must stay one field ahead of the values.
        HashUtil.appendBoolPair(sb, this.weather, ", reportSheet=", this.reportSheet, ", phoneHot=");
        HashUtil.appendBoolPair(sb, this.phoneHot, ", guide=", this.guide, ", hzToast=");
        HashUtil.appendBoolPair(sb, this.hzToast, ", hzMarkers=", this.hzMarkers, ", busLanes=");
        HashUtil.appendBoolPair(sb, this.busLanes, ", speedSign=", this.speedSign, ", countdown=");
        HashUtil.appendBoolPair(sb, this.countdown, ", earlyHint=", this.earlyHint, ", comfortDot=");
        sb.append(this.comfortDot);
        sb.append(", endCard=");
        sb.append(this.endCard);
        sb.append(")");
        return sb.toString();
    }
}
