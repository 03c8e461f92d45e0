/*
 * Turns each navigation fix into a smoothed display position, arrow bearing, camera point, camera
 * heading and zoom that keep moving between fixes. updateState is the per-frame driver and runs
 * five stages in order. It picks a path mode, works out how far the vehicle has coasted since the
 * fix, and places the target on the path or by dead reckoning. It then builds a heading from the
 * fix, motion-sensor yaw and path bearing. Finally it springs each displayed value toward its
 * target with dampedStep, limitedStep or exponential blending. Those helpers return results
 * through outValue/outRate and scratch arrays, so each result must be read before the next helper
 * call overwrites it. State lives in public fields across calls, and the first call seeds them
 * instead of smoothing.
 */
package app.map

import app.drive.NavFrame
import app.guidance.timeMs
import app.lists.ListUtils
import app.math.MathUtil
import app.nav.MotionDetector
import app.nav.pdr.Interval
import app.path.PathSearch

/**
 * All filter state is held in mutable public fields and carried from one updateState call to the
 * next, so one instance must be fed a single ordered stream of frames; flags is queried at many
 * points inside each call to choose between alternative algorithms.
 */
class HeadingFilter(@JvmField val flags: DriveFlags) {
    /**
     * Rate paired with xAccum in the path-less spring, in metres per second; it is seeded as
     * lateralRate minus the fix's eastward speed component and then decays toward zero.
     */
    @JvmField
    var lateralForce: Double = 0.0

    /**
     * Becomes true after the first frame with useGyro set and is never cleared here; it gates the
     * arrow lock branch near the end of updateState.
     */
    @JvmField
    var hasFix: Boolean = false

    /**
     * North offset in metres of the displayed position from the dead-reckoned target when there is
     * no path.
     */
    @JvmField
    var longAccel: Double = 0.0

    /**
     * Lean in degrees added to fused to form baseCourse when CamPathBearing is on; it is
     * slew-limited rather than set directly.
     */
    @JvmField
    var lateralAdjust: Double = 0.0

    /**
     * Rate paired with longAccel, seeded as longRate minus the fix's northward speed component.
     */
    @JvmField
    var longAccelBias: Double = 0.0

    /**
     * Unwrap offset used by the CamTracker arrow: it absorbs a sudden jump in courseHeading and
     * then springs back to zero with a 0.3 s time constant.
     */
    @JvmField
    var headingOffset: Double = 0.0

    /**
     * Measured eastward speed of the displayed position in metres per second, derived from
     * successive longitude values; the next frame reuses it to extrapolate and seed offsets.
     */
    @JvmField
    var lateralRate: Double = 0.0

    /**
     * Rate paired with headingOffset in the dampedStep spring.
     */
    @JvmField
    var yawOffsetRate: Double = 0.0

    /**
     * Measured northward speed of the displayed position in metres per second, derived from
     * successive latitude values.
     */
    @JvmField
    var longRate: Double = 0.0

    /**
     * Previous courseHeading, compared by unwrapAngle to detect jumps; NaN until the first
     * smoothed frame.
     */
    @JvmField
    var prevBearing: Double = Double.NaN

    /**
     * Fix timestamp last treated as new; together with lastAccuracy it decides sameFix.
     */
    @JvmField
    var lastLocationTime: Long = Long.MIN_VALUE

    /**
     * Camera-heading counterpart of headingOffset, applied to baseCourse under CamTracker.
     */
    @JvmField
    var headingCorrection: Double = 0.0

    /**
     * Holds frame.heading as of the last new fix, so a heading change without a new timestamp
     * still counts as a new fix.
     */
    @JvmField
    var lastAccuracy: Double = Double.NaN

    @JvmField
    var headingCorrectionRate: Double = 0.0

    /**
     * Yaw reference aligned with the fix: rawHeading minus gpsHeading is the turn made since the
     * fix, and it feeds both lateralCorrection and the inertial heading.
     */
    @JvmField
    var gpsHeading: Double = Double.NaN

    /**
     * Previous baseCourse for the camera's unwrapAngle call.
     */
    @JvmField
    var prevHeadingRef: Double = Double.NaN

    /**
     * MotionDetector.yawDeg from the previous frame, used to get the per-frame yaw change and
     * headingRateEst.
     */
    @JvmField
    var lastGpsHeading: Double = Double.NaN

    /**
     * Zoom level the camera is moving toward under ZoomQuant; it is snapped to quarter steps
     * except in sustainedMode, and NaN until first set.
     */
    @JvmField
    var targetSmoothed: Double = Double.NaN

    /**
     * Value of now when targetSmoothed last changed; it enforces the zoom hold time.
     */
    @JvmField
    var lastTargetTime: Long = Long.MIN_VALUE

    /**
     * Previous courseHeading; it detects jumps over 15 degrees and restores the hold heading.
     */
    @JvmField
    var lastBearingEst: Double = Double.NaN

    /**
     * Previous baseCourse while the camera is updated; it is reset to NaN on any frame without
     * useGyro.
     */
    @JvmField
    var lastHeadingFix: Double = Double.NaN

    /**
     * Set by an override under ZoomQuant; zoom then catches up exponentially until it is within
     * 0.001 of the target.
     */
    @JvmField
    var smoothingActive: Boolean = false

    /**
     * ArrowSpring state: displayed bearing minus courseHeading in degrees, decaying through
     * dampedStep.
     */
    @JvmField
    var steerError: Double = 0.0

    /**
     * Zoom change per second between fixes, blended halfway toward each new measurement.
     */
    @JvmField
    var accelSmoothed: Double = 0.0

    @JvmField
    var steerErrorRate: Double = 0.0

    /**
     * Fix time of the last zoom-rate sample; Long.MIN_VALUE means none yet.
     */
    @JvmField
    var lastHeadingTime: Long = Long.MIN_VALUE

    /**
     * ArrowSpring camera state: heading minus baseCourse in degrees.
     */
    @JvmField
    var headingError: Double = 0.0

    /**
     * frame.zoom at the last zoom-rate sample.
     */
    @JvmField
    var lastSpeedStamp: Double = Double.NaN

    @JvmField
    var headingErrorRate: Double = 0.0

    /**
     * Direction of the last quantized zoom step, +1 or -1, and 0 before any step.
     */
    @JvmField
    var lastDirection: Int = 0

    /**
     * Measured change rate of the displayed bearing in degrees per second; ArrowSpring uses it to
     * extrapolate and the lean slew uses it as a limit.
     */
    @JvmField
    var yawRate: Double = 0.0

    /**
     * True when the last zoom step was driven by the trend rather than by the raw zoom; it
     * suppresses an immediate step back the other way.
     */
    @JvmField
    var lastSignFlip: Boolean = false

    /**
     * Measured change rate of the camera heading in degrees per second; above 8 it blocks zoom
     * steps and linear zoom slew.
     */
    @JvmField
    var headingRate: Double = 0.0

    /**
     * True only in mode 1 with RoadChain set; it selects the fused sampler in sampleTrack and the
     * fused projection options.
     */
    @JvmField
    var fusedMode: Boolean = false

    /**
     * True after a frame with useGyro set, false after a frame without; false forces the camera
     * unwrap and spring state to re-seed.
     */
    @JvmField
    var routeLocked: Boolean = false

    /**
     * True while the standstill hold freezes bearing and camera course.
     */
    @JvmField
    var holdActive: Boolean = false

    /**
     * Path-disagreement flag with hysteresis: it is set above 25 degrees and, once set, cleared
     * only at 15 or below.
     */
    @JvmField
    var headingJump: Boolean = false

    /**
     * frame.heading when the hold began; later changes of it rotate the held values.
     */
    @JvmField
    var holdHeading: Double = 0.0

    /**
     * Along-path start in metres that coast is added to: the projection index in mode 1 with
     * RoadProject or in mode 3, otherwise 0.
     */
    @JvmField
    var fixOffset: Double = 0.0

    /**
     * lastStableBearing captured at hold start.
     */
    @JvmField
    var holdFix: Double = 0.0

    /**
     * lastStableHeading captured at hold start, or the projected camera stop heading under
     * CamSettle.
     */
    @JvmField
    var holdFixRate: Double = 0.0

    /**
     * Ring buffer of the last 4 course-sample times in milliseconds, used by recordSample.
     */
    @JvmField
    val sampleTimes = LongArray(4)

    /**
     * Last fused heading recorded outside the hold, used as the arrow's hold heading.
     */
    @JvmField
    var lastStableBearing: Double = Double.NaN

    /**
     * Course values in degrees that pair index-for-index with sampleTimes.
     */
    @JvmField
    val sampleValues = DoubleArray(4)

    /**
     * Last baseCourse recorded outside the hold, used as the camera's hold course.
     */
    @JvmField
    var lastStableHeading: Double = Double.NaN

    /**
     * Number of valid course samples, at most 4; it is reset to 0 below 1.5 m/s so the turn rate
     * restarts.
     */
    @JvmField
    var sampleCount: Int = 0

    /**
     * Asks the camera tracker to reset its correction on the next useGyro frame.
     */
    @JvmField
    var resetPending: Boolean = false

    /**
     * Next slot in the course ring buffer.
     */
    @JvmField
    var sampleIndex: Int = 0

    /**
     * Fix time already fed to recordSample, so each fix is sampled once.
     */
    @JvmField
    var lastSampleTime: Long = Long.MIN_VALUE

    /**
     * Ring buffer of the last 8 fix times for accelFromSamples.
     */
    @JvmField
    val steerTimes = LongArray(8)

    /**
     * Turn rate in degrees per second fitted from recent course samples; NaN when there are too
     * few samples or they span too short a time.
     */
    @JvmField
    var curvatureRate: Double = Double.NaN

    /**
     * Speeds paired with steerTimes.
     */
    @JvmField
    val steerValues = DoubleArray(8)

    @JvmField
    var lastMode2: Int = -1

    @JvmField
    var historyCount: Int = 0

    /**
     * False until the first updateState call, which seeds position, camera and zoom directly.
     */
    @JvmField
    var initialized: Boolean = false

    @JvmField
    var lastDesired: Double = Double.NaN

