// Stand-in for the Mapbox Maps SDK's logo plugin (not served here): keeps the logo settings.
package com.mapbox.maps.plugin.logo

import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.logo.generated.LogoSettings

class LogoPlugin internal constructor() {
    var settings: LogoSettings = LogoSettings.Builder().build()
        private set

    fun updateSettings(block: LogoSettings.Builder.() -> Unit) {
        settings = settings.toBuilder().apply(block).build()
    }
}

object LogoUtils {
    @JvmStatic
    fun getLogo(mapView: MapView): LogoPlugin = mapView.plugin("logo") { LogoPlugin() }
}
