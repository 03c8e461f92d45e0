// Stand-in for the Mapbox Maps SDK's attribution plugin (not served here): keeps the attribution
// settings.
package com.mapbox.maps.plugin.attribution

import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.attribution.generated.AttributionSettings

class AttributionPlugin internal constructor() {
    var settings: AttributionSettings = AttributionSettings.Builder().build()
        private set

    fun updateSettings(block: AttributionSettings.Builder.() -> Unit) {
        settings = settings.toBuilder().apply(block).build()
    }
}

object AttributionUtils {
    @JvmStatic
    fun getAttribution(mapView: MapView): AttributionPlugin = mapView.plugin("attribution") { AttributionPlugin() }
}
