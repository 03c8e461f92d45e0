package app.map

import b1.A
import j4.G
import j4.a
import kotlin.coroutines.coroutineContext

/**
 * Optionally waits, marks [visibleState] as true, then six times at 120 ms intervals applies the
 * controller's flag: kind 0 turns it on when it is off, any other kind turns it off when it is on.
 */
suspend fun pulseAnimationLoop(kind: Int, delayMs: Long, visibleState: b1.k1_2<Boolean>, controller: j4.h2_2?) {
	if (kind == 0) b1.u_2.v(coroutineContext).A(t.g1_2(18))
	if (delayMs > 0L) u9.b0_2.l(delayMs)
	visibleState.value = true
	// A 120 ms pause follows every pass, the last included, so the loop takes at least 720 ms
	// after visibleState turns true.
	repeat(6) {
		if (kind == 0) {
			if (controller != null && !controller.a.G()) controller.a(true)
		} else if (controller != null && controller.a.G()) {
			controller.a(false)
		}
		u9.b0_2.l(120L)
	}
}
