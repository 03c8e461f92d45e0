/*
 * Flag set with six flags fixed on and no fields; every instance is equal and hashes to the same
 * constant.
 */
package app.guidance;

import app.util.CommonUtils;

/**
 * Flag set with every flag on; all instances are equal.
 */
public final class RouteFlags {

    public static final RouteFlagsCompanion Companion = new RouteFlagsCompanion();

    public RouteFlags() {
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof RouteFlags)) {
            return false;
        }

        // Any RouteFlags is equal, since there is no per-instance state.
        return true;
    }

    @Override
    public final int hashCode() {
        // Chains six true values with multiplier 31 in the printed flag order, giving one fixed
        // number for every instance.
        int result = CommonUtils.combineBooleanHash(CommonUtils.combineBooleanHash(CommonUtils.combineBooleanHash(
                CommonUtils.combineBooleanHash(Boolean.hashCode(true) * 31, 31, true), 31, true), 31, true), 31, true);
        return Boolean.hashCode(true) + result;
    }

    @Override
    public final String toString() {
        return "Flags(quietTurno=true, partialReset=true, undoGuard=true, clipsRefetch=true, permGate=true, lenient=true)";
    }
}
