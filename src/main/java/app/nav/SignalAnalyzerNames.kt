package app.nav

/*
 * MotionDetector's names for the parts of its still model, the SignalAnalyzer: four histograms
 * of log10 sensor energy (accelerometer and gyroscope, each while stopped and while moving), the
 * thresholds learned from them, the accelerometer magnitude ring whose variance is compared
 * with them, and the still/moving hysteresis state. [SignalAnalyzer.update] stores the latest
 * fix's accuracy and distance from the previous fix (-1 when none) with its time.
 */

internal val SignalAnalyzer.stopAcc: IntArray get() = bins1
internal val SignalAnalyzer.moveAcc: IntArray get() = bins2
internal val SignalAnalyzer.stopGyro: IntArray get() = bins3
internal val SignalAnalyzer.moveGyro: IntArray get() = bins4

/** Counts one sample into [bins]; the same as [SignalAnalyzer.increment]. */
internal fun SignalAnalyzer.record(bins: IntArray, bin: Int) = increment(bins, bin)

/** Learns the thresholds again from the histograms; the same as [SignalAnalyzer.recomputeBands]. */
internal fun SignalAnalyzer.relearn() = recomputeBands()

/** Restores the histograms saved by [SignalAnalyzer.serialize]; null or malformed text leaves them. */
fun SignalAnalyzer.restore(saved: String?) = parseHistograms(saved)

internal val SignalAnalyzer.accThreshold: Double get() = lowBand
internal val SignalAnalyzer.accExitThreshold: Double get() = highBand
internal val SignalAnalyzer.gyroThreshold: Double get() = secondLow
internal val SignalAnalyzer.gyroExitThreshold: Double get() = secondHigh

/** Whether either threshold pair has been learned. */
internal val SignalAnalyzer.learned: Boolean get() = valid

/** Histogram samples recorded since the model was last serialized. */
internal val SignalAnalyzer.changeCount: Int get() = totalUpdates

internal val SignalAnalyzer.gpsAccuracy: Double get() = lat
internal val SignalAnalyzer.gpsSpeed: Double get() = lng
internal val SignalAnalyzer.lastFixTime: Long get() = lastTimeMs

/** Ring of accelerometer magnitudes. */
internal val SignalAnalyzer.samples: DoubleArray get() = history

internal var SignalAnalyzer.index: Int
    get() = sampleCount
    set(value) { sampleCount = value }

internal var SignalAnalyzer.filled: Int
    get() = checkCount
    set(value) { checkCount = value }

/** Variance of the accelerometer magnitude ring; NaN until the ring is half full. */
internal var SignalAnalyzer.avgDelta: Double
    get() = bandMin
    set(value) { bandMin = value }

/** Smoothed gyroscope energy; NaN before the first gyroscope event. */
internal var SignalAnalyzer.smoothedAvg: Double
    get() = bandMax
    set(value) { bandMax = value }

internal var SignalAnalyzer.smoothedAvgTime: Long
    get() = timestampMs
    set(value) { timestampMs = value }

internal var SignalAnalyzer.lastSampleTime: Long
    get() = lastSeenMs
    set(value) { lastSeenMs = value }

/** Whether the sensors say still. */
internal var SignalAnalyzer.inMaxZone: Boolean
    get() = signalOn
    set(value) { signalOn = value }

internal var SignalAnalyzer.stillSince: Long
    get() = sinceMs
    set(value) { sinceMs = value }

internal var SignalAnalyzer.stillStart: Long
    get() = startMs
    set(value) { startMs = value }

internal var SignalAnalyzer.moveSince: Long
    get() = windowStartMs
    set(value) { windowStartMs = value }

internal var SignalAnalyzer.lastSaveTime: Long
    get() = lastFixMs
    set(value) { lastFixMs = value }
