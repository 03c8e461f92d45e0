/*
 * Acts on a loaded Mapbox style in one of two modes, fixed by the constructor used. Mode 0 updates
 * the stop layers from MapUiState settings; mode 1 draws a list of DoubleArray shapes as a bus
 * route. Both modes pass the same ColorScheme.
 */
package app.ui2

import com.mapbox.maps.Style
import app.map.ColorScheme
import app.map.RouteRenderer
import app.drive.MapUiState

class StyleLoadListener private constructor(
    val mode: Int,
    val layerConfig: ColorScheme,
    val source: Any?,
) : Style.OnStyleLoaded {

    constructor(shapes: List<*>, layerConfig: ColorScheme) : this(1, layerConfig, shapes)

    constructor(layerConfig: ColorScheme, uiState: b1.k1_2<*>) : this(0, layerConfig, uiState)

    override fun onStyleLoaded(style: Style) {
        when (mode) {
            0 -> {
                // uiState is read when the style finishes loading, not when the listener is built,
                // so settings changed in between are used.
                val uiState = source as b1.k1_2<*>
                val stopColor = (uiState.value as MapUiState).settings.stopColor
                val displayRouteNumber = (uiState.value as MapUiState).settings.displayRouteNumber
                RouteRenderer.updateStopLayers(style, stopColor, layerConfig, displayRouteNumber)
            }
            else -> {
                val shapes = source as List<DoubleArray>
                RouteRenderer.renderBusRoute(style, shapes, layerConfig)
            }
        }
    }
}
