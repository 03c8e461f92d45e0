// Stand-in for the Mapbox Maps SDK's MapView.location extension (not served here).
@file:JvmName("LocationComponentExtensions")
package com.mapbox.maps.plugin.locationcomponent

import com.mapbox.maps.MapView

val MapView.location: LocationComponentPlugin
    get() = LocationComponentUtils.getLocationComponent(this)
