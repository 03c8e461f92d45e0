package nav

import android.location.GnssMeasurementsEvent
import android.location.LocationManager
import app.nav.SpeedScale

/**
 * The raw GNSS measurement subscription as NavService names it. The state is the one
 * [SpeedScale] keeps and its [app.nav.GnssMeasurementsListener] fills: [level] is the mean C/N0 of
 * the strongest signals (-1 before any), [count] the tracked measurements, [average] the AGC
 * level (NaN when none).
 */
object GnssRaw {
    var registered: Boolean
        get() = SpeedScale.active
        set(value) { SpeedScale.active = value }

    val callback: GnssMeasurementsEvent.Callback
        get() = SpeedScale.syncLock

    var locationManager: LocationManager?
        get() = SpeedScale.locationManager
        set(value) { SpeedScale.locationManager = value }

    var level: Double
        get() = SpeedScale.speed
        set(value) { SpeedScale.speed = value }

    var count: Int
        get() = SpeedScale.fixCount
        set(value) { SpeedScale.fixCount = value }

    var average: Double
        get() = SpeedScale.accuracy
        set(value) { SpeedScale.accuracy = value }
}
