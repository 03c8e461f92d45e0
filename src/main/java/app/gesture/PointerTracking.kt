package app.gesture

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.PointerId
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.util.fastAll

/** The pointer a drag follows and where it is; id -1 while none is down. */
class PointerTracker {
    var pointerId: PointerId = PointerId(-1L)
    var position: Offset = Offset.Zero
}

/** The first press not yet taken by another handler. */
suspend fun AwaitPointerEventScope.awaitDown(): PointerInputChange = awaitFirstDown()

/** Whether [event] leaves no pointer pressed. */
fun allPointersUp(event: PointerEvent): Boolean = event.changes.fastAll { !it.pressed }
