package app.nav;

import android.location.Location;

public final class LocationSample {
    /**
     * The constructor leaves timeMs at 0. It must be set separately.
     */
    public long timeMs;
    public final Location location;
    public final boolean valid;

    /**
     * The listeners' name for the arrival stamp in timeMs: elapsedRealtimeNanos when the fix was
     * received, set only while telemetry records.
     */
    public long getElapsedNanos() {
        return timeMs;
    }

    public void setElapsedNanos(long nanos) {
        this.timeMs = nanos;
    }

    public LocationSample(Location location, boolean valid) {
        this.location = location;
        this.valid = valid;
    }
}
