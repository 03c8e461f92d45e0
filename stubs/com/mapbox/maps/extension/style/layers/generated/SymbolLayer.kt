// Stand-in for the Mapbox Maps SDK's symbol layer and its DSL (not served here): the setters
// record the style-spec properties on the layer. Only the properties the app sets.
package com.mapbox.maps.extension.style.layers.generated

import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor
import com.mapbox.maps.extension.style.layers.properties.generated.IconRotationAlignment
import com.mapbox.maps.extension.style.layers.properties.generated.SymbolPlacement
import com.mapbox.maps.extension.style.layers.properties.generated.TextAnchor
import com.mapbox.maps.extension.style.layers.properties.generated.TextPitchAlignment
import com.mapbox.maps.extension.style.layers.properties.generated.TextRotationAlignment

/**
 * Declares only part of the SDK's SymbolLayerDsl, which also has setters such as textMaxWidth and
 * iconOffset. Unlike the SDK, textHaloColor here has no Expression overload.
 */
interface SymbolLayerDsl {
    fun filter(filter: Expression)
    fun minZoom(minZoom: Double): SymbolLayer
    fun symbolPlacement(symbolPlacement: SymbolPlacement): SymbolLayer
    fun symbolSpacing(symbolSpacing: Double): SymbolLayer
    fun textField(textField: String): SymbolLayer
    fun textField(textField: Expression): SymbolLayer
    fun textSize(textSize: Double): SymbolLayer
    fun textSize(textSize: Expression): SymbolLayer
    fun textColor(textColor: String): SymbolLayer
    fun textColor(textColor: Int): SymbolLayer
    fun textColor(textColor: Expression): SymbolLayer
    fun textHaloColor(textHaloColor: String): SymbolLayer
    fun textHaloColor(textHaloColor: Int): SymbolLayer
    fun textHaloWidth(textHaloWidth: Double): SymbolLayer
    fun textFont(textFont: List<String>): SymbolLayer
    fun textAllowOverlap(textAllowOverlap: Boolean): SymbolLayer
    fun textIgnorePlacement(textIgnorePlacement: Boolean): SymbolLayer
    fun textOptional(textOptional: Boolean): SymbolLayer
    fun textKeepUpright(textKeepUpright: Boolean): SymbolLayer
    fun textRotationAlignment(textRotationAlignment: TextRotationAlignment): SymbolLayer
    fun textPitchAlignment(textPitchAlignment: TextPitchAlignment): SymbolLayer
    fun textAnchor(textAnchor: TextAnchor): SymbolLayer
    fun textOffset(textOffset: List<Double>): SymbolLayer
    fun iconImage(iconImage: String): SymbolLayer
    fun iconImage(iconImage: Expression): SymbolLayer
    fun iconSize(iconSize: Double): SymbolLayer
    fun iconSize(iconSize: Expression): SymbolLayer
    fun iconRotate(iconRotate: Double): SymbolLayer
    fun iconRotate(iconRotate: Expression): SymbolLayer
    fun iconAllowOverlap(iconAllowOverlap: Boolean): SymbolLayer
    fun iconIgnorePlacement(iconIgnorePlacement: Boolean): SymbolLayer
    fun iconRotationAlignment(iconRotationAlignment: IconRotationAlignment): SymbolLayer
    fun iconAnchor(iconAnchor: IconAnchor): SymbolLayer
}

class SymbolLayer(layerId: String, sourceId: String) : Layer(layerId, sourceId), SymbolLayerDsl {
    override fun getType(): String = "symbol"

    override fun minZoom(minZoom: Double) = apply { set("minzoom", minZoom) }
    override fun symbolPlacement(symbolPlacement: SymbolPlacement) = apply { set("symbol-placement", symbolPlacement.value) }
    override fun symbolSpacing(symbolSpacing: Double) = apply { set("symbol-spacing", symbolSpacing) }
    override fun textField(textField: String) = apply { set("text-field", textField) }
    override fun textField(textField: Expression) = apply { set("text-field", textField) }
    override fun textSize(textSize: Double) = apply { set("text-size", textSize) }
    override fun textSize(textSize: Expression) = apply { set("text-size", textSize) }
    override fun textColor(textColor: String) = apply { set("text-color", textColor) }
    /**
     * Stores the text from rgba(), where the SDK stores an rgba expression built from the colour
     * int.
     */
    override fun textColor(textColor: Int) = apply { set("text-color", rgba(textColor)) }
    override fun textColor(textColor: Expression) = apply { set("text-color", textColor) }
    override fun textHaloColor(textHaloColor: String) = apply { set("text-halo-color", textHaloColor) }
    override fun textHaloColor(textHaloColor: Int) = apply { set("text-halo-color", rgba(textHaloColor)) }
    override fun textHaloWidth(textHaloWidth: Double) = apply { set("text-halo-width", textHaloWidth) }
    override fun textFont(textFont: List<String>) = apply { set("text-font", textFont) }
    override fun textAllowOverlap(textAllowOverlap: Boolean) = apply { set("text-allow-overlap", textAllowOverlap) }
    override fun textIgnorePlacement(textIgnorePlacement: Boolean) = apply { set("text-ignore-placement", textIgnorePlacement) }
    override fun textOptional(textOptional: Boolean) = apply { set("text-optional", textOptional) }
    override fun textKeepUpright(textKeepUpright: Boolean) = apply { set("text-keep-upright", textKeepUpright) }
    override fun textRotationAlignment(textRotationAlignment: TextRotationAlignment) =
        apply { set("text-rotation-alignment", textRotationAlignment.value) }
    override fun textPitchAlignment(textPitchAlignment: TextPitchAlignment) =
        apply { set("text-pitch-alignment", textPitchAlignment.value) }
    override fun textAnchor(textAnchor: TextAnchor) = apply { set("text-anchor", textAnchor.value) }
    override fun textOffset(textOffset: List<Double>) = apply { set("text-offset", textOffset) }
    override fun iconImage(iconImage: String) = apply { set("icon-image", iconImage) }
    override fun iconImage(iconImage: Expression) = apply { set("icon-image", iconImage) }
    override fun iconSize(iconSize: Double) = apply { set("icon-size", iconSize) }
    override fun iconSize(iconSize: Expression) = apply { set("icon-size", iconSize) }
    override fun iconRotate(iconRotate: Double) = apply { set("icon-rotate", iconRotate) }
    override fun iconRotate(iconRotate: Expression) = apply { set("icon-rotate", iconRotate) }
    override fun iconAllowOverlap(iconAllowOverlap: Boolean) = apply { set("icon-allow-overlap", iconAllowOverlap) }
    override fun iconIgnorePlacement(iconIgnorePlacement: Boolean) = apply { set("icon-ignore-placement", iconIgnorePlacement) }
    override fun iconRotationAlignment(iconRotationAlignment: IconRotationAlignment) =
        apply { set("icon-rotation-alignment", iconRotationAlignment.value) }
    override fun iconAnchor(iconAnchor: IconAnchor) = apply { set("icon-anchor", iconAnchor.value) }
}

fun symbolLayer(layerId: String, sourceId: String, block: SymbolLayerDsl.() -> Unit): SymbolLayer =
    SymbolLayer(layerId, sourceId).apply(block)
