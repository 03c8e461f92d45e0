/*
 * Stand-in data of the stand-in backend (stubs/backend/BackendServer.kt): the stops, lines,
 * places, deviations, specials and weather normals of stubs/backend/data.json, with the plain
 * geometry the endpoints compute from them (distances, line paths, stop times, nearest stop).
 */
package backend

import java.io.File
import java.text.Normalizer
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

data class StopPt(val id: String, val name: String, val lat: Double, val lng: Double)

data class Place(val label: String, val comune: String, val lat: Double, val lng: Double)

data class Deviation(
    val id: Int, val titolo: String, val sintesi: String, val tipi: List<String>,
    val soppresse: List<String>, val sostitutive: List<String>, val fino: String,
    val comune: String, val vie: List<String>, val link: String,
)

data class Line(
    val ref: String, val lineName: String, val title: String, val urban: Boolean, val operator: String,
    val stops: List<StopPt>, val first: Int, val last: Int, val every: Int, val deviations: List<Deviation>,
)

data class SpecialRun(val line: String, val dep: Int, val board: String, val alight: String, val desc: String, val destCode: String)

class Atlas(root: JsonObject) {
    val stops: Map<String, StopPt>
    val lines: List<Line>
    val places: List<Place>
    val specials: List<SpecialRun>
    val monthlyMeanC: List<Double>
    val fogMonths: Set<Int>
    val app: JsonObject
    val flags: Map<String, Boolean>
    val busKmh: Double

    init {
        stops = root.arr("stops").map { it.jsonObject }.associate { o ->
            o.s("id") to StopPt(o.s("id"), o.s("name"), o.d("lat"), o.d("lng"))
        }
        lines = root.arr("lines").map { it.jsonObject }.map { o ->
            Line(
                o.s("ref"), o.s("lineName"), o.s("title"), o.b("urban"), o.s("operator"),
                o.arr("stops").map { stops.getValue(it.jsonPrimitive.content) },
                minutes(o.s("first")), minutes(o.s("last")), o.i("every"),
                o.arr("deviazioni").map { it.jsonObject }.map { d ->
                    Deviation(
                        d.i("id"), d.s("titolo"), d.s("sintesi"), d.strs("tipi"), d.strs("soppresse"),
                        d.strs("sostitutive"), d.s("fino"), d.s("comune"), d.strs("vie"), d.s("link"),
                    )
                },
            )
        }
        places = root.arr("places").map { it.jsonObject }.map { o -> Place(o.s("label"), o.s("comune"), o.d("lat"), o.d("lng")) }
        specials = root.arr("specials").map { it.jsonObject }.map { o ->
            SpecialRun(o.s("line"), minutes(o.s("dep")), o.s("board"), o.s("alight"), o.s("desc"), o.s("destCode"))
        }
        val w = root["weather"]?.jsonObject ?: JsonObject(emptyMap())
        monthlyMeanC = w.arr("monthlyMeanC").mapNotNull { it.jsonPrimitive.doubleOrNull }
        fogMonths = w.arr("fogMonths").mapNotNull { it.jsonPrimitive.intOrNull }.toSet()
        app = root["app"]?.jsonObject ?: JsonObject(emptyMap())
        flags = (root["flags"]?.jsonObject ?: JsonObject(emptyMap())).mapValues { it.value.jsonPrimitive.booleanOrNull == true }
        busKmh = (root["busKmh"] as? JsonPrimitive)?.doubleOrNull ?: 22.0
    }

    /** The line named [name] (case-insensitive), or with [prefix] the first whose ref starts with it. */
    fun line(name: String, prefix: Boolean = false): Line? {
        val q = name.trim().lowercase()
        if (q.isEmpty()) return null
        return lines.firstOrNull { it.ref.lowercase() == q } ?: if (prefix) lines.firstOrNull { it.ref.lowercase().startsWith(q) } else null
    }

    fun deviation(id: Int): Pair<Line, Deviation>? =
        lines.firstNotNullOfOrNull { l -> l.deviations.firstOrNull { it.id == id }?.let { l to it } }

