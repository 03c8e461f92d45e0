/*
 * log10 that maps zero and negative inputs to -6.0 instead of negative infinity or NaN.
 */
package app.nav;

public final class LogScale {
    public static double safeLog10(double v) {
        return v <= 0.0 ? -6.0 : Math.log10(v);
    }
}
