/*
 * Mutable box for a single long timestamp, starting at zero.
 */
package app.guidance;

public final class TimestampHolder {
    public long timestamp;
}
