/*
 * Turns GNSS status callbacks into signal data, with behaviour chosen by kind. With kind 0 the
 * target is a GnssMonitor. Each status updates SatelliteStatus, and at most every 10 s a fuller
 * report goes to the DriveTelemetry listener and to NavEventLog. Any other kind writes the
 * used-satellite count and a SignalQuality into the target's value. Kind 1 clears that value when
 * GNSS stops. The 10 s throttle lives in the monitor's lastReportMs.
 */
package app.nav

import android.location.GnssStatus
import android.os.SystemClock
import app.netlog.DriveTelemetry
import app.ui2.SignalQuality
import app.recompose.k1_2

internal class SatelliteStatusListener(private val kind: Int, private val target: Any) : GnssStatus.Callback() {
  override fun onSatelliteStatusChanged(status: GnssStatus) {
    when (kind) {
      0 -> {
        val monitor = target as GnssMonitor
        // The guidance reads every status (SatelliteStatus), the report below only every 10 s.
        var usedNow = 0
        var cn0Now = 0.0
        for (i in 0 until status.satelliteCount) if (status.usedInFix(i)) { usedNow++; cn0Now += status.getCn0DbHz(i) }
        // The mean is NaN when no satellite is used; two used at 30 and 40 dB-Hz give 35.0.
        SatelliteStatus.update(usedNow, if (usedNow > 0) cn0Now / usedNow else Double.NaN)
        val now = SystemClock.elapsedRealtime()
        // Report at most every 10 s.
        if (now - monitor.lastReportMs < 10_000L) return
        // The stamp is set before the report is built, so a failure below still waits the full 10
        // s.
        monitor.lastReportMs = now
        val perConstellation = LinkedHashMap<String, Int>()
        val satelliteCount = status.satelliteCount
        var minCn0 = Double.NaN
        var used = 0
        var l5Used = 0
        var l5 = 0
        var l2 = 0
        var cn0Sum = 0.0
        for (i in 0 until satelliteCount) {
          val usedInFix = status.usedInFix(i)
          if (usedInFix) {
            used++
            cn0Sum += status.getCn0DbHz(i)
            val cn0 = status.getCn0DbHz(i).toDouble()
            // minCn0 stays NaN when no satellite is used in the fix.
            if (minCn0.isNaN() || cn0 < minCn0) minCn0 = cn0
          }
          if (status.hasCarrierFrequencyHz(i)) {
            // Carrier in MHz: 1164–1192 counts as L5 band, above that up to 1300 as L2 band.
            val mhz = status.getCarrierFrequencyHz(i) / 1e6
            if (mhz >= 1164.0 && mhz <= 1192.0) {
              l5++
              if (usedInFix) l5Used++
            } else if (mhz > 1192.0 && mhz < 1300.0) {
              l2++
            }
          }
          if (usedInFix) {
            val name = when (status.getConstellationType(i)) {
              GnssStatus.CONSTELLATION_GPS -> "gps"
              GnssStatus.CONSTELLATION_SBAS -> "sbas"
              GnssStatus.CONSTELLATION_GLONASS -> "glo"
              GnssStatus.CONSTELLATION_QZSS -> "qzss"
              GnssStatus.CONSTELLATION_BEIDOU -> "bds"
              GnssStatus.CONSTELLATION_GALILEO -> "gal"
              else -> "other"
            }
            perConstellation[name] = (perConstellation[name] ?: 0) + 1
          }
        }
        if (DriveTelemetry.enabled) {
          val visible = status.satelliteCount
          val meanCn0 = if (used > 0) cn0Sum / used else Double.NaN
          val listener = DriveTelemetry.gnssListener
          if (listener != null) {
            // These last values are stored only while a listener is set.
            DriveTelemetry.lastUsedSatellites = used
            DriveTelemetry.lastMeanCn0 = meanCn0
            // Errors from the listener are swallowed, so the report is still logged.
            try {
              listener.onGnssStatus(visible, used, meanCn0, minCn0, l5Used)
            } catch (_: Throwable) {
            }
          }
        }
        val fields = buildMap<String, Any?> {
          put("vis", status.satelliteCount)
          put("used", used)
          // The mean is rounded to one decimal, so 34.56 becomes 34.6.
          put("cn0", if (used > 0) Math.round(cn0Sum / used * 10) / 10.0 else null)
          put("l5", l5)
          put("l5used", l5Used)
          put("l2", l2)
          put("am", try { monitor.audioManager?.mode } catch (_: Exception) { null })
          // Constellation counts are added as extra top-level keys after the fixed ones.
          putAll(perConstellation)
        }
        NavEventLog.log("gnss", fields, false)
      }
      else -> {
        val cn0s = mutableListOf<Float>()
        var used = 0
        for (i in 0 until status.satelliteCount) {
          cn0s += status.getCn0DbHz(i)
          if (status.usedInFix(i)) used += 1
        }
        val heard = cn0s.filter { it > 0f }
        // Signals at 0 dB-Hz or below are not counted as heard.
        val quality = if (heard.size < 4) {
          SignalQuality.SEARCH
        } else {
          // Mean of the four strongest signals.
          val mean = heard.sortedDescending().take(4).average()
          // The strongest four at 38, 36, 33 and 31 average 34.5, which gives GOOD.
          if (mean >= 35.0) SignalQuality.TOP else if (mean >= 30.0) SignalQuality.GOOD else SignalQuality.WEAK
        }
        (target as k1_2<Pair<Int, SignalQuality>?>).value = Pair(used, quality)
      }
    }
  }

  override fun onStopped() {
    when (kind) {
      // Kind 1 sets the value to null. Other kinds fall back to the default handling.
      1 -> (target as k1_2<Pair<Int, SignalQuality>?>).value = null
      else -> super.onStopped()
    }
  }
}
