/*
 * Turns each location sample into the heading stored in host.heading, plus a display heading that
 * leads into turns and a camera target. update runs once per sample. It first calls integrateGyro
 * to advance the drift-corrected gyro angle in the GyroHeadingModel, and on the first call only it
 * may adopt a heading read back from the heading store. It then measures a chord bearing from its
 * ring of raw fixes and, for real samples with a usable course, calls fuse to blend that course
 * into the gyro-propagated heading. State lives both in this object's fields and in the shared
 * gyro model, so update must keep calling integrateGyro before fuse. Gyro trust changes are saved
 * on every change, and proven headings at most once per 300000 ms of wall time.
 */
package app.guidance

import it.arriva.pilot.data.HeadingFix
import app.drive.headingStore
import app.guidance.FixSource as LocationSource
import app.guidance.HeadingSample as LocationSample
import sensors.GyroSensor
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

/**
 * Heading engine: fuses GPS course, route bearing, compass and the integrated gyro
 * into the heading published on [NavigationState.heading].
 */
internal class HeadingTracker2(val host: NavigationState) {
    /**
     * Last heading confirmed by a proven tick or by the stored seed; null until then. While null,
     * the jam check and the route bearing check are skipped, and fuse receives NaN as its last
     * heading.
     */
    var provenHeading: Double? = null
    /**
     * Makes the stored-heading seed run only on the first update, whatever its outcome.
     */
    var seedChecked = false
    /**
     * Wall-clock time of the last saveHeading; proven fixes within 300000 ms of it are kept in
     * pendingFix instead of being saved.
     */
    var lastSavedMs = 0L
    /**
     * Latest proven fix held back by the save throttle; set to null whenever a save happens.
     */
    var pendingFix: HeadingFix? = null
    /**
     * Counts ticks whose heading came from gyro.predict.
     */
    var predictedCount = 0
    /**
     * Recomputed on every update; when true, the turn rate is read from the gyro history instead
     * of from heading differences between ticks.
     */
    var gyroActive = false
    /**
     * Number of valid entries in the fix ring, capped at 8; reset to 0 when raw speed drops under
     * 1, a fix is not newer than the previous one, or fixes are more than 1600 ms apart.
     */
    var fixCount = 0
    /**
     * Next slot to write in the fix ring; the newest entry sits at (fixIndex + 7) % 8.
     */
    var fixIndex = 0
    /**
     * Latches true once a course arrives at raw speed of at least 1.5 while the gyro option is on;
     * after that, courseUnreliable is always false.
     */
    var movedOnce = false
    /**
     * Turn rate in degrees per second, smoothed across ticks in update.
     */
    var turnRate = 0.0
    /**
     * Heading, tick time and proven flag from the previous update, used as the turn-rate fallback
     * when the gyro is not active.
     */
    var prevHeading = 0.0
    var prevTickMs = 0L
    var prevProven = false
    val gyro = GyroHeadingModel()

    // Ring of recent GPS fixes used to measure a chord bearing.
    val fixTimes = LongArray(8)
    val fixLats = DoubleArray(8)
    val fixLngs = DoubleArray(8)
    /**
     * The four arrays share one index, so slot i of each describes the same fix.
     */
    val fixAccuracies = DoubleArray(8)

    /**
     * Runs at most once per compass instance, because the field is cleared before stop and later
     * calls return early on null. Keys in extra replace "why" if they clash, since the map on the
     * right of + wins.
     */
    fun compassOff(why: String, extra: Map<String, Any?>) {
        val nav = host
        val compass = nav.compass ?: return
        nav.compass = null
        compass.stop()
        com.mapbox.maps.module.telemetry.a_2.e(
            "compass-off",
            if (extra.isEmpty()) mapOf("why" to why) else mapOf("why" to why) + extra
        )
    }

