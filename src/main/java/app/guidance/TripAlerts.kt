package app.guidance

import android.os.SystemClock
import app.nav.NavClock

/*
 * How the engine that runs (GpsNavigator, through DriveGuidance) makes and feeds the trip's alert
 * trackers on its NavigationState: at each trip's start the alert queue (AlertTracker), the camera
 * tracker, the two AlertDispatchers and the stop trackers (ArrivalTracker, the navigator's
 * ScheduleTracker); after each fix a TripState of what the engine knows then, handed to the stop
 * trackers and both dispatchers, which speak through the drive's speaker (MessageBus).
 */

/** Makes the alert trackers for the trip along [line]; [zones] are its deviation zones, [cameras] the driver's camera setting. */
fun NavigationState.startAlerts(line: RouteTrack, zones: List<DevZone>, cameras: Boolean) {
    alertTracker = AlertTracker(line, zones, 0)
    camTracker = RouteCamTracker(line.cams)
    cameraList = line.cams
    camerasEnabled = cameras
    pendingOrder.currentStop = CurrentStop(0)
    pendingOrder.timetable = null
    pendingOrder.timesLoaded = false
    pendingOrder.delayUnknown = true
    pendingOrder.lastDelaySpokenMs = 0L
    lastSpokenMs = 0L
    tripState.value = null
    cameraListFlow.value = emptyList()
    cameraDispatcher = AlertDispatcher(this, 0)
    alertDispatcher = AlertDispatcher(this, 1)
    arrivalTracker = ArrivalTracker(this)
    schedule = navigator?.scheduleTracker?.also { it.resetForTrip() }
}

/** Drops the trip's alert trackers (the drive ended): nothing more is said or shown. */
fun NavigationState.endAlerts() {
    alertTracker = null
    camTracker = null
    cameraDispatcher = null
    alertDispatcher = null
    arrivalTracker = null
    schedule = null
    tripState.value = null
    cameraListFlow.value = emptyList()
}

/**
 * Hands the alert trackers the fix [nav] has just taken: where the bus is along the line, how
 * fast, whether it follows the line (past the approach, on the route, not on a detour), how far
 * the next stop is, the time to the departure while it waits and the delay once known.
 */
fun NavigationState.updateAlerts(nav: GpsNavigator) {
    val line = nav.route ?: return
    val cameras = cameraDispatcher ?: return
    val alerts = alertDispatcher ?: return
    val cum = nav.routeCum
    if (cum < 0.0) return
    val nowMs = SystemClock.elapsedRealtime()
    val schedule = nav.scheduleTracker
    val order = pendingOrder
    // The stop left last: the first one until the bus departs from it.
    val current = order.currentStop
    if (nav.departed && current != null && !current.departed) {
        current.departed = true
        current.departedAtMs = NavClock.now()
    }
    order.timetable = schedule.timetable
    order.timesLoaded = schedule.timetable != null
    order.delayUnknown = schedule.history.isEmpty()
    val next = line.stopOffsets.getOrNull(nav.stopIndex)?.takeIf { it >= 0.0 }
    val monitor = nav.offRouteMonitor
    val position = nav.lastPosition ?: LatLng(nav.lastLat, nav.lastLng)
    val speed = nav.smoothedSpeed
    val m = TripState(
        line, position, nav.speedLimit?.toDouble(), 0.0, 0.0, 0.0, 0.0, 0.0,
        position, nowMs, nowMs, FixSource.GPS, speed, schedule.startMs, nowMs,
    )
    m.cum = cum
    m.passed = nav.inLinePhase()
    m.atStop = monitor.sinceMs == 0L
    m.flagged = monitor.detours?.active != null
    m.hold = nav.tripFinished || nav.arrivedByDwell
    m.heading = next?.let { (it - cum).coerceAtLeast(0.0) }
    // Seconds to the departure while the bus waits for it; unknown once it has left.
    m.nearest = if (!nav.departed && schedule.startMs > 0L) (schedule.startMs - NavClock.now()) / 1000.0 else Double.MAX_VALUE
    // The stop trackers first: the stops passed and announced, the arrival, then the schedule's
    // delay and time left; what they found is the alerts' view of the next stop and the arrival.
    val v = StopperView(line, position, speed, cum, nowMs, fixAccuracy, true, m.passed)
    v.atStop = m.atStop
    arrivalTracker?.let { tracker ->
        tracker.update(v)
        m.heading = v.heading
        m.offsetM = v.offsetM
        m.hold = m.hold || v.hold
    }
    if (v.passed && schedule.wasInactive) schedule.enRouteSeen = true
    schedule.onSample(v)
    schedule.noteSample(v)
    // The schedule's delay, and its time to the terminus (the arrival clock and the minutes left).
    nav.updateUi { s ->
        s.copy(
            hud = s.hud.copy(
                adherTier = schedule.tier, adherTrend = v.trend, adherEst = v.earlyHeld, departInSec = v.earlyLeadSeconds,
                etaClock = v.clockText, etaMin = v.remainingText,
            ),
            progress = s.progress.copy(delaySeconds = v.deltaSeconds),
        )
    }
    m.seq = if (schedule.history.isEmpty()) null else Math.round(schedule.lastDelay).toInt()
    cameras.update(m)
    alerts.update(m)
    // What the alerts said keeps the engine's own cues quiet for as long as its own phrases do.
    nav.lastVoiceMs = maxOf(nav.lastVoiceMs, lastSpokenMs, alertTracker?.lastFixMs ?: 0L)
}
