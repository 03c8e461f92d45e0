/*
 * Turns pointer input into one callback. In mode 0 each tap fires it. In any other mode it fires
 * on a downward drag, with a flag that resets when each gesture starts and ends.
 */
package app.ui2

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

class GestureInputHandler(
    private val mode: Int,
    private val callback: () -> Unit,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        when (mode) {
            0 -> detectTapGestures(onTap = { callback() })
            else -> {
                // Fires the callback at most once per drag gesture
                var triggered = false
                // dragAmount is the change since the previous drag event, not the total distance.
                // So a drag fires only once a single event moves more than touchSlop downward
                // (positive y). Many small steps that add up past touchSlop never fire it.
                detectDragGestures(
                    onDragStart = { triggered = false },
                    onDragEnd = { triggered = false },
                ) { _, dragAmount ->
                    if (!triggered && dragAmount.y > viewConfiguration.touchSlop) {
                        triggered = true
                        callback()
                    }
                }
            }
        }
    }
}
