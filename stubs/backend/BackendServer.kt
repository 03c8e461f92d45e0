/*
 * Stand-in for the app's backend server (https://backend.example) and its update host
 * (https://updates.example), which can't be had here. A small HTTP server on loopback
 * (com.sun.net.httpserver) answering every call the app makes: /api/geocode, busroute, runs,
 * history, history/day, devgeo, line, weather, specials, turno, turno/rev, tts, app-version,
 * flags; POST navlog, navlog2 (+ status), road-report, turno (the shift PDF), turno/ack,
 * profile/ack; /version.json and /apk/<vc>.apk.
 *
 * Uploads are kept in memory and served back where the app reads them: the uploaded shift is the
 * one GET /api/turno returns (with its revision on /api/turno/rev and its driver's number as the
 * pending profile), history lists the runs of the uploaded shifts, road reports become hazards
 * of the lines they lie on. Geocoding, routing, runs, weather, deviations and speech are computed
 * from the request and stubs/backend/data.json.
 *
 * Start: see README.md ("Stand-in backend").
 */
package backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.zip.GZIPInputStream
import kotlin.math.PI
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.add
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject

/** One uploaded shift as the server keeps it. */
class StoredShift(
    val turno: JsonObject, val sheet: Sheet, val rev: String, val importedAt: Long,
    val changed: List<Int>, val device: String,
)

/** A driver's number read from an uploaded sheet, offered to the app until it acks it. */
class ProfileClaim(val matricola: String, val pid: String, val at: Long, @Volatile var how: String? = null)

