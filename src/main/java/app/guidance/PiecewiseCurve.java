/*
 * Maps an input x to an output by searching the sorted breakpoints xs and blending between the
 * matching ys values.
 */
package app.guidance;

import app.core.MathUtil;

public final class PiecewiseCurve {

    public static final TimetableBuilder Companion = TimetableBuilder.INSTANCE;

    public final double[] xs;
    public final double[] ys;
    public final boolean clamp;

    public PiecewiseCurve(double[] xs, double[] ys, boolean clamp) {
        this.xs = xs;
        this.ys = ys;
        this.clamp = clamp;
    }

    // Linear interpolation over sorted xs, clamped to the end values.
    public final double interpolate(double x) {
        // Requires xs to be non-empty and ascending, and ys to be at least as long; an empty xs
        // throws at xs[0].
        int hi = xs.length - 1;
        if (x <= xs[0]) return ys[0];
        if (x >= xs[hi]) return ys[hi];
        int lo = 0;
        // The binary search keeps xs[lo] <= x < xs[hi]. For xs {0, 10, 20} and x 15 it ends with
        // lo 1, hi 2 and t 0.5.
        while (lo < hi - 1) {
            int mid = (lo + hi) >>> 1;
            if (xs[mid] <= x) lo = mid;
            else hi = mid;
        }
        double t = MathUtil.clamp((x - xs[lo]) / (xs[hi] - xs[lo]), 0.0, 1.0);
        return androidx.datastore.preferences.protobuf.j0_2.a(ys[hi], ys[lo], t, ys[lo]);
    }
}
