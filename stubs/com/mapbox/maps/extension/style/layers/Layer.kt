// Stand-in for the Mapbox Maps SDK's style layer (not served here). A layer keeps the properties
// the code sets, under their style-spec names; once added to a Style it is the style's record of
// that layer, so later setters and Style.setStyleLayerProperty change the same properties. Nothing
// is drawn.
package com.mapbox.maps.extension.style.layers

import com.mapbox.bindgen.Value
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.properties.PropertyValue
import com.mapbox.maps.extension.style.types.StyleTransition

abstract class Layer(val layerId: String, val sourceId: String?) {
    /** The style-spec layer type, e.g. "line". */
    abstract fun getType(): String

    private val properties = LinkedHashMap<String, Value>()

    /** The value set for a style-spec property name, or null. */
    fun getPropertyValue(name: String): Value? = properties[name]

    fun setPropertyValue(name: String, value: Value) {
        properties[name] = value
    }

    fun setProperty(property: PropertyValue<*>) {
        properties[property.propertyName] = property.propertyValue
    }

    internal fun set(name: String, value: Any?) {
        properties[name] = Value.valueOf(value)
    }

    internal fun transition(name: String, block: StyleTransition.Builder.() -> Unit) {
        properties["$name-transition"] = StyleTransition.Builder().apply(block).build().toValue()
    }

    fun filter(filter: Expression) = set("filter", filter)
}

/** Adds the layer on top of the others. */
fun Style.addLayer(layer: Layer) = addStyleLayer(layer, null)

/** Adds the layer just above the layer [above]; on top when it is null. */
fun Style.addLayerAbove(layer: Layer, above: String?) {
    if (above == null) addStyleLayer(layer, null)
    else addStyleLayer(layer, layerIndex(above) + 1)
}

/** Adds the layer just below the layer [below]; on top when it is null. */
fun Style.addLayerBelow(layer: Layer, below: String?) {
    if (below == null) addStyleLayer(layer, null)
    else addStyleLayer(layer, layerIndex(below))
}

fun Style.getLayer(layerId: String): Layer? = layerById(layerId)
