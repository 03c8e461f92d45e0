package app.guidance

import android.location.Location
import app.nav.KalmanFilter
import app.nav.GpsFix

/**
 * GpsNavigator.onLocation's intake state: the mock, teleport, stale and speed checks' counters,
 * the source clock that orders fixes of several providers and the position filter. startTrip
 * resets it.
 */
class FixIngest(val owner: GpsNavigator) {
    /** Mock fixes are taken (the app's own simulator feeds the view model directly). */
    var allowMock = false
    var mockCount = 0
    var mockWarned = false
    val clock = FixClock()
    val staleGate = StaleGate()
    var staleLogged = false
    var declinationSet = false
    /** Set by the first accepted fix of a trip. */
    var gpsActive = false
    val kalman = FixKalman()
    var lastPoint: LatLng? = null
    var lastPointMs = 0L
    var lastAccuracy = 0.0
    var teleportCount = 0
    /** Elapsed realtime of the last fix of 60 m or better; 0 for none. */
    var lastPreciseMs = 0L
    /** Last known chip speed, m/s; -1 unknown. */
    var lastSpeed = -1.0
    /** 1 right after a doubted drop to zero speed was replaced. */
    var zeroDropped = 0
}

/**
 * The raw fix as the service delivers it, before any check: its coordinates, the optional
 * measurements (null when the fix lacks them), the provider, the elapsed-realtime stamp (0 when
 * unknown) and the wall time.
 */
class RawFix(
    val lat: Double,
    val lng: Double,
    val accuracy: Float?,
    val speed: Float?,
    val bearing: Float?,
    val speedAccuracy: Float?,
    val bearingAccuracy: Float?,
    val provider: String,
    val elapsedNanos: Long,
    val wallMs: Long,
    val mock: Boolean,
) {
    companion object {
        fun of(location: Location): RawFix = RawFix(
            location.latitude, location.longitude,
            if (location.hasAccuracy()) location.accuracy else null,
            if (location.hasSpeed()) location.speed else null,
            if (location.hasBearing()) location.bearing else null,
            if (location.hasSpeedAccuracy()) location.speedAccuracyMetersPerSecond else null,
            if (location.hasBearingAccuracy()) location.bearingAccuracyDegrees else null,
            location.provider ?: "",
            location.elapsedRealtimeNanos,
            location.time,
            mockOf(location),
        )
    }
}

/**
 * Orders the fixes of the GPS, fused and simulated providers on one time line. [classify] names
 * the source of an accepted fix, or returns null with [rejectReason] set: "skip" (a fused fix
 * while GPS fixes come), "netskip" (a coarse network fix while GPS fixes come), "dup" or "back"
 * (a stamp equal to or older than the source's previous one; with an "x" in front when it repeats
 * another source's fix). A stamp more than 30 s behind re-anchors the source's clock instead.
 */
class FixClock {
    /** Stamp of the last accepted fix of each source (FixSource ordinal); 0 for none. */
    val stamps = LongArray(FixSource.entries.size)
    /** Elapsed realtime of the last GPS fix taken; Long.MIN_VALUE for none. */
    var lastGpsMs = Long.MIN_VALUE
    var lastFusedMs = 0L
    var lastNetMs = 0L
    var lastSource: FixSource? = null
    /** Fixes of GPS and of the fused provider: [0] taken, [1] refused. */
    val gpsCounts = IntArray(2)
    val fusedCounts = IntArray(2)
    /** Changes of the source between consecutive fixes taken. */
    var switches = 0
    var rejectReason: String? = null
    /** The source's previous stamp, for the logs of a refused or re-anchored fix. */
    var previousMs = 0L
    var reanchored = false

