/*
 * Immutable holder for an index, a millisecond timestamp and a validity flag.
 */
package app.netlog;

public final class Reading {
    public final int index;
    public final long timeMs;
    public final boolean valid;

    public Reading(int index, long timeMs, boolean valid) {
        this.index = index;
        this.timeMs = timeMs;
        this.valid = valid;
    }
}
