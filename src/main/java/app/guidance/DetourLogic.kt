package app.guidance

import app.guidance.GeoUtils.haversineMeters
import app.guidance.GeoUtils.parseIsoMillis as parseEpochMillis
import app.guidance.GeoUtils.segmentFraction as closestPointFraction
import it.arriva.pilot.data.Deviazione
import it.arriva.pilot.data.RouteData
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlin.math.cos
import kotlin.math.floor

val defaults = Draw(emptyList(), emptyList(), emptySet(), emptyMap())

/**
 * Output pairs are [lat, lng], the reverse of the [lng, lat] order parsePoints reads.
 */
fun toPointArrays(list: ArrayList<LatLng>): ArrayList<DoubleArray> {
    val ll = ArrayList<DoubleArray>(list.size)
    for (p in list) ll.add(doubleArrayOf(p.lat, p.lng))
    return ll
}

/**
 * Meters travelled along the polyline to its point closest to p (by flat
 * projection around p).
 */
fun distanceAlongPolyline(nr: RouteTrack, p: LatLng): Double {
    val pts = nr.points
    // Fewer than two points means no segment, so the result is 0.
    if (pts.size < 2) return 0.0
    // Meters per degree of latitude and longitude at p's latitude; at 45° latScale is about
    // 111,132 and lonScale about 78,715.
    val latScale = 111_132.92 - 559.82 * cos(2 * Math.toRadians(p.lat)) +
        1.175 * cos(4 * Math.toRadians(p.lat)) - 0.0023 * cos(6 * Math.toRadians(p.lat))
    val lonScale = 111_320.0 * cos(Math.toRadians(p.lat))
    var best = Double.MAX_VALUE
    var acc = 0.0
    var walked = 0.0
    for (i in 0 until pts.size - 1) {
        val (ax, ay) = (pts[i].lng - p.lng) * lonScale to (pts[i].lat - p.lat) * latScale
        val (bx, by) = (pts[i + 1].lng - p.lng) * lonScale to (pts[i + 1].lat - p.lat) * latScale
        val dx = bx - ax; val dy = by - ay
        val s = closestPointFraction(ax, ay, dx, dy)
        val d2 = (ax + s * dx).let { px -> (ay + s * dy).let { py -> px * px + py * py } }
        // The fraction s comes from the flat projection but is applied to the haversine length of
        // the segment.
        val segLen = haversineMeters(pts[i], pts[i + 1])
        // Strict < keeps the earliest segment when two are equally close.
        if (d2 < best) { best = d2; acc = walked + s * segLen }
        walked += segLen
    }
    return acc
}

/**
 * Key of the spliced detour when its deviazione is on the route but hidden
 * or expired; null otherwise.
 */
fun activeDeviazioneKey(data: RouteData, hidden: Set<String>, nowEpochMs: Long): String? {
    val key = devKey(data) ?: return null
    // No deviazione with the spliced key gives null; otherwise key is returned only when that
    // deviazione fails the visibility filter.
    val d = listOf(data.deviazioni.find { it.key == key }
        ?: return null).filter { dv -> dv.key !in hidden && (parseEpochMillis(dv.fino)?.let { it > nowEpochMs } ?: true) }.isEmpty().let { if (it) key else null }
    return d
}

fun polylineLength(list: ArrayList<LatLng>): Double {
    var s = 0.0
    for (i in 1 until list.size) s += haversineMeters(list[i - 1], list[i])
    return s
}

/** Finite number held by a JSON primitive, else null. */
fun optDouble(el: JsonElement?): Double? =
    (el as? JsonPrimitive)?.content?.toDoubleOrNull()?.takeIf { it.isFinite() }

fun parsePoints(el: JsonElement?): ArrayList<LatLng>? {
    val arr = el as? JsonArray ?: return null
    // Accepts 2 to 6000 vertices, each read as [lng, lat]; entries past the second in a pair are
    // ignored.
    if (arr.size < 2 || arr.size > 6000) return null
    val out = ArrayList<LatLng>(arr.size)
    for (p in arr) {
        val pr = p as? JsonArray ?: return null
        if (pr.size < 2) return null
        val lng = (pr[0] as? JsonPrimitive)?.let { optDouble(it) } ?: return null
        val lat = (pr[1] as? JsonPrimitive)?.let { optDouble(it) } ?: return null
        // One missing or out-of-range vertex rejects the whole polyline.
        if (lat !in -90.0..90.0 || lng !in -180.0..180.0 ||
            (lat == 0.0 && lng == 0.0)) return null
        out.add(LatLng(lat, lng))
    }
    return out
}

