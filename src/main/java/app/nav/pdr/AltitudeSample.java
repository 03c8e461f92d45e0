/*
 * Timestamped altitude reading with its accuracy; the altitude is boxed and may be null.
 */
package app.nav.pdr;

public final class AltitudeSample extends TimedSample {
    public final Double altitude;
    public final double accuracy;

    public AltitudeSample(double timestamp, Double altitude, double accuracy) {
        super(timestamp);
        this.altitude = altitude;
        this.accuracy = accuracy;
    }
}
