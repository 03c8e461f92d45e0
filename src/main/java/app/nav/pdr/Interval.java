/*
 * Mutable holder of four bounds; only low and high have getters.
 */
package app.nav.pdr;

public final class Interval {
    public double high;
    public double start;
    public double end;
    public double low;

    public double getLow() {
        return low;
    }

    public double getHigh() {
        return high;
    }
}
