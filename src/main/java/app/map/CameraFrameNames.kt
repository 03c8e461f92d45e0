package app.map

import android.animation.ValueAnimator
import app.camera.CameraSnapshot
import app.drive.DriveViewModel
import app.drive.NavFrame
import app.guidance.CamUtils
import app.guidance.NavigationState
import app.math.GeoMath
import com.mapbox.bindgen.Value
import com.mapbox.maps.Style
import it.arriva.pilot.data.RouteCam
import kotlinx.coroutines.flow.StateFlow

/*
 * The names the drive map's frame callback (CameraFrameListener) gives the heading filter, the
 * road snap's state, the engine's frame and the pulse ring's parts.
 */

/** The per-frame puck and camera smoother: the heading filter. */
typealias FrameSmoother = HeadingFilter

/** The road snap's snapshot (active while it holds a path, since its last update). */
typealias StopTracker = RouteSnapshot

/** The motion detector's yaw lookup the filter reads the fixes' headings through. */
typealias RouteTracker = SpeedUnits

/** The pulse ring's log and its cameras' filter: the camera layers' helpers. */
typealias PulseLayerUtils = CamLayers

/** The camera's hold after sharp turns or zoom steps: the last frame's bearing and zoom, the hold's end (ms). */
class TurnHold {
    var lastHeading = Double.NaN
    var lastZoom = Double.NaN
    var holdUntilMs = 0L
    var holding = false
}

/** The offset (ms) from the frames' clock to elapsedRealtime; Long.MAX_VALUE before the first frame. */
class FrameClock {
    var offsetMs = Long.MAX_VALUE
}

/** The puck's update options, MapStyleLambda kinds 8 and 9: no animation, each frame places it. */
@Suppress("UNCHECKED_CAST")
fun ConsumerOptions(kind: Int): ValueAnimator.() -> Unit = MapStyleLambda(kind) as ValueAnimator.() -> Unit

/** Log numbers rounded to a tenth. */
object LogNumbers {
    fun round(value: Double): Double = NavigationState.round1(value)
}

fun HeadingFilter.update(
    nav: NavFrame, now: Long, dt: Double, snap: RouteSnapshot, imu: SpeedUnits, following: Boolean,
    camera: CameraSnapshot?, other: RouteSnapshot?,
) = updateState(nav, now, dt, snap, imu, following, camera, other)

val HeadingFilter.config: DriveFlags get() = flags
val HeadingFilter.lat: Double get() = latitude
val HeadingFilter.lng: Double get() = longitude
val HeadingFilter.camLat: Double get() = fusedLat
val HeadingFilter.camLng: Double get() = fusedLng
val HeadingFilter.camBearing: Double get() = heading
/** The camera's zoom: the filter's defaultSpeed, set from the frame's zoom and smoothed towards its target. */
val HeadingFilter.camZoom: Double get() = defaultSpeed
val HeadingFilter.targetBearing: Double get() = lastDesired
val HeadingFilter.rawHeading: Double get() = lastGpsHeading
/** The heading's feed-forward (the frame log's "ff"): steerAngle, the gyro's clamped turn rate under flags.camFF. */
val HeadingFilter.blendFactor: Double get() = steerAngle
val HeadingFilter.mode: Int get() = lastMode2
val HeadingFilter.stillFrames: Int get() = stableCount
/** The last logged frame's time and camera bearing: the filter's spare epoch and hold fields. */
var HeadingFilter.lastLogMs: Long
    get() = lastEpoch
    set(value) { lastEpoch = value }
var HeadingFilter.lastLogHeading: Double
    get() = holdLat
    set(value) { holdLat = value }
fun HeadingFilter.Companion.wrapDegrees(degrees: Double): Double = AngleMath.wrapSigned180(degrees)

val DriveFlags.frameLogging: Boolean get() = frmLog
val DriveFlags.stopDetection: Boolean get() = idleWait

/** Holds a path to follow: the snapshot's stale flag, set by the road snap once its plan has two points, as HeadingFilter reads it. */
val RouteSnapshot.active: Boolean get() = isStale
val RouteSnapshot.sinceMs: Long get() = updatedAt

var CameraSnapshot.latitude: Double
    get() = start
    set(value) { start = value }
var CameraSnapshot.longitude: Double
    get() = end
    set(value) { end = value }
var CameraSnapshot.bearing: Double
    get() = low
    set(value) { low = value }
var CameraSnapshot.zoom: Double
    get() = high
    set(value) { high = value }

/** Whether the frame's heading had the gyro (the frame log's "g"): NavFrame holds no GPS flag, each frame is a fix. */
val NavFrame.hasGps: Boolean get() = gyroOk

/** The engine's map frames, which the frame callback smooths. */
val DriveViewModel.navState: StateFlow<NavFrame?> get() = guidance.frame
/** The engine's trackers' host, where the speed cameras ahead are. */
val DriveViewModel.routeState: NavigationState get() = guidance.navigator.navState
val NavigationState.pulseCams: StateFlow<List<RouteCam>> get() = cameraListFlow
/** The pulse's switch: the engine's speed camera alerts. */
val DriveViewModel.settings: Lazy<NavigationState> get() = lazyOf(guidance.navigator.navState)
val NavigationState.pulseEnabled: Boolean get() = camerasEnabled
/** The other path the filter may follow off the route (flags.gotoPath): the engine's detour path. */
val DriveViewModel.cameraTuning: RouteSnapshot get() = DetourSnapshot(guidance.detourPath.value)

class DetourSnapshot(private val path: List<DoubleArray>) : RouteSnapshot {
    override fun getStops(): List<DoubleArray> = path
    // The stale flag is "holds a path to follow" (RouteSnapshot.active).
    override fun isStale(): Boolean = path.size >= 2
    override fun getUpdatedAt(): Long = 0L
}

fun GeoMath.lonMeters(lat: Double, meters: Double): Double = cosDegTimes(lat, meters)
fun CamUtils.camId(cam: RouteCam): String = camKey(cam)
fun CamUtils.zoomScale(zoom: Double): Double = curveSpeed(zoom)
fun CamLayers.log(tag: String, msg: String) = logWarningOnce(tag, msg)
fun CamLayers.filterFor(ids: List<String>): Value = buildKeyInFilter(ids)

val MapPulseController.gate: e0.a_2 get() = pulseState
var MapPulseController.cams: List<*>?
    get() = pulses
    set(value) { pulses = value }
fun MapPulseController.Companion.setRing(style: Style, opacity: Double, strokeOpacity: Double, radius: Double) =
    MapPulseController.applyPulseStyle(style, opacity, strokeOpacity, radius)
