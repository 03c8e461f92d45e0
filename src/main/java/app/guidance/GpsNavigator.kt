/*
 * Turns each location fix into the bus's progress on a line route and publishes it to the map, the
 * UI state and the trackers. onLocation screens a raw fix (mock, bad coordinates, clock order,
 * staleness, speed spikes, teleports), learns the wall-clock offset, runs a constant-velocity
 * Kalman filter in local metres and passes the estimate to onFix. onFix gates coarse fixes,
 * updates the tunnel estimate, the trail and the start-of-trip approach phase, and runs the
 * location processor and progress smoother. Unless the bus counts as standing, it then runs the
 * off-route and detour logic, the arrival, cue and schedule trackers and publishFrame, and it ends
 * every fix past its gates with syncNavState. startTrip resets nearly all per-trip state and
 * builds the approach, detour, schedule, corridor and voice helpers; endTrip tears them down and
 * stores the gyro's trust for the next trip.
 */
package app.guidance

import android.hardware.GeomagneticField
import android.os.SystemClock
import app.detour.DetourJob
import app.drive.DriveLink
import app.guidance.DriveMode
import app.guidance.RouteTrack as RouteGeometry
import app.drive.MapUiState
import app.drive.NavFrame
import app.drive.SensorGate
import app.drive.TerminusTarget
import app.nav.CompassSensorListener
import app.nav.MotionDetector
import app.guidance.GuidanceClock as NavClock
import app.nav.NavLog
import app.nav.SatelliteStatus
import app.nav.SensorFusion
import app.sensors.CompassReader
import app.text.StopNames
import app.util.Flagged
import com.mapbox.maps.module.telemetry.a_2
import it.arriva.pilot.data.RouteData
import java.util.Locale
import kotlin.math.abs
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class GpsNavigator(
    val _ui: MutableStateFlow<MapUiState>,
    val frame: MutableStateFlow<NavFrame?>,
    val rawPosition: MutableStateFlow<Pair<Double, Double>?>,
    val detourPath: MutableStateFlow<List<DoubleArray>>,
    val host: DriveLink,
    val alerts: DriveLink,
    val telemetry: a_2,
    val sensorGate: SensorGate,
    val stillnessGate: SensorGate,
    val driveLink: DriveLink,
    val corridorState: MutableStateFlow<Any?>
) {
    /**
     * syncNavState merges this with the host's lastFixTime so that the later of the two wins, and
     * checkGpsLoss waits 3.5 s past it before flushing queued cues.
     */
    var lastVoiceMs = 0L
    @Volatile var tunnelEnabled = false
    var lastAdviceMs = 0L
    var departPending = false
    var drStartMs = 0L
    var scheduleLate = false
    /**
     * Copy of the tunnel estimator's value, taken at each fix while tunnelEnabled is set; 0.5 or
     * more counts as being in a tunnel for the tunnel event, the frame and
     * NavigationState.tunnelMode.
     */
    var tunnelProbability = 0.0
    var tripFinished = false
    @Volatile var compassGate = false
    /**
     * A non-null reason makes onFix suppress off-route alerts; startTrip clears it.
     */
    var endReason: String? = null
    @Volatile var blendEnabled = false
    var progress: ProgressTracker? = null
    var smoothedSpeed = 0.0
    @Volatile var spansEnabled = false
    var idleSinceMs = 0L
    @Volatile var accuracyLogEnabled = false
    var approach: ApproachController? = null
    var routeStartMs = 0L
    var holdMs = 0L
    /**
     * Metres driven this trip; checkDwellArrival subtracts departOdometerM from it to get the
     * distance since departure.
     */
    var travelledM = 0.0
    var holdDistanceM = 0.0
    var awaitDeparture = false
    @Volatile var quietAlerts = false
    var dwellStartMs = 0L
    @Volatile var tunnelHoldEnabled = false
    var arrivedByDwell = false
    @Volatile var voiceEnabled = false
    var departed = false
    @Volatile var voiceQueued = false
    @Volatile var mapFollow = false
    /**
     * Upper bound on the distance since departure in checkDwellArrival. startTrip sets it to 0,
     * and left at 0 a departed trip gets 0 there, which cannot meet the travel rule on a line of
     * positive length.
     */
    var departLimitM = 0.0
    var holdCount = 0
    var lastLat = 0.0
    var lastLng = 0.0
    var holdActive = false
    var lastAccuracy = 0.0
    var lastLineReason: String? = null
    var lastSpeed = 0.0
    @Volatile var duty: Duty? = null
    var lastFixMs = 0L
    var badgeShown = false
    @Volatile var gyroDisabled = false
    var corridor: Corridor? = null
    @Volatile var muted = false
    var announcedStart = false
    var route: RouteGeometry? = null
    var voice: VoiceCues? = null
    var delayAnnounced = false
    var sensorFusion: SensorFusion? = null
    var lastCueMs = 0L
    var stopTimesKey: Pair<List<Int?>, String?>? = null
    /**
     * onFix reads this for off-route suppression: stops 0 and 1 use the distance to the approach
     * target, and the last two stops use the distance to the end points.
     */
    var stopIndex = 0
    var detourJob: DetourJob? = null
    var heading = 0.0
    var offlineMode = false
    var lastResetMs = 0L
    var lastRawFixMs = 0L
    var blendMs = 0L
    /**
     * The filtered position of the last published frame; it is set to null whenever the Kalman
     * filter is restarted.
     */
    var lastPosition: LatLng? = null
    var skipCount = 0
    var lastGpsMs = 0L
    var retryCount = 0
    /**
     * Set by checkGpsLoss after 10 s of silence and cleared by the next moving fix; the maneuver
     * card receives it as well.
     */
    var gpsLostShown = false
    /** The maneuver card's guidance over [turnGuidanceLine], the track it was made for. */
    private var turnGuidance: TurnGuidance? = null
    private var turnGuidanceLine: RouteGeometry? = null
    var pendingCount = 0
    /**
     * Last displayed km/h, which is also the base for the +5 km/h cap publishFrame applies when
     * the chip gives no speed.
     */
    var speedKmh = 0
    @Volatile var schedulePort: DriveLink? = null
    var chipAccuracy = 0.0
    var speedLimit: Int? = null
    var nextLimit: Int? = null
    var manualPlacement = false
    var compass: CompassReader? = null
    var pinned = false
    @Volatile var autoZoom = false
    var pinnedAtMs = 0L
    @Volatile var nightMode = false
    var pinPoint: LatLng? = null

    /**
     * Slow average of moving speeds (see onFix), exposed as speedEstimate; startTrip resets it to
     * 7.0 m/s.
     */
    var cruiseSpeed = 7.0
    /**
     * Both indexes stay at -1 until a start reason in applyApproachEvent puts them at the first
     * stop.
     */
    var enRouteIndex = -1
    var arrivalIndex = -1
    /**
     * Progress along the route in metres; -1 means unknown, and the tunnel, dwell and
     * remaining-distance code check for that.
     */
    var routeCum = -1.0
    var silentStops: Set<Any> = emptySet()
    var lastCumM = -1.0
    var departAnchorM = -1.0
    var departOdometerM = -1.0
    /**
     * Ring of at most 90 samples of (lat, lng, fixMs), filled by onFix no more often than every
     * 1.9 s.
     */
    val trail = TrailBuffer()
    var snapCumM = -1.0
    var snapDistM = -1.0
    @Volatile var followCamera = true
    var corridorSegments: List<Any> = emptyList()
    /**
     * The flow starts with the initial empty list, and startTrip and endTrip set it back to an
     * empty list; corridorView is its read-only face.
     */
    val corridorFlow = MutableStateFlow(corridorSegments)
    val corridorView: StateFlow<List<Any>> = corridorFlow
    var lastRawSpeed = -1.0
    var lastStepM = -1.0
    val stepCounter = StepCounter()
    /**
     * The options are read on the fix path, so replacing one takes effect at its next read;
     * voiceOptions is read only in startTrip, and approachOptions only there and in
     * applyApproachEvent.
     */
    @Volatile var gpsOptions = GpsOptions.DEFAULT
    @Volatile var snapOptions = SnapOptions.DEFAULT
    @Volatile var scheduleOptions = ScheduleOptions.DEFAULT
    @Volatile var voiceOptions = VoiceOptions.DEFAULT
    @Volatile var approachOptions = ApproachOptions.DEFAULT
    @Volatile var routeOptions = RouteOptions.DEFAULT
    val tunnelEstimator = TunnelEstimator()
    /**
     * anchorCum -1 and anchorDist NaN mean no hold anchor yet; startTrip restores both.
     */
    val holdState = HoldState().apply {
        anchorCum = -1.0
        anchorDist = Double.NaN
    }
    val blendState = BlendState()
    /**
     * Both accuracies are set from each fix in onLocation, NaN when the fix lacks them;
     * accuracyExtras reports them.
     */
    var speedAccuracy = Double.NaN
    var bearingAccuracy = Double.NaN
    /**
     * Pinned progress; -1 means none. With blending, publishFrame pulls a glued frame back to it.
     */
    val pinnedCum = PinnedCum().apply {
        cum = -1.0
        dist = -1.0
    }
    var holdAnchorM = -1.0
    var spanGapM = Double.NaN
    val startGate = StartGate()
    /**
     * These helpers get this navigator while it is still being constructed: navState,
     * headingTracker and locationProcessor are declared further down and are not yet initialised
     * when these constructors run.
     */
    val fixIngest = FixIngest(this)
    val standGuard = StandGuard(this)
    val progressSmoother = ProgressSmoother(this)
    val headingFusion = HeadingFusion(this)
    val offRouteMonitor = OffRouteMonitor(this)
    val arrivalWatcher = ArrivalWatcher(this)
    val stopCues = CueRunner(this, 0)
    val scheduleTracker = ScheduleTracker(this)
    val gpsCues = CueRunner(this, 1)
    val anomalyWatch = AnomalyWatch(this)
    var blendHeading = Double.NaN
    var manualCum = -1.0

    /** Declares arrival at the terminus after standing still close to the last stop for 20 s. */
    fun checkDwellArrival(line: RouteGeometry, position: LatLng, speed: Double, accuracy: Double, nowMs: Long): Boolean {
        // When any condition fails, dwellStartMs is cleared, so the 20 s must be continuous.
        // Besides the option, the check needs a duty, the line phase and no earlier arrival,
        // whether by dwell or by tripFinished.
        if (routeOptions.dwellArrival && duty != null && !arrivedByDwell && !tripFinished && inLinePhase()) {
            // Distance driven since departure, capped at departLimitM. Before a departure is
            // recorded it is infinite, so the travel rule below cannot block arrival.
            val travelLeft = if (departed && departOdometerM >= 0.0) {
                min(travelledM - departOdometerM, departLimitM)
            } else {
                Double.POSITIVE_INFINITY
            }
            val lastStop = line.stops.lastOrNull()
            val stopLat = lastStop?.lat
            val stopLng = lastStop?.lng
            // The distance to the end is the nearer of the last stop (when it has coordinates) and
            // the last point of the line's geometry, so either one within 150 m is enough.
            var toEnd = if (lastStop != null && stopLat != null && stopLng != null) {
                Geo.distance(position, LatLng(stopLat, stopLng))
            } else {
                Double.POSITIVE_INFINITY
            }
            val lastPoint = line.points.lastOrNull()
            if (lastPoint != null) {
                toEnd = min(toEnd, Geo.distance(position, lastPoint))
            }
            // Worked case: a 400 m line needs min(300, 200) = 200 m driven since departure, and a
            // 5 km line needs 300 m. Speed under 1 m/s, accuracy of 100 m or better and 150 m to
            // the end must all hold on the same fix.
            if (speed < 1.0 && accuracy <= 100.0 && toEnd <= 150.0 && travelLeft >= min(300.0, line.length * 0.5)) {
                val since = dwellStartMs
                // The first qualifying fix only starts the clock; max(nowMs, 1) keeps 0 free to
                // mean "not dwelling".
                if (since == 0L) {
                    dwellStartMs = max(nowMs, 1L)
                    return false
                }
                // Example: the clock started at 1000 ms; a fix at 15000 holds 14000 ms and returns
                // false, while one at 21000 holds 20000 ms and declares arrival.
                val held = nowMs - since
                if (held < 20000L) {
                    return false
                }
                // Latches: later calls fail the guard until startTrip or the arrived setter clears
                // arrivedByDwell.
                arrivedByDwell = true
                // Route metres still ahead of the last progress, used only for the event map. An
                // unknown progress (-1) counts as 0, and the result is clamped at 0.
                val remaining = (line.length - (routeCum.takeIf { it >= 0.0 } ?: 0.0)).coerceAtLeast(0.0)
                a_2.e(
                    "arrive-dwell",
                    mapOf(
                        "standS" to held / 1000,
                        "d" to round1(toEnd),
                        "acc" to round1(accuracy),
                        "rem" to round1(remaining)
                    )
                )
                return true
            }
            dwellStartMs = 0L
            return false
        }
        dwellStartMs = 0L
        return false
    }

    /**
     * Builds the Italian phrase for a maneuver: a numbered roundabout exit, a bare roundabout, or
     * the verb TurnVerbs.names gives for the type, with "prosegui" for unknown types. withStreet
     * adds a short street name and capitalises the first letter. Example: roundabout, exit 3,
     * withStreet → "Alla rotonda prendi la terza uscita"; an unknown type on "Via Roma" with
     * withStreet → "Prosegui su Via Roma".
     */
    fun maneuverText(maneuver: Maneuver, withStreet: Boolean): String {
        val type = maneuver.type
        val street = maneuver.street
        var text: String
        // Exits 1 to 8 get a spelled-out ordinal, and higher exits get the number followed by the
        // ordinal indicator, e.g. 9ª. An exit of 0 or below falls through to the plain roundabout
        // text.
        if (type == "roundabout" && maneuver.exit > 0) {
            val exit = maneuver.exit
            val ordinal = when (exit) {
                1 -> "prima"
                2 -> "seconda"
                3 -> "terza"
                4 -> "quarta"
                5 -> "quinta"
                6 -> "sesta"
                7 -> "settima"
                8 -> "ottava"
                else -> "$exit\u00aa"
            }
            text = "alla rotonda prendi la $ordinal uscita"
        } else if (type == "roundabout") {
            text = "rotonda"
        } else {
            // Lower-casing with Locale.ROOT keeps the result independent of the device's locale.
            text = (TurnVerbs.names[type] ?: "prosegui").lowercase(Locale.ROOT)
        }
        // A street is not attached to a roundabout phrase, and blank names or names over 26
        // characters are dropped.
        if (withStreet && type != "roundabout" && !street.isBlank() && street.length <= 26) {
            text = "$text su $street"
        }
        // Capitalisation is tied to withStreet, so callers passing false get the phrase exactly as
        // built, in lower case.
        if (withStreet && text.isNotEmpty()) {
            val first = text[0].toString().uppercase(Locale.ROOT)
            return first + text.substring(1)
        }
        return text
    }

    /**
     * Runs one filtered fix through the navigation pipeline. position is the Kalman estimate,
     * rawPoint and rawSpeed are the chip's own values, accuracy is the scaled accuracy and
     * chipAccuracy the unscaled one, as onLocation passes them. nowMs is elapsed realtime at
     * receipt and fixMs the fix's own time. The gates and the tunnel estimate measure the gap from
     * lastGpsMs before this fix replaces it. The trackers after the smoother read ctx fields such
     * as distance, cum and onRoute, so their order matters.
     */
    fun onFix(
        position: LatLng,
        bearing: Double?,
        speedIn: Double,
        accuracy: Double,
        chipAccuracy: Double,
        accScale: Double,
        rawSpeed: Double,
        rawPoint: LatLng,
        fixMs: Long,
        nowMs: Long,
        source: FixSource
    ) {
        // Without a route, the fix is dropped before any state is updated, lastGpsMs included.
        val line = route ?: return
        // A negative speed marks "no speed" from onLocation. Here it counts as 0 for the gates and
        // smoothing, while speedIn keeps the sign for FixContext.
        val speed = if (speedIn >= 0.0) speedIn else 0.0
        val ageMs = nowMs - fixMs
        // Taken before lastGpsMs is overwritten below, so it measures the gap since the previous
        // fix that passed the gates; 0 means there has been none yet this trip.
        val prevGpsMs = lastGpsMs
        val ingest = fixIngest
        // With the tunnel-span rules on, a fix whose unscaled accuracy is over 250 m, or NaN
        // (which the negated comparison also catches), is dropped without touching any state.
        if (ingest.owner.spansEnabled && !(chipAccuracy <= 250.0)) {
            a_2.e(
                "badfix",
                mapOf(
                    "acc" to round1(accuracy),
                    "chipAcc" to round1(chipAccuracy),
                    "spd" to round2(speed),
                    "raw" to round2(rawSpeed),
                    "src" to source.label,
                    "why" to "coarse"
                ) + ingest.owner.accuracyExtras()
            )
            return
        }
        val lastPrecise = ingest.lastPreciseMs
        // A coarse fix (over 60 m, or NaN) is dropped while a precise one arrived within the last
        // 90 s. Example: precise at t = 0, coarse at 30 s dropped, coarse at 100 s accepted.
        // Before any precise fix this trip lastPrecise is 0, so coarse fixes pass.
        if (!(chipAccuracy <= 60.0) && lastPrecise > 0L && nowMs - lastPrecise < 90000L) {
            a_2.e(
                "badfix",
                mapOf(
                    "acc" to round1(accuracy),
                    "chipAcc" to round1(chipAccuracy),
                    "spd" to round2(speed),
                    "raw" to round2(rawSpeed),
                    "src" to source.label
                ) + ingest.owner.accuracyExtras()
            )
            return
        }
        // Only precise fixes refresh the 90 s window, so a run of coarse fixes cannot keep itself
        // accepted.
        if (chipAccuracy <= 60.0) {
            ingest.lastPreciseMs = nowMs
        }
        // From here on, every fix counts as GPS contact for checkGpsLoss, whether coarse or
        // precise.
        ingest.owner.lastGpsMs = nowMs
        val cues = voice
        // lostLogged is cleared so that the next loss sends its skip event again. The "GPS
        // ritrovato" cue waits for a precise fix, and lastLostMs is set so that checkGpsLoss's
        // 5-minute spacing counts from the recovery.
        if (cues != null) {
            val precise = chipAccuracy <= 60.0
            cues.lostLogged = false
            if (cues.gpsLost && precise) {
                cues.gpsLost = false
                cues.lastLostMs = nowMs
                val lostS = if (prevGpsMs > 0L) (nowMs - prevGpsMs) / 1000 else null
                a_2.e("vx", mapOf("k" to "gps-back", "act" to "due", "s" to lostS))
                cues.say("GPS ritrovato", "gps-back", nowMs)
            }
        }
        if (tunnelEnabled) {
            val wasTunnel = tunnelProbability >= 0.5
            // -1 when there was no earlier fix; the score then stays 0, because the gap must
            // exceed 3 s.
            val gapS = if (prevGpsMs > 0L) (nowMs - prevGpsMs) / 1000.0 else -1.0
            val estimator = tunnelEstimator
            // Standing at a stop makes a GPS gap less likely to mean a tunnel.
            var atStop = MotionDetector.status.ready && MotionDetector.stationary
            // Without the motion detector's verdict, standing within 40 m of a stop's route offset
            // at under 1.5 m/s also counts, which needs spansEnabled and a known progress.
            if (!atStop && spansEnabled) {
                val cumNow = routeCum
                if (!cumNow.isNaN() && cumNow >= 0.0 && !speed.isNaN() && speed < 1.5) {
                    for (stopCum in line.stopCum) {
                        if (abs(stopCum - cumNow) <= 40.0) {
                            atStop = true
                            break
                        }
                    }
                }
            }
            val hasBaro = MotionDetector.hasBaro
            val baroRate = MotionDetector.baroRate
            // A gap beyond 3 s ramps to 1 over 5 s, a positive barometric rate adds up to 0.25
            // (the full amount at 0.1), and being at a stop subtracts 0.6; the sum is clamped to
            // 0..1. Example: a 6 s gap, no barometer, moving → 0.6; the same gap at a stop → 0; an
            // 8 s gap with rate 0.05 → 1.125, clamped to 1.
            val score = if (!gapS.isNaN() && gapS > 3.0) {
                (
                    ((gapS - 3.0) / 5.0).coerceIn(0.0, 1.0) +
                        (if (hasBaro && baroRate > 0.0) (baroRate / 0.1).coerceIn(0.0, 1.0) * 0.25 else 0.0) -
                        (if (atStop) 0.6 else 0.0)
                    ).coerceIn(0.0, 1.0)
            } else {
                0.0
            }
            val current = estimator.probabilityAt(nowMs)
            // The score replaces the stored probability only when it is at least the estimator's
            // current value at nowMs. Otherwise the stored value is kept and can only be cleared.
            if (score > 0.0 && score >= current) {
                estimator.probability = score
                estimator.updatedMs = nowMs
                estimator.clearCount = 0
            } else if (estimator.probability > 0.0) {
                // Clearing needs four consecutive fixes with accuracy between 0 and 15 m; any
                // worse fix restarts that count, so one poor fix among good ones delays the
                // clearing.
                if (0.0 <= accuracy && accuracy <= 15.0) {
                    estimator.clearCount += 1
                    if (estimator.clearCount >= 4) {
                        estimator.probability = 0.0
                    }
                } else {
                    estimator.clearCount = 0
                }
            }
            tunnelProbability = estimator.probabilityAt(nowMs)
            val holdGap = spanGapM
            // Mapped spans apply only on the line with a known progress. With tunnelHoldEnabled,
            // they are checked only when the hold gap is unknown or at most 60 m, or when the GPS
            // gap exceeds 3 s.
            if (spansEnabled && line.spans.isNotEmpty() && routeCum >= 0.0 && inLinePhase() &&
                (!tunnelHoldEnabled || holdGap.isNaN() || holdGap <= 60.0 || gapS > 3.0)
            ) {
                val spans = line.spans
                val from = routeCum
                // The window runs from the current progress to where the bus would be after the
                // gap at the current speed. Example: cum 1000 m, a 4 s gap and 10 m/s give
                // 1000..1040 m.
                val to = (if (gapS > 0.0) gapS else 0.0) * speed + from
                if (spans.isNotEmpty() && !from.isNaN() && !to.isNaN()) {
                    val lo = min(from, to)
                    val hi = max(from, to)
                    for (span in spans) {
                        // The early exit assumes the spans are ordered by start. A span matches
                        // when the window touches it widened by 40 m before and 60 m after: with
                        // the window 1000..1040, a span 1070..1400 matches (1030 ≤ 1040) and sets
                        // the probability to 1 outright.
                        if (span.start - 40.0 > hi) {
                            break
                        }
                        if (span.end + 60.0 >= lo) {
                            tunnelEstimator.probability = 1.0
                            tunnelEstimator.updatedMs = nowMs
                            tunnelEstimator.clearCount = 0
                            tunnelProbability = 1.0
                            break
                        }
                    }
                }
            }
            val nowTunnel = tunnelProbability >= 0.5
            // The tunnel event goes to a_2.e only when the 0.5 threshold is crossed, in either
            // direction.
            if (nowTunnel != wasTunnel) {
                a_2.e(
                    "tunnel",
                    mapOf(
                        "on" to nowTunnel,
                        "p" to Math.round(tunnelProbability * 100) / 100.0,
                        "gapS" to round1(gapS),
                        "acc" to round1(accuracy),
                        "baro" to if (MotionDetector.hasBaro) Math.round(MotionDetector.baroRate * 1000) / 1000.0 else null
                    )
                )
            }
        }
        // These back the lat, lng, accuracy, speed and fixTime getters; accuracy here is the
        // scaled one, and speed the non-negative one.
        lastLat = position.lat
        lastLng = position.lng
        lastAccuracy = accuracy
        lastSpeed = speed
        lastFixMs = fixMs
        val buffer = trail
        var count = buffer.count
        // At most one sample per 1.9 s. Once the ring is full, head points at the oldest slot,
        // which the next sample overwrites.
        if (count <= 0 || fixMs - buffer.lastMs >= 1900L) {
            val head = buffer.head
            val index = head * 3
            val samples = buffer.samples
            samples[index] = position.lat
            samples[index + 1] = position.lng
            samples[index + 2] = fixMs.toDouble()
            buffer.head = (head + 1) % 90
            if (count < 90) {
                count++
                buffer.count = count
            }
            buffer.lastMs = fixMs
        }
        // Start-of-trip approach machine. PENDING decides whether to drive to the first stop
        // (APPROACH) or start the line directly (LINE), and APPROACH ends at that stop; LINE
        // produces no event. The controller's lastFixMs and lastAccuracy are refreshed first on
        // every fix.
        val ctrl = approach
        if (ctrl != null) {
            val lineMode = ctrl.lineMode
            val hasTarget = ctrl.hasTarget
            ctrl.lastFixMs = nowMs
            ctrl.lastAccuracy = chipAccuracy
            val event: ApproachEvent? = when (ctrl.phase) {
                Phase.PENDING -> {
                    // The pending wait starts at the first fix after the controller is built, not
                    // at startTrip.
                    if (ctrl.startMs == 0L) {
                        ctrl.startMs = nowMs
                    }
                    // PENDING measures from the chip's raw point, while APPROACH below measures
                    // from the filtered position.
                    val dist = ctrl.distanceTo(rawPoint)
                    ctrl.lastDistance = dist
                    // With a good fix (50 m or better) the decision is immediate: no target →
                    // resume; an infinite distance → notarget; within 150 m → near; otherwise
                    // far-line in line mode, or APPROACH.
                    if (chipAccuracy <= 50.0) {
                        if (!hasTarget) {
                            ctrl.transition(Phase.LINE, "resume", dist, chipAccuracy, -1.0)
                        } else if (dist.isInfinite()) {
                            ctrl.transition(Phase.LINE, "notarget", dist, chipAccuracy, -1.0)
                        } else if (dist <= 150.0) {
                            ctrl.transition(Phase.LINE, "near", dist, chipAccuracy, -1.0)
                        } else if (lineMode) {
                            ctrl.transition(Phase.LINE, "far-line", dist, chipAccuracy, -1.0)
                        } else {
                            ctrl.transition(Phase.APPROACH, "far", dist, chipAccuracy, -1.0)
                        }
                    } else if (nowMs - ctrl.startMs >= 45000L) {
                        // The distance must be finite and not NaN, and farther than 150 m even
                        // after subtracting the accuracy. Example: 400 m at 120 m accuracy → 280 >
                        // 150, so far; 200 m at 120 m → 80, so the line starts with reason
                        // timeout.
                        if (hasTarget && abs(dist) <= Double.MAX_VALUE && dist - chipAccuracy > 150.0) {
                            if (lineMode) {
                                ctrl.transition(Phase.LINE, "far-line", dist, chipAccuracy, -1.0)
                            } else {
                                ctrl.transition(Phase.APPROACH, "far-coarse", dist, chipAccuracy, -1.0)
                            }
                        } else {
                            ctrl.transition(Phase.LINE, "timeout", dist, chipAccuracy, -1.0)
                        }
                    } else {
                        null
                    }
                }
                Phase.APPROACH -> {
                    val dist = ctrl.distanceTo(position)
                    ctrl.lastDistance = dist
                    // Within 60 m on a good fix, the approach ends at once (stop0). Otherwise, 20
                    // s of standing under 1 m/s within 150 m, on a fix of 100 m or better, ends it
                    // (dwell).
                    if (chipAccuracy <= 50.0 && dist <= 60.0) {
                        ctrl.transition(Phase.LINE, "stop0", dist, chipAccuracy, -1.0)
                    } else if (speed < 1.0 && chipAccuracy <= 100.0 && dist <= 150.0) {
                        val since = ctrl.dwellStartMs
                        if (since == 0L) {
                            ctrl.dwellStartMs = nowMs
                            null
                        } else if (nowMs - since >= 20000L) {
                            ctrl.transition(Phase.LINE, "dwell", dist, chipAccuracy, -1.0)
                        } else {
                            null
                        }
                    } else {
                        // Any fix outside the dwell conditions restarts the 20 s count.
                        ctrl.dwellStartMs = 0L
                        null
                    }
                }
                Phase.LINE -> null
            }
            if (event != null) {
                // No progress override is passed, so midroute and depart events use the event's
                // own cum.
                applyApproachEvent(event, line, null)
            }
        }
        // Averages only speeds above 1.5 m/s, so standing at stops does not pull the average down.
        // Example: 7.0 followed by a 12 m/s fix → 0.36 + 6.79 = 7.15.
        if (speed > 1.5) {
            cruiseSpeed = speed * 0.03 + cruiseSpeed * 0.97
        }
        if (smoothedSpeed == 0.0) {
            smoothedSpeed = speed
        }
        val previous = smoothedSpeed
        // Slowing is followed faster (55% of the new value) than speeding up (30%). Example: from
        // 10 m/s, a 4 m/s fix gives 6.7 and a 16 m/s fix gives 11.8.
        smoothedSpeed = if (speed < previous) {
            speed * 0.55 + previous * 0.45
        } else {
            speed * 0.3 + previous * 0.7
        }
        val ctx = FixContext(
            line, position, bearing, speedIn, accuracy, chipAccuracy, accScale, rawSpeed, rawPoint,
            fixMs, nowMs, source, speed, ageMs, nowMs
        )
        // The location processor snaps the fix through its jump gates (and steps the trip's
        // particle filter); the projection takes its point.
        ctx.update = runLocationProcessor(ctx)
        // The projection and the standing check run on every fix that reaches this point;
        // everything after them depends on the standing verdict.
        progressSmoother.project(ctx)
        val standing = standGuard.check(ctx)
        // Raw speed, step and time are recorded before the moving branch, so isStill, called later
        // in publishFrame, sees this fix.
        lastRawSpeed = rawSpeed
        lastStepM = ctx.stepM
        lastRawFixMs = nowMs
        // While standing, the off-route, detour, arrival, cue, schedule, heading-tracker and frame
        // updates are all skipped, and the frame keeps its last value; only syncNavState below
        // still runs.
        if (!standing) {
            // A moving fix clears the GPS-lost state that checkGpsLoss set.
            gpsLostShown = false
            progressSmoother.advance(ctx)
            headingFusion.update(ctx)
            val monitor = offRouteMonitor
            val tickMs = ctx.tickMs
            val dtS = ctx.dtS
            val dist = ctx.distance
            val near = ctx.near
            val cum = ctx.cum
            val here = ctx.here
            val onRoute = ctx.onRoute
            val lineActive = ctx.lineActive
            // Off-route alerts are suppressed near the start and the end of the line.
            val suppressed: Boolean
            // Suppression rules, in order: a likely tunnel suppresses alerts unless an off-route
            // episode is already running; an inactive line suppresses them; so does a finished or
            // ended trip. With an approach controller, being within 250 m of its target at stop 0
            // or 1, or within 250 m of its end (or alternative end) at one of the last two stops,
            // suppresses them. Without a controller, being within 250 m of the first point at stop
            // 0 does.
            if ((!monitor.owner.tunnelEnabled || !(monitor.owner.tunnelProbability >= 0.5) || monitor.sinceMs != 0L) && lineActive) {
                val owner = monitor.owner
                if (!owner.tripFinished && owner.endReason == null) {
                    val approachCtrl = owner.approach
                    if (approachCtrl != null) {
                        val idx = owner.stopIndex
                        if (idx <= 1 && approachCtrl.distanceTo(position) <= 250.0) {
                            suppressed = true
                        } else if (idx >= approachCtrl.route.stops.size - 2) {
                            val end = approachCtrl.endPoint
                            val toEnd = if (end != null) Geo.distance(position, end) else Double.POSITIVE_INFINITY
                            val altEnd = approachCtrl.altEndPoint
                            suppressed = (if (altEnd != null) min(toEnd, Geo.distance(position, altEnd)) else toEnd) <= 250.0
                        } else {
                            suppressed = false
                        }
                    } else if (owner.stopIndex == 0) {
                        val first = line.points.firstOrNull()
                        suppressed = first != null && Geo.distance(position, first) < 250.0
                    } else {
                        suppressed = false
                    }
                } else {
                    suppressed = true
                }
            } else {
                suppressed = true
            }
            // Hysteresis: an episode starts beyond 90 m and is reset only below 60 m or when
            // suppressed; between 60 and 90 m, the running timer and alert are kept.
            if (dist > 90.0 && !suppressed) {
                // The first far fix stamps the episode's start time and progress; drivenM then
                // adds speed × dt on every far fix.
                if (monitor.sinceMs == 0L) {
                    monitor.sinceMs = tickMs
                    monitor.startCum = cum
                    monitor.drivenM = 0.0
                }
                monitor.drivenM = speed * dtS + monitor.drivenM
                // At most one alert per episode, and only after more than 4 s off the line.
                if (!monitor.alerted && tickMs - monitor.sinceMs > 4000L) {
                    var progressed = cum - monitor.startCum
                    if (progressed < 0.0) {
                        progressed = 0.0
                    }
                    // stalled means the route progress lags the distance driven by more than half.
                    // In strict mode at least 25 m must be driven, e.g. 40 m driven with 10 m of
                    // progress is stalled. In default mode, under 25 m driven also counts as
                    // stalled, so a bus standing off the line alerts once the 4 s have passed.
                    val stalled = if (monitor.owner.routeOptions.strictOffRoute) {
                        val driven = monitor.drivenM
                        driven >= 25.0 && progressed < driven * 0.5
                    } else {
                        val driven = monitor.drivenM
                        driven < 25.0 || progressed < driven * 0.5
                    }
                    // The alert fires when the bus is 150 m or more off, stalled, or off for more
                    // than 12 s whatever the progress.
                    if (dist >= 150.0 || stalled || tickMs - monitor.sinceMs > 12000L) {
                        monitor.alerted = true
                        val tracker = monitor.detours
                        // A planned detour zone explains the alert: the one already active, or
                        // else the first unfinished zone containing the episode's start progress.
                        // Activating a zone resets the tracker's counters. seen.add is true only
                        // the first time a zone key is met, and that gates the banner.
                        val start: Flagged<DetourZone>? = if (tracker != null) {
                            val startCum = monitor.startCum
                            val active = tracker.active
                            val zone = active ?: tracker.zones.firstOrNull {
                                startCum >= it.start && startCum <= it.end && !tracker.finished.contains(it.key)
                            }
                            if (zone == null) {
                                null
                            } else {
                                if (active == null) {
                                    tracker.active = zone
                                    tracker.startMs = tickMs
                                    tracker.drivenM = 0.0
                                    tracker.onRouteSinceMs = 0L
                                }
                                Flagged(zone, tracker.seen.add(zone.key))
                            }
                        } else {
                            null
                        }
                        if (start != null) {
                            val owner = monitor.owner
                            // Street names go into the banner only when the trip has voice cues.
                            val streets: Collection<String> = if (owner.voice != null) start.value.streets else emptyList()
                            if (start.flag) {
                                val text = if (streets.isNotEmpty()) {
                                    "Deviazione: " + streets.joinToString(", ")
                                } else {
                                    "Deviazione in corso"
                                }
                                owner.alerts.show(text, 10000L)
                            }
                            a_2.e(
                                "detour-start",
                                mapOf(
                                    "key" to start.value.key,
                                    "cum" to round1(monitor.startCum),
                                    "first" to start.flag
                                )
                            )
                            // The detour trace starts at the last on-route point, or at the
                            // current snapped point when none is known, and is published at once.
                            val trace = monitor.trace
                            if (!trace.active) {
                                val from = monitor.lastOnRoute ?: here
                                val points = trace.points
                                points.clear()
                                points.add(doubleArrayOf(from.lat, from.lng))
                                trace.active = true
                                trace.dirty = true
                                trace.publishedMs = 0L
                                monitor.owner.detourPath.value = monitor.trace.snapshot(tickMs)
                            }
                        } else if (monitor.owner.duty == null) {
                            monitor.owner.alerts.warn("Attenzione: sei fuori dal percorso della linea")
                        } else {
                            val currentDuty = monitor.owner.duty
                            a_2.e(
                                "offroute-quiet",
                                mapOf("kind" to currentDuty?.kind?.name, "cum" to round1(cum))
                            )
                        }
                    }
                }
            } else if (dist < 60.0 || suppressed) {
                monitor.sinceMs = 0L
                monitor.alerted = false
            }
            val tracker = monitor.detours
            var onCourse = true
            if (tracker != null) {
                if (onRoute) {
                    // Follows every on-route fix, so a later detour trace can start where the bus
                    // left the line.
                    monitor.lastOnRoute = here
                }
                if (tracker.active != null) {
                    val trace = monitor.trace
                    val lat = position.lat
                    val lng = position.lng
                    val points = trace.points
                    if (trace.active) {
                        val last = points[points.size - 1]
                        // Trace points are at least 15 m apart and capped at 2000; while the trace
                        // is dirty, snapshots go out at most every 2 s.
                        if (points.size < 2000 && Geo.distance(LatLng(last[0], last[1]), LatLng(lat, lng)) >= 15.0) {
                            points.add(doubleArrayOf(lat, lng))
                            trace.dirty = true
                        }
                        if (trace.dirty && tickMs - trace.publishedMs >= 2000L) {
                            monitor.owner.detourPath.value = monitor.trace.snapshot(tickMs)
                        }
                    }
                    // Driving against the line (near it, with two or more wrong-way counts) ends
                    // the detour at once as an escalation and marks the zone finished, which keeps
                    // the zone lookup above from picking it again.
                    val against = near && monitor.owner.progressSmoother.wrongWayCount >= 2
                    val zone = tracker.active
                    val zoneKey = zone?.key
                    val stepM = speed * dtS
                    val finished = tracker.finished
                    val step = if (zone == null) {
                        DetourStep.NONE
                    } else {
                        val key = zone.key
                        if (against) {
                            finished.add(key)
                            tracker.active = null
                            tracker.onRouteSinceMs = 0L
                            DetourStep.ESCALATE
                        } else if (onRoute) {
                            // Eight seconds back on the route without a break end the detour
                            // normally; any off-route fix restarts that wait.
                            if (tracker.onRouteSinceMs == 0L) {
                                tracker.onRouteSinceMs = tickMs
                            }
                            if (tickMs - tracker.onRouteSinceMs >= 8000L) {
                                tracker.active = null
                                tracker.onRouteSinceMs = 0L
                                DetourStep.END
                            } else {
                                DetourStep.NONE
                            }
                        } else {
                            tracker.onRouteSinceMs = 0L
                            tracker.drivenM += stepM
                            // An off-route run escalates once the distance driven exceeds twice
                            // the zone's length, with 2000 m as the floor. Example: a 600 m zone
                            // escalates past 2000 m, and a 1500 m zone past 3000 m.
                            if (tracker.drivenM > max(2000.0, (zone.end - zone.start) * 2.0)) {
                                finished.add(key)
                                tracker.active = null
                                DetourStep.ESCALATE
                            } else {
                                DetourStep.NONE
                            }
                        }
                    }
                    when (step) {
                        DetourStep.NONE -> {}
                        DetourStep.ESCALATE -> {
                            // The escalation extends the trace with the current position and warns
                            // only drivers without a duty.
                            monitor.trace.append(position.lat, position.lng)
                            monitor.owner.detourPath.value = monitor.trace.snapshot(tickMs)
                            val startedMs = tracker.startMs
                            val secs = if (startedMs > 0L) (tickMs - startedMs) / 1000 else 0L
                            a_2.e(
                                "detour-escalate",
                                mapOf(
                                    "offDriven" to round1(tracker.drivenM),
                                    "secs" to secs,
                                    "why" to if (against) "against" else "far"
                                )
                            )
                            if (monitor.owner.duty == null) {
                                monitor.owner.alerts.warn("Attenzione: sei fuori dal percorso della linea")
                            }
                        }
                        DetourStep.END -> {
                            // The trace closes on the snapped point and is republished only when
                            // append returns true.
                            if (monitor.trace.append(here.lat, here.lng)) {
                                monitor.owner.detourPath.value = monitor.trace.snapshot(tickMs)
                            }
                            val startedMs = tracker.startMs
                            val secs = if (startedMs > 0L) (tickMs - startedMs) / 1000 else 0L
                            a_2.e(
                                "detour-end",
                                mapOf(
                                    "offDriven" to round1(tracker.drivenM),
                                    "secs" to secs,
                                    "pts" to monitor.trace.points.size
                                )
                            )
                            val ownerCues = monitor.owner.voice
                            if (ownerCues != null) {
                                val registry = ownerCues.registry
                                val pending = registry.pending
                                val ended = registry.ended
                                // Each zone's end is voiced once. While the bus is still more than
                                // 150 m before the zone's resume point, the key waits in pending;
                                // otherwise it moves to ended and the cue is said. A zone missing
                                // from the registry is voiced at once.
                                if (zoneKey != null && !ended.contains(zoneKey)) {
                                    val registered = registry.zones[zoneKey]
                                    if (registered != null && cum < registered.resumeCum - 150.0) {
                                        pending.add(zoneKey)
                                    } else {
                                        pending.remove(zoneKey)
                                        ended.add(zoneKey)
                                        ownerCues.say("Fine deviazione, riprendi il percorso", "detour-end", tickMs)
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // onCourse turns false once 20 s have passed since the route start with no active
            // detour and the progress outside every zone; a missing tracker or an inactive line
            // also counts as outside. Otherwise it stays true.
            val detourActive = tracker?.active != null
            if (!detourActive) {
                val inZone = lineActive && tracker != null && tracker.zones.any { cum >= it.start && cum <= it.end }
                if (!inZone && tickMs - monitor.owner.routeStartMs >= 20000L) {
                    onCourse = false
                }
            }
            // The trackers below read these three results from ctx. Arrival, stop cues, schedule
            // and GPS cues run in that order, then the heading tracker and publishFrame, so the
            // frame uses any heading the tracker set in live mode.
            ctx.offDistance = dist
            ctx.detourActive = detourActive
            ctx.onCourse = onCourse
            arrivalWatcher.update(ctx)
            stopCues.update(ctx)
            scheduleTracker.update(ctx)
            gpsCues.update(ctx)
            trackHeading(ctx)
            publishFrame(ctx)
        }
        // This also runs for standing fixes, so the host's speeds, stop index and tunnel state
        // follow every fix that got past the gates.
        syncNavState(ctx)
    }

    /**
     * With fastRecheck on, caps a recheck delay at the time needed to come within 40 m at no less
     * than 3 m/s, and the cap itself is never below 3 s; otherwise delayMs is returned unchanged.
     * Example: 100 m at 10 m/s → 6 s, so a 10000 ms delay becomes 6000; at 30 m the seconds are
     * negative and the cap is 3000.
     */
    fun capDelay(delayMs: Long, distance: Double, speed: Double): Long {
        if (routeOptions.fastRecheck) {
            val seconds = (distance - 40.0) / max(speed, 3.0)
            // A non-finite time, e.g. from a NaN distance, caps the delay at 3 s.
            return min(delayMs, if (abs(seconds) <= Double.MAX_VALUE) max(3000L, (seconds * 1000.0).toLong()) else 3000L)
        }
        return delayMs
    }

    /**
     * Resets the per-trip state on this navigator and its helpers, then builds the trip's approach
     * controller, detour tracker, schedule clock, timetable, corridor and voice cues from the
     * current route. Each builder reads route and falls back to null when it is unset, so route
     * must be in place before this call. toMillis turns the departure and arrival strings into
     * milliseconds that are compared with each other.
     */
    fun startTrip(
        hasStartTarget: Boolean,
        devZones: List<DetourZone>,
        data: RouteData?,
        departure: String?,
        arrival: String?,
        toMillis: (String?) -> Long
    ) {
        // Clearing gpsActive makes the next accepted fix in onLocation announce GPS again, and it
        // keeps checkGpsLoss quiet until then.
        fixIngest.gpsActive = false
        navState.startTrip()
        stopIndex = 0
        enRouteIndex = -1
        arrivalIndex = -1
        departPending = false
        offRouteMonitor.alerted = false
        announcedStart = false
        startGate.open = false
        val estimator = tunnelEstimator
        estimator.probability = 0.0
        estimator.updatedMs = 0L
        estimator.clearCount = 0
        tunnelProbability = 0.0
        val hold = holdState
        hold.active = false
        hold.sinceMs = 0L
        hold.anchorCum = -1.0
        hold.anchorDist = Double.NaN
        hold.count = 0
        val blend = blendState
        blend.weight = 0.0
        blend.lastMs = 0L
        val pin = pinnedCum
        pin.cum = -1.0
        pin.dist = -1.0
        holdMs = 0L
        holdDistanceM = 0.0
        holdAnchorM = -1.0
        holdCount = 0
        spanGapM = Double.NaN
        holdActive = false
        lastLineReason = null
        delayAnnounced = false
        // The anomaly watch is cleared only with anomalyReset; otherwise the first frame of the
        // new trip is compared with the previous trip's last point and heading.
        if (routeOptions.anomalyReset) {
            val watch = anomalyWatch
            watch.lastMs = 0L
            watch.lastPoint = null
            watch.lastHeading = -1.0
        }
        val watcher = arrivalWatcher
        watcher.hits = 0
        watcher.lastIdx = -1
        watcher.candidateIdx = -1
        tripFinished = false
        endReason = null
        watcher.armed = false
        watcher.armedMs = 0L
        cruiseSpeed = 7.0
        // Elapsed realtime, like routeStartMs below, unlike the wall clock used for the gyro
        // trust.
        lastResetMs = SystemClock.elapsedRealtime()
        val ingest = fixIngest
        val kalman = ingest.kalman
        // Dropping the Kalman state makes onLocation start the filter afresh from the next
        // measurement.
        kalman.state = null
        kalman.hasLast = false
        kalman.outliers = 0
        kalman.stillCount = 0
        lastPosition = null
        ingest.lastPreciseMs = 0L
        lastGpsMs = 0L
        ingest.lastPoint = null
        ingest.lastPointMs = 0L
        ingest.teleportCount = 0
        progress?.reset()
        val clock = fixIngest.clock
        clock.stamps.fill(0L)
        // Long.MIN_VALUE marks "no GPS fix yet"; the netskip event in onLocation turns it into -1.
        clock.lastGpsMs = Long.MIN_VALUE
        clock.lastFusedMs = 0L
        clock.lastNetMs = 0L
        clock.lastSource = null
        clock.gpsCounts.fill(0)
        clock.fusedCounts.fill(0)
        clock.switches = 0
        clock.rejectReason = null
        clock.previousMs = 0L
        clock.reanchored = false
        val fixes = fixIngest
        fixes.lastSpeed = -1.0
        fixes.zeroDropped = 0
        val gate = fixes.staleGate
        gate.count = 0
        gate.open = false
        fixes.staleLogged = false
        fixes.mockCount = 0
        fixes.mockWarned = false
        val guard = standGuard
        guard.dwell.samples = 0
        guard.lastStop = null
        // Progress is cleared together with the stand guard; -1 is the unknown value the tunnel
        // and dwell code check for.
        routeCum = -1.0
        guard.standing = false
        guard.standCount = 0
        guard.standDist = 0.0
        guard.standMs = 0L
        guard.sinceMs = 0L
        guard.anchor = -1.0
        guard.lastMs = 0L
        guard.hits = 0
        guard.alerted = false
        // The gyro's counters and calibration restart each trip; only trust and bias can carry
        // over, through the stored GyroTrust below.
        val gyro = headingFusion.gyro
        gyro.reset()
        gyro.lastTurn = Int.MIN_VALUE
        gyro.turnTimes.fill(0L)
        gyro.turnCount = 0
        gyro.spinTimes.fill(0L)
        gyro.spinCount = 0
        gyro.agreeCount = 0
        gyro.disagreeCount = 0
        gyro.goodCount = 0
        gyro.badCount = 0
        gyro.trust = 0
        gyro.lastAgreeMs = Long.MIN_VALUE
        gyro.lastDisagreeMs = Long.MIN_VALUE
        gyro.driftMs = 0L
        gyro.refHeading = Double.NaN
        gyro.refGyro = Double.NaN
        gyro.driftSum = 0.0
        gyro.lastSampleMs = 0L
        gyro.gain = Double.NaN
        gyro.gainSamples = 0
        gyro.calibrated = false
        gyro.streak = 0
        gyro.lastReason = null
        gyro.accumulated = 0.0
        val fusion = headingFusion
        fusion.gyroSnaps = 0
        fusion.turnSamples = 0
        fusion.turnHits = 0
        fusion.turnAngle = 0.0
        fusion.turnMs = 0L
        fusion.turning = false
        // The saved trust is restored only when it had at least 3 good samples and was stored
        // within the last 72 hours (259200000 ms) by the wall clock; a timestamp in the future is
        // refused. Trust is clamped to 3..6 and bias to ±0.2. Example: 8 good samples saved 2 h
        // ago → trust 6.
        val saved = host.viewModel.store.gyroTrust()
        if (saved != null) {
            val restored = headingFusion.gyro
            val now = System.currentTimeMillis()
            val good = saved.goodCount
            if (good >= 3) {
                val age = now - saved.savedAtMs
                if (0L <= age && age <= 259200000L) {
                    restored.trust = good.coerceIn(3, 6)
                    restored.bias = saved.bias.coerceIn(-0.2, 0.2)
                    a_2.e(
                        "gyro-restore",
                        mapOf(
                            "good" to headingFusion.gyro.trust,
                            "bias" to Math.round(headingFusion.gyro.bias * 1000) / 1000.0,
                            "ageMin" to (System.currentTimeMillis() - saved.savedAtMs) / 60000L
                        )
                    )
                }
            }
        }
        lastRawSpeed = -1.0
        lastStepM = -1.0
        lastRawFixMs = 0L
        val steps = stepCounter
        steps.active = false
        steps.count = 0
        manualCum = -1.0
        manualPlacement = false
        pinPoint = null
        drStartMs = 0L
        blendHeading = Double.NaN
        blendMs = 0L
        smoothedSpeed = 0.0
        val monitor = offRouteMonitor
        monitor.sinceMs = 0L
        monitor.startCum = 0.0
        monitor.drivenM = 0.0
        idleSinceMs = 0L
        val smoother = progressSmoother
        smoother.cum = -1.0
        smoother.backCount = 0
        smoother.candidate = -1.0
        smoother.committed = -1.0
        smoother.jumpCount = 0
        smoother.lastRaw = -1.0
        smoother.lastDist = -1.0
        smoother.holdCount = 0
        val currentRoute = route
        // The controller is rebuilt each trip; its transfer flag is set only with transferAware
        // and a duty of kind TRANSFER.
        approach = if (currentRoute != null) {
            val lineMode = approachOptions.lineMode
            val transfer = if (approachOptions.transferAware) duty?.kind == DutyKind.TRANSFER else false
            ApproachController(currentRoute, hasStartTarget, lineMode, transfer)
        } else {
            null
        }
        // New processor, smoother and optional particle filter; filterEnabled is read now, so a
        // flag change in the middle of a trip takes effect at the next one.
        resetLocationProcessor(currentRoute)
        // Zones for this trip; endTrip sets detours to null, which turns off the zone matching in
        // onFix.
        offRouteMonitor.detours = DetourTracker(devZones)
        val trace = offRouteMonitor.trace
        trace.points.clear()
        trace.active = false
        trace.dirty = false
        trace.publishedMs = 0L
        detourPath.value = emptyList()
        offRouteMonitor.lastOnRoute = null
        routeStartMs = SystemClock.elapsedRealtime()
        lastCumM = -1.0
        travelledM = 0.0
        awaitDeparture = false
        departAnchorM = -1.0
        dwellStartMs = 0L
        arrivedByDwell = false
        departed = false
        departOdometerM = -1.0
        departLimitM = 0.0
        arrivalWatcher.passedStart = false
        val tracker = scheduleTracker
        tracker.pendingStop = null
        tracker.pendingSaid = false
        tracker.pendingText = null
        val forClock = route
        // The schedule clock exists only with a route; checkGpsLoss needs it running before it
        // voices a GPS loss.
        tracker.clock = if (forClock != null) ScheduleClock(forClock) else null
        tracker.warnedEarly = false
        tracker.warnedLate = false
        tracker.warnedMissed = false
        tracker.warnedResume = false
        val offsets = NavClock.offsets
        // The window is cleared under the same lock that onLocation uses to append offsets and
        // take their median.
        synchronized(offsets) {
            offsets.clear()
        }
        NavClock.offsetMs = 0L
        NavClock.valid = false
        NavClock.loggedOffsetMs = Long.MIN_VALUE
        tracker.deltaSamples = 0
        tracker.lastIdx = 0
        tracker.lastMs = 0L
        tracker.history.clear()
        tracker.misses = 0
        tracker.lastStop = null
        speedKmh = 0
        speedLimit = null
        nextLimit = null
        // Return trips take the times from the route data when they are set.
        val reversed = data != null && r9.t_2.J0(data.direction, "R", false) && !data.departure.isBlank()
        tracker.startMs = toMillis(if (reversed) data!!.departure else departure)
        val endMs = toMillis(if (reversed) data!!.arrival else arrival)
        // An end earlier than the start is moved one day later, e.g. a 23:40 start with a 00:15
        // end. An end of 0 or below is left as it is.
        tracker.endMs = if (1L <= endMs && endMs < scheduleTracker.startMs) endMs + 86400000L else endMs
        tracker.announcedStart = false
        tracker.announcedEnd = false
        val geometry = route
        // A stop-time table is built only with a positive start, non-empty stop times, and the
        // route data's departure within 60 s of the chosen start; otherwise the timetable is null.
        tracker.timetable = if (data != null && geometry != null && tracker.startMs > 0L && data.stopTimes.isNotEmpty() &&
            abs(toMillis(data.departure) - scheduleTracker.startMs) <= 60000L
        ) {
            StopTimeTable.build(geometry.stopCum, data.stopTimes, data.stopTimesSrc)
        } else {
            null
        }
        // Records which stop times built the table, read back through timelineSource; null when
        // there is no table.
        stopTimesKey = if (scheduleTracker.timetable != null && data != null) {
            Pair(data.stopTimes, data.stopTimesSrc)
        } else {
            null
        }
        val table = tracker.timetable
        tracker.official = table != null && table.official
        // The source label is official or learned from the table, and lin when there is none.
        tracker.source = if (table != null) (if (table.official) "official" else "learned") else "lin"
        tracker.lastCheckMs = 0L
        tracker.lastDelay = -1.0
        scheduleLate = false
        arrivalWatcher.lateChecked = false
        val againstSmoother = progressSmoother
        againstSmoother.wrongWayCount = 0
        againstSmoother.wrongWayHits = 0
        val headings = headingFusion
        headings.override = null
        headings.overrideLocked = false
        headings.compassLocked = false
        // The declination is recomputed at the next fix that passes onLocation's clock and
        // staleness checks.
        fixIngest.declinationSet = false
        // The corridor is built from the route's segments, while corridorState and corridorFlow
        // start the trip empty.
        var segments: List<Any>? = route?.segments?.let { CorridorSplitter.split(it) }
        if (segments == null) {
            segments = emptyList()
        }
        corridorSegments = segments
        corridor = if (segments.isEmpty()) null else Corridor(segments)
        corridorState.value = null
        corridorFlow.value = emptyList()
        val cueRoute = route
        // Voice cues need a route; the verbose option picks 30 instead of 5 as the constructor's
        // third argument.
        voice = if (cueRoute != null) {
            VoiceCues(cueRoute, devZones, if (voiceOptions.verbose) 30 else 5)
        } else {
            null
        }
        lastCueMs = 0L
    }

    /**
     * Re-aims the heading between fixes while the frame's speed is under 1 m/s or NaN. The gyro's
     * heading wins when available, otherwise the compass is used, each only past its own change
     * threshold. Both write heading and replace the frame with a copy, and publishFrame builds the
     * next frame from that heading.
     */
    fun refreshHeading() {
        val fusion = headingFusion
        val now = SystemClock.elapsedRealtime()
        fusion.tick(now)
        val value = fusion.owner.frame.value
        // Without a frame nothing changes, and a moving bus keeps its fix-based heading.
        if (value != null && !(value.speed >= 1.0)) {
            if (!fusion.owner.gyroDisabled) {
                val gyroHeading = fusion.gyro.headingAt(now)
                if (gyroHeading != null) {
                    // Gyro updates apply from a 1° difference and also set the camera bearing;
                    // gyroSnaps counts them.
                    if (abs(GyroModel.wrap180(gyroHeading - value.heading)) >= 1.0) {
                        fusion.owner.heading = gyroHeading
                        fusion.gyroSnaps++
                        fusion.owner.frame.value = value.copy(heading = gyroHeading, cameraBearing = gyroHeading)
                    }
                    // Returning even when the gyro agrees keeps the compass from overriding a live
                    // gyro heading.
                    return
                }
            }
            // The compass is skipped while a heading override is set or the frame is locked.
            if (fusion.override == null && !value.locked) {
                val compassHeading = fusion.owner.compass?.heading()
                if (compassHeading != null) {
                    // The signed difference is folded into -180..180 and must exceed 20°. Example:
                    // compass 350°, heading 10° → (340 + 540) % 360 − 180 = −20, not enough;
                    // compass 330° gives −40 and applies, with a fresh frame time.
                    if (abs((compassHeading - value.heading + 540) % 360 - 180) > 20.0) {
                        val owner = fusion.owner
                        owner.heading = compassHeading
                        owner.frame.value = value.copy(
                            heading = compassHeading,
                            cameraBearing = compassHeading,
                            timeMs = SystemClock.elapsedRealtime()
                        )
                    }
                }
            }
        }
    }

    /**
     * Speed- and bearing-accuracy entries added to the maps for the fix and badfix events; empty
     * unless accuracyLogEnabled is set. A missing accuracy (NaN) stays under its key as a null
     * value.
     */
    fun accuracyExtras(): Map<String, Any?> {
        if (!accuracyLogEnabled) {
            return emptyMap()
        }
        val sacc = speedAccuracy.takeIf { !it.isNaN() }?.let { round2(it) }
        val bacc = bearingAccuracy.takeIf { !it.isNaN() }?.let { round1(it) }
        return mapOf("sacc" to sacc, "bacc" to bacc)
    }

    /**
     * Closes an approach that is still running with reason "end" so its end goes through
     * applyApproachEvent. It then drops the per-trip helpers and empties the published detour path
     * and corridor. The gyro's trust and bias are stored with the wall time, which startTrip
     * checks against its 72-hour limit.
     */
    fun endTrip() {
        val ctrl = approach
        if (ctrl != null && ctrl.phase == Phase.APPROACH) {
            val event = ctrl.finish("end")
            if (event != null) {
                applyApproachEvent(event, route, null)
            }
        }
        approach = null
        val monitor = offRouteMonitor
        monitor.detours = null
        val trace = monitor.trace
        trace.points.clear()
        trace.active = false
        trace.dirty = false
        trace.publishedMs = 0L
        detourPath.value = emptyList()
        monitor.lastOnRoute = null
        scheduleTracker.timetable = null
        corridor = null
        corridorState.value = null
        corridorSegments = emptyList()
        corridorFlow.value = emptyList()
        voice = null
        val gyro = headingFusion.gyro
        val trust = GyroTrust(gyro.trust, gyro.bias, System.currentTimeMillis())
        host.viewModel.store.saveGyroTrust(trust)
    }

    /**
     * Stillness needs the motion detector's verdict. A raw fix within the last 2.5 s can veto it
     * with a raw speed over 2 m/s or a step over 3 m; NaN and the -1 defaults do not veto. With no
     * recent fix, the detector alone decides.
     */
    fun isStill(nowMs: Long): Boolean {
        if (!MotionDetector.still) {
            return false
        }
        val last = lastRawFixMs
        if (last != 0L && nowMs - last <= 2500L) {
            return !(lastRawSpeed > 2.0) && !(lastStepM > 3.0)
        }
        return true
    }

    /**
     * No approach controller, as after endTrip, counts as being on the line.
     */
    fun inLinePhase(): Boolean {
        val phase = approach?.phase ?: Phase.LINE
        return phase == Phase.LINE
    }

    /**
     * Screens a raw platform fix, filters it and hands it to onFix. Fixes are rejected in this
     * order: mock, non-finite or 0,0 coordinates, outside the coordinate box, failed clock
     * classification, stale, and the first two teleports of a run. Accepted fixes update the
     * wall-clock offset, declination, speed corrections and the Kalman filter before onFix sees
     * the estimate.
     */
    fun onLocation(fix: RawFix, provider: LocationProvider) {
        val ingest = fixIngest
        if (fix.mock && !ingest.allowMock) {
            // Mock fixes are counted and sent to a_2.e on the first one and every 60th; the driver
            // is told once per trip, since startTrip clears mockWarned.
            val count = ingest.mockCount + 1
            ingest.mockCount = count
            if (count == 1 || count % 60 == 0) {
                a_2.e("mock", mapOf("cnt" to count, "prov" to fix.provider))
            }
            if (!ingest.mockWarned) {
                ingest.mockWarned = true
                ingest.owner.driveLink.viewModel.announce("Posizione finta ignorata: chiudi l'app che la simula")
            }
            return
        }
        val lat = fix.lat
        val lng = fix.lng
        // Rejects NaN or infinite coordinates and the exact 0,0 point.
        if (!(abs(lat) <= Double.MAX_VALUE && abs(lng) <= Double.MAX_VALUE && (lat != 0.0 || lng != 0.0))) {
            return
        }
        // Fixes outside latitude 35 to 47.6 and longitude 6 to 19 are rejected.
        if (lat < 35.0 || lat > 47.6 || lng < 6.0 || lng > 19.0) {
            a_2.e("reject-box", mapOf("lat" to round6(lat), "lng" to round6(lng)))
            return
        }
        val elapsedNanos = fix.elapsedNanos
        // fixMs is on the elapsed-realtime clock, taken from the fix's own nanoseconds or, when
        // those are missing, from the receipt time, so the ages below compare like with like.
        val fixMs = if (elapsedNanos > 0L) elapsedNanos / 1000000L else SystemClock.elapsedRealtime()
        val now = SystemClock.elapsedRealtime()
        // classify returns the fix source, or null with rejectReason set. skip is dropped
        // silently, netskip goes out with the age of the last GPS fix, and any other reason is
        // named dupfix when it ends in dup and timeback otherwise.
        val source = ingest.clock.classify(provider, fixMs, fix.speed != null, fix.bearing != null, now)
        if (source == null) {
            val reason = ingest.clock.rejectReason ?: ""
            if (reason == "skip") {
                return
            }
            if (reason == "netskip") {
                val gpsMs = ingest.clock.lastGpsMs
                a_2.e(
                    "netskip",
                    mapOf(
                        "lat" to round6(lat),
                        "lng" to round6(lng),
                        "gAgeMs" to if (gpsMs == Long.MIN_VALUE) -1L else now - gpsMs,
                        "acc" to fix.accuracy?.let { round1(it.toDouble()) }
                    )
                )
                return
            }
            a_2.e(
                if (reason.endsWith("dup")) "dupfix" else "timeback",
                mapOf(
                    "t" to fixMs,
                    "prev" to ingest.clock.previousMs,
                    "wall" to fix.wallMs,
                    "src" to provider.label,
                    "x" to r9.t_2.J0(reason, "x", false)
                )
            )
            return
        }
        // A re-anchored clock only produces an event; the fix carries on.
        if (ingest.clock.reanchored) {
            a_2.e("reanchor", mapOf("src" to source.label, "t" to fixMs, "prev" to ingest.clock.previousMs))
        }
        val ageMs = now - fixMs
        if (ingest.staleGate.isStale(ageMs)) {
            a_2.e(
                "stalefix",
                mapOf(
                    "ageMs" to ageMs,
                    "prov" to fix.provider,
                    "src" to source.label,
                    "acc" to fix.accuracy?.let { round1(it.toDouble()) }
                )
            )
            return
        }
        // Past the stale check, the first fix over 5 s old while the gate is open produces one
        // event per trip, since staleLogged is cleared by startTrip.
        if (ingest.staleGate.open && ageMs > 5000L && !ingest.staleLogged) {
            ingest.staleLogged = true
            a_2.e("stalefix-open", mapOf("ageMs" to ageMs))
        }
        // Only satellite-backed fixes are trusted to learn the wall clock offset.
        var trustedTime = source == FixSource.GPS
        // FUSED fixes count as satellite-backed only with 4 or more satellites used and a
        // satellite status under 3 s old; sources other than GPS and FUSED never teach the clock.
        if (source == FixSource.FUSED) {
            val used = SatelliteStatus.usedCount
            val updatedMs = SatelliteStatus.updatedMs
            trustedTime = !(used < 4 || updatedMs <= 0L || SystemClock.elapsedRealtime() - updatedMs > 3000L)
        }
        if (trustedTime) {
            val wall = fix.wallMs
            val nowWall = System.currentTimeMillis()
            if (wall > 0L) {
                val offset = wall - nowWall
                // Offsets over a day are ignored. The window keeps the last 15, and from 5 samples
                // on their median (the upper middle for even sizes) becomes NavClock.offsetMs.
                // Example: sorted [-40, -20, 10, 30, 900] → index 2 → 10 ms, so one wild value
                // does not move it.
                if (abs(offset) <= 86400000L) {
                    val offsets = NavClock.offsets
                    synchronized(offsets) {
                        offsets.addLast(offset)
                        while (offsets.size > 15) {
                            offsets.removeFirst()
                        }
                        if (offsets.size >= 5) {
                            NavClock.offsetMs = offsets.sorted()[offsets.size / 2]
                            NavClock.valid = true
                        }
                    }
                    // The offset goes to NavLog.event when it first becomes valid, and after that
                    // only when it moves more than 2 s from the last value sent.
                    if (NavClock.valid &&
                        (NavClock.loggedOffsetMs == Long.MIN_VALUE || abs(NavClock.offsetMs - NavClock.loggedOffsetMs) > 2000L)
                    ) {
                        NavClock.loggedOffsetMs = NavClock.offsetMs
                        NavLog.event("clock", mapOf("offMs" to NavClock.offsetMs, "cnt" to NavClock.offsets.size), false)
                    }
                }
            }
        }
        // Once per trip, the magnetic declination at this position (altitude 0, current wall time)
        // is pushed into the compass listener, which must be a CompassSensorListener for the cast
        // to succeed. Under the listener's lock, the stored heading is rotated by the change in
        // declination, e.g. old 0°, new 3°, heading 358° → 1°. Without a compass reader, the
        // chance is spent for the trip.
        if (!ingest.declinationSet) {
            ingest.declinationSet = true
            val reader = ingest.owner.compass
            if (reader != null) {
                val nowWall = System.currentTimeMillis()
                val listener = reader.listener as CompassSensorListener
                val declination = GeomagneticField(lat.toFloat(), lng.toFloat(), 0.0f, nowWall).declination.toDouble()
                synchronized(listener) {
                    val delta = declination - listener.declination
                    listener.declination = declination
                    val current = listener.heading
                    listener.heading = if (current != null) (current.toDouble() + delta + 360) % 360 else null
                }
            }
        }
        val speedIn = fix.speed
        var speed = if (speedIn != null) speedIn.toDouble() else -1.0
        // Speeds over 38 m/s are replaced by the last kept speed, or by 38 when that is unknown or
        // itself out of range.
        if (speed > 38.0) {
            a_2.e("spdcap", mapOf("raw" to round2(speed), "kept" to round2(ingest.lastSpeed)))
            speed = ingest.lastSpeed
            if (!(0.0 <= speed) || !(speed <= 38.0)) {
                speed = 38.0
            }
        }
        // A sudden 0 after more than 3 m/s is doubted when the position moved faster than 2 m/s
        // since the last point, and the speed becomes 70% of the last one. zeroDropped allows this
        // only once in a row; the next zero is taken as real. Example: last 10 m/s, new 0, 30 m
        // moved in 1 s → 7 m/s.
        if (0.0 <= speed && speed <= 0.5 && ingest.lastSpeed > 3.0 && ingest.zeroDropped == 0) {
            val prev = ingest.lastPoint
            val dt = (now - ingest.lastPointMs) / 1000.0
            if (prev != null && 0.05 <= dt && dt <= 5.0 && Geo.distance(prev, LatLng(lat, lng)) / dt > 2.0) {
                ingest.zeroDropped = 1
                a_2.e("spd0drop", mapOf("prev" to round2(ingest.lastSpeed)))
                speed = ingest.lastSpeed * 0.7
            }
        } else {
            ingest.zeroDropped = 0
        }
        // Sign -1 means the fix had no speed (speed -1). lastSpeed keeps only real speeds, and the
        // negative value is passed on as rawSpeed.
        val speedSign = if (speed > 0.0) 1 else if (speed == 0.0) 0 else -1
        if (speedSign >= 0) {
            ingest.lastSpeed = speed
        }
        val bearingIn = fix.bearing
        // The chip's bearing is used only above 1.4 m/s.
        var bearing: Double? = if (bearingIn != null && speed > 1.4) bearingIn.toDouble() else null
        val accuracyIn = fix.accuracy
        // A missing accuracy is taken as 15 m.
        val accuracy = if (accuracyIn != null) accuracyIn.toDouble() else 15.0
        val accScale = if (Double.NaN.isNaN()) SatelliteStatus.accuracyScale() else Double.NaN
        // The accuracy scaled by the satellite status drives the filter and is passed on as
        // accuracy; the unscaled one becomes chipAccuracy.
        val effAccuracy = accuracy * accScale
        val speedAccIn = fix.speedAccuracy
        // Velocity-measurement variance: half the reported speed accuracy (at least 0.3 m/s),
        // squared, or 0.64 when there is none.
        var velocityVar = if (speedAccIn != null) {
            val sigma = max(speedAccIn.toDouble(), 0.3) * 0.5
            sigma * sigma
        } else {
            0.64
        }
        val bearingAccIn = fix.bearingAccuracy
        // The bearing error becomes a sideways velocity error of angle × speed, with a 7° floor
        // and a 1.25 factor, and the larger of the two variances is used. Example: 10° at 10 m/s →
        // 12.5° ≈ 0.218 rad × 10 ≈ 2.18 m/s, variance ≈ 4.8.
        if (bearingAccIn != null && speedSign > 0) {
            val sigma = Math.toRadians(max(bearingAccIn.toDouble(), 7.0) * 1.25) * speed
            val variance = sigma * sigma
            if (variance > velocityVar) {
                velocityVar = variance
            }
        }
        // First accepted fix since startTrip: the UI gets GPS status 1, and the driver hears the
        // announcement once.
        if (!ingest.gpsActive) {
            ingest.gpsActive = true
            ingest.owner.updateUi(GpsStatusUpdate(1))
            ingest.owner.driveLink.viewModel.announce("GPS attivo")
        }
        val prevPoint = ingest.lastPoint
        if (prevPoint != null) {
            val prevMs = ingest.lastPointMs
            if (prevMs > 0L) {
                val dt = (now - prevMs) / 1000.0
                if (0.05 <= dt && dt <= 30.0) {
                    val jump = Geo.distance(prevPoint, LatLng(lat, lng))
                    // Teleport test: the displacement, minus both accuracies when spans are
                    // enabled, divided by the time since the last point must stay at or below 65
                    // m/s. Example: 300 m in 2 s at 10 m accuracy each → 280 / 2 = 140, a
                    // teleport. Only gaps of 0.05 to 30 s are judged.
                    if ((jump - (if (ingest.owner.spansEnabled) ingest.lastAccuracy + accuracy else 0.0)) / dt > 65.0) {
                        ingest.teleportCount += 1
                        // The first two teleports in a row are dropped; the third is accepted
                        // after the Kalman filter is reset.
                        if (ingest.teleportCount < 3) {
                            a_2.e(
                                "teleport",
                                mapOf(
                                    "d" to round1(jump),
                                    "dt" to round2(dt),
                                    "cnt" to ingest.teleportCount,
                                    "src" to source.label
                                )
                            )
                            return
                        }
                        val filter = ingest.kalman
                        filter.state = null
                        filter.hasLast = false
                        filter.outliers = 0
                        filter.stillCount = 0
                        ingest.owner.lastPosition = null
                    } else {
                        ingest.teleportCount = 0
                    }
                } else {
                    ingest.teleportCount = 0
                }
            }
        }
        // The accepted point becomes the reference for the next teleport and zero-speed checks,
        // and the raw position is published.
        ingest.lastPoint = LatLng(lat, lng)
        ingest.lastPointMs = now
        ingest.teleportCount = 0
        ingest.lastAccuracy = accuracy
        ingest.owner.rawPosition.value = Pair(lat, lng)
        // With spans enabled, a precise fix after more than 8 s without one restarts the filter
        // from it. lastPreciseMs is the value onFix refreshes, so the gap counts from the last
        // precise fix that onFix accepted.
        if (ingest.owner.spansEnabled) {
            val precise = accuracy <= 60.0
            val lastPrecise = ingest.lastPreciseMs
            if (precise && lastPrecise > 0L && now - lastPrecise > 8000L) {
                val filter = ingest.kalman
                filter.state = null
                filter.hasLast = false
                filter.outliers = 0
                filter.stillCount = 0
                ingest.owner.lastPosition = null
            }
        }
        val kalman = ingest.kalman
        val measuredBearing = bearing
        val estimate = run {
            if (!(abs(lat) <= Double.MAX_VALUE && abs(lng) <= Double.MAX_VALUE)) {
                return@run null
            }
            val hasSpeed = speedSign >= 0
            val measuredSpeed = if (hasSpeed) speed else 0.0
            // A measurement implying more than 55 m/s against the previous one (0.05 to 8 s
            // earlier) returns the current estimate. The stored reference is not moved, so the
            // next fix is judged against the same point.
            if (kalman.hasLast) {
                val dt = (fixMs - kalman.lastMs) / 1000.0
                if (0.05 <= dt && dt <= 8.0) {
                    val lastLat = kalman.lastLat
                    val lastLng = kalman.lastLng
                    val dLat = Math.toRadians(lat - lastLat)
                    val dLng = Math.toRadians(lng - lastLng)
                    val h = sin(dLat / 2).pow(2) +
                        cos(Math.toRadians(lastLat)) * cos(Math.toRadians(lat)) * sin(dLng / 2).pow(2)
                    // Implausible jumps leave the filter untouched.
                    if (asin(sqrt(h.coerceIn(0.0, 1.0))) * 1.2742E07 / dt > 55.0) {
                        return@run kalman.output()
                    }
                }
            }
            kalman.lastLat = lat
            kalman.lastLng = lng
            kalman.lastMs = fixMs
            kalman.hasLast = true
            val state = kalman.state
            // With no state yet, the filter starts from this measurement, its speed and its
            // bearing.
            if (state == null) {
                kalman.reset(lat, lng, effAccuracy, measuredSpeed, measuredBearing)
                kalman.lastPredictMs = fixMs
                return@run kalman.output()
            }
            // Prediction step: a non-positive dt becomes 0.05 s, a gap over 6 s restarts the
            // filter, and a gap over 3 s is capped at 3 so a long gap does not inflate the
            // covariance without bound.
            var dt = (fixMs - kalman.lastPredictMs) / 1000.0
            kalman.lastPredictMs = fixMs
            if (dt <= 0.0) {
                dt = 0.05
            }
            if (dt > 6.0) {
                kalman.reset(lat, lng, effAccuracy, measuredSpeed, measuredBearing)
                return@run kalman.output()
            }
            if (dt > 3.0) {
                dt = 3.0
            }
            // Constant-velocity prediction of the state [x, y, vx, vy] and its covariance.
            val cov = kalman.cov
            // x is east and y is north, in metres, as the measurement below shows; positions
            // advance by velocity × dt.
            state[0] = state[2] * dt + state[0]
            state[1] = state[3] * dt + state[1]
            // The two loops form F·P·Fᵀ in place: the first adds dt × the velocity columns to the
            // position columns (P·Fᵀ), and the second adds dt × the velocity rows to the position
            // rows, using the already updated columns.
            for (i in 0 until 4) {
                val row = cov[i]
                row[0] = row[2] * dt + row[0]
                row[1] = row[3] * dt + row[1]
            }
            for (i in 0 until 4) {
                val row0 = cov[0]
                row0[i] = cov[2][i] * dt + row0[i]
                val row1 = cov[1]
                row1[i] = cov[3][i] * dt + row1[i]
            }
            // Process noise of a white-acceleration model with intensity 4: dt⁴/4·4 on positions,
            // dt²·4 on velocities and dt³/2·4 on the position–velocity terms. Example: dt 1 s → 1,
            // 4 and 2.
            val dt2 = dt * dt
            val dt3 = dt2 * dt
            val row0 = cov[0]
            val posNoise = dt * dt3 / 4 * 4.0
            row0[0] = row0[0] + posNoise
            val row1 = cov[1]
            row1[1] += posNoise
            val row2 = cov[2]
            val velNoise = dt2 * 4.0
            row2[2] = row2[2] + velNoise
            val row3 = cov[3]
            row3[3] += velNoise
            val crossNoise = dt3 / 2 * 4.0
            row0[2] = row0[2] + crossNoise
            row2[0] += crossNoise
            row1[3] += crossNoise
            row3[1] += crossNoise
            // Measurement in local metres relative to the filter's origin, using its per-degree
            // scales.
            val zx = (lng - kalman.originLng) * kalman.lngScale
            val zy = (lat - kalman.originLat) * kalman.latScale
            // Position variance from the scaled accuracy, floored at 3 m and divided by 1.5: 15 m
            // → σ 10 m, variance 100.
            val sigma = max(effAccuracy, 3.0) / 1.5
            val posVar = sigma * sigma
            val gate = kalman.update(0, 1, zx, zy, posVar, 14.0)
            // Gate value above 14: up to 42, the measurement is fed with its variance inflated in
            // proportion (gate 28 → twice); above 42 it counts as an outlier, and five outliers in
            // a row restart the filter at the measurement.
            if (gate > 14.0) {
                if (gate <= 3 * 14.0) {
                    kalman.update(0, 1, zx, zy, posVar * (gate / 14.0), 0.0)
                    kalman.outliers = 0
                } else {
                    kalman.outliers += 1
                    if (kalman.outliers >= 5) {
                        kalman.reset(lat, lng, effAccuracy, measuredSpeed, measuredBearing)
                        return@run kalman.output()
                    }
                }
            } else {
                kalman.outliers = 0
            }
            // Moving with a bearing: the velocity is measured as east = sin and north = cos of the
            // bearing, times the speed, with gate 25.
            if (measuredSpeed > 1.4 && measuredBearing != null) {
                kalman.stillCount = 0
                val rad = measuredBearing * Math.PI / 180
                kalman.update(2, 3, sin(rad) * measuredSpeed, cos(rad) * measuredSpeed, velocityVar, 25.0)
            } else if ((hasSpeed && 0.0 <= measuredSpeed && measuredSpeed <= 0.35) ||
                (MotionDetector.still && measuredSpeed < 1.4)
            ) {
                // Near-zero speed or a still device: after two such fixes in a row, or at once
                // when the detector says still, a zero-velocity measurement with variance 0.04
                // pins the velocity.
                kalman.stillCount++
                if (MotionDetector.still || kalman.stillCount >= 2) {
                    kalman.update(2, 3, 0.0, 0.0, 0.04, 0.0)
                }
            } else {
                kalman.stillCount = 0
            }
            kalman.output()
        }
        // The filtered position replaces the raw one whenever the filter returns an estimate.
        val position = if (estimate != null) LatLng(estimate.lat, estimate.lng) else LatLng(lat, lng)
        if (speedSign < 0) {
            speed = -1.0
        }
        // Shown speed: the chip's above 2 m/s, else the filter's, else the chip's floored at 0.
        val shownSpeed = if (speed > 2.0) {
            speed
        } else if (estimate != null) {
            estimate.speed
        } else {
            max(0.0, speed)
        }
        // Without a usable chip bearing, the filter's bearing is used only when the shown speed is
        // over 1.6 m/s.
        if (bearing == null) {
            bearing = if (estimate != null) {
                if (!(shownSpeed > 1.6)) null else estimate.bearing
            } else {
                null
            }
        }
        val speedAcc = fix.speedAccuracy
        ingest.owner.speedAccuracy = if (speedAcc != null) speedAcc.toDouble() else Double.NaN
        val bearingAcc = fix.bearingAccuracy
        ingest.owner.bearingAccuracy = if (bearingAcc != null) bearingAcc.toDouble() else Double.NaN
        // onFix gets the filtered position and shown speed, the scaled and the chip accuracies,
        // the corrected raw speed (-1 when absent) and the raw point.
        onFix(position, bearing, shownSpeed, effAccuracy, accuracy, accScale, speed, LatLng(lat, lng), fixMs, now, source)
    }

    /**
     * Applies one approach transition: sends its event, resets progress as its reason demands,
     * starts the line at the first stop for start reasons, updates the approach UI and, in driving
     * mode, sets or clears the terminus target on the view model. onFix, endTrip, handleEvent and
     * transition call it; cumOverride supplies a progress found outside the event.
     */
    fun applyApproachEvent(event: ApproachEvent, line: RouteGeometry?, cumOverride: Double?) {
        val ctrl = approach
        if (event.to == Phase.LINE) {
            lastLineReason = event.reason
        }
        val dist = event.distance
        val distRounded = if (abs(dist) <= Double.MAX_VALUE) round1(dist) else null
        val from = event.from
        // Three event shapes: PENDING to LINE, any move into APPROACH, and leaving APPROACH. A
        // non-finite distance is sent as null.
        if (from == Phase.PENDING && event.to == Phase.LINE) {
            a_2.e(
                "pending-end",
                mapOf(
                    "why" to event.reason,
                    "d" to distRounded,
                    "acc" to round1(event.accuracy),
                    "waitS" to event.seconds
                )
            )
        } else if (event.to == Phase.APPROACH) {
            a_2.e(
                "approach-start",
                mapOf("why" to event.reason, "d" to distRounded, "acc" to round1(event.accuracy))
            )
        } else if (from == Phase.APPROACH) {
            // The override wins; otherwise the event's cum counts only when it is not negative.
            val cum = cumOverride ?: event.cum.takeIf { it >= 0.0 }
            a_2.e(
                "approach-end",
                mapOf(
                    "why" to event.reason,
                    "d" to distRounded,
                    "s" to cum?.let { round1(it) },
                    "durS" to event.seconds
                )
            )
        }
        if (event.to == Phase.LINE && line != null && ctrl != null) {
            when (event.reason) {
                "midroute" -> {
                    // midroute and depart put the smoother at the given progress when it is known;
                    // depart also marks the trip departed and restarts lastResetMs.
                    val cum = cumOverride ?: event.cum
                    if (cum >= 0.0) {
                        progressSmoother.cum = cum
                        progressSmoother.committed = cum
                    }
                    departPending = false
                    offRouteMonitor.sinceMs = 0L
                    offRouteMonitor.alerted = false
                }
                "depart" -> {
                    val cum = cumOverride ?: event.cum
                    if (cum >= 0.0) {
                        progressSmoother.cum = cum
                        progressSmoother.committed = cum
                    }
                    departPending = false
                    lastResetMs = SystemClock.elapsedRealtime()
                    offRouteMonitor.sinceMs = 0L
                    offRouteMonitor.alerted = false
                    departed = true
                }
                "timeout", "resume", "near", "dwell", "stop0", "far-line", "notarget" -> {
                    progress?.reset()
                    val smoother = progressSmoother
                    smoother.backCount = 0
                    smoother.jumpCount = 0
                    smoother.candidate = -1.0
                    // The other line reasons restart progress at the target's cum when there is a
                    // target. resume and far-line start instead from unknown (-1) and leave
                    // departed as it was.
                    val cum = if (event.reason != "resume" && event.reason != "far-line" && ctrl.hasTarget) {
                        ctrl.targetCum
                    } else {
                        -1.0
                    }
                    smoother.cum = cum
                    smoother.committed = cum
                    if (cum >= 0.0) {
                        line.projectAt(cum, true)
                        progress?.cum = cum
                        departed = true
                    }
                    departPending = false
                    lastResetMs = SystemClock.elapsedRealtime()
                    offRouteMonitor.sinceMs = 0L
                    offRouteMonitor.alerted = false
                }
            }
        }
        // Start reasons, as ApproachController.isStartReason defines them, put the arrival and
        // en-route indexes at the first stop and mark the schedule clock restarted. With
        // holdAtStart the trip waits for departure, unless departKeepsGate is set and the reason
        // is depart.
        if (event.to == Phase.LINE && ApproachController.isStartReason(event.reason)) {
            arrivalIndex = 0
            enRouteIndex = 0
            scheduleTracker.clock?.restarted = true
            if (approachOptions.holdAtStart && (!routeOptions.departKeepsGate || event.reason != "depart")) {
                awaitDeparture = true
                departAnchorM = -1.0
            }
        }
        val approaching = event.to == Phase.APPROACH
        // The first stop's display name for the approach banner; a blank name gives null.
        val firstStopName = line?.stops?.firstOrNull()?.name?.takeIf { !it.isBlank() }?.let { StopNames.display(it) }
        updateUi(ApproachUiUpdate(this, approaching, firstStopName, event, 0))
        val from2 = event.from
        val to2 = event.to
        val reason = event.reason
        val vm = driveLink.viewModel
        val screen = vm.screen
        // Terminus handling happens only in driving mode. Entering APPROACH builds a terminus
        // target from the known terminus or the route's first stop. Without stop coordinates it
        // falls back to the first path point, read as [lng, lat], and returns without a target
        // when there is none.
        if (screen.value.mode == DriveMode.DRIVING) {
            val terminus = vm.terminus
            if (to2 == Phase.APPROACH) {
                val routeData = screen.value.trip.route
                if (routeData != null) {
                    val known = vm.terminus
                    val stop = routeData.stops.firstOrNull()
                    val stopLat = stop?.lat
                    val stopLng = stop?.lng
                    val point = if (stop != null && stopLat != null && stopLng != null) {
                        LatLng(stopLat, stopLng)
                    } else {
                        val first = routeData.path.firstOrNull() ?: return
                        if (first.size < 2) {
                            return
                        }
                        LatLng(first[1].toDouble(), first[0].toDouble())
                    }
                    // Key: the known terminus's key, or else one built from the point at six
                    // decimals.
                    val key = if (known != null) {
                        known.key
                    } else {
                        "capolinea:" + String.format(Locale.ROOT, "%.6f,%.6f", point.lat, point.lng)
                    }
                    vm.clearTerminus()
                    val name = if (known != null) known.name else (stop?.name ?: "")
                    val display = StopNames.display(if (known != null) known.name else (stop?.name ?: ""))
                    val code = (if (stop != null) StopLabels.code(stop) else null) ?: ""
                    val target = TerminusTarget(key, name, display, code, known)
                    vm.terminusTarget = target
                    vm.terminusBanner.value = TerminusBanner(display, known)
                    vm.setTarget(target, true)
                    return
                }
            } else if (to2 == Phase.LINE) {
                // Back on the line with a terminus set, a start reason counts as arriving at it.
                if (terminus != null) {
                    if (ApproachController.isStartReason(reason)) {
                        vm.arriveAtTerminus(terminus, reason)
                        return
                    }
                } else if (from2 == Phase.APPROACH) {
                    val target = vm.terminusTarget
                    NavLog.event(
                        "busroute",
                        mapOf("act" to "end", "why" to reason, "asks" to target?.stats?.asks),
                        false
                    )
                    vm.clearTerminus()
                    if (reason == "stop0" || reason == "dwell") {
                        vm.notices.show("Sei al capolinea", 10000L)
                        return
                    }
                }
            }
        }
    }

    /**
     * Builds the map frame and the per-fix event from ctx, then the HUD state, the maneuver card
     * and the stop board. It decides the shown point: the snapped point, a point pulled to a
     * pinned or manual progress, or, with blending, a mix towards the filtered position. It also
     * decides whether the frame is locked, which drives the path ahead, the camera lead and the
     * tunnel-span extension.
     */
    fun publishFrame(ctx: FixContext) {
        chipAccuracy = ctx.chipAccuracy
        val chipAcc = chipAccuracy
        val line = ctx.route
        val position = ctx.position
        val bearing = ctx.bearing
        val speed = ctx.speed
        val accuracy = ctx.accuracy
        val accScale = ctx.accuracyScale
        val rawSpeed = ctx.rawSpeed
        val rawPoint = ctx.rawPoint
        val fixMs = ctx.fixMs
        val source = ctx.source
        val shownSpeed = ctx.shownSpeed
        val ageMs = ctx.ageMs
        val track = ctx.tracker
        val stepM = ctx.stepM
        val proj = ctx.proj
        val tracked = ctx.tracked
        val dist = ctx.distance
        val near = ctx.near
        val cum = ctx.cum
        var here = ctx.here
        val travel = ctx.travel
        val routeHeading = ctx.routeHeading
        val wrongWay = ctx.wrongWay
        val onRoute = ctx.onRoute
        val lineActive = ctx.lineActive
        val glued = ctx.glued
        val gpsBearing = ctx.gpsBearing
        val gyroHeading = ctx.gyroHeading
        val trusted = ctx.trusted
        val camBearing = ctx.cameraBearing
        val camPt = ctx.camPt
        val offDistance = ctx.offDistance
        val detourActive = ctx.detourActive
        val onCourse = ctx.onCourse
        val nextStop = ctx.nextStop
        val nextStopDistance = ctx.nextStopDistance
        val maneuver = ctx.maneuver
        val maneuverDistance = ctx.maneuverDistance
        val zoom = ctx.zoom
        val roadInfo = ctx.roadInfo
        val delayMin = ctx.delayMin
        val stopProgress = ctx.stopProgress
        val terminal = ctx.terminal
        val ctxNextLimit = ctx.nextLimit
        val overLimit = ctx.overLimit
        val ctxSpeedLimit = ctx.speedLimit
        val laneCount = ctx.laneCount
        val streetName = ctx.streetName
        val nextStreet = ctx.nextStreet
        // Stores the filtered position, not the shown one.
        lastPosition = position
        val blend = blendEnabled
        // With blending, a glued frame whose pinned progress differs from this fix's by more than
        // 0.5 m is pulled to it. Without blending, a glued manual placement is drawn at manualCum,
        // projected with !keepSnap as the flag.
        val pulled: Projection? = if (blend) {
            if (glued) {
                val pinnedAt = pinnedCum.cum
                if (pinnedAt >= 0.0 && abs(pinnedAt - cum) > 0.5) line.projectAt(pinnedCum.cum, false) else null
            } else {
                null
            }
        } else if (glued && manualPlacement) {
            line.projectAt(manualCum, !snapOptions.keepSnap)
        } else {
            null
        }
        var shown = if (pulled != null) LatLng(pulled.lat, pulled.lng) else here
        var blended: LatLng? = null
        // The blend weight moves towards 1 while unglued and towards 0 while glued, by dt/3 per
        // fix, so a full swing takes 3 s. An unknown or non-positive dt, or one over 4 s, jumps
        // straight to 0 (glued) or 1. Example: weight 0, unglued, 1 s fixes → 0.33, 0.67, 1.
        if (blendEnabled) {
            val state = blendState
            val last = state.lastMs
            val dt = if (last > 0L) (fixMs - last) / 1000.0 else -1.0
            state.lastMs = fixMs
            val weight = if (!(dt <= 0.0) && !(dt > 4.0)) {
                if (glued) max(0.0, state.weight - dt / 3.0) else min(1.0, dt / 3.0 + state.weight)
            } else if (glued) {
                0.0
            } else {
                1.0
            }
            state.weight = weight
            // Snapping values within rounding error of 0 or 1 makes the exact checks below
            // reliable.
            if (weight < 1e-09) {
                state.weight = 0.0
            } else if (weight > 0.999999999) {
                state.weight = 1.0
            }
            val current = blendState.weight
            // Weight 0 means no blend; weight 1, or the points lying more than 80 m apart, shows
            // the filtered position; in between, the point is interpolated linearly in degrees,
            // e.g. weight 0.25 moves a quarter of the way.
            blended = if (!(current <= 0.0)) {
                if (!(current >= 1.0) && !(Geo.distance(shown, position) > 80.0)) {
                    val baseLat = shown.lat
                    val baseLng = shown.lng
                    LatLng((position.lat - baseLat) * current + baseLat, (position.lng - baseLng) * current + baseLng)
                } else {
                    position
                }
            } else {
                null
            }
        }
        // With blending, the frame is locked only while no blend applies; without it, locked
        // equals glued.
        val locked = if (blendEnabled) blended == null else glued
        if (blendEnabled) {
            if (blended != null) {
                shown = blended
            }
        } else if (!glued) {
            shown = position
        }
        // An unglued frame uses the filtered position as its here point.
        if (!glued) {
            here = position
        }
        // The camera is shifted by the same amount the blend moved the shown point.
        val dLat = if (blendEnabled) shown.lat - here.lat else 0.0
        val dLng = if (blendEnabled) shown.lng - here.lng else 0.0
        // Course for dead reckoning: the fix bearing, else the travel bearing, else the heading,
        // while unglued, not frozen and the gyro not dominant; otherwise the current heading.
        val course = if (!glued && !ctx.headingFrozen && !headingFusion.gyro.dominant) {
            bearing ?: travel ?: heading
        } else {
            heading
        }
        // The frame's speed is zeroed unless the fix is trusted.
        val drSpeed = if (trusted) shownSpeed else 0.0
        val watch = anomalyWatch
        val owner = watch.owner
        val gap = fixMs - watch.lastMs
        // A gap under 1 ms is taken as 1 ms, so the rates below never divide by 0.
        val dtS = (if (gap < 1L) 1L else gap) / 1000.0
        val lastPoint = watch.lastPoint
        val jumpM = if (lastPoint != null) Geo.distance(shown, lastPoint) else 0.0
        val lastHeading = watch.lastHeading
        // Turn since the previous frame's heading, folded to 0..180°.
        val turn = if (lastHeading >= 0.0) abs((owner.heading - lastHeading + 540) % 360 - 180) else 0.0
        // Spin means over 90°/s and jump over 45 m/s, both within 3 s. Speed drift means a raw
        // speed over 1 m/s and a shown speed off by more than half of it plus 3. Example: raw 10,
        // shown 17 → 7 ≤ 8, no drift; shown 19 → 9, drift.
        val spin = watch.lastHeading >= 0.0 && dtS < 3.0 && turn / dtS > 90.0
        val jump = watch.lastPoint != null && dtS < 3.0 && jumpM / dtS > 45.0
        val drift = rawSpeed > 1.0 && abs(shownSpeed - rawSpeed) > rawSpeed * 0.5 + 3.0
        if (spin || jump || drift) {
            val kind = arrayOf(
                if (jump) "jump" else null,
                if (spin) "spin" else null,
                if (drift) "speedDrift" else null
            ).filterNotNull().joinToString("+")
            val spinRate = if (dtS > 0.0) turn / dtS else 0.0
            a_2.e(
                "anomaly",
                mapOf(
                    "kind" to kind,
                    "dt" to round2(dtS),
                    "jumpM" to round1(jumpM),
                    "spinDegS" to round1(spinRate),
                    "shown" to round2(shownSpeed),
                    "chip" to round2(rawSpeed),
                    "onRt" to onRoute,
                    "acc" to round1(accuracy),
                    "gapS" to round1((fixMs - watch.lastMs) / 1000.0)
                )
            )
        }
        // The watch keeps the shown point and heading, so anomalies are judged on what the map
        // displayed.
        watch.lastMs = fixMs
        watch.lastPoint = shown
        watch.lastHeading = owner.heading
        // Extra path to draw while inside or just before a span.
        val spanAhead: Double = if (spansEnabled && locked) {
            // Binary search for the last span whose start minus 40 m lies at or before the
            // progress; it counts only if the progress is at most 60 m past its end. The spans
            // must be sorted by start.
            val spans = line.spans
            val at = pulled?.cum ?: cum
            val span: Span? = if (spans.isNotEmpty() && !at.isNaN()) {
                var hi = spans.size - 1
                var found = -1
                var lo = 0
                while (lo <= hi) {
                    val mid = (lo + hi) ushr 1
                    if (spans[mid].start - 40.0 <= at) {
                        lo = mid + 1
                        found = mid
                    } else {
                        hi = mid - 1
                    }
                }
                if (found >= 0 && at <= spans[found].end + 60.0) spans[found] else null
            } else {
                null
            }
            if (span != null) {
                val end = span.end
                // Extra distance: the rest of the span plus 80 m, or 0 once past its end. Example:
                // progress 1000 in span 1020..1300 → 380 m.
                if (!(at > end)) end - at + 80.0 else 0.0
            } else {
                0.0
            }
        } else {
            0.0
        }
        // A locked frame carries the line ahead of the shown point: at least 900 m, or the span
        // extension plus 100 m.
        val path: List<DoubleArray> = if (locked) {
            line.pathAhead(pulled?.index ?: proj.index, shown, max(900.0, spanAhead + 100.0))
                .map { doubleArrayOf(it.lat, it.lng) }
        } else {
            emptyList()
        }
        // Camera lead: 0.9 s of travel at the shown speed, capped at 45 m, and only while locked.
        val lead = if (locked && shownSpeed > 1.0) {
            val ahead = 0.9 * shownSpeed
            if (ahead > 45.0) 45.0 else ahead
        } else {
            0.0
        }
        // The last flag is true when the compass gate is off, the frame is glued, or a heading
        // override is set.
        frame.value = NavFrame(
            shown.lat, shown.lng, heading, drSpeed, course, camPt.lat + dLat, camPt.lng + dLng, camBearing, zoom,
            fixMs, locked, path, lead, headingFusion.gyroActive, tunnelProbability,
            !compassGate || glued || headingFusion.override != null, spanAhead
        )
        // The GPS bearing is sent separately only when it differs from the bearing used.
        val brgG = if (gpsBearing != null) {
            val value = gpsBearing.toDouble()
            if (bearing != null && value == bearing) null else round1(value)
        } else {
            null
        }
        val ctrl = approach
        // Phase as one letter, L when there is no controller; the distance to the approach target
        // is sent only while the line is inactive and the distance is finite.
        val phase = ctrl?.phase?.name?.take(1) ?: "L"
        val approachDistance = if (ctrl != null && !lineActive) {
            val toTarget = ctrl.distanceTo(position)
            if (abs(toTarget) <= Double.MAX_VALUE) round1(toTarget) else null
        } else {
            null
        }
        val fields = mapOf(
            "rLat" to round6(rawPoint.lat),
            "rLng" to round6(rawPoint.lng),
            "rAcc" to round1(accuracy),
            "chipAcc" to round1(chipAcc),
            "rs" to round2(accScale),
            "ageMs" to ageMs,
            "rStep" to round1(stepM),
            "src" to source.label,
            "lat" to round6(position.lat),
            "lng" to round6(position.lng),
            "puLat" to round6(shown.lat),
            "puLng" to round6(shown.lng),
            "spd" to round2(shownSpeed),
            "raw" to round2(rawSpeed),
            "acc" to round1(accuracy),
            "dist" to round1(dist),
            "onRt" to onRoute,
            "near" to near,
            "wrong" to (wrongWay && (lineActive || !voiceQueued)),
            "idx" to proj.index,
            "cum" to round1(cum),
            "trk" to tracked,
            "trkLock" to (track != null && track.locked),
            "trkMulti" to (track != null && track.multi),
            "trkMass" to track?.let { round2(it.mass) },
            "trkV" to track?.let { round2(it.speed) },
            "gpsBrg" to bearing?.let { round1(it) },
            "brgG" to brgG,
            "gyroH" to gyroHeading?.let { round1(it.toDouble()) },
            "travel" to travel?.let { round1(it) },
            "routeH" to routeHeading?.let { round1(it.toDouble()) },
            "compass" to compass?.heading()?.let { round1(it) },
            "head" to round1(heading),
            "camBrg" to round1(camBearing),
            "zoom" to round2(zoom),
            "drCourse" to round1(course),
            "drSpd" to round2(drSpeed),
            "trust" to trusted,
            "off" to offRouteMonitor.alerted,
            "ph" to phase,
            "apD" to approachDistance
        ) + accuracyExtras()
        // The yaw at the fix time, or the detector's last yaw when yawAt gives NaN.
        var yaw = MotionDetector.yawAt(fixMs)
        if (yaw.isNaN()) {
            yaw = MotionDetector.lastYaw
        }
        // The gyro gain is added only for fixes with a bearing and a known gain.
        val gain = if (bearing != null) {
            val value = headingFusion.gyro.gain
            if (!value.isNaN()) "gk" to round2(value) else null
        } else {
            null
        }
        val extras = arrayOf(
            "sg" to isStill(ctx.nowMs),
            "gl" to glued,
            "yaw" to yaw.takeIf { !it.isNaN() }?.let { round1(it) },
            gain
        ).filterNotNull()
        // The LinkedHashMap keeps the fix fields first and the extras after them.
        val record: Map<String, Any?> = if (fields.isEmpty()) {
            extras.toMap()
        } else {
            LinkedHashMap(fields).apply { putAll(extras) }
        }
        a_2.e("fix", record)
        // The maneuver is shown only within 400 m, on the route, on an active line, and when not
        // terminal.
        val showManeuver = maneuver != null && maneuverDistance != null && maneuverDistance < 400.0 &&
            onRoute && lineActive && !terminal
        if (!tripFinished) {
            updateScheduleMinutes()
        }
        val approaching = approach?.takeIf { it.phase == Phase.APPROACH }
        val inApproach = approaching != null
        val approachDist = approaching?.distanceTo(position) ?: Double.NaN
        val target = approaching?.target
        // Bearing to the approach target relative to the camera, rounded; 0 when there is no
        // target.
        val targetBearing = if (target != null) {
            Math.round((Geo.bearing(position, target) - camBearing + 360.0) % 360.0).toInt()
        } else {
            0
        }
        // km/h comes from the speed. When the chip gave no speed (rawSpeed negative), it may rise
        // by at most 5 km/h per frame, e.g. 30 shown and 42 computed → 35.
        var kmh = if (speed >= 0.0) Math.round(3.6 * speed).toInt() else speedKmh
        if (rawSpeed < 0.0) {
            val cap = speedKmh + 5
            if (kmh > cap) {
                kmh = cap
            }
        }
        speedKmh = kmh
        speedLimit = ctxSpeedLimit
        val limit = speedLimit
        nextLimit = ctxNextLimit
        val upcomingLimit = nextLimit
        val currentDuty = duty
        // A transfer duty shows its last stop's name while not approaching and not terminal.
        val transferStop = if (currentDuty != null && currentDuty.kind == DutyKind.TRANSFER && !inApproach && !terminal) {
            line.stops.lastOrNull()?.name?.takeIf { !it.isBlank() }
        } else {
            null
        }
        val frame = FrameUiUpdate(
            this, inApproach, line, terminal, transferStop, nextStop, approachDist, stopProgress,
            nextStopDistance, delayMin, roadInfo, showManeuver, maneuver, maneuverDistance, lineActive, cum,
            upcomingLimit, detourActive, offDistance, kmh, streetName, nextStreet, laneCount, overLimit, limit,
            onCourse, targetBearing
        )
        // The maneuver card: the line's guidance, made anew when the track is replaced, walked to
        // this fix (moving, on the active line, the GPS not lost).
        if (turnGuidanceLine !== line) {
            // Identity comparison, so a new route object equal to the old one still rebuilds the
            // guidance.
            turnGuidanceLine = line
            turnGuidance = TurnGuidance(line.guideManeuvers, false)
        }
        // nextGuidance gets the progress, whether the bus is moving (not still), whether guidance
        // applies, and the GPS-lost state.
        val card = turnGuidance?.nextGuidance(cum, !isStill(ctx.nowMs), onRoute && lineActive && !terminal, gpsLostShown)
        updateUi { frame(it).let { s -> s.copy(hud = s.hud.copy(mnvCard = card)) } }
        // With the board option and a schedule port attached, the stop board is recomputed on
        // every published frame.
        if (scheduleOptions.boardEnabled) {
            val port = schedulePort
            if (port != null) {
                val vm = port.viewModel
                val board = vm.stopBoard
                vm.boardState = board?.compute(cum, onRoute, lineActive, terminal)
                vm.refreshBoard()
            }
        }
    }

    /**
     * Recomputes the schedule's minutes left from its end time and NavClock.now(), rounding to the
     * nearest minute, and replaces the schedule only when the number changes. Example: 89,500 ms
     * left → 1.49 → 1; 90,000 ms → 1.5 → 2.
     */
    fun updateScheduleMinutes() {
        val vm = driveLink.viewModel
        val info = vm.schedule
        if (info != null) {
            val endMs = vm.scheduleEndMs
            if (endMs > 0L) {
                val minutes = Math.round((endMs - NavClock.now()) / 60000.0).toInt()
                if (minutes != info.minutesLeft) {
                    vm.schedule = info.copy(minutesLeft = minutes)
                }
            }
        }
    }

    /**
     * Replaces the UI state with transform applied to its current value.
     */
    fun updateUi(transform: (MapUiState) -> MapUiState) {
        val state = _ui
        state.value = transform(state.value)
    }

    /**
     * After 10 s without GPS contact, the UI shows GPS lost once. The voice alert needs 15 s, the
     * line phase, a running schedule clock, an unfinished trip and no mute. Queued cues are
     * flushed once 3.5 s have passed since the last voice mark and 4 s since the last cue said.
     */
    fun checkGpsLoss() {
        if (fixIngest.gpsActive && !gpsLostShown && SystemClock.elapsedRealtime() - lastGpsMs > 10000L) {
            gpsLostShown = true
            updateUi(GpsStatusUpdate(0))
        }
        val cues = voice ?: return
        val runner = gpsCues
        val now = SystemClock.elapsedRealtime()
        val owner = runner.owner
        val silentMs = now - owner.lastGpsMs
        // silentMs counts from the last fix that passed onFix's gates, where lastGpsMs is set.
        if (owner.fixIngest.gpsActive && !cues.gpsLost && silentMs >= 15000L && owner.inLinePhase()) {
            val current = runner.owner
            val clock = current.scheduleTracker.clock
            if (clock != null && clock.running && !current.tripFinished && !current.muted) {
                // The first loss (lostCount 0) is announced at 15 s; later ones need 60 s of
                // silence and 5 minutes since the last loss or recovery. Example: a second loss
                // after 40 s of silence is skipped as short.
                val lostCount = cues.lostCount
                val sinceLast = now - cues.lastLostMs
                // The first loss is announced at once, later ones only when long and not recent.
                if (if (lostCount == 0) silentMs >= 15000L else silentMs >= 60000L && sinceLast >= 300000L) {
                    // gpsLost lets onFix announce the recovery on the next precise fix.
                    cues.gpsLost = true
                    cues.lostLogged = true
                    cues.lostCount = lostCount + 1
                    cues.lastLostMs = now
                    a_2.e(
                        "vx",
                        mapOf(
                            "k" to "gps-lost",
                            "act" to if (runner.owner.voiceQueued) "queued" else "said",
                            "s" to silentMs / 1000
                        )
                    )
                    cues.lastSaidMs = now
                    val speaker = runner.owner
                    speaker.alerts.show("Segnale GPS perso", 10000L, onTap = GpsLostAction(speaker, 1))
                } else if (!cues.lostLogged) {
                    cues.lostLogged = true
                    a_2.e(
                        "vx",
                        mapOf(
                            "k" to "gps-lost",
                            "act" to "skipped",
                            "s" to silentMs / 1000,
                            "why" to if (silentMs < 60000L) "short" else "recent"
                        )
                    )
                }
            }
        }
        if (cues.queue.isNotEmpty() && now - runner.owner.lastVoiceMs > 3500L && now - cues.lastSaidMs >= 4000L) {
            runner.flush(cues, now)
        }
    }

    // ---- The trackers' host: the NavigationState this navigator makes, links and feeds. ----

    /** The host the trackers (heading, arrival, alerts, standing) read and write. */
    val navState: NavigationState = NavigationState().also { state ->
        state.navigator = this
        // navState is wired to this navigator, the host links and updateUi as it is built. It is
        // initialised after the helper fields declared near the top, so their constructors run
        // before it exists.
        state.app = host
        state.gpsSource = host
        state.messageBusB = driveLink
        state.messageBus = MessageBus(host.viewModel)
        state.stateA = frame
        state.uiSink = ::updateUi
    }

    /**
     * The trackers' heading engine. It runs on each fix when the engine80 flags ask for it: in
     * the shadow (its heading kept on the host and logged, the frame's still the fusion's) or
     * live (the frame shows its heading).
     */
    internal val headingTracker = HeadingTracker2(navState)
    /**
     * Set by applyFlags. With neither switch on, trackHeading does nothing and syncNavState copies
     * the fusion's heading to the host.
     */
    @Volatile var engineShadow = false
    @Volatile var engineLive = false
    /** The heading tracker had a heading after the last fix. */
    var trackerHadHeading = false

    /** Gives the heading tracker this fix as it takes it, and in live mode takes its heading. */
    fun trackHeading(ctx: FixContext) {
        if (!engineShadow && !engineLive) return
        val sample = HeadingSample(
            ctx.route, ctx.source, ctx.nowMs, ctx.fixMs, ctx.speed, ctx.position, ctx.rawPoint, ctx.rawSpeed,
            ctx.accuracy, ctx.gpsBearing, ctx.travel, ctx.onRoute, ctx.routeHeading, ctx.proj, ctx.here,
            trackerHadHeading
        )
        headingTracker.update(sample)
        // The tracker's answer for this fix is kept and passed in with the next sample.
        trackerHadHeading = sample.hasHeading
        // Live mode replaces the fusion's heading before publishFrame builds the frame, because
        // onFix calls trackHeading first.
        if (engineLive) heading = navState.heading
    }

    /**
     * Sets the switches of the engine from the feature flags in force: the GPS-gap tunnel
     * estimate (tunOn94), the route's known tunnel spans and the accuracy rules that go with them
     * (tunnelMap88), the blended shown position (smooth88), the veiled heading when the compass
     * is not trusted (veil89), and the trackers' engine in the shadow or live (engine80Shadow,
     * engine80Live).
     */
    fun applyFlags(flags: Flags) {
        engineShadow = flags.engine80Shadow
        engineLive = flags.engine80Live
        tunnelEnabled = flags.tunOn94
        spansEnabled = flags.tunnelMap88
        blendEnabled = flags.smooth88
        compassGate = flags.veil89
        // lat88 decides, at the next startTrip, whether a particle filter is built.
        filterEnabled = flags.lat88
        foldCheck = flags.pass94
        wrongWayByProcessor = flags.wrong94
        // Each call installs a new HostSwitch for standing.
        navState.standFlags = HostSwitch(flags.still94)
        // The processor's smoothed point (smooth88, the shown position's flag) and its catch-up
        // after a GPS gap (tunOn94, the gap's flag); the stand detector's arrival dwell (arrive94).
        smoothingEnabled = flags.smooth88
        gapRecovery = flags.tunOn94
        // ModeFlags receives arrive94 first, and every other argument is fixed at true.
        navState.modeFlags = ModeFlags(flags.arrive94, true, true, true, true, true, true, true, true, true, true)
    }

    // ---- voice: the view model's navigator is this engine; the names the drive screen's buttons
    // (TrackingAction) and VoiceGuide read on it. ----

    /** The driver ended the drive with a button, rather than arriving. */
    var manualStop = false
    /** The route followed. */
    val track: RouteGeometry? get() = route
    /** The last fix taken: where, how precise, how fast (m/s), when (elapsed-realtime ms; 0 before the first). */
    val lat: Double get() = lastLat
    val lng: Double get() = lastLng
    val accuracy: Double get() = lastAccuracy
    val speed: Double get() = lastSpeed
    val fixTime: Long get() = lastFixMs
    /** Where the bus is, after the first fix. */
    val position: LatLng? get() = if (lastFixMs == 0L) null else LatLng(lastLat, lastLng)
    /** Metres along the route, and off it, of the last fix; -1 before the first. */
    val cumulative: Double get() = routeCum
    val offsetMeters: Double get() = snapDistM
    /** The trip's schedule (its scheduled end and whether it still tells where the bus should be). */
    val schedule: ScheduleTracker get() = scheduleTracker
    /** The stops' times and where they come from, when the schedule's timetable was built from them. */
    val timelineSource: Pair<List<Int?>, String?>? get() = stopTimesKey
    /** Metres driven, and the odometer at the departure from the first stop (-1 before it). */
    val odometer: Double get() = travelledM
    val startOdometer: Double get() = departOdometerM
    /** The trip ended at its terminus: by standing there, or as the stop tracker took the arrival; set false, none of them holds. */
    var arrived: Boolean
        get() = tripFinished || arrivedByDwell || navState.arrived
        set(v) { tripFinished = v; arrivedByDwell = v; navState.arrived = v }

    // ---- What ScheduleTracker and LocationProcessor read and write on the navigator. ----

    /** The drive's banner (its view model as [DriveLink.owner]). */
    val messages: DriveLink get() = host
    /** The route driven, with its stops' offsets. */
    val routeData: RouteGeometry? get() = route
    /** The next stop as the trackers count it (the host's). */
    var legIndex: Int
        get() = navState.legIndex
        set(v) { navState.legIndex = v }
    /** The leg whose stop was announced (NavigationState.onStopSpoken); -1 none. */
    var confirmedLeg = -1
    /** Route metres where the course first agreed with the line's; read only when [bearingFlags] says it is known. */
    var bearing = -1.0
    val bearingFlags = BearingFlags()
    /** Speeds of the latest fixes, for the standing check at a stop. */
    val speedWindow = SpeedWindow()
    /** The timetable carries live times, not only the planned ones. */
    var hasRealtime = false
    /** Holding at a stop freezes the delay and the time left. */
    var holdEnabled = false
    /** elapsedRealtime of the last stop arrival said. */
    var lastArrivalMs = 0L
    /** A voice that speaks instead of the schedule's own phrases; null: the schedule speaks. */
    var voiceOverride: String? = null
    /** Speed for the time left, m/s (the cruise speed). */
    val speedEstimate: Double get() = cruiseSpeed
    val features = EngineFeatures()

    /** Wall ms of the last sample LocationProcessor took. */
    var lastSpeedTime = 0L
    var gapRecovery = false
    /**
     * From here down to jumpWindowUntil, LocationProcessor's working values live on the navigator.
     * resetLocationProcessor puts most of them back to their start values (-1 meaning unset);
     * bayPending, turnAssistScore and the switches are left as they are.
     */
    var gapStartMs = 0L
    var gapSeconds = 0.0
    var gapDistance = -1.0
    var currentDistance = -1.0
    var reportedDistance = -1.0
    var reportedLateral = 0.0
    var routeLateral = 0.0
    var firstDistance = -1.0
    var maxDistance = -1.0
    var minDistance = -1.0
    var travelled = 0.0
    var bayPending = false
    var bayDistance = -1.0
    var passCount = 0
    var glueDistance = -1.0
    var glueActive = false
    var glueReleasing = false
    var glueStartMs = 0L
    val glueConfig = HostSwitch(true)
    var candidateAccepts = 0
    var candidateHolds = 0
    var candidateRejects = 0
    var smoothingEnabled = false
    var foldCheck = false
    var turnAssist = false
    var turnAssistScore = 0.0
    var suspended = false
    var lastRawPosition: LatLng? = null
    var lastRawTimeMs = 0L
    var jumpWindowUntil = 0L
    /** Holds the progress while the bus dwells beside the line. */
    val dwellDetector = DwellDetector()
    /** Progress along the line filtered while dwelling, and the anchor's; both unset (-1) until fed. */
    val positionFilter = PositionFilter().apply { position = -1.0; previousPosition = -1.0 }
    /**
     * Both filters start with progress and previous progress unset.
     */
    val anchorFilter = PositionFilter().apply { position = -1.0; previousPosition = -1.0 }
    /** On the line itself (LocationProcessor's name for [inLinePhase]). */
    val isOnLine: Boolean get() = inLinePhase()

    /** [legIndex] by its getter's name, as LocationProcessor calls it (a JVM name of its own beside the property's). */
    @JvmName("legIndexNow")
    fun getLegIndex(): Int = legIndex

    fun roundOneDecimal(value: Double): Double = round1(value)

    /** The position along the line that the shown progress holds to. */
    fun setLastDistance(cum: Double) {
        lastCumM = cum
    }

    /** The position follows the routing estimate rather than the snapped fix. */
    var routing = false

    fun setRoutingFlag(on: Boolean) {
        routing = on
    }

    /** Hands the host what this fix left: position along the line, speeds, heading, voice times. */
    fun syncNavState(ctx: FixContext) {
        val state = navState
        val line = route
        state.lastGoodTime = ctx.nowMs
        state.fixAccuracy = ctx.chipAccuracy
        state.lastSpeedTime = ctx.nowMs
        // Remaining distance is the route length minus progress, floored at 0, or -1 while
        // progress is unknown.
        state.remainingDistance = if (line != null && routeCum >= 0.0) max(0.0, line.length - routeCum) else -1.0
        // Arrival only latches on here; clearing it needs the arrived setter.
        state.arrived = state.arrived || arrivedByDwell || tripFinished
        // The heading tracker keeps its heading on the host; without it the host shows the fusion's.
        if (!engineShadow && !engineLive) state.heading = heading
        // The host gets the compass reader itself, not a heading read from it.
        state.compass = compass
        state.smoothedSpeed = smoothedSpeed
        state.averageSpeed = cruiseSpeed
        state.currentSpeedKmh = speedKmh
        state.stopIndex = stopIndex
        state.odometer = travelledM
        state.voiceQueued = voiceQueued
        state.tunnelMode = tunnelProbability >= 0.5
        state.deadhead = duty
        state.routeData = line
        // The voice's busy marks are one clock for both: whichever spoke last counts.
        state.lastFixTime = max(state.lastFixTime, lastVoiceMs)
        // With both marks set to the later one, checkGpsLoss's 3.5 s wait also respects voice
        // activity the host recorded.
        lastVoiceMs = state.lastFixTime
    }

    // ---- The route sheet's stop choice (app.map.StopSelectAction) resets the leg through these. ----

    /** The approach to the line's first stop while the trip starts; null outside a trip. */
    val approachTracker: ApproachController? get() = approach
    /** Applies an approach change made outside a fix (the driver chose the next stop). */
    fun handleEvent(event: ApproachEvent, line: RouteGeometry?, cumOverride: Double?) = applyApproachEvent(event, line, cumOverride)
    /** The next stop at the last fix (ArrivalWatcher's); -1 none. */
    var routeIndex: Int
        get() = enRouteIndex
        set(v) { enRouteIndex = v }
    /** The trip's stop tracker; a fresh one, which has said nothing, while the trip runs none. */
    val arrivalTracker: ArrivalTracker get() = navState.arrivalTracker ?: ArrivalTracker(navState)
    /** The stop whose arrival waits (the host's). */
    var pendingStop: String?
        get() = navState.pendingStop
        set(v) { navState.pendingStop = v }
    /** When the last stop was passed, for the segment times; 0 unknown (the host's). */
    var lastUpdateTime: Long
        get() = navState.lastUpdateTime
        set(v) { navState.lastUpdateTime = v }
    /** Start of standing near the terminus; 0 when not standing. */
    var dwellStart: Long
        get() = dwellStartMs
        set(v) { dwellStartMs = v }
    /** The next stop's approach alert is due (the stop tracker's, set at each fix). */
    var approaching: Boolean
        get() = navState.approachAlert
        set(v) { navState.approachAlert = v }
    /** Hands an update of the drive's UI state to the screen. */
    fun dispatch(update: (MapUiState) -> MapUiState) = updateUi(update)

    // ---- engine: what LocationProcessor reads and writes on the navigator besides the above. ----

    /** Snaps each fix to the route through its jump gates and feeds the particle filter; one per trip. */
    var locationProcessor = LocationProcessor(this)
    /** The blended shown position while [smoothingEnabled]. */
    var smoother = PositionSmoother()
    /** The dead-reckoning estimate offered at a fix's time; null: no candidates. */
    var candidateMatcher: ((Long) -> app.nav.pdr.RouteCandidate?)? = null
    /** Where along the route the fixes run far from the filter's estimate; null: not kept. */
    var skyMask: SkyMask? = null
    /** The trip's particle filter along the route; null: none. */
    var watchdog: ParticleFilter? = null

    /** The trip keeps a particle filter along its route (lat88). */
    @Volatile var filterEnabled = false
    /** Driving against the route is the processor's finding (wrong94), not the plain heading check. */
    @Volatile var wrongWayByProcessor = false

    /** Hands [ctx]'s fix to the processor: the filter's step first, then the snap and its gates. */
    fun runLocationProcessor(ctx: FixContext): LocationUpdate {
        // The same update object is returned and stored as ctx.update for the projection.
        val update = LocationUpdate(
            ctx.route, ctx.position, ctx.bearing, ctx.accuracy, ctx.speed, ctx.nowMs, ctx.fixMs, ctx.rawPoint,
            ctx.rawSpeed, ctx.accuracyScale, ctx.chipAccuracy, ctx.nowMs
        )
        val processor = locationProcessor
        processor.updateParticles(update)
        processor.processSample(update)
        return update
    }

    /** A new trip on [line]: the processor, smoother and filter start over, and so do the fields they keep here. */
    fun resetLocationProcessor(line: RouteGeometry?) {
        // New objects rather than resets, so nothing from the previous trip's processor or
        // smoother carries over.
        locationProcessor = LocationProcessor(this)
        smoother = PositionSmoother()
        // The particle filter, and the sky mask with it, exist only with a route and filterEnabled
        // on at this moment.
        watchdog = if (line != null && filterEnabled) ParticleFilter(line.points) else null
        skyMask = if (watchdog != null) SkyMask() else null
        lastSpeedTime = 0L
        gapStartMs = 0L
        gapSeconds = 0.0
        gapDistance = -1.0
        currentDistance = -1.0
        reportedDistance = -1.0
        reportedLateral = 0.0
        routeLateral = 0.0
        firstDistance = -1.0
        maxDistance = -1.0
        minDistance = -1.0
        travelled = 0.0
        bayDistance = -1.0
        passCount = 0
        glueDistance = -1.0
        glueActive = false
        glueReleasing = false
        glueStartMs = 0L
        candidateAccepts = 0
        candidateHolds = 0
        candidateRejects = 0
        lastRawPosition = null
        lastRawTimeMs = 0L
        jumpWindowUntil = 0L
        // The dwell detector stops, and both filters return to unset (-1) progress.
        dwellDetector.active = false
        dwellDetector.count = 0
        positionFilter.position = -1.0
        positionFilter.previousPosition = -1.0
        anchorFilter.position = -1.0
        anchorFilter.previousPosition = -1.0
    }

    /** Applies an approach change the processor found, with the progress it found ([cum]). */
    fun transition(event: ApproachEvent, track: RouteGeometry, cum: Double?) {
        // The processor's route is passed as the line and its cum as the override.
        applyApproachEvent(event, track, cum)
    }

    companion object {
        /**
         * Math.round rounds halves up: round1(2.25) = 2.3 and round1(-2.25) = -2.2; NaN becomes
         * 0.0.
         */
        fun round1(value: Double): Double = Math.round(value * 10) / 10.0

        fun round2(value: Double): Double = Math.round(value * 100) / 100.0

        /**
         * Six decimals of a degree, about a tenth of a metre of latitude.
         */
        fun round6(value: Double): Double = Math.round(value * 1E06) / 1E06

        /** Route metres for log fields (ScheduleTracker's name). */
        fun roundMeters(value: Double): Double = round1(value)

        /** Speed for log fields (ScheduleTracker's name). */
        fun roundSpeed(value: Double): Double = round2(value)
    }
}
