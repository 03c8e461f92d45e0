package app.guidance

/*
 * The gyro heading model; the tree declares it as [HeadingTracker], whose members HeadingTracker2
 * names as below. Its rings and sentinels line up one for one: the three slow and six fast valve
 * times (windowTimes, recentTimes), the ring of eight fixes (pulseTimes with the gyro angle, the
 * output heading and the raw course), the sixteen gyro readings (histTimes/histValues), the
 * trust count (warmCount, three for trust, counted once per 10 s) and the seed (headingBias at
 * the gyro angle offsetHeading, with lastCheckMs and the moving time sessionMarkMs).
 */
typealias GyroHeadingModel = HeadingTracker

/** Trusted: agreements counted on three 10 s windows. */
fun HeadingTracker.isTrusted(): Boolean = isWarmedUp()

/** Counts an agreement of the gyro with the GPS course (once per 10 s, at most six). */
fun HeadingTracker.recordAgreement(nowMs: Long) = onSample(nowMs)

/** Trust is lost: the agreements and valve times are forgotten. */
fun HeadingTracker.dropTrust() = resetWindow()

/** The integrated gyro angle at [ms], from the readings kept (the live angle from the newest on). */
fun HeadingTracker.angleAt(ms: Long): Double = valueAt(ms)

/** The heading the gyro carries the seed to, when trusted, seeded 2 s ago or more and moved under 5 min since. */
fun HeadingTracker.predict(nowMs: Long): Double? = predictHeading(nowMs)

/** Forgets the sensor's readings, the seed, the rings' fill and the hold. */
fun HeadingTracker.reset() = clearState()

/** Rotation read while standing still; past 2° in all the held anchor is lost. */
fun HeadingTracker.addStillRotation(delta: Double) = accumulateDrift(delta)

var HeadingTracker.hasGyro: Boolean
    get() = active
    set(value) { active = value }
var HeadingTracker.vouched: Boolean
    get() = engaged
    set(value) { engaged = value }
var HeadingTracker.turnActive: Boolean
    get() = hasPeak
    set(value) { hasPeak = value }
var HeadingTracker.holding: Boolean
    get() = lostFlag
    set(value) { lostFlag = value }
var HeadingTracker.pendingAction: String?
    get() = lastEndReason
    set(value) { lastEndReason = value }

var HeadingTracker.angle: Double
    get() = currentHeading
    set(value) { currentHeading = value }
var HeadingTracker.lastRawAngle: Double
    get() = lastHeading
    set(value) { lastHeading = value }
var HeadingTracker.stillRotation: Double
    get() = accumAbs
    set(value) { accumAbs = value }
var HeadingTracker.seedHeading: Double
    get() = headingBias
    set(value) { headingBias = value }
var HeadingTracker.seedAngle: Double
    get() = offsetHeading
    set(value) { offsetHeading = value }
var HeadingTracker.anchorHeading: Double
    get() = trendValue
    set(value) { trendValue = value }
var HeadingTracker.gain: Double
    get() = gainValue
    set(value) { gainValue = value }
var HeadingTracker.lastUpdateAngle: Double
    get() = smoothed
    set(value) { smoothed = value }
var HeadingTracker.driftRefCourse: Double
    get() = baseline
    set(value) { baseline = value }
var HeadingTracker.reference: Double
    get() = pivotValue
    set(value) { pivotValue = value }
var HeadingTracker.uncertainty: Double
    get() = peakRate
    set(value) { peakRate = value }
var HeadingTracker.lastCourse: Double
    get() = minValue
    set(value) { minValue = value }
var HeadingTracker.prevCourse: Double
    get() = maxValue
    set(value) { maxValue = value }
var HeadingTracker.driftRate: Double
    get() = rateEstimate
    set(value) { rateEstimate = value }
var HeadingTracker.driftRefAngle: Double
    get() = energySum
    set(value) { energySum = value }
var HeadingTracker.turnCheckAngle: Double
    get() = trailingAvg
    set(value) { trailingAvg = value }
var HeadingTracker.turnCheckCourse: Double
    get() = referenceValue
    set(value) { referenceValue = value }