    /**
     * Fix time for which isReady and gyroBias were last refreshed.
     */
    @JvmField
    var lastHeadingStamp: Long = Long.MIN_VALUE

    @JvmField
    var historyIndex: Int = 0

    /**
     * Deceleration from accelFromSamples in metres per second squared, within [-0.3, 0]; it feeds
     * the route-coast distance and speed.
     */
    @JvmField
    var gyroBias: Double = 0.0

    /**
     * Displayed position latitude; longitude below is its pair.
     */
    @JvmField
    var latitude: Double = 0.0

    @JvmField
    var longitude: Double = 0.0

    /**
     * Displayed arrow bearing in degrees.
     */
    @JvmField
    var bearing: Double = 0.0

    /**
     * Camera target point latitude; fusedLng is its pair.
     */
    @JvmField
    var fusedLat: Double = 0.0

    @JvmField
    var fusedLng: Double = 0.0

    /**
     * Camera heading in degrees.
     */
    @JvmField
    var heading: Double = 0.0

    /**
     * Current camera zoom; the first update replaces the initial value with frame.zoom.
     */
    @JvmField
    var defaultSpeed: Double = 16.6

    /**
     * Fix time for which the coast correction state was last reset; 0 means reset.
     */
    @JvmField
    var lastFixStamp: Long = 0L

    /**
     * MotionDetector.yawDeg at that fix, so later yaw minus this is the turn since the fix.
     */
    @JvmField
    var baseSpeed: Double = 0.0

    /**
     * Correction in metres added to coast while on-route; it carries the frozen offset across a
     * stop.
     */
    @JvmField
    var accumulator: Double = 0.0

    /**
     * Coast distance frozen while the vehicle is still; a negative value means nothing is frozen.
     */
    @JvmField
    var lockedValue: Double = -1.0

    /**
     * Time of the last cross-track correction, which is throttled to once every 600 ms.
     */
    @JvmField
    var lastUpdateTime: Long = 0L

    /**
     * This field and the five after it cache the previous frame's mode, fix time, lat, lng, speed
     * and course, and lastList caches its path by reference; any difference sets freezeChanged.
     */
    @JvmField
    var lastMode: Int = -1

    @JvmField
    var lastLockTime: Long = Long.MIN_VALUE

    @JvmField
    var lastHeading: Double = Double.NaN

    @JvmField
    var lastHeadingInput: Double = Double.NaN

    @JvmField
    var lastSpeed: Double = Double.NaN

    @JvmField
    var lastAux: Double = Double.NaN

    @JvmField
    var lastList: List<DoubleArray>? = null

    /**
     * Along-track offset in metres of the displayed position from trackPos in path spring mode.
     */
    @JvmField
    var xVelocity: Double = 0.0

    /**
     * Rate of xVelocity; it is seeded as along-track speed of the display minus speed0.
     */
    @JvmField
    var yVelocity: Double = 0.0

    /**
     * Cross-track offset in metres; positive values lie on the side at track bearing plus 90
     * degrees.
     */
    @JvmField
    var xPosition: Double = 0.0

    /**
     * Rate of xPosition.
     */
    @JvmField
    var yPosition: Double = 0.0

    /**
     * East offset in metres from the dead-reckoned target when there is no path.
     */
    @JvmField
    var xAccum: Double = 0.0

    /**
     * Scratch arrays: after a sampler call they hold latitude, longitude and bearing; after
     * projectOntoTrack, tmpSample holds along distance, cross distance and track bearing.
     */
    @JvmField
    val tmpPosA = DoubleArray(3)

    /**
     * Inertial heading estimate under HeadCont; gyro change moves it and fix heading pulls it.
     */
    @JvmField
    var smoothedBearing: Double = Double.NaN

    @JvmField
    val tmpPosB = DoubleArray(3)

    /**
     * Tells the HeadCont block whether smoothedBearing carries over from the previous frame.
     */
    @JvmField
    var hasPrevEstimate: Boolean = false

    @JvmField
    val tmpPosOut = DoubleArray(3)

    /**
     * Turn-rate feed-forward in degrees per second, clamped to ±35, that is passed to every
     * limitedStep call.
     */
    @JvmField
    var imuRate: Double = 0.0

    /**
     * Raw yaw rate in degrees per second from consecutive MotionDetector.yawDeg readings.
     */
    @JvmField
    var headingRateEst: Double = 0.0

    @JvmField
    val tmpSample = DoubleArray(3)

    @JvmField
    var lastEpoch: Long = -2305843009213693952L

    /**
     * dampedStep writes its position and rate here, and limitedStep writes its angle to outValue;
     * callers copy them out right away.
     */
    @JvmField
    var outValue: Double = 0.0

    @JvmField
    var outRate: Double = 0.0

    /**
     * Count of consecutive IdleWait frames in which everything is at rest and settled; any change
     * resets it to 0.
     */
    @JvmField
    var stableCount: Int = 0

    @JvmField
    var steerAngle: Double = 0.0

    /**
     * CamRigid: east offset in metres of the camera point from the displayed position; longRateX
     * is the north offset, latRateX and latOffsetRate their rates.
     */
    @JvmField
    var lateralPosAccum: Double = 0.0

    @JvmField
    var latRateX: Double = 0.0

    @JvmField
    var longRateX: Double = 0.0

    @JvmField
    var latOffsetRate: Double = 0.0

    /**
     * Angular velocity of the arrow bearing carried between limitedStep calls.
     */
    @JvmField
    var rollRate: Double = 0.0

    /**
     * Angular velocity of the camera heading in limitedStep; the CamSettle stop projection also
     * uses it.
     */
    @JvmField
    var headingDelta: Double = 0.0

    /**
     * Set by an override under CamTracker; it doubles the camera rate limits until the heading is
     * within 1 degree of its target.
     */
    @JvmField
    var settling: Boolean = false

    @JvmField
    var pendingFix: Boolean = false

    /**
     * Selects second-order unquantized zoom tracking instead of quantized steps.
     */
    @JvmField
    var sustainedMode: Boolean = false

    /**
     * Zoom velocity per second in sustainedMode, clamped to ±0.45.
     */
    @JvmField
    var trimRate: Double = 0.0

    /**
     * Enables the small-bend stability bias on the fused heading.
     */
    @JvmField
    var pendingEstimate: Boolean = false

    @JvmField
    var stabilityBias: Double = 0.0

    /**
     * Arrow state while frozen to its own limitedStep under ArrowUp without a camera update.
     */
    @JvmField
    var lockedHeading: Double = 0.0

    @JvmField
    var lockedRate: Double = 0.0

    @JvmField
    var lockedFlag: Boolean = false

    /**
     * True when route coasting has reached its distance cap or the fix is older than maxAge;
     * speed0 is then 0.
     */
    @JvmField
    var gateOpen: Boolean = false

    /**
     * Under ConstCoast, marks that coasting may go on at full speed; when false, route-following
     * extrapolation decays after 4 s.
     */
    @JvmField
    var isReady: Boolean = false

    @JvmField
    var holdLat: Double = Double.NaN

    /**
     * smoothedBearing when HeadCont ran this frame, else NaN.
     */
    @JvmField
    var fusedOut: Double = Double.NaN

    /**
     * Returns how fast the path bearing moves away from target, in degrees per second: the bearing
     * is looked up 50 ms of travel ahead, and the wrapped difference from target is divided by
     * 0.05 s; ArrowSpring uses it as the target's own rotation rate.
     */
    fun bearingResidual(pos: Double, speed: Double, target: Double, path: List<DoubleArray>): Double {
        // Negative speed counts as 0, so the lookup point never moves backwards; at 20 m/s it is 1
        // m ahead, and a bearing 1 degree off target gives 20 deg/s.
        val ahead = (if (speed < 0.0) 0.0 else speed) * 0.05
        val pos0 = pos + ahead
        PathSearch.samplePosition(path, pos0, tmpPosA)
        // Under LookTime the bearing look distance is one second of travel clamped to 6..18 m,
        // e.g. 10 m at 10 m/s and 18 m at 30 m/s; otherwise it is a fixed 18 m.
        val comp = if (flags.getLookTime()) {
            MathUtil.clamp(speed * 1.0, 6.0, 18.0)
        } else 18.0
        val ahead2 = PathSearch.aheadBearing(path, pos0, tmpPosA, comp, tmpPosB, false)
        val resid = AngleMath.wrapSigned180(ahead2 - target)
        return resid / 0.05
    }

    /**
     * Stores one course sample in the 4-slot ring, then fits the turn rate from the samples no
     * older than 3.5 s before the newest; the result goes to curvatureRate, read by
     * lateralCorrection and biasEstimate.
     */
    fun recordSample(now: Long, course: Double) {
        val idx = sampleIndex
        sampleTimes[idx] = now
        sampleValues[idx] = course
        sampleIndex = (idx + 1) % sampleTimes.size
        if (sampleCount < sampleTimes.size) {
            sampleCount += 1
        }
        // latest is the slot just written; samples are then walked from newest to oldest.
        val latest = (sampleIndex - 1 + sampleTimes.size) % sampleTimes.size
        val ref = sampleValues[latest]
        val list = ArrayList<Double>(4)
        val accum = ArrayList<Double>(4)
        var totalDelta = ref
        var prev = ref
        // Course is unwrapped by adding wrapped differences, so a pass across north does not look
        // like a 360-degree turn. Example: courses 10, 5, 0 at 0, -1, -2 s give accum 10, 5, 0 and
        // slope 5 deg/s, stored as 4.
        for (i in 0 until sampleCount) {
            val index = (latest - i + sampleTimes.size) % sampleTimes.size
            val age = sampleTimes[latest] - sampleTimes[index]
            if (age > 3500L) {
                break
            }
            if (i > 0) {
                val delta = sampleValues[index] - prev
                totalDelta += AngleMath.wrapSigned180(delta)
                prev = sampleValues[index]
            }
            // Times are seconds relative to the newest sample, so every value is zero or negative.
            val seconds = (sampleTimes[index] - sampleTimes[latest]) / 1000.0
            list.add(seconds)
            accum.add(totalDelta)
        }
        if (list.size >= 2) {
            // The negated oldest offset is the span of history; under 0.8 s the fit is skipped and
            // the rate is unknown.
            if (-ListUtils.oldest(list) < 0.8) {
                curvatureRate = Double.NaN
                return
            }
            // least-squares slope of the unwrapped course over time
            val meanT = ListUtils.mean(list)
            val meanA = ListUtils.mean(accum)
            var cov = 0.0
            var varT = 0.0
            for (i in list.indices) {
                cov += (list[i] - meanT) * (accum[i] - meanA)
                varT += (list[i] - meanT) * (list[i] - meanT)
            }
            // With every time equal, varT is 0 and the slope defaults to 0 instead of dividing by
            // zero.
            val slope = if (varT > 0.0) cov / varT else 0.0
            // Slopes under 3 deg/s count as straight driving; larger ones are scaled by 0.8 and
            // capped at ±35.
            val rate = if (Math.abs(slope) < 3.0) {
                0.0
            } else {
                MathUtil.clamp(slope * 0.8, -35.0, 35.0)
            }
            curvatureRate = rate
        } else {
            curvatureRate = Double.NaN
        }
    }

