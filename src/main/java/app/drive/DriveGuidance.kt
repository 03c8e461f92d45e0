package app.drive

import android.location.Location
import app.guidance.ComfortTracker
import app.guidance.Deadhead
import app.guidance.FeatureConfig
import app.guidance.GeoUtils
import app.guidance.GpsNavigator
import app.guidance.RawFix
import app.guidance.RouteTrack
import app.guidance.endAlerts
import app.guidance.startAlerts
import app.guidance.updateAlerts
import app.nav.LegKind
import com.mapbox.maps.module.telemetry.a_2
import it.arriva.pilot.data.RouteData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import java.util.Calendar

/**
 * The guidance engine of a drive: the GpsNavigator the view model feeds with every fix while it
 * drives. It filters the fixes, follows the trip's start (the approach to the first stop), the
 * stops, maneuvers, schedule, tunnels and detours, speaks its cues, and publishes the map's frame
 * ([frame]: the shown position, heading, camera and the path ahead) and its part of the HUD
 * (approach page, delay, detour, GPS status), and decides the arrival at the terminus. It is the
 * view model's navigator: the drive screen's buttons, the HUD and the end of the run read it.
 * Beside it, the trip's braking and cornering ([comfort], for the end card's score), which the
 * engine does not keep, from the fixes it takes.
 */
class DriveGuidance(val viewModel: DriveViewModel) {
    val frame = MutableStateFlow<NavFrame?>(null)
    val rawPosition = MutableStateFlow<Pair<Double, Double>?>(null)
    val detourPath = MutableStateFlow<List<DoubleArray>>(emptyList())
    val corridor = MutableStateFlow<Any?>(null)
    val stillnessGate = MutableStateFlow(false)

    val navigator: GpsNavigator by lazy {
        val link = DriveLink(viewModel)
        GpsNavigator(
            viewModel.uiState, frame, rawPosition, detourPath, link, link, a_2(),
            viewModel.gateFlow, stillnessGate, link, corridor,
        )
    }

    private var ticker: Job? = null

    /** The route the engine follows, as the view model bound it; null while no drive is guided. */
    var data: RouteData? = null
        private set
    /** Braking and cornering of this trip, from the fixes the engine took. */
    var comfort = ComfortTracker()
        private set

    /** Starts guiding along [route] ([run]: the turno run driven, for its times). */
    fun start(route: RouteData, run: it.arriva.pilot.data.TurnoRun?) {
        val nav = navigator
        // Between fixes, the tracking loop: the slow heading (gyro, compass) and the PDR session's
        // tick every 250 ms (TrackingLoop kind 17), the GPS silence check every 3 s (kind 18).
        ticker?.cancel()
        ticker = viewModel.viewModelScope.launch {
            launch { TrackingLoop(17, viewModel).run() }
            TrackingLoop(18, viewModel).run()
        }
        nav.applyFlags(FeatureConfig.current)
        data = route
        comfort = ComfortTracker()
        nav.manualStop = false
        nav.route = RouteTrack(route)
        // A dead run is the navigator's duty: off its path it only logs, and it ends by standing at its end.
        nav.duty = viewModel.deadRun.value?.let { dead ->
            Deadhead(
                if (dead.transfer) LegKind.TRANSFER else LegKind.GOTO,
                route.stops.lastOrNull()?.name.orEmpty(), route.stops.firstOrNull()?.name.orEmpty(), run?.arr,
            )
        }
        nav.startTrip(true, emptyList(), route, run?.dep ?: route.departure, run?.arr ?: route.arrival, ::todayAt)
        nav.arrivalWatcher.toStop = null
        // The trip's spoken alerts (cameras, limits, hazards, detours, terminus, delay) on the engine's host.
        nav.navState.startAlerts(nav.route!!, emptyList(), viewModel.store.camAlerts)
        val endMs = todayAt(run?.arr ?: route.arrival)
        viewModel.scheduleEndMs = endMs
        viewModel.schedule = if (endMs > 0L) ScheduleInfo(Math.round((endMs - System.currentTimeMillis()) / 60000.0).toInt()) else null
    }

    /** One fix from [source]: the simulator's count as GPS fixes. */
    fun onLocation(location: Location, source: app.guidance.DriveMode) {
        if (navigator.route == null) return
        val host = navigator.navState
        val before = host.lastGoodTime
        navigator.onLocation(RawFix.of(location), source)
        // A fix the engine took: the alerts follow it, and the comfort the receiver's own speed and
        // course (the engine's shown speed is filtered), at the engine's time and place of the fix.
        if (host.lastGoodTime == before) return
        host.updateAlerts(navigator)
        val speed = if (location.hasSpeed()) location.speed.toDouble() else 0.0
        val course = if (location.hasBearing()) location.bearing.toDouble() else Double.NaN
        val nav = navigator
        comfort.updateWarnLevel(nav.lastFixMs, speed, course, course, speed, nav.lastLat, nav.lastLng)
    }

    fun end() {
        ticker?.cancel()
        ticker = null
        data = null
        if (navigator.route == null) return
        navigator.endTrip()
        navigator.navState.endAlerts()
        navigator.route = null
        frame.value = null
    }

    companion object {
        /** Today's wall time of [hhmm] ("06:40"); 0 when it is not a time. */
        fun todayAt(hhmm: String?): Long {
            val min = hhmm?.let { GeoUtils.parseHhMm(it) } ?: return 0L
            val c = Calendar.getInstance()
            c.set(Calendar.HOUR_OF_DAY, 0)
            c.set(Calendar.MINUTE, 0)
            c.set(Calendar.SECOND, 0)
            c.set(Calendar.MILLISECOND, 0)
            return c.timeInMillis + min * 60_000L
        }
    }
}
