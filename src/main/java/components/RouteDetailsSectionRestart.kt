package components

import androidx.compose.runtime.Composer
import app.ui.compose3.RouteDetailsSection
import drive.DriveUiState
import it.arriva.pilot.data.RouteData

/** Reruns RouteDetailsSection with the inputs it was composed with. */
class RouteDetailsSectionRestart(
    private val data: RouteData,
    private val ui: DriveUiState,
    private val isUrban: Boolean,
    private val times: ArrayList<*>,
    private val timesSource: String,
    private val estimatedTimes: Boolean,
    private val onClose: () -> Unit,
    private val changed: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, force: Int) = RouteDetailsSection(
        data, ui, isUrban, times, timesSource, estimatedTimes, onClose, composer, b1.u_2.L(changed or 1),
    )
}
