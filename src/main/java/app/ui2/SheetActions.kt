package app.ui2

import androidx.lifecycle.viewModelScope
import app.drive.DriveViewModel
import app.drive.SpecialsLoader
import kotlinx.coroutines.launch

/**
 * The callbacks of the home's tool sheets as RouteContentLambda makes them, chosen by kind: 12
 * closes the destination-sign codes, 16 closes the special runs, 17 asks the server for the
 * special runs when their sheet shows (a wait until they come, SpecialsLoader variant 0).
 */
class SheetActions(private val viewModel: DriveViewModel, private val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            12 -> viewModel.updateState { copy(home = home.copy(codiciQuery = null)) }
            16 -> viewModel.specialsOpen.value = false
            17 -> {
                viewModel.banner.value = viewModel.banner.value.copy(list = null, loading = true, error = "")
                viewModel.viewModelScope.launch { SpecialsLoader(0, viewModel).load() }
            }
        }
    }
}
