package app.drive

import android.location.Location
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
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import java.util.Calendar

/**
 * The guidance engine of a drive: the GpsNavigator the view model feeds with every fix while it
 * drives. It filters the fixes, follows the trip's start (the approach to the first stop), the
 * stops, maneuvers, schedule, tunnels and detours, speaks its cues, and publishes the map's frame
 * ([frame]: the shown position, heading, camera and the path ahead) and its part of the HUD
 * (approach page, delay, detour, GPS status). The view model's DriveNavigator keeps the drive's
 * progress for the buttons and the end of the run.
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

    /** Starts guiding along [route] ([run]: the turno run driven, for its times). */
    fun start(route: RouteData, run: it.arriva.pilot.data.TurnoRun?) {
        val nav = navigator
        // Between fixes: the GPS silence check and the slow heading (gyro, compass) every 2 s.
        ticker?.cancel()
        ticker = viewModel.viewModelScope.launch {
            while (true) {
                delay(2000L)
                nav.checkGpsLoss()
                nav.refreshHeading()
            }
        }
        nav.applyFlags(FeatureConfig.current)
        nav.route = RouteTrack(route)
        // A dead run is the navigator's duty: off its path it only logs, and it ends by standing at its end.
        nav.duty = viewModel.deadRun.value?.let { dead ->
            Deadhead(
                if (dead.transfer) LegKind.TRANSFER else LegKind.GOTO,
                route.stops.lastOrNull()?.name.orEmpty(), route.stops.firstOrNull()?.name.orEmpty(), run?.arr,
            )
        }
        nav.startTrip(true, emptyList(), route, run?.dep ?: route.departure, run?.arr ?: route.arrival, ::todayAt)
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
        // A fix the engine took: the alerts follow it.
        if (host.lastGoodTime != before) host.updateAlerts(navigator)
    }

    fun end() {
        ticker?.cancel()
        ticker = null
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
