/*
 * Wraps the backend's HTTP endpoints in a singleton. Each method builds a query path, opens an
 * HttpURLConnection and reduces the response to a status, a raw body or a decoded model, with its
 * own fallback value when the network or parsing fails. Every request goes through tagDevice
 * before it is sent and through readLatest once the status is known, so serverLatest and
 * onAppLatest follow the newest build any response announces. Suspending calls do their blocking
 * I/O on Dispatchers.IO, while postRoadReport and postNavLog block the calling thread. decodeLine
 * also applies stored stop corrections from StopPressStore to decoded routes and prunes that
 * store, and navGzip remembers whether navigation logs are still sent gzipped.
 */
package it.arriva.pilot.data

import it.arriva.pilot.nav.StopPressFix
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.zip.GZIPOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.abs
import stops.Geo
import stops.StopPressStore

/**
 * Client HTTP minimo (HttpURLConnection + coroutine) verso il backend.
 * Dopo ogni risposta legge l'header X-App-Latest: versione piu recente = avviso.
 */
object ArrivaApi {
    /**
     * trimEnd drops any trailing slash, so paths that start with "/" can be appended without
     * producing a double slash.
     */
    val base: String get() = (System.getProperty("backend.url") ?: "https://backend.example").trimEnd('/')

    /**
     * One shared JSON configuration, used for every decode and encode in this object.
     */
    private val json = appJson

    /** Id del device, inviato come header X-Device. Vuoto = header omesso. */
    @Volatile
    var deviceId: String = ""

    /** Callback chiamata quando il server annuncia una build piu recente di quella installata. */
    @Volatile var onAppLatest: ((Int) -> Unit)? = null
    /**
     * Every response that reaches readLatest overwrites this value, and a missing, non-numeric or
     * non-positive header resets it to 0, so it only reflects the most recent response.
     */
    @Volatile internal var serverLatest: Int = 0

    /** Id device (se presente) + numero di build su ogni connessione. */
    fun tagDevice(conn: HttpURLConnection) {
        // The volatile field is read once into a local, so the emptiness check and the header
        // always use the same value even if another thread changes it in between.
        val deviceId = deviceId
        if (deviceId.isNotEmpty()) conn.setRequestProperty("X-Device", deviceId)
        // The same build number is the default that readLatest compares against.
        conn.setRequestProperty("X-App-Build", "114")
    }

    /**
     * URLEncoder encodes in form style, so a space becomes "+" rather than "%20".
     */
    private fun String.enc() = URLEncoder.encode(this, "UTF-8")

    /** Legge l'header X-App-Latest e avvisa se supera la build indicata. */
    internal fun readLatest(conn: HttpURLConnection, build: Int = 114) {
        // runCatching also covers a throwing getHeaderField, and appLatest returns null for blank,
        // non-numeric, zero or negative values.
        val v = runCatching { appLatest(conn.getHeaderField("X-App-Latest")) }.getOrNull()
        serverLatest = v ?: 0
        val cb = onAppLatest
        // The comparison is strict: a header of 115 against build 114 fires the callback, while
        // 114 does not. An exception thrown by the callback is swallowed, so a failing listener
        // never breaks the request.
        if (cb != null && v != null && v > build) runCatching { cb(v) }
    }

    /** Solo il corpo della risposta. */
    private suspend fun getText(path: String): String = getTextCode(path).second

    /** Status HTTP + corpo della risposta. */
    private suspend fun getTextCode(path: String): Pair<Int, String> = withContext(Dispatchers.IO) {
        val c = URL("$base$path").openConnection() as HttpURLConnection
        c.connectTimeout = 9000
        c.readTimeout = 20000
        tagDevice(c)
        // Reading responseCode sends the request and waits for the status. readLatest has to come
        // after it because the response headers only exist from that point.
        val code = c.responseCode
        readLatest(c)
        // errorStream can be null, in which case the body becomes "", so callers always receive a
        // non-null body string.
        val stream = if (code in 200..299) c.inputStream else c.errorStream
        Pair(code, stream?.bufferedReader()?.use { it.readText() }.orEmpty())
    }

    /** Vuoto su errore/rete: geocoding best-effort. */
    suspend fun geocode(q: String) = runCatchingCancellable {
        val raw = getText("/api/geocode?q=${q.enc()}")
        // A network error or a body that does not decode both end up as an empty list, while
        // cancellation is still rethrown by runCatchingCancellable.
        json.decodeFromString(GeocodeResponse.serializer(), raw).results
    }.getOrDefault(emptyList())

