// Stand-in for the Mapbox Maps SDK's layer PropertyValue (not served here): a style property
// name with the value given for it.
package com.mapbox.maps.extension.style.layers.properties

import com.mapbox.bindgen.Value

class PropertyValue<T>(val propertyName: String, val value: T) {
    /** The value as a style Value. */
    val propertyValue: Value get() = Value.valueOf(value)
}
