/*
 * Draws a route, its stops, a separate bus line and debug overlays onto a Mapbox style, creating
 * each source and layer the first time and only pushing new data on later calls. renderRoute is
 * the entry point: it sets the route geometry, reuses or rebuilds the cached stop features, hands
 * the overlays to DevRouteOverlay, draws the bus line and finally hides matching base-map layers.
 * The cached route and stop collection live in this singleton and are shared by every caller. Stop
 * colors and the target ring are expressions keyed on each stop's "i" property, refreshed through
 * updateStopLayers.
 */
package app.map

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import app.drive.RouteStateUpdater
import app.ui2.DevRouteOverlay
import com.mapbox.bindgen.Value
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import com.mapbox.maps.MapView
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.addLayer
import com.mapbox.maps.extension.style.layers.addLayerBelow
import com.mapbox.maps.extension.style.layers.generated.circleLayer
import com.mapbox.maps.extension.style.layers.generated.lineLayer
import com.mapbox.maps.extension.style.layers.properties.generated.LineCap
import com.mapbox.maps.extension.style.layers.properties.generated.LineJoin
import com.mapbox.maps.extension.style.sources.addSource
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.extension.style.sources.generated.geoJsonSource
import com.mapbox.maps.extension.style.sources.getSourceAs
import com.mapbox.maps.plugin.locationcomponent.location
import it.arriva.pilot.data.RouteData

object RouteRenderer {
    /**
     * Compared by reference in renderRoute, so a new RouteData instance with equal contents still
     * rebuilds the stop features.
     */
    var currentRoute: RouteData? = null
    var stopsCollection: FeatureCollection? = null
    // Base map layers whose ids contain any of these fragments are hidden.
    val hiddenLayerMatcher = Regex("poi|housenumber|aeroway|ferry-|continent|country-|state-|natural-point|transit|traffic|congestion|oneway-arrow")

