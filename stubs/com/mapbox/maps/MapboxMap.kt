// Stand-in for the Mapbox Maps SDK's MapboxMap (not served here). It keeps the style the code
// loads (a Style of the stand-in, with no base-map content) and the camera the code sets, and
// calls the style-loaded, map-loaded and camera-changed listeners when the code's own calls
// cause those events: at once, on the calling thread. Camera fits and screen projections are
// plain Web Mercator arithmetic (512 px tiles, no pitch); nothing is rendered, so queries for
// rendered features find none.
package com.mapbox.maps

import com.mapbox.bindgen.Expected
import com.mapbox.common.Cancelable
import com.mapbox.geojson.Point
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.log2
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.tan

class MapboxMap internal constructor(private val viewSize: () -> Pair<Int, Int>) {

    private var style: Style? = null
    private val pendingStyleCallbacks = ArrayList<Style.OnStyleLoaded>()
    private val mapLoadedCallbacks = LinkedHashSet<MapLoadedCallback>()
    private val cameraChangedCallbacks = LinkedHashSet<CameraChangedCallback>()

    var cameraState: CameraState = CameraState(Point.fromLngLat(0.0, 0.0), EdgeInsets(0.0, 0.0, 0.0, 0.0), 0.0, 0.0, 0.0)
        private set

    /** Replaces the style by an empty one with this URI, then reports it loaded. */
    @JvmOverloads
    fun loadStyle(styleUri: String, onStyleLoaded: Style.OnStyleLoaded? = null) {
        val loaded = Style(styleUri)
        style = loaded
        val waiting = ArrayList(pendingStyleCallbacks)
        pendingStyleCallbacks.clear()
        onStyleLoaded?.onStyleLoaded(loaded)
        waiting.forEach { it.onStyleLoaded(loaded) }
        val event = MapLoaded(System.currentTimeMillis())
        ArrayList(mapLoadedCallbacks).forEach { it.run(event) }
    }

    /** The loaded style, or null before the first loadStyle. */
    fun getStyle(): Style? = style

    /** Calls back with the loaded style: at once if there is one, else when it loads. */
    fun getStyle(onStyleLoaded: Style.OnStyleLoaded) {
        val loaded = style
        if (loaded != null) onStyleLoaded.onStyleLoaded(loaded) else pendingStyleCallbacks.add(onStyleLoaded)
    }

    fun subscribeMapLoaded(callback: MapLoadedCallback): Cancelable {
        mapLoadedCallbacks.add(callback)
        return Cancelable { mapLoadedCallbacks.remove(callback) }
    }

    fun subscribeCameraChanged(callback: CameraChangedCallback): Cancelable {
        cameraChangedCallbacks.add(callback)
        return Cancelable { cameraChangedCallbacks.remove(callback) }
    }

    /** Applies the fields the options set and keeps the others. */
    fun setCamera(options: CameraOptions) {
        val s = cameraState
        cameraState = CameraState(
            options.center ?: s.center,
            options.padding ?: s.padding,
            options.zoom ?: s.zoom,
            options.bearing ?: s.bearing,
            options.pitch ?: s.pitch,
        )
        val event = CameraChanged(cameraState, System.currentTimeMillis())
        ArrayList(cameraChangedCallbacks).forEach { it.run(event) }
    }

    /**
     * The camera that shows all the coordinates inside the view less [coordinatesPadding], with
     * the bearing and pitch of [camera] (the fit itself ignores both). [maxZoom] caps the zoom.
     */
    fun cameraForCoordinates(
        coordinates: List<Point>,
        camera: CameraOptions,
        coordinatesPadding: EdgeInsets?,
        maxZoom: Double?,
        offset: ScreenCoordinate?,
    ): CameraOptions {
        require(coordinates.isNotEmpty()) { "no coordinates" }
        val (w, h) = viewSize()
        val pad = coordinatesPadding ?: EdgeInsets(0.0, 0.0, 0.0, 0.0)
        val xs = coordinates.map { worldX(it.longitude()) }
        val ys = coordinates.map { worldY(it.latitude()) }
        val minX = xs.min(); val maxX = xs.max(); val minY = ys.min(); val maxY = ys.max()
        val availW = w - pad.left - pad.right
        val availH = h - pad.top - pad.bottom
        require(availW > 0 && availH > 0) { "the padding leaves no room in a ${w}x$h view" }
        val cap = min(maxZoom ?: MAX_ZOOM, MAX_ZOOM)
        val zx = if (maxX > minX) log2(availW / ((maxX - minX) * TILE)) else cap
        val zy = if (maxY > minY) log2(availH / ((maxY - minY) * TILE)) else cap
        val zoom = min(min(zx, zy), cap).coerceAtLeast(0.0)
        val scale = TILE * 2.0.pow(zoom)
        // The box's middle goes to the middle of the padded area.
        val cx = (minX + maxX) / 2 - ((pad.left - pad.right) / 2 + (offset?.x ?: 0.0)) / scale
        val cy = (minY + maxY) / 2 - ((pad.top - pad.bottom) / 2 + (offset?.y ?: 0.0)) / scale
        return CameraOptions.Builder()
            .center(Point.fromLngLat(lng(cx), lat(cy)))
            .zoom(zoom)
            .bearing(camera.bearing ?: cameraState.bearing)
            .pitch(camera.pitch ?: cameraState.pitch)
            .padding(camera.padding)
            .build()
    }

    /** The view pixel of a coordinate under the current camera (bearing applied, pitch not). */
    fun pixelForCoordinate(coordinate: Point): ScreenCoordinate {
        val (w, h) = viewSize()
        val s = cameraState
        val scale = TILE * 2.0.pow(s.zoom)
        val dx = (worldX(coordinate.longitude()) - worldX(s.center.longitude())) * scale
        val dy = (worldY(coordinate.latitude()) - worldY(s.center.latitude())) * scale
        val b = Math.toRadians(s.bearing)
        val rx = dx * cos(b) + dy * sin(b)
        val ry = -dx * sin(b) + dy * cos(b)
        val centerX = s.padding.left + (w - s.padding.left - s.padding.right) / 2.0
        val centerY = s.padding.top + (h - s.padding.top - s.padding.bottom) / 2.0
        return ScreenCoordinate(centerX + rx, centerY + ry)
    }

    /** Nothing is rendered, so the answer is always an empty list. */
    fun queryRenderedFeatures(
        geometry: RenderedQueryGeometry,
        options: RenderedQueryOptions,
        callback: QueryRenderedFeaturesCallback,
    ): Cancelable {
        callback.run(Expected.ofValue(emptyList()))
        return Cancelable { }
    }

    private companion object {
        const val TILE = 512.0
        const val MAX_ZOOM = 22.0

        fun worldX(lng: Double) = (lng + 180.0) / 360.0
        fun worldY(lat: Double): Double {
            val phi = Math.toRadians(lat.coerceIn(-85.051129, 85.051129))
            return (1.0 - ln(tan(phi) + 1.0 / cos(phi)) / PI) / 2.0
        }
        fun lng(x: Double) = x * 360.0 - 180.0
        fun lat(y: Double) = Math.toDegrees(2.0 * atan(exp(PI * (1.0 - 2.0 * y))) - PI / 2.0)
    }
}
