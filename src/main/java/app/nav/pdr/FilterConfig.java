/*
 * Mutable filter settings. timeoutUs defaults to one second in microseconds and smoothing to 0.25;
 * the other fields default to zero, false or null.
 */
package app.nav.pdr;

public final class FilterConfig {
    public double initialValue;
    public double bias;
    public double minGain;
    public double maxGain;
    public boolean enabled;
    public double timeoutUs = 1_000_000.0;
    public int mode;
    public Double refValue;
    public Double extra;
    public String label;
    public Double lastValue;
    public double smoothing = 0.25;
}
