// Stand-in for the Mapbox Maps SDK's compass plugin (not served here): only whether it is on.
package com.mapbox.maps.plugin.compass

import com.mapbox.maps.MapView

class CompassPlugin internal constructor() {
    var enabled: Boolean = true
}

object CompassUtils {
    @JvmStatic
    fun getCompass(mapView: MapView): CompassPlugin = mapView.plugin("compass") { CompassPlugin() }
}
