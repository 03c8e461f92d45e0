package app.map

import app.drive.DriveMode
import app.drive.DriveViewModel
import app.guidance.DetourLogic
import app.guidance.GeoUtils
import app.nav.NavLog
import it.arriva.pilot.data.Deviazione

/**
 * Deviation prompt actions selected by [actionType]:
 * 0 = "not now": outside driving mode, marks this deviation as asked in the
 * deviation state.
 * 1 = yes, 2 = no, both handled by [DriveViewModel.handleDeviazione].
 * Any other value = yes, and outside driving mode the deviation is also
 * applied to the selected route when it is usable.
 */
internal class DeviationAction(
    private val viewModel: DriveViewModel,
    private val deviation: Deviazione,
    private val actionType: Int,
) : () -> Unit {

    /**
     * Codes 1 and 2 return early; only codes other than 0, 1 and 2 reach the route handling below.
     */
    override fun invoke() {
        if (actionType == 1) {
            viewModel.handleDeviazione(deviation, true)
            return
        }
        if (actionType == 2) {
            viewModel.handleDeviazione(deviation, false)
            return
        }
        if (actionType == 0) {
            // In driving mode "not now" changes nothing.
            if (viewModel.uiState.value.mode != DriveMode.DRIVING) {
                viewModel.deviationState.value =
                    viewModel.deviationState.value.copy(askNo = deviation.key)
            }
            return
        }

        viewModel.handleDeviazione(deviation, true)
        // The mode is read after handleDeviazione, so any mode change it makes is seen here.
        val currentMode = viewModel.uiState.value.mode
        if (currentMode != DriveMode.DRIVING) {
            val selIdx = viewModel.uiState.value.selection.index
            // An out-of-range selection index gives null and skips the rest.
            val r = viewModel.routes.getOrNull(selIdx)
            if (r != null) {
                val d = r.deviazioni.firstOrNull { it.key == deviation.key }
                    ?: return  // the selected route has no deviation with this key
                val c = DetourLogic.toDetour(d)
                // Suppression, accepted state and re-navigation happen only when a detour can be
                // built and is usable; otherwise only handleDeviazione has run.
                if (c != null && DetourLogic.isUsable(d, c)) {
                    NavLog.logEvent(
                        "dev2", mapOf("a" to "yes", "n" to deviation.id), expressive = false,
                    )
                    // Suppress this deviation until its end date, or for 14 days
                    // when it has none.
                    viewModel.devStoreLazy.value.accept(
                        deviation.key, GeoUtils.parseEpochMillis(d.fino)
                            ?: (System.currentTimeMillis() + 14L * 86_400_000L),
                    )
                    // Mark accepted (moved to the end of the set); dismiss the
                    // deviation prompt.
                    viewModel.deviationState.value = viewModel.deviationState.value.copy(
                        accepted = (viewModel.deviationState.value.accepted - deviation.key) + deviation.key,
                        askNo = null,
                    )
                    // Only re-navigate when the route does not already carry
                    // this deviation.
                    val alreadyInjected = DetourLogic.devKey(r) == deviation.key
                    // The state updates above happen either way; only the reload is skipped.
                    if (!alreadyInjected) {
                        viewModel.loadDeviation(selIdx, r, d)
                    }
                }
            }
        }
    }
}
