/*
 * Decides whether a pulse should run, and writes radius and opacity values to the "cams-pulse"
 * style layer.
 */
package app.map

import app.guidance.TimestampHolder
import com.mapbox.bindgen.Value
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.Style

class MapPulseController(
  val map: MapboxMap
) {
  var style: Style? = null
  val pulseState = e0.a_2()
  var active = false
  var pulses: List<*>? = null
  val timer = TimestampHolder().apply { timestamp = -1L }

  /**
   * Density of 0.5 or more resets timer to -1, so a later drop below 0.5 opens a fresh window. For
   * example, a first low-density call at now=1000 stores 1000; now=180_999 still returns true, but
   * now=181_000 returns false.
   */
  fun shouldPulse(pulse: List<*>, active: Boolean, density: Double, now: Long): Boolean {
    if (!active || pulse.isEmpty()) return false
    // Below 0.5 the pulse only runs until 180_000 has passed since it first started.
    if (density >= 0.5) {
      timer.timestamp = -1L
      return true
    }
    if (timer.timestamp < 0L) timer.timestamp = now
    return now - timer.timestamp < 180_000L
  }

  companion object {
    /**
     * Each write is independent: a failure goes to logWarningOnce under its own key (the stroke
     * opacity under "line") and does not stop the remaining writes.
     */
    fun applyPulseStyle(style: Style, opacity: Double, strokeOpacity: Double, radius: Double) {
      style.setStyleLayerProperty("cams-pulse", "circle-radius", Value(radius)).error?.let {
        logWarningOnce("radius", it)
      }
      style.setStyleLayerProperty("cams-pulse", "circle-opacity", Value(opacity)).error?.let {
        logWarningOnce("opacity", it)
      }
      style.setStyleLayerProperty("cams-pulse", "circle-stroke-opacity", Value(strokeOpacity)).error?.let {
        logWarningOnce("line", it)
      }
    }
  }
}