    /**
     * Re-expresses the displayed position as path-frame offsets from pos for the PuckSpring
     * spring: along offset and rate go to xVelocity/yVelocity, cross offset and rate to
     * xPosition/yPosition. latitude, longitude, lateralRate and longRate must hold the previous
     * frame's values.
     */
    fun updateLocalOffset(pos: Double, speed: Double, dt: Double, path: List<DoubleArray>) {
        val radLat = Math.toRadians(latitude)
        // meters per degree of latitude
        val degLat = 111132.92 - 559.82 * Math.cos(2 * radLat) + 1.175 * Math.cos(4 * radLat) - 0.0023 * Math.cos(6 * radLat)
        val degLon = Math.cos(Math.toRadians(latitude)) * 111320.0
        // The position is pushed forward one dt by the measured velocity before projection, so the
        // offsets start from where the display is heading.
        val unwrapLat = latitude + longRate * dt / degLat
        val unwrapLon = longitude + (lateralRate * dt) / degLon
        val out = tmpSample
        val ok = PathSearch.projectOntoTrack(path, unwrapLat, unwrapLon, out, fusedMode)
        // On a failed projection every offset and rate is zeroed, so the spring starts on the
        // path.
        if (!ok) {
            yVelocity = 0.0
            xVelocity = 0.0
            yPosition = 0.0
            xPosition = 0.0
            return
        }
        var trackHeading = Math.toRadians(out[2])
        // out[0] is taken as the along-path distance of the projection, so its difference from pos
        // is the along offset.
        xVelocity = out[0] - pos
        xPosition = out[1]
        // If the projected along offset is more than 1.5 times the straight distance to the path
        // point at pos plus 5 m, the projection is treated as having landed on another part of the
        // path. For a point 10 m away the limit is 20 m; past it the offsets are measured in the
        // local tangent frame at pos.
        sampleTrack(path, pos, tmpPosOut)
        val dLon = (unwrapLon - tmpPosOut[1]) * degLon
        val dLat = (unwrapLat - tmpPosOut[0]) * degLat
        val snapDist = Math.sqrt(dLat * dLat + dLon * dLon) * 1.5 + 5.0
        if (Math.abs(xVelocity) > snapDist) {
            trackHeading = Math.toRadians(tmpPosOut[2])
            xVelocity = Math.cos(trackHeading) * dLat + Math.sin(trackHeading) * dLon
            xPosition = Math.cos(trackHeading) * dLon - Math.sin(trackHeading) * dLat
        }
        // Rates are the measured velocity rotated into the track frame; speed is removed from the
        // along rate because trackPos itself advances at that speed.
        yVelocity = Math.cos(trackHeading) * longRate + Math.sin(trackHeading) * lateralRate - speed
        yPosition = Math.cos(trackHeading) * lateralRate - Math.sin(trackHeading) * longRate
        // Offsets larger than 150 m along or 60 m across are dropped, so the display snaps to the
        // path instead of springing across a large gap.
        if (Math.abs(xVelocity) > 150.0) {
            xVelocity = 0.0
            yVelocity = 0.0
            xPosition = 0.0
            yPosition = 0.0
        } else if (Math.abs(xPosition) > 60.0) {
            xVelocity = 0.0
            yVelocity = 0.0
            xPosition = 0.0
            yPosition = 0.0
        }
    }

    /**
     * One exact step of a critically damped spring toward zero with time constant tau: the result
     * is x(dt) = (x + (x/tau + v)dt)e^(-dt/tau), and the rate is found the same way. Example: x 1,
     * v 0, tau 0.5, dt 0.1 gives 0.982 and -0.327; callers store offsets from a target so the
     * value settles at the target without overshoot.
     */
    fun dampedStep(pos: Double, rate: Double, dt: Double, tau: Double) {
        val decay = 1.0 / tau
        val expTerm = Math.exp(-decay * dt)
        val impulse = (decay * pos + rate) * dt
        outValue = (pos + impulse) * expTerm
        outRate = (rate - decay * impulse) * expTerm
    }

