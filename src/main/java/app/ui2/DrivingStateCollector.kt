/*
 * Does nothing unless active. Outside driving mode it only asks the map for its style and returns.
 * In driving mode it suspends, passing the view model's deviation updates to a DeviationCollector
 * bound to the map view, with consecutive duplicates dropped.
 */
package app.ui2

import androidx.compose.runtime.MutableState
import com.mapbox.maps.MapView
import app.drive.DriveMode
import app.drive.DriveViewModel
import app.drive.IndexedFlow
import app.drive.MapUiState
import kotlinx.coroutines.flow.distinctUntilChanged

class DrivingStateCollector(
    private val active: Boolean,
    private val mapView: MapView,
    private val viewModel: DriveViewModel,
    private val driveStateHolder: MutableState<MapUiState>,
) {
    suspend fun collect() {
        if (!active) return
        if (driveStateHolder.value.mode != DriveMode.DRIVING) {
            mapView.getMapboxMap().getStyle(com.mapbox.maps.k(1))
            return
        }
        val deviationFlow = viewModel.deviationState
        val flowWrapper = IndexedFlow(deviationFlow, 9).distinctUntilChanged()
        flowWrapper.collect(DeviationCollector(mapView))
    }
}
