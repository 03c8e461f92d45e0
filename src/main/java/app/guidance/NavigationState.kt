package app.guidance

import android.os.SystemClock
import app.anim.Animator
import app.drive.DriveLink
import app.drive.MapUiState
import app.drive.NavFrame
import app.sensors.CompassReader
import it.arriva.pilot.data.RouteCam
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Guidance state of the trip being driven, shared by the engine's helpers (arrival, alerts,
 * heading, standing detection), which hold it as their host and read and write its fields.
 * Fields are plain JVM fields because the Java helpers access them directly.
 */
class NavigationState {
    /**
     * Metres left to the end of the route; negative while not known, which the threshold checks
     * treat apart from any measured distance.
     */
    @JvmField var remainingDistance: Double = -1.0

    /** Set once the bus has arrived at the end of the trip. */
    @JvmField var arrived: Boolean = false

    /** elapsedRealtime of the last usable fix; the staleness check counts 10 s from it. */
    @JvmField var lastGoodTime: Long = 0L

    // ---- What the trackers (HeadingTracker2, AlertDispatcher, ArrivalTracker, StopDisplayUpdate,
    // DispatchAction, StandDetector) read and write on their host. ----

    /** The engine this state belongs to; it creates the state, feeds it each fix and answers the questions below. */
    @JvmField var navigator: GpsNavigator? = null

    /** The drive's view model as the heading store (app.storage.headingStore) and the voice settings are reached. */
    lateinit var app: DriveLink
    /** The same link, as the stop tracker reaches the view model's store. */
    lateinit var gpsSource: DriveLink
    /** The same link, as the arrival is told to the drive screen (notifyArrival, uiStateHolder). */
    lateinit var messageBusB: DriveLink
    /** Where the trackers' phrases are queued and said. */
    lateinit var messageBus: MessageBus

    /** The published frame of the map (GpsNavigator's frame). */
    @JvmField var stateA: MutableStateFlow<NavFrame?> = MutableStateFlow(null)
    /** Applies an update to the drive's UI state. */
    @JvmField var uiSink: ((MapUiState) -> MapUiState) -> Unit = {}

    // Heading
    /** Published heading, degrees from north. */
    @JvmField var heading: Double = 0.0
    @JvmField var compass: CompassReader? = null
    @JvmField var compassValue: Animator? = null
    @JvmField var compassOption: HostSwitch = HostSwitch(true)
    @JvmField var gyroOption: HostSwitch = HostSwitch(true)
    @JvmField var seedOption: SeedOption = SeedOption(true)
    /** Set once a GPS course has confirmed the heading. */
    @JvmField var courseProven: Boolean = false
    @JvmField var jamCheckEnabled: Boolean = true
    @JvmField var jamGuard: JamGuard = JamGuard()
    @JvmField var routeBearingCheck: Boolean = true
    /** elapsedRealtime of the last motion probe, and its acceleration and rotation (NaN unknown). */
    @JvmField var motionProbeMs: Long = 0L
    @JvmField var motionAccel: Double = Double.NaN
    @JvmField var motionRotation: Double = Double.NaN

    // Fix and progress
    @JvmField var fixAccuracy: Double = 0.0
    /** elapsedRealtime of the last fix or phrase that keeps the voice busy (3.5 s). */
    @JvmField var lastFixTime: Long = 0L
    @JvmField var lastSpeedTime: Long = 0L
    @JvmField var lastUpdateTime: Long = 0L
    @JvmField var currentSpeedKmh: Int = 0
    @JvmField var averageSpeed: Double = 0.0
    @JvmField var smoothing: Boolean = false
    @JvmField var smoothedSpeed: Double = 0.0
    @JvmField var smoothedAt: Long = 0L
    @JvmField var odometer: Double = 0.0
    /** Route metres of the current stop, and of where the line starts (-1 none). */
    @JvmField var stopCum: Double = 0.0
    @JvmField var lastStart: Double = -1.0
    @JvmField var hasSpan: Boolean = false
    @JvmField var spanStart: Double = -1.0
    @JvmField var spanEnd: Double = -1.0
    @JvmField var tunnelMode: Boolean = false
    @JvmField var detourMonitor: LatLng? = null
    @JvmField var activeDetour: DetourZone? = null
    @JvmField var resumed: Boolean = false
    @JvmField var finished: Boolean = false
    @JvmField var requireGoEdge: Boolean = false

