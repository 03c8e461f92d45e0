/*
 * Builds a pointer-input block whose behavior is chosen by kind, with arg cast to the type that
 * branch needs. Kind 0 reports one press position and waits for its release. Kind 1 drops a
 * DriveViewModel's armed or pending auto-start on any press. Kind 2 reports on every event whether
 * pointers are still down. Any other kind makes a PointerTracker follow one pressed pointer until
 * all are lifted, then returns.
 */
package app.turno

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.PointerId
import androidx.compose.ui.util.fastFilter
import androidx.compose.ui.util.fastFirstOrNull
import app.drive.DriveViewModel
import app.gesture.PointerTracker
import app.gesture.allPointersUp
import app.gesture.awaitDown
import app.nav.NavLog

// kind picks the pointer handler; arg is the object that handler works on
fun turnoAutostartJob(arg: Any, kind: Int): suspend AwaitPointerEventScope.() -> Unit = {
    when (kind) {
        0 -> {
            val onDown = arg as (Offset) -> Unit
            val down = awaitDown()
            // Consuming the down and the up marks this tap as handled for other detectors that
            // check consumption.
            down.consume()
            onDown(down.position)
            // up is null when the gesture is cancelled, hence the safe call.
            val up = waitForUpOrCancellation(PointerEventPass.Main)
            up?.consume()
        }
        1 -> {
            val viewModel = arg as DriveViewModel
            while (true) {
                // The Initial pass sees the press before child handlers, so a child consuming the
                // touch cannot hide it from this check.
                val event = awaitPointerEvent(PointerEventPass.Initial)
                if (event.type == PointerEventType.Press) {
                    if (viewModel.autoStartArmed) {
                        viewModel.cancelAutoStart()
                    }
                    // This runs on every press, whether or not auto-start was armed, and logs the
                    // dropped auto-start as not started because of a touch.
                    val autoStart = viewModel.pendingAutoStart
                    if (autoStart != null) {
                        viewModel.pendingAutoStart = null
                        NavLog.log(
                            "turno-autostart",
                            mapOf(
                                "to" to autoStart.targetIndex,
                                "via" to "land",
                                "started" to false,
                                "why" to "touch",
                            ),
                            false
                        )
                    }
                }
            }
        }
        2 -> {
            val fn = arg as (Boolean) -> Unit
            while (true) {
                val event = awaitPointerEvent(PointerEventPass.Initial)
                // fn gets the negation of allPointersUp(event) on every event, with no
                // de-duplication of repeated values.
                fn.invoke(!allPointersUp(event))
            }
        }
        else -> {
            val tracker = arg as PointerTracker
            // requireUnconsumed = false lets tracking start even if another handler already
            // consumed the down.
            val down = awaitFirstDown(requireUnconsumed = false)
            tracker.pointerId = down.id
            tracker.position = down.position
            while (true) {
                val event = awaitPointerEvent(PointerEventPass.Main)
                val pressed = event.changes.fastFilter { it.pressed }
                // keep following the same pointer, otherwise switch to another pressed one
                val change = pressed.fastFirstOrNull { it.id == tracker.pointerId } ?: pressed.firstOrNull()
                if (change != null) {
                    tracker.pointerId = change.id
                    tracker.position = change.position
                }
                // PointerId(-1) marks that no pointer is tracked, and breaking ends the block once
                // the last pointer lifts.
                if (pressed.isEmpty()) {
                    tracker.pointerId = PointerId(-1L)
                    break
                }
            }
        }
    }
}
