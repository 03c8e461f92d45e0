package app.nav;

import android.location.Location;

public final class LocationSample {
    /**
     * The constructor leaves timeMs at 0. It must be set separately.
     */
    public long timeMs;
    public final Location location;
    public final boolean valid;

    public LocationSample(Location location, boolean valid) {
        this.location = location;
        this.valid = valid;
    }
}
