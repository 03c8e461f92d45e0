/*
 * Overrides k() to cancel the GnssStats object passed to the constructor.
 */
package net.evdavel;

public final class TimeoutHandler extends za.e_2 {
    public final GnssStats callback;

    public TimeoutHandler(GnssStats gnssStats) {
        this.callback = gnssStats;
    }

    @Override
    public final void k() {
        this.callback.cancel();
    }
}
