/*
 * Lets callers register a LocationListener that reacts to no fix.
 */
package app.ui2

import android.location.Location
import android.location.LocationListener

// Ignores location updates.
class LocationChangeListener : LocationListener {
    override fun onLocationChanged(location: Location) {}
}
