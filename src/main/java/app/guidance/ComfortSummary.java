/*
 * Immutable result of ComfortTracker.summarize. It holds a score from 0 to 100, lists of harsh
 * brake and harsh corner events, counts of the milder events, and the distance the caller passes
 * in. Equality and hashing cover all six fields.
 */
package app.guidance;

import app.util.CommonUtils;
import java.util.ArrayList;

public final class ComfortSummary {
    /**
     * Holds ComfortEvent objects; summarize fills this list only with brake events flagged harsh,
     * and fills corners only with harsh corner events.
     */
    public final ArrayList brakes;
    public final ArrayList corners;
    /**
     * A count of non-harsh brake events rather than a list; warnCorners is the matching count for
     * corners.
     */
    public final int warnBrakes;
    public final int warnCorners;
    public final double km;
    public final int score;

    public ComfortSummary(int score, ArrayList brakes, ArrayList corners, int warnBrakes, int warnCorners, double km) {
        this.score = score;
        this.brakes = brakes;
        this.corners = corners;
        this.warnBrakes = warnBrakes;
        this.warnCorners = warnCorners;
        this.km = km;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ComfortSummary)) {
            return false;
        }
        ComfortSummary comfortSummary = (ComfortSummary) other;
        // Lists compare element by element in order, and km uses Double.compare, so NaN equals NaN
        // while 0.0 and -0.0 differ.
        return this.score == comfortSummary.score
                && this.brakes.equals(comfortSummary.brakes)
                && this.corners.equals(comfortSummary.corners)
                && this.warnBrakes == comfortSummary.warnBrakes
                && this.warnCorners == comfortSummary.warnCorners
                && Double.compare(this.km, comfortSummary.km) == 0;
    }

    @Override
    public final int hashCode() {
        // Folds score, brakes and corners with multiplier 31, then folds warnBrakes and
        // warnCorners through combineIntHash, and adds km's hash last.
        return Double.hashCode(this.km) + CommonUtils.combineIntHash(this.warnCorners, CommonUtils.combineIntHash(this.warnBrakes, (this.corners.hashCode() + ((this.brakes.hashCode() + (Integer.hashCode(this.score) * 31)) * 31)) * 31, 31), 31);
    }

    @Override
    public final String toString() {
        return "ComfortSummary(score=" + this.score + ", brakes=" + this.brakes + ", corners=" + this.corners + ", warnBrakes=" + this.warnBrakes + ", warnCorners=" + this.warnCorners + ", km=" + this.km + ")";
    }
}
