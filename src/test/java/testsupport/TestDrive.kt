package testsupport

import android.app.Application
import android.location.Location
import android.os.SystemClock
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import app.drive.DriveViewModel
import app.guidance.DriveMode
import app.guidance.RouteTrack
import it.arriva.pilot.data.RouteCam
import it.arriva.pilot.data.RouteData
import it.arriva.pilot.data.Stop
import org.robolectric.RuntimeEnvironment
import java.time.Duration

/** Test lines from 45.60 N 9.60 E and GPS fixes on them a second apart, as NavService hands them on. */
object TestDrive {
    const val DEG_PER_M = 1.0 / 111_132.0
    const val DEG_PER_EAST_M = 1.0 / 77_900.0

    /** [lengthM] due north, with "FERMATA A", "FERMATA B", … every [stopEveryM] from its start. */
    fun northRoute(ref: String, lengthM: Int, stopEveryM: Int, cams: List<RouteCam> = emptyList()) = RouteData(
        ref = ref, path = listOf(listOf(9.60, 45.60), listOf(9.60, 45.60 + lengthM * DEG_PER_M)),
        stops = (0..lengthM / stopEveryM).map { Stop("s$it", "FERMATA ${'A' + it}", 45.60 + it * stopEveryM * DEG_PER_M, 9.60) },
        cams = cams,
    )

    fun newViewModel(app: Application = RuntimeEnvironment.getApplication()): DriveViewModel =
        ViewModelProvider(ViewModelStore(), ViewModelProvider.AndroidViewModelFactory(app)).get(DriveViewModel::class.java)

    /** A fix [north] m up the line and [east] m east of it, taken [ageMs] ago. */
    fun location(north: Double, east: Double = 0.0, bearing: Float = 0f, speed: Float = 12.5f, ageMs: Long = 0L) =
        Location("gps").apply {
            latitude = 45.60 + north * DEG_PER_M; longitude = 9.60 + east * DEG_PER_EAST_M
            accuracy = 5f; this.speed = speed; this.bearing = bearing
            time = System.currentTimeMillis(); elapsedRealtimeNanos = (SystemClock.elapsedRealtime() - ageMs) * 1_000_000L
        }

    /** A second passes, then the guidance engine gets the fix [location] makes. */
    fun feed(vm: DriveViewModel, north: Double, east: Double = 0.0, bearing: Float = 0f, speed: Float = 12.5f, ageMs: Long = 0L) {
        idleMain(Duration.ofSeconds(1), runOn = 0)
        vm.guidance.onLocation(location(north, east, bearing, speed, ageMs), DriveMode.GPS)
    }

    /** A fix [s] m along [track] and [east] m east of it, with no course, taken now. */
    fun locationAlong(track: RouteTrack, s: Double, speed: Float, east: Double = 0.0) = Location("gps").apply {
        val p = track.pointAtOffset(s)
        latitude = p.lat; longitude = p.lng + east * DEG_PER_EAST_M; accuracy = 5f; this.speed = speed
        time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtime() * 1_000_000L
    }

    /**
     * A fix a second along [track] from [from] to [to] m at [speed] m/s ([east] m east of it), as
     * NavService hands them to the view model; standing ([speed] 0) gives one fix. Returns where it ended.
     */
    fun driveAlong(vm: DriveViewModel, track: RouteTrack, from: Double, to: Double, speed: Float, east: Double = 0.0): Double {
        var s = from
        while (true) {
            idleMain(Duration.ofSeconds(1), runOn = 0)
            vm.onLocation(locationAlong(track, s, speed, east), DriveMode.GPS, System.currentTimeMillis())
            if (s >= to || speed <= 0f) return s
            s = minOf(to, s + speed)
        }
    }

    /** What the speaker says now and has queued, in order. */
    fun spoken(vm: DriveViewModel): List<String> = synchronized(vm.speaker) {
        val queue = vm.speaker.queue
        (listOfNotNull(queue.heldUtterance) + queue.utterances).map { it.text }
    }
}