    // Stops
    /** Index of the next stop along the line, and of the stop the schedule counts from. */
    @JvmField var legIndex: Int = 0
    @JvmField var stopIndex: Int = 0
    @JvmField var announcedIndex: Int = -1
    @JvmField var preAnnouncedIndex: Int = -1
    @JvmField var startChecked: Boolean = false
    @JvmField var suppressedStops: MutableSet<Int> = HashSet()
    @JvmField var servedStops: MutableSet<Int> = HashSet()
    @JvmField var routeSet: RouteSetState = RouteSetState()
    @JvmField var stopLabels: StopCardLabels? = null
    @JvmField var stillState: StillState = StillState()
    @JvmField var alightMode: Boolean = false
    @JvmField var approachAlert: Boolean = false
    @JvmField var farApproachAlert: Boolean = false
    /** Why the stop was taken as arrived ("end", "pole", "dwell"), and the stop whose arrival waits. */
    @JvmField var spokenStop: String? = null
    @JvmField var pendingStop: String? = null
    @JvmField var dwellEnabled: Boolean = false
    @JvmField var holdEnabled: Boolean = false
    @JvmField var deadhead: Deadhead? = null
    /** The route being driven. */
    @JvmField var routeData: RouteTrack? = null
    @JvmField var pendingOrder: StopTimesState = StopTimesState(this)
    /** Schedule offsets shown on the card: seconds to the departure (null once due), and the delay. */
    @JvmField var wrapperSpeed: Int? = null
    @JvmField var wrapperSpeedCopy: Int? = null
    @JvmField var departHold: Long? = null

    // Voice and alerts
    @JvmField var voiceQueued: Boolean = false
    @JvmField var lastSpokenMs: Long = 0L
    @JvmField var camerasEnabled: Boolean = true
    @JvmField var camTracker: RouteCamTracker? = null
    @JvmField var cameraList: List<RouteCam> = emptyList()
    @JvmField val cameraListFlow: MutableStateFlow<List<RouteCam>> = MutableStateFlow(emptyList())
    @JvmField val tripState: MutableStateFlow<Chip?> = MutableStateFlow(null)
    @JvmField var settings: AlertSettings = AlertSettings()
    @JvmField var options: HostSwitch = HostSwitch(true)
    @JvmField var voiceState: HostSwitch = HostSwitch(true)
    @JvmField var mnvCfg: HostSwitch = HostSwitch(true)
    @JvmField var standFlags: HostSwitch = HostSwitch(true)
    @JvmField var departFlags: HostSwitch = HostSwitch(true)
    @JvmField var logFlags: LogFlags = LogFlags(false)
    @JvmField var modeFlags: ModeFlags = ModeFlags.ALL
    @JvmField var alerts: AlertFlags = AlertFlags.ALL

    // The trackers this state hosts are typed by their own classes, so they are declared here
    // once those build (each one makes this class fail while it does not):
    //   @JvmField internal var alertTracker: AlertTracker? = null   (StandDetector; AlertDispatcher
    //       reads it as `internal var alertQueue: AlertTracker? get() = alertTracker; set(v) { alertTracker = v }`)
    //   lateinit var alertDispatcher: AlertDispatcher   (StandDetector's host.alerts)
    // and SwitchLambda2's `zones` (the route's zones for the map's layer) is a List<Zone> of
    // AlertTracker's Zone type.

    /** The next stop's labels (StopDisplayUpdate's name for [stopLabels]). */
    val headerLabels: StopCardLabels? get() = stopLabels

    /** Speech is queued behind other speech (ArrivalTracker's name for [voiceQueued]). */
    val speechBusy: Boolean get() = voiceQueued

    /** The dead run when the trip is one, else null (AlertDispatcher's name for [deadhead]). */
    val trip: Deadhead? get() = deadhead

    fun roundOneDecimal(value: Double): Double = round1(value)

    /** The stop the trackers announce: the next one along the line. */
    fun currentStopIndex(): Int = legIndex

    /** Still by the motion sensors and the latest raw fixes (the engine's stillness). */
    fun isStationary(nowMs: Long): Boolean = navigator?.isStill(nowMs) ?: false

    /** On the line itself, not on the approach to its first stop. */
    fun isOnLine(): Boolean = navigator?.inLinePhase() ?: true

    /** The spoken maneuver: the short form near it, with its street from afar. */
    fun buildInstruction(maneuver: Maneuver, near: Boolean): String =
        navigator?.maneuverText(maneuver, !near) ?: maneuver.kind

