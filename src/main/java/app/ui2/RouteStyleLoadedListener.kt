package app.ui2

import androidx.compose.ui.unit.Density
import app.drive.DriveViewModel
import app.map.CamLayers
import app.map.ColorScheme
import com.mapbox.maps.MapView
import com.mapbox.maps.Style

/**
 * The style-loaded step of the theme switch (MapStyleLoader): a newly loaded style holds none of
 * the layers added at runtime, so the drive state's route and its camera alerts (in the style's
 * colours, the pins sized for [density]) are drawn on it again. [traffic] is the flag MapStyleLoader
 * compares against its last value; no file tells what the listener does with it.
 */
class RouteStyleLoadedListener(
    val traffic: Boolean,
    val viewModel: DriveViewModel,
    val mapView: MapView,
    val colors: ColorScheme,
    val density: Density,
) : Style.OnStyleLoaded {
    override fun onStyleLoaded(style: Style) {
        val s = viewModel.uiState.value
        val route = s.route.data ?: return
        renderRoute(style, s, colors, mapView)
        // After the stop layers, which the camera layers sit below.
        CamLayers.updateCamLayers(style, route, colors, density.density, viewModel.store.camAlerts)
    }
}
