/*
 * Keeps a route's cams on a Mapbox style as the GeoJSON source "cams", drawn by a symbol layer
 * "cams" and a circle layer "cams-pulse" placed under the "stops" layer. updateCamLayers drives it
 * all. It filters and merges the cams and removes the layers and source when none remain.
 * Otherwise it registers the pin bitmaps, builds the features and either swaps the source data or
 * creates the source and layers. Each feature's "img", "key" and "k" properties are read by the
 * icon choice, buildKeyInFilter and buildColorExpression.
 */
package app.map

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.Log
import com.mapbox.bindgen.Value
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Point
import com.mapbox.maps.MapboxLogger
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.addLayerBelow
import com.mapbox.maps.extension.style.layers.generated.circleLayer
import com.mapbox.maps.extension.style.layers.generated.symbolLayer
import com.mapbox.maps.extension.style.sources.addSource
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.extension.style.sources.generated.geoJsonSource
import com.mapbox.maps.extension.style.sources.getSource
import app.guidance.CamUtils
import app.guidance.RouteCamTracker
import app.ui2.ComposeLambda
import com.mapbox.maps.extension.style.layers.generated.SymbolLayerDsl
import app.ui2.DevRouteOverlay
import app.ui2.GeoJsonSetup
import it.arriva.pilot.data.RouteCam
import it.arriva.pilot.data.RouteData

object CamLayers {
    // Cam features are cached for the last route instance.
    var lastRoute: RouteData? = null
    var cachedCollection: FeatureCollection? = null

    /**
     * Holds "tag: msg" keys already logged, is never cleared and stops growing at 20 entries.
     */
    val loggedWarnings = HashSet<String>()

    /**
     * Any exception inside, such as a bad colour string or a cam without coordinates, is caught at
     * the end and logged instead of reaching the caller.
     */
    fun updateCamLayers(style: Style, route: RouteData, colors: ColorScheme, density: Float, showSpeedCams: Boolean) {
        try {
            val filtered = if (showSpeedCams) {
                // An infinite limit is passed to filterCameras before merging; with showSpeedCams
                // false the list is empty and everything is removed below.
                CamUtils.mergeCams(RouteCamTracker.filterCameras(route.cams, Double.POSITIVE_INFINITY))
            } else {
                emptyList()
            }
            var source = style.getSource("cams")
            // A "cams" source of another type is treated as absent, so it is neither updated nor
            // removed here.
            if (source !is GeoJsonSource) {
                MapboxLogger.logW("StyleSourcePlugin", "Given sourceId = cams is not requested type in getSourceAs.")
                source = null
            }
            val geoJsonSource = source as GeoJsonSource?
            if (filtered.isEmpty()) {
                // Both layers read the source, so they go first; each removal is guarded, so a
                // call with nothing present does nothing.
                if (style.styleLayerExists("cams")) style.removeStyleLayer("cams")
                if (style.styleLayerExists("cams-pulse")) style.removeStyleLayer("cams-pulse")
                if (geoJsonSource != null) style.removeStyleSource("cams")
                return
            }
            ensureCamImages(style, density, colors)
            val fc = buildCamFeatures(route, filtered)
            if (geoJsonSource != null) {
                geoJsonSource.featureCollection(fc)
            } else if (style.styleLayerExists("stops")) {
                style.addSource(geoJsonSource("cams", GeoJsonSetup(fc, 4)))
                style.addLayerBelow(
                    symbolLayer("cams", "cams", ComposeLambda(
                        29) as SymbolLayerDsl.() -> Unit),
                    "stops")
                style.addLayerBelow(
                    circleLayer("cams-pulse", "cams", LayerStyler(0, colors)), "cams")
            }
        } catch (e: Exception) {
            logWarningOnce("applyCams", e.toString())
        }
    }

    // Logs at most 20 distinct warnings.
    fun logWarningOnce(tag: String, msg: String) {
        val key = "$tag: $msg"
        // The size check runs first, so past 20 keys nothing is stored or logged; add returns
        // false for a repeated key, so duplicates stay silent.
        if (loggedWarnings.size < 20 && loggedWarnings.add(key)) {
            Log.w("CamLayers", key)
        }
    }

