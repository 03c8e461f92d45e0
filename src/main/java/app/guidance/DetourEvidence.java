/*
 * Immutable value pairing two counts with an overlap ratio, compared, hashed and printed field by
 * field, so equal readings are interchangeable as keys.
 */
package app.guidance;

import app.util.CommonUtils;

public final class DetourEvidence {

    public final int wikilocCount;
    public final int driveCount;
    public final double overlap;

    /**
     * The overlap comes first here, then the two counts, unlike the field order, so positional
     * callers must follow this order.
     */
    public DetourEvidence(double overlap, int wikilocCount, int driveCount) {
        this.wikilocCount = wikilocCount;
        this.driveCount = driveCount;
        this.overlap = overlap;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DetourEvidence)) return false;
        DetourEvidence that = (DetourEvidence) o;
        // Double.compare makes NaN equal to NaN and keeps 0.0 and -0.0 apart, so hashCode stays
        // consistent with this test.
        return wikilocCount == that.wikilocCount
                && driveCount == that.driveCount
                && Double.compare(overlap, that.overlap) == 0;
    }

    @Override
    public final int hashCode() {
        // Hash chains wikilocCount, driveCount and then overlap with multiplier 31, over the same
        // fields equals checks.
        int h = Integer.hashCode(wikilocCount) * 31;
        int combined = CommonUtils.combineIntHash(driveCount, h, 31);
        return Double.hashCode(overlap) + combined;
    }

    @Override
    public final String toString() {
        return "DetourEvidence(wikiloc=" + wikilocCount + ", drives=" + driveCount + ", overlap=" + overlap + ")";
    }
}
