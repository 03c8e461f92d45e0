package app.guidance

import app.drive.NavFrame
import app.nav.GpsFix

/*
 * The names GpsNavigator and its helpers use for members of classes that stand in the tree under
 * other names. GpsNavigator reads its route (a RouteTrack, imported under the name RouteGeometry)
 * and the projections on it through these.
 */

/** A place on the route: [ProjectedPoint] (lat, lng, distance off, cumulative metres, segment). */
typealias Projection = ProjectedPoint

/** Metres along the route of a projection. */
val ProjectedPoint.cum: Double get() = cumulative

/** Index of the route segment a projection lies on. */
val ProjectedPoint.index: Int get() = idx

/** The same index, as the heading tracker names it. */
val ProjectedPoint.segment: Int get() = idx

/** Length of the route in metres. */
val RouteTrack.length: Double get() = totalLength

/** Metres along the route of each stop; negative for a stop with no place on it. */
val RouteTrack.stopCum: DoubleArray get() = stopOffsets

/** The route's tunnels as spans of cumulative metres, ordered by start. */
val RouteTrack.spans: List<Span> get() = tunnels.map { Span(it.start, it.end) }

/** The route's polyline, which the corridor is cut from. */
val RouteTrack.segments: List<LatLng> get() = points

/** The place [cum] metres along the route; [mark] keeps its segment as the last one used. */
fun RouteTrack.projectAt(cum: Double, mark: Boolean): ProjectedPoint = locateAt(cum, mark)

/** Maneuver type ("left", "roundabout", …) as the spoken text names it. */
val Maneuver.type: String get() = kind

/** Street of the maneuver; blank when unknown. */
val Maneuver.street: String get() = name

/** Speed of a filter estimate, m/s. */
val GpsFix.speed: Double get() = speedMs

/** Course of a filter estimate, degrees from north. */
val GpsFix.bearing: Double get() = course

/** Good samples behind a saved gyro trust. */
val GyroTrust.goodCount: Int get() = good

/** Saved gyro bias, degrees per second. */
val GyroTrust.bias: Double get() = biasDegS

/** Wall time the gyro trust was saved at. */
val GyroTrust.savedAtMs: Long get() = atMs

/** Whether the frame's position is held on the route (GpsNavigator publishes it as onRoute). */
val NavFrame.locked: Boolean get() = onRoute

/** The camera's bearing of the frame. */
val NavFrame.cameraBearing: Double get() = camBearing

/** When the frame was made (elapsed realtime, ms). */
val NavFrame.timeMs: Long get() = tMs

/** The frame with a new heading, camera bearing and time. */
fun NavFrame.copy(heading: Double = this.heading, cameraBearing: Double = camBearing, timeMs: Long = tMs): NavFrame =
    copy(heading = heading, camBearing = cameraBearing, tMs = timeMs)

/** Where a raw fix came from, as passed to GpsNavigator.onLocation: the view model's DriveMode. */
typealias LocationProvider = DriveMode

/** The source's key in logs. */
val DriveMode.label: String get() = name.lowercase()

/** A trip's dead run, when it is one: GpsNavigator's duty (a transfer or a trip to a place). */
typealias Duty = Deadhead

/** What a duty is. */
typealias DutyKind = app.nav.LegKind

/** The motion detector's state as the guidance reads it: [ready] once its stillness model is calibrated. */
class MotionStatus(val ready: Boolean)

val app.nav.MotionDetector.status: MotionStatus get() = MotionStatus(trusted)

/** Standing still by the sensors' latched flag. */
val app.nav.MotionDetector.stationary: Boolean get() = stillFlag

/** Still by the sensors right now. */
val app.nav.MotionDetector.still: Boolean get() = isStill

/** A barometer reading is being filtered. */
val app.nav.MotionDetector.hasBaro: Boolean get() = !filteredPressure.isNaN()

/** Rate of change of the filtered pressure, hPa/s. */
val app.nav.MotionDetector.baroRate: Double get() = speedTrend

/** The live yaw, degrees. */
val app.nav.MotionDetector.lastYaw: Double get() = yawDeg
