package app.drive

import android.location.Location
import app.guidance.ComfortTracker
import app.guidance.GeoUtils
import app.guidance.LatLng
import app.guidance.Maneuver
import app.guidance.RouteTrack
import app.guidance.StopTimeline
import app.guidance.TrailBuffer
import app.guidance.offset
import it.arriva.pilot.data.Clock
import it.arriva.pilot.data.RouteData
import java.util.TimeZone
import kotlin.math.min

/**
 * The view model's navigator: the drive's progress along its route, fed one fix at a time by
 * DriveViewModel.onLocation. It keeps the last fix (where, how precise, how fast, when), its place
 * along the route's track and its distance off it, the next stop and maneuver, the off-route
 * state and the arrival at the terminus. The drive screen's buttons (TrackingAction) read it.
 *
 * The rules are the guidance's own (ArrivalTracker, GpsNavigator's off-route monitor and
 * checkDwellArrival): a stop is passed once the bus is 40 m beyond it along the track, never past
 * the last one; a maneuver more than 25 m behind is done; an off-route episode starts beyond 90 m
 * from the track and ends below 60 m, and shows after 4 s at 150 m off or after 12 s; the
 * terminus is reached after standing (under 1 m/s, accuracy within 100 m) within 150 m of the end
 * for 20 s, having driven at least min(300 m, half the line).
 */
class DriveNavigator {
    var route: RouteData? = null
        private set
    var track: RouteTrack? = null
        private set
    /** Index of the next stop of the route. */
    var stopIndex = 0
    /** Index of the next maneuver in the track's maneuvers. */
    var maneuverIndex = 0
    var lat = 0.0
    var lng = 0.0
    var accuracy = 0.0
    /** Speed of the last fix, m/s. */
    var speed = 0.0
    /** Elapsed-realtime ms of the last fix; 0 before the first. */
    var fixTime = 0L
    /** Place of the last fix along the track, m; -1 before the first. */
    var cumulative = -1.0
    /** Distance of the last fix from the track, m; -1 before the first. */
    var offsetMeters = -1.0
    var offRoute = false
    /** The driver ended the drive with a button, rather than arriving. */
    var manualStop = false
    var finished = false
    val trail = TrailBuffer()
    val schedule = Schedule()
    /** The route's stop times (seconds from the departure) and its departure minute, when known. */
    var timelineSource: Pair<List<Int?>, Int>? = null
    /** Braking and cornering of this trip, from the fixes' speed and course. */
    var comfort = ComfortTracker()
        private set
    /** Metres driven since the trip started, from the places along the track. */
    var driven = 0.0
    var startedAt = 0L
    private var offSince = 0L
    private var dwellSince = 0L

    /** The schedule's timeline, rebuilt when a stop moves. */
    class Schedule {
        var timeline: StopTimeline? = null
        /** Scheduled arrival at the terminus, epoch ms; 0 when the route has no arrival time. */
        var endMillis = 0L
        /** The schedule no longer tells where the bus should be (never set by this navigator). */
        var scheduleStale = false
    }

    /** Metres driven, as an odometer: [driven] since the trip started from [startOdometer]. */
    val odometer: Double get() = driven
    /** The odometer at the start of the trip: 0 once a trip started, -1 before. */
    val startOdometer: Double get() = if (startedAt > 0L) 0.0 else -1.0

    /** Where the bus is, after the first fix. */
    val position: LatLng? get() = if (fixTime == 0L) null else LatLng(lat, lng)

