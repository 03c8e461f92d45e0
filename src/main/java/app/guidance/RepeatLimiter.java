/*
 * Allows at most five calls in a row with values above 5000; a value of 5000 or less returns false
 * and rearms the limit. For example, six calls with 6000 give five trues and then false.
 */
package app.guidance;

public final class RepeatLimiter {

    public static final RepeatLimiterCompanion Companion = new RepeatLimiterCompanion();
    public int count;
    public boolean tripped;

    public RepeatLimiter() {
    }

    public final boolean allow(long longValue) {
        if (longValue <= 5000) {
            this.count = 0;
            this.tripped = false;
            return false;
        }
        if (this.tripped) return false;

        ++this.count;
        if (this.count <= 5) {
            return true;
        }
        this.tripped = true;
        return false;
    }
}
