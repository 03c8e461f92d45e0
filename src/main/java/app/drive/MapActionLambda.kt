package app.drive

import it.arriva.pilot.data.Special
import it.arriva.pilot.data.Specials

/**
 * A special run chosen in its sheet (RouteContentLambda kind 0): the sheet closes, the map shows
 * and the run's line loads there as its route preview (DriveViewModel.startRun); a line that
 * cannot be had is told on the map.
 */
class MapActionLambda(private val viewModel: DriveViewModel, private val kind: Int) : (Special) -> Unit {
    override fun invoke(special: Special) {
        when (kind) {
            1 -> {
                viewModel.specialsOpen.value = false
                viewModel.pendingMessage.value = ""
                viewModel.clearRoute()
                viewModel.mapRequested.value = true
                viewModel.startRun(Specials.toRun(special))
            }
        }
    }
}
