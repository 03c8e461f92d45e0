/* R8's name for androidx.compose.ui.input.pointer's SuspendingPointerInputFilterKt: a is pointerInput(key, handler). */
package m2

import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.pointerInput

object l0_2 {
    @JvmStatic fun a(modifier: Modifier, key: Any?, handler: PointerInputEventHandler): Modifier = modifier.pointerInput(key, handler)
}
