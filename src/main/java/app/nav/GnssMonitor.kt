package app.nav

import android.content.Context
import android.location.LocationManager
import android.media.AudioManager
import it.arriva.pilot.location.NavService

internal class GnssMonitor(context: NavService) {
  val audioManager = context.applicationContext.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
  val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
  /**
   * Kind 0 makes the listener treat this instance as its target.
   */
  val callback = SatelliteStatusListener(0, this)
  var active = false
  /**
   * Starts at 0 so the first status after startup can be reported.
   */
  var lastReportMs = 0L

  /** NavService's name for [callback]: the listener it registers for GNSS status. */
  val statusCallback: SatelliteStatusListener get() = callback

  /** NavService's name for [active]: whether the status listener is registered. */
  var registered: Boolean
    get() = active
    set(value) { active = value }
}
