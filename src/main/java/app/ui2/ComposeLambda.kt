package app.ui2

import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.generated.SymbolLayerDsl
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor

/**
 * Style blocks of the map's layers; kind chooses the block. Kind 29 is the "cams" symbol layer
 * (CamLayers.updateCamLayers): each camera's pin image, named by the feature's "img", standing on
 * its point.
 */
class ComposeLambda(val kind: Int) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (kind) {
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
