package app.nav.pdr

/**
 * What a PDR session is started with (PdrSession.startSession): the [route] (none, or one too
 * short, and the start is skipped), the start time in ms, whether its tasks run at once on the
 * posting thread ([enabled], route mode) rather than on a worker, the clock of the sensor
 * timestamps (ns), the phone's model, whether the gyro feeds it, the matcher of the heading seed,
 * whether it resumes an earlier drive, the estimator's parameters, the sink of its NDJSON lines,
 * and the model version and notes written when its track opens.
 */
class ThreadCounter(
    @JvmField val route: Route?,
    @JvmField val startMs: Long,
    @JvmField val enabled: Boolean,
    @JvmField val clock: () -> Long,
    @JvmField val phone: String,
    @JvmField val gyroEnabled: Boolean,
    @JvmField val seed: Matcher2,
    @JvmField val resumed: Boolean,
    @JvmField val params: RouteSnapshot,
    @JvmField val log: (String) -> Unit,
    @JvmField val modelVersion: String,
    @JvmField val notes: List<String>,
)
