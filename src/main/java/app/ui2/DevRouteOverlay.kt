/*
 * Draws development overlays on a Mapbox style: a GPS trail, highlighted zone lines, red X and
 * orange S markers for removed stops and extra stops, and a two-level red/orange route built from
 * layer specs. Each update method can be called repeatedly. The first call that finds the anchor
 * layers ("stops", and for zones and route levels also "route-line") creates the GeoJSON sources
 * and layers. Later calls only replace the feature collections. Layers are inserted relative to
 * one another, so the order of the first calls decides which overlay lies on top. Every method
 * swallows exceptions, so a failing step silently ends the rest of that call.
 */
package app.ui2

import android.graphics.Color
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.addLayerAbove
import com.mapbox.maps.extension.style.layers.addLayerBelow
import com.mapbox.maps.extension.style.layers.generated.LineLayer
import com.mapbox.maps.extension.style.layers.generated.lineLayer
import com.mapbox.maps.extension.style.layers.generated.symbolLayer
import com.mapbox.maps.extension.style.layers.getLayer
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor
import com.mapbox.maps.extension.style.layers.properties.generated.LineCap
import com.mapbox.maps.extension.style.layers.properties.generated.LineJoin
import com.mapbox.maps.extension.style.layers.properties.generated.SymbolPlacement
import com.mapbox.maps.extension.style.layers.properties.generated.TextAnchor
import com.mapbox.maps.extension.style.sources.addSource
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.extension.style.sources.generated.geoJsonSource
import com.mapbox.maps.extension.style.sources.getSourceAs
import it.arriva.pilot.data.DevPoint
import it.arriva.pilot.data.RouteData

// Overlay di sviluppo sulla mappa: fermate rimosse (X rossa), tappe (S arancio), trail GPS,
// zone evidenziate e itinerario a due livelli (rosso/arancio).
object DevRouteOverlay {

    /** The point of polyline nearest to (lat, lng), within 60 m (see the top-level snapToPolyline). */
    fun snapToPolyline(polyline: List<Point>, lat: Double, lng: Double): Point =
        app.ui2.snapToPolyline(polyline, lat, lng)

    // font delle etichette
    val LABEL_FONTS = listOf("DIN Pro Medium", "Arial Unicode MS Regular")

    // operatori di espressione Mapbox riconosciuti
    val EXPRESSION_OPERATORS = setOf("literal", "step", "match", "case", "interpolate", "get",
        "coalesce", "let", "var")

    // source/layer del trail GPS
    private const val TRAIL_SRC = "dev-trail"
    /**
     * Source and layer share the id "dev-trail"; a style keeps sources and layers in separate
     * namespaces, so the same string does not clash (likewise for "dev-zone").
     */
    private const val TRAIL_LAYER = "dev-trail"

    /** Trail del percorso registrato col GPS: un'unica LineString (vuota sotto i 2 punti), sotto le fermate. */
    fun updateTrail(style: Style, points: List<DoubleArray>) {
        try {
            // Points arrive as [lat, lng] and are swapped into GeoJSON's (lng, lat) order. With
            // fewer than two points an empty collection is pushed, so an existing trail is cleared
            // rather than left as it was.
            val fc = if (points.size >= 2) {
                FeatureCollection.fromFeature(Feature.fromGeometry(
                    LineString.fromLngLats(points.map { Point.fromLngLat(it[1], it[0]) })))
            } else {
                FeatureCollection.fromFeatures(emptyList())
            }
            val existing = style.getSourceAs<GeoJsonSource>(TRAIL_SRC)
            if (existing == null) {
                // Until the "stops" layer exists nothing is created, because the trail is inserted
                // directly below it; the call returns and a later call retries.
                if (!style.styleLayerExists("stops")) return
                style.addSource(geoJsonSource(TRAIL_SRC) { featureCollection(fc) })
                style.addLayerBelow(lineLayer(TRAIL_LAYER, TRAIL_SRC) {
                    lineWidth(3.0)
                    lineJoin(LineJoin.ROUND)
                }, "stops")
            } else {
                // On later calls only the data changes; width and join stay as first set.
                existing.featureCollection(fc)
            }
        } catch (_: Exception) {}
    }

    // source/layer delle zone evidenziate
    private const val ZONE_SRC = "dev-zone"
    private const val ZONE_HI = "dev-zone-hi"
    private const val ZONE_LAYER = "dev-zone"

