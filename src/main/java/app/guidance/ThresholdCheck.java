/*
 * Boolean test of a NavigationState's remainingDistance against a fixed threshold, chosen by mode.
 * Modes 0 to 2 are true when the distance is negative or strictly below the threshold. Mode 3 and
 * higher are true unless both values are non-negative and the distance exceeds the threshold.
 */
package app.guidance;

public final class ThresholdCheck implements kotlin.jvm.functions.Function0 {
    public final int mode;
    public final double threshold;
    public final NavigationState tracker;

    /**
     * The two constructors differ only in argument order and set the same fields.
     */
    public ThresholdCheck(double d, NavigationState tracker, int mode) {
        this.mode = mode;
        this.threshold = d;
        this.tracker = tracker;
    }

    public ThresholdCheck(NavigationState tracker, double d, int mode) {
        this.mode = mode;
        this.tracker = tracker;
        this.threshold = d;
    }

    @Override
    public final Object invoke() {
        boolean z;
        switch (this.mode) {
            case 0: {
                // Mode 0 first touches RouteCamTracker.Companion, which forces that class to
                // initialise.
                RouteCamTracker.Companion.getClass();
                double d0 = this.tracker.remainingDistance;
                return Boolean.valueOf(d0 < 0.0d || d0 < this.threshold);
            }
            case 1: {
                double d1 = this.tracker.remainingDistance;
                return Boolean.valueOf(d1 < 0.0d || d1 < this.threshold);
            }
            case 2: {
                double d2 = this.tracker.remainingDistance;
                return Boolean.valueOf(d2 < 0.0d || d2 < this.threshold);
            }
            case 3:
                double d = this.tracker.remainingDistance;
                double dLimit = this.threshold;
                // A negative threshold makes this mode always true. With a threshold of 200, a
                // distance of exactly 200 is true here but false in modes 0 to 2, while 250 is
                // false in all of these modes.
                if (dLimit < 0.0d) {
                    z = false;
                } else if (d < 0.0d) {
                    z = false;
                } else {
                    z = d > dLimit;
                }
                return Boolean.valueOf(!z);
            default:
                double d3 = this.tracker.remainingDistance;
                double d4 = this.threshold;
                if (d4 < 0.0d) {
                    z = false;
                } else if (d3 < 0.0d) {
                    z = false;
                } else {
                    z = d3 > d4;
                }
                return Boolean.valueOf(!z);
        }
    }
}