    /**
     * Sources and layers use fixed ids, so the first call for a style creates them and later calls
     * find them by id and update data in place.
     */
    fun renderRoute(
        style: Style, r: RouteData, currentStopIdx: Int, pal: ColorScheme,
        devMode: Boolean,
        skip: Set<Int>, subs: List<DebugSeg>,
        trail: List<LivePos>, zoom: Float,
        zones: List<RoadTag>,
        bus: List<DoubleArray>,
        dev2Red: List<DevSegmentState>,
        dev2Orange: List<DevLmtState>,
    ) {
        val isDark = pal.isDark
        val isCustomTheme = pal.isHighContrast
        // Entries with fewer than two numbers are dropped; index 0 is read as longitude and index
        // 1 as latitude, so [4.9, 52.3] becomes lng 4.9, lat 52.3.
        val routePoints = r.path.mapNotNull { coord ->
            if (coord.size >= 2) Point.fromLngLat(coord[0], coord[1]) else null
        }
        val routeLine = LineString.fromLngLats(routePoints)

        val routeSrc = style.getSourceAs<GeoJsonSource>("route")
        // The branch is chosen only while the source is missing; afterwards only the geometry is
        // replaced, so the layers built here keep the palette that was active at creation.
        if (routeSrc == null && isCustomTheme) {
            // New: create source + layered route for the high-contrast palette
            val journeyPhases = JourneyPhase.layerIds
            style.addSource(geoJsonSource("route") {
                geometry(routeLine)
                lineMetrics(true)
            })
            style.addLayer(lineLayer("route-casing", "route") {
                lineColor("#FFFFFF")
                lineOpacity(0.6)
                lineCap(LineCap.ROUND)
                lineJoin(LineJoin.ROUND)
            })
            style.addLayer(lineLayer("seta-travelled", "route") {
                lineColor("#7FA4AA")
                lineOpacity(0.6)
                lineCap(LineCap.ROUND)
                lineJoin(LineJoin.ROUND)
            })
            // addLayer stacks each layer on top, so every later phase draws above the earlier ones
            // and above the casing.
            style.addLayer(JourneyPhase.phaseLayer(journeyPhases[0], "#FFFFFF"))
            style.addLayer(JourneyPhase.phaseLayer(journeyPhases[1], "#00899A"))
            style.addLayer(JourneyPhase.phaseLayer(journeyPhases[2], "#00BECD"))
            style.addLayer(JourneyPhase.phaseLayer(journeyPhases[3], "#2FD0DC"))
            // Widths are set by layer id after the layers exist; the phase widths shrink 16, 11,
            // 8, 4 in stacking order, so each lower phase shows as a rim around the next.
            JourneyPhase.setLayerProperty(style, "route-casing", "line-width", JourneyPhase.widthExpression(12.0))
            JourneyPhase.setLayerProperty(style, "seta-travelled", "line-width", JourneyPhase.widthExpression(7.0))
            JourneyPhase.setLayerProperty(style, journeyPhases[0], "line-width", JourneyPhase.widthExpression(16.0))
            JourneyPhase.setLayerProperty(style, journeyPhases[1], "line-width", JourneyPhase.widthExpression(11.0))
            JourneyPhase.setLayerProperty(style, journeyPhases[2], "line-width", JourneyPhase.widthExpression(8.0))
            JourneyPhase.setLayerProperty(style, journeyPhases[3], "line-width", JourneyPhase.widthExpression(4.0))
        } else if (routeSrc == null) {
            // New: create source + casing and line
            style.addSource(geoJsonSource("route") {
                geometry(routeLine)
            })
            style.addLayer(lineLayer("route-casing", "route", PaletteLineStyle(5, pal)))
            style.addLayer(lineLayer("route-line", "route", PaletteLineStyle(6, pal)))
        } else {
            // Update existing source
            routeSrc.geometry(routeLine)
        }

        // Stops: rebuild the features only when the route changes
        val existingStops = stopsCollection
        // The cache is used only when it exists and r is the same instance as the route it was
        // built from.
        val stopsFc = if (existingStops != null && currentRoute === r) {
            existingStops
        } else {
            // Same filtering as routePoints, so stops are snapped against the path that is
            // actually drawn.
            val pathCoords = r.path.mapNotNull { coord ->
                if (coord.size >= 2) Point.fromLngLat(coord[0], coord[1]) else null
            }
            // Stops without lat or lng are skipped, but "i" keeps the index in r.stops: if stop 1
            // is skipped, the next feature still carries i = 2, matching currentStopIdx.
            val features = r.stops.withIndex().mapNotNull { (i, stop) ->
                if (stop.lat != null && stop.lng != null) {
                    Feature.fromGeometry(DevRouteOverlay.snapToPolyline(pathCoords, stop.lat, stop.lng)).also { feature ->
                        feature.addNumberProperty("i", i)
                    }
                } else null
            }
            val fc = FeatureCollection.fromFeatures(features)
            // Both cache fields are set together, so the next call with the same r skips the
            // snapping.
            currentRoute = r
            stopsCollection = fc
            fc
        }

        val stopsSrc = style.getSourceAs<GeoJsonSource>("stops")
        // Stop layers are created together with their source; when the source already exists, only
        // the features and expressions are refreshed.
        if (stopsSrc == null) {
            style.addSource(geoJsonSource("stops") {
                featureCollection(stopsFc)
            })
            style.addLayer(circleLayer("stops", "stops", RouteStateUpdater(currentStopIdx, 3, pal)))
            // On creation, progress is applied here; later calls reach it through
            // updateStopLayers.
            if (isCustomTheme) JourneyPhase.updateProgress(style, currentStopIdx)
            // Ring under the current stop; its filter only matches in dev mode.
            try {
                // Placed below "stops" so the ring sits under the stop circles; if adding it
                // fails, the error is ignored and the stops still render.
                style.addLayerBelow(
                    circleLayer("stops-target", "stops", StopTargetLayer(currentStopIdx, devMode, pal)),
                    "stops",
                )
            } catch (_: Exception) {}
        } else {
            stopsSrc.featureCollection(stopsFc)
            updateStopLayers(style, currentStopIdx, pal, devMode)
        }

        // Dev overlays
        DevRouteOverlay.updateDevLayers(style, r, skip, subs, zoom, isDark)
        DevRouteOverlay.updateZoneLayers(style, zones, isDark)
        DevRouteOverlay.updateRouteZones(style, dev2Red, dev2Orange, isDark, zoom)
        DevRouteOverlay.updateTrail(style, trail)

        // Runs after the "stops" layer exists, because renderBusRoute only creates its layers
        // below that layer.
        renderBusRoute(style, bus, pal)

        // Hide generic place and transit labels
        hideDebugLayers(style)
    }

