// Stand-in for the Mapbox Maps SDK's location component plugin (not served here). It keeps the
// settings the code gives it and the location provider; it registers itself with the provider as
// the consumer and keeps the last location and bearing it is given. No puck is drawn.
package com.mapbox.maps.plugin.locationcomponent

import android.animation.ValueAnimator
import com.mapbox.geojson.Point
import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.locationcomponent.generated.LocationComponentSettings

interface LocationConsumer {
    fun onLocationUpdated(vararg location: Point, options: (ValueAnimator.() -> Unit)? = null)
    fun onBearingUpdated(vararg bearing: Double, options: (ValueAnimator.() -> Unit)? = null)
}

interface LocationProvider {
    fun registerLocationConsumer(locationConsumer: LocationConsumer)
    fun unRegisterLocationConsumer(locationConsumer: LocationConsumer)
}

class LocationComponentPlugin internal constructor() : LocationConsumer {
    var settings: LocationComponentSettings = LocationComponentSettings.Builder().build()
        private set

    private var provider: LocationProvider? = null

    /** The last location given by the provider (the last of the animation targets), or null. */
    var lastLocation: Point? = null
        private set

    var lastBearing: Double? = null
        private set

    fun updateSettings(block: LocationComponentSettings.Builder.() -> Unit) {
        settings = settings.toBuilder().apply(block).build()
    }

    fun setLocationProvider(locationProvider: LocationProvider) {
        provider?.unRegisterLocationConsumer(this)
        provider = locationProvider
        locationProvider.registerLocationConsumer(this)
    }

    override fun onLocationUpdated(vararg location: Point, options: (ValueAnimator.() -> Unit)?) {
        if (location.isNotEmpty()) lastLocation = location.last()
    }

    override fun onBearingUpdated(vararg bearing: Double, options: (ValueAnimator.() -> Unit)?) {
        if (bearing.isNotEmpty()) lastBearing = bearing.last()
    }
}

object LocationComponentUtils {
    @JvmStatic
    fun getLocationComponent(mapView: MapView): LocationComponentPlugin =
        mapView.plugin("location") { LocationComponentPlugin() }
}