    /**
     * GET /api/busroute?from=lat,lng&to=… -> percorso bus.
     * Ritorna (status, percorso); (0, null) su rete/eccezione, percorso null se il corpo non si decodifica.
     */
    suspend fun busRoute(fromLat: Double, fromLng: Double, toKey: String, brg: Int? = null, toName: String = ""): Pair<Int, BusRoute?> {
        return runCatchingCancellable {
            // Locale.ROOT forces a dot as the decimal separator with six decimals, so 45.1, 9.2
            // becomes "45.100000,9.200000" before encoding turns the comma into %2C. The brg value
            // appended next folds negatives too: -90 becomes 270 and 725 becomes 5.
            var path = "/api/busroute?from=${"%.6f,%.6f".format(Locale.ROOT, fromLat, fromLng).enc()}&to=${toKey.enc()}"
            // direzione normalizzata in 0..359
            if (brg != null) path += "&brg=${(brg % 360 + 360) % 360}"
            // The name is only sent when it is not blank, and it is cut to 80 characters before
            // encoding, so the encoded form can be longer than that.
            val full = if (!toName.isBlank()) "$path&name=${toName.take(80).enc()}" else path
            val (code, body) = getTextCode(full)
            // Decoding has its own catch so that an unreadable body still returns the real status
            // with a null route. Only failures before this point produce (0, null).
            val parsed = runCatching {
                json.decodeFromString(BusRoute.serializer(), body)
            }.getOrNull()
            Pair(code, parsed)
        }.getOrElse { Pair(0, null) }
    }

    /** GET /api/runs -> corse verso la destinazione. Su errore: RunsResponse con error = "network". */
    suspend fun runs(
        toLat: Double, toLng: Double, to: String,
        fromLat: Double? = null, fromLng: Double? = null, from: String = "",
        query: String = "",
    ): RunsResponse {
        return runCatchingCancellable {
            // The destination coordinates use Kotlin's default Double text, not the fixed
            // six-decimal format used by busRoute.
            var path = "/api/runs?to=${to.enc()}&toLat=$toLat&toLng=$toLng"
            // q is only added when it is non-blank and differs from to ignoring case, so to
            // "Bergamo" with query "bergamo" adds nothing.
            if (!query.isBlank() && !query.equals(to, ignoreCase = true)) {
                path += "&q=${query.enc()}"
            }
            // The origin is only sent when both coordinates are present, and the from name is then
            // sent even when it is empty.
            if (fromLat != null && fromLng != null) {
                path += "&fromLat=$fromLat&fromLng=$fromLng&from=${from.enc()}"
            }
            val raw = getText(path)
            // getText discards the status, so error bodies are decoded too. A decode failure and a
            // network failure both map to error "network".
            json.decodeFromString(RunsResponse.serializer(), raw)
        }.getOrElse { RunsResponse(error = "network") }
    }

    /** GET /api/history -> corpo se 200, altrimenti null. */
    suspend fun history(): String? = runCatchingCancellable {
        val (code, body) = getTextCode("/api/history")
        // Any status other than exactly 200, including other 2xx codes, returns null.
        if (code == 200) body else null
    }.getOrNull()

    /** GET /api/history/day?k=… -> corpo se 200, altrimenti null. */
    suspend fun historyDay(k: String): String? = runCatchingCancellable {
        val (code, body) = getTextCode("/api/history/day?k=${k.enc()}")
        if (code == 200) body else null
    }.getOrNull()

    /** GET /api/devgeo?id=…&near=lat,lng -> null se non 200 o su errore. */
    suspend fun devGeo(id: Int, lat: Double, lng: Double): DevGeoResponse? = runCatchingCancellable {
        // near is built from default Double text joined by a comma, then encoded.
        val (code, body) = getTextCode("/api/devgeo?id=$id&near=${"$lat,$lng".enc()}")
        if (code == 200) json.decodeFromString(DevGeoResponse.serializer(), body) else null
    }.getOrNull()