    /** Hide generic map labels (POI, airports, ferries, natural features, transit). */
    fun hideDebugLayers(style: Style) {
        // Every layer currently in the style is checked on each render; containsMatchIn matches a
        // fragment anywhere in the id, so "poi-label" is hidden through "poi".
        for (layer in style.getStyleLayers()) {
            val layerId = layer.getId()
            if (hiddenLayerMatcher.containsMatchIn(layerId)) {
                // A layer that rejects the property is skipped without stopping the loop.
                try { style.setStyleLayerProperty(layer.getId(), "visibility", Value("none")) } catch (_: Exception) {}
            }
        }
    }

    /**
     * The bitmap is 132 px square with an 8 px inset, leaving avail = 116 px for the pin; fillHex
     * must be a string Color.parseColor accepts, or the call throws.
     */
    fun createStopMarker(fillHex: String): Bitmap {
        val lineW = 16f
        val inset = lineW / 2f
        val size = (66 * 2).toFloat()
        val bmp = Bitmap.createBitmap(size.toInt(), size.toInt(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)

        // Soft outer halo disc first; the pin sits on top.
        paint.style = Paint.Style.FILL
        paint.color = Color.parseColor(fillHex)
        // Alpha 46 of 255 keeps the halo faint; its radius is 0.42 × 132 ≈ 55.4 px, so it nearly
        // fills the bitmap.
        paint.alpha = 46
        val haloPad = size * 0.42f
        canvas.drawCircle(size / 2f, size / 2f, haloPad, paint)

        // Notched arrow-shaped pin.
        val avail = size - 2 * inset
        // With avail 116 the corners are the tip (66, 15), the right foot (106.6, 112.4), the
        // notch (66, 88) and the left foot (25.4, 112.4).
        val pin = Path().apply {
            moveTo(inset + avail * 0.5f, inset + avail * 0.06f)
            lineTo(inset + avail * 0.85f, inset + avail * 0.90f)
            lineTo(inset + avail * 0.5f, inset + avail * 0.69f)
            lineTo(inset + avail * 0.15f, inset + avail * 0.90f)
            close()
        }
        // Three passes over one path: a 14.7 px dark stroke, then the fill, then an 8.7 px white
        // stroke; strokes are centred on the edge, so a 3 px dark band stays visible outside the
        // white.
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 6f + avail * 0.075f   // dark outer outline
        paint.strokeJoin = Paint.Join.ROUND
        paint.color = Color.parseColor("#006B77")
        canvas.drawPath(pin, paint)
        paint.style = Paint.Style.FILL
        // Setting the color also resets alpha from the halo's 46 to fillHex's own alpha, so the
        // pin fill is not faint.
        paint.color = Color.parseColor(fillHex)
        canvas.drawPath(pin, paint)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = avail * 0.075f
        paint.strokeJoin = Paint.Join.ROUND
        paint.color = Color.WHITE
        canvas.drawPath(pin, paint)

        return bmp
    }

    /**
     * Turns off both the puck and its pulse; any error from the location plugin is swallowed, so
     * callers never see an exception.
     */
    fun hideLocationPuck(mapView: MapView) {
        try {
            mapView.location.updateSettings {
                enabled = false
                pulsingEnabled = false
            }
        } catch (_: Exception) {}
    }

    /**
     * Example with currentIdx 2: stops 0 and 1 get pal.compliment, stop 2 gets "#0FB97E", and
     * stops 3 and up get white.
     */
    fun stopColorExpression(currentIdx: Int, pal: ColorScheme): Expression =
        Expression.switchCase(
            Expression.lt(Expression.get("i"), Expression.literal(currentIdx.toLong())),
            Expression.toColor(Expression.literal(pal.compliment)),
            Expression.eq(Expression.get("i"), Expression.literal(currentIdx.toLong())),
            Expression.toColor(Expression.literal("#0FB97E")),
            Expression.toColor(Expression.literal("#FFFFFF")),
        )

    /**
     * Only stops after currentIdx get pal.surface; with currentIdx 2, stops 0 to 2 use
     * pal.onPrimary and stops 3 onward use pal.surface.
     */
    fun stopStrokeExpression(currentIdx: Int, pal: ColorScheme): Expression =
        Expression.switchCase(
            Expression.gt(Expression.get("i"), Expression.literal(currentIdx.toLong())),
            Expression.toColor(Expression.literal(pal.surface)),
            Expression.toColor(Expression.literal(pal.onPrimary)),
        )

    /**
     * Each point array is read as [lat, lng], the reverse of the route path order; with fewer than
     * two points the collection is empty, which clears a line already shown.
     */
    fun renderBusRoute(style: Style, pts: List<DoubleArray>, pal: ColorScheme) {
        // Any exception, including an index error from a point array shorter than two, silently
        // abandons the whole update.
        try {
            val fc = if (pts.size >= 2) {
                FeatureCollection.fromFeature(
                    Feature.fromGeometry(LineString.fromLngLats(pts.map { Point.fromLngLat(it[1], it[0]) }))
                )
            } else {
                FeatureCollection.fromFeatures(emptyList())
            }

            // If the source is missing and there is no "stops" layer yet, nothing is added, and a
            // later call creates both.
            val busSrc = style.getSourceAs<GeoJsonSource>("bus-route")
            if (busSrc != null) {
                busSrc.featureCollection(fc)
            } else if (style.styleLayerExists("stops")) {
                style.addSource(geoJsonSource("bus-route") { featureCollection(fc) })
                // Both layers go below "stops", so the line, added second, ends up between the
                // casing and the stop circles.
                style.addLayerBelow(
                    lineLayer("bus-route-casing", "bus-route", PaletteLineStyle(3, pal)),
                    "stops"
                )
                style.addLayerBelow(
                    lineLayer("bus-route-line", "bus-route", PaletteLineStyle(4, pal)),
                    "stops"
                )
            }
        } catch (_: Exception) {}
    }

    /**
     * Recolors the stop layers for a new current index, and does nothing unless the "stops" layer
     * exists.
     */
    fun updateStopLayers(
        style: Style,
        currentStopIdx: Int,
        pal: ColorScheme,
        devMode: Boolean,
    ) {
        try {
            if (style.styleLayerExists("stops")) {
                style.setStyleLayerProperty("stops", "circle-color", stopColorExpression(currentStopIdx, pal))
                style.setStyleLayerProperty("stops", "circle-stroke-color", stopStrokeExpression(currentStopIdx, pal))
                if (style.styleLayerExists("stops-target")) {
                    // Outside dev mode the filter compares against -1, which no "i" can equal
                    // because the indices start at 0, so the ring is hidden.
                    style.setStyleLayerProperty("stops-target", "filter",
                        Expression.eq(Expression.get("i"), Expression.literal(if (devMode) currentStopIdx.toLong() else -1L)))
                }
                if (pal.isHighContrast) {
                    // The progress layers are created only in the high-contrast branch of
                    // renderRoute, so they are updated only for that palette.
                    JourneyPhase.updateProgress(style, currentStopIdx)
                }
            }
        } catch (_: Exception) {}
    }
}
