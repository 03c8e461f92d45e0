package app.guidance

import app.nav.MotionDetector
import kotlin.math.abs

/**
 * The bus's heading for the frame: the GPS course when moving (above 1.6 m/s), else the course
 * driven, else the last heading held; the gyro carries it on between trusted courses once it has
 * agreed with them ([gyro]). It also sets the camera's bearing, point and zoom for the frame and
 * follows turns (heading changes faster than 8°/s).
 */
class HeadingFusion(val owner: GpsNavigator) {
    val gyro = GyroModel()
    /** A heading set from outside (the driver's compass lock), used instead of the fused one. */
    var override: Double? = null
    var overrideLocked = false
    var compassLocked = false
    /** Times the gyro's heading replaced the frame's heading while slow. */
    var gyroSnaps = 0
    var turnSamples = 0
    var turnHits = 0
    /** Degrees turned in the current turn, since [turnMs]. */
    var turnAngle = 0.0
    var turnMs = 0L
    private var turnLastMs = 0L
    var turning = false
    /** The gyro's heading is in use for the frame. */
    val gyroActive: Boolean get() = gyro.calibrated && !owner.gyroDisabled

    fun update(ctx: FixContext) {
        val now = ctx.nowMs
        val previous = owner.heading
        val bearing = ctx.bearing
        val gyroHeading = if (owner.gyroDisabled) null else gyro.headingAt(now)
        ctx.gyroHeading = gyroHeading
        ctx.trusted = bearing != null && ctx.speed > 1.6
        var heading = override ?: when {
            ctx.trusted && bearing != null -> bearing
            ctx.travel != null && ctx.speed > 1.0 -> ctx.travel!!
            gyroHeading != null -> gyroHeading
            else -> previous
        }
        if (ctx.trusted && bearing != null) gyro.learn(bearing, now)
        // Slow and without a course the heading freezes where it was.
        ctx.headingFrozen = override == null && !ctx.trusted && ctx.travel == null && ctx.speed < 1.0
        if (ctx.headingFrozen && gyroHeading == null) heading = previous
        heading = Angles.normalize360(heading)
        val change = abs(GyroModel.wrap180(heading - previous))
        turnSamples++
        if (ctx.dtS > 0.0 && change / ctx.dtS > 8.0) {
            if (!turning) {
                turning = true
                turnMs = now
                turnAngle = 0.0
                turnHits++
            }
            turnAngle += change
            turnLastMs = now
        } else if (turning && now - turnLastMs > 3000L) {
            turning = false
        }
        owner.heading = heading
        ctx.cameraBearing = heading
        ctx.camPt = ctx.here
        // Closer in the town's pace, wider at speed: 17.5 up to 5 m/s, 15.5 from 20 m/s.
        ctx.zoom = 17.5 - ((ctx.speed - 5.0) / 15.0).coerceIn(0.0, 1.0) * 2.0
    }

    /** Ends a turn that has gone quiet for 3 s. */
    fun tick(nowMs: Long) {
        if (turning && nowMs - turnLastMs > 3000L) turning = false
    }
}

/**
 * The gyro's heading: the yaw the motion detector integrates, referred to the last trusted GPS
 * course ([refHeading] at yaw [refGyro]). Each trusted course checks the gyro's prediction: within
 * 10° it agrees (trust up to 6), else it disagrees (trust down). From trust 3 the gyro's heading
 * is offered, corrected by the learned [bias] (°/s) over the time since the reference.
 */
class GyroModel {
    var trust = 0
    /** Degrees per second the gyro drifts, learned from disagreements; saved between trips. */
    var bias = 0.0
    var calibrated = false
    var refHeading = Double.NaN
    var refGyro = Double.NaN
    var lastSampleMs = 0L
    var agreeCount = 0
    var disagreeCount = 0
    var goodCount = 0
    var badCount = 0
    var lastAgreeMs = Long.MIN_VALUE
    var lastDisagreeMs = Long.MIN_VALUE
    var streak = 0
    var lastReason: String? = null
    /** Degrees integrated since the reference. */
    var accumulated = 0.0
    var driftMs = 0L
    var driftSum = 0.0
    /** Ratio of the gyro's turn to the GPS course's turn; NaN until measured. */
    var gain = Double.NaN
    var gainSamples = 0
    /** Sign of the last turn, and recent turns and spins (ring of times). */
    var lastTurn = Int.MIN_VALUE
    val turnTimes = LongArray(8)
    var turnCount = 0
    val spinTimes = LongArray(8)
    var spinCount = 0

    /** The gyro leads the heading (trusted and agreeing lately). */
    val dominant: Boolean get() = calibrated && trust >= 5 && streak >= 3

    fun reset() {
        trust = 0
        bias = 0.0
        calibrated = false
        refHeading = Double.NaN
        refGyro = Double.NaN
    }

    /** A trusted GPS course [bearing] at [nowMs]: checks the gyro against it and re-refers it. */
    fun learn(bearing: Double, nowMs: Long) {
        val yaw = MotionDetector.yawAt(nowMs)
        if (yaw.isNaN()) return
        val predicted = headingAt(nowMs)
        if (predicted != null || !refHeading.isNaN()) {
            val expected = predicted ?: (refHeading + wrap180(yaw - refGyro))
            val diff = wrap180(bearing - expected)
            if (abs(diff) <= 10.0) {
                agreeCount++
                goodCount++
                streak++
                trust = (trust + 1).coerceAtMost(6)
                lastAgreeMs = nowMs
                lastReason = "agree"
            } else {
                disagreeCount++
                badCount++
                streak = 0
                trust = (trust - 1).coerceAtLeast(0)
                lastDisagreeMs = nowMs
                lastReason = "disagree"
                val dt = (nowMs - lastSampleMs) / 1000.0
                if (lastSampleMs > 0L && dt > 0.0) {
                    driftSum += diff
                    driftMs += nowMs - lastSampleMs
                    bias = (-driftSum / (driftMs / 1000.0)).coerceIn(-0.2, 0.2)
                }
            }
        }
        calibrated = trust >= 3
        refHeading = bearing
        refGyro = yaw
        accumulated = 0.0
        lastSampleMs = nowMs
    }

    /** The gyro's heading at [nowMs], or null while it is not trusted. */
    fun headingAt(nowMs: Long): Double? {
        if (trust < 3 || refHeading.isNaN()) return null
        val yaw = MotionDetector.yawAt(nowMs)
        if (yaw.isNaN()) return null
        accumulated = wrap180(yaw - refGyro)
        val drift = if (lastSampleMs > 0L) bias * (nowMs - lastSampleMs) / 1000.0 else 0.0
        return Angles.normalize360(refHeading + accumulated - drift)
    }

    companion object {
        /** [deg] folded into [-180, 180): [Angles.wrap180], the name GpsNavigator calls. */
        fun wrap180(deg: Double): Double = Angles.wrap180(deg)
    }
}