    /** Zone evidenziate: una LineString per tratta (almeno 2 punti), in arancio sull'itinerario. */
    fun updateZoneLayers(style: Style, lines: List<List<DoubleArray>>, dark: Boolean) {
        try {
            val fc = FeatureCollection.fromFeatures(
                lines.filter { it.size >= 2 }.map { tr ->
                    Feature.fromGeometry(LineString.fromLngLats(tr.map { Point.fromLngLat(it[1], it[0]) }))
                })
            // The collection is built first, but nothing is added or updated unless both anchor
            // layers exist. The highlight is placed above "route-line" and the thin line relative
            // to "dev-x" or "stops".
            if (!style.styleLayerExists("route-line") ||
                !style.styleLayerExists("stops")) return
            val existing = style.getSourceAs<GeoJsonSource>(ZONE_SRC)
            if (existing == null) {
                style.addSource(geoJsonSource(ZONE_SRC) { featureCollection(fc) })
            } else {
                existing.featureCollection(fc)
            }
            // The colour is applied only when a layer is first created, so a later call with a
            // different dark value keeps the first call's colour.
            val c = if (dark) "#F2AE45" else "#E8930C"   // arancio pieno
            // Arancio pieno sopra l'itinerario
            if (!style.styleLayerExists(ZONE_HI)) {
                // Separate try: if adding the highlight fails, the thinner line below is still
                // attempted.
                try {
                    style.addLayerAbove(lineLayer(ZONE_HI, ZONE_SRC) {
                        lineColor(c); lineWidth(7.8); lineOpacity(1.0)
                        lineJoin(LineJoin.ROUND); lineCap(LineCap.ROUND)
                    }, "route-line")
                } catch (_: Exception) {}
            }
            // This 5.0-wide line and the 7.8-wide highlight read the same source, so each zone
            // line is drawn in both places in the layer stack.
            if (!style.styleLayerExists(ZONE_LAYER)) {
                val layer = lineLayer(ZONE_LAYER, ZONE_SRC) {
                    lineColor(c); lineWidth(5.0)
                    lineJoin(LineJoin.ROUND); lineCap(LineCap.ROUND)
                }
                // If updateDevLayers already created "dev-x", the line goes under the X markers.
                // Otherwise it sits directly above "stops", and a "dev-x" layer added later above
                // "stops" ends up beneath it, so call order decides which one covers the other.
                if (style.styleLayerExists("dev-x")) {
                    style.addLayerBelow(layer, "dev-x")   // sotto la X: non la copre
                } else {
                    style.addLayerAbove(layer, "stops")
                }
            }
        } catch (_: Exception) {}
    }

    /**
     * Removed stops and extra stops share one source, split by the "k" property into two symbol
     * layers. Icon sizes are 26·dm px for the X and 24·dm px for the S, floored at 24 and 22: dm =
     * 2 gives 52 and 48, while dm = 0.5 gives 13 → 24 and 12 → 22.
     */
    fun updateDevLayers(style: Style, data: RouteData, devRemovedIndices: Set<Int>,
                        devStops: List<DevPoint>, dm: Float, dark: Boolean) {
        // Icone: X rossa (fermata rimossa) e S arancio (tappa)
        try {
            // Images are registered once per style, so later calls with a different dm or dark
            // value keep the first bitmaps.
            if (!style.hasStyleImage("dev-x")) {
                val px = (26f * dm).toInt().coerceAtLeast(24)
                style.addImage("dev-x", createRedMarker(px))
            }
            if (!style.hasStyleImage("dev-s")) {
                val px = (24f * dm).toInt().coerceAtLeast(22)
                style.addImage("dev-s", createOrangeMarker(px))
            }
        } catch (_: Exception) {}
        try {
            // Un'unica sorgente ("dev-pts"): fermate rimosse (k=x) e tappe (k=s, nome in "n")
            val routePolyline = data.path.mapNotNull {
                // data.path pairs are read as [lng, lat], the opposite of the [lat, lng] arrays
                // used for trail and zones; entries shorter than 2 are dropped.
                if (it.size >= 2) Point.fromLngLat(it[0], it[1]) else null
            }
            val feats = ArrayList<Feature>()
            // Indices refer to data.stops. Out-of-range indices and stops without coordinates are
            // skipped. Each remaining stop is snapped onto the route if within 60 m, so the X sits
            // on the line.
            for (idx in devRemovedIndices) {
                val stop = data.stops.getOrNull(idx) ?: continue
                val lat = stop.lat ?: continue
                val lng = stop.lng ?: continue
                val snapped = snapToPolyline(routePolyline, lat, lng)
                feats.add(Feature.fromGeometry(snapped).apply { addStringProperty("k", "x") })
            }
            for (p in devStops) {
                val la = p.lat ?: continue
                val ln = p.lng ?: continue
                feats.add(Feature.fromGeometry(Point.fromLngLat(ln, la)).apply {
                    addStringProperty("k", "s")
                    // nome breve: testo prima della prima parentesi, al massimo 28 caratteri
                    val full = p.name
                    // For "Via Roma (fermata 3)" the label becomes "Via Roma". A name starting
                    // with '(' leaves nothing before it, so the whole trimmed name is used. Longer
                    // than 28 characters becomes 27 characters plus "…", 28 in all.
                    val nm = full.substringBefore('(').trim().ifBlank { full.trim() }
                    addStringProperty("n", if (nm.length > 28) nm.take(27).trimEnd() + "…" else nm)
                })
            }
            val fc = FeatureCollection.fromFeatures(feats)
            val src = style.getSourceAs<GeoJsonSource>("dev-pts")
            if (src == null) {
                // Source and both layers are created together only once "stops" exists. "dev-x"
                // goes directly above "stops" and "dev-s" above "dev-x", so S markers and their
                // labels draw over X markers.
                if (style.styleLayerExists("stops")) {
                    style.addSource(geoJsonSource("dev-pts") { featureCollection(fc) })
                    style.addLayerAbove(symbolLayer("dev-x", "dev-pts") {
                        filter(Expression.eq(Expression.get("k"), Expression.literal("x")))
                        iconImage("dev-x"); iconAnchor(IconAnchor.CENTER)
                        iconAllowOverlap(true); iconIgnorePlacement(true)
                    }, "stops")
                    style.addLayerAbove(symbolLayer("dev-s", "dev-pts") {
                        filter(Expression.eq(Expression.get("k"), Expression.literal("s")))
                        iconImage("dev-s"); iconAnchor(IconAnchor.CENTER)
                        iconAllowOverlap(true); iconIgnorePlacement(true)
                        textField(Expression.get("n")); textFont(LABEL_FONTS)
                        // Top-anchored text shifted down one em puts the name below the icon.
                        textAnchor(TextAnchor.TOP); textOffset(listOf(0.0, 1.0))
                        textColor(if (dark) "#FFFFFF" else "#0C1F33")
                    }, "dev-x")
                }
            } else src.featureCollection(fc)
        } catch (_: Exception) {}
    }