    /** Minutes from the line's first stop to each of its stops, at the bus speed of the data file. */
    fun offsets(stops: List<StopPt>): List<Int> {
        var cum = 0.0
        return stops.mapIndexed { i, s ->
            if (i > 0) cum += meters(stops[i - 1].lat, stops[i - 1].lng, s.lat, s.lng)
            (cum / 1000.0 / busKmh * 60.0).roundToInt()
        }
    }

    /** The departures of [line] from its first stop, in minutes of the day. */
    fun departures(line: Line): List<Int> =
        if (line.every <= 0) listOf(line.first) else (line.first..line.last step line.every).toList()

    /** The stop of [line] nearest the point, if within [maxM] metres. */
    fun nearestStop(line: Line, lat: Double, lng: Double, maxM: Double): Int? =
        line.stops.indices.minByOrNull { meters(lat, lng, line.stops[it].lat, line.stops[it].lng) }
            ?.takeIf { meters(lat, lng, line.stops[it].lat, line.stops[it].lng) <= maxM }

    /** Stops and places whose normalized name contains the normalized query. */
    fun search(q: String): List<Place> {
        val key = norm(q)
        if (key.isEmpty()) return emptyList()
        val fromPlaces = places.filter { norm(it.label).contains(key) || norm(it.comune) == key }
        val fromStops = stops.values.filter { norm(it.name).contains(key) }
            .map { Place(it.name, comuneOf(it), it.lat, it.lng) }
        return (fromPlaces + fromStops).distinctBy { norm(it.label) }
    }

    /** The comune of a stop: the nearest place's. */
    private fun comuneOf(s: StopPt): String =
        places.minByOrNull { meters(s.lat, s.lng, it.lat, it.lng) }?.comune ?: ""

    /** A stop or place named [name] (normalized, exact), as a point. */
    fun named(name: String): Place? {
        val key = norm(name)
        if (key.isEmpty()) return null
        return places.firstOrNull { norm(it.label) == key }
            ?: stops.values.firstOrNull { norm(it.name) == key || it.id == name }?.let { Place(it.name, comuneOf(it), it.lat, it.lng) }
    }

    companion object {
        fun load(file: File): Atlas = Atlas(Json.parseToJsonElement(file.readText()).jsonObject)

        fun minutes(hhmm: String): Int {
            val p = hhmm.trim().split(":")
            return if (p.size == 2) (p[0].toIntOrNull() ?: 0) * 60 + (p[1].toIntOrNull() ?: 0) else 0
        }

        fun hhmm(min: Int): String = "%02d:%02d".format((min / 60) % 24, min % 60)

        fun meters(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
            val dLat = Math.toRadians(lat2 - lat1)
            val dLng = Math.toRadians(lng2 - lng1)
            val a = sin(dLat / 2) * sin(dLat / 2) +
                cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLng / 2) * sin(dLng / 2)
            return 12742000.0 * asin(sqrt(a.coerceIn(0.0, 1.0)))
        }

        /** Lower case, no accents, single spaces. */
        fun norm(s: String): String =
            Normalizer.normalize(s.lowercase(), Normalizer.Form.NFD).replace(Regex("""\p{Mn}+"""), "")
                .replace(Regex("""[^a-z0-9]+"""), " ").trim()

        private fun JsonObject.arr(k: String): JsonArray = (this[k] as? JsonArray) ?: JsonArray(emptyList())
        private fun JsonObject.s(k: String): String = (this[k] as? JsonPrimitive)?.content ?: ""
        private fun JsonObject.d(k: String): Double = (this[k] as? JsonPrimitive)?.doubleOrNull ?: 0.0
        private fun JsonObject.i(k: String): Int = (this[k] as? JsonPrimitive)?.intOrNull ?: 0
        private fun JsonObject.b(k: String): Boolean = (this[k] as? JsonPrimitive)?.booleanOrNull == true
        private fun JsonObject.strs(k: String): List<String> = arr(k).map { (it as JsonElement).jsonPrimitive.content }
    }
}
