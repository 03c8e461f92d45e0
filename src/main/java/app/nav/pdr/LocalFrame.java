package app.nav.pdr;

/**
 * Local planar frame around an origin, for small distances only: metres per degree of
 * longitude and of latitude.
 */
public final class LocalFrame {
    public static final LocalFrameCompanion Companion = new LocalFrameCompanion();

    public final double lat;
    public final double lon;
    public final double lonScale;
    public final double latScale;

    public LocalFrame(double originLat, double originLon) {
        this.lat = originLat;
        this.lon = originLon;
        double theta = originLat * 0.017453292519943295;
        // 0.0174532... is π/180. Longitude metres shrink with cos(latitude): about 111,195 at the
        // equator and 55,597 at 60°. Latitude keeps the equatorial value.
        this.lonScale = StrictMath.cos(theta) * 6.371E06 * 0.017453292519943295;
        this.latScale = 111194.92664455874;
    }
}