    fun buildCamFeatures(route: RouteData, filtered: List<RouteCam>): FeatureCollection {
        val cachedCollection = cachedCollection
        // On a hit the stored collection is returned whatever filtered holds; only a different
        // route instance rebuilds it.
        if (cachedCollection != null && lastRoute === route) return cachedCollection
        // Entries are read as [lng, lat, ...]: [12.5, 41.9] becomes Point(lng 12.5, lat 41.9),
        // while an entry with fewer than two numbers is dropped.
        val path = route.path.mapNotNull { point ->
            if (point.size >= 2) {
                Point.fromLngLat(point[0].toDouble(), point[1].toDouble())
            } else {
                null
            }
        }
        // Each cam is snapped onto the route polyline; a null lat or lng throws here, before any
        // cache is written.
        val features = filtered.map { cam ->
            val point = DevRouteOverlay.snapToPolyline(path, cam.lat!!, cam.lng!!)
            Feature.fromGeometry(point).apply {
                // Names must match images from ensureCamImages; any kind other than "redlight" or
                // "section" gets the speed icon.
                this.addStringProperty("img", when (cam.kind) {
                    "redlight" -> "cam67-red"
                    "section" -> "cam67-section"
                    else -> "cam67-speed"
                })
                this.addStringProperty("key", CamUtils.camKey(cam))
                // Only red-light cams get "red", which buildColorExpression reads; section cams
                // count as "spd".
                this.addStringProperty("k", if (cam.kind == "redlight") "red" else "spd")
            }
        }
        return FeatureCollection.fromFeatures(features).also {
            lastRoute = route
            this.cachedCollection = it
        }
    }

    fun ensureCamImages(style: Style, density: Float, colors: ColorScheme) {
        // Icon width in pixels is 36 per density unit, at least 28: density 2.0 gives 72, and
        // density 0.75 gives 27, raised to 28.
        val size = (36 * density).toInt().coerceAtLeast(28)
        if (!style.hasStyleImage("cam67-red")) {
            style.addImage("cam67-red", run {
                // The third value is the face radius from createIconBase, not a stroke width;
                // offsets scale with it around the face centre (cx, cx).
                val (bitmap, canvas, strokeWidth) = createIconBase(size, density, colors, "#E5484D")
                val paint = Paint(1).apply { color = android.graphics.Color.parseColor(colors.background) }
                val cx = size / 2f
                val rectF = RectF(cx - 0.38f * strokeWidth, cx - 0.74f * strokeWidth, cx + 0.38f * strokeWidth, cx + 0.74f * strokeWidth)
                canvas.drawRoundRect(rectF, 0.17f * strokeWidth, 0.17f * strokeWidth, paint)
                val lampRadius = 0.165f * strokeWidth
                paint.color = android.graphics.Color.parseColor("#E5484D")
                canvas.drawCircle(cx, cx - 0.45f * strokeWidth, lampRadius, paint)
                paint.color = android.graphics.Color.parseColor(colors.onSurface)
                canvas.drawCircle(cx, cx, lampRadius, paint)
                canvas.drawCircle(cx, cx + 0.45f * strokeWidth, lampRadius, paint)
                bitmap
            })
        }
        if (!style.hasStyleImage("cam67-speed")) {
            style.addImage("cam67-speed", createCamBitmap(size, density, colors, false))
        }
        if (!style.hasStyleImage("cam67-section")) {
            style.addImage("cam67-section", createCamBitmap(size, density, colors, true))
        }
    }

