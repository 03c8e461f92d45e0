/*
 * R8's name for androidx.compose.runtime.ProduceStateScope (the state that produceState's producer
 * publishes to), and A, the short name of MonotonicFrameClock.withFrameNanos that the compiler-output
 * code calls on b1.u_2.v's clock (brought in with `import b1.A`).
 */
package b1

import androidx.compose.runtime.MonotonicFrameClock
import androidx.compose.runtime.ProduceStateScope

typealias c2_2<T> = ProduceStateScope<T>

/** withFrameNanos: suspends until the next frame and runs onFrame with its time. */
suspend fun <R> MonotonicFrameClock.A(onFrame: (Long) -> R): R = withFrameNanos(onFrame)
