/*
 * Holds ten immutable sizing options for a widget row and compares them by value. The
 * eight-argument constructor folds a bit mask of defaults into the full constructor. equals,
 * hashCode and toString each cover every field, so adding a field means updating all four.
 */
package app.widget;

import app.util.CommonUtils;

/**
 * Sizing options for a widget row.
 */
public final class FitConfig {
    public final int kind;
    public final boolean brand;
    public final boolean lead;
    public final float timeSpan;
    public final boolean arrival;
    public final boolean badge;
    public final boolean led;
    public final boolean stallo;
    public final boolean transfer;
    public final float plateHeight;

    /**
     * Each bit set in {@code defaults} replaces its argument with the default value;
     * led and stallo are always false and plateHeight is always 22.
     */
    public FitConfig(int kind, boolean brand, boolean lead, float timeSpan, boolean arrival,
                     boolean badge, boolean transfer, int defaults) {
        // defaults is read as: 2 brand, 4 lead, 8 timeSpan (becomes 30), 0x10 arrival, 0x20 badge,
        // 0x100 transfer; bits 1, 0x40 and 0x80 are not read, and kind is never replaced. Example:
        // defaults 0x0A gives brand false and timeSpan 30, and keeps lead, arrival, badge and
        // transfer as passed.
        this(kind, (defaults & 2) != 0 ? false : brand, (defaults & 4) != 0 ? false : lead,
                (defaults & 8) != 0 ? 30.0F : timeSpan,
                (defaults & 0x10) != 0 ? false : arrival, (defaults & 0x20) != 0 ? false : badge,
                false, false, (defaults & 0x100) != 0 ? false : transfer, 22.0F);
    }

    public FitConfig(int kind, boolean brand, boolean lead,
                     float timeSpan, boolean arrival, boolean badge,
                     boolean led, boolean stallo, boolean transfer,
                     float plateHeight) {
        this.kind = kind;
        this.brand = brand;
        this.lead = lead;
        this.timeSpan = timeSpan;
        this.arrival = arrival;
        this.badge = badge;
        this.led = led;
        this.stallo = stallo;
        this.transfer = transfer;
        this.plateHeight = plateHeight;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof FitConfig)) return false;
        FitConfig fit = (FitConfig) other;
        // Floats are compared with Float.compare, so NaN equals NaN but 0.0 and -0.0 differ, which
        // matches Float.hashCode in hashCode.
        return kind == fit.kind
                && brand == fit.brand
                && lead == fit.lead
                && Float.compare(timeSpan, fit.timeSpan) == 0
                && arrival == fit.arrival
                && badge == fit.badge
                && led == fit.led
                && stallo == fit.stallo
                && transfer == fit.transfer
                && Float.compare(plateHeight, fit.plateHeight) == 0;
    }

    @Override
    public final int hashCode() {
        // Fields are folded in the same order that equals checks them, with 31 passed as the
        // multiplier to each helper; plateHeight is added last with no further multiply.
        int hash = Integer.hashCode(kind) * 31;
        hash = CommonUtils.combineBooleanHash(hash, 31, brand);
        hash = CommonUtils.combineBooleanHash(hash, 31, lead);
        hash = CommonUtils.combineFloatHash(timeSpan, hash, 31);
        hash = CommonUtils.combineBooleanHash(hash, 31, arrival);
        hash = CommonUtils.combineBooleanHash(hash, 31, badge);
        hash = CommonUtils.combineBooleanHash(hash, 31, led);
        hash = CommonUtils.combineBooleanHash(hash, 31, stallo);
        hash = CommonUtils.combineBooleanHash(hash, 31, transfer);
        return hash + Float.hashCode(plateHeight);
    }

    @Override
    public final String toString(){
        // Labels timeSpan as timeSp and plateHeight as plateH.
        return "Fit(kind=" + kind
                + ", brand=" + brand
                + ", lead=" + lead
                + ", timeSp=" + timeSpan
                + ", arrival=" + arrival
                + ", badge=" + badge
                + ", led=" + led
                + ", stallo=" + stallo
                + ", transfer=" + transfer
                + ", plateH=" + plateHeight + ")";
    }
}
