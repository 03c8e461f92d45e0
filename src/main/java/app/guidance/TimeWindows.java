/*
 * Holds two fixed lists of integer ranges built once at class load: peakWindows with three ranges
 * and offPeakWindows with two, whose first range matches the first in peakWindows.
 */
package app.guidance;

import app.core.MathUtil;
import kotlin.ranges.IntRange;

import java.util.List;

public abstract class TimeWindows {

    public static final List<IntRange> peakWindows = MathUtil.listOf(new IntRange[]{MathUtil.range(420, 525), MathUtil.range(705, 870), MathUtil.range(930, 1020)});
    public static final List<IntRange> offPeakWindows = MathUtil.listOf(new IntRange[]{MathUtil.range(420, 525), MathUtil.range(705, 810)});

}
