package stops

import app.guidance.RouteGeometry
import it.arriva.pilot.nav.StopPressFix
import java.text.Normalizer
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sqrt

/**
 * The process-wide list of stop-press corrections ("bandierina": a stop moved to where the bus
 * stood) that ArrivaApi.decodeLine applies to decoded lines and prunes; [listener] hears every
 * rewrite so the owner can persist it.
 */
object StopPressStore {
    /** RouteGeometry's list: the one Store loads at start and TrackingAction.flagStop adds to. */
    var fixes: List<StopPressFix>
        get() = RouteGeometry.cachedRoute
        set(value) { RouteGeometry.cachedRoute = value }

    /** RouteGeometry's hook, through which Store persists every rewrite (arriva_nav/stopPress). */
    var listener: ((List<StopPressFix>) -> Unit)?
        get() = RouteGeometry.routeCallback
        set(value) { RouteGeometry.routeCallback = value }
    /** Time source for expiry, replaceable in tests. */
    @Volatile var clock: () -> Long = { System.currentTimeMillis() }

    private const val DAY_MS = 24L * 3600_000L

    /** Corrections under 30 days old and under one day ahead of [now], newest first, at most 300. */
    fun fresh(list: List<StopPressFix>, now: Long): List<StopPressFix> =
        list.filter { now - it.ts < 30 * DAY_MS && it.ts - now < DAY_MS }.sortedByDescending { it.ts }.take(300)

    /** "R" for the return direction, "A" for anything else. */
    fun normalizeDirection(direction: String): String = if (direction.trim().uppercase().startsWith("R")) "R" else "A"

    /** Lower case without accents, each run of other characters one space: "Via Roma, 12" gives "via roma 12". */
    fun normalizeName(s: String): String {
        val n = Normalizer.normalize(s.lowercase(), Normalizer.Form.NFD)
        val sb = StringBuilder(n.length)
        var space = false
        for (c in n) {
            if (c in '\u0300'..'\u036F') continue
            if (c in 'a'..'z' || c in '0'..'9') {
                if (space && sb.isNotEmpty()) sb.append(' ')
                sb.append(c)
                space = false
            } else space = true
        }
        return sb.toString()
    }

    /**
     * Bearing (degrees from north) of the [path] segment ([lng, lat] points) nearest the point, or
     * null when the path has no segment within 60 m.
     */
    fun bearingAt(path: List<List<Double>>, lat: Double, lng: Double): Double? {
        val lonScale = cos(Math.toRadians(lat)) * 111320.0
        var best = Double.MAX_VALUE
        var bearing: Double? = null
        for (i in 0 until path.size - 1) {
            val a = path[i]
            val b = path[i + 1]
            if (a.size < 2 || b.size < 2) return null
            val ax = (a[0] - lng) * lonScale
            val ay = (a[1] - lat) * 110540.0
            val dx = (b[0] - lng) * lonScale - ax
            val dy = (b[1] - lat) * 110540.0 - ay
            val len2 = dx * dx + dy * dy
            if (len2 < 1e-6) continue
            val t = ((-ax * dx - ay * dy) / len2).coerceIn(0.0, 1.0)
            val px = ax + dx * t
            val py = ay + dy * t
            val d = sqrt(px * px + py * py)
            if (d < best) {
                best = d
                bearing = (Math.toDegrees(atan2(dx, dy)) + 360.0) % 360.0
            }
        }
        return if (best <= 60.0) bearing else null
    }
}
