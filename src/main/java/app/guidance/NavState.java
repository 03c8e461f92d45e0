/*
 * Mutable per-host navigation state: a filter instance, two trackers created per instance, and
 * counters and flags updated in place across fixes. Fields not set here start at Java defaults of
 * zero, false or null.
 */
package app.guidance;

import app.nav.KalmanFilter;

/**
 * Per-host navigation state: trackers, a filter and cached flags.
 */
public final class NavState {

    public final NavigationState host;

    public final KalmanFilter clock;

    public final FixStats speedTrack;

    public final RepeatLimiter accTrack;

    public double lastSpeed;

    public long lastStampMs;

    public int lastStep;

    public boolean latched;

    public boolean pending;

    public int farCount;

    public long gapCount;

    public int noFixCount;

    public boolean creeping;

    public boolean moving;

    public double rate;

    public LatLng lastAnchor;

    public boolean settled;

    public NavState(NavigationState host) {
        this.host = host;
        this.speedTrack = new FixStats();
        this.accTrack = new RepeatLimiter();
        // Speed starts at -1.0 rather than 0, a value no measured speed takes.
        this.lastSpeed = -1.0;
        this.clock = new KalmanFilter();
    }
}
