package app.gesture

import p3.*
import app.drive.TimedJob
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.math.max
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import t2.l2_2

/**
 * On resume it passes itself to layout.pointers.k under layout.lock, and only then hands the
 * result to continuation.
 */
class GestureScope<R>(
    layout: PointerTarget,
    val continuation: CancellableContinuation<R>
) : p3.c_2 by layout, Continuation<R> {
    val layout = layout
    var resumeContinuation: CancellableContinuation<Any?>? = null

    override val context: CoroutineContext = EmptyCoroutineContext

    override fun resumeWith(result: Result<R>) {
        val layout = layout
        synchronized(layout.lock) {
            layout.pointers.k(this)
        }
        continuation.resumeWith(result)
    }

    var inputState: FlushEvent = FlushEvent.Main

    /**
     * Records the requested state and parks the caller. The stored continuation is resumed
     * elsewhere, or with a LogEvent failure by runWithTimeout when the time is not positive.
     */
    suspend fun awaitStateChange(state: FlushEvent): Any? {
        return suspendCancellableCoroutine { cont ->
            inputState = state
            resumeContinuation = cont
        }
    }

    /**
     * Half of the amount by which the minimum touch target size exceeds the size of [layout],
     * per axis, packed as two floats.
     */
    fun touchPadding(): Long {
        val layout = layout
        val minimumSize = layout.v0(s2.l_2.x(layout).D.d())
        val size = layout.size
        // Size holds ints, while minimumSize holds float bits, width high and height low. A
        // minimum of 48 over a size of 40 gives (48 - 40) / 2 = 4. A larger size clamps to 0.
        val horizontal = max(0.0f, Float.fromBits((minimumSize shr 32).toInt()) - (size shr 32).toInt()) / 2.0f
        val vertical = max(0.0f, Float.fromBits((minimumSize and 0xffffffffL).toInt()) - (size and 0xffffffffL).toInt()) / 2.0f
        // The mask keeps the vertical half from sign-extending into the horizontal half.
        return (horizontal.toRawBits().toLong() shl 32) or (vertical.toRawBits().toLong() and 0xffffffffL)
    }

    /**
     * h0 and V are inverses: one multiplies by layout.a(), the other divides by it.
     */
    override fun h0(f: Float): Float = layout.a() * f
    override fun R(size: Int): Float = layout.R(size)
    override fun V(f: Float): Float = f / layout.a()
    override fun N(f: Float): Long = layout.N(f)

    override fun x0(sp: Long): Float = layout.x0(sp)
    override fun a(): Float = layout.a()
    override fun x(sp: Long): Float = layout.x(sp)
    override fun m(f: Float): Long = layout.m(f)
    override fun v0(dp: Long): Long = layout.v0(dp)
    override fun n(sp: Long): Long = layout.n(sp)
    override fun r0(f: Float): Int = layout.r0(f)
    override fun a0(): Float = layout.a0()

    fun getViewConfiguration(): l2_2 = s2.l_2.x(layout).D

    /**
     * Runs [block] while a [TimedJob] for [timeMillis] is running in the scope of [layout].
     *
     * If [timeMillis] is less than or equal to 0, a pending [resumeContinuation] is resumed
     * with a [LogEvent] first. The [TimedJob] is cancelled once [block] finishes or throws.
     *
     * @param timeMillis the time in milliseconds given to the [block].
     * @param block the suspending block of code to be executed.
     * @return The result of the [block].
     */
    suspend fun <T> runWithTimeout(timeMillis: Long, block: suspend GestureScope<R>.() -> T): T {
        // A non-positive time fails any parked awaitStateChange before the timer starts.
        if (timeMillis <= 0L) {
            resumeContinuation?.resumeWith(Result.failure(LogEvent(timeMillis)))
        }

        val coroutine = layout.scope().launch(block = TimedJob(timeMillis, this, null))
        try {
            val result = block()
            return result
        } finally {
            // Runs on success and on throw, so the timer job never outlives block.
            coroutine.cancel(GestureConstants.cancellation)
        }
    }

    suspend fun <T> runWithTimeoutOrNull(
        timeMillis: Long,
        block: suspend GestureScope<R>.() -> T
    ): T? {
        return try {
            runWithTimeout(timeMillis, block)
        } catch (e: LogEvent) {
            null
        }
    }
}