    /** Variante DEV della linea: body grezzo solo se contiene "path"; (0,null) su rete/eccezione. */
    suspend fun lineDevFetch(name: String, dev: Int): Pair<Int, String?> {
        return runCatchingCancellable {
            val (code, body) = getTextCode(devLinePath(name, dev))
            // This is a substring check for the quoted key "path", not a JSON parse. The status is
            // kept even when the body is rejected, so a 404 gives (404, null).
            Pair(code, if (body.contains("\"path\"")) body else null)
        }.getOrElse { Pair(0, null) }
    }

    /** GET /api/line/{name} (pf=1 se prefix): body grezzo solo se contiene "path";
     *  (0,null) su rete/eccezione. */
    suspend fun lineFetch(name: String, prefix: Boolean = false): Pair<Int, String?> {
        return runCatchingCancellable {
            // The name is encoded with form-style URLEncoder even though it sits in the path, and
            // prefix appends pf=1.
            val (code, body) = getTextCode("/api/line/${name.enc()}" + if (prefix) "?pf=1" else "")
            Pair(code, if (body.contains("\"path\"")) body else null)
        }.getOrElse { Pair(0, null) }
    }

    /**
     * The status is discarded, so a failure and a body without "path" both give null.
     */
    suspend fun lineRaw(name: String): String? = lineFetch(name).second

    /** Path dell'endpoint linea con ?dev=N. */
    internal fun devLinePath(id: String, dev: Int) = "/api/line/${id.enc()}?dev=$dev"

    /**
     * Decodifica una linea e applica le correzioni fermata ancora valide;
     * quelle consumate o scadute escono dall'archivio.
     */
    fun decodeLine(raw: String): RouteData? {
        // A line that fails to decode returns null before the store is touched, so it never prunes
        // any correction.
        var data = runCatching { json.decodeFromString(RouteData.serializer(), raw) }.getOrNull() ?: return null
        // Works on a snapshot of the list, and an empty store skips all reconciliation.
        val all = StopPressStore.fixes
        if (all.isEmpty()) return data
        val now = StopPressStore.clock()
        // Comparing live.size with all.size further down tells whether any corrections have
        // expired.
        val live = StopPressStore.fresh(all, now)
        val consumed: List<StopPressFix>
        if (live.isNotEmpty() && data.stops.isNotEmpty()) {
            // Corrections are grouped by stopKey, and each stop looks up the group matching
            // normalizeName of its own name.
            val byStop = HashMap<String, MutableList<StopPressFix>>()
            for (fix in live) byStop.getOrPut(fix.stopKey) { ArrayList(1) }.add(fix)
            val used = LinkedHashSet<StopPressFix>()
            val direction = StopPressStore.normalizeDirection(data.direction)
            // The stop list is copied lazily on the first change, so an unchanged route keeps its
            // original list instance.
            var stops: MutableList<Stop>? = null
            for (i in data.stops.indices) {
                val stop = data.stops[i]
                val lat = stop.lat ?: continue
                val lng = stop.lng ?: continue
                val candidates = byStop[StopPressStore.normalizeName(stop.name)] ?: continue
                // The path bearing is computed at most once per stop, and only when some candidate
                // carries a bearing.
                var pathBearing: Double? = null
                var bearingDone = false
                var best: StopPressFix? = null
                for (fix in candidates) {
                    val fixBearing = fix.bearing
                    val toFix = Geo.distanceMeters(lat, lng, fix.lat, fix.lng)
                    val toOrig = Geo.distanceMeters(lat, lng, fix.origLat, fix.origLng)
                    // A candidate is dropped when the stop is more than 5 m from the corrected
                    // point and more than 25 m from the original one. For example, 10 m and 30 m
                    // is dropped, while 10 m and 20 m is kept.
                    if (toFix > 5.0 && toOrig > 25.0) continue
                    if (fixBearing != null && !bearingDone) {
                        pathBearing = StopPressStore.bearingAt(data.path, lat, lng)
                        bearingDone = true
                    }
                    val turn = if (pathBearing != null && fixBearing != null) {
                        // The angle difference is folded into 0..180, so a path at 350 and a fix
                        // at 10 gives 340, which becomes 20.
                        var diff = abs(pathBearing - fixBearing) % 360.0
                        if (diff > 180.0) diff = 360.0 - diff
                        diff
                    } else null
                    // A turn of 120 degrees or more means the opposite direction of travel, so the
                    // candidate is skipped.
                    if (turn != null && turn >= 120.0) continue
                    // This point is only reached after the direction check. Clearing best before
                    // the break means the stop keeps its coordinates even if an earlier candidate
                    // had been chosen.
                    if (toFix <= 5.0) {
                        // fermata gia nella posizione corretta: la correzione e consumata
                        used.add(fix)
                        best = null
                        break
                    }
                    // && binds tighter than ||. A candidate is accepted when its turn is at most
                    // 60, or when the stop lies within 5 m of the original point and the
                    // normalized directions match, and among accepted candidates the latest time
                    // wins. A turn between 60 and 120 can only pass through the original-point
                    // branch.
                    if ((turn != null && turn <= 60.0 || toOrig <= 5.0 && fix.direction == direction) &&
                        (best == null || fix.time > best.time)
                    ) {
                        best = fix
                    }
                }
                if (best == null) continue
                if (stops == null) stops = data.stops.toMutableList()
                // copy replaces only the coordinates and keeps every other field of the stop.
                stops[i] = stop.copy(lat = best.lat, lng = best.lng)
            }
            if (stops != null) data = data.copy(stops = stops)
            // Only corrections found already in place are consumed. Corrections that were applied
            // by moving a stop stay in the store.
            consumed = used.toList()
        } else {
            consumed = emptyList()
        }
        // The store is only rewritten when something was consumed or something expired.
        if (consumed.isNotEmpty() || live.size != all.size) {
            // The current fixes are read again under the lock because other threads may have
            // changed them since the snapshot. Expiry is re-applied with the same now.
            synchronized(StopPressStore) {
                val usedSet = consumed.toSet()
                val remaining = StopPressStore.fresh(StopPressStore.fixes, now).filterTo(ArrayList()) { it !in usedSet }
                // List equality compares elements, so the listener only runs when the contents
                // actually change.
                if (remaining != StopPressStore.fixes) {
                    StopPressStore.fixes = remaining
                    StopPressStore.listener?.invoke(remaining)
                }
            }
        }
        return data
    }