    /**
     * Advances every displayed output by one frame. now is in milliseconds, dt in seconds;
     * override, when given, forces the camera to the values it carries; when useGyro is false, the
     * camera fields are left unchanged.
     */
    fun updateState(
        frame: NavFrame,
        now: Long,
        dt: Double,
        snap: RouteSnapshot,
        imu: SpeedUnits,
        useGyro: Boolean,
        override: Interval?,
        altRoute: RouteSnapshot?,
    ) {
        // The route snapshot counts as fresh for 4 s after its update time.
        val freshRoute = now - snap.getUpdatedAt() < 4000L
        val stops: List<DoubleArray> = snap.stops
        var idx = 0.0
        val stopped: Boolean
        // The stop test runs only below 0.5 m/s; the vehicle is stopped when within 50 m of the
        // first stop by haversine distance.
        if (frame.speed < 0.5 && !stops.isEmpty()) {
            // haversine distance to the first stop
            val lat1 = frame.lat
            val lon1 = frame.lng
            val lat2 = stops[0][0]
            val lon2 = stops[0][1]
            val dLat = Math.toRadians(lat2 - lat1)
            val dLon = Math.toRadians(lon2 - lon1)
            val sinLat = Math.pow(Math.sin(dLat / 2.0), 2.0)
            val sinLon = Math.pow(Math.sin(dLon / 2.0), 2.0)
            val a = sinLon * (Math.cos(Math.toRadians(lat2)) * Math.cos(Math.toRadians(lat1))) + sinLat
            val clamped = MathUtil.clamp(a, 0.0, 1.0)
            // 12742000 is the Earth's diameter in metres, so asin(sqrt(a)) times it is the
            // great-circle distance; clamping a to [0, 1] keeps asin and sqrt defined despite
            // rounding.
            val d = Math.asin(Math.sqrt(clamped)) * 12742000.0
            stopped = d < 50.0
        } else {
            stopped = false
        }
        // Route mode needs off-route, a stale snapshot, freshness or a stop nearby, and at least
        // two stops.
        var useRoute = !frame.onRoute && snap.isStale && (freshRoute || stopped) && stops.size >= 2
        if (useRoute && flags.getRoadProject()) {
            val ok = PathSearch.projectOntoTrack(stops, frame.lat, frame.lng, tmpSample, false)
            // With RoadProject the route is kept only when the fix projects within 12 m of it; idx
            // becomes the along distance, floored at 0, and a failure drops route mode altogether.
            if (ok && !(Math.abs(tmpSample[1]) > 12.0)) {
                idx = MathUtil.atLeast(tmpSample[0], 0.0)
            } else {
                idx = 0.0
                useRoute = false
            }
        }
        var useAlt = false
        // The alternative path is accepted within 30 m across and no more than 60 m behind its
        // start, and it replaces idx from the route projection.
        if (flags.getGotoPath() && !frame.onRoute && altRoute != null && altRoute.isStale && altRoute.stops.size >= 2) {
            val ok = PathSearch.projectOntoTrack(altRoute.stops, frame.lat, frame.lng, tmpSample, false)
            if (ok && Math.abs(tmpSample[1]) <= 30.0 && tmpSample[0] > -60.0) {
                idx = MathUtil.atLeast(tmpSample[0], 0.0)
                useAlt = true
            }
        }
        // Mode priority: 0 follows the on-route ahead path, 3 the alternative path, 1 the stops
        // route, and 2 dead reckons with no path.
        val mode = when {
            frame.onRoute && frame.aheadPath.size >= 2 -> 0
            useAlt -> 3
            useRoute -> 1
            else -> 2
        }
        val followRoute = frame.onRoute || mode == 3
        // fusedMode must be set here, before any sampleTrack call below, because it chooses the
        // sampler.
        fusedMode = flags.getRoadChain() && mode == 1
        // A coastM above 400 caps coast distance and stretches the allowed fix age. Example: 1000
        // m at 10 m/s gives 100·1.25+5 = 130 s, inside 45..240; otherwise the cap is 400 m and the
        // age is 45 s.
        val coastLimit = if (frame.coastM > 400.0) frame.coastM else 0.0
        val coastCap = if (coastLimit > 0.0) coastLimit else 400.0
        val maxAge = if (coastLimit > 0.0) {
            val slow = Math.max(frame.speed, 1.0)
            val raw = coastLimit / slow
            val ageLimit = raw * 1.25 + 5.0
            Math.max(45.0, Math.min(240.0, ageLimit))
        } else 45.0
        // Past lossAge the vehicle is treated as stopped: at least 60 s when following a route, 3
        // s in stops-route mode, and 1.6 s otherwise.
        val lossAge = if (followRoute) Math.max(60.0, maxAge) else if (useRoute) 3.0 else 1.6
        val ageRaw = (now - frame.timeMs) / 1000.0
        // Clamping maps a fix stamped in the future to age 0 and stops extrapolation at lossAge.
        val age = MathUtil.clamp(ageRaw, 0.0, lossAge)
        // These values refresh once per new fix; accelFromSamples appends to its history, so
        // calling it every frame would fill the history with one fix.
        if (frame.timeMs != lastHeadingStamp) {
            lastHeadingStamp = frame.timeMs
            isReady = if (flags.getConstCoast()) {
                if (flags.getTrustedFreeze()) {
                    MotionDetector.trusted
                } else true
            } else false
            if (flags.getRouteCoast()) {
                gyroBias = accelFromSamples(frame.timeMs, frame.speed)
            }
        }
        val routeCoast = flags.getRouteCoast() && followRoute
        // The gate opens when the fix is too old, or when braking-based coast distance has reached
        // its cap.
        gateOpen = if (routeCoast) {
            ageRaw > maxAge ||
                AngleMath.decelDistance(frame.speed, gyroBias, Math.min(age, maxAge)) >= coastCap
        } else false
        // Coast distance since the fix, three ways: braking distance under RouteCoast, or
        // saturating extrapolation after 4 s without isReady, e.g. 10 m/s at age 29 s gives 10·(4
        // + 25·0.632) = 198 m, approaching 290 m, or plain speed times age.
        var coast = if (routeCoast) {
            Math.min(AngleMath.decelDistance(frame.speed, gyroBias, Math.min(age, maxAge)), coastCap)
        } else if (followRoute && age > 4.0 && !isReady) {
            frame.speed * ((1.0 - Math.exp(-(age - 4.0) / 25.0)) * 25.0 + 4.0)
        } else {
            frame.speed * age
        }
        val stopped2: Boolean
        // Once on-route for over 4 s: correction state resets on each new fix; while still, coast
        // freezes; when moving again, the accumulator keeps the frozen position so the display
        // does not jump ahead.
        if (frame.onRoute && age > 4.0 && frame.aheadPath.size >= 2 && (!flags.getTrustedFreeze() || frame.speed >= 1.0)) {
            if (lastFixStamp != frame.timeMs) {
                lastFixStamp = frame.timeMs
                baseSpeed = MotionDetector.yawDeg
                accumulator = 0.0
                lockedValue = -1.0
                lastUpdateTime = 0L
            }
            // A stop freezes coast only after age reaches speed/2.35 s, e.g. 6 s at 14.1 m/s.
            val sampleLimit = frame.speed / 2.35
            val stillOk = if (flags.getTrustedFreeze()) {
                MotionDetector.trusted && MotionDetector.stillNow
            } else MotionDetector.stillNow
            if (stillOk && age >= sampleLimit) {
                if (lockedValue < 0.0) {
                    lockedValue = MathUtil.atLeast(coast + accumulator, 0.0)
                }
                coast = lockedValue
                stopped2 = true
            } else {
                // Leaving a stop, the accumulator holds frozen minus current coast, so coast plus
                // accumulator continues from the frozen point.
                if (lockedValue >= 0.0) {
                    accumulator = lockedValue - coast
                    lockedValue = -1.0
                }
                // Every 600 ms the yaw turned since the fix goes to crossTrackCorrection; a
                // non-negative answer moves the corrected coast 15% of the way toward it.
                if (now - lastUpdateTime >= 600L) {
                    lastUpdateTime = now
                    val delta = MotionDetector.yawDeg - baseSpeed
                    val adjust = PathSearch.crossTrackCorrection(frame.aheadPath, coast + accumulator, delta)
                    if (adjust >= 0.0) {
                        accumulator += (adjust - (coast + accumulator)) * 0.15
                    }
                }
                coast = MathUtil.atLeast(coast + accumulator, 0.0)
                stopped2 = false
            }
            if (routeCoast) {
                coast = Math.min(coast, coastCap)
            }
        } else if (routeCoast && frame.onRoute && age > 4.0 && frame.aheadPath.size >= 2 && frame.speed > 0.0) {
            if (lastFixStamp != frame.timeMs) {
                lastFixStamp = frame.timeMs
                baseSpeed = MotionDetector.yawDeg
                accumulator = 0.0
                lockedValue = -1.0
                lastUpdateTime = 0L
            }
            if (MotionDetector.trusted && MotionDetector.stillNow) {
                if (lockedValue < 0.0) {
                    lockedValue = MathUtil.atLeast(coast + accumulator, 0.0)
                }
                coast = lockedValue
                stopped2 = true
            } else {
                if (lockedValue >= 0.0) {
                    accumulator = lockedValue - coast
                    lockedValue = -1.0
                }
                coast = MathUtil.atLeast(coast + accumulator, 0.0)
                stopped2 = false
            }
        } else {
            // A fresh fix of 4 s or less clears the correction, so it restarts cleanly when the
            // fix next goes stale.
            if (age <= 4.0) {
                lastFixStamp = 0L
                accumulator = 0.0
                lockedValue = -1.0
            }
            stopped2 = false
        }
        // speed0 is the estimated current speed; each branch matches the growth of coast, e.g.
        // exp(-(age-4)/25) is the derivative of the saturating coast above.
        val speed0 = if (stopped2 || ageRaw >= lossAge) {
            0.0
        } else if (routeCoast) {
            if (gateOpen) 0.0 else AngleMath.speedAfterDecel(frame.speed, gyroBias, age)
        } else if (followRoute && age > 4.0 && !isReady) {
            frame.speed * Math.exp(-(age - 4.0) / 25.0)
        } else {
            frame.speed
        }
        // Mode 3 is chosen only when altRoute is non-null, so the non-null assertion holds for
        // that branch.
        val path: List<DoubleArray>? = when (mode) {
            0 -> frame.aheadPath
            1 -> stops
            3 -> altRoute!!.stops
            else -> null
        }
        // The path is compared by reference, so a new list with equal content still counts as a
        // change.
        val freezeChanged = mode != lastMode ||
            frame.timeMs != lastLockTime ||
            frame.lat != lastHeading ||
            frame.lng != lastHeadingInput ||
            frame.speed != lastSpeed ||
            frame.course != lastAux ||
            path !== lastList
        if (freezeChanged) {
            lastMode = mode
            lastLockTime = frame.timeMs
            lastHeading = frame.lat
            lastHeadingInput = frame.lng
            lastSpeed = frame.speed
            lastAux = frame.course
            lastList = path
            // fixOffset is updated only when an input changes, so the projection index is taken
            // once per input and coast accumulates on top.
            val allow = (mode == 1 && flags.getRoadProject()) || mode == 3
            fixOffset = if (allow) idx else 0.0
        }
        // trackPos is the target's along-path distance in metres.
        var trackPos = fixOffset + coast
        val unwrapLat: Double
        val unwrapLon: Double
        val aheadLeadLat: Double
        val aheadLeadLon: Double
        if (path != null) {
            sampleTrack(path, trackPos, tmpPosA)
            unwrapLat = tmpPosA[0]
            unwrapLon = tmpPosA[1]
            // The camera lead point is camLeadM ahead in mode 0, otherwise lookAhead of 0.9 times
            // speed.
            val lead = if (mode == 0) frame.camLeadM else MathUtil.lookAhead(frame.speed * 0.9)
            sampleTrack(path, lead + trackPos, tmpPosB)
            aheadLeadLat = tmpPosB[0]
            aheadLeadLon = tmpPosB[1]
        } else {
            // Without a path, coast metres are dead reckoned along the fix course, north by cosine
            // and east by sine, and the camera point moves by the same displacement.
            val heading4 = Math.toRadians(frame.course)
            val radLat = Math.toRadians(frame.lat)
            val degLat2 = 111132.92 - 559.82 * Math.cos(2 * radLat) + 1.175 * Math.cos(4 * radLat) - 0.0023 * Math.cos(6 * radLat)
            val degLon2 = Math.cos(Math.toRadians(frame.lat)) * 111320.0
            val dx = Math.cos(heading4) * coast
            val dy = Math.sin(heading4) * coast
            unwrapLat = frame.lat + dx / degLat2
            aheadLeadLat = frame.camLat + dx / degLat2
            unwrapLon = frame.lng + dy / degLon2
            aheadLeadLon = frame.camLng + dy / degLon2
        }
        // Course samples are taken once per fix; below 1.5 m/s the history is cleared so stale
        // turn rates are not reused.
        if (flags.getTurnBetween() && frame.timeMs != lastSampleTime) {
            lastSampleTime = frame.timeMs
            if (frame.speed >= 1.5) {
                recordSample(frame.timeMs, frame.course)
            } else {
                sampleCount = 0
                curvatureRate = Double.NaN
            }
        }
        val prevLat = latitude
        val prevLon = longitude
        val hadState = initialized
        // The first call places everything directly on its targets and zeroes every spring, so
        // nothing animates in from zero.
        if (!initialized) {
            initialized = true
            latitude = unwrapLat
            longitude = unwrapLon
            fusedLat = aheadLeadLat
            fusedLng = aheadLeadLon
            heading = frame.camBearing
            defaultSpeed = frame.zoom
            xVelocity = 0.0
            yVelocity = 0.0
            xPosition = 0.0
            yPosition = 0.0
            xAccum = 0.0
            lateralForce = 0.0
            longAccel = 0.0
            longAccelBias = 0.0
            lateralRate = 0.0
            longRate = 0.0
        } else if (!flags.getPuckSpring()) {
            // Without PuckSpring the position blends exponentially toward the target with time
            // constant 0.3.
            val k2 = AngleMath.expDecay(dt, 0.3)
            latitude += k2 * (unwrapLat - latitude)
            longitude += k2 * (unwrapLon - longitude)
        } else if (path != null) {
            // On a changed input, the current display is re-expressed as offsets from trackPos;
            // between inputs those offsets only decay.
            if (freezeChanged) {
                updateLocalOffset(trackPos, speed0, dt, path)
            }
            val prevX = xVelocity
            dampedStep(xVelocity, yVelocity, dt, 0.5)
            xVelocity = outValue
            yVelocity = outRate
            dampedStep(xPosition, yPosition, dt, 0.5)
            xPosition = outValue
            yPosition = outRate
            if (flags.getCamRigid() && Math.abs(xVelocity) < 0.0001 && Math.abs(yVelocity) < 0.0001 && Math.abs(xPosition) < 0.0001 && Math.abs(yPosition) < 0.0001) {
                xVelocity = 0.0
                yVelocity = 0.0
                xPosition = 0.0
                yPosition = 0.0
            }
            // While moving, the along offset may shrink by at most 0.75·speed0·dt per frame, e.g.
            // 0.75 m at 10 m/s and dt 0.1, and the along rate may cancel at most 75% of travel, so
            // the puck never stalls or goes backwards.
            if (speed0 >= 1.0) {
                val limit = prevX - 0.75 * speed0 * dt
                xVelocity = MathUtil.atLeast(xVelocity, limit)
                if (speed0 + yVelocity < speed0 * 0.25) {
                    yVelocity = -0.75 * speed0
                }
            }
            trackPos += xVelocity
            sampleTrack(path, trackPos, tmpPosOut)
            val trackHeading = Math.toRadians(tmpPosOut[2])
            val radLat = Math.toRadians(tmpPosOut[0])
            val degLat3 = 111132.92 - 559.82 * Math.cos(2 * radLat) + 1.175 * Math.cos(4 * radLat) - 0.0023 * Math.cos(6 * radLat)
            val degLon3 = Math.cos(Math.toRadians(tmpPosOut[0])) * 111320.0
            // The cross offset is applied perpendicular to the track bearing, with positive values
            // at bearing plus 90 degrees.
            latitude = tmpPosOut[0] - Math.sin(trackHeading) * xPosition / degLat3
            longitude = Math.cos(trackHeading) * xPosition / degLon3 + tmpPosOut[1]
        } else {
            val radLat = Math.toRadians(unwrapLat)
            val degLat3 = 111132.92 - 559.82 * Math.cos(2 * radLat) + 1.175 * Math.cos(4 * radLat) - 0.0023 * Math.cos(6 * radLat)
            val degLon3 = Math.cos(Math.toRadians(unwrapLat)) * 111320.0
            if (freezeChanged) {
                val heading5 = Math.toRadians(frame.course)
                val dx = (longitude - unwrapLon) * degLon3
                xAccum = lateralRate * dt + dx
                val dy = (latitude - unwrapLat) * degLat3
                longAccel = longRate * dt + dy
                lateralForce = lateralRate - Math.sin(heading5) * speed0
                longAccelBias = longRate - Math.cos(heading5) * speed0
                // The sum of squares is compared with 150 squared, so offsets over 150 m are
                // dropped and the display snaps.
                if (longAccel * longAccel + xAccum * xAccum > 22500.0) {
                    xAccum = 0.0
                    longAccel = 0.0
                    lateralForce = 0.0
                    longAccelBias = 0.0
                }
            }
            dampedStep(xAccum, lateralForce, dt, 0.5)
            xAccum = outValue
            lateralForce = outRate
            dampedStep(longAccel, longAccelBias, dt, 0.5)
            longAccel = outValue
            longAccelBias = outRate
            latitude = longAccel / degLat3 + unwrapLat
            longitude = xAccum / degLon3 + unwrapLon
        }
        // Velocity is measured from the displayed movement itself, so the next frame's seeding
        // continues the motion the user saw.
        if (dt > 0.0 && hadState) {
            lateralRate = Math.cos(Math.toRadians(latitude)) * 111320.0 * (longitude - prevLon) / dt
            val radLat = Math.toRadians(latitude)
            val degLat4 = 111132.92 - 559.82 * Math.cos(2 * radLat) + 1.175 * Math.cos(4 * radLat) - 0.0023 * Math.cos(6 * radLat)
            longRate = degLat4 * (latitude - prevLat) / dt
        }
        // A fix counts as repeated only when its time and heading are both unchanged.
        val sameFix = frame.timeMs == lastLocationTime && frame.heading == lastAccuracy
        val rawHeading = MotionDetector.yawDeg
        val movingGyro = flags.getCrawlGyro() && frame.gyroOk && frame.speed > 0.0
        val crawl = if (flags.getCrawlGyro() && frame.gyroOk) frame.speed <= 0.0 else frame.speed < 1.5
        val steady = MotionDetector.trusted && MotionDetector.stillNow
        if (!sameFix) {
            // When only the heading changed, the current yaw becomes the reference; for a new
            // timestamp, the value comes from SpeedUnits.speedOf for that time, with current yaw
            // as the fallback when it is NaN.
            var newHeading = if (frame.timeMs == lastLocationTime) {
                rawHeading
            } else {
                SpeedUnits.speedOf(frame.timeMs)
            }
            if (newHeading.isNaN()) {
                newHeading = rawHeading
            }
            // keep the previous reference when only the timestamp moved and the new value agrees with it
            val keep = flags.getGyroHold() &&
                frame.timeMs != lastLocationTime &&
                frame.heading == lastAccuracy &&
                frame.gyroOk &&
                !gpsHeading.isNaN() &&
                frame.speed >= 1.5 &&
                Math.abs(AngleMath.wrapSigned180(newHeading - gpsHeading)) <= Math.max(1.5, gainFromSpeed(frame.speed) - 1.5)
            // Under GyroHold, a new timestamp with the same heading keeps the old reference if yaw
            // agrees within max(1.5, gainFromSpeed-1.5) degrees: 10.5 at 2 m/s, down to 1.5 at 6
            // m/s.
            if (!keep) {
                gpsHeading = newHeading
            }
            lastLocationTime = frame.timeMs
            lastAccuracy = frame.heading
        } else if (flags.getTurnBetween()) {
            // Between fixes at low speed without the crawl gyro, the reference follows yaw, so no
            // turn is added. When the vehicle is steady, the reference shifts with yaw, so drift
            // while at rest is not read as turning.
            if (frame.speed < 1.5 && !movingGyro) {
                gpsHeading = rawHeading
            } else if (steady && !lastGpsHeading.isNaN() && !gpsHeading.isNaN()) {
                gpsHeading += rawHeading - lastGpsHeading
            }
        }
        val rawDelta = if (!lastGpsHeading.isNaN() && !rawHeading.isNaN()) {
            rawHeading - lastGpsHeading
        } else 0.0
        // The rate is kept from the last frame with positive dt, so a zero-dt frame does not
        // divide by zero.
        if (dt > 0.0 && !lastGpsHeading.isNaN()) {
            headingRateEst = (rawHeading - lastGpsHeading) / dt
        }
        lastGpsHeading = rawHeading
        val fuseHeading = path != null && frame.speed > 0.5
        val trustPath = ageRaw <= 1.6
        // The correction is used unclamped in mode 0 once the fix is older than 1.6 s.
        val correction = lateralCorrection(frame, ageRaw, rawHeading, mode == 0 && !trustPath)
        val steerBias = biasEstimate(frame, ageRaw)
        var fused = if (flags.getTurnBetween()) {
            AngleMath.wrap360(frame.heading + correction)
        } else frame.heading
        // HeadCont: the fix heading plus the yaw turned since the fix is blended with a propagated
        // estimate.
        val headInertial = flags.getHeadCont() && frame.gyroOk && !gpsHeading.isNaN() && !rawHeading.isNaN()
        if (headInertial) {
            var inertialTrust = AngleMath.wrap360(AngleMath.wrapSigned180(rawHeading - gpsHeading) + frame.heading)
            val gyroTrust = if (flags.getCrawlGyro()) frame.speed > 0.0 else frame.speed >= 1.5
            if (hasPrevEstimate && !smoothedBearing.isNaN()) {
                // During a hold the estimate resets from the last course minus stabilityBias; when
                // moving and not steady, it advances by this frame's yaw change.
                if (holdActive && !crawl && !lastBearingEst.isNaN()) {
                    smoothedBearing = AngleMath.wrap360(lastBearingEst - stabilityBias)
                } else if (gyroTrust && !steady && !holdActive) {
                    smoothedBearing = AngleMath.wrap360(smoothedBearing + rawDelta)
                }
                // The pull toward the inertial value is scaled by lowSpeedGain: 0 at 0.5 m/s or
                // below, 1 at 3 m/s or above. With full gain and more than 60 degrees of
                // disagreement, it snaps instead of blending.
                val diff2 = AngleMath.wrapSigned180(inertialTrust - smoothedBearing)
                val trustLowSpeed = lowSpeedGain(frame.speed)
                if (!(Math.abs(diff2) > 60.0) || !(trustLowSpeed >= 1.0)) {
                    val c2 = AngleMath.expDecay(dt, 1.2)
                    inertialTrust = AngleMath.wrap360(c2 * diff2 * trustLowSpeed + smoothedBearing)
                }
                smoothedBearing = inertialTrust
            } else {
                // On the first frame the last course is reused when it is within 60 degrees, which
                // avoids a jump when HeadCont turns on.
                val fallback = lastBearingEst
                smoothedBearing = if (!fallback.isNaN() && Math.abs(AngleMath.wrapSigned180(inertialTrust - fallback)) <= 60.0) {
                    AngleMath.wrap360(fallback - stabilityBias)
                } else inertialTrust
            }
            hasPrevEstimate = true
        } else {
            hasPrevEstimate = false
        }
        if (headInertial) {
            fused = smoothedBearing
        }
        fusedOut = if (headInertial) smoothedBearing else Double.NaN
        var pathFollow = false
        var usePathBearing = false
        // expected is the path bearing lookDist ahead of trackPos.
        if (path != null && fuseHeading) {
            if (flags.getPuckSpring()) {
                sampleTrack(path, trackPos, tmpPosOut)
            } else {
                PathSearch.samplePositionAlt(path, trackPos, tmpPosOut)
            }
            val lookDist = if (flags.getLookTime()) {
                MathUtil.clamp(frame.speed * 1.0, 6.0, 18.0)
            } else 18.0
            val expected = PathSearch.aheadBearing(path, trackPos, tmpPosOut, lookDist, tmpSample, fusedMode)
            val threshold = if (flags.getCamPathBearing() && mode != 0) 0.5 else 1.5
            // Under CamPathBearing, disagreement is the larger of the local-tangent difference and
            // the ahead difference less a 15-degree allowance.
            if (flags.getPathAgree() && frame.speed >= threshold && trustPath) {
                val diff3 = if (flags.getCamPathBearing()) {
                    val diff4 = AngleMath.wrapSigned180(tmpPosOut[2] - fused)
                    val d0 = Math.abs(diff4)
                    val diff5 = AngleMath.wrapSigned180(expected - fused)
                    val d1 = Math.abs(diff5) - 15.0
                    Math.max(d0, d1)
                } else {
                    val diff6 = AngleMath.wrapSigned180(expected - fused)
                    Math.abs(diff6)
                }
                // Hysteresis: a jump needs more than 25 degrees to start and ends at 15 or below.
                val margin = if (headingJump) 15.0 else 25.0
                headingJump = diff3 > margin
            } else if (!(flags.getGapHold() && flags.getPathAgree() && frame.speed >= threshold && ageRaw <= 4.0)) {
                headingJump = false
            }
            // When the gyro and the path agree, the gyro heading is kept and only marked as
            // path-backed; otherwise fused is replaced by the path bearing.
            pathFollow = flags.getCamPathBearing() && frame.gyroOk && !headingJump
            if (!headingJump) {
                if (!pathFollow) {
                    fused = expected
                }
                usePathBearing = true
            }
        } else {
            headingJump = false
        }
        // stabilityBias leans toward a gentle bend 40 m ahead. turnRisk is 1 up to 3 degrees and 0
        // from 6; aheadRisk is 1 up to 1 degree and 0 from 3. Example: turn 4 and projectAhead 2
        // give 4·0.667·0.5 = 1.33 degrees.
        if (pendingEstimate) {
            var bias = 0.0
            if (pathFollow && mode == 0 && path != null) {
                val segmentAhead = PathSearch.aheadBearing(path, trackPos, tmpPosOut, 40.0, tmpSample, fusedMode)
                if (!segmentAhead.isNaN()) {
                    val turn = AngleMath.wrapSigned180(segmentAhead - fused)
                    val turnRisk = MathUtil.clamp((6.0 - Math.abs(turn)) / 3.0, 0.0, 1.0)
                    val projectAhead = AngleMath.wrapSigned180(segmentAhead - tmpPosOut[2])
                    val aheadRisk = MathUtil.clamp((3.0 - Math.abs(projectAhead)) / 2.0, 0.0, 1.0)
                    bias = turn * turnRisk * aheadRisk
                }
            }
            // The bias is set directly on the first frame, then adapts only at 1.5 m/s or above.
            if (!hadState) {
                stabilityBias = bias
            } else if (frame.speed >= 1.5) {
                val k3 = AngleMath.expDecay(dt, 0.8)
                stabilityBias += k3 * (bias - stabilityBias)
            }
            fused = AngleMath.wrap360(fused + stabilityBias)
        }
        // baseCourse is the camera's target course. Without CamPathBearing it is the camera
        // bearing plus the same correction; with it, it is fused plus a capped lean toward the
        // path.
        var baseCourse = if (!flags.getCamPathBearing()) {
            if (flags.getTurnBetween()) {
                AngleMath.wrap360(frame.camBearing + correction)
            } else frame.camBearing
        } else {
            val leanCap = if (pathFollow) flags.getCamLeanGyroDeg() else flags.getCamLeanMaxDeg()
            val pathAdjust = if (usePathBearing && leanCap > 0.0) {
                // The lean target looks speedGain metres ahead, two seconds of travel between 15
                // and 60 m.
                val gain = speedGain(frame.speed)
                val pathValue = PathSearch.aheadBearing(path!!, trackPos, tmpPosOut, gain, tmpSample, fusedMode)
                val diff7 = AngleMath.wrapSigned180(pathValue - fused)
                MathUtil.clamp(diff7, -leanCap, leanCap)
            } else 0.0
            if (!hadState) {
                lateralAdjust = pathAdjust
            } else if (frame.speed >= 1.5) {
                // A lean growing in the same direction slews at 6 deg/s; one that shrinks or
                // reverses relaxes at max(half the yaw rate, 2) deg/s.
                val limit = (if (Math.abs(pathAdjust) >= Math.abs(lateralAdjust) && Math.signum(pathAdjust) == Math.signum(lateralAdjust)) {
                    6.0
                } else {
                    Math.max(Math.abs(yawRate) * 0.5, 2.0)
                }) * dt
                lateralAdjust += MathUtil.clamp(pathAdjust - lateralAdjust, -limit, limit)
            }
            AngleMath.wrap360(lateralAdjust + fused)
        }
        val courseHeading: Double
        // StandHold: while crawling, the arrow and camera keep their last stable courses, rotated
        // by any fix-heading change since the hold began.
        if (flags.getStandHold()) {
            val stopHeading: Double
            if (crawl && hadState && !lastStableBearing.isNaN()) {
                if (!holdActive) {
                    holdActive = true
                    holdHeading = frame.heading
                    holdFix = lastStableBearing
                    holdFixRate = lastStableHeading
                    if (flags.getCamSettle() && routeLocked) {
                        // Under CamSettle the camera hold course is the current heading plus the
                        // stopping distance headingDelta·|headingDelta|/180, which is v²/2a at 90
                        // deg/s², e.g. 30 deg/s gives 5 degrees.
                        holdFixRate = AngleMath.wrap360(Math.abs(headingDelta) * headingDelta / 180.0 + heading)
                        resetPending = true
                    }
                }
                val hold = AngleMath.wrapSigned180(frame.heading - holdHeading)
                courseHeading = AngleMath.wrap360(holdFix + hold)
                stopHeading = AngleMath.wrap360(holdFixRate + hold)
            } else {
                holdActive = false
                courseHeading = fused
                stopHeading = baseCourse
            }
            // Stable courses are recorded only outside a hold; with GapHold, only when the fix is
            // at most 1.6 s old or the gap exceeds 4 s.
            if (!holdActive && (!flags.getGapHold() || trustPath || ageRaw > 4.0)) {
                lastStableBearing = fused
                lastStableHeading = baseCourse
            }
            baseCourse = stopHeading
        } else {
            courseHeading = fused
        }
        lastMode2 = mode
        lastDesired = courseHeading
        // Gyro feed-forward applies only when moving, not steady and not holding; otherwise the
        // rate is 0.
        val imuBase = flags.getCamFF() && frame.gyroOk && !steady && !holdActive &&
            (if (flags.getCrawlGyro()) frame.speed > 0.0 else frame.speed >= 1.5)
        val imuSpeed = if (imuBase) {
            MathUtil.clamp(headingRateEst, -35.0, 35.0)
        } else 0.0
        imuRate = imuSpeed
        steerAngle = imuSpeed
        val headingChanged = !lastBearingEst.isNaN() && Math.abs(AngleMath.wrapSigned180(courseHeading - lastBearingEst)) > 15.0
        // tracking makes the ArrowSpring re-seed its error on any new input or a jump over 15
        // degrees.
        val tracking = freezeChanged || !sameFix || headingChanged
        lastBearingEst = courseHeading
        val prevShown = bearing
        if (hadState) {
            if (flags.getCamTracker()) {
                // A target step bigger than 90·dt degrees is moved into headingOffset, so the
                // shown target stays put and then springs over. Example: a 30-degree jump at dt
                // 0.1 exceeds 9.
                headingOffset = unwrapAngle(courseHeading, prevBearing, headingOffset, dt)
                prevBearing = courseHeading
                dampedStep(headingOffset, yawOffsetRate, dt, 0.3)
                headingOffset = outValue
                yawOffsetRate = outRate
                if (Math.abs(headingOffset) < 0.02 && Math.abs(yawOffsetRate) < 0.02) {
                    headingOffset = 0.0
                    yawOffsetRate = 0.0
                }
                val followRate = AngleMath.wrap360(courseHeading + headingOffset)
                // limitedStep settles with a 0.25 s time constant, at most 60 deg/s and 180
                // deg/s².
                rollRate = limitedStep(prevShown, rollRate, followRate, dt, 0.25, 60.0, 180.0, 1.0, imuRate)
                bearing = outValue
            } else if (!flags.getArrowSpring()) {
                val k4 = AngleMath.expDecay(dt, 0.25)
                // The +540, %360, -180 formula takes the short way round, e.g. 350 to 10 moves
                // +20·k; adding 360 keeps the result in 0..360.
                bearing = (((courseHeading - prevShown + 540) % 360 - 180) * k4 + prevShown + 360.0) % 360.0
            } else {
                if (tracking) {
                    val p = if (usePathBearing) {
                        bearingResidual(trackPos, speed0, courseHeading, path!!)
                    } else {
                        steerBias
                    }
                    // The error is re-based from the bearing extrapolated by yawRate, and its rate
                    // is measured against the target's own rate p, so the spring settles onto a
                    // moving target.
                    val velocity = yawRate * dt + bearing - courseHeading
                    steerError = AngleMath.wrapSigned180(velocity)
                    steerErrorRate = yawRate - p
                }
                dampedStep(steerError, steerErrorRate, dt, 0.3)
                steerError = outValue
                steerErrorRate = outRate
                bearing = AngleMath.wrap360(courseHeading + steerError)
            }
            // RateCap limits the arrow to 60 deg/s; under ArrowSpring the error is re-derived so
            // the spring state matches the capped bearing.
            if (flags.getRateCap() && !flags.getCamTracker()) {
                val delta = AngleMath.wrapSigned180(bearing - prevShown)
                val cap = dt * 60.0
                if (Math.abs(delta) > cap) {
                    bearing = AngleMath.wrap360(Math.copySign(cap, delta) + prevShown)
                    if (flags.getArrowSpring()) {
                        steerError = AngleMath.wrapSigned180(bearing - courseHeading)
                        steerErrorRate = MathUtil.clamp(steerErrorRate, -60.0, 60.0)
                    }
                }
            }
        } else {
            bearing = courseHeading
            steerError = 0.0
            steerErrorRate = 0.0
            rollRate = 0.0
            headingOffset = 0.0
            yawOffsetRate = 0.0
            prevBearing = courseHeading
        }
        yawRate = if (dt > 0.0 && hadState) AngleMath.wrapSigned180(bearing - prevShown) / dt else 0.0
        if (useGyro) {
            val headJump = !lastHeadingFix.isNaN() && Math.abs(
                AngleMath.wrapSigned180(baseCourse - lastHeadingFix)
            ) > 15.0
            lastHeadingFix = baseCourse
            // The camera spring re-seeds on a new input, a baseCourse jump over 15 degrees, an
            // override, or the first locked frame.
            val headTracking = !sameFix || headJump || override != null || !routeLocked
            if (override != null) {
                fusedLat = override.start
                fusedLng = override.end
                heading = override.low
                defaultSpeed = override.high
                // CamRigid re-expresses the override point as metre offsets from the display with
                // zero rates, so the camera springs back from there.
                if (flags.getCamRigid()) {
                    lateralPosAccum = Math.cos(Math.toRadians(latitude)) * 111320.0 * (override.end - longitude)
                    val radLat = Math.toRadians(latitude)
                    val degLat5 = 111132.92 - 559.82 * Math.cos(2 * radLat) + 1.175 * Math.cos(4 * radLat) - 0.0023 * Math.cos(6 * radLat)
                    longRateX = degLat5 * (override.start - latitude)
                    latRateX = 0.0
                    latOffsetRate = 0.0
                }
                if (flags.getCamTracker()) {
                    headingDelta = 0.0
                    settling = true
                }
                if (flags.getZoomQuant()) {
                    smoothingActive = true
                }
            }
            val prevHeading2 = heading
            // CamRigid keeps the camera point attached to the display plus a decaying offset; tiny
            // offsets snap to exactly 0 so the idle test can match.
            if (flags.getCamRigid()) {
                dampedStep(lateralPosAccum, latRateX, dt, 0.45)
                lateralPosAccum = outValue
                latRateX = outRate
                dampedStep(longRateX, latOffsetRate, dt, 0.45)
                longRateX = outValue
                latOffsetRate = outRate
                if (Math.abs(lateralPosAccum) < 0.001 && Math.abs(longRateX) < 0.001 && Math.abs(latRateX) < 0.001 && Math.abs(latOffsetRate) < 0.001) {
                    lateralPosAccum = 0.0
                    longRateX = 0.0
                    latRateX = 0.0
                    latOffsetRate = 0.0
                }
                val radLat = Math.toRadians(latitude)
                val degLat6 = 111132.92 - 559.82 * Math.cos(2 * radLat) + 1.175 * Math.cos(4 * radLat) - 0.0023 * Math.cos(6 * radLat)
                fusedLat = longRateX / degLat6 + latitude
                fusedLng = lateralPosAccum / (Math.cos(Math.toRadians(latitude)) * 111320.0) + longitude
            } else {
                // Otherwise the camera point blends exponentially toward the lead point.
                val k5 = AngleMath.expDecay(dt, 0.45)
                fusedLat += k5 * (aheadLeadLat - fusedLat)
                fusedLng += k5 * (aheadLeadLon - fusedLng)
            }
            if (flags.getCamTracker()) {
                // Unwrap state resets when not locked, on an override, or after a CamSettle hold
                // began.
                if (!routeLocked || override != null || resetPending) {
                    headingCorrection = 0.0
                    headingCorrectionRate = 0.0
                    prevHeadingRef = baseCourse
                }
                resetPending = false
                headingCorrection = unwrapAngle(baseCourse, prevHeadingRef, headingCorrection, dt)
                prevHeadingRef = baseCourse
                dampedStep(headingCorrection, headingCorrectionRate, dt, 0.5)
                headingCorrection = outValue
                headingCorrectionRate = outRate
                if (Math.abs(headingCorrection) < 0.02 && Math.abs(headingCorrectionRate) < 0.02) {
                    headingCorrection = 0.0
                    headingCorrectionRate = 0.0
                }
                val wrapped = AngleMath.wrap360(headingCorrection + baseCourse)
                if (settling && Math.abs(AngleMath.wrapSigned180(wrapped - heading)) < 1.0) {
                    settling = false
                }
                // The camera heading settles with CamTau at 45 deg/s and 90 deg/s², both doubled
                // while settling after an override.
                headingDelta = limitedStep(heading, headingDelta, wrapped, dt, flags.getCamTau(), 45.0, 90.0, if (settling) 2.0 else 1.0, imuRate)
                heading = outValue
            } else if (!flags.getArrowSpring()) {
                val k6 = AngleMath.expDecay(dt, 0.55)
                heading = (((baseCourse - prevHeading2 + 540) % 360 - 180) * k6 + prevHeading2 + 360.0) % 360.0
            } else {
                if (headTracking) {
                    // Extrapolating by headingRate only when already locked avoids carrying a
                    // stale rate into a fresh lock or override.
                    val free = override == null && routeLocked
                    val head = heading + (if (free) headingRate * dt else 0.0)
                    headingError = AngleMath.wrapSigned180(head - baseCourse)
                    headingErrorRate = if (free) headingRate - steerBias else 0.0
                }
                dampedStep(headingError, headingErrorRate, dt, 0.55)
                headingError = outValue
                headingErrorRate = outRate
                heading = AngleMath.wrap360(baseCourse + headingError)
            }
            // The heading rate cap is skipped for an override, so forced headings apply at once.
            if (flags.getRateCap() && !flags.getCamTracker() && override == null) {
                val delta = AngleMath.wrapSigned180(heading - prevHeading2)
                val cap = dt * 60.0
                if (Math.abs(delta) > cap) {
                    heading = AngleMath.wrap360(Math.copySign(cap, delta) + prevHeading2)
                    if (flags.getArrowSpring()) {
                        headingError = AngleMath.wrapSigned180(heading - baseCourse)
                        headingErrorRate = MathUtil.clamp(headingErrorRate, -60.0, 60.0)
                    }
                }
            }
            headingRate = if (dt > 0.0) AngleMath.wrapSigned180(heading - prevHeading2) / dt else 0.0
            if (flags.getZoomQuant()) {
                // Zoom velocity is measured per fix; gaps outside 0.3..2.5 s count as 0.
                if (flags.getZoomLead() > 0.0 && frame.timeMs != lastHeadingTime) {
                    val gap = if (lastHeadingTime != Long.MIN_VALUE) (frame.timeMs - lastHeadingTime) / 1000.0 else Double.NaN
                    val delta = if (!lastSpeedStamp.isNaN() && 0.3 <= gap && gap <= 2.5) {
                        (frame.zoom - lastSpeedStamp) / gap
                    } else {
                        0.0
                    }
                    accelSmoothed += (delta - accelSmoothed) * 0.5
                    lastHeadingTime = frame.timeMs
                    lastSpeedStamp = frame.zoom
                }
                // With ZoomLead, a moving vehicle's zoom target leads by its trend, clamped to
                // 14.6..17.6.
                val lead = if (flags.getZoomLead() > 0.0 && frame.speed >= 1.9444444444444444) {
                    MathUtil.clamp(flags.getZoomLead() * accelSmoothed + frame.zoom, 14.6, 17.6)
                } else {
                    frame.zoom
                }
                // zoom levels are quantized to quarter steps
                val snapped = Math.rint(lead / 0.25) * 0.25
                // Turning faster than 8 deg/s blocks zoom steps and linear zoom slew.
                val heading7 = Math.abs(headingRate) > 8.0
                if (sustainedMode) {
                    if (targetSmoothed.isNaN() || frame.speed >= 1.9444444444444444) {
                        targetSmoothed = lead
                    }
                } else if (targetSmoothed.isNaN()) {
                    // The first target is taken at once, and lastTargetTime starts the hold.
                    targetSmoothed = snapped
                    lastTargetTime = now
                } else if (snapped != targetSmoothed &&
                    Math.abs(lead - targetSmoothed) > flags.getZoomHyst() &&
                    !heading7 &&
                    frame.speed >= 1.9444444444444444
                ) {
                    val direction = if (snapped > targetSmoothed) 1 else -1
                    // A repeat step in the same direction waits the shorter of the repeat hold and
                    // the normal hold.
                    val holdMs = if (direction == lastDirection) {
                        Math.min(flags.getZoomRepeatHoldMs(), flags.getZoomHoldMs())
                    } else flags.getZoomHoldMs()
                    // A step needs a push from the raw zoom or a matching trend; right after a
                    // trend-driven step, a reversal is blocked while the raw zoom is within
                    // hysteresis plus a quarter.
                    val pushRaw = Math.rint(frame.zoom / 0.25) * 0.25 != targetSmoothed &&
                        Math.abs(frame.zoom - targetSmoothed) > flags.getZoomHyst()
                    val pushTrend = pushRaw || (flags.getZoomLead() > 0.0 && Math.signum(accelSmoothed) == direction.toDouble())
                    val suppress = flags.getZoomLead() > 0.0 && lastSignFlip && direction != lastDirection &&
                        Math.abs(frame.zoom - targetSmoothed) <= flags.getZoomHyst() + 0.25
                    if (now - lastTargetTime >= holdMs && pushTrend && !suppress) {
                        lastSignFlip = !pushRaw
                        targetSmoothed = snapped
                        lastTargetTime = now
                        lastDirection = direction
                    }
                }
                // Zoom approach, three ways: exponential after an override, a critically damped
                // second-order trim in sustainedMode, or linear slew at ZoomSlew per second.
                if (smoothingActive) {
                    defaultSpeed += AngleMath.expDecay(dt, 0.7) * (targetSmoothed - defaultSpeed)
                    if (Math.abs(defaultSpeed - targetSmoothed) < 0.001) {
                        defaultSpeed = targetSmoothed
                        smoothingActive = false
                    }
                    trimRate = 0.0
                } else if (sustainedMode) {
                    val error = targetSmoothed - defaultSpeed
                    // Gains 1.69 and 2.6 are ω² and 2ω for ω = 1.3, which gives critical damping
                    // with the rate capped at ±0.45 per second.
                    trimRate = MathUtil.clamp((error * 1.6900000000000002 - 2.6 * trimRate) * dt + trimRate, -0.45, 0.45)
                    defaultSpeed += trimRate * dt
                    if (Math.abs(targetSmoothed - defaultSpeed) < 0.0005 && Math.abs(trimRate) < 0.002) {
                        defaultSpeed = targetSmoothed
                        trimRate = 0.0
                    }
                } else if (!heading7) {
                    val band = flags.getZoomSlew() * dt
                    defaultSpeed += MathUtil.clamp(targetSmoothed - defaultSpeed, -band, band)
                }
            } else {
                // Without ZoomQuant, zoom blends exponentially toward frame.zoom.
                val k7 = AngleMath.expDecay(dt, 0.7)
                defaultSpeed += k7 * (frame.zoom - defaultSpeed)
            }
            routeLocked = true
            hasFix = true
        } else {
            // Without a camera update the lock and the camera jump history are cleared, so the
            // next update re-seeds.
            routeLocked = false
            lastHeadingFix = Double.NaN
            resetPending = false
        }
        // ArrowUp makes the arrow show the camera heading and its rate once settled.
        val arrowUp = flags.getArrowUp() && useGyro && !settling && hadState
        if (arrowUp) {
            bearing = heading
            rollRate = headingDelta
            yawRate = if (dt > 0.0) AngleMath.wrapSigned180(bearing - prevShown) / dt else 0.0
        }
        // With pendingFix and no camera update, the arrow is driven by its own limitedStep from
        // the last camera heading toward baseCourse.
        if (pendingFix && flags.getArrowUp()) {
            if (useGyro) {
                lockedFlag = false
            } else if (hadState && hasFix) {
                if (!lockedFlag) {
                    lockedFlag = true
                    lockedHeading = heading
                    lockedRate = headingDelta
                }
                lockedRate = limitedStep(lockedHeading, lockedRate, baseCourse, dt, flags.getCamTau(), 45.0, 90.0, 1.0, imuRate)
                lockedHeading = outValue
                bearing = outValue
                rollRate = lockedRate
                yawRate = if (dt > 0.0) AngleMath.wrapSigned180(outValue - prevShown) / dt else 0.0
            }
        }
        // IdleWait counts frames in which position, bearing, camera and zoom have all reached
        // their targets with near-zero rates; each check runs only if the previous one passed.
        if (flags.getIdleWait()) {
            var still2 = false
            val posSteady = hadState &&
                frame.speed < 0.05 &&
                !stopped2 &&
                Math.abs(latitude - unwrapLat) < 1.0e-7 &&
                Math.abs(longitude - unwrapLon) < 1.0e-7
            val posTrackSteady = if (posSteady) {
                if (path != null) {
                    Math.abs(yVelocity) < 0.01 && Math.abs(yPosition) < 0.01
                } else {
                    Math.abs(lateralForce) < 0.01 && Math.abs(longAccelBias) < 0.01
                }
            } else false
            if (posTrackSteady) {
                val bearingSteady = if (arrowUp) {
                    true
                } else Math.abs(AngleMath.wrapSigned180(bearing - courseHeading)) < 0.01 &&
                    Math.abs(yawRate) < 0.01 &&
                    Math.abs(steerErrorRate) < 0.01 &&
                    Math.abs(rollRate) < 0.01
                still2 = bearingSteady
            }
            val headingSteadyOk = if (still2 && useGyro) {
                val headingDeltaFix = Math.abs(AngleMath.wrapSigned180(heading - lastHeadingFix)) < 0.01 &&
                    Math.abs(headingRate) < 0.01
                val headingDeltaRate = headingDeltaFix && Math.abs(headingErrorRate) < 0.01
                val headingDeltaCorr = headingDeltaRate && Math.abs(headingDelta) < 0.01
                val posMatch = if (headingDeltaCorr) {
                    if (flags.getCamRigid()) {
                        lateralPosAccum == 0.0 && longRateX == 0.0
                    } else Math.abs(fusedLat - aheadLeadLat) < 1.0e-7 && Math.abs(fusedLng - aheadLeadLon) < 1.0e-7
                } else false
                val zoomMatch = if (posMatch) {
                    val here = defaultSpeed
                    val target = if (flags.getZoomQuant()) targetSmoothed else frame.zoom
                    Math.abs(here - target) < 1.0e-5
                } else false
                zoomMatch
            } else still2
            stableCount = if (headingSteadyOk) stableCount + 1 else 0
        }
    }

