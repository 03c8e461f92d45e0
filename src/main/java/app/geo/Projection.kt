package app.geo

/** Plots latitudes on a drawing whose y grows downwards. */
object Projection {
    /** The y of lat, with minLat on the bottom edge and scale pixels a degree. */
    fun screenY(bottom: Float, lat: Float, scale: Float, minLat: Float): Float = bottom - (lat - minLat) * scale
}
