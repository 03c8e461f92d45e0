/*
 * Holds a heading estimator's state as public fields and carries part of its logic: a warm-up
 * count that advances at most once per 10 s, a bias-corrected heading prediction, a drift
 * accumulator that ends a lost trend, and a 16-slot ring of timed values read back by
 * interpolation. clearState drops per-session values but keeps the warm-up count, while
 * resetWindow restarts warm-up and increments epoch. Two static factors turn a course's accuracy
 * and its speed into weights between 0.1 and 1.
 */
package app.guidance;

import app.arrays.ArrayUtil;
import app.math.MathUtil;

public final class HeadingTracker {
    public static final Angles Companion = new Angles();
    public int stableCount;
    public int driftCount;
    public long sampleStamp;
    public double energySum;
    public long lastUpdateMs;
    public long lastCheckMs;
    public double gainValue;
    public double referenceValue;
    public double trailingAvg;
    public double offsetHeading;
    public double currentHeading;
    public double accumAbs;
    public boolean engaged;
    public double baseline;
    public String lastEndReason;
    public int phaseCount;
    public double headingBias;
    public double lastHeading;
    public double smoothed;
    public double pivotValue;
    public boolean hasPeak;
    public int zeroStreak;
    public double rateEstimate;
    public int tickCount;
    public int historyLen;
    public long lastTrigMs;
    public int levelCount;
    public long latestMs;
    public boolean lostFlag;
    public int cycleIndex;
    public long lastCycleMs;
    public boolean active;
    public int stepCount;
    public int state;
    public double peakRate;
    public int sampleCount;
    public long startStamp;
    public double peakValue;
    public long sessionMarkMs;
    public int retryCount;
    public int warmCount;
    public int epoch;
    public long lastStampMs;
    public int resetCount;
    public long lastHitMs;
    public long lastLostMs;
    public double lastRate;
    public int histHead;
    public int pulseCount;
    public long anchorMs;
    public double trendValue;
    public double rateMax;
    public double prevRate;
    public double minValue;
    public double maxValue;
    public long sessionStartMs;
    public long lastShiftMs;
    public double spreadValue;
    public final long[] windowTimes = new long[3];
    public final long[] recentTimes = new long[6];
    public final long[] pulseTimes = new long[8];
    public final double[] pulseValues = new double[8];
    public final double[] pulseRates = new double[8];
    public final double[] pulseDeltas = new double[8];
    public final long[] histTimes = new long[16];
    public final double[] histValues = new double[16];

    /**
     * Long.MIN_VALUE and NaN mark values not yet seen; onSample tests lastStampMs against the
     * sentinel, and predictHeading requires headingBias to be a number.
     */
    public HeadingTracker() {
        this.lastStampMs = Long.MIN_VALUE;
        this.anchorMs = Long.MIN_VALUE;
        double nan = Double.NaN;
        this.gainValue = nan;
        this.smoothed = nan;
        this.peakRate = nan;
        this.pivotValue = nan;
        this.trendValue = nan;
        this.baseline = nan;
        this.minValue = nan;
        this.maxValue = nan;
        this.state = Integer.MIN_VALUE;
        this.lastHeading = nan;
        this.headingBias = nan;
    }

    /** Angles.wrap180 under the name the heading tracker calls it by. */
    public static double wrap180(double degrees) {
        return Angles.wrap180(degrees);
    }

    /** Angles.normalize360 under the name the heading tracker calls it by. */
    public static double norm360(double degrees) {
        return Angles.normalize360(degrees);
    }

    /** The course's weight for its accuracy in metres (lowGainFactor). */
    public static double accuracyWeight(double accuracy) {
        return lowGainFactor(accuracy);
    }

    /** The course's weight for the speed in m/s (highGainFactor). */
    public static double speedWeight(double speed) {
        return highGainFactor(speed);
    }

    /**
     * NaN gives the full weight of 1. From 8 up to 25 the weight falls linearly to 0.3 and stays
     * there beyond 25; for example, 16.5 gives 1 - 0.5 * 0.7 = 0.65.
     */
    public static double lowGainFactor(double confidence) {
        if (Double.isNaN(confidence)) {
            return 1.0d;
        }
        return 1.0d - (MathUtil.clamp((confidence - 8.0d) / 17.0d, 0.0d, 1.0d) * 0.7d);
    }

    /**
     * NaN gives 1, and 2 or below gives 0.1. The weight rises linearly to 1.0 at 5; for example,
     * 3.5 gives 0.5 * 0.9 + 0.1 = 0.55.
     */
    public static double highGainFactor(double confidence) {
        if (Double.isNaN(confidence)) {
            return 1.0d;
        }
        return (MathUtil.clamp((confidence - 2.0d) / 3.0d, 0.0d, 1.0d) * 0.9d) + 0.1d;
    }

