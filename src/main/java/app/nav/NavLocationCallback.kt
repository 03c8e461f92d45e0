/*
 * Stamps navService.lastFixMs on every location result and forwards a LocationSample flagged false
 * to EventFlows.flow.d, with a nanosecond timestamp only while DriveTelemetry.enabled is set.
 */
package app.nav

import android.os.SystemClock
import com.google.android.gms.location.LocationResult
import app.netlog.DriveTelemetry
import it.arriva.pilot.location.NavService

class NavLocationCallback(val navService: NavService) : w7.k() {
    override fun onLocationResult(result: LocationResult) {
        navService.lastFixMs = SystemClock.elapsedRealtime()
        // Only the last location in result.d is used, and an empty list forwards nothing.
        result.d.lastOrNull()?.let { location ->
            val sample = LocationSample(location, false)
            if (DriveTelemetry.enabled) {
                sample.elapsedNanos = SystemClock.elapsedRealtimeNanos()
            }
            EventFlows.flow.d(sample)
        }
    }
}
