/*
 * Timestamped three-component vector in north, east, up order, immutable once built.
 */
package app.nav.pdr;

public final class VectorSample extends TimedSample {
    public final double north;
    public final double east;
    public final double up;

    public VectorSample(double timestamp, double north, double east, double up) {
        super(timestamp);
        this.north = north;
        this.east = east;
        this.up = up;
    }
}
