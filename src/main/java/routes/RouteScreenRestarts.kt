/*
 * Holds a composable's arguments so that the Compose runtime can rerun it on recomposition. Each
 * class is a (Composer, Int) function that calls its composable again with the stored inputs and
 * the recomposing composer.
 */
package routes

import androidx.compose.runtime.Composer
import app.drive.DriveViewModel
import app.ui.compose3.RouteScreen
import app.ui.compose3.StopTimelineItem
import drive.DriveUiState

/** Reruns RouteScreen with the inputs it was composed with; [exit] tells which exit stored it. */
class RouteScreenRestart(
    private val ui: DriveUiState,
    private val vm: DriveViewModel,
    private val cabin: app.drive.CabinSettings,
    private val showAsSheet: Boolean,
    private val onClose: () -> Unit,
    private val onEnd: () -> Unit,
    private val changed: Int,
    private val exit: Int,
) : (Composer, Int) -> Unit {
    /**
     * The runtime's Int argument is not used; the stored changed flags are passed on with their
     * lowest bit set, through b1.u_2.L.
     */
    override fun invoke(composer: Composer, force: Int) =
        RouteScreen(ui, vm, cabin, showAsSheet, onClose, onEnd, composer, b1.u_2.L(changed or 1))
}

/** Reruns StopTimelineItem with the inputs it was composed with. */
class StopTimelineItemRestart(
    private val index: Int,
    private val count: Int,
    private val isCurrent: Boolean,
    private val isVisited: Boolean,
    private val isHighlighted: Boolean,
    private val lastStopColor: Long,
    private val highlightColor: Long,
    private val height: Int,
    private val changed: Int,
) : (Composer, Int) -> Unit {
    /**
     * The colours are passed on as the packed Longs they were captured as.
     */
    override fun invoke(composer: Composer, force: Int) = StopTimelineItem(
        index, count, isCurrent, isVisited, isHighlighted, lastStopColor, highlightColor, height, composer,
        b1.u_2.L(changed or 1),
    )
}
