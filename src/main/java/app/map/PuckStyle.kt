package app.map

import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.locationcomponent.generated.LocationComponentSettings

/** MapStyleUpdater's name for the map's [ColorScheme]. */
typealias Palette = ColorScheme

/** Styles the position puck in [colors] (LocationPuckUpdater): the drive's glowing dot while [active]. */
internal fun LocationComponentSettings.Builder.styleLocationPuck(active: Boolean, view: MapView, dark: Boolean, colors: Palette) =
    LocationPuckUpdater(active, view, dark, colors).invoke(this)
