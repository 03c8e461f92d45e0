/*
 * Immutable pair of doubles compared by value; toString labels first and second as A15 and A16.
 */
package app.nav.pdr;

public final class ValuePair {
    public final double first;
    public final double second;

    public ValuePair(final double first, final double second) {
        this.first = first;
        this.second = second;
    }

    /**
     * A null provider throws NullPointerException here.
     */
    public double select(final String provider) {
        // map provider->field: "A16"->second, else->first
        return provider.equals("A16") ? this.second : this.first;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ValuePair p2)) return false;
        // Double.compare treats NaN as equal to NaN and 0.0 as unequal to -0.0, which matches
        // Double.hashCode, so equal pairs hash alike.
        if (Double.compare(this.first, p2.first) != 0) return false;
        return Double.compare(this.second, p2.second) == 0;
    }

    @Override
    public int hashCode() {
        int result = Double.hashCode(this.first);
        result = 31 * result + Double.hashCode(this.second);
        return result;
    }

    @Override
    public String toString() {
        return "PV(A15=" + this.first + ", A16=" + this.second + ")";
    }
}
