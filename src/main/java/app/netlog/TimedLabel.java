/*
 * Immutable holder for an index, millisecond time, label and active flag; the constructor takes
 * label before active.
 */
package app.netlog;

public final class TimedLabel {
    public final int index;
    public final long timeMs;
    public final boolean active;
    public final String label;

    public TimedLabel(int index, long timeMs, String label, boolean active) {
        this.index = index;
        this.timeMs = timeMs;
        this.active = active;
        this.label = label;
    }
}