class BackendServer private constructor(
    val atlas: Atlas,
    private val apk: File?,
    private val http: HttpServer,
) {
    val port: Int get() = http.address.port

    /** Shifts by date; the newest upload of a date replaces the older one. */
    val shifts = ConcurrentHashMap<String, StoredShift>()
    @Volatile var profile: ProfileClaim? = null
    /** Acks of shift revisions: rev -> body. */
    val turnoAcks = ConcurrentHashMap<String, String>()
    val navLogs = CopyOnWriteArrayList<JsonObject>()
    /** navlog2 sessions: sid -> bytes received, and the sids whose last chunk arrived. */
    val telemetry = ConcurrentHashMap<String, ByteArrayOutputStream>()
    val telemetryDone: MutableSet<String> = ConcurrentHashMap.newKeySet()
    val roadReports = ConcurrentHashMap<String, JsonObject>()

    // The app's zone: the JVM's, which the app shares in-process (Europe/Rome in the build; a test
    // that moves the clock, MiddayClock, moves the runs too) and which main sets to Europe/Rome.
    private val zone: ZoneId get() = ZoneId.systemDefault()
    private val latest: Int get() = (atlas.app["versionCode"] as? JsonPrimitive)?.intOrNull ?: 0

    fun stop() = http.stop(0)

    private fun handle(ex: HttpExchange) {
        try {
            ex.responseHeaders.add("X-App-Latest", latest.toString())
            val path = ex.requestURI.rawPath
            val q = query(ex.requestURI.rawQuery)
            val get = ex.requestMethod == "GET"
            when {
                get && path == "/api/geocode" -> geocode(ex, q)
                get && path == "/api/busroute" -> busRoute(ex, q)
                get && path == "/api/runs" -> runs(ex, q)
                get && path == "/api/history" -> history(ex)
                get && path == "/api/history/day" -> historyDay(ex, q)
                get && path == "/api/devgeo" -> devGeo(ex, q)
                get && path.startsWith("/api/line/") -> line(ex, URLDecoder.decode(path.removePrefix("/api/line/"), "UTF-8"), q)
                get && path == "/api/weather" -> weather(ex, q)
                get && path == "/api/specials" -> specials(ex)
                get && path == "/api/turno" -> turno(ex, q)
                get && path == "/api/turno/rev" -> turnoRev(ex, q)
                get && path == "/api/tts" -> tts(ex, q)
                get && path == "/api/app-version" -> json(ex, 200, appVersion())
                get && path == "/api/flags" -> flags(ex)
                get && path == "/api/navlog2/status" -> navlog2Status(ex, q)
                get && path == "/version.json" -> manifest(ex)
                get && path.startsWith("/apk/") -> apkFile(ex)
                !get && path == "/api/turno" -> uploadTurno(ex)
                !get && path == "/api/turno/ack" -> turnoAck(ex)
                !get && path == "/api/profile/ack" -> profileAck(ex, q)
                !get && path == "/api/navlog" -> navLog(ex)
                !get && path == "/api/navlog2" -> navlog2(ex, q)
                !get && path == "/api/road-report" -> roadReport(ex)
                else -> error(ex, 404, "not_found")
            }
        } catch (e: Exception) {
            runCatching { error(ex, 500, "server") }
        } finally {
            ex.close()
        }
    }

    // ---- places, routes, runs -----------------------------------------------------------------

    private fun geocode(ex: HttpExchange, q: Map<String, String>) {
        val results = atlas.search(q["q"].orEmpty())
        json(ex, 200, buildJsonObject {
            putJsonArray("results") {
                for (p in results) addJsonObject {
                    put("lat", p.lat); put("lng", p.lng); put("label", p.label); put("comune", p.comune); put("dist", 0.0)
                }
            }
        })
    }

    /** Along the stops of the line named by `to`, or straight from the start to the place `to`. */
    private fun busRoute(ex: HttpExchange, q: Map<String, String>) {
        val from = latLng(q["from"]) ?: return error(ex, 400, "bad_from")
        val to = q["to"].orEmpty()
        val line = atlas.line(to)
        val pts = ArrayList<Pair<Double, Double>>()
        pts += from
        val steps = buildJsonArray {
            addJsonObject { put("cum", 0.0); put("text", "Parti"); put("kind", "depart") }
        }.toMutableList()
        val target: Place
        val kind: String
        if (line != null) {
            var cum = 0.0
            for (s in line.stops) {
                cum += Atlas.meters(pts.last().first, pts.last().second, s.lat, s.lng)
                pts += s.lat to s.lng
                steps += buildJsonObject { put("cum", cum.round1()); put("text", "Fermata ${s.name}"); put("kind", "stop"); put("name", s.name) }
            }
            val last = line.stops.last()
            target = Place(last.name, "", last.lat, last.lng)
            kind = "line"
        } else {
            target = latLng(to)?.let { Place(q["name"] ?: to, "", it.first, it.second) }
                ?: atlas.named(q["name"] ?: to) ?: atlas.named(to)
                ?: return error(ex, 404, "not_found")
            pts += target.lat to target.lng
            kind = "place"
        }
        val meters = pts.zipWithNext { a, b -> Atlas.meters(a.first, a.second, b.first, b.second) }.sum()
        steps += buildJsonObject { put("cum", meters.round1()); put("text", "Arrivo a ${target.label}"); put("kind", "arrive"); put("name", target.label) }
        json(ex, 200, buildJsonObject {
            put("path", pathJson(pts))
            put("km", (meters / 1000.0).round1())
            put("min", (meters / 1000.0 / atlas.busKmh * 60.0).roundToInt())
            put("steps", JsonArray(steps))
            put("src", "stub")
            putJsonObject("to") { put("kind", kind); put("name", target.label); put("lat", target.lat); put("lng", target.lng) }
        })
    }

    /** Today's runs of the lines that stop near the destination (and near the origin, when given). */
    private fun runs(ex: HttpExchange, q: Map<String, String>) {
        val toLat = q["toLat"]?.toDoubleOrNull()
        val toLng = q["toLng"]?.toDoubleOrNull()
        if (toLat == null || toLng == null) return json(ex, 400, buildJsonObject { put("error", "bad_to") })
        val fromLat = q["fromLat"]?.toDoubleOrNull()
        val fromLng = q["fromLng"]?.toDoubleOrNull()
        val now = LocalTime.now(zone).let { it.hour * 60 + it.minute }
        val found = ArrayList<JsonObject>()
        for (line in atlas.lines) {
            val alight = atlas.nearestStop(line, toLat, toLng, NEAR_M) ?: continue
            val board = if (fromLat != null && fromLng != null) atlas.nearestStop(line, fromLat, fromLng, NEAR_M) else 0
            if (board == null || board >= alight) continue
            val off = atlas.offsets(line.stops)
            for (d in atlas.departures(line)) {
                val dep = d + off[board]
                val arr = d + off[alight]
                if (arr < now - 60) continue
                found += buildJsonObject {
                    put("planId", "${line.ref}-${Atlas.hhmm(d).replace(":", "")}")
                    put("ref", line.ref); put("desc", line.title)
                    put("depTime", Atlas.hhmm(dep)); put("arrTime", Atlas.hhmm(arr)); put("durationMin", arr - dep)
                    put("board", line.stops[board].name); put("alight", line.stops[alight].name)
                    put("urban", line.urban); put("past", dep < now)
                }
            }
        }
        found.sortBy { it["depTime"].toString() }
        json(ex, 200, buildJsonObject {
            put("from", q["from"].orEmpty()); put("to", q["to"].orEmpty())
            put("comune", atlas.search(q["to"].orEmpty()).firstOrNull()?.comune.orEmpty())
            put("runs", JsonArray(found.take(12))); put("day", "today")
        })
    }

    // ---- lines and deviations -----------------------------------------------------------------

    private fun line(ex: HttpExchange, name: String, q: Map<String, String>) {
        val plan = plan(name)
        val line = plan?.first ?: atlas.line(name, prefix = q["pf"] == "1") ?: return error(ex, 404, "not_found")
        var stops = line.stops.map { it to false }
        var pts = line.stops.map { it.lat to it.lng }
        var dev: Deviation? = null
        q["dev"]?.let { d ->
            dev = line.deviations.firstOrNull { it.id.toString() == d } ?: return error(ex, 404, "not_found")
            val sub = dev!!.sostitutive.mapNotNull { atlas.stops[it] }
            // The line keeps its stops, the deviation's ones marked suppressed (the app splices a
            // deviation only onto the same stop sequence); the path runs through the replacement
            // stops in their place.
            stops = line.stops.map { it to (it.id in dev!!.soppresse) }
            pts = line.stops.flatMap { s -> if (s.id in dev!!.soppresse) sub.map { it.lat to it.lng } else listOf(s.lat to s.lng) }
        }
        val driven = stops.filter { !it.second }.map { it.first }
        val off = atlas.offsets(driven)
        val now = LocalTime.now(zone).let { it.hour * 60 + it.minute }
        val dep = plan?.second ?: atlas.departures(line).firstOrNull { it >= now } ?: atlas.departures(line).first()
        var k = 0
        json(ex, 200, buildJsonObject {
            put("ref", line.ref); put("line", line.ref); put("lineName", line.lineName); put("title", line.title)
            put("direction", "A")
            put("km", (pts.zipWithNext { a, b -> Atlas.meters(a.first, a.second, b.first, b.second) }.sum() / 1000.0).round1())
            put("path", pathJson(pts))
            putJsonArray("stops") {
                for ((s, suppressed) in stops) addJsonObject {
                    put("id", s.id); put("name", s.name); put("lat", s.lat); put("lng", s.lng); put("suppressed", suppressed)
                }
            }
            put("operator", line.operator); put("urban", line.urban); put("source", "stub")
            putJsonArray("deviazioni") { for (d in line.deviations) add(deviazione(line, d)) }
            put("departure", Atlas.hhmm(dep)); put("arrival", Atlas.hhmm(dep + off.last()))
            // Each stop's time in seconds from the departure, as the app reads it (the offsets are minutes).
            putJsonArray("stopTimes") { for ((s, suppressed) in stops) if (suppressed) add(JsonPrimitive(null as Int?)) else add(off[k++] * 60) }
            put("hazards", hazards(pts))
            dev?.let { put("devSpliced", it.id.toString()) }
            put("asOf", LocalDate.now(zone).toString())
        })
    }

    /**
     * The run a plan id names, as /api/runs and /api/specials give them: `<line>-<HHMM>`, the line
     * leaving its first stop then; `<line>-S<HHMM>`, the special run, from its stop to its stop
     * (with the deviations on that stretch). Null when no such run is in the data.
     */
    private fun plan(id: String): Pair<Line, Int>? {
        val m = Regex("""(.+)-(S?)(\d\d)(\d\d)""").matchEntire(id) ?: return null
        val line = atlas.line(m.groupValues[1]) ?: return null
        val dep = m.groupValues[3].toInt() * 60 + m.groupValues[4].toInt()
        if (m.groupValues[2].isEmpty()) return (line to dep).takeIf { dep in atlas.departures(line) }
        val sp = atlas.specials.firstOrNull { atlas.line(it.line) == line && it.dep == dep } ?: return null
        val b = line.stops.indexOfFirst { it.id == sp.board }
        val a = line.stops.indexOfFirst { it.id == sp.alight }
        if (b < 0 || a <= b) return null
        val seg = line.stops.subList(b, a + 1)
        return line.copy(stops = seg, deviations = line.deviations.filter { d -> seg.any { it.id in d.soppresse } }) to dep
    }

    private fun deviazione(line: Line, d: Deviation) = buildJsonObject {
        put("id", d.id); put("titolo", d.titolo); put("sintesi", d.sintesi)
        putJsonArray("tipi") { d.tipi.forEach { add(it) } }
        // In force today, and suppressing stops of the line asked for.
        put("rilevante", d.fino >= LocalDate.now(zone).toString() && line.stops.any { it.id in d.soppresse })
        putJsonArray("soppresse") { d.soppresse.mapNotNull { atlas.stops[it]?.name }.forEach { add(it) } }
        putJsonArray("sostitutive") { d.sostitutive.mapNotNull { atlas.stops[it]?.name }.forEach { add(it) } }
        put("fino", d.fino); put("comune", d.comune)
        putJsonArray("soppresseIdx") { line.stops.indices.filter { line.stops[it].id in d.soppresse }.forEach { add(it) } }
        putJsonArray("sostitutiveGeo") { d.sostitutive.mapNotNull { atlas.stops[it] }.forEach { s -> addJsonObject { put("name", s.name); put("lat", s.lat); put("lng", s.lng) } } }
        putJsonArray("vie") { d.vie.forEach { add(it) } }
        put("link", d.link.ifEmpty { null })
        detour(line, d)?.let { put("detour", it) }
    }

    /**
     * The detour geometry of a deviation ([lng, lat] lines): red along the line from the stop
     * before the suppressed ones to the stop after them, orange from the same stop through the
     * replacement stops to the same stop after; null when the line has no such stretch.
     */
    private fun detour(line: Line, d: Deviation): JsonObject? {
        val idx = line.stops.indices.filter { line.stops[it].id in d.soppresse }
        if (idx.isEmpty()) return null
        val lo = maxOf(0, idx.first() - 1)
        val hi = minOf(line.stops.size - 1, idx.last() + 1)
        val red = line.stops.subList(lo, hi + 1).map { it.lat to it.lng }
        val ends = listOf(line.stops[lo], line.stops[hi]).filter { it.id !in d.soppresse }
        val orange = (ends.take(1) + d.sostitutive.mapNotNull { atlas.stops[it] } + ends.drop(1)).map { it.lat to it.lng }
        if (red.size < 2 || orange.size < 2) return null
        return buildJsonObject {
            put("red", pathJson(red)); put("orange", pathJson(orange))
            putJsonArray("via") { d.vie.forEach { add(it) } }
            put("conf", 0.8); put("src", "rules")
        }
    }

    /** The replacement stops of a deviation, nearest to `near` first. */
    private fun devGeo(ex: HttpExchange, q: Map<String, String>) {
        val id = q["id"]?.toIntOrNull() ?: return error(ex, 400, "bad_id")
        val (_, d) = atlas.deviation(id) ?: return error(ex, 404, "not_found")
        val near = latLng(q["near"])
        val subs = d.sostitutive.mapNotNull { atlas.stops[it] }
            .sortedBy { s -> near?.let { Atlas.meters(it.first, it.second, s.lat, s.lng) } ?: 0.0 }
        json(ex, 200, buildJsonObject {
            put("id", id)
            putJsonArray("sostitutive") { for (s in subs) addJsonObject { put("name", s.name); put("lat", s.lat); put("lng", s.lng) } }
        })
    }

    /** Road reports lying within 50 m of the path, with their distance along it. */
    private fun hazards(pts: List<Pair<Double, Double>>): JsonArray = buildJsonArray {
        val now = System.currentTimeMillis()
        for (r in roadReports.values) {
            val lat = (r["lat"] as? JsonPrimitive)?.doubleOrNull ?: continue
            val lng = (r["lng"] as? JsonPrimitive)?.doubleOrNull ?: continue
            val ts = (r["ts"] as? JsonPrimitive)?.longOrNull ?: now
            if (ts + REPORT_TTL_MS < now) continue
            var cum = 0.0
            var best: Pair<Double, Double>? = null
            for (i in pts.indices) {
                if (i > 0) cum += Atlas.meters(pts[i - 1].first, pts[i - 1].second, pts[i].first, pts[i].second)
                val d = Atlas.meters(lat, lng, pts[i].first, pts[i].second)
                if (d <= 50.0 && (best == null || d < best.second)) best = cum to d
            }
            val at = best ?: continue
            val kind = (r["kind"] as? JsonPrimitive)?.content.orEmpty()
            addJsonObject {
                put("cum", at.first.round1()); put("kind", kind)
                put("text", (r["note"] as? JsonPrimitive)?.content ?: kind)
                put("exp", ts + REPORT_TTL_MS)
            }
        }
    }

    private fun specials(ex: HttpExchange) {
        json(ex, 200, buildJsonObject {
            putJsonArray("specials") {
                for (sp in atlas.specials) {
                    val line = atlas.line(sp.line) ?: continue
                    val b = line.stops.indexOfFirst { it.id == sp.board }
                    val a = line.stops.indexOfFirst { it.id == sp.alight }
                    if (b < 0 || a <= b) continue
                    val off = atlas.offsets(line.stops)
                    val seg = line.stops.subList(b, a + 1)
                    addJsonObject {
                        put("ref", line.ref); put("planId", "${line.ref}-S${Atlas.hhmm(sp.dep).replace(":", "")}")
                        put("desc", sp.desc); put("board", line.stops[b].name); put("alight", line.stops[a].name)
                        put("depTime", Atlas.hhmm(sp.dep)); put("arrTime", Atlas.hhmm(sp.dep + off[a] - off[b]))
                        put("durationMin", off[a] - off[b]); put("lineName", line.lineName); put("title", line.title)
                        put("km", (seg.zipWithNext { x, y -> Atlas.meters(x.lat, x.lng, y.lat, y.lng) }.sum() / 1000.0).round1())
                        put("destCode", sp.destCode); put("stops", seg.size)
                    }
                }
            }
        })
    }

    // ---- the shift --------------------------------------------------------------------------

    private fun uploadTurno(ex: HttpExchange) {
        val bytes = ex.requestBody.readNBytes(MAX_PDF + 1)
        // No error code in the body: the app names the status itself ("http413").
        if (bytes.size > MAX_PDF) return json(ex, 413, JsonObject(emptyMap()))
        val sheet = ShiftPdf.read(bytes)
        sheet.error?.let { return error(ex, if (it == "not_pdf") 415 else 422, it) }
        val day = runCatching { LocalDate.parse(sheet.date) }.getOrNull() ?: return error(ex, 422, "parse_failed")
        if (kotlin.math.abs(ChronoUnit.DAYS.between(LocalDate.now(zone), day)) > MAX_DAYS_AWAY) return error(ex, 422, "bad_date")
        val now = System.currentTimeMillis()
        val runs = sheet.runs.map { turnoRun(it) }
        val rev = sha256(JsonArray(runs).toString() + sheet.turno).take(12)
        val prev = shifts[sheet.date]
        val changed = if (prev == null) emptyList() else {
            val old = (prev.turno["runs"] as JsonArray).associateBy { (it as JsonObject)["n"].toString() }
            runs.filter { old[it["n"].toString()] != it }.mapNotNull { (it["n"] as JsonPrimitive).intOrNull }
        }
        val turno = buildJsonObject {
            put("turno", sheet.turno); put("pds", sheet.pds); put("date", sheet.date)
            put("importedAt", now); put("resolving", false); put("runs", JsonArray(runs))
        }
        shifts[sheet.date] = StoredShift(turno, sheet, rev, now, changed, ex.requestHeaders.getFirst("X-Device").orEmpty())
        if (sheet.matricola.isNotEmpty() && profile?.matricola != sheet.matricola) {
            profile = ProfileClaim(sheet.matricola, "p" + sha256("${sheet.matricola}|$now").take(15), now)
        }
        json(ex, 200, turno)
    }

    /** A sheet row as the app's run: a known line is resolved to its stops, km and plan. */
    private fun turnoRun(r: SheetRun): JsonObject {
        val transfer = r.sigla.uppercase().startsWith("TRASF")
        val line = if (transfer) null else atlas.line(r.sigla)
        val b = line?.stops?.indexOfFirst { Atlas.norm(it.name) == Atlas.norm(r.from) } ?: -1
        val a = line?.stops?.indexOfFirst { Atlas.norm(it.name) == Atlas.norm(r.to) } ?: -1
        val km = if (line != null && b >= 0 && a > b) {
            line.stops.subList(b, a + 1).zipWithNext { x, y -> Atlas.meters(x.lat, x.lng, y.lat, y.lng) }.sum() / 1000.0
        } else null
        return buildJsonObject {
            put("n", r.n); put("sigla", r.sigla); put("kind", if (transfer) "trasferimento" else "corsa")
            put("percorso", line?.title.orEmpty())
            if (!transfer) put("line", line?.ref ?: r.sigla)
            put("dep", r.dep); put("arr", r.arr); put("desc", "${r.from} - ${r.to}")
            put("from", r.from); put("to", r.to)
            km?.let { put("km", it.round1()) }
            if (line != null) put("planId", "${line.ref}-${r.dep.replace(":", "")}")
            put("resolved", km != null)
            if (km != null) put("how", "line")
            put("ref", line?.ref.orEmpty()); put("board", r.from); put("alight", r.to)
            put("transfer", transfer)
        }
    }

    private fun turno(ex: HttpExchange, q: Map<String, String>) {
        val s = q["date"]?.let { shifts[it] } ?: if (q.containsKey("date")) null else shifts.values.maxByOrNull { it.importedAt }
        if (s == null) error(ex, 404, "not_found") else json(ex, 200, s.turno)
    }

    /** With a date: that shift's revision. Without: the pending profile claim. */
    private fun turnoRev(ex: HttpExchange, q: Map<String, String>) {
        val date = q["date"]
        if (date == null) {
            val p = profile?.takeIf { it.how == null }
                ?: return json(ex, 404, buildJsonObject { put("profile", JsonPrimitive(null as String?)) })
            return json(ex, 200, buildJsonObject {
                putJsonObject("profile") { put("matricola", p.matricola); put("pid", p.pid); put("at", p.at) }
            })
        }
        val s = shifts[date] ?: return error(ex, 404, "not_found")
        json(ex, 200, buildJsonObject {
            put("rev", s.rev); put("importedAt", s.importedAt)
            putJsonArray("changed") { s.changed.forEach { add(it) } }
        })
    }

    private fun turnoAck(ex: HttpExchange) {
        val rev = ex.requestHeaders.getFirst("X-Arriva-Rev").orEmpty()
        val body = String(ex.requestBody.readAllBytes(), Charsets.UTF_8)
        if (shifts.values.none { it.rev == rev }) return error(ex, 404, "not_found")
        turnoAcks[rev] = body
        json(ex, 200, buildJsonObject { put("ok", true) })
    }

    private fun profileAck(ex: HttpExchange, q: Map<String, String>) {
        ex.requestBody.readAllBytes()
        val p = profile
        if (p == null || p.pid != q["pid"]) return error(ex, 404, "not_found")
        p.how = q["how"] ?: "applied"
        json(ex, 200, buildJsonObject { put("ok", true) })
    }

    // ---- history ----------------------------------------------------------------------------

    /** A day of a shift as the app keys its runs when the server gives no key: "date|turno". */
    private fun dayKey(s: StoredShift) = "${s.sheet.date}|${s.sheet.turno}"

    private fun history(ex: HttpExchange) {
        json(ex, 200, buildJsonObject {
            put("asOf", System.currentTimeMillis())
            putJsonArray("runs") {
                for (s in shifts.values.sortedByDescending { it.sheet.date }) for (r in s.turno["runs"] as JsonArray) {
                    val o = r as JsonObject
                    addJsonObject {
                        put("k", dayKey(s)); put("date", s.sheet.date); put("turno", s.sheet.turno)
                        for (f in listOf("n", "sigla", "line", "desc", "dep", "arr")) o[f]?.let { put(f, it) }
                        put("km", (o["km"] as? JsonPrimitive)?.doubleOrNull ?: 0.0)
                    }
                }
            }
        })
    }

    /** A day of the history: its runs with the track of each along its line. */
    private fun historyDay(ex: HttpExchange, q: Map<String, String>) {
        val s = shifts.values.firstOrNull { dayKey(it) == q["k"] } ?: return error(ex, 404, "not_found")
        json(ex, 200, buildJsonObject {
            put("k", dayKey(s)); put("date", s.sheet.date); put("turno", s.sheet.turno)
            putJsonArray("runs") {
                for (r in s.turno["runs"] as JsonArray) {
                    val o = r as JsonObject
                    val line = atlas.line((o["ref"] as? JsonPrimitive)?.content.orEmpty())
                    val from = Atlas.norm((o["from"] as? JsonPrimitive)?.content.orEmpty())
                    val to = Atlas.norm((o["to"] as? JsonPrimitive)?.content.orEmpty())
                    val b = line?.stops?.indexOfFirst { Atlas.norm(it.name) == from } ?: -1
                    val a = line?.stops?.indexOfFirst { Atlas.norm(it.name) == to } ?: -1
                    val track = if (line != null && b >= 0 && a > b) line.stops.subList(b, a + 1).map { it.lat to it.lng } else emptyList()
                    addJsonObject {
                        for (f in listOf("n", "sigla", "line", "desc", "dep", "arr")) o[f]?.let { put(f, it) }
                        put("km", (o["km"] as? JsonPrimitive)?.doubleOrNull ?: 0.0)
                        put("ok", track.isNotEmpty())
                        put("trf", (o["kind"] as? JsonPrimitive)?.content == "trasferimento")
                        put("pts", pathJson(track))
                    }
                }
            }
        })
    }

    // ---- weather ----------------------------------------------------------------------------

    /** For each run of that day's shift: the month's mean temperature shifted by the hour, fog on winter mornings. */
    private fun weather(ex: HttpExchange, q: Map<String, String>) {
        val day = runCatching { LocalDate.parse(q["date"].orEmpty()) }.getOrNull() ?: return error(ex, 400, "bad_date")
        val runs = shifts[day.toString()]?.turno?.get("runs") as? JsonArray ?: JsonArray(emptyList())
        val mean = atlas.monthlyMeanC.getOrElse(day.monthValue - 1) { 12.0 }
        val rows = runs.map { r ->
            val o = r as JsonObject
            val dep = (o["dep"] as? JsonPrimitive)?.content.orEmpty()
            val h = Atlas.minutes(dep) / 60.0
            val t = (mean + 4.0 * sin((h - 9.0) / 24.0 * 2 * PI)).round1()
            val fog = day.monthValue in atlas.fogMonths && h < 10.0
            buildJsonObject {
                o["n"]?.let { put("n", it) }; put("dep", dep)
                put("place", (o["from"] as? JsonPrimitive)?.content.orEmpty())
                put("t", t); put("code", if (fog) 45 else 3); put("txt", if (fog) "nebbia" else "nuvoloso")
                put("fog", fog); put("ice", t <= 0.0)
            }
        }
        json(ex, 200, buildJsonObject {
            put("date", day.toString()); put("rows", JsonArray(rows))
            putJsonArray("alerts") {
                val icy = rows.filter { (it["ice"] as JsonPrimitive).content == "true" }
                if (icy.isNotEmpty()) addJsonObject {
                    put("from", icy.first()["dep"]!!); put("to", icy.last()["dep"]!!)
                    put("k", "ice"); put("text", "Possibile ghiaccio sulla strada")
                }
            }
        })
    }

    // ---- logs and reports -------------------------------------------------------------------

    private fun navLog(ex: HttpExchange) {
        val raw = ex.requestBody.readAllBytes()
        val text = try {
            if (ex.requestHeaders.getFirst("Content-Encoding") == "gzip") GZIPInputStream(raw.inputStream()).readAllBytes() else raw
        } catch (e: Exception) {
            return error(ex, 400, "bad_gzip")
        }
        val obj = runCatching { Json.parseToJsonElement(String(text, Charsets.UTF_8)) as JsonObject }.getOrNull()
            ?: return error(ex, 400, "bad_json")
        navLogs += obj
        json(ex, 200, buildJsonObject { put("ok", true) })
    }

    /** Resumable telemetry upload: a chunk is taken only at the offset the server has. */
    private fun navlog2(ex: HttpExchange, q: Map<String, String>) {
        val sid = q["sid"]?.takeIf { it.isNotBlank() } ?: return error(ex, 400, "bad_sid")
        val off = q["off"]?.toLongOrNull() ?: return error(ex, 400, "bad_off")
        val body = ex.requestBody.readAllBytes()
        val buf = telemetry.getOrPut(sid) { ByteArrayOutputStream() }
        synchronized(buf) {
            if (off != buf.size().toLong()) {
                return json(ex, 409, buildJsonObject { put("have", buf.size()); put("error", "offset") })
            }
            buf.write(body)
            if (q["last"] == "1") telemetryDone += sid
            json(ex, 200, buildJsonObject { put("have", buf.size()); put("complete", sid in telemetryDone) })
        }
    }

    private fun navlog2Status(ex: HttpExchange, q: Map<String, String>) {
        val sid = q["sid"].orEmpty()
        json(ex, 200, buildJsonObject { put("have", telemetry[sid]?.size() ?: 0); put("complete", sid in telemetryDone) })
    }

    private fun roadReport(ex: HttpExchange) {
        val o = runCatching { Json.parseToJsonElement(String(ex.requestBody.readAllBytes(), Charsets.UTF_8)) as JsonObject }.getOrNull()
            ?: return error(ex, 400, "bad_json")
        val kind = (o["kind"] as? JsonPrimitive)?.content
        if (kind !in REPORT_KINDS || (o["lat"] as? JsonPrimitive)?.doubleOrNull == null || (o["lng"] as? JsonPrimitive)?.doubleOrNull == null) {
            return error(ex, 400, "bad_report")
        }
        val id = (o["id"] as? JsonPrimitive)?.content?.takeIf { it.isNotBlank() } ?: sha256(o.toString()).take(12)
        roadReports[id] = o
        json(ex, 200, buildJsonObject { put("ok", true); put("id", id) })
    }

    // ---- speech -----------------------------------------------------------------------------

    /** A short WAV clip (8 kHz, 16-bit mono): one soft tone per word, its pitch from the word. */
    private fun tts(ex: HttpExchange, q: Map<String, String>) {
        val words = q["text"].orEmpty().trim().split(Regex("""\s+""")).filter { it.isNotEmpty() }
        if (words.isEmpty()) return error(ex, 400, "empty")
        val rate = 8000
        val pcm = ByteArrayOutputStream()
        for (w in words.take(40)) {  // at most about 290 kB, under the 400 kB the app keeps
            val freq = 180.0 + (w.lowercase().hashCode() and 0xff)
            val n = rate * (80 + 40 * w.length.coerceAtMost(8)) / 1000
            for (i in 0 until n + rate / 20) {
                val v = if (i < n) (sin(2 * PI * freq * i / rate) * 6000 * sin(PI * i / n)).toInt() else 0
                pcm.write(v and 0xff); pcm.write((v shr 8) and 0xff)
            }
        }
        bytes(ex, 200, "audio/wav", wav(pcm.toByteArray(), rate))
    }

    private fun wav(pcm: ByteArray, rate: Int): ByteArray {
        val out = ByteArrayOutputStream(44 + pcm.size)
        fun i32(v: Int) { for (k in 0 until 4) out.write((v shr (8 * k)) and 0xff) }
        fun i16(v: Int) { out.write(v and 0xff); out.write((v shr 8) and 0xff) }
        out.write("RIFF".toByteArray()); i32(36 + pcm.size); out.write("WAVE".toByteArray())
        out.write("fmt ".toByteArray()); i32(16); i16(1); i16(1); i32(rate); i32(rate * 2); i16(2); i16(16)
        out.write("data".toByteArray()); i32(pcm.size); out.write(pcm)
        return out.toByteArray()
    }

    // ---- app version, update, flags ---------------------------------------------------------

    private fun appVersion(): JsonObject = buildJsonObject {
        put("versionCode", latest)
        put("versionName", (atlas.app["versionName"] as? JsonPrimitive)?.content.orEmpty())
    }

    /** The update manifest: offered only when an APK file was given to the server. */
    private fun manifest(ex: HttpExchange) {
        val f = apk?.takeIf { it.isFile } ?: return error(ex, 404, "no_update")
        val bytes = f.readBytes()
        json(ex, 200, buildJsonObject {
            put("versionCode", latest)
            put("versionName", (atlas.app["versionName"] as? JsonPrimitive)?.content.orEmpty())
            put("url", "/apk/$latest.apk"); put("size", bytes.size); put("sha256", sha256(bytes))
            put("notes", atlas.app["notes"] ?: JsonArray(emptyList()))
            put("minSupported", 0); put("mandatory", false)
        })
    }

    /** The APK, whole or from a `Range: bytes=<n>-`. */
    private fun apkFile(ex: HttpExchange) {
        val f = apk?.takeIf { it.isFile && ex.requestURI.path == "/apk/$latest.apk" } ?: return error(ex, 404, "not_found")
        val all = f.readBytes()
        val from = Regex("""bytes=(\d+)-""").find(ex.requestHeaders.getFirst("Range").orEmpty())?.groupValues?.get(1)?.toIntOrNull()
        if (from == null) return bytes(ex, 200, "application/vnd.android.package-archive", all)
        if (from >= all.size) return error(ex, 416, "range")
        ex.responseHeaders.add("Content-Range", "bytes $from-${all.size - 1}/${all.size}")
        bytes(ex, 206, "application/vnd.android.package-archive", all.copyOfRange(from, all.size))
    }

    /** Remote feature flags `{v:1, flags:{"B80E.<name>":bool}, version, etag}`; 304 for the same etag. */
    private fun flags(ex: HttpExchange) {
        val body = buildJsonObject { for ((k, v) in atlas.flags) put("B80E.$k", v) }
        val etag = sha256(body.toString()).take(16)
        if (ex.requestHeaders.getFirst("If-None-Match") == etag) {
            ex.sendResponseHeaders(304, -1)
            return
        }
        json(ex, 200, buildJsonObject { put("v", 1); put("flags", body); put("version", 1); put("etag", etag) })
    }

    // ---- plumbing ---------------------------------------------------------------------------

    private fun latLng(s: String?): Pair<Double, Double>? {
        val p = s?.split(",") ?: return null
        if (p.size != 2) return null
        val lat = p[0].trim().toDoubleOrNull() ?: return null
        val lng = p[1].trim().toDoubleOrNull() ?: return null
        return lat to lng
    }

    private fun pathJson(pts: List<Pair<Double, Double>>) = buildJsonArray {
        for ((lat, lng) in pts) add(buildJsonArray { add(lng); add(lat) })
    }

    private fun Double.round1(): Double = Math.round(this * 10) / 10.0

    private fun error(ex: HttpExchange, code: Int, error: String) = json(ex, code, buildJsonObject { put("error", error) })

    private fun json(ex: HttpExchange, code: Int, body: JsonElement) =
        bytes(ex, code, "application/json; charset=utf-8", body.toString().toByteArray(Charsets.UTF_8))

    private fun bytes(ex: HttpExchange, code: Int, type: String, body: ByteArray) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(code, if (body.isEmpty()) -1 else body.size.toLong())
        if (body.isNotEmpty()) ex.responseBody.use { it.write(body) }
    }

    companion object {
        private const val NEAR_M = 600.0
        private const val APP_ZONE = "Europe/Rome"
        private const val MAX_PDF = 2_000_000
        private const val MAX_DAYS_AWAY = 14L
        private const val REPORT_TTL_MS = 6L * 3600_000L
        private val REPORT_KINDS = setOf("closed", "flood", "works", "crash", "lane")

        /** Default data file, relative to the project root. */
        val DEFAULT_DATA = File("stubs/backend/data.json")

        /** Starts on 127.0.0.1:[port] (0 = any free port). */
        fun start(port: Int, data: File = DEFAULT_DATA, apk: File? = null): BackendServer {
            val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
            val server = BackendServer(Atlas.load(data), apk, http)
            http.createContext("/") { server.handle(it) }
            http.executor = Executors.newFixedThreadPool(4)
            http.start()
            return server
        }

        fun query(raw: String?): Map<String, String> =
            raw.orEmpty().split("&").filter { it.isNotEmpty() }.associate {
                val k = it.substringBefore("=")
                URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8")
            }

        fun sha256(s: String): String = sha256(s.toByteArray(Charsets.UTF_8))
        fun sha256(b: ByteArray): String = MessageDigest.getInstance("SHA-256").digest(b).joinToString("") { "%02x".format(it) }

        /** `BackendServer [port] [data.json] [app.apk]`: serves until stopped. */
        @JvmStatic
        fun main(args: Array<String>) {
            // Started on its own, it works in the app's zone (the drivers' phones'), whatever the machine's.
            java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone(APP_ZONE))
            val port = args.getOrNull(0)?.toIntOrNull() ?: 8787
            val server = start(port, args.getOrNull(1)?.let(::File) ?: DEFAULT_DATA, args.getOrNull(2)?.let(::File))
            println("Stand-in backend on http://127.0.0.1:${server.port} (run the app with -Dbackend.url=http://127.0.0.1:${server.port} -Dupdates.url=http://127.0.0.1:${server.port})")
        }
    }
}
