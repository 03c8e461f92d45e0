// Stand-in for the Mapbox Maps SDK's model layer (not served here): it only keeps the properties
// set on it.
package com.mapbox.maps.extension.style.layers.generated

import com.mapbox.maps.extension.style.layers.Layer

class ModelLayer(layerId: String, sourceId: String) : Layer(layerId, sourceId) {
    override fun getType(): String = "model"
}