    /**
     * Blends a GPS course into the gyro-propagated heading and returns the fused heading.
     * Also maintains the gyro trust state (drift estimate, turn checks, hold on a
     * chord-confirmed reference).
     */
    fun fuse(
        course: Double,
        nowMs: Long,
        speed: Double,
        accuracy: Double,
        lastHeading: Double,
        fixMs: Long,
        chord: Double
    ): Double {
        val gyro = this.gyro
        // Captured before any trust updates, so the end of fuse can detect a trust change and
        // persist it.
        val wasTrusted = gyro.isTrusted()
        val rawCourses = gyro.rawCourses
        val outputs = gyro.outputs
        val angles = gyro.angles
        val times = gyro.times
        val courseNorm = GyroHeadingModel.norm360(course)
        gyro.vouched = false
        val lastCourseMs = gyro.lastCourseMs
        // With no earlier course, the gap counts as infinite, which always starts a warmup.
        val sinceLast = if (lastCourseMs == 0L) Long.MAX_VALUE else nowMs - lastCourseMs
        val previousCourse = gyro.lastCourse
        val olderCourse = gyro.prevCourse
        gyro.lastCourseMs = nowMs
        // Shifts the course history: the old lastCourse becomes prevCourse, and both are later
        // used for the consistency window.
        gyro.prevCourse = previousCourse
        gyro.lastCourse = courseNorm
        // After a gap of more than 3 s, a 4 s warmup begins. During it the untrusted path uses a
        // gain of at least 0.5, and lastInnovation is zeroed so the steady test compares against
        // 0.
        if (sinceLast > 3000L) {
            gyro.warmupUntilMs = nowMs + 4000L
            gyro.lastInnovation = 0.0
        }
        val warmingUp = nowMs < gyro.warmupUntilMs
        var chordVote = -1
        if (gyro.hasGyro) {
            // Drift estimate: compare gyro rotation with course change while driving straight.
            if (speed >= 5.0 && gyro.isTrusted()) {
                // Drift is learned only on straight stretches. If the reference is at most 10 s
                // old and course and gyro each moved no more than 2°, then after at least 5 s the
                // per-second gap is blended in with weight 0.2. Example: gyro +1°, course 0°, over
                // 5 s gives 0.2°/s, which adds 0.04 to driftRate, clamped to ±0.2.
                if (!gyro.driftRefCourse.isNaN() && nowMs - gyro.driftRefMs <= 10000L) {
                    val courseDelta = GyroHeadingModel.wrap180(courseNorm - gyro.driftRefCourse)
                    val angleDelta = gyro.angle - gyro.driftRefAngle
                    if (!(abs(courseDelta) > 2.0) && !(abs(angleDelta) > 2.0)) {
                        val elapsed = nowMs - gyro.driftRefMs
                        if (elapsed >= 5000L) {
                            gyro.driftRate = ((angleDelta - courseDelta) / (elapsed / 1000.0) * 0.2 + gyro.driftRate)
                                .coerceIn(-0.2, 0.2)
                            gyro.driftRefMs = nowMs
                            gyro.driftRefAngle = gyro.angle
                            gyro.driftRefCourse = courseNorm
                        }
                    } else {
                        // A move over 2° on either side restarts the reference, so turns never
                        // feed the drift estimate.
                        gyro.driftRefMs = nowMs
                        gyro.driftRefAngle = gyro.angle
                        gyro.driftRefCourse = courseNorm
                    }
                } else {
                    gyro.driftRefMs = nowMs
                    gyro.driftRefAngle = gyro.angle
                    gyro.driftRefCourse = courseNorm
                }
            } else {
                // When slow or untrusted, the reference is dropped, so learning restarts from
                // scratch later.
                gyro.driftRefCourse = Double.NaN
            }
            // Whole-turn check: once a turn settles, compare total course change with gyro rotation.
            val turnCheckMs = gyro.turnCheckMs
            // Runs when no check is pending or the clock has moved past the last check time.
            if (turnCheckMs == 0L || nowMs > turnCheckMs) {
                val sinceCheck = nowMs - turnCheckMs
                // Consecutive courses count as a step only at speed of at least 3 and within 2500
                // ms of each other. Otherwise the else branch restarts the check.
                if (speed >= 3.0 && turnCheckMs != 0L && sinceCheck <= 2500L) {
                    val dt = sinceCheck / 1000.0
                    val courseStep = GyroHeadingModel.wrap180(courseNorm - gyro.turnCheckCourse)
                    val angleStep = gyro.angle - gyro.turnCheckAngle
                    if (!gyro.turnActive) {
                        // A turn starts when either course or gyro rotates at 5°/s or more.
                        // Example: a 6° course step over 1 s qualifies.
                        if (abs(courseStep) / dt >= 5.0 || abs(angleStep) / dt >= 5.0) {
                            gyro.turnActive = true
                            gyro.turnStartMs = gyro.turnCheckMs
                            gyro.turnStartAngle = gyro.turnCheckAngle
                            gyro.turnCourseSum = courseStep
                            gyro.turnQuietTicks = 0
                        }
                    } else {
                        gyro.turnCourseSum += courseStep
                        // A quiet tick needs both rates under 3°/s. Two quiet ticks in a row, or
                        // 90000 ms, end the turn.
                        val quiet = if (abs(courseStep) / dt < 3.0 && abs(angleStep) / dt < 3.0) {
                            gyro.turnQuietTicks + 1
                        } else {
                            0
                        }
                        gyro.turnQuietTicks = quiet
                        if (quiet >= 2 || nowMs - gyro.turnStartMs >= 90000L) {
                            gyro.turnActive = false
                            val courseTurn = gyro.turnCourseSum
                            val gyroTurn = gyro.angle - gyro.turnStartAngle
                            val turn = max(abs(courseTurn), abs(gyroTurn))
                            // Only whole turns between 30° and 300° are compared. For a 90° turn
                            // the tolerance is 90×0.15+12 = 25.5°. A mismatch up to 25.5 counts as
                            // agreement, 51 or more costs one goodCount, and anything between is
                            // ignored.
                            if (!(turn < 30.0) && !(turn > 300.0)) {
                                val mismatch = abs(GyroHeadingModel.wrap180(courseTurn - gyroTurn))
                                val tolerance = turn * 0.15 + 12.0
                                if (mismatch <= tolerance) {
                                    gyro.recordAgreement(nowMs)
                                } else if (mismatch >= 2 * tolerance) {
                                    // dropTrust is called only on the transition from trusted to
                                    // untrusted, not on every penalty.
                                    val trusted = gyro.isTrusted()
                                    var good = gyro.goodCount
                                    if (good > 0) {
                                        good--
                                        gyro.goodCount = good
                                    }
                                    if (trusted && !gyro.isTrusted()) {
                                        gyro.dropTrust()
                                    }
                                }
                            }
                        }
                    }
                    gyro.turnCheckMs = nowMs
                    gyro.turnCheckCourse = courseNorm
                    gyro.turnCheckAngle = gyro.angle
                } else {
                    gyro.turnActive = false
                    // A time of 0 disarms the check when slow, so the next fast sample starts a
                    // fresh step.
                    gyro.turnCheckMs = if (speed >= 3.0) nowMs else 0L
                    gyro.turnCheckCourse = courseNorm
                    gyro.turnCheckAngle = gyro.angle
                }
            }
        }
        // Oldest ring entry between 1.5 s and 5 s old.
        val count = gyro.ringCount
        // Walks the ring newest first and stops at the first entry older than 5 s. It picks the
        // newest entry that is at least 1.5 s old, or leaves -1.
        var anchor = -1
        for (n in 0 until count) {
            // Adding 8 keeps the index non-negative before the modulo.
            val idx = (gyro.ringIndex - 1 - n + 8) % 8
            val age = nowMs - times[idx]
            if (age > 5000L) break
            if (age >= 1500L) {
                anchor = idx
                break
            }
        }
        val newest = (gyro.ringIndex + 7) % 8
        // A newest entry older than 5 s empties the ring. In that case the anchor search above
        // already broke on its first entry.
        if (gyro.ringCount > 0 && nowMs - times[newest] > 5000L) {
            gyro.ringCount = 0
        }
        // The base is the newest stored output moved by the gyro rotation since then. Example:
        // output 90° with 10° of rotation since gives 100°. Without ring data it falls back to the
        // last heading, then to the course itself, which makes the innovation 0.
        val base = if (gyro.ringCount > 0) {
            GyroHeadingModel.norm360(gyro.angle - angles[newest] + outputs[newest])
        } else if (!lastHeading.isNaN()) {
            GyroHeadingModel.norm360(lastHeading)
        } else {
            courseNorm
        }
        var innovation = GyroHeadingModel.wrap180(courseNorm - base)
        // Compares course and gyro turns over the anchor interval. A course turn of 10° or more
        // with under 10° mismatch is agreement. Turns in opposite directions, both at least 8°,
        // with mismatch of 20° or more and a course turn under 120°, cost one goodCount. Example:
        // course +15°, gyro −10° gives a mismatch of 25°.
        if (gyro.hasGyro && anchor >= 0) {
            val gyroTurn = gyro.angle - angles[anchor]
            val courseTurn = GyroHeadingModel.wrap180(courseNorm - rawCourses[anchor])
            val mismatch = abs(GyroHeadingModel.wrap180(courseTurn - gyroTurn))
            val anchorMs = times[anchor]
            if (abs(courseTurn) >= 10.0 && mismatch < 10.0) {
                gyro.recordAgreement(nowMs)
            } else if (courseTurn * gyroTurn < 0.0 && min(abs(courseTurn), abs(gyroTurn)) >= 8.0 && mismatch >= 20.0
                && abs(courseTurn) < 120.0
            ) {
                val lastDisagree = gyro.lastDisagreeMs
                // At most one penalty per anchor interval: another needs an anchor no older than
                // the last penalty time.
                if (lastDisagree == Long.MIN_VALUE || anchorMs >= lastDisagree) {
                    gyro.lastDisagreeMs = nowMs
                    val trusted = gyro.isTrusted()
                    var good = gyro.goodCount
                    if (good > 0) {
                        good--
                        gyro.goodCount = good
                    }
                    if (trusted && !gyro.isTrusted()) {
                        gyro.dropTrust()
                    }
                }
            }
        }
        // Gain 1 means the untrusted path, outside warmup, adopts the course outright.
        var gain = 1.0
        var rawInnovation = innovation
        var gyroCorrected = false
        // The label lets the moved-phone case leave with gain 1 and the innovation unscaled, so
        // the output becomes the course itself and vouched stays false.
        run blend@{
            if (gyro.hasGyro && gyro.isTrusted() && anchor >= 0) {
                if (speed >= 5.0 && !(accuracy > 12.0)) {
                    // Steady course while the gyro claims a large rotation: the phone moved in the car.
                    val recent = gyro.ringCount
                    var lowest = 0.0
                    var highest = 0.0
                    var oldest = -1
                    var samples = 0
                    // Collects the spread of raw courses from the last 3.5 s around the current
                    // course. lowest and highest start at 0, so the current course is part of the
                    // range.
                    for (n in 0 until recent) {
                        val idx = (gyro.ringIndex - 1 - n + 8) % 8
                        if (nowMs - times[idx] > 3500L) break
                        val spread = GyroHeadingModel.wrap180(rawCourses[idx] - courseNorm)
                        if (spread < lowest) lowest = spread
                        if (spread > highest) highest = spread
                        samples++
                        oldest = idx
                    }
                    // Needs at least 3 samples, a course range of no more than 8°, and gyro
                    // rotation of at least 35° since the oldest one.
                    if (samples >= 3 && !(highest - lowest > 8.0) && abs(gyro.angle - angles[oldest]) >= 35.0) {
                        gyro.movedCount++
                        gyro.dropTrust()
                        gyro.strikes = 0
                        return@blend
                    }
                }
                val gyroTurn = gyro.angle - angles[anchor]
                val courseTurn = GyroHeadingModel.wrap180(courseNorm - outputs[anchor])
                // Innovations at or beyond this limit count as strikes. Example: 50° of gyro turn
                // gives a limit of 30°.
                val limit = abs(gyroTurn) * 0.1 + 25.0
                val span = ((nowMs - times[newest]) / 1000.0).coerceIn(0.5, 3.0)
                // Adds the rotation since 400 ms before the fix time to the innovation, bringing
                // the course up to the current gyro angle.
                val lag = gyro.angle - gyro.angleAt(fixMs - 400L)
                rawInnovation = GyroHeadingModel.wrap180(innovation + lag)
                // The window grows with the age of the newest entry. Example: a span of 1 s allows
                // 25°.
                val window = span * 15.0 + 10.0
                // The course is consistent if there is no earlier course, or if it lies within the
                // window of either of the last two courses.
                val consistent = previousCourse.isNaN()
                    || abs(GyroHeadingModel.wrap180(courseNorm - previousCourse)) <= window
                    || (!olderCourse.isNaN() && abs(GyroHeadingModel.wrap180(courseNorm - olderCourse)) <= window)
                val steady = abs(rawInnovation - gyro.lastInnovation) <= 15.0
                val speedWeight = GyroHeadingModel.speedWeight(speed)
                val baseGain = GyroHeadingModel.accuracyWeight(accuracy) * speedWeight
                // The gain is quartered only when the course is both inconsistent and unsteady.
                var candidateGain = (if (!consistent && !steady) 0.25 else 1.0) * baseGain
                val rejected: Boolean
                if (abs(rawInnovation) >= limit) {
                    // A near-reversal of 120° or more at speed under 4 is given zero gain.
                    if (abs(rawInnovation) >= 120.0 && speed < 4.0) {
                        candidateGain = 0.0
                    }
                    // The first three large innovations in a row are applied with the candidate
                    // gain. The fourth opens the valve: it is rejected from gain scaling, so the
                    // whole innovation is applied and the output jumps to the course.
                    var strikes = gyro.strikes
                    if (strikes >= 3) {
                        // Repeated large innovations: release the valve and jump to the course.
                        gyro.strikes = 0
                        gyro.valveCount++
                        var dt = (nowMs - times[anchor]) / 1000.0
                        if (dt < 0.5) {
                            dt = 0.5
                        }
                        if (!(abs(gyroTurn) / dt > 8.0) && !(abs(courseTurn) / dt > 8.0)) {
                            val valveTimes = gyro.valveTimes
                            val index = gyro.valveIndex
                            valveTimes[index] = nowMs
                            gyro.valveIndex = (index + 1) % 3
                            // Slots start at 0, so trust drops only once all 3 slow valves fall
                            // within 180000 ms. Fast valves need all 6 within 600000 ms.
                            if (valveTimes.all { it > 0L && nowMs - it <= 180000L }) {
                                gyro.dropTrust()
                            }
                        } else {
                            gyro.fastValveCount++
                            val fastTimes = gyro.fastValveTimes
                            val index = gyro.fastValveIndex
                            fastTimes[index] = nowMs
                            gyro.fastValveIndex = (index + 1) % 6
                            if (fastTimes.all { it > 0L && nowMs - it <= 600000L }) {
                                gyro.dropTrust()
                            }
                        }
                        rejected = true
                    } else {
                        strikes++
                        gyro.strikes = strikes
                        gyro.strikeTotal++
                        gain = candidateGain
                        rejected = false
                    }
                } else {
                    gyro.strikes = 0
                    gain = candidateGain
                    rejected = false
                }
                // Scales the gain down when the lag rotation is fast. Example: 6° over 0.5 s is
                // 12°/s, which gives a factor of max(0.5, 8/12) ≈ 0.67. The lag time is floored at
                // 0.25 s.
                if (!rejected && gain > 0.0) {
                    val lagAbs = abs(lag)
                    val lagSec = (nowMs - fixMs + 400L) / 1000.0
                    val lagRate = lagAbs / (if (!(lagSec < 0.25)) lagSec else 0.25)
                    if (lagRate > 8.0) {
                        gain = max(0.5, 8.0 / lagRate) * gain
                    }
                }
                // Accepted innovations are clamped to ±20°. A rejected one passes through whole.
                innovation = if (rejected) rawInnovation else (gain * rawInnovation).coerceIn(-20.0, 20.0)
                gyro.vouched = true
                gyroCorrected = true
            } else {
                // During warmup, an innovation of no more than 90° is applied with a gain of at
                // least 0.5.
                if (warmingUp && !(abs(innovation) > 90.0)) {
                    val speedWeight = GyroHeadingModel.speedWeight(speed)
                    gain = max(0.5, GyroHeadingModel.accuracyWeight(accuracy) * speedWeight)
                }
                val scaled = gain * innovation
                gyro.strikes = 0
                rawInnovation = innovation
                innovation = scaled
                gyroCorrected = false
            }
        }
        // The unscaled innovation is stored, so the next tick's steady test compares raw values.
        gyro.lastInnovation = rawInnovation
        gyro.gain = gain
        var out = GyroHeadingModel.norm360(base + innovation)
        val vouched = gyro.vouched
        val lastUpdateMs = gyro.lastUpdateMs
        val sinceUpdate = if (lastUpdateMs > 0L) (nowMs - lastUpdateMs) / 1000.0 else 0.0
        // Counts consecutive updates in which the gyro turned under 3°/s. The interval is floored
        // at 0.2 s, and at least 2 such ticks are needed to start a hold.
        gyro.steadyTicks = if (!gyro.lastUpdateAngle.isNaN() && sinceUpdate > 0.0
            && abs(gyro.angle - gyro.lastUpdateAngle) / max(0.2, sinceUpdate) < 3.0
        ) {
            gyro.steadyTicks + 1
        } else {
            0
        }
        gyro.lastUpdateAngle = gyro.angle
        gyro.lastUpdateMs = nowMs
        if (gyro.hasGyro && gyro.isTrusted()) {
            // Hold: keep a gyro-propagated reference when the chord bearing confirms it over the course.
            val reference = if (gyro.anchorHeading.isNaN()) {
                Double.NaN
            } else {
                // The reference is the anchor heading carried forward by the gyro rotation since
                // anchorAngle.
                GyroHeadingModel.norm360(gyro.angle - gyro.anchorAngle + gyro.anchorHeading)
            }
            val rotationUncertainty = gyro.rotationSinceAnchor * 0.04 + 2.0
            // Uncertainty grows 0.05° per second since the anchor, plus 4% of the rotation since
            // it, plus 2. Example: 20 s and 50° of rotation give 1+2+2 = 5°.
            val uncertainty = (nowMs - gyro.anchorMs) * 0.05 / 1000.0 + rotationUncertainty
            gyro.reference = reference
            gyro.uncertainty = uncertainty
            // The vote is 1 when the chord is at least 6° nearer the reference and within 8° of
            // it. It stays −1 only when the chord is at least 6° nearer the course and within 8°
            // of it. Anything else, including a missing chord or reference, gives 0.
            if (!chord.isNaN() && !reference.isNaN()) {
                val referenceGap = abs(GyroHeadingModel.wrap180(chord - reference))
                val courseGap = abs(GyroHeadingModel.wrap180(chord - courseNorm))
                if (referenceGap + 6.0 <= courseGap && referenceGap <= 8.0) {
                    chordVote = 1
                } else if (!(courseGap + 6.0 <= referenceGap) || !(courseGap <= 8.0)) {
                    chordVote = 0
                }
            } else {
                chordVote = 0
            }
            val lost = reference.isNaN()
            var hasReference = !lost
            // Hold ends, checked in this order, on a lost reference, a chord favouring the course,
            // the course coming within 4° of the reference, or 60000 ms.
            if (gyro.holding) {
                val end = if (reference.isNaN()) {
                    "end:lost"
                } else if (chordVote < 0) {
                    "end:chord"
                } else if (abs(GyroHeadingModel.wrap180(courseNorm - reference)) <= 4.0) {
                    "end:agree"
                } else if (nowMs - gyro.holdStartMs > 60000L) {
                    "end:time"
                } else {
                    null
                }
                if (end == null) {
                    // While holding, the anchor creeps 2% toward the course on each tick, and that
                    // becomes the output. Example: a 20° gap moves it 0.4°.
                    gyro.anchorHeading = GyroHeadingModel.norm360(GyroHeadingModel.wrap180(courseNorm - reference) * 0.02 + reference)
                    out = gyro.anchorHeading
                    gyro.anchorAngle = gyro.angle
                    gyro.gain = 0.02
                } else {
                    gyro.holding = false
                    gyro.pendingAction = end
                    // Only a chord vote against the reference also discards the anchor.
                    if (chordVote < 0) {
                        gyro.anchorHeading = Double.NaN
                        hasReference = false
                    }
                }
            } else if (chordVote >= 0) {
                // A hold starts when the tick is vouched, steady for 2 or more ticks, at speed of
                // at least 4, with uncertainty of no more than 10. The course must differ from the
                // reference by at least max(10, 2×uncertainty), and the chord must favour the
                // reference.
                if (vouched && !lost && gyro.steadyTicks >= 2 && speed >= 4.0 && uncertainty <= 10.0
                    && (abs(GyroHeadingModel.wrap180(courseNorm - reference)) >= max(10.0, uncertainty * 2.0) && chordVote > 0)
                ) {
                    gyro.holding = true
                    gyro.holdStartMs = nowMs
                    gyro.holdCount++
                    gyro.pendingAction = "hold"
                    gyro.anchorHeading = reference
                    gyro.anchorAngle = gyro.angle
                    gyro.gain = 0.0
                    out = reference
                }
            } else {
                // A chord favouring the course while not holding drops the anchor.
                gyro.anchorHeading = Double.NaN
                hasReference = false
            }
            // Re-anchors to the output when the course is within max(3, uncertainty) of the
            // reference, or when there is no reference. This resets the elapsed time and rotation
            // that drive the uncertainty.
            if (!gyro.holding && vouched && speed >= 4.0 && accuracy <= 10.0
                && (!hasReference || abs(GyroHeadingModel.wrap180(courseNorm - reference)) <= max(3.0, uncertainty))
            ) {
                gyro.anchorHeading = out
                gyro.anchorAngle = gyro.angle
                gyro.anchorMs = nowMs
                gyro.rotationSinceAnchor = 0.0
            }
        } else {
            // Losing trust ends any hold with "end:trust" and clears the hold state.
            if (gyro.holding) {
                gyro.pendingAction = "end:trust"
            }
            gyro.holding = false
            gyro.anchorHeading = Double.NaN
            gyro.reference = Double.NaN
            gyro.uncertainty = Double.NaN
        }
        // Re-anchor stored outputs to the new heading, then push this tick.
        val filled = gyro.ringCount
        for (n in 0 until filled) {
            val idx = (gyro.ringIndex - 1 - n + 8) % 8
            // Rewrites every stored output so that it equals the new output minus the gyro
            // rotation since that entry. This keeps the next base consistent with this tick.
            outputs[idx] = GyroHeadingModel.norm360(out - (gyro.angle - angles[idx]))
        }
        val slot = gyro.ringIndex
        times[slot] = nowMs
        val currentAngle = gyro.angle
        angles[slot] = currentAngle
        outputs[slot] = out
        rawCourses[slot] = courseNorm
        gyro.ringIndex = (slot + 1) % 8
        var ringCount = gyro.ringCount
        // The ring holds at most 8 entries; once full, the oldest slot is overwritten.
        if (ringCount < 8) {
            ringCount++
            gyro.ringCount = ringCount
        }
        if (gyroCorrected) {
            // Applied after the ring push, so the ring keeps the current-angle value. The returned
            // heading has the rotation since fixMs subtracted.
            out = GyroHeadingModel.norm360(out - (currentAngle - gyro.angleAt(fixMs)))
        }
        // Hold transitions are reported once through a_2.e and then cleared.
        val action = gyro.pendingAction
        gyro.pendingAction = null
        if (action != null) {
            val reference = gyro.reference
            val uncertainty = gyro.uncertainty
            com.mapbox.maps.module.telemetry.a_2.e(
                "gyro-vouch",
                mapOf(
                    "act" to action,
                    "course" to NavigationState.rounded(course),
                    "out" to NavigationState.rounded(out),
                    "chord" to (if (chord.isNaN()) null else NavigationState.rounded(chord)),
                    "ref" to (if (reference.isNaN()) null else NavigationState.rounded(reference)),
                    "unc" to (if (uncertainty.isNaN()) null else NavigationState.rounded(uncertainty))
                )
            )
        }
        // On a trust change, the event name and counters go to a_2.e, and goodCount and driftRate
        // are saved with the wall-clock time.
        if (gyro.isTrusted() != wasTrusted) {
            val event = if (wasTrusted) "gyro-break" else "gyro-trust"
            com.mapbox.maps.module.telemetry.a_2.e(
                event,
                mapOf(
                    "good" to gyro.goodCount,
                    "valves" to gyro.valveCount,
                    "moved" to gyro.movedCount
                )
            )
            val app = host.app
            val now = System.currentTimeMillis()
            val trust = GyroTrust(gyro.goodCount, gyro.driftRate, now)
            app.storage.headingStore.saveGyroTrust(trust)
        }
        return out
    }

