/*
 * Fades value linearly to zero over 24000 ms after stampMs. A negative elapsed time counts as 0,
 * and once the fade completes, 0 is stored. For example, a value of 10 read 6000 ms after stampMs
 * gives 7.5.
 */
package app.guidance;

public final class DecayingValue {
    public static final DecayingValueCompanion Companion = new DecayingValueCompanion();
    public int count;
    public long stampMs;
    public double value;

    public final double decayedValue(long nowMs) {
        double d = this.value;
        if (d <= 0.0d) {
            return 0.0d;
        }
        long j = nowMs - this.stampMs;
        if (j < 0) {
            j = 0;
        }
        double d2 = 1.0d - (j / 24000.0d);
        if (d2 <= 0.0d) {
            this.value = 0.0d;
            return 0.0d;
        }
        return d * d2;
    }
}
