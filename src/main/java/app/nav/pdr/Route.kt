package app.nav.pdr

/**
 * The route a PDR session follows: its vertices ([points] latitudes, [lons] longitudes), the
 * along-route distance of each vertex in metres ([dist]) and, per vertex, a finite weight where a
 * stop lies (NaN elsewhere).
 */
class Route(
    @JvmField val kind: String,
    @JvmField val id: String?,
    @JvmField val dir: String?,
    @JvmField val points: DoubleArray,
    @JvmField val lons: DoubleArray,
    @JvmField val dist: DoubleArray,
    @JvmField val weights: DoubleArray,
) {
    /** The session's names for the vertex arrays. */
    val xs: DoubleArray get() = points
    val ys: DoubleArray get() = lons
    val cums: DoubleArray get() = dist

    /** Why the route cannot be followed, or null when it can. */
    fun validate(): String? {
        val n = points.size
        if (lons.size != n || dist.size != n || weights.size != n) return "sizes"
        for (i in 0 until n) {
            if (!points[i].isFinite() || !lons[i].isFinite()) return "vertex"
            if (!dist[i].isFinite() || (i > 0 && dist[i] < dist[i - 1])) return "dist"
        }
        return null
    }
}
