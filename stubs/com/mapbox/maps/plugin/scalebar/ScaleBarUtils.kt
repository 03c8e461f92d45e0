// Stand-in for the Mapbox Maps SDK's scale bar plugin (not served here): only whether it is on.
package com.mapbox.maps.plugin.scalebar

import com.mapbox.maps.MapView

class ScaleBarPlugin internal constructor() {
    var enabled: Boolean = true
}

object ScaleBarUtils {
    @JvmStatic
    fun getScaleBar(mapView: MapView): ScaleBarPlugin = mapView.plugin("scalebar") { ScaleBarPlugin() }
}
