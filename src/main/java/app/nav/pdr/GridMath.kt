package app.nav.pdr

/** Grid and plane projection helpers for [RouteGrid]. */
object GridMath {
    /**
     * Index of the 40-unit grid cell holding a coordinate, clamped to
     * +/-1000000000.
     */
    fun gridIndex(coord: Double): Long {
        // Floor sends negatives down: 85 gives cell 2, -0.5 gives cell -1.
        val i = Math.floor(coord / 40.0)
        // The clamp keeps cell numbers small enough for the cell-key products in RouteGrid to fit
        // a Long. NaN passes both checks and converts to 0.
        if (i >= 1000000000.0) return 1000000000L
        if (i <= -1000000000.0) return -1000000000L
        return i.toLong()
    }

    /**
     * Projects the route's vertices into the plane: x from longitude and y
     * from latitude, each taken relative to the plane's origin and scaled by
     * its axis factor.
     */
    @Throws(InterruptedException::class)
    fun projectPlane(lats: DoubleArray, lons: DoubleArray,
                     cums: DoubleArray, weights: DoubleArray,
                     plane: PlaneIndex): RouteGrid {
        // The latitude count sets the vertex count; the other arrays must be at least as long.
        val n = lats.size
        val xs = DoubleArray(n)
        val ys = DoubleArray(n)
        for (i in 0 until n) {
            xs[i] = (lons[i] - plane.originLon) * plane.lonScale
            ys[i] = (lats[i] - plane.originLat) * plane.latScale
        }
        return RouteGrid(xs, ys, cums, weights)
    }
}
