package app.nav

import kotlinx.coroutines.CompletableDeferred

/**
 * Items handled in order by NavLog's drain. TripHeader, TripSection, StateSource and MapSource in
 * this package are the compiled forms of ColorMapper, SendEvent, FlushEvent and LogEvent below,
 * the names NavLog uses; the first three are left out as the same classes.
 */
interface EstimateSizeContinuation

/** Opens session [sid] in the cache with its [header] line. */
internal class ColorMapper(val sid: String, val header: String) : EstimateSizeContinuation

/** One event of the current session. */
internal class LogEvent(val fields: Map<String, Any?>) : EstimateSizeContinuation

/** A separate section [sid] of [events], uploaded on its own; [result] tells whether it went. */
internal class SendEvent(
    val sid: String,
    val header: String,
    val events: List<Map<String, Any?>>,
    val result: CompletableDeferred<Boolean>,
) : EstimateSizeContinuation

/** Upload request; [ack] completes once every earlier item was handled. */
internal class FlushEvent(val ack: CompletableDeferred<Unit>?) : EstimateSizeContinuation

/** Appends one event line to the active session's log. */
internal fun NavLogCache.appendLine(line: String) = append(line)

/** Keeps a finished section as its own log file, uploaded by the pump like any other session. */
internal fun NavLogCache.sendBatch(sid: String, header: String, bodies: List<String>): Boolean =
    writeBatch(sid, header, ArrayList(bodies))