    /**
     * One step of a rate- and acceleration-limited turn toward target. The wanted rate is the
     * wrapped error over tau plus feed-forward, capped at maxRate·scale, and the rate may change
     * by at most maxAccel·scale·dt. Example: error 30, tau 0.5, limits 45 and 90, dt 0.1 give rate
     * 9 and a 0.9-degree move. It returns the new rate and writes the wrapped angle to outValue.
     */
    fun limitedStep(current: Double, rate: Double, target: Double, dt: Double, tau: Double, maxRate: Double, maxAccel: Double, scale: Double, feedRate: Double): Double {
        val delta = AngleMath.wrapSigned180(target - current)
        val limitA = maxRate * scale
        val limitB = maxAccel * scale
        val baseRate = delta / tau
        val baseRateAdj = if (feedRate != 0.0) baseRate + feedRate else baseRate
        val slowRate = MathUtil.clamp(baseRateAdj, -limitA, limitA)
        val deltaRate = slowRate - rate
        val accelClamp = MathUtil.clamp(deltaRate, -limitB * dt, limitB * dt)
        val integrated = rate + accelClamp
        val value = integrated * dt + current
        outValue = AngleMath.wrap360(value)
        return integrated
    }

    /**
     * Returns deceleration only, clamped to [-0.3, 0]: speed change over the oldest sample between
     * 1.5 and 4.5 s old, later samples overwriting earlier ones, e.g. 11 to 10 m/s over 3 s gives
     * -0.333, clamped to -0.3. The current sample is appended after the scan.
     */
    fun accelFromSamples(now: Long, speed: Double): Double {
        var accel = 0.0
        val count = historyCount
        for (i in 0 until count) {
            val index = (historyIndex - 1 - i + steerTimes.size) % steerTimes.size
            val age = (now - steerTimes[index]) / 1000.0
            if (age > 4.5) {
                break
            }
            if (age >= 1.5) {
                accel = (speed - steerValues[index]) / age
            }
        }
        steerTimes[historyIndex] = now
        steerValues[historyIndex] = speed
        historyIndex = (historyIndex + 1) % steerTimes.size
        if (historyCount < steerTimes.size) {
            historyCount += 1
        }
        return MathUtil.clamp(accel, -0.3, 0.0)
    }

