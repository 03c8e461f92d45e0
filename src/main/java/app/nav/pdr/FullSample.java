/*
 * Timestamped position sample. Latitude, longitude and heading are primitives and always present,
 * and provider is a string. Speed, bearing, altitude and fix quality are boxed and may be null.
 */
package app.nav.pdr;

public final class FullSample extends TimedSample {
    public final double latitude;
    public final double longitude;

    public final double heading;
    public final String provider;
    public final Double speed;
    public final Double bearing;

    public final Double altitude;
    public final Double fixQuality;

    public FullSample(double timestamp, double latitude, double longitude, double heading, String provider, Double speed, Double bearing, Double altitude, Double fixQuality) {
        super(timestamp);
        this.latitude = latitude;
        this.longitude = longitude;
        this.heading = heading;
        this.provider = provider;
        this.speed = speed;
        this.bearing = bearing;
        this.altitude = altitude;
        this.fixQuality = fixQuality;
    }
}
