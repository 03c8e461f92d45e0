/*
 * Immutable plan of three boolean options, hz, early and cam, exposed through getters and
 * compared, hashed and printed as a value.
 */
package app.guidance;

import app.util.CommonUtils;

public final class RoutePlan {
    public final boolean hz;
    public final boolean early;
    public final boolean cam;

    public RoutePlan(boolean hz, boolean early, boolean cam) {
        this.hz = hz;
        this.early = early;
        this.cam = cam;
    }

    public final boolean getCam() { return cam; }

    public final boolean getEarly() { return early; }

    public final boolean getHz() { return hz; }

    /**
     * Equal only to another RoutePlan with all three options matching; null and other types fail
     * the instanceof test.
     */
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof RoutePlan) {
                RoutePlan o = (RoutePlan) other;
                return this.hz == o.hz && this.early == o.early && this.cam == o.cam;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Multiplies hz by 31, folds in early with multiplier 31, then adds cam last, using the same
     * three fields as equals.
     */
    public final int hashCode() {
        int r = Boolean.hashCode(this.hz) * 31;
        r = CommonUtils.combineBooleanHash(r, 31, this.early);
        return Boolean.hashCode(this.cam) + r;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("Plan(hz=");
        sb.append(this.hz);
        sb.append(", early=");
        sb.append(this.early);
        sb.append(", cam=");
        sb.append(this.cam);
        sb.append(")");
        return sb.toString();
    }
}