    /**
     * Degrees turned since the fix. With gyro and a reference, it is yaw minus gpsHeading, clamped
     * to ±60 unless raw. Without them it is curvatureRate times a lead that equals age up to 1.2 s
     * and then approaches 1.6, e.g. 10 deg/s at age 2 gives 15.5 degrees.
     */
    fun lateralCorrection(frame: NavFrame, age: Double, heading: Double, raw: Boolean): Double {
        val speed = frame.speed
        if (!flags.getTurnBetween()) {
            return 0.0
        }
        // Below 1.5 m/s a correction comes only from CrawlGyro with a working gyro and positive
        // speed.
        if (frame.speed < 1.5) {
            val gyro = frame.gyroOk
            if (!flags.getCrawlGyro() || !gyro || frame.speed <= 0.0) {
                return 0.0
            }
        }
        val gyro = frame.gyroOk
        return if (gyro && !gpsHeading.isNaN() && !heading.isNaN()) {
            val diff = AngleMath.wrapSigned180(heading - gpsHeading)
            if (raw) diff else MathUtil.clamp(diff, -60.0, 60.0)
        } else {
            if (curvatureRate.isNaN() || speed < 1.5) {
                return 0.0
            }
            val lead = if (age <= 1.2) {
                if (age < 0.0) 0.0 else age
            } else {
                val leadAge = 1.2
                val leadMax = 0.4
                (1.0 - Math.exp(-(age - leadAge) / leadMax)) * leadMax + leadAge
            }
            MathUtil.clamp(curvatureRate * lead, -60.0, 60.0)
        }
    }

