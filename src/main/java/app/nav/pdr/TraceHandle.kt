package app.nav.pdr

import java.util.concurrent.atomic.AtomicInteger

/**
 * The running PDR session as its tasks see it: the [config] it was started with, the [executor]
 * its tasks run on, the track [session] once the task that opens it has run, and the alignment of
 * the gyro's yaw series.
 */
internal class TraceHandle(@JvmField val config: ThreadCounter, @JvmField val executor: TaskRunner) {

    /** Tasks the executor did not take (PdrSession.post). */
    @JvmField val dropped = AtomicInteger()

    /**
     * Offset between the sensor timestamps and [ThreadCounter.clock], learned on the first
     * conversion (PdrSession.toSeconds); Long.MIN_VALUE until then.
     */
    @JvmField var clockOffset = Long.MIN_VALUE

    /** The track session; null until it opens. */
    @JvmField @Volatile var session: TrackSession? = null

    /** The gyro yaw series, stitched across gyro restarts. */
    @JvmField val yawAligner = SampleRing()

    /** The fix tracer's intake state (SwitchLambda kind 12, posted with each fix). */
    @JvmField val fixFilter = app.navcore.FixFilter()

    /** While paused the motion detector's snapshots carry no yaw. */
    @Volatile var paused = false

    /** One engine tick at [now] (elapsed ms): see [TrackSession.tick]. Nothing before the track opens. */
    fun tick(now: Long) {
        session?.tick(now)
    }
}

/*
 * The motion detector's names for the yaw ring: a sample of a new sensor epoch ([segment]) after
 * an earlier one continues from the last stored yaw ([fixedYaw]) by a learned [offset].
 */

/** Stores a yaw sample; true when it opened a new epoch after an earlier one (a gyro restart). */
internal fun SampleRing.accept(time: Double, yaw: Double, seg: Int): Boolean = addSample(time, yaw, seg)

internal val SampleRing.segment: Int get() = lastKey
internal val SampleRing.offset: Double get() = lastBias
internal val SampleRing.fixedYaw: Double get() = lastTime
