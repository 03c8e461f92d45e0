package app.map

import it.arriva.pilot.data.DevPoint

// The names RouteRenderer.renderRoute gives the overlays it hands on to DevRouteOverlay, for the
// types DevRouteOverlay takes them as.

/** A debug stop of the line's deviation (DevRouteOverlay.updateDevLayers). */
typealias DebugSeg = DevPoint

/** A point of the bus's live trail, [lat, lng] (DevRouteOverlay.updateTrail). */
typealias LivePos = DoubleArray

/** A road zone's line, its points [lat, lng] (DevRouteOverlay.updateZoneLayers). */
typealias RoadTag = List<DoubleArray>

/** The closed stretch of a deviation, red on the map (DevRouteOverlay.updateRouteZones). */
typealias DevSegmentState = List<DoubleArray>

/** The stretch through a deviation's replacement stops, orange on the map. */
typealias DevLmtState = List<DoubleArray>

/** RouteRenderer's name for the route line styles (kinds 3-6 of LayerStyler). */
typealias PaletteLineStyle = LayerStyler

/** Passed stops' colour: the palette's grey (ColorScheme.secondary). */
val ColorScheme.compliment: String get() = secondary
