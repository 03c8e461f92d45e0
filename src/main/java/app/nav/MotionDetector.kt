/*
 * Turns accelerometer, gyroscope and barometer events, plus GPS fixes, into a still/moving
 * decision, an integrated yaw angle and a smoothed pressure trend. Sensor events enter through
 * onSensorChanged, which takes the object lock and hands them to processEvent. GPS fixes enter
 * through onLocation, which updates the SignalAnalyzer and the trust state. Each accelerometer
 * pass computes a variance, records histogram samples when GPS clearly says stopped or moving, and
 * drives a hysteresis state machine on tracker.inMaxZone. While a PdrSession is running, state
 * changes and periodic samples are posted to it as tasks, and nothing is processed until enabled
 * is set.
 */
package app.nav

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.SystemClock
import app.nav.pdr.MotionSnapshotTask
import app.nav.pdr.PdrSession
import app.nav.pdr.StillChangeTask
import app.nav.pdr.TrustChangeTask
import app.nav.pdr.YawSampleTask
import app.nav.pdr.accept
import app.nav.pdr.fixedYaw
import app.nav.pdr.offset
import app.nav.pdr.segment
import app.netlog.DriveTelemetry
import app.netlog.send
import kotlin.math.abs
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.floor
import kotlin.math.log10
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

object MotionDetector : SensorEventListener {

    /**
     * Learned model read by the still logic: thresholds, histograms, the ring of acceleration
     * magnitudes, and the latest GPS speed, accuracy and fix time.
     */
    val tracker = SignalAnalyzer()

    /**
     * Checked twice in onLocation (before and inside the lock) and inside the lock in
     * onSensorChanged; while false, incoming data changes nothing.
     */
    @Volatile var enabled = false

    /**
     * GPS-confirmed still state, computed in updateStillFlags; it is true only while
     * tracker.inMaxZone holds and no recent fix contradicts it.
     */
    @Volatile var stillNow = false

    /**
     * Sensor-only still state, copied from tracker.inMaxZone in updateStillFlags.
     */
    @Volatile var stillFlag = false

    /**
     * Becomes true once tracker.count reaches 300 and tracker.trueCount is 0; each flip is logged
     * and posted to the running PDR session.
     */
    @Volatile var trusted = false

    /**
     * Elapsed time of the last accelerometer pass in which avgDelta was a number, whether or not
     * the device was still.
     */
    @Volatile var lastMovingTime = 0L

    /**
     * Copy of tracker.stillStart, refreshed together with stillFlag.
     */
    @Volatile var stillStartTime = 0L

    /**
     * Gravity estimate in the device frame, in m/s²; it starts straight along z and follows each
     * accelerometer sample with weight 0.02.
     */
    var gravX = 0.0
    var gravY = 0.0
    var gravZ = 9.81

    /**
     * Heading in degrees, integrated from the rotation rate around gravity; it is never wrapped
     * into 0..360.
     */
    @Volatile var yawDeg = 0.0

    /**
     * Sensor timestamp in nanoseconds of the previous gyro event; while it is 0, the first event
     * only sets it.
     */
    var lastGyroTime = 0L

    // Ring buffer of (elapsed time, yaw) samples used to look up the yaw at a past instant.
    val sampleTimes = LongArray(256)
    val sampleYaw = DoubleArray(256)
    /**
     * Slot the next sample is written to; the newest sample sits at (ringIndex + 255) % 256.
     */
    var ringIndex = 0
    /**
     * Number of valid slots, capped at 256.
     */
    var sampleCount = 0

    /**
     * Previous fix; NaN until the first onLocation call, which disables the distance for that
     * call.
     */
    var lastLat = Double.NaN
    var lastLon = Double.NaN
    /**
     * Time of the previous fix, in the caller's units; a distance is computed only when the gap is
     * 1..3000.
     */
    var lastFixTime = 0L

