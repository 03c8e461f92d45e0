/*
 * Mutable per-host tracking state: an anchor position with its time, elapsed and distance values,
 * a zone filter and an armed flag, plus a trail buffer.
 */
package app.guidance;

/**
 * Per-host tracking state with its own trail buffer.
 */
public final class Tracker {

    public final NavigationState host;

    public final TrailBuffer history;

    public LatLng anchor;

    public long since;

    public double elapsed;

    public double distance;

    public ZoneTracker filter;

    public boolean armed;

    public Tracker(NavigationState host) {
        this.host = host;
        // Each tracker gets its own buffer; none is shared between hosts.
        this.history = new TrailBuffer();
    }
}