    /**
     * A malformed body gives null instead of throwing.
     */
    fun decodeTurno(raw: String): Turno? =
        runCatching { json.decodeFromString(Turno.serializer(), raw) }.getOrNull()

    fun encodeTurno(t: Turno): String = json.encodeToString(Turno.serializer(), t)

    /** Diagnostica nav: invia il log (gzip finche il server lo accetta).
     *  Ritorna lo status (0 = rete/eccezione). */
    fun postNavLog(json: String): Int {
        // The current navGzip choice is passed to navSend, whose lambda calls the private overload
        // with whichever format it picks.
        val (code, gzipOk) = navSend(navGzip) { postNavLog(json, it) }
        // Once gzip is judged unusable it stays off, because nothing in this object sets it back
        // to true.
        if (!gzipOk) navGzip = false
        return code
    }

    /**
     * Volatile but unsynchronized, so concurrent posts can each still try gzip before it is
     * switched off.
     */
    @Volatile internal var navGzip = true

    /** POST /api/road-report: fino a due tentativi, il secondo con Connection: close.
     *  Ritorna lo status (0 = rete/eccezione). */
    fun postRoadReport(body: String): Int {
        var code = 0
        // Only status 0, meaning an exception, leads to the second attempt. Any HTTP status, even
        // 500, ends the loop.
        for (attempt in 0 until 2) {
            code = try {
                val c = URL("$base/api/road-report").openConnection() as HttpURLConnection
                c.connectTimeout = 8000
                c.readTimeout = 10000
                c.requestMethod = "POST"
                c.doOutput = true
                c.setRequestProperty("Content-Type", "application/json")
                // The retry asks for the connection to be closed instead of reusing a kept-alive
                // one.
                if (attempt > 0) c.setRequestProperty("Connection", "close")
                tagDevice(c)
                c.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
                val status = c.responseCode
                readLatest(c)
                val stream = if (status in 200..299) c.inputStream else c.errorStream
                // The response body is read and thrown away so the exchange is fully consumed.
                stream?.use { it.readBytes() }
                status
            } catch (_: Exception) {
                0
            }
            if (code != 0) break
        }
        return code
    }

    /** GET /api/weather?date=… -> (status, corpo); (0, "") su errore. */
    suspend fun weather(q: String): Pair<Int, String> {
        return runCatchingCancellable {
            // The date is encoded and passed as the date parameter.
            val l = "/api/weather?date=${q.enc()}"
            getTextCode(l)
        }.getOrElse { Pair(0, "") }
    }

