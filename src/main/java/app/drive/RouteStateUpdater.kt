package app.drive

import app.map.ColorScheme
import app.map.RouteRenderer
import com.mapbox.maps.extension.style.layers.generated.CircleLayerDsl

/**
 * Style of the route's "stops" circle layer (kind 3, the one RouteRenderer creates): each stop
 * coloured by where it lies against the current stop, as RouteRenderer.updateStopLayers sets them
 * again later. Other kinds have no caller.
 */
class RouteStateUpdater(val currentStopIdx: Int, val kind: Int, val palette: ColorScheme) : (CircleLayerDsl) -> Unit {
    override fun invoke(layer: CircleLayerDsl) {
        layer.circleRadius(6.0)
        layer.circleColor(RouteRenderer.stopColorExpression(currentStopIdx, palette))
        layer.circleStrokeColor(RouteRenderer.stopStrokeExpression(currentStopIdx, palette))
        layer.circleStrokeWidth(2.0)
    }
}