    /** Integrates the gyro sensor angle into the model, removing the estimated drift. */
    fun integrateGyro(nowMs: Long) {
        val gyro = this.gyro
        val rawAngle = GyroSensor.angle
        val stationary = host.isStationary(nowMs)
        // The sensor counts as fresh only if its last event is under 1000 ms old.
        val fresh = nowMs - GyroSensor.lastEventMs < 1000L
        val sensorType = GyroSensor.sensorType
        val nav = host
        val probeMs = nav.motionProbeMs
        // Still means a motion probe within 2500 ms showing acceleration in 0..0.5 and rotation in
        // 0..1.5; negative readings fall outside the ranges.
        val still = probeMs != 0L && nowMs - probeMs <= 2500L
            && nav.motionAccel in 0.0..0.5
            && nav.motionRotation in 0.0..1.5
        val historyAngles = gyro.historyAngles
        val historyTimes = gyro.historyTimes
        // A stale reading, a changed sensor type or a NaN angle resets the model. Integration
        // continues only when the type changed and the reading is fresh and valid.
        if (!fresh || sensorType != gyro.sensorType || rawAngle.isNaN()) {
            gyro.reset()
            gyro.sensorType = sensorType
            if (!fresh || rawAngle.isNaN()) {
                return
            }
        }
        // The first reading only sets the baseline and marks the gyro present; nothing is
        // integrated.
        if (gyro.lastRawAngle.isNaN()) {
            gyro.lastRawAngle = rawAngle
            gyro.lastRawMs = nowMs
            gyro.hasGyro = true
            return
        }
        val delta = rawAngle - gyro.lastRawAngle
        val dt = (nowMs - gyro.lastRawMs) / 1000.0
        // A reading with the same timestamp has no rate. Its delta is added without drift
        // correction, unless the device is still.
        if (dt <= 0.0) {
            if (!still) {
                gyro.angle += delta
                gyro.rotationSinceAnchor = abs(delta) + gyro.rotationSinceAnchor
                gyro.stillRotation = 0.0
            } else {
                gyro.addStillRotation(delta)
            }
        } else {
            val rate = delta / dt
            if (still) {
                // While still, the drift rate moves toward the raw rate with weight dt/30, but
                // only if the two are within 2°/s and dt is no more than 1 s. Example: dt 0.5,
                // rate 0.3, drift 0.1 gives 0.1033. The rotation goes to addStillRotation instead
                // of the angle.
                if (abs(rate - gyro.driftRate) <= 2.0 && dt <= 1.0) {
                    val drift = gyro.driftRate
                    gyro.driftRate = (dt / 30.0 * (rate - drift) + drift).coerceIn(-0.2, 0.2)
                }
                gyro.addStillRotation(delta - gyro.driftRate * dt)
            } else if (stationary && abs(rate - gyro.driftRate) <= 2.0) {
                if (dt <= 1.0) {
                    val drift = gyro.driftRate
                    gyro.driftRate = (dt / 30.0 * (rate - drift) + drift).coerceIn(-0.2, 0.2)
                }
                gyro.addStillRotation(delta - gyro.driftRate * dt)
            } else {
                val previous = gyro.angle
                // When moving, the drift-corrected delta advances the angle. Its absolute value
                // adds to rotationSinceAnchor, which feeds the uncertainty in fuse.
                val corrected = delta - gyro.driftRate * dt
                gyro.angle = previous + corrected
                gyro.movingMs = nowMs - gyro.lastRawMs + gyro.movingMs
                gyro.rotationSinceAnchor = abs(corrected) + gyro.rotationSinceAnchor
                gyro.stillRotation = 0.0
            }
        }
        gyro.lastRawAngle = rawAngle
        gyro.lastRawMs = nowMs
        var historyCount = gyro.historyCount
        // A second reading in the same millisecond overwrites the newest history entry instead of
        // adding a new one.
        if (historyCount != 0) {
            val latest = (gyro.historyIndex + 15) % 16
            if (historyTimes[latest] == nowMs) {
                historyAngles[latest] = gyro.angle
                return
            }
        }
        val slot = gyro.historyIndex
        historyTimes[slot] = nowMs
        historyAngles[slot] = gyro.angle
        gyro.historyIndex = (slot + 1) % 16
        // The history holds 16 entries and is read by update for the gyro turn rate.
        if (historyCount < 16) {
            historyCount++
            gyro.historyCount = historyCount
        }
    }