    /** GET /api/specials -> null se non 200 o su errore. */
    suspend fun specials() = runCatchingCancellable {
        val (code, body) = getTextCode("/api/specials")
        // Specials.decode only runs on a 200 response.
        if (code == 200) Specials.decode(body) else null
    }.getOrNull()

    /** Conferma al cloud di un profilo ricevuto. true = 2xx. */
    private suspend fun profileAck(etag: String, body: String): Boolean = withContext(Dispatchers.IO) {
        try {
            val c = (URL("$base/api/turno/ack").openConnection() as HttpURLConnection)
            c.connectTimeout = 7000; c.readTimeout = 6000
            c.requestMethod = "POST"; c.doOutput = true
            c.setRequestProperty("Content-Type", "application/json")
            // The etag travels as the X-Arriva-Rev header.
            c.setRequestProperty("X-Arriva-Rev", etag)
            tagDevice(c)
            // Kotlin's toByteArray defaults to UTF-8, the same charset the other posts use
            // explicitly.
            c.outputStream.use { it.write(body.toByteArray()) }
            val code = c.responseCode
            readLatest(c)
            // Both a connection error and any non-2xx status give false.
            code in 200..299
        } catch (_: Exception) { false }
    }

    /** GET /api/turno/rev -> profilo in attesa, decodificato con [ProfileCodec] su 200 o 404;
     *  null per altri status o su errore. */
    suspend fun profilePending() = runCatchingCancellable {
        val (code, body) = getTextCode("/api/turno/rev")
        // A 404 body is handed to ProfileCodec.decode just like a 200 body, and whatever it
        // returns is passed on.
        if (code != 200 && code != 404) null else ProfileCodec.decode(body)
    }.getOrNull()

    /** GET /api/turno/rev?date=…[&since=…] -> (status, info su 200); (0, null) su errore. */
    suspend fun turnoRev(date: String, since: Long = 0L): Pair<Int, TurnoRevInfo?> {
        return runCatchingCancellable {
            // since is only appended when it is positive.
            val l = "/api/turno/rev?date=${date.enc()}" + if (since > 0L) "&since=$since" else ""
            val (code, body) = getTextCode(l)
            val info = if (code == 200) TurnoRevCodec.decode(body) else null
            Pair(code, info)
        }.getOrElse { Pair(0, null) }
    }

    /** Carica il PDF del turno; se la connessione fallisce riprova con Connection: close. */
    private suspend fun uploadTurno(bytes: ByteArray): Turno? = withContext(Dispatchers.IO) {
        // The retry with Connection close runs after any exception from the first attempt, and a
        // second failure becomes null. An HTTP error status does not trigger the retry, because
        // postTurnoOnce returns a Turno for it.
        runCatching { postTurnoOnce(bytes, false) }
            .recoverCatching { postTurnoOnce(bytes, true) }
            .getOrNull()
    }

    /** POST /api/turno con il PDF grezzo. */
    internal fun postTurnoOnce(bytes: ByteArray, close: Boolean): Turno? {
        val c = URL("$base/api/turno").openConnection() as HttpURLConnection
        c.connectTimeout = 12000; c.readTimeout = 40000
        c.requestMethod = "POST"; c.doOutput = true
        c.setRequestProperty("Content-Type", "application/pdf")
        if (close) c.setRequestProperty("Connection", "close")
        tagDevice(c)
        c.outputStream.use { it.write(bytes) }
        val code = c.responseCode
        readLatest(c)
        val stream = if (code in 200..299) c.inputStream else c.errorStream
        // A null error stream gives an empty raw string, which then fails to decode.
        val raw = stream?.bufferedReader()?.use { it.readText() } ?: ""
        val t = runCatching { json.decodeFromString(Turno.serializer(), raw) }.getOrNull()
        // senza turno valido e senza errore dal server: errore sintetizzato dallo status
        if ((code !in 200..299 || t == null) && t?.error == null) return Turno(error = "http$code")
        return t
    }

