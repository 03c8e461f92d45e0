/*
 * Turns each batch of raw GNSS measurements into values on SpeedScale: the measurement count, the
 * mean of the five highest C/N0 readings and an automatic gain control level. It then sends these
 * values to Analytics at most once every ten seconds.
 */
package app.nav

import android.annotation.SuppressLint
import android.location.GnssMeasurementsEvent
import android.os.Build
import android.os.SystemClock
import androidx.annotation.RequiresApi

@RequiresApi(Build.VERSION_CODES.N)
class GnssMeasurementsListener : GnssMeasurementsEvent.Callback() {
    @SuppressLint("NewApi")
    override fun onGnssMeasurementsReceived(event: GnssMeasurementsEvent) {
        val measurements = event.measurements
        SpeedScale.fixCount = measurements.size
        // An empty batch leaves speed as it was. Readings 40, 38, 35, 30, 28, 20 average to 34.2,
        // and when there are fewer than five readings, all of them are averaged.
        if (measurements.isNotEmpty()) SpeedScale.speed = measurements.map { it.cn0DbHz }.sortedDescending().take(5).average()
        val agc = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            event.gnssAutomaticGainControls.map { it.levelDb }.average().takeIf { !it.isNaN() } ?: Double.NaN
        else
            measurements.firstOrNull { it.hasAutomaticGainControlLevelDb() }?.automaticGainControlLevelDb ?: Double.NaN
        SpeedScale.accuracy = agc
        SpeedScale.lastFixRealtimeMs = SystemClock.elapsedRealtime()
        // Logging waits until ten seconds have passed since lastTickMs, which is then moved to
        // this fix's time.
        if (SpeedScale.lastFixRealtimeMs - SpeedScale.lastTickMs >= 10_000L) {
            SpeedScale.lastTickMs = SpeedScale.lastFixRealtimeMs
            Analytics.logEvent("raw", mapOf(
                "cn0t5" to (if (SpeedScale.speed >= 0) Math.round(SpeedScale.speed * 10) / 10.0 else null),
                "trk" to SpeedScale.fixCount,
                "agc" to (if (SpeedScale.accuracy.isFinite()) Math.round(SpeedScale.accuracy * 10) / 10.0 else null),
                "rs" to Math.round(SpeedScale.speedFactor() * 100) / 100.0), false)
        }
    }
}
