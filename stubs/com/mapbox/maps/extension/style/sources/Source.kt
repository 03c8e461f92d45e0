// Stand-in for the Mapbox Maps SDK's style source (not served here). Once added to a Style the
// source object is the style's record of it, so later data updates on it are what the style
// holds.
package com.mapbox.maps.extension.style.sources

import com.mapbox.maps.Style

abstract class Source(val sourceId: String) {
    /** The style-spec source type, e.g. "geojson". */
    abstract fun getType(): String
}

fun Style.addSource(source: Source) = addStyleSource(source)

fun Style.getSource(sourceId: String): Source? = sourceById(sourceId)

inline fun <reified T : Source> Style.getSourceAs(sourceId: String): T? = getSource(sourceId) as? T