    /** Audio TTS grezzo; null su errore o corpo vuoto. */
    private suspend fun ttsBytes(text: String): ByteArray? = withContext(Dispatchers.IO) {
        try {
            // raw=1 is added with "&" because ttsUrl already has a query string.
            val c = (URL("${ttsUrl(text)}&raw=1").openConnection() as HttpURLConnection).apply {
                connectTimeout = 6000; readTimeout = 12000; tagDevice(this)
            }
            val code = c.responseCode
            readLatest(c)
            if (code !in 200..299) null
            else {
                val out = ByteArrayOutputStream()
                c.inputStream.use { it.copyTo(out) }
                // An empty body gives null.
                out.toByteArray().takeIf { it.isNotEmpty() }
            }
        } catch (_: Exception) { null }
    }

    /** URL completo dell'audio TTS. */
    fun ttsUrl(text: String): String = "$base/api/tts?text=${text.enc()}"

    /** GET /api/turno[?date=…] -> null se non 200 o su errore. */
    suspend fun turno(date: String? = null): Turno? {
        return runCatchingCancellable {
            // The date parameter is only added when a date is given.
            val l = "/api/turno" + if (date != null) "?date=${date.enc()}" else ""
            val (code, body) = getTextCode(l)
            if (code == 200) {
                json.decodeFromString(Turno.serializer(), body)
            } else null
        }.getOrNull()
    }

    /** Risveglia il backend; l'esito e ignorato. */
    suspend fun warmup() {
        // Both the result and any failure are ignored, but cancellation still propagates.
        runCatchingCancellable { getText("/api/app-version") }
    }

    /**
     * " 120 " gives 120, while "0", "-3" or "abc" give null.
     */
    internal fun appLatest(value: String?): Int? = value?.trim()?.toIntOrNull()?.takeIf { it > 0 }

    /** Corpo pronto per l'invio: gzip se richiesto. */
    internal fun navLogBody(json: String, gzip: Boolean): ByteArray {
        val raw = json.toByteArray(Charsets.UTF_8)
        if (!gzip) return raw
        // The capacity is only an initial size guess, and the buffer grows as needed.
        val bo = ByteArrayOutputStream(raw.size / 4 + 64)
        // use closes the gzip stream, which writes the gzip trailer. This has to happen before
        // toByteArray or the output would be incomplete.
        GZIPOutputStream(bo).use { it.write(raw) }
        return bo.toByteArray()
    }

    /** true = 400/500 su invio gzip: si ritenta in chiaro. */
    internal fun navRetryPlain(gzip: Boolean, code: Int): Boolean = gzip && (code == 400 || code == 500)

    /**
     * Invia col formato scelto; se rifiutato (vedi [navRetryPlain]) ritenta in chiaro.
     * Ritorna (status finale, gzip ancora utilizzabile).
     */
    internal fun navSend(gzip: Boolean, post: (Boolean) -> Int): Pair<Int, Boolean> {
        // With gzip on and a 400 reply, the log is sent again in plain form: a plain 200 returns
        // (200, false), turning gzip off, while a plain 503 returns (503, true). Status 0 is never
        // retried, and with gzip off there is a single post returning (code, false).
        val code = post(gzip)
        if (!navRetryPlain(gzip, code)) return Pair(code, gzip)
        val plain = post(false)
        return Pair(plain, plain !in 200..299)
    }

    private fun postNavLog(json: String, gzip: Boolean): Int = try {
        val c = URL("$base/api/navlog").openConnection() as HttpURLConnection
        c.connectTimeout = 8000
        c.readTimeout = 8000
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        // Content-Encoding is only set when navLogBody actually compresses the body.
        if (gzip) c.setRequestProperty("Content-Encoding", "gzip")
        tagDevice(c)
        c.outputStream.use { it.write(navLogBody(json, gzip)) }
        val code = c.responseCode
        readLatest(c)
        val stream = if (code in 200..299) c.inputStream else c.errorStream
        stream?.use { it.readBytes() }
        code
    } catch (_: Exception) {
        0
    }

    /** Come runCatching, ma lascia passare la cancellazione della coroutine. */
    private inline fun <T> runCatchingCancellable(block: () -> T): Result<T> = try {
        // Being inline lets block call suspend functions when the caller itself is suspending.
        Result.success(block())
    } catch (error: CancellationException) {
        // On the JVM the coroutine CancellationException is this same class, so rethrowing it
        // keeps coroutine cancellation working.
        throw error
    } catch (error: Throwable) {
        // Every other Throwable, Errors included, becomes a failed Result.
        Result.failure(error)
    }

}
