// Stand-in for the Mapbox Maps SDK's location component settings (not served here). The builder
// takes each setting as a Kotlin property (in updateSettings blocks) or through its setter.
package com.mapbox.maps.plugin.locationcomponent.generated

import com.mapbox.maps.plugin.LocationPuck2D

class LocationComponentSettings private constructor(
    val enabled: Boolean,
    val pulsingEnabled: Boolean,
    val locationPuck: LocationPuck2D,
    val layerAbove: String?,
) {
    fun toBuilder(): Builder = Builder().also {
        it.enabled = enabled
        it.pulsingEnabled = pulsingEnabled
        it.locationPuck = locationPuck
        it.layerAbove = layerAbove
    }

    class Builder {
        @set:JvmSynthetic var enabled: Boolean = false
        @set:JvmSynthetic var pulsingEnabled: Boolean = false
        @set:JvmSynthetic var locationPuck: LocationPuck2D = LocationPuck2D()
        @set:JvmSynthetic var layerAbove: String? = null

        fun setEnabled(enabled: Boolean): Builder = apply { this.enabled = enabled }
        fun setPulsingEnabled(pulsingEnabled: Boolean): Builder = apply { this.pulsingEnabled = pulsingEnabled }
        fun setLocationPuck(locationPuck: LocationPuck2D): Builder = apply { this.locationPuck = locationPuck }
        fun setLayerAbove(layerAbove: String?): Builder = apply { this.layerAbove = layerAbove }

        fun build(): LocationComponentSettings = LocationComponentSettings(enabled, pulsingEnabled, locationPuck, layerAbove)
    }
}