    /** Starts following [data] from its first stop. */
    fun startTrip(data: RouteData) {
        route = data
        track = RouteTrack(data)
        stopIndex = 0
        maneuverIndex = 0
        fixTime = 0L
        cumulative = -1.0
        offsetMeters = -1.0
        offRoute = false
        manualStop = false
        finished = false
        trail.clear()
        // The schedule's timeline from the route's stop times, when they are there for every stop.
        val depMin = GeoUtils.parseHhMm(data.departure)
        timelineSource = if (depMin != null && data.stopTimes.size == data.stops.size) data.stopTimes to depMin else null
        schedule.timeline = timelineSource?.let { StopTimeline.build(track!!.stopOffsets, it.first, it.second) }
        schedule.endMillis = Clock.schedEpoch(data.arrival, System.currentTimeMillis(), TimeZone.getDefault())
        comfort = ComfortTracker()
        driven = 0.0
        startedAt = System.currentTimeMillis()
        offSince = 0L
        dwellSince = 0L
    }

    /** The drive ended: no route is followed until the next [startTrip]. */
    fun endTrip() {
        route = null
        track = null
    }

    /** Takes one fix, [nowMs] on the elapsed-realtime clock. */
    fun onFix(location: Location, nowMs: Long) {
        val track = track ?: return
        lat = location.latitude
        lng = location.longitude
        accuracy = location.accuracy.toDouble()
        speed = if (location.hasSpeed()) location.speed.toDouble() else 0.0
        fixTime = nowMs
        trail.add(lat, lng, nowMs)
        val course = if (location.hasBearing()) location.bearing.toDouble() else Double.NaN
        comfort.updateWarnLevel(nowMs, speed, course, course, speed, lat, lng)

        val here = LatLng(lat, lng)
        val snap = track.snapToRoute(here)
        offsetMeters = snap.dist
        if (snap.dist < 60.0) {
            offSince = 0L
            offRoute = false
        } else if (snap.dist > 90.0) {
            if (offSince == 0L) offSince = nowMs
            val held = nowMs - offSince
            if (held > 4000L && (snap.dist >= 150.0 || held > 12000L)) offRoute = true
        }
        // Off the route the place along it stays where it was.
        if (offRoute) return
        val cum = snap.cumulative
        if (cumulative >= 0.0 && cum > cumulative) driven += cum - cumulative
        cumulative = cum

        val offsets = track.stopOffsets
        while (stopIndex < track.stops.size - 1 && offsets[stopIndex] >= 0.0 && cum > offsets[stopIndex] + 40.0) stopIndex++
        val maneuvers = track.maneuvers
        while (maneuverIndex < maneuvers.size && maneuvers[maneuverIndex].offset < cum - 25.0) maneuverIndex++

        val end = track.stops.lastOrNull()?.let { s -> if (s.lat != null && s.lng != null) LatLng(s.lat, s.lng) else null }
        var toEnd = end?.let { GeoUtils.haversineMeters(here, it) } ?: Double.POSITIVE_INFINITY
        track.points.lastOrNull()?.let { toEnd = min(toEnd, GeoUtils.haversineMeters(here, it)) }
        if (speed < 1.0 && accuracy <= 100.0 && toEnd <= 150.0 && driven >= min(300.0, track.totalLength * 0.5)) {
            if (dwellSince == 0L) dwellSince = maxOf(nowMs, 1L)
            else if (nowMs - dwellSince >= 20_000L) {
                finished = true
                stopIndex = track.stops.size - 1
            }
        } else {
            dwellSince = 0L
        }
    }

    /** The speed limit (km/h) of the route's zone where the bus is; null outside any zone or before the first fix. */
    fun speedLimitHere(): Int? {
        val t = track ?: return null
        if (cumulative < 0.0) return null
        return t.limits.firstOrNull { cumulative >= it.from && cumulative < it.to }?.kmh
    }

    /** The next maneuver ahead, or null past the last. */
    val nextManeuver: Maneuver? get() = track?.maneuvers?.getOrNull(maneuverIndex)

    /** Metres along the track to the next stop; null when it has no place on it or before the first fix. */
    fun toNextStop(): Double? {
        val t = track ?: return null
        val at = t.stopOffsets.getOrNull(stopIndex)?.takeIf { it >= 0.0 } ?: return null
        if (cumulative < 0.0) return null
        return (at - cumulative).coerceAtLeast(0.0)
    }
}
