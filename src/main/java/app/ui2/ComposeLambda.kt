package app.ui2

import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.generated.SymbolLayerDsl
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor
import com.mapbox.maps.plugin.locationcomponent.generated.LocationComponentSettings

/**
 * Setting blocks of the map's layers and plugins; kind chooses the block. Kind 7 turns on the
 * location component (LocationProviderSetup, before it hands it the app's own provider), without
 * the pulse. Kind 29 is the "cams" symbol layer
 * (CamLayers.updateCamLayers): each camera's pin image, named by the feature's "img", standing on
 * its point.
 */
class ComposeLambda(val kind: Int) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (kind) {
            7 -> (p1 as LocationComponentSettings.Builder).apply {
                enabled = true
                pulsingEnabled = false
            }
            29 -> (p1 as SymbolLayerDsl).apply {
                iconImage(Expression.get("img"))
                // The pin's tip is at the bitmap's bottom edge.
                iconAnchor(IconAnchor.BOTTOM)
                iconAllowOverlap(true)
                iconIgnorePlacement(true)
            }
            else -> throw IllegalArgumentException("ComposeLambda kind $kind")
        }
    }
}
