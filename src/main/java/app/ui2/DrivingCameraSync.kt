/*
 * Unless the map is already ready, launches a task on the map view and then collects a snapshot
 * flow, passing each value to MapOrnamentsCollector with the driving flag, density and padding.
 */
package app.ui2

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.background.SuspendTask
import app.background.launch
import app.drive.DriveMode2
import app.drive.MapUiState
import androidx.compose.runtime.snapshotFlow
import com.mapbox.maps.MapView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// ---------- Driving camera sync ----------
suspend fun CoroutineScope.DrivingCameraSync(
    context: Context, readyState: MutableState<Boolean>, mapView: MapView,
    modeState: State<MapUiState>, routeFlow: Any, padding: Int,
) {
    // Nothing here sets readyState, so a true value skips all setup on every call.
    if (readyState.value) return

//region Compose: DrivingCameraSync
    launch(block = SuspendTask(mapView, null, 11))
    val density = context.resources.displayMetrics.density
    // Read once, so a later mode change does not update this flag.
    val isDriving = modeState.value.mode == DriveMode2.DRIVING
    val flow = snapshotFlow(DrivingCameraState(isDriving, routeFlow, 1))
    // collect suspends this function for as long as the flow runs.
    flow.collect(MapOrnamentsCollector(isDriving, density, padding, mapView))
//endregion
}