    /** Una LineString per ogni linea con almeno 2 punti ([lat, lng]). */
    fun linesToFeatureCollection(lines: List<List<DoubleArray>>): FeatureCollection =
        FeatureCollection.fromFeatures(
            lines.filter { it.size >= 2 }.map { tr ->
                Feature.fromGeometry(LineString.fromLngLats(tr.map { Point.fromLngLat(it[1], it[0]) }))
            })

    /** Itinerario a due livelli: sorgenti "dev2-red"/"dev2-orange", chevron e layer di [RouteZoneLayers]. */
    fun updateRouteZones(style: Style, red: List<List<DoubleArray>>, orange: List<List<DoubleArray>>,
                         dark: Boolean, dm: Float) {
        try {
            // Both anchors are required because the level layers stack above "route-line" or the
            // zone highlight.
            if (!style.styleLayerExists("route-line") || !style.styleLayerExists("stops")) return
            // niente da mostrare e sorgenti mai create: non crea nulla
            if (red.isEmpty() && orange.isEmpty() && style.getSourceAs<GeoJsonSource>("dev2-red") == null) return
            // Both sources are created by the first call that gets past the checks, even if one
            // list is empty; afterwards they are only refilled. Once "dev2-red" exists, the early
            // return no longer applies, so empty lists are pushed and clear the old lines.
            for ((id, lines) in listOf("dev2-red" to red, "dev2-orange" to orange)) {
                val fc = linesToFeatureCollection(lines)
                val existing = style.getSourceAs<GeoJsonSource>(id)
                if (existing == null) {
                    style.addSource(geoJsonSource(id) { featureCollection(fc) })
                    continue
                }
                existing.featureCollection(fc)
            }
            try {
                if (!style.hasStyleImage("dev2-chev")) {
                    // Chevron size is 14·dm px, at least 14; its colour depends on dark only at
                    // first creation.
                    val px = (dm * 14f).toInt().coerceAtLeast(14)
                    style.addImage("dev2-chev",
                        createChevronMarker(px, Color.parseColor(if (dark) "#0E1416" else "#8A3A00")))
                }
            } catch (_: Exception) {}
            // ogni layer va sopra il precedente, partendo dall'alone delle zone (o dall'itinerario)
            var anchor = if (style.styleLayerExists(ZONE_HI)) ZONE_HI else "route-line"
            // Specs are stacked in list order: each new layer goes directly above the previous
            // one, so the first spec lies lowest. An existing layer is not re-added, but a line
            // layer gets the current spec colour, so a dark switch recolours it; it still becomes
            // the anchor for the next spec. If adding fails, the anchor stays, and the next spec
            // goes above the last layer that exists.
            for (spec in RouteZoneLayers.specs(dark)) {
                if (style.styleLayerExists(spec.id)) {
                    if (!spec.symbol) {
                        try {
                            (style.getLayer(spec.id) as? LineLayer)?.lineColor(spec.color)
                        } catch (_: Exception) {}
                    }
                    anchor = spec.id
                    continue
                }
                try {
                    style.addLayerAbove(
                        if (spec.symbol) {
                            symbolLayer(spec.id, spec.src) {
                                // LINE placement repeats the chevron along each line of the spec's
                                // source.
                                iconImage("dev2-chev"); symbolPlacement(SymbolPlacement.LINE)
                                iconAllowOverlap(true)
                            }
                        } else {
                            lineLayer(spec.id, spec.src) {
                                lineColor(spec.color); lineWidth(spec.width); lineOpacity(spec.opacity)
                                spec.dash?.let { lineDasharray(it) }
                                lineJoin(LineJoin.ROUND); lineCap(LineCap.ROUND)
                            }
                        }, anchor)
                    anchor = spec.id
                } catch (_: Exception) {}
            }
        } catch (_: Exception) {}
    }
}
