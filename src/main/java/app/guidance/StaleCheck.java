/*
 * Boolean test over a NavigationState, chosen by mode. Mode 0 is true while arrived is false. Any
 * other mode is true once 10000 ms or more have passed on the elapsedRealtime clock since
 * lastGoodTime, which must use that same clock.
 */
package app.guidance;

import android.os.SystemClock;

public final class StaleCheck implements kotlin.jvm.functions.Function0 {
    public final int mode;
    public final NavigationState tracker;

    public StaleCheck(NavigationState tracker, int mode) {
        this.mode = mode;
        this.tracker = tracker;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                return Boolean.valueOf(!this.tracker.arrived);
            default:
                NavigationState navigationState = this.tracker;
                return Boolean.valueOf(SystemClock.elapsedRealtime() - navigationState.lastGoodTime >= 10000L);
        }
    }
}