    /**
     * Runs once per location sample and writes its results back into the sample: the jam flag,
     * fused course, gyro heading, display heading and camera target.
     */
    fun update(sample: LocationSample) {
        val noExtras: Map<String, Any?> = emptyMap()
        val route = sample.route
        val source = sample.source
        val nowMs = sample.timeMs
        val speed = sample.speed
        var target = sample.position
        // The gyro is live when the option is on, the sensor is available and running, and an
        // event arrived within 1000 ms.
        val gyroLive = host.gyroOption.enabled && GyroSensor.config.available && GyroSensor.running
            && nowMs - GyroSensor.lastEventMs < 1000L
        // Before the first real movement, a course at raw speed under 0.8, or under 3 with a live
        // gyro, is ignored.
        val courseUnreliable = if (host.gyroOption.enabled && !movedOnce) {
            val rawSpeed = sample.rawSpeed
            rawSpeed < 0.8 || gyroLive && rawSpeed < 3.0
        } else {
            false
        }
        if (host.gyroOption.enabled && !movedOnce && !courseUnreliable && sample.course != null && sample.rawSpeed >= 1.5) {
            movedOnce = true
        }
        val course = sample.course ?: sample.derivedCourse
        // A course within 45° of the route bearing disarms the jam guard.
        val matchesRoute = if (sample.onRoute && course != null) {
            val routeBearing = sample.routeBearing
            if (routeBearing != null) {
                abs(GyroHeadingModel.wrap180(course - routeBearing)) <= 45.0
            } else {
                false
            }
        } else {
            false
        }
        if (matchesRoute) {
            host.jamGuard.armed = false
        }
        // Jam check: a course far from the heading that does not move us forward is not trusted.
        val jammed: Boolean
        if (host.jamCheckEnabled) {
            val nav = host
            // The jam check applies only after a proven course and heading exist, and only when
            // the course does not match the route.
            if (nav.courseProven && provenHeading != null && !matchesRoute) {
                val guard = nav.jamGuard
                val heading = nav.heading
                val rawSpeed = sample.rawSpeed
                val raw = sample.rawPosition
                val lat = raw.lat
                val lng = raw.lng
                if (gyroLive) {
                    if (guard.armed) {
                        guard.lat = lat
                        guard.lng = lng
                    }
                }
                jammed = if (course != null) {
                    // A course at least 120° from the heading at raw speed under 7 is suspect. If
                    // the guard is armed with a course within 45°, forward progress along the
                    // guard heading decides: 60 or more clears it, less means jammed. Otherwise
                    // the guard arms at the current position and the course counts as jammed.
                    if (!(abs(GyroHeadingModel.wrap180(course - heading)) < 120.0) && !(rawSpeed >= 7.0)) {
                        if (guard.armed && !(abs(GyroHeadingModel.wrap180(course - guard.heading)) > 45.0)) {
                            val bearingRad = Math.toRadians(guard.heading)
                            val dLng = lng - guard.lng
                            // East offset from the longitude change, scaled by the cosine of the
                            // guard latitude.
                            val east = cos(Math.toRadians(guard.lat)) * 111320.0 * dLng
                            val eastAlong = sin(bearingRad) * east
                            val refLat = guard.lat
                            val latRad = Math.toRadians(refLat)
                            // Meters per degree of latitude times the latitude change.
                            val north = (111132.92 - 559.82 * cos(2 * latRad) + 1.175 * cos(4 * latRad)
                                - cos(6 * latRad) * 0.0023) * (lat - refLat)
                            // Projects the offset onto the guard heading. Example: with heading
                            // 90°, only the east offset counts.
                            if (cos(bearingRad) * north + eastAlong >= 60.0) {
                                guard.armed = false
                                false
                            } else {
                                true
                            }
                        } else {
                            guard.armed = true
                            guard.lat = lat
                            guard.lng = lng
                            guard.heading = course
                            true
                        }
                    } else {
                        guard.armed = false
                        false
                    }
                } else {
                    false
                }
            } else {
                jammed = false
            }
        } else {
            jammed = false
        }
        sample.compassJammed = jammed
        // A jammed or unreliable tick discards both the reported and the derived course.
        val trustedCourse = if (!courseUnreliable && !jammed) sample.course else null
        val derivedCourse = if (!courseUnreliable && !jammed) sample.derivedCourse else null
        val proj = sample.proj
        val hadHeading = sample.hadHeading
        val here = sample.here
        var routeBearing = sample.routeBearing
        val onRoute = sample.onRoute
        // Simulated samples skip the chord, fuse, gyro seeding and gyro prediction.
        val real = source != LocationSource.SIM
        // Runs before the seed and fuse, so both read the angle for this tick.
        integrateGyro(nowMs)
        if (!seedChecked) {
            seedChecked = true
            val fix = host.app.storage.headingStore.lastHeading()
            if (fix != null) {
                val nav = host
                val movedAway = Geo.distanceBetween(target, GeoPoint(fix.lat, fix.lng)) > 100.0
                // A stored heading older than 86400000 ms, or more than 100 away from the target,
                // is ignored entirely.
                val stale = System.currentTimeMillis() - fix.atMs > 86400000L
                val compassHeading = if (nav.compassOption.enabled) nav.compass?.currentHeading() else null
                // Angular difference in 0..180. Example: 350 against 10 gives (340+540)%360−180 =
                // −20, so 20.
                val diff = compassHeading?.let { abs((fix.deg - it + 540) % 360 - 180) }
                val fresh = if (nav.seedOption.freshCheck) {
                    val age = System.currentTimeMillis() - fix.atMs
                    0L <= age && age < 600000L
                } else {
                    false
                }
                // If the stored heading is not fresh and the compass disagrees by more than 90°,
                // the compass is kept and the seed is skipped. Otherwise the stored heading is
                // adopted as proven and the compass is stopped.
                if (!movedAway && !stale && !fresh && diff != null && diff > 90.0) {
                    com.mapbox.maps.module.telemetry.a_2.e(
                        "compass-keep",
                        mapOf(
                            "why" to "seed-off",
                            "seed" to NavigationState.rounded(fix.deg),
                            "cmp" to NavigationState.rounded(compassHeading!!),
                            "diff" to NavigationState.rounded(diff)
                        )
                    )
                } else if (!movedAway && !stale) {
                    nav.heading = fix.deg
                    provenHeading = fix.deg
                    if (real) {
                        val gyro = this.gyro
                        val deg = fix.deg
                        if (gyro.hasGyro) {
                            gyro.seedHeading = GyroHeadingModel.norm360(deg)
                            gyro.seedAngle = gyro.angle
                            gyro.seedMs = nowMs
                            gyro.seedMovingMs = gyro.movingMs
                        }
                    }
                    val extra: Map<String, Any?> = if (!nav.compassOption.enabled) {
                        noExtras
                    } else {
                        val cmp: Any = if (compassHeading != null) NavigationState.rounded(compassHeading) else "none"
                        val base: Map<String, Any?> = mapOf(
                            "cmp" to cmp,
                            "diff" to (if (diff != null) NavigationState.rounded(diff) else null)
                        )
                        val freshness: Map<String, Any?> = if (nav.seedOption.freshCheck) mapOf("fresh" to fresh) else noExtras
                        base + freshness
                    }
                    compassOff("seed", extra)
                }
            }
        }
        // Chord bearing between two GPS fixes 2.25-3.3 s apart while the gyro barely turned.
        val chord: Double
        if (real) {
            val accuracies = fixAccuracies
            val lngs = fixLngs
            val lats = fixLats
            val times = fixTimes
            val fixMs = sample.fixTimeMs
            val accuracy = sample.accuracy
            val raw = sample.rawPosition
            val slot = fixIndex
            val previous = (slot + 7) % 8
            val rawSpeed = sample.rawSpeed
            // Raw speed under 1 empties the ring and gives no chord.
            if (!(rawSpeed < 1.0)) {
                if (fixCount > 0) {
                    val lastMs = times[previous]
                    if (fixMs <= lastMs || fixMs - lastMs > 1600L) {
                        fixCount = 0
                    }
                }
            } else {
                fixCount = 0
            }
            if (rawSpeed < 1.0) {
                chord = Double.NaN
            } else {
                times[slot] = fixMs
                lats[slot] = raw.lat
                lngs[slot] = raw.lng
                accuracies[slot] = accuracy
                fixIndex = (slot + 1) % 8
                var count = fixCount
                if (count < 8) {
                    count++
                    fixCount = count
                }
                val filled = fixCount
                var start = -1
                var n = 1
                // Starts at n=1 to skip the fix just stored. start ends as the oldest fix no more
                // than 3300 ms older.
                while (n < filled) {
                    val idx = (fixIndex - 1 - n + 8) % 8
                    if (fixMs - times[idx] > 3300L) {
                        break
                    }
                    n++
                    start = idx
                }
                // A chord needs at least 2250 ms between the fixes, accuracies of no more than 12
                // at both ends, and 15 or more between them. The gyro must also have turned no
                // more than 3° between the two fix times, falling back to the current angle where
                // no history exists.
                chord = if (start >= 0 && fixMs - times[start] >= 2250L && !(accuracies[start] > 12.0) && !(accuracy > 12.0)
                    && !(Geo.distanceMeters(lats[start], lngs[start], raw.lat, raw.lng) < 15.0)
                ) {
                    val endAngle = GyroSensor.angleAt(fixMs)
                    val endValue = if (endAngle.isNaN()) GyroSensor.angle else endAngle
                    val startAngle = GyroSensor.angleAt(times[start])
                    val turned = endValue - (if (startAngle.isNaN()) GyroSensor.angle else startAngle)
                    if (!turned.isNaN() && !(abs(turned) > 3.0)) {
                        Geo.bearing(lats[start], lngs[start], raw.lat, raw.lng)
                    } else {
                        Double.NaN
                    }
                } else {
                    Double.NaN
                }
            }
        } else {
            chord = Double.NaN
        }
        // Only real samples with a trusted course are fused. Without a proven heading, fuse gets
        // NaN, so its base falls back to the course.
        val fused: Double? = if (real && trustedCourse != null) {
            fuse(
                trustedCourse,
                nowMs,
                speed,
                sample.accuracy,
                if (provenHeading != null) host.heading else Double.NaN,
                sample.fixTimeMs,
                chord
            )
        } else {
            trustedCourse
        }
        // A tick is proven when it is not jammed, the speed is at least 1.4, and some course or
        // route bearing exists. Only a fused course also sets courseProven.
        val proven = !jammed && speed >= 1.4 && (fused != null || derivedCourse != null || onRoute && routeBearing != null)
        if (proven && fused != null) {
            host.courseProven = true
        }
        // Gyro prediction is used only on real ticks that are not proven.
        val gyroHeading = if (real && !proven) gyro.predict(nowMs) else null
        gyroActive = real && gyro.hasGyro && gyro.isTrusted()
        var heading: Double
        if (gyroHeading != null) {
            heading = gyroHeading
        } else {
            val nav = host
            // The route bearing is dropped when off route or slow, or when the check is on and it
            // differs from the heading by more than 30°.
            if (onRoute && speed >= 1.4 && routeBearing != null) {
                val bearing = routeBearing
                if (nav.routeBearingCheck && provenHeading != null) {
                    if (!(abs(GyroHeadingModel.wrap180(bearing - nav.heading)) <= 30.0)) {
                        routeBearing = null
                    }
                }
            } else {
                routeBearing = null
            }
            // Priority: fused course, route bearing, derived course, compass (only under 1.4),
            // then the unchanged heading.
            heading = if (fused != null) {
                fused
            } else if (routeBearing != null) {
                routeBearing
            } else if (derivedCourse != null) {
                derivedCourse
            } else {
                val compassHeading = nav.compass?.currentHeading()?.takeIf { speed < 1.4 }
                compassHeading ?: nav.heading
            }
        }
        // Dead band that narrows with speed, so small wobble does not move the heading.
        val deadband = ((speed - 2.0) / 4.0).coerceIn(0.0, 1.0) * -9.0 + 12.0
        val gyroVouched = real && fused != null && gyro.vouched
        val nav = host
        // Gyro predictions and gyro-vouched fusions bypass the dead band, so they can move the
        // heading by small amounts.
        if (gyroHeading == null && !gyroVouched && speed >= 1.4 && abs((heading - nav.heading + 540) % 360 - 180) < deadband) {
            heading = host.heading
        }
        nav.heading = heading
        if (gyroHeading != null) {
            predictedCount++
        }
        // A proven tick reseeds the gyro, stops the compass and saves the heading, subject to the
        // 300000 ms throttle.
        if (proven) {
            provenHeading = host.heading
            if (real) {
                val gyro = this.gyro
                val provenValue = host.heading
                if (gyro.hasGyro) {
                    gyro.seedHeading = GyroHeadingModel.norm360(provenValue)
                    gyro.seedAngle = gyro.angle
                    gyro.seedMs = nowMs
                    gyro.seedMovingMs = gyro.movingMs
                }
            }
            compassOff("proven", noExtras)
            val now = System.currentTimeMillis()
            val fix = HeadingFix(host.heading, target.lat, target.lng, now)
            if (now - lastSavedMs > 300000L) {
                lastSavedMs = now
                host.app.storage.headingStore.saveHeading(fix)
                pendingFix = null
            } else {
                pendingFix = fix
            }
        }
        val hasHeading = hadHeading || trustedCourse != null || derivedCourse != null
        var display = host.heading
        val lastTick = prevTickMs
        var rate = 0.0
        // Clamped to 0..3 s; it is 0 on the first tick, which leaves the smoothed rate unchanged.
        val elapsed = if (lastTick > 0L) ((nowMs - lastTick) / 1000.0).coerceIn(0.0, 3.0) else 0.0
        if (gyroActive) {
            val gyro = this.gyro
            if (gyro.hasGyro) {
                val count = gyro.historyCount
                if (count >= 2) {
                    // Uses the newest history entry aged between 800 and 3000 ms, skipping the
                    // latest one.
                    for (n in 1 until count) {
                        val idx = (gyro.historyIndex - 1 - n + 16) % 16
                        val age = nowMs - gyro.historyTimes[idx]
                        if (age > 3000L) {
                            break
                        }
                        if (age >= 800L) {
                            rate = (gyro.angle - gyro.historyAngles[idx]) / (age / 1000.0)
                            break
                        }
                    }
                }
            }
        } else if (proven && prevProven && 0.2 <= elapsed && elapsed <= 2.5) {
            rate = GyroHeadingModel.wrap180(host.heading - prevHeading) / elapsed
        }
        val previousRate = turnRate
        // Exponential smoothing with a 0.7 s time constant. Example: an elapsed time of 0.7 s
        // moves the rate about 63% of the way.
        turnRate = (1.0 - exp(-elapsed / 0.7)) * (rate - previousRate) + previousRate
        val smoothedRate = turnRate
        // Lead the displayed heading into the turn.
        if (onRoute && speed > 3.0) {
            // Leads by half a second of turn, capped at ±12°. Example: 10°/s gives 5°.
            display = GyroHeadingModel.norm360(host.heading + (smoothedRate * 0.5).coerceIn(-12.0, 12.0))
        }
        if (onRoute && speed > 1.0) {
            val segment = proj.segment
            val distance = 0.9 * speed
            // The camera target is 0.9×speed ahead along the route, capped at 45. Slow on-route
            // ticks use here, and off-route ticks keep the sample position.
            target = route.pointAhead(segment, here, if (distance > 45.0) 45.0 else distance)
        } else if (onRoute) {
            target = here
        }
        // Stored for the next tick's rate fallback and its elapsed time.
        prevHeading = host.heading
        prevTickMs = nowMs
        prevProven = proven
        sample.fusedCourse = fused
        sample.gyroHeading = gyroHeading
        sample.hasHeading = hasHeading
        sample.displayHeading = display
        sample.cameraTarget = target
    }
}
