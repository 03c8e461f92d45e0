package app.netlog

/** What the app tells [DriveTelemetry.start] of a drive session. */
class SessionInfo(
    val sessionId: String,
    val mode: String,
    val startMs: Long,
    val profile: RouteOptions,
    val extras: Map<String, Any?> = emptyMap(),
    val settings: Map<String, Any?> = emptyMap(),
)

/**
 * The route of a session as its header describes it: kind ("line", "none", …), id, direction,
 * the recording it belongs to, destination, and the polyline (lat, lng pairs) when there is one.
 */
class RouteOptions(
    val name: String,
    val group: String? = null,
    val tag: String? = null,
    val onStart: (() -> Any?)? = null,
    val onStop: (() -> List<DoubleArray>?)? = null,
    val detail: String? = null,
)

/**
 * The first record of a session file ([NavLogHeader] writes it). The names are those the header
 * writer reads; [DriveTelemetry.start] fills them in this order.
 */
internal class SessionHeader(
    val sessionId: String,
    /** The session's mode. */
    val deviceId: String,
    val model: String,
    /** Android SDK level. */
    val version: Int,
    /** Boot-relative start time in milliseconds. */
    val threshold: Double,
    /** Wall-clock start time. */
    val startTime: Long,
    /** Wall-clock time of boot. */
    val endTime: Long,
    /** Where the flags came from ("compiled", "remote", "stale"). */
    val flagSource: String?,
    /** Version of the remote flags, when they were used. */
    val maxBars: Int?,
    /** The effective flags. */
    val tags: Map<String, Boolean>,
    /** The drive's start time as the app planned it. */
    val duration: Long,
    val extras: Map<String, Any?>,
    val options: RouteOptions,
    val sensors: List<SensorInfo>,
    /** "uncal" or "cal": which gyro is recorded. */
    val label: String,
    /** Screen width, height and density. */
    val rateHz: Int,
    val windowSize: Int,
    val bufferSize: Int,
    /** Minor version of the record schema. */
    val queueDepth: Int,
) {
    /** The session file's base name. */
    val fileName: String get() = sessionId
}
