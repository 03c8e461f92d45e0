package app.ui2

import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.generated.SymbolLayerDsl
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor
import com.mapbox.maps.plugin.locationcomponent.generated.LocationComponentSettings

/**
 * Setting blocks of the map's layers and plugins; kind chooses the block. Kind 7 turns on the
 * location component (LocationProviderSetup, before it hands it the app's own provider), without
 * the pulse. Kind 29 is the "cams" symbol layer
 * (CamLayers.updateCamLayers): each camera's pin image, named by the feature's "img", standing on
 * its point. Kind 26 is the end card's slide in (ViewContentLambda): from below, by its own height.
 */
class ComposeLambda(val kind: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            7 -> {
                (p1 as LocationComponentSettings.Builder).apply {
                    enabled = true
                    pulsingEnabled = false
                }
                Unit
            }
            29 -> {
                (p1 as SymbolLayerDsl).apply {
                    iconImage(Expression.get("img"))
                    // The pin's tip is at the bitmap's bottom edge.
                    iconAnchor(IconAnchor.BOTTOM)
                    iconAllowOverlap(true)
                    iconIgnorePlacement(true)
                }
                Unit
            }
            26 -> IntOffset(0, (p1 as IntSize).height)
            else -> throw IllegalArgumentException("ComposeLambda kind $kind")
        }
    }
}