    /**
     * Only the first call, or a call 10000 ms or more after the last counted one, is counted, and
     * warmCount stops at 6. Counted calls at 0, 10 s and 20 s are the fewest that satisfy
     * isWarmedUp.
     */
    public final void onSample(long nowMs) {
        long j = this.lastStampMs;
        if (j == Long.MIN_VALUE || nowMs - j >= 10000) {
            this.lastStampMs = nowMs;
            int i = this.warmCount;
            if (i < 6) {
                this.warmCount = i + 1;
            }
        }
    }

    /**
     * Leaves warmCount, epoch, currentHeading and offsetHeading untouched; zeroing historyLen
     * makes valueAt fall back to currentHeading.
     */
    public final void clearState() {
        this.active = false;
        this.lastHeading = Double.NaN;
        this.startStamp = 0;
        this.headingBias = Double.NaN;
        this.phaseCount = 0;
        this.stableCount = 0;
        this.driftCount = 0;
        this.smoothed = Double.NaN;
        this.lastUpdateMs = 0;
        this.hasPeak = false;
        this.historyLen = 0;
        this.histHead = 0;
        this.trendValue = Double.NaN;
        this.lostFlag = false;
        this.baseline = Double.NaN;
        this.zeroStreak = 0;
    }

    public final boolean isWarmedUp() {
        return this.warmCount >= 3;
    }

    public final Double predictHeading(long nowMs) {
        // Returns null unless the tracker is active and warmed up and has a bias, at least 2000 ms
        // have passed since lastCheckMs, and latestMs is within 300000 ms of sessionMarkMs.
        if (!this.active || !isWarmedUp() || Double.isNaN(this.headingBias) || nowMs - this.lastCheckMs < 2000 || this.latestMs - this.sessionMarkMs > 300000) {
            return null;
        }
        // For example, a current heading of 350, an offset of 10 and a bias of 30 give 370, which
        // normalises to 10.
        return Double.valueOf(Angles.normalize360(this.currentHeading - this.offsetHeading + this.headingBias));
    }

    public final void accumulateDrift(double tickAbs) {
        // accumAbs only grows here. Once it exceeds 2, a known trendValue is dropped, and a set
        // lostFlag is cleared with the end reason end:lost.
        double d = this.accumAbs + Math.abs(tickAbs);
        this.accumAbs = d;
        if (d > 2.0d && !Double.isNaN(this.trendValue)) {
            this.trendValue = Double.NaN;
            if (this.lostFlag) {
                this.lostFlag = false;
                this.lastEndReason = "end:lost";
            }
        }
    }

    public final void resetWindow() {
        this.warmCount = 0;
        this.epoch++;
        ArrayUtil.fill(this.windowTimes, (long) 0);
        this.levelCount = 0;
        ArrayUtil.fill(this.recentTimes, (long) 0);
        this.stepCount = 0;
        // The sentinel lets the next onSample call count immediately, so warm-up restarts from 1.
        this.lastStampMs = Long.MIN_VALUE;
    }

    public final double valueAt(long nowMs) {
        // histHead is the next slot to write, so the newest entry sits one slot before it, modulo
        // 16.
        int i = this.historyLen;
        if (i == 0) {
            return this.currentHeading;
        }
        int i2 = ((this.histHead + 16) - 1) % 16;
        long[] jArr = this.histTimes;
        // Any time at or after the newest entry uses the live currentHeading.
        if (nowMs >= jArr[i2]) {
            return this.currentHeading;
        }
        int i3 = 1;
        while (true) {
            double[] dArr = this.histValues;
            if (i3 >= i) {
                // If no stored entry is old enough, the oldest stored value is returned.
                return dArr[i2];
            }
            // Walks backwards to the first entry at or before nowMs and interpolates linearly
            // between that entry and the next newer one. For example, entries of 10 at 1000 ms and
            // 30 at 2000 ms with nowMs of 1500 give 20.
            int i4 = ((this.histHead - 1) - i3) + 16;
            i4 %= 16;
            if (jArr[i4] <= nowMs) {
                double d = jArr[i2] - jArr[i4];
                // Equal timestamps would divide by zero, so the older value is returned instead.
                if (d <= 0.0d) {
                    return dArr[i4];
                }
                double d2 = dArr[i4];
                return ((dArr[i2] - d2) * (nowMs - jArr[i4])) / d + d2;
            }
            i3++;
            i2 = i4;
        }
    }
}