    /**
     * Current turn rate to go with lateralCorrection: the gyro rate clamped to ±60, or
     * curvatureRate fading with a 0.4 s constant after 1.2 s, which is the derivative of that lead
     * curve.
     */
    fun biasEstimate(frame: NavFrame, age: Double): Double {
        val speed = frame.speed
        if (!flags.getTurnBetween()) {
            return 0.0
        }
        if (frame.speed < 1.5) {
            val gyro = frame.gyroOk
            if (!flags.getCrawlGyro() || !gyro || frame.speed <= 0.0) {
                return 0.0
            }
        }
        val gyro = frame.gyroOk
        return if (gyro && !gpsHeading.isNaN()) {
            MathUtil.clamp(headingRateEst, -60.0, 60.0)
        } else {
            if (curvatureRate.isNaN() || speed < 1.5) {
                return 0.0
            }
            if (age <= 1.2) {
                curvatureRate
            } else {
                Math.exp(-(age - 1.2) / 0.4) * curvatureRate
            }
        }
    }

    /**
     * Every path lookup in updateState goes through here, so mode 1 with RoadChain uses the fused
     * sampler.
     */
    fun sampleTrack(path: List<DoubleArray>, value: Double, out: DoubleArray) {
        if (fusedMode) {
            PathSearch.samplePositionFused(path, value, out)
        } else {
            PathSearch.samplePosition(path, value, out)
        }
    }

