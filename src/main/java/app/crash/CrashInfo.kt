package app.crash

/** What a Java crash report records besides the throwable (see [buildJavaCrashReport]). */
internal interface CrashInfo {
    val wallTime: Long
    val bootTime: Long
    /** Process age in ms, -1 when unknown. */
    val uptime: Long
    val thread: String
    /** Navigation mode at the time of the crash. */
    val screen: String?
    val driving: Boolean?
}

/** The crash context [CrashReporter.writeCrashReport] collects. */
internal class JsonEvent(
    override val wallTime: Long,
    override val bootTime: Long,
    override val uptime: Long,
    override val thread: String,
    override val screen: String?,
    override val driving: Boolean?,
) : CrashInfo

/** Named-argument form used by [CrashReporter.writeCrashReport]. */
internal fun buildJavaCrashReport(throwable: Throwable, ctx: JsonEvent): String =
    buildJavaCrashReport(root = throwable, crash = ctx)
