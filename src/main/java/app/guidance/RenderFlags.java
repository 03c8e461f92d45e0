/*
 * Immutable set of four rendering switches with value-style equals, hashCode and toString, plus
 * two shared presets built at class load.
 */
package app.guidance;

import app.util.CommonUtils;

public final class RenderFlags {

    public static final RenderFlagsCompanion Companion = new RenderFlagsCompanion();
    /**
     * Mask 15 sets bits 1, 2 and 4, so drawPure, seedCompass and logRaw are all false, and
     * routeCoast is false too.
     */
    public static final RenderFlags allOff = new RenderFlags(15);
    public static final RenderFlags routeCoastOn;
    public final boolean drawPure;
    public final boolean seedCompass;
    public final boolean logRaw;
    public final boolean routeCoast;

    /**
     * The parameters map in order to drawPure, seedCompass, logRaw and routeCoast.
     */
    public RenderFlags(boolean flag, boolean flag2, boolean flag3, boolean flag4) {
        this.drawPure = flag;
        this.seedCompass = flag2;
        this.logRaw = flag3;
        this.routeCoast = flag4;
    }

    // A set bit turns the matching flag off; routeCoast is always off here.
    public RenderFlags(int mask) {
        this((mask & 1) == 0, (mask & 2) == 0, (mask & 4) == 0, false);
    }

    static {
        // Mask 8 sets no bit that the mask constructor reads, so base has its first three flags
        // true; routeCoastOn therefore has all four switches on.
        RenderFlags base = new RenderFlags(8);
        routeCoastOn = new RenderFlags(base.drawPure, base.seedCompass, base.logRaw, true);
    }

    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else {
            if (o instanceof RenderFlags) {
                RenderFlags other = (RenderFlags) o;
                if (drawPure == other.drawPure && seedCompass == other.seedCompass && logRaw == other.logRaw && routeCoast == other.routeCoast) {
                    return true;
                }
            }

            return false;
        }
    }

    public final int hashCode() {
        // Combines the four flags in field order with multiplier 31, adding routeCoast's hash
        // last, over the same fields that equals compares.
        int result = CommonUtils.combineBooleanHash(CommonUtils.combineBooleanHash(Boolean.hashCode(drawPure) * 31, 31, seedCompass), 31, logRaw);
        return Boolean.hashCode(routeCoast) + result;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("Flags(drawPure=");
        sb.append(drawPure);
        sb.append(", seedCompass=");
        sb.append(seedCompass);
        sb.append(", logRaw=");
        sb.append(logRaw);
        sb.append(", routeCoast=");
        sb.append(routeCoast);
        sb.append(")");

        return sb.toString();
    }
}
