/*
 * Lays out the map's control buttons in a column at the screen's right edge, clear of the
 * navigation bar. ControlsColumn reads the view model's UI state and GPS fix as Compose state, so
 * the set of buttons shown follows them. Zoom and centring move the Mapbox camera directly, while
 * the exit buttons act through the view model.
 */
package overlay

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.dp
import app.drive.DriveMode
import app.drive.DriveViewModel
import app.drive.JourneyPhase
import app.map.TrackingAction
import app.theme.LocalAppColors
import app.theme.TextStyles
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapView
import kotlinx.coroutines.flow.MutableStateFlow
import mapui.MapStyle

/**
 * The map's buttons: zoom in and out, centre on the bus, and leave the map: "Termina" ends the
 * drive, "Home" goes back home (asking for the cover, so the map fades out slowly). The zoom
 * buttons wait for the style.
 */
@Composable
fun MapControls(
    vm: DriveViewModel,
    mapView: MapView,
    styleLoaded: Boolean,
    style: MapStyle,
    gestureActive: MutableStateFlow<Boolean>,
    mapLoaded: () -> Boolean,
    onCover: (Boolean) -> Unit,
) {
    // mapLoaded() is read again at each recomposition, and both it and styleLoaded must hold
    // before the zoom buttons appear.
    ControlsColumn(vm, mapView, styleLoaded && mapLoaded(), style, compact = false, onCover = onCover)
}

@Composable
internal fun ControlsColumn(
    vm: DriveViewModel,
    mapView: MapView,
    ready: Boolean,
    style: MapStyle,
    compact: Boolean,
    onCover: (Boolean) -> Unit,
) {
    // The click lambdas below capture this value, so the mode they test is the one from the latest
    // composition.
    val state = vm.uiState.collectAsState().value
    val map = mapView.getMapboxMap()
    val view = LocalView.current
    Box(Modifier.fillMaxSize().navigationBarsPadding().padding(12.dp), contentAlignment = Alignment.CenterEnd) {
        Column(verticalArrangement = Arrangement.spacedBy(if (compact) 6.dp else 10.dp)) {
            if (ready) {
                MapButton("+", compact) { zoomBy(mapView, 1.0) }
                MapButton("\u2212", compact) { zoomBy(mapView, -1.0) }
            }
            val fix = vm.gpsFix.collectAsState().value
            if (fix != null) {
                // While driving: back on the bus, following it (TrackingAction kind 4).
                val recenter = TrackingAction(view, vm, 4)
                MapButton("Centra", compact) {
                    // Only the centre is set, so zoom and bearing stay as they were; outside
                    // DRIVING this is the whole action.
                    map.setCamera(CameraOptions.Builder().center(Point.fromLngLat(fix.longitude, fix.latitude)).build())
                    if (state.mode == DriveMode.DRIVING) recenter()
                }
            }
            // Exactly one exit button shows: Termina while driving, Home in every other mode.
            if (state.mode == DriveMode.DRIVING) {
                // Ends the drive (TrackingAction kind 1).
                MapButton("Termina", compact, TrackingAction(view, vm, 1))
            } else {
                MapButton("Home", compact) {
                    // The cover is requested first, before the route is cleared and the state is
                    // sent home.
                    onCover(true)
                    vm.clearRoute()
                    vm.mapRequested.value = false
                    vm.updateState { copy(mode = DriveMode.HOME, phase = JourneyPhase.HOME, title = "") }
                }
            }
        }
    }
}

private fun zoomBy(mapView: MapView, step: Double) {
    val map = mapView.getMapboxMap()
    // Only the zoom is set, and it is clamped: zoom 19.6 plus 1 gives 20.0, and 3.5 minus 1 gives
    // 3.0.
    map.setCamera(CameraOptions.Builder().zoom((map.cameraState.zoom + step).coerceIn(3.0, 20.0)).build())
}

@Composable
private fun MapButton(label: String, compact: Boolean, onClick: () -> Unit) {
    val colors = LocalAppColors.current
    // clickable comes before padding, so the whole box, padding included, takes the tap. The box
    // is at least 40 dp square when compact and 52 dp otherwise, and it grows with its label.
    Box(
        Modifier.sizeIn(minWidth = if (compact) 40.dp else 52.dp, minHeight = if (compact) 40.dp else 52.dp)
            .background(colors.surface, RoundedCornerShape(14.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 10.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(label, style = if (compact) TextStyles.labelSmall else TextStyles.labelLarge, color = colors.textPrimary)
    }
}