fun parseDetour(el: JsonElement?): DevDetour? {
    val o = el as? JsonObject ?: return null
    val red = parsePoints(o["red"]) ?: return null
    val orange = parsePoints(o["orange"]) ?: return null
    // A red or orange line shorter than 5 m rejects the whole detour.
    if (polylineLength(red) < 5.0 || polylineLength(orange) < 5.0) return null
    // via keeps at most 12 distinct, trimmed, non-empty strings; an unknown or missing src becomes
    // "rules"; a missing s0 or s1 becomes -1.0.
    return DevDetour(red, orange,
        via = ((o["via"] as? JsonArray) ?: emptyList<JsonElement>()).mapNotNull { (it as? JsonPrimitive)?.takeIf { p -> p.isString }?.content?.trim()?.takeIf { s -> s.isNotEmpty() } }.distinct().take(12),
        conf = (optDouble(o["conf"]) ?: 0.0).coerceIn(0.0, 1.0),
        src = (o["src"] as? JsonPrimitive)?.content?.trim()?.lowercase().let { s -> if (s == "agent") "agent" else if (s == "recurring") "recurring" else "rules" },
        evidence = (o["evidence"] as? JsonObject)?.let { ev ->
            DevEvidence(overlap = (optDouble(ev["overlap"]) ?: 0.0).coerceIn(0.0, 1.0),
                wikiloc = (optDouble(ev["wikiloc"]) ?: 0.0).toInt().coerceAtLeast(0),
                drives = (optDouble(ev["drives"]) ?: 0.0).toInt().coerceAtLeast(0))
        },
        s0 = optDouble(o["s0"]) ?: -1.0, s1 = optDouble(o["s1"]) ?: -1.0)
}

/** Parsed and plausibility-checked detour of a deviazione, or null. */
fun toDetour(d: Deviazione): DevDetour? = parseDetour(d.detour)

/**
 * Key of the spliced deviation on a route: "id:" plus the integer id when
 * devSpliced is a positive whole number, else "id:" plus its trimmed text.
 * Null when nothing is spliced.
 */
fun devKey(data: RouteData?): String? = data?.devSpliced?.trim()?.takeIf { it.isNotEmpty() }
    ?.let { d ->
        val db = d.toDoubleOrNull()
        // Example: " 7.0 " gives "id:7", while "0", "-3" and "7.5" keep their text, as "id:0". The
        // upper bound keeps toInt from saturating.
        if (db != null && db == floor(db) && db > 0 && db < 2147483647.0) "id:${db.toInt()}" else "id:$d"
    }

fun matchesKey(key: String, data: RouteData?, u: Dev2UiState): Boolean {
    val spliced = devKey(data)
    // A spliced route matches only its own key.
    if (spliced != null) return spliced == key
    // No splice on this route: match the first accepted key that is still
    // listed, unless its load failed.
    return key in u.accepted && u.phases[key] != LoadState.FAILED &&
        (u.accepted.filter { it in u.keys }.let { live -> live.isEmpty() || live.first() == key })
}

fun withLoadState(u: Dev2UiState, key: String, remove: Boolean): Dev2UiState {
    // Only a LOADING entry changes: remove drops it, otherwise it becomes FAILED. Any other state
    // returns u unchanged.
    if (u.phases[key] != LoadState.LOADING) return u
    val next = if (remove) u.phases - key else u.phases + (key to LoadState.FAILED)
    return u.copy(phases = next)
}

/**
 * Among the non-hidden, non-expired accepted deviazioni with a usable detour,
 * the one accepted last. Null when the route is already spliced or nothing
 * is accepted.
 */
fun pickDeviazione(data: RouteData, accepted: Set<String>, hidden: Set<String>, nowEpochMs: Long): Deviazione? {
    if (data.devSpliced != null || accepted.isEmpty()) return null
    // Ranks keys by their position in accepted's iteration order; the highest rank wins.
    val order = accepted.withIndex().associate { it.value to it.index }
    return data.deviazioni
        .filter { d -> d.key !in hidden && (parseEpochMillis(d.fino)?.let { it > nowEpochMs } ?: true) }
        .filter { d -> d.key in accepted && parseDetour(d.detour)?.let { isUsable(d, it) } == true }
        .maxByOrNull { order[it.key] ?: -1 }
}

/**
 * Recurring detours and non-positive ids are never picked.
 */
fun isUsable(d: Deviazione, detour: DevDetour): Boolean = d.id > 0 && detour.src != "recurring"

/**
 * Takes incoming's geometry and the overlays that belong to it when both
 * routes carry the same stop sequence; suppression flags follow incoming.
 * Null when incoming has no path or its stops differ.
 */
fun mergeRoute(data: RouteData, incoming: RouteData): RouteData? {
    // Stops must match one to one by id, in the same order.
    if (incoming.path.size < 2 || incoming.stops.size != data.stops.size) return null
    for (idx in data.stops.indices) if (data.stops[idx].id != incoming.stops[idx].id) return null
    // Stops whose flag already agrees are kept as the same objects.
    val stops = data.stops.mapIndexed { idx, s ->
        if (s.suppressed != incoming.stops[idx].suppressed) s.copy(suppressed = incoming.stops[idx].suppressed) else s
    }
    // km falls back to the old value when incoming has none.
    return data.copy(path = incoming.path, stops = stops,
        deviazioni = incoming.deviazioni,
        // Maneuvers stay empty when the old route had none.
        maneuvers = if (data.maneuvers.isEmpty()) emptyList() else incoming.maneuvers,
        km = incoming.km ?: data.km, cams = incoming.cams, camsSrc = incoming.camsSrc,
        limits = incoming.limits, hazards = incoming.hazards, roadSrc = incoming.roadSrc,
        limitsImplicit = incoming.limitsImplicit, ringPills = incoming.ringPills,
        mnvVer = incoming.mnvVer, devSpliced = incoming.devSpliced, devSpan = incoming.devSpan)
}