    /**
     * Passed with every yaw sample so the session's aligner can tell whether its offset still
     * applies.
     */
    @Volatile var segmentId = 0
    /**
     * Elapsed milliseconds of the last gyro event.
     */
    @Volatile var lastUpdateTime = 0L
    /**
     * Throttles the snapshot log and MotionSnapshotTask to one per 10 s of gyro events.
     */
    var lastSnapshotTime = 0L
    /**
     * Throttles reportLearned to one call per minute of accelerometer events.
     */
    var lastLearnLogTime = 0L
    @Volatile var movingFlag = false

    /**
     * Sensor timestamp in nanoseconds of the last accepted pressure reading.
     */
    var lastPressureTime = 0L
    /**
     * Low-pass filtered pressure in hPa; NaN until the first reading in range.
     */
    @Volatile var filteredPressure = Double.NaN
    /**
     * Smoothed rate of change of filteredPressure, in hPa per second.
     */
    @Volatile var speedTrend = 0.0

    /**
     * Last still value posted as a StillChangeTask, so that a value is posted only when it
     * changes.
     */
    var lastStillNotified = false

    /**
     * Key of the last reported thresholds; an equal key makes reportLearned return early.
     */
    var lastLearnKey = ""

    var sensorManager: SensorManager? = null
    /**
     * Context used by saveStillState; while it is null, nothing is saved.
     */
    var appContext: Context? = null
    var registered = false
    val isStill: Boolean get() = stillNow