    companion object {
        /**
         * Look distance of two seconds of travel clamped to 15..60 m, e.g. 20 m at 10 m/s.
         */
        @JvmStatic
        fun speedGain(speed: Double): Double = MathUtil.clamp(speed * 2.0, 15.0, 60.0)

        /**
         * Blend gain rising linearly from 0 at 0.5 m/s to 1 at 3 m/s.
         */
        @JvmStatic
        fun lowSpeedGain(speed: Double): Double = MathUtil.clamp((speed - 0.5) / 2.5, 0.0, 1.0)

        /**
         * Tolerance in degrees falling from 12 at 2 m/s or below to 3 at 6 m/s or above, e.g. 7.5
         * at 4 m/s.
         */
        @JvmStatic
        fun gainFromSpeed(speed: Double): Double = MathUtil.clamp((speed - 2.0) / 4.0, 0.0, 1.0) * -9.0 + 12.0

        /**
         * Returns the offset less any target step over 90·dt degrees, so a sudden jump is
         * absorbed; a NaN prev leaves the offset unchanged.
         */
        @JvmStatic
        fun unwrapAngle(angle: Double, prev: Double, offset: Double, dt: Double): Double {
            if (!prev.isNaN()) {
                val diff = AngleMath.wrapSigned180(angle - prev)
                if (Math.abs(diff) > dt * 90.0) {
                    return AngleMath.wrapSigned180(offset - diff)
                }
            }
            return offset
        }
    }
}
