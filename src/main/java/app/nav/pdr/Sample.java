/*
 * Mutable holder of a value, its variance, a count and a timestamp.
 */
package app.nav.pdr;

public final class Sample {
    public double variance;
    public double value;
    public int count;
    public double timestamp;
}