    fun classify(provider: LocationProvider, fixMs: Long, hasSpeed: Boolean, hasBearing: Boolean, nowMs: Long): FixSource? {
        rejectReason = null
        reanchored = false
        val source = when (provider) {
            DriveMode.GPS -> FixSource.GPS
            DriveMode.SIM -> FixSource.SIM
            // A fused fix with neither speed nor bearing is a coarse network position.
            DriveMode.FUSED -> if (hasSpeed || hasBearing) FixSource.FUSED else FixSource.NET
        }
        val counts = if (source == FixSource.GPS) gpsCounts else fusedCounts
        val gpsRecent = lastGpsMs != Long.MIN_VALUE && nowMs - lastGpsMs < GPS_HOLD_MS
        if (source == FixSource.NET && lastGpsMs != Long.MIN_VALUE && nowMs - lastGpsMs < NET_HOLD_MS) {
            return refuse("netskip", counts)
        }
        if (source == FixSource.FUSED && gpsRecent) return refuse("skip", counts)
        val previous = stamps[source.ordinal]
        previousMs = previous
        val other = FixSource.entries.any { it != source && stamps[it.ordinal] == fixMs && fixMs != 0L }
        if (previous != 0L) {
            if (fixMs < previous - REANCHOR_MS) {
                reanchored = true
            } else if (fixMs == previous) {
                return refuse(if (other) "xdup" else "dup", counts)
            } else if (fixMs < previous) {
                return refuse(if (other) "xback" else "back", counts)
            }
        } else if (other) {
            return refuse("xdup", counts)
        }
        stamps[source.ordinal] = fixMs
        when (source) {
            FixSource.GPS -> lastGpsMs = nowMs
            FixSource.FUSED -> lastFusedMs = nowMs
            FixSource.NET -> lastNetMs = nowMs
            FixSource.SIM -> {}
        }
        if (lastSource != null && lastSource != source) switches++
        lastSource = source
        counts[0]++
        return source
    }

    private fun refuse(reason: String, counts: IntArray): FixSource? {
        rejectReason = reason
        counts[1]++
        return null
    }

    companion object {
        /** Fused fixes wait while GPS fixes came within this time. */
        const val GPS_HOLD_MS = 3000L
        /** Network fixes wait while GPS fixes came within this time. */
        const val NET_HOLD_MS = 10000L
        const val REANCHOR_MS = 30000L
    }
}

/**
 * Refuses fixes older than 10 s. When three such fixes come in a row (the device's stamps lag
 * behind, not the fixes), the gate opens and old fixes pass for the rest of the trip.
 */
class StaleGate {
    var count = 0
    var open = false

    fun isStale(ageMs: Long): Boolean {
        if (ageMs <= 10000L) {
            count = 0
            return false
        }
        if (open) return false
        count++
        if (count >= 3) {
            open = true
            return false
        }
        return true
    }
}

/**
 * GpsNavigator's position filter: the constant-velocity [KalmanFilter] over [x, y, vx, vy] in
 * metres around its origin, with the intake's bookkeeping (the last measurement taken, the last
 * prediction time, the outlier and stillness runs).
 */
class FixKalman {
    val filter = KalmanFilter()

    var state: DoubleArray?
        get() = filter.state
        set(value) { filter.state = value }
    val cov: Array<DoubleArray> get() = filter.covariance
    val originLat: Double get() = filter.latitude
    val originLng: Double get() = filter.longitude
    /** Metres per degree of latitude and of longitude at the origin. */
    val latScale: Double get() = filter.metersPerDegreeLat
    val lngScale: Double get() = filter.metersPerDegreeLng

    var hasLast = false
    var lastLat = 0.0
    var lastLng = 0.0
    var lastMs = 0L
    var lastPredictMs = 0L
    var outliers = 0
    var stillCount = 0

    fun reset(lat: Double, lng: Double, accuracy: Double, speed: Double, bearing: Double?) =
        filter.reset(lat, lng, accuracy, speed, bearing)

    /** See [KalmanFilter.update]: the squared Mahalanobis distance of the innovation. */
    fun update(first: Int, second: Int, a: Double, b: Double, variance: Double, gate: Double): Double =
        filter.update(first, second, a, b, variance, gate)

    /** The filtered position, speed and course; null before the first fix. */
    fun output(): GpsFix? = filter.getEstimate()
}
