/*
 * Mutable location holder whose fields start as invalid and zero until a caller fills them.
 */
package app.guidance;

public final class LocationSample {

    public static final LocationSampleCompanion Companion = new LocationSampleCompanion();
    public boolean valid;
    public double lat;
    public double lng;
    public double heading;
}
