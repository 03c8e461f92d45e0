/*
 * Immutable pair of doubles marking a start and an end; the start is the key KeyComparator sorts
 * by.
 */
package app.guidance;

/** A start/end pair. */
public final class Span {
    public final double start;
    public final double end;

    public Span(double start, double end) {
        this.start = start;
        this.end = end;
    }
}
