package app.drive

import android.location.Location
import android.os.Build
import app.nav.NavLog
import app.netlog.DriveTelemetry
import app.netlog.RouteOptions
import app.netlog.SessionInfo
import app.guidance.mockOf
import it.arriva.pilot.data.RouteData

/**
 * The drive's telemetry session ("nl2"): opened when the view model's navigator binds to the
 * trip's route, fed with each fix the drive takes, and closed when the drive ends or reaches its
 * terminus. DriveTelemetry itself decides whether it records (the navlog2 flag).
 */
object DriveRecording {
    /** Opens the session of a drive along [route]; [vm] tells the run and the dead run driven. */
    fun start(vm: DriveViewModel, route: RouteData) {
        val now = System.currentTimeMillis()
        val dead = vm.deadRun.value
        // The route header's kind: a line run, or a dead run (a transfer, or a trip to a place),
        // which carries its polyline since it follows no line.
        val kind = when {
            dead == null -> "line"
            dead.transfer -> "transfer"
            else -> "goto"
        }
        val options = RouteOptions(
            name = kind,
            group = route.ref.takeIf { it.isNotBlank() },
            tag = route.direction,
            // The nav log session the drive is recorded in, when one is open.
            onStart = { NavLog.sessionId.takeIf { it.isNotEmpty() } },
            // Path entries are longitude first; the header wants (lat, lng) pairs.
            onStop = { route.path.filter { it.size >= 2 }.map { doubleArrayOf(it[1], it[0]) } },
            detail = route.stops.lastOrNull()?.name,
        )
        val info = SessionInfo(
            sessionId = "d" + now.toString(36),
            mode = if (vm.simControl.running) "sim" else "drive",
            startMs = now,
            profile = options,
            extras = mapOf("run" to vm.tripNumber, "dep" to route.departure, "model" to Build.MODEL),
        )
        DriveTelemetry.start(vm.getApplication(), info)
    }

    /**
     * Writes one fix the drive took: [source] is where it came from, [arrivalNanos] when the service
     * received it (elapsed realtime in ns, as the location listeners stamp it; 0 when unstamped),
     * [offM] its distance from the route (-1 unknown).
     */
    fun fix(location: Location, source: app.guidance.DriveMode, arrivalNanos: Long, offM: Double) {
        if (!DriveTelemetry.enabled) return
        val recorder = DriveTelemetry.channel ?: return
        val accuracy = if (location.hasAccuracy()) location.accuracy.toDouble() else Double.NaN
        DriveTelemetry.writeFix(
            recorder, location, source.name.lowercase(), arrivalNanos,
            "ok", "", accuracy, if (offM >= 0.0) offM else Double.NaN, mockOf(location),
        )
    }

    /** Closes the session; [reason] is written as its end ("drive-end", "arrived"). */
    fun stop(reason: String) = DriveTelemetry.stopSafely(reason)
}
