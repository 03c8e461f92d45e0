// Stand-in for the Mapbox Maps SDK's line layer and its DSL (not served here): the setters record
// the style-spec properties on the layer. Only the properties the app sets.
package com.mapbox.maps.extension.style.layers.generated

import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.layers.properties.generated.LineCap
import com.mapbox.maps.extension.style.layers.properties.generated.LineJoin

/**
 * Declares only part of the SDK's LineLayerDsl, which also has setters such as lineBlur and
 * lineGradient.
 */
interface LineLayerDsl {
    fun filter(filter: Expression)
    fun lineColor(lineColor: String): LineLayer
    fun lineColor(lineColor: Int): LineLayer
    fun lineColor(lineColor: Expression): LineLayer
    fun lineOpacity(lineOpacity: Double): LineLayer
    fun lineOpacity(lineOpacity: Expression): LineLayer
    fun lineWidth(lineWidth: Double): LineLayer
    fun lineWidth(lineWidth: Expression): LineLayer
    fun lineOffset(lineOffset: Double): LineLayer
    fun lineOffset(lineOffset: Expression): LineLayer
    fun lineCap(lineCap: LineCap): LineLayer
    fun lineJoin(lineJoin: LineJoin): LineLayer
    fun lineDasharray(lineDasharray: List<Double>): LineLayer
}

class LineLayer(layerId: String, sourceId: String) : Layer(layerId, sourceId), LineLayerDsl {
    override fun getType(): String = "line"

    override fun lineColor(lineColor: String) = apply { set("line-color", lineColor) }
    override fun lineColor(lineColor: Int) = apply { set("line-color", rgba(lineColor)) }
    override fun lineColor(lineColor: Expression) = apply { set("line-color", lineColor) }
    override fun lineOpacity(lineOpacity: Double) = apply { set("line-opacity", lineOpacity) }
    override fun lineOpacity(lineOpacity: Expression) = apply { set("line-opacity", lineOpacity) }
    override fun lineWidth(lineWidth: Double) = apply { set("line-width", lineWidth) }
    override fun lineWidth(lineWidth: Expression) = apply { set("line-width", lineWidth) }
    override fun lineOffset(lineOffset: Double) = apply { set("line-offset", lineOffset) }
    override fun lineOffset(lineOffset: Expression) = apply { set("line-offset", lineOffset) }
    override fun lineCap(lineCap: LineCap) = apply { set("line-cap", lineCap.value) }
    override fun lineJoin(lineJoin: LineJoin) = apply { set("line-join", lineJoin.value) }
    override fun lineDasharray(lineDasharray: List<Double>) = apply { set("line-dasharray", lineDasharray) }
}

fun lineLayer(layerId: String, sourceId: String, block: LineLayerDsl.() -> Unit): LineLayer =
    LineLayer(layerId, sourceId).apply(block)

/** A colour int as the style-spec text rgba(r, g, b, a). */
internal fun rgba(color: Int): String {
    // Alpha comes from the top byte, so 0x80FF0000 gives 128 / 255 and the text rgba(255, 0, 0,
    // 0.5019607843137255).
    val a = (color ushr 24 and 0xFF) / 255.0
    return "rgba(${color shr 16 and 0xFF}, ${color shr 8 and 0xFF}, ${color and 0xFF}, $a)"
}
