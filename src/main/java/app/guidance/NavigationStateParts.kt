package app.guidance

import android.os.SystemClock
import app.drive.DriveViewModel

/*
 * The small holders NavigationState keeps for its trackers: switches, the voice queue they speak
 * through, the heading's jam guard and the stop-times state.
 */

/** One on/off switch of the guidance. */
class HostSwitch(@JvmField val enabled: Boolean)

/** The heading seed: [freshCheck] takes a saved heading only when it is recent. */
class SeedOption(@JvmField val freshCheck: Boolean)

/** Voice alert settings. */
class AlertSettings(
    /** No alert starts while the speaker is still talking. */
    @JvmField val holdWhileSpeaking: Boolean = true,
    /** The departure announcement may be said again once the bus has left the stop. */
    @JvmField val rearmDeparture: Boolean = true,
    /** Delays of 15 minutes early or more are taken as wrong and not said. */
    @JvmField val filterAbsurdDelays: Boolean = true,
)

/** Log switches: [rawFix] adds the raw coordinates to the fix records. */
class LogFlags(@JvmField val rawFix: Boolean)

/** The heading's jam guard: armed until the course matches the route; where the jam was suspected. */
class JamGuard {
    @JvmField var armed: Boolean = false
    @JvmField var lat: Double = 0.0
    @JvmField var lng: Double = 0.0
    /** The course that raised the suspicion. */
    @JvmField var heading: Double = 0.0
}

/** How the route was had: [offline] when it comes from the saved copy rather than the server. */
class RouteSetState {
    @JvmField var offline: Boolean = false
    /** The stops (by index) whose positions were snapped onto the route (StopDisplayUpdate). */
    @JvmField val snapped: MutableSet<Int> = HashSet()
    operator fun contains(index: Int): Boolean = index in snapped
}

/** The labels of the stop card: the one for the next stop and the one for the terminus. */
class StopCardLabels(@JvmField val nextStopLabel: String, @JvmField val terminusLabel: String)

/** How many fixes in a row the bus has stood at the platform. */
class StillState {
    @JvmField var ticks: Int = 0
}

/** The stop the bus is at or has just left, and when it left. */
class CurrentStop(@JvmField val index: Int) {
    @JvmField var departed: Boolean = false
    @JvmField var departedAtMs: Long = 0L
}

/**
 * The trip's stop times as the delay announcements read them: the timetable, whether the times
 * are loaded and the delay known, the delay last said and the revision it was said for; the
 * segment times between stops learnt per line ([key]); and the start of the run ([since], wall
 * clock) with the offset measured at the first arrival ([offset], seconds) unless [done].
 */
class StopTimesState(@JvmField val nav: NavigationState) {
    @JvmField var timetable: PiecewiseCurve? = null
    @JvmField var timesLoaded: Boolean = false
    @JvmField var delayUnknown: Boolean = true
    @JvmField var lastDelaySpokenMs: Long = 0L
    @JvmField var revision: Int = 0
    @JvmField var announcedRevision: Int = -1
    @JvmField var currentStop: CurrentStop? = null
    @JvmField var key: String = ""
    @JvmField var segTimes: DoubleArray = DoubleArray(0)
    @JvmField var since: Long = 0L
    @JvmField var done: Boolean = false
    @JvmField var offset: Int? = null
}

/** Where the trackers' phrases go: said by the drive's speaker ([engine] is the view model). */
class MessageBus(@JvmField val engine: DriveViewModel) {
    /** Queues [text] to be said within [durationMs]; [parts] are its clips; [onDone] runs once said. */
    fun enqueue(text: String, durationMs: Long, parts: List<String>? = null, onDone: (() -> Unit)? = null) {
        engine.speaker.speak(text, durationMs, parts, onDone)
    }

    /** A camera, hazard or detour phrase about the place [cum] metres along the route was said. */
    fun markCameraSpoken(cum: Double, state: NavigationState) {
        state.lastSpokenMs = SystemClock.elapsedRealtime()
    }

    /** The terminus phrase was said. */
    fun markTerminusSpoken(state: NavigationState) {
        state.lastSpokenMs = SystemClock.elapsedRealtime()
    }
}

/** Whether the navigator's [GpsNavigator.bearing] is known yet. */
class BearingFlags {
    @JvmField var bearingKnown: Boolean = false
}

/** How many recent fixes were slow enough to count as standing. */
class SpeedWindow {
    @JvmField var count: Int = 0
}

/**
 * The engine's behaviour switches: a fresh start checked against the first stop, the bay
 * position reset at the line's start, early alerts blocked when far too early, and the delay tier
 * taken at once on pulling out.
 */
class EngineFeatures(
    @JvmField val freshStartCheck: Boolean = true,
    @JvmField val bayReset: Boolean = true,
    @JvmField val blockVeryEarly: Boolean = true,
    @JvmField val pulloutTier: Boolean = true,
)
