package app.ui2

import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.input.pointer.PointerInputEventHandler

/* The animated panel's pieces (AnimatedPanel) under the names it gives them. */

/** The panel's enter and exit easings: the app's [Motion]. */
typealias PanelEasing = Motion

/**
 * The panel's touch handlers: the backdrop, and the cover over a collapsed panel. No file states
 * more of them than that they take the touches on their box, so that none reaches what lies under.
 */
object PanelTouchHandlers {
    private val takeTouches = PointerInputEventHandler {
        awaitPointerEventScope { while (true) awaitPointerEvent().changes.forEach { it.consume() } }
    }
    val backdrop: PointerInputEventHandler = takeTouches
    val panelOverlay: PointerInputEventHandler = takeTouches
    val overlay: PointerInputEventHandler = takeTouches
}

/** What the panel hands its content: [collapsed] holds while the panel is collapsed. */
object PanelLocals {
    val collapsed = compositionLocalOf { false }
}
