// Stand-in for the Mapbox Maps SDK's circle layer and its DSL (not served here): the setters record
// the style-spec properties on the layer. Only the properties the app sets.
package com.mapbox.maps.extension.style.layers.generated

import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.layers.properties.generated.CircleTranslateAnchor
import com.mapbox.maps.extension.style.types.StyleTransition

/**
 * Declares only part of the SDK's CircleLayerDsl, which also has setters such as circleBlur and
 * circleSortKey, so calling one of those fails to compile against this stub.
 */
interface CircleLayerDsl {
    fun filter(filter: Expression)
    fun circleRadius(circleRadius: Double): CircleLayer
    fun circleRadius(circleRadius: Expression): CircleLayer
    fun circleColor(circleColor: String): CircleLayer
    fun circleColor(circleColor: Int): CircleLayer
    fun circleColor(circleColor: Expression): CircleLayer
    fun circleOpacity(circleOpacity: Double): CircleLayer
    fun circleOpacity(circleOpacity: Expression): CircleLayer
    fun circleStrokeColor(circleStrokeColor: String): CircleLayer
    fun circleStrokeColor(circleStrokeColor: Int): CircleLayer
    fun circleStrokeColor(circleStrokeColor: Expression): CircleLayer
    fun circleStrokeWidth(circleStrokeWidth: Double): CircleLayer
    fun circleStrokeWidth(circleStrokeWidth: Expression): CircleLayer
    fun circleStrokeOpacity(circleStrokeOpacity: Double): CircleLayer
    fun circleTranslate(circleTranslate: List<Double>): CircleLayer
    fun circleTranslate(circleTranslate: Expression): CircleLayer
    fun circleTranslateAnchor(circleTranslateAnchor: CircleTranslateAnchor): CircleLayer
    fun circleRadiusTransition(block: StyleTransition.Builder.() -> Unit): CircleLayer
    fun circleOpacityTransition(block: StyleTransition.Builder.() -> Unit): CircleLayer
    fun circleStrokeOpacityTransition(block: StyleTransition.Builder.() -> Unit): CircleLayer
}

class CircleLayer(layerId: String, sourceId: String) : Layer(layerId, sourceId), CircleLayerDsl {
    override fun getType(): String = "circle"

    override fun circleRadius(circleRadius: Double) = apply { set("circle-radius", circleRadius) }
    override fun circleRadius(circleRadius: Expression) = apply { set("circle-radius", circleRadius) }
    override fun circleColor(circleColor: String) = apply { set("circle-color", circleColor) }
    /**
     * The SDK turns a colour int into an rgba expression. This stub instead stores the rgba(...)
     * text that rgba() builds.
     */
    override fun circleColor(circleColor: Int) = apply { set("circle-color", rgba(circleColor)) }
    override fun circleColor(circleColor: Expression) = apply { set("circle-color", circleColor) }
    override fun circleOpacity(circleOpacity: Double) = apply { set("circle-opacity", circleOpacity) }
    override fun circleOpacity(circleOpacity: Expression) = apply { set("circle-opacity", circleOpacity) }
    override fun circleStrokeColor(circleStrokeColor: String) = apply { set("circle-stroke-color", circleStrokeColor) }
    override fun circleStrokeColor(circleStrokeColor: Int) = apply { set("circle-stroke-color", rgba(circleStrokeColor)) }
    override fun circleStrokeColor(circleStrokeColor: Expression) = apply { set("circle-stroke-color", circleStrokeColor) }
    override fun circleStrokeWidth(circleStrokeWidth: Double) = apply { set("circle-stroke-width", circleStrokeWidth) }
    override fun circleStrokeWidth(circleStrokeWidth: Expression) = apply { set("circle-stroke-width", circleStrokeWidth) }
    override fun circleStrokeOpacity(circleStrokeOpacity: Double) = apply { set("circle-stroke-opacity", circleStrokeOpacity) }
    override fun circleTranslate(circleTranslate: List<Double>) = apply { set("circle-translate", circleTranslate) }
    override fun circleTranslate(circleTranslate: Expression) = apply { set("circle-translate", circleTranslate) }
    override fun circleTranslateAnchor(circleTranslateAnchor: CircleTranslateAnchor) =
        apply { set("circle-translate-anchor", circleTranslateAnchor.value) }
    override fun circleRadiusTransition(block: StyleTransition.Builder.() -> Unit) =
        apply { transition("circle-radius", block) }
    override fun circleOpacityTransition(block: StyleTransition.Builder.() -> Unit) =
        apply { transition("circle-opacity", block) }
    override fun circleStrokeOpacityTransition(block: StyleTransition.Builder.() -> Unit) =
        apply { transition("circle-stroke-opacity", block) }
}

fun circleLayer(layerId: String, sourceId: String, block: CircleLayerDsl.() -> Unit): CircleLayer =
    CircleLayer(layerId, sourceId).apply(block)