    /**
     * Feeds one GPS fix: the distance to the previous fix, the accuracy and the time go to the
     * tracker, and then the still flags and trust state are refreshed.
     */
    fun onLocation(lat: Double, lon: Double, accuracy: Double, time: Long) {
        // Skips taking the lock while disabled; the flag is checked again inside the lock in case
        // it changed meanwhile.
        if (!enabled) return
        synchronized(this) {
            if (!enabled) return
            // Haversine distance to the previous fix, or -1 when there is no usable previous fix.
            val distance: Double = if (!lastLat.isNaN() &&
                            time - lastFixTime in 1..3000L) {
                val prevLat = lastLat
                val prevLon = lastLon
                val dLat = Math.toRadians(lat - prevLat)
                val dLon = Math.toRadians(lon - prevLon)
                val h = sin(dLat / 2).pow(2) +
                        sin(dLon / 2).pow(2) * (cos(Math.toRadians(lat)) * cos(Math.toRadians(prevLat)))
                // 2R·asin(√h) with R = 6371 km. The clamp keeps rounding from pushing h outside
                // 0..1, which would give NaN. Example: fixes 0.0001° of latitude apart give h ≈
                // 7.6e-13, √h ≈ 8.73e-7, and a distance of about 11.1 m.
                asin(sqrt(h.coerceIn(0.0, 1.0))) * 1.2742E07
            } else -1.0
            // Stored even when the distance was -1, so the next fix is measured from this one.
            lastLat = lat
            lastLon = lon
            lastFixTime = time
            val t = tracker
            t.update(accuracy, distance, time)

            updateStillFlags(time)
            // Example: count 300 with trueCount 0 is calibrated; count 299, or any nonzero
            // trueCount, is not.
            val calibrated = t.count >= 300 && t.trueCount == 0
            if (calibrated != trusted) {
                trusted = calibrated
                Analytics.logEvent("mot-trust", mapOf(
                    "trust" to calibrated, "s" to t.count, "false" to t.trueCount), false)
                if (PdrSession.running) {
                    val session = PdrSession.current
                    if (session != null) {
                        try {
                            // A failed post is swallowed, so the session may miss this trust
                            // change.
                            PdrSession.post(session, TrustChangeTask(session, time, calibrated))
                        } catch (_: Throwable) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Thresholds are kept as exponents, so 10^threshold gives the linear value, rounded to three
     * significant digits. Example: accThreshold -1.5 gives 0.0316228, which becomes 0.0316. An
     * infinite acc threshold or a NaN gyro threshold becomes null.
     */
    fun getLearnedValues(): List<Double?> = synchronized(this) {
        val t = tracker
        listOf(
            if (t.accThreshold.isInfinite()) null else roundSignificant(10.0.pow(t.accThreshold)),
            if (!t.gyroThreshold.isNaN()) roundSignificant(10.0.pow(t.gyroThreshold)) else null)
    }

    /** Yaw at the given elapsed time, interpolated from the sample ring; NaN when not covered. */
    fun yawAt(time: Long): Double {
        // Times must be elapsedRealtime milliseconds, the clock the gyro path stores in
        // sampleTimes.
        synchronized(this) {
            val count = sampleCount
            if (count != 0) {
                val last = (ringIndex + 255) % 256
                // At or after the newest sample, the live yawDeg is returned rather than the
                // stored value.
                if (time >= sampleTimes[last]) {
                    return yawDeg
                }
                // Walks back from the newest sample to the first one at or before time, then
                // interpolates between it and the next newer sample. Example: (1000 ms, 10°) and
                // (1020 ms, 14°) at time 1005 give 10 + 4·5/20 = 11°.
                var back = 1
                var newer = last
                while (back < count) {
                    val older = (last - back + 256) % 256
                    val olderTime = sampleTimes[older]
                    if (olderTime <= time) {
                        val span = (sampleTimes[newer] - olderTime).toDouble()
                        // Equal timestamps return the older yaw, which avoids dividing by zero.
                        return if (span <= 0.0) {
                            sampleYaw[older]
                        } else {
                            val olderYaw = sampleYaw[older]
                            (sampleYaw[newer] - olderYaw) * (time - olderTime) / span + olderYaw
                        }
                    }
                    back++
                    newer = older
                }
                // A time older than every stored sample is not covered.
                return Double.NaN
            }
        }
        return Double.NaN
    }

    /**
     * Holding the lock here serializes sensor processing with onLocation, yawAt and
     * getLearnedValues.
     */
    override fun onSensorChanged(event: SensorEvent) {
        synchronized(this) {
            if (!enabled) return
            processEvent(event)
        }
    }

    private fun processEvent(event: SensorEvent) {
        when (event.sensor.type) {
            Sensor.TYPE_PRESSURE -> {
                val p = event.values[0].toDouble()
                // Readings outside 300..1100 hPa are dropped, and the timestamp is not advanced.
                if (p !in 300.0..1100.0) return
                val dt = if (lastPressureTime != 0L) (event.timestamp - lastPressureTime) / 1e9 else 0.0
                // The first reading, a non-increasing timestamp or a gap over 5 s resets the
                // filter and zeroes the trend.
                if (filteredPressure.isNaN() || dt <= 0.0 || dt > 5.0) {
                    filteredPressure = p
                    speedTrend = 0.0
                } else {
                    val prevFiltered = filteredPressure
                    // First-order low-pass with a 2 s time constant. Example: dt = 0.1 s moves the
                    // value by 1 - e^-0.05 ≈ 4.9 % of the difference.
                    val newFiltered = filteredPressure + (p - filteredPressure) * (1.0 - exp(-dt / 2.0))
                    val newRate = (newFiltered - prevFiltered) / dt
                    // The per-step rate is smoothed again with a 3 s time constant, so a single
                    // noisy reading barely moves the trend.
                    speedTrend += (newRate - speedTrend) * (1.0 - exp(-dt / 3.0))
                    filteredPressure = newFiltered
                }
                lastPressureTime = event.timestamp
            }
            Sensor.TYPE_ACCELEROMETER -> {
                val ax = event.values[0].toDouble()
                val ay = event.values[1].toDouble()
                val az = event.values[2].toDouble()
                // Weight per sample; after 50 samples about 64 % of a step change (1 - 0.98^50)
                // has reached the gravity estimate.
                val a = 0.02
                gravX += a * (ax - gravX)
                gravY += a * (ay - gravY)
                gravZ += a * (az - gravZ)
                val mag = sqrt(ax * ax + ay * ay + az * az)
                val nowElapsed = SystemClock.elapsedRealtime()
                val t = tracker
                val samples = t.samples
                samples[t.index] = mag
                t.index = (t.index + 1) % samples.size
                if (t.filled < samples.size) t.filled++
                val filled = t.filled
                // No variance or still decision is made until half the ring holds samples.
                if (filled >= samples.size / 2) {
                    // Variance of the acceleration magnitude over the filled part of the ring.
                    var sumSq = 0.0
                    var sum = 0.0
                    // Reads slots 0 until filled: before the ring wraps these are exactly the
                    // written samples, and afterwards they are the whole ring.
                    for (k in 0 until filled) {
                        val v = samples[k]
                        sum += v
                        sumSq += v * v
                    }
                    val n = t.filled.toDouble()
                    // Population variance E[v²] - E[v]², clamped because rounding can make it
                    // slightly negative. Example: samples 9.7 and 9.9 give 0.01.
                    var variance = (sumSq - sum * sum / n) / n
                    if (variance < 0.0) variance = 0.0
                    t.avgDelta = variance

                    // With a recent GPS fix that clearly says stopped or moving, record the
                    // sensor levels into the matching histograms.
                    if (nowElapsed - t.lastSampleTime >= 500L) {
                        val fixTime = t.lastFixTime
                        if (fixTime != 0L && nowElapsed - fixTime <= 1500L) {
                            val speed = t.gpsSpeed
                            // A negative speed means no sample is taken; NaN passes this test but
                            // then fails both the stopped and the moving test.
                            if (!(speed < 0.0)) {
                                // Stopped needs a speed under 0.2 and an accuracy in 0..1.5.
                                // Speeds from 0.2 to 3.0 are ambiguous and are not recorded.
                                val stopped = speed < 0.2 && t.gpsAccuracy >= 0.0 && t.gpsAccuracy <= 1.5
                                if (stopped || speed > 3.0) {
                                    t.lastSampleTime = nowElapsed
                                    val accBin = if (variance.isNaN()) null else
                                        floor((SignalAnalyzer.logValue(variance) + 6.0) / 0.05).toInt().coerceIn(0, 159)
                                    val gyroEnergy = t.smoothedAvg
                                    val gyroBin = if (gyroEnergy.isNaN()) null else
                                        floor((SignalAnalyzer.logValue(gyroEnergy) + 6.0) / 0.05).toInt().coerceIn(0, 159)
                                    if (stopped) {
                                        if (accBin != null) t.record(t.stopAcc, accBin)
                                        if (gyroBin != null) t.record(t.stopGyro, gyroBin)
                                    } else {
                                        if (accBin != null) t.record(t.moveAcc, accBin)
                                        if (gyroBin != null) t.record(t.moveGyro, gyroBin)
                                    }
                                    // The thresholds are relearned after every 60 recorded
                                    // samples.
                                    if (++t.histogramUpdates >= 60) {
                                        t.histogramUpdates = 0
                                        t.relearn()
                                    }
                                }
                            }
                        }
                    }

                    val accLog = SignalAnalyzer.logValue(variance)
                    val gyroEnergy = t.smoothedAvg
                    val gyroLog = if (gyroEnergy.isNaN()) Double.NaN else SignalAnalyzer.logValue(gyroEnergy)
                    val haveGyro = !t.gyroThreshold.isNaN() && !gyroLog.isNaN()
                    // Quiet needs both levels below the entry thresholds. Active needs either
                    // level above its separate exit threshold, and the gap between the two gives
                    // hysteresis. The gyro takes part only when both its threshold and its energy
                    // are numbers.
                    val quiet = accLog < t.accThreshold && (!haveGyro || gyroLog < t.gyroThreshold)
                    val active = accLog > t.accExitThreshold || (haveGyro && gyroLog > t.gyroExitThreshold)
                    // Entering still needs quiet passes for more than 1.5 s in a row; any pass
                    // that is not quiet restarts the timer.
                    if (!t.inMaxZone) {
                        if (quiet) {
                            if (t.stillSince == 0L) t.stillSince = nowElapsed
                            if (nowElapsed - t.stillSince > 1500L) {
                                t.stillStart = nowElapsed
                                t.inMaxZone = true
                                t.moveSince = 0L
                                Analytics.logEvent("mot", mapOf("still" to true), false)
                            }
                        } else {
                            t.stillSince = 0L
                        }
                    } else if (active) {
                        if (t.moveSince == 0L) t.moveSince = nowElapsed
                        if (nowElapsed - t.moveSince > 500L) {
                            t.inMaxZone = false
                            t.stillSince = 0L
                            Analytics.logEvent("mot", mapOf("still" to false), false)
                        }
                    } else {
                        t.moveSince = 0L
                    }
                }

                if (PdrSession.running) {
                    val isStill = tracker.inMaxZone
                    // lastStillNotified changes only while a session runs, so a new session hears
                    // the first value that differs from the last one posted.
                    if (isStill != lastStillNotified) {
                        lastStillNotified = isStill
                        val session = PdrSession.current
                        if (session != null) {
                            try {
                                // Converts the nanosecond sensor timestamp into the session's time
                                // in seconds.
                                val time = PdrSession.elapsedSeconds(session, event.timestamp)
                                PdrSession.post(session, StillChangeTask(session, time, isStill))
                            } catch (_: Throwable) {
                            }
                        }
                    }
                }

                if (!tracker.avgDelta.isNaN()) {
                    lastMovingTime = nowElapsed
                }
                updateStillFlags(nowElapsed)

                if (nowElapsed - lastLearnLogTime >= 60_000L) {
                    reportLearned(nowElapsed)
                }
                // The serialized model is saved only after changes have occurred: at once the
                // first time, then at most every 5 minutes.
                val state: String? = if (tracker.changeCount != 0) {
                    val saved = tracker.lastSaveTime
                    if (saved == 0L || nowElapsed - saved >= 300_000L) {
                        tracker.lastSaveTime = nowElapsed
                        tracker.serialize()
                    } else null
                } else null
                if (state != null) {
                    saveStillState(state)
                }
            }
            Sensor.TYPE_GYROSCOPE -> {
                val gx = event.values[0].toDouble()
                val gy = event.values[1].toDouble()
                val gz = event.values[2].toDouble()
                val nowMs = SystemClock.elapsedRealtime()
                if (lastGyroTime != 0L) {
                    val dt = (event.timestamp - lastGyroTime) / 1e9
                    // Gaps under 0.1 ms or over 0.5 s are not integrated, but the timestamp still
                    // advances.
                    if (dt >= 0.0001 && dt <= 0.5) {
                        val omegaAlong = gx * gravX + gy * gravY + gz * gravZ
                        val gravMag = sqrt(gravX * gravX + gravY * gravY + gravZ * gravZ)
                        // The dot product with gravity, divided by its magnitude, gives the rate
                        // around vertical; a gravity estimate under 1 m/s² counts as no rotation.
                        // Example: gravity (0, 0, 9.81), gz 0.1 rad/s and dt 0.02 s lower yaw by
                        // about 0.115°.
                        val omegaUp = if (gravMag > 1.0) omegaAlong / gravMag else 0.0
                        yawDeg -= Math.toDegrees(omegaUp * dt)
                    }
                }
                lastGyroTime = event.timestamp
                lastUpdateTime = nowMs
                if (PdrSession.running) {
                    val yaw = yawDeg
                    val seg = segmentId
                    val session = PdrSession.current
                    if (session != null && session.config.gyroEnabled) {
                        try {
                            val time = PdrSession.elapsedSeconds(session, event.timestamp)
                            // The aligner decides whether this sample is posted; a failure in
                            // either step only drops the sample.
                            if (session.yawAligner.accept(time, yaw, seg)) {
                                try {
                                    PdrSession.post(session, YawSampleTask(session, time, seg))
                                } catch (_: Throwable) {
                                }
                            }
                        } catch (_: Throwable) {
                        }
                    }
                }
                // Exponentially smoothed gyro energy.
                val sg = gx * gx + gy * gy + gz * gz
                val t = tracker
                if (!t.smoothedAvg.isNaN()) {
                    val lastTime = t.smoothedAvgTime
                    if (lastTime != 0L) {
                        val dt = (nowMs - lastTime) / 1000.0
                        t.smoothedAvgTime = nowMs
                        // A non-positive dt leaves the average unchanged, although its time has
                        // already moved forward.
                        if (dt > 0.0) {
                            val prev = t.smoothedAvg
                            t.smoothedAvg = (1.0 - exp(-dt / 0.65)) * (sg - prev) + prev
                        }
                    } else {
                        t.smoothedAvg = sg
                        t.smoothedAvgTime = nowMs
                    }
                } else {
                    t.smoothedAvg = sg
                    t.smoothedAvgTime = nowMs
                }
                // Samples closer than 20 ms to the newest one overwrite its yaw.
                val index = ringIndex
                val newest = (index + 255) % 256
                // Merging samples under 20 ms apart keeps stored samples at least 20 ms apart, so
                // the 256 slots span at least 5.1 s.
                if (sampleCount != 0 && nowMs - sampleTimes[newest] < 20L) {
                    sampleYaw[newest] = yawDeg
                } else {
                    sampleTimes[index] = nowMs
                    sampleYaw[index] = yawDeg
                    ringIndex = (ringIndex + 1) % 256
                    if (sampleCount < 256) sampleCount++
                }
                if (nowMs - lastSnapshotTime >= 10_000L) {
                    lastSnapshotTime = nowMs
                    Analytics.logEvent(
                        "mot",
                        mapOf(
                            "yaw" to Math.round(yawDeg * 10) / 10.0,
                            "still" to stillFlag,
                            "gstill" to stillNow,
                            "av" to roundSignificant(tracker.avgDelta),
                            "ge" to roundSignificant(tracker.smoothedAvg)),
                        false)

                    if (PdrSession.running) {
                        var yaw = yawDeg
                        val still = stillFlag
                        val seg = segmentId
                        val session = PdrSession.current
                        if (session != null) {
                            try {
                                val time = PdrSession.elapsedSeconds(session, event.timestamp)
                                // In the aligner's current segment the offset is added; otherwise
                                // a finite fixedYaw replaces the raw yaw. The yaw is null while
                                // the gyro is disabled or the session is paused.
                                val alignedYaw: Double? = if (session.config.gyroEnabled && !session.paused) {
                                    val aligner = session.yawAligner
                                    synchronized(aligner) {
                                        if (seg == aligner.segment) {
                                            yaw += aligner.offset
                                        } else if (aligner.fixedYaw.isFinite()) {
                                            yaw = aligner.fixedYaw
                                        }
                                    }
                                    yaw
                                } else null
                                PdrSession.post(session, MotionSnapshotTask(session, time, still, alignedYaw))
                            } catch (_: Throwable) {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * lastLearnLogTime is set before the duplicate check, so unchanged thresholds are compared
     * once a minute without being logged. Non-finite thresholds appear as null in the key.
     */
    fun reportLearned(now: Long) {
        lastLearnLogTime = now
        val t = tracker
        val key = "${roundSignificant(10.0.pow(t.accThreshold))}|" +
                "${roundSignificant(10.0.pow(t.gyroThreshold))}|${t.learned}"
        if (key == lastLearnKey) return
        lastLearnKey = key
        val stops = t.stopAcc.sum()
        val moves = t.moveAcc.sum()
        if (DriveTelemetry.active) {
            val learned = t.learned
            val values = listOf(
                if (t.accThreshold.isInfinite()) null else roundSignificant(10.0.pow(t.accThreshold)),
                if (t.gyroThreshold.isNaN()) null else roundSignificant(10.0.pow(t.gyroThreshold)))
            try {
                // Telemetry errors are swallowed, so the log below is still written.
                DriveTelemetry.channel?.send("change", learned, values)
            } catch (_: Throwable) {
            }
        }
        Analytics.logEvent(
            "mot-learn",
            mapOf(
                "learned" to t.learned,
                "accT" to (if (t.accThreshold.isInfinite()) null else roundSignificant(10.0.pow(t.accThreshold))),
                "gyroT" to (if (!t.gyroThreshold.isNaN()) roundSignificant(10.0.pow(t.gyroThreshold)) else null),
                "nStop" to stops,
                "nMove" to moves),
            false)
    }

    fun saveStillState(state: String) {
        try {
            // Mode 0 is MODE_PRIVATE; apply() writes asynchronously, and any exception drops the
            // save.
            appContext?.getSharedPreferences("arriva_nav", 0)?.edit()?.putString("motStill", state)?.apply()
        } catch (_: Exception) {
        }
    }

    fun updateStillFlags(now: Long) {
        val t = tracker
        stillFlag = t.inMaxZone
        stillStartTime = t.stillStart
        // A recent fix can veto still. Example: inMaxZone with a fix 1 s old reporting speed 3
        // gives false, while a NaN speed and accuracy keep it true.
        stillNow = if (t.inMaxZone) {
            val fixTime = t.lastFixTime
            // True when there is no fix, the fix is over 2.5 s old, or the speed is not above 2
            // and the accuracy is not above 3.
            fixTime <= 0L || now - fixTime > 2500L || (!(t.gpsSpeed > 2.0) && !(t.gpsAccuracy > 3.0))
        } else {
            false
        }
    }

    /** Rounds to three significant digits; null for NaN or infinite values. */
    fun roundSignificant(value: Double): Double? {
        if (value.isNaN() || value.isInfinite()) return null
        if (value == 0.0) return 0.0
        // Example: 0.0316228 has floor(log10) = -2, so the scale is 1e-4, 316.228 rounds to 316,
        // and the result is 0.0316.
        val scale = 10.0.pow(floor(log10(abs(value))) - 2)
        return Math.round(value / scale) * scale
    }

    /**
     * Accuracy changes are ignored.
     */
    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    // NavService's names while it registers and unregisters the sensors.

    /** Whether sensor events are processed; the same flag as [enabled]. */
    var active: Boolean
        get() = enabled
        set(value) { enabled = value }

    /** The learned still model; the same as [tracker]. */
    val stillModel: SignalAnalyzer get() = tracker

    /**
     * Reads and writes movingFlag; nothing else in this object sets it.
     */
    var moving: Boolean
        get() = movingFlag
        set(value) { movingFlag = value }

    /** The GPS-confirmed still state; the same as [stillNow]. */
    var stopped: Boolean
        get() = stillNow
        set(value) { stillNow = value }

    /** Elapsed time of the last accelerometer pass; the same as [lastMovingTime]. */
    var lastAccelMs: Long
        get() = lastMovingTime
        set(value) { lastMovingTime = value }

    /** Elapsed time of the last gyroscope event; the same as [lastUpdateTime]. */
    var lastGyroMs: Long
        get() = lastUpdateTime
        set(value) { lastUpdateTime = value }

    /** Sensor session number, raised on every start and stop; the same as [segmentId]. */
    var epoch: Int
        get() = segmentId
        set(value) { segmentId = value }

    /**
     * Alias of lastPressureTime, which holds sensor timestamps in nanoseconds.
     */
    var lastPressureMs: Long
        get() = lastPressureTime
        set(value) { lastPressureTime = value }

    /** Filtered pressure in hPa; the same as [filteredPressure]. */
    var pressureRef: Double
        get() = filteredPressure
        set(value) { filteredPressure = value }

    /** Smoothed pressure change in hPa/s; the same as [speedTrend]. */
    var pressureDelta: Double
        get() = speedTrend
        set(value) { speedTrend = value }

    /** Whether the device has a barometer; set when the sensors are registered. */
    @Volatile var hasPressure = false

    // Per-session counters and references that NavService clears when the sensors stop.
    var accelSum = 0.0
    var accelCount = 0L
    var accelPeaks = 0
    var gyroPeaks = 0
    var pressureRefMs = 0L
    var headingRef = Double.NaN
    var headingLast = Double.NaN
    var headingMs = 0L
    var settled = false

    /** Elapsed time at which the sensors were last registered; 0 before the first start. */
    @Volatile var startedAtMs = 0L

    /**
     * Records when the sensors were registered, in the caller's clock.
     */
    fun markStarted(nowMs: Long) {
        startedAtMs = nowMs
    }

    /** Persists the serialized still model in `arriva_nav` under `motStill`. */
    fun saveStill(state: String) = saveStillState(state)
}
