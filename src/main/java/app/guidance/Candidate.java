/*
 * Immutable pair of a cumulative value and a delta, with value-style equals, hashCode and
 * toString.
 */
package app.guidance;

public final class Candidate {
    public final double cumulative;
    public final double delta;

    public Candidate(double cum, double delta) {
        this.cumulative = cum;
        this.delta = delta;
    }

    /**
     * Double.compare makes NaN equal to itself and 0.0 unequal to -0.0, which keeps this
     * consistent with Double.hashCode in hashCode.
     */
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Candidate)) return false;
        Candidate o = (Candidate) other;
        if (Double.compare(this.cumulative, o.cumulative) != 0) return false;
        return Double.compare(this.delta, o.delta) == 0;
    }

    public final int hashCode() {
        return Double.hashCode(this.cumulative) * 31 + Double.hashCode(this.delta);
    }

    public final String toString() {
        return "Cand(cum=" + this.cumulative + ", delta=" + this.delta + ")";
    }
}