    /** Weighs an arrival by standing at the terminus; [dwellEnabled] tells the arrival tracker. */
    fun consider(route: RouteTrack, position: LatLng, speedMs: Double, accuracy: Double, nowMs: Long) {
        if (navigator?.checkDwellArrival(route, position, speedMs, accuracy, nowMs) == true) dwellEnabled = true
    }

    /**
     * A stop's announcement was said ([offset]: its metres along the route): the leg to that stop
     * is confirmed, so near the stop the schedule may speak after it (ScheduleTracker's
     * confirmedLeg check).
     */
    fun onStopSpoken(offset: Double) {
        lastSpokenMs = SystemClock.elapsedRealtime()
        navigator?.confirmedLeg = legAt(offset)
    }

    /** A suppressed stop's warning was said: it stands for the stop's announcement. */
    fun onSuppressedStopSpoken(offset: Double) {
        lastSpokenMs = SystemClock.elapsedRealtime()
        navigator?.confirmedLeg = legAt(offset)
    }

    /** The leg ending at the stop [offset] metres along the route; the current leg when no stop is there. */
    private fun legAt(offset: Double): Int {
        val at = routeData?.stopOffsets?.indexOfFirst { it == offset } ?: -1
        return if (at >= 0) at else legIndex
    }

    /** Re-publishes the arrival on the map's frame: nothing left to drive. */
    fun updateEta() {
        remainingDistance = 0.0
    }

    /** Forgets the trip driven before: nothing arrived, announced or known along the line yet. */
    fun startTrip() {
        navigator?.confirmedLeg = -1
        remainingDistance = -1.0
        arrived = false
        finished = false
        legIndex = 0
        announcedIndex = -1
        preAnnouncedIndex = -1
        startChecked = false
        suppressedStops.clear()
        servedStops.clear()
        spokenStop = null
        pendingStop = null
        dwellEnabled = false
        lastStart = -1.0
        wrapperSpeed = null
        wrapperSpeedCopy = null
    }

    /** Hands an update of the drive's UI state to the screen. */
    fun dispatch(update: (MapUiState) -> MapUiState) = uiSink(update)

    // ---- voice: the alert queue of the trip (AlertTracker), as StandDetector and AlertDispatcher reach it ----
    @JvmField var alertTracker: AlertTracker? = null
    var alertQueue: AlertTracker?
        get() = alertTracker
        set(v) { alertTracker = v }
    /** The trip's spoken alerts: the cameras (mode 0) and the rest (limits, hazards, detours, terminus, delay). */
    @JvmField var cameraDispatcher: AlertDispatcher? = null
    @JvmField var alertDispatcher: AlertDispatcher? = null

    // ---- voice: the stop trackers of the trip (made by startAlerts, fed after each fix) ----
    /** Stop and terminus announcements, stops passed and the arrival. */
    @JvmField var arrivalTracker: ArrivalTracker? = null
    /** The trip's schedule: the navigator's ScheduleTracker. */
    @JvmField var schedule: ScheduleTracker? = null

    companion object {
        /** Rounds to 1 decimal for log fields; Math.round, so ties go toward positive infinity. */
        @JvmStatic
        fun round1(value: Double): Double = Math.round(value * 10) / 10.0

        /** Rounds to 2 decimals for log fields. */
        @JvmStatic
        fun round2(value: Double): Double = Math.round(value * 100) / 100.0

        /** Rounds to 6 decimals (about 0.1 m in latitude) for coordinates in log fields. */
        @JvmStatic
        fun round6(value: Double): Double = Math.round(value * 1E06) / 1E06

        /** Rounds an angle or a distance for log fields (1 decimal). */
        @JvmStatic
        fun rounded(value: Double): Double = round1(value)

        /** How long a phrase about something [distance] metres ahead stays worth saying at [speed] m/s (the engine's cap). */
        @JvmStatic
        fun adjustedDelay(state: NavigationState, baseMs: Long, distance: Double, speed: Double): Long =
            state.navigator?.capDelay(baseMs, distance, speed) ?: baseMs

        /** Terminus arrival by standing (the engine's dwell rule), for the stand detector. */
        @JvmStatic
        fun tryArrivalDwell(host: NavigationState, route: RouteTrack, position: LatLng, speed: Double, accuracy: Double, nowMs: Long): Boolean =
            host.navigator?.checkDwellArrival(route, position, speed, accuracy, nowMs) ?: false
    }
}
