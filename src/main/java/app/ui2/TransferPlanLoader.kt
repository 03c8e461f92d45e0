package app.ui2

import androidx.compose.runtime.MutableState
import app.drive.DriveViewModel
import it.arriva.pilot.data.TurnoRun
import it.arriva.pilot.data.isTransfer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class TransferPlanLoader(
    private val run: TurnoRun,
    private val repository: DriveViewModel
) {
    suspend fun load(state: MutableState<String?>) {
        // A planId on a non-transfer run is ignored.
        val planId = run.planId?.takeIf { run.isTransfer }
        val digits = if (planId != null) {
            withContext(Dispatchers.IO) {
                repository.loadPlanName(planId)
            }
        } else {
            null
        }
        // Always written, so a run without a plan clears any earlier name to null.
        state.value = digits
    }
}
