package app.map

import android.view.View
import androidx.compose.runtime.MutableState
import app.drive.DriveViewModel
import app.drive.declineNextRun
import app.drive.openNextRun
import app.drive.setNavigating

/**
 * The trip panel's buttons (TripPanelContent), chosen by [kind]: 2 opens the offered next run, 4
 * ("No") declines it, 6 ("Sì, parte alle …") drives the return leg, 7 closes the drive at the
 * terminus; 3 ("Apri la cedola"), 5 ("Chiudi" at the end of the turno) and 8 ("Prosegui verso…")
 * run TrackingAction's kind of the same number. Made with the panel's sheet alone, it closes it.
 */
class PanelAction @JvmOverloads constructor(
    private val view: View?,
    private val viewModel: DriveViewModel?,
    private val kind: Int,
    private val sheet: MutableState<Boolean>? = null,
) : () -> Unit {
    constructor(sheet: MutableState<Boolean>) : this(null, null, 0, sheet)

    override fun invoke() {
        if (sheet != null) {
            sheet.value = false
            return
        }
        val vm = viewModel ?: return
        when (kind) {
            2 -> vm.openNextRun(false)
            4 -> vm.declineNextRun()
            6 -> {
                val index = vm.routes.indexOfFirst { it.direction.startsWith("R") }
                if (index < 0) return
                val route = vm.routes[index]
                vm.endDrive()
                vm.startRouteWithoutMarks(index, route)
                vm.setNavigating(true)
            }
            7 -> TrackingAction(view!!, vm, 1).invoke()
            else -> TrackingAction(view!!, vm, kind).invoke()
        }
    }
}