var HeadingTracker.turnStartAngle: Double
    get() = peakValue
    set(value) { peakValue = value }
var HeadingTracker.turnCourseSum: Double
    get() = lastRate
    set(value) { lastRate = value }
var HeadingTracker.lastInnovation: Double
    get() = prevRate
    set(value) { prevRate = value }
var HeadingTracker.anchorAngle: Double
    get() = rateMax
    set(value) { rateMax = value }
var HeadingTracker.rotationSinceAnchor: Double
    get() = spreadValue
    set(value) { spreadValue = value }

var HeadingTracker.lastRawMs: Long
    get() = startStamp
    set(value) { startStamp = value }
var HeadingTracker.movingMs: Long
    get() = latestMs
    set(value) { latestMs = value }
var HeadingTracker.seedMs: Long
    get() = lastCheckMs
    set(value) { lastCheckMs = value }
var HeadingTracker.seedMovingMs: Long
    get() = sessionMarkMs
    set(value) { sessionMarkMs = value }
var HeadingTracker.lastCourseMs: Long
    get() = sampleStamp
    set(value) { sampleStamp = value }
var HeadingTracker.warmupUntilMs: Long
    get() = lastTrigMs
    set(value) { lastTrigMs = value }
var HeadingTracker.driftRefMs: Long
    get() = lastCycleMs
    set(value) { lastCycleMs = value }
var HeadingTracker.turnCheckMs: Long
    get() = lastHitMs
    set(value) { lastHitMs = value }
var HeadingTracker.turnStartMs: Long
    get() = lastLostMs
    set(value) { lastLostMs = value }
var HeadingTracker.lastDisagreeMs: Long
    get() = sessionStartMs
    set(value) { sessionStartMs = value }
var HeadingTracker.holdStartMs: Long
    get() = lastShiftMs
    set(value) { lastShiftMs = value }

var HeadingTracker.goodCount: Int
    get() = warmCount
    set(value) { warmCount = value }
var HeadingTracker.ringCount: Int
    get() = stableCount
    set(value) { stableCount = value }
var HeadingTracker.strikes: Int
    get() = driftCount
    set(value) { driftCount = value }
var HeadingTracker.steadyTicks: Int
    get() = phaseCount
    set(value) { phaseCount = value }
var HeadingTracker.turnQuietTicks: Int
    get() = zeroStreak
    set(value) { zeroStreak = value }
var HeadingTracker.historyCount: Int
    get() = historyLen
    set(value) { historyLen = value }
var HeadingTracker.historyIndex: Int
    get() = histHead
    set(value) { histHead = value }
var HeadingTracker.valveIndex: Int
    get() = levelCount
    set(value) { levelCount = value }
var HeadingTracker.fastValveIndex: Int
    get() = stepCount
    set(value) { stepCount = value }
var HeadingTracker.sensorType: Int
    get() = state
    set(value) { state = value }
var HeadingTracker.ringIndex: Int
    get() = tickCount
    set(value) { tickCount = value }
var HeadingTracker.movedCount: Int
    get() = cycleIndex
    set(value) { cycleIndex = value }
var HeadingTracker.valveCount: Int
    get() = sampleCount
    set(value) { sampleCount = value }
var HeadingTracker.fastValveCount: Int
    get() = retryCount
    set(value) { retryCount = value }
var HeadingTracker.strikeTotal: Int
    get() = resetCount
    set(value) { resetCount = value }
var HeadingTracker.holdCount: Int
    get() = pulseCount
    set(value) { pulseCount = value }

val HeadingTracker.valveTimes: LongArray get() = windowTimes
val HeadingTracker.fastValveTimes: LongArray get() = recentTimes
val HeadingTracker.times: LongArray get() = pulseTimes
val HeadingTracker.angles: DoubleArray get() = pulseValues
val HeadingTracker.outputs: DoubleArray get() = pulseRates
val HeadingTracker.rawCourses: DoubleArray get() = pulseDeltas
val HeadingTracker.historyTimes: LongArray get() = histTimes
val HeadingTracker.historyAngles: DoubleArray get() = histValues
