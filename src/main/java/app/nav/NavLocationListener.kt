/*
 * Handles platform location updates. Each update stamps navService.lastGnssMs, zeroes
 * navService.gnssEmptyN and forwards the location as a LocationSample flagged true to
 * EventFlows.flow.d, adding a nanosecond timestamp only while DriveTelemetry.enabled is set.
 */
package app.nav

import android.location.Location
import android.location.LocationListener
import android.os.Bundle
import android.os.SystemClock
import app.netlog.DriveTelemetry
import it.arriva.pilot.location.NavService

class NavLocationListener(val navService: NavService) : LocationListener {
    override fun onLocationChanged(location: Location) {
        navService.lastGnssMs = SystemClock.elapsedRealtime()
        navService.gnssEmptyN = 0
        val sample = LocationSample(location, true)
        if (DriveTelemetry.enabled) {
            sample.elapsedNanos = SystemClock.elapsedRealtimeNanos()
        }
        EventFlows.flow.d(sample)
    }

    /**
     * Provider and status changes are ignored, and only location updates are acted on.
     */
    override fun onProviderDisabled(provider: String) {}
    override fun onProviderEnabled(provider: String) {}
    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
}
