package app.guidance

import app.drive.DriveLink
import app.drive.StopStatus
import it.arriva.pilot.data.Stop
import it.arriva.pilot.data.Store

/**
 * One fix as the stop trackers take it: ArrivalTracker names it TripState, ScheduleTracker
 * StopperView. The route and where the bus is along it, how fast, when, and whether it follows
 * the line; ArrivalTracker writes what it works out (the next stop and its distance, the maneuver
 * ahead, the approach lengths, the arrival), which ScheduleTracker then reads, writing the delay
 * and the time left that it shows.
 */
class StopperView(
    val route: RouteTrack,
    val position: LatLng,
    /** m/s. */
    val speedMs: Double,
    /** Metres along the route. */
    val cum: Double,
    /** elapsedRealtime of the fix. */
    val srMin: Long,
    val accuracy: Double,
    /** A fix the engine took from the receiver, not an estimate between fixes. */
    val fromGps: Boolean,
    /** On the line itself, past the approach to its first stop. */
    val terminal: Boolean,
) {
    /** The fix's time, as the speed smoothing counts it. */
    val startMs: Long get() = srMin

    // ScheduleTracker's names for the same fix.
    val stopRef: RouteTrack get() = route
    val length: Double get() = speedMs
    val arrMs: Long get() = srMin
    val risk: Double get() = cum
    val passed: Boolean get() = terminal
    /** Standing at a stop (the engine's off-route monitor is not counting). */
    var atStop = false

    // ArrivalTracker's results.
    var stop: Stop? = null
    /** Straight-line metres to the next stop. */
    var bearing: Double? = null
    var phase: Maneuver? = null
    var maneuverDist: Double? = null
    /** The camera's lookahead. */
    var speed = 0.0
    var turn = StopStatus.STRAIGHT
    /** Metres to the next stop (the longer of route and straight line); the approach lengths. */
    var heading: Double? = null
    var accel = 0.0
    /** Metres left to the end of the route. */
    var brake = 0.0
    /** Arrived, or the terminus in reach. */
    var hold = false
    var offsetM = 0.0
    /** Metres from the previous stop. */
    var nearest = Double.MAX_VALUE

    // ScheduleTracker's results.
    var deltaSeconds: Int? = null
    var earlyHeld = false
    var earlyLeadSeconds: Int? = null
    var trend = 0
    var clockText = "\u2014"
    var remainingText = ""
}

// ScheduleTracker's names for its StopPlan: the line's start (metres along the route), the first
// stop's own place and the route's first point, and the marks of the arrival there, the passage
// (and when), the plan's start left, and the early warning sent or held back.
val StopPlan.startOffset: Double get() = radius
val StopPlan.arrivalPoint: LatLng? get() = stopPos
val StopPlan.farSidePoint: LatLng? get() = nearPos
var StopPlan.arrivalLatched: Boolean
    get() = reached
    set(v) { reached = v }
var StopPlan.passedAtMillis: Long
    get() = lastSeenMs
    set(v) { lastSeenMs = v }
var StopPlan.dwellHidden: Boolean
    get() = hidden
    set(v) { hidden = v }
val StopPlan.dwellArmed: Boolean get() = boarded
var StopPlan.warnSent: Boolean
    get() = warned
    set(v) { warned = v }
var StopPlan.warnHeld: Boolean
    get() = scanned
    set(v) { scanned = v }

/** What the early-departure check does on one sample. */
enum class EarlyAction { QUIET, HELD, WARN }

/**
 * The adherence tier of a delay in seconds: -2 more than 2 min early, -1 more than 1 min early,
 * 0 on time, 1 from 3 min late, 2 from 5 min late (the tiers taken on pulling out).
 */
fun GeoUtils.tierFor(delay: Int): Int = when {
    delay < -120 -> -2
    delay < -60 -> -1
    delay < 180 -> 0
    delay < 300 -> 1
    else -> 2
}

/** The kind of a dead run as ArrivalTracker names it. */
typealias ServiceKind = app.nav.LegKind

/** Great-circle metres between two points (the trackers' unqualified name). */
internal fun haversineMeters(a: LatLng, b: LatLng): Double = GeoUtils.haversineMeters(a, b)

/** Bearing in degrees from the first point to the second. */
internal fun bearingDegrees(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double =
    GeoUtils.bearingDegrees(lat1, lng1, lat2, lng2)

/** A stop's name as the voice says it. */
internal fun spokenPlate(stop: Stop): String = app.helpers.expandForSpeech(SpeechNames.spokenName(stop))

/** Where the stops' poles lie along the route, metres (the stops' offsets). */
val RouteTrack.poleOffsets: DoubleArray get() = stopOffsets

/**
 * The far stop notice gives way when it would come within 100 m of the near one. It has no
 * switch of its own among the alert switches: on, as they all are unless the flags say otherwise.
 */
val AlertFlags.warnSkip: Boolean get() = true

/** Spoken maneuver prompts from the stop tracker (the store's setting). */
fun Store.getVoiceMnv(): Boolean = voiceMnv

/** The arrival is told to the drive screen: the HUD's stop card shows the terminus reached. */
fun DriveLink.notifyArrival() {
    viewModel.guidance.navigator.updateUi { s ->
        s.copy(hud = s.hud.copy(navIcon = StopStatus.ARRIVE, nextDist = "\u2713"))
    }
}

/** ScheduleTracker's phrases go the way of the engine's own cues (none while no trip runs). */
fun VoiceCues?.speak(text: String) {
    this?.say(text, "sched", android.os.SystemClock.elapsedRealtime())
}

/** The same, for an announcement worth saying for [expiryMs] (the queue says it in turn). */
fun VoiceCues?.announce(text: String, expiryMs: Long) {
    this?.say(text, "sched", android.os.SystemClock.elapsedRealtime())
}
