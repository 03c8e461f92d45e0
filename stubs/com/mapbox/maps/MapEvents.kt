// Stand-in for the Mapbox Maps SDK's map events and their callbacks (not served here): the
// events the stand-in map emits on the code's own actions (style loaded, map loaded, camera
// changed) and the rendered-feature query callback.
package com.mapbox.maps

import com.mapbox.bindgen.Expected
import com.mapbox.geojson.Feature

class MapLoaded(val timestamp: Long)

fun interface MapLoadedCallback {
    fun run(mapLoaded: MapLoaded)
}

class CameraChanged(val cameraState: CameraState, val timestamp: Long)

fun interface CameraChangedCallback {
    fun run(cameraChanged: CameraChanged)
}

class QueriedFeature(val feature: Feature, val source: String, val sourceLayer: String?)

class QueriedRenderedFeature(val queriedFeature: QueriedFeature, val layers: List<String>)

fun interface QueryRenderedFeaturesCallback {
    fun run(features: Expected<String, List<QueriedRenderedFeature>>)
}

class RenderedQueryGeometry(val screenBox: ScreenBox)

class RenderedQueryOptions(val layerIds: List<String>?, val filter: com.mapbox.bindgen.Value?)
