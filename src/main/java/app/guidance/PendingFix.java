package app.guidance;

/**
 * Last fix with its timestamp and the distance to it.
 */
public final class PendingFix {

    public final NavigationState host;

    public PendingFix(NavigationState host) {
        this.host = host;
        // lastDist starts at -1.0, below any measured distance.
        this.lastDist = -1.0;
    }

    public long stamp;

    public LatLng lastFix;

    public double lastDist;
}
