/* R8's name for androidx.core.location.LocationManagerCompat: a is isLocationEnabled. */
package d4

import android.location.LocationManager
import androidx.core.location.LocationManagerCompat

object a_2 {
    @JvmStatic
    fun a(locationManager: LocationManager): Boolean = LocationManagerCompat.isLocationEnabled(locationManager)
}