    /**
     * With face radius r = 26.5 the body reaches 0.64r, about 17 px, either side of centre; a
     * section icon lifts the body by 0.13r and adds a bar below.
     */
    fun createCamBitmap(size: Int, density: Float, colors: ColorScheme, isSection: Boolean): Bitmap {
        val accent = colors.warning
        val background = colors.background
        val (bitmap, canvas, strokeWidth) = createIconBase(size, density, colors, accent)
        val cx = size / 2f
        val cy = if (isSection) cx - 0.13f * strokeWidth else cx
        val paint = Paint(1).apply { color = android.graphics.Color.parseColor(background) }
        val rectF = RectF(cx - 0.64f * strokeWidth, cy - 0.30f * strokeWidth, cx + 0.64f * strokeWidth, cy + 0.44f * strokeWidth)
        canvas.drawRoundRect(rectF, 0.13f * strokeWidth, 0.13f * strokeWidth, paint)
        canvas.drawRect(RectF(cx - 0.26f * strokeWidth, cy - 0.48f * strokeWidth, cx + 0.13f * strokeWidth, cy - 0.28f * strokeWidth), paint)
        paint.color = android.graphics.Color.parseColor(colors.onSurface)
        canvas.drawCircle(cx, cy + 0.07f * strokeWidth, 0.26f * strokeWidth, paint)
        paint.color = android.graphics.Color.parseColor(background)
        canvas.drawCircle(cx, cy + 0.07f * strokeWidth, 0.12f * strokeWidth, paint)
        if (isSection) {
            canvas.drawRoundRect(RectF(cx - 0.56f * strokeWidth, cx + 0.52f * strokeWidth, cx + 0.56f * strokeWidth, cx + 0.68f * strokeWidth), 0.08f * strokeWidth, 0.08f * strokeWidth, paint)
        }
        return bitmap
    }

    // Draws the two-tone pin and returns the bitmap, its canvas and the inner face radius.
    fun createIconBase(size: Int, density: Float, colors: ColorScheme, accent: String): Triple<Bitmap, Canvas, Float> {
        // Adds 14 density units below the square for the point. Size 72 and density 2 give height
        // 100, stroke 3, outer radius 35.5, inner point ending at 94.1 and face radius 26.5.
        val height = (size.toFloat() + 14 * density).toInt()
        val bitmap = Bitmap.createBitmap(size, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val fSize = size.toFloat()
        val cx = fSize / 2f
        val paint = Paint(1).apply { style = Paint.Style.FILL }
        val strokeWidth = 1.5f * density
        val outerRadius = cx - 0.5f
        val bottom = height - 0.5f
        drawPinShape(paint, canvas, cx, outerRadius, bottom, colors.onBackground)
        val innerRadius = outerRadius - strokeWidth
        drawPinShape(paint, canvas, cx, innerRadius, bottom - strokeWidth * 1.8f, accent)
        val faceRadius = innerRadius - density * 3f
        paint.color = android.graphics.Color.parseColor(colors.onSurface)
        canvas.drawCircle(cx, cx, faceRadius, paint)
        return Triple(bitmap, canvas, faceRadius)
    }

    // Circle of radius cy centred at (cx, cx) with a triangle pointing down to bottom.
    fun drawPinShape(paint: Paint, canvas: Canvas, cx: Float, cy: Float, bottom: Float, color: String) {
        paint.color = android.graphics.Color.parseColor(color)
        canvas.drawCircle(cx, cx, cy, paint)
        canvas.drawPath(Path().apply {
            // The base corners at 0.6r across and 0.8r down lie on the circle, since 0.6² + 0.8² =
            // 1.
            moveTo(cx - 0.6f * cy, cx + 0.8f * cy)
            lineTo(cx, bottom)
            lineTo(cx + 0.6f * cy, cx + 0.8f * cy)
            close()
        }, paint)
    }

    /**
     * Builds ["in", ["get", "key"], ["literal", [keys...]]]; an empty list instead gives ["==",
     * ["get", "key"], "-"], which matches only a key that is exactly "-".
     */
    fun buildKeyInFilter(keys: List<String>): Value {
        if (keys.isEmpty()) {
            return Value(listOf(Value("=="),
                Value(listOf(Value("get"), Value("key"))),
                Value("-")))
        }
        return Value(listOf(Value("in"),
            Value(listOf(Value("get"), Value("key"))),
            Value(listOf(Value("literal"),
                Value(keys.map { key -> Value(key) })))))
    }

    fun buildColorExpression(colors: ColorScheme): Expression {
        // Features whose "k" is "red" get colors.error and all others get colors.accent.
        return Expression.switchCase(
            Expression.eq(Expression.get("k"), Expression.literal("red")),
            Expression.toColor(Expression.literal(colors.error)),
            Expression.toColor(Expression.literal(colors.accent))
        )
    }
}
