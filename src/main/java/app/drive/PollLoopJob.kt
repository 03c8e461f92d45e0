package app.drive

import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass

public class PollLoopJob(private val kind: Int) {

    /** Consumes every pointer change forever: kind 0 on the Main pass, other kinds on the Initial pass. */
    public suspend fun AwaitPointerEventScope.run() {
        when (kind) {
            0 -> while (true) {
                consumeChanges(PointerEventPass.Main)
            }
            else -> while (true) {
                consumeChanges(PointerEventPass.Initial)
            }
        }
    }

    /**
     * Consuming every change marks it handled for later handlers; on the Initial pass this happens
     * before child elements see the event.
     */
    private suspend fun AwaitPointerEventScope.consumeChanges(pass: PointerEventPass) {
        val iterator = awaitPointerEvent(pass).changes.iterator()
        while (iterator.hasNext()) {
            iterator.next().consume()
        }
    }
}
