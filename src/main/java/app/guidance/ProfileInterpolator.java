/*
 * Maps a remaining amount rem onto a fraction from 0 to 1 through a piecewise-linear profile from
 * xs to ys, scaled by the last y. Calls whose rem has barely changed return null. When the profile
 * is unusable, the result falls back to rem divided by navMinutes.
 */
package app.guidance;

import app.arrays.ArrayUtil;
import app.math.MathUtil;
import java.util.List;

public final class ProfileInterpolator {
    public static final ProfileInterpolatorCompanion Companion = new ProfileInterpolatorCompanion();
    public double lastInput;
    public List samples;
    public double[] xs;
    public double[] ys;

    public final Double progressAt(double rem, double navMinutes) {
        double d = this.lastInput;
        // When an input has been recorded, a change greater than -12 and less than 0.4 returns
        // null and keeps lastInput; rem must drop by 12 or rise by 0.4 to be evaluated again.
        if (d >= 0.0d) {
            double d2 = rem - d;
            if (d2 > -12.0d && d2 < 0.4d) {
                return null;
            }
        }
        this.lastInput = rem;
        if (rem <= 0.0d) {
            return Double.valueOf(0.0d);
        }
        if (rem >= navMinutes) {
            return Double.valueOf(1.0d);
        }
        Double d3 = ArrayUtil.lastOrNull(this.ys);
        double dabs = d3 != null ? d3.doubleValue() : 0.0d;
        // A last y of zero or less, or fewer than two xs, makes the profile unusable for scaling.
        if (dabs <= 0.0d) {
            return Double.valueOf(MathUtil.clamp(rem / navMinutes, 0.0d, 1.0d));
        }
        int iCoerceIn = this.xs.length;
        if (iCoerceIn < 2) {
            return Double.valueOf(MathUtil.clamp(rem / navMinutes, 0.0d, 1.0d));
        }
        // first index whose x is not below rem
        int low = 0;
        int high = iCoerceIn;
        // This search requires xs to be sorted in ascending order.
        while (low < high) {
            int mid = (low + high) >>> 1;
            if (this.xs[mid] < rem) {
                low = mid + 1;
            } else {
                high = mid;
            }
        }
        int iLowerBound = low - 1;
        double[] array = this.xs;
        // The segment start is clamped to 0..length-2 so the segment always has two points, and ys
        // must be at least as long as xs. For example, xs of 0, 10, 20 and ys of 0, 4, 8 with rem
        // 15 give segment 1, t = 0.5, y = 6, and a result of 6/8 = 0.75.
        int iCoerceIn2 = MathUtil.clampInt(iLowerBound, 0, array.length - 2);
        int i = iCoerceIn2 + 1;
        double d4 = array[i] - array[iCoerceIn2];
        double dClamp = d4 > 1.0E-9d ? MathUtil.clamp((rem - array[iCoerceIn2]) / d4, 0.0d, 1.0d) : 0.0d;
        double[] dArr = this.ys;
        return Double.valueOf(MathUtil.clamp((((dArr[i] - dArr[iCoerceIn2]) * dClamp) + dArr[iCoerceIn2]) / dabs, 0.0d, 1.0d));
    }
}
