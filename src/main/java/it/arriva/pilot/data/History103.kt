package it.arriva.pilot.data

import android.content.Context
import java.io.File
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlin.math.cos
import kotlin.math.sqrt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Helper per lo storico: pulizia e capitalizzazione delle descrizioni, titolo del
 * giorno ("Lunedì 12 maggio"), decodifica JSON, despike delle tracce GPS,
 * raggruppamento dei giri e match di ricerca.
 */
object History103 {

    private val IT: Locale = Locale.ITALIAN

    private val DAYS = arrayOf(
        "Domenica", "Lunedì", "Martedì", "Mercoledì",
        "Giovedì", "Venerdì", "Sabato",
    )
    private val MONTHS = arrayOf(
        "gennaio", "febbraio", "marzo", "aprile", "maggio", "giugno",
        "luglio", "agosto", "settembre", "ottobre", "novembre", "dicembre",
    )

    /** Suffisso di variante tipo "(I1_V1)", tolto dalle descrizioni. */
    private val VARIANT = Regex("""\(\s*[IiVv]\d+\s*[_,.\- ]\s*[IiVv]\d+\s*\)""")

    /** Trattino con spazi intorno, normalizzato a " - ". */
    private val DASH = Regex("""\s*-+\s*""")

    /** Parole funzione lasciate minuscole nella capitalizzazione. */
    private val SMALL = setOf(
        "di", "del", "della", "dei", "delle", "da", "a", "al", "e", "in",
        "sul", "per",
    )

    /** Prefissi elisi lasciati minuscoli prima dell'apostrofo (dell'Arco, non Dell'Arco). */
    private val ELIDED = setOf("sull", "dell", "all", "nell", "dall", "d", "l")

    /** Maiuscola su ogni lettera che segue un carattere non-lettera (o l'inizio). */
    private fun cap(s: String): String =
        Regex("""(^|[^\p{L}])(\p{L})""").replace(s) { "${it.groupValues[1]}${it.groupValues[2].uppercase(IT)}" }

    /** Metri tra due punti [lat, lon] (approssimazione equirettangolare). */
    private fun metres(p: List<Double>, q: List<Double>): Double {
        val c = cos(Math.toRadians((p[0] + q[0]) / 2))
        val dy = (p[0] - q[0]) * 111320.0
        // Longitude degrees shrink with the cosine of latitude. At 45°, 0.001° of longitude is
        // about 111320 × 0.001 × 0.707 ≈ 79 m.
        val dx = (p[1] - q[1]) * 111320.0 * c
        return sqrt(dy * dy + dx * dx)
    }

    /**
     * Ripulisce una descrizione: toglie le varianti, normalizza spazi, parentesi e
     * trattini e ricapitalizza le parole scritte tutte in maiuscolo.
     */
    fun cleanDesc(raw: String?): String {
        var d = (raw ?: "").replace(VARIANT, " ").trim()
        if (d.isEmpty()) return ""
        val out = StringBuilder()
        var depth = 0
        var i = 0
        while (i < d.length) {
            val c = d[i]
            when {
                c == '(' -> {
                    depth++
                    if (!out.isEmpty() && !out.last().isWhitespace()) out.append(' ')
                    out.append(c)
                    i++
                    while (i < d.length && d[i].isWhitespace()) i++
                    continue
                }
                c == ')' -> {
                    if (depth > 0) depth--
                    out.append(c)
                    i++
                    // spazio dopo ')' solo se segue una lettera o una cifra
                    if (i < d.length && d[i].isLetterOrDigit()) out.append(' ')
                    continue
                }
                // Inside parentheses, dashes and spaces are copied unchanged.
                depth == 0 && (c == '-' || c.isWhitespace()) -> {
                    val m = DASH.matchAt(d, i)
                    if (m != null) {
                        // DASH also matches plain whitespace. Only runs that contain a dash become
                        // " - "; other whitespace is copied and collapsed later.
                        if (m.value.contains('-')) {
                            out.append(" - ")
                            i = m.range.last + 1
                            continue
                        }
                    }
                    out.append(c)
                }
                else -> out.append(c)
            }
            i++
        }
        // Trimming '-' removes a leading or trailing " - " left by the dash normalisation.
        return out.toString().replace(Regex("\\s+"), " ").trim().trim('-').trim()
            .let { s ->
                val first = Ref.BooleanRef().apply { element = true }
                s.split(' ').joinToString(" ") { w -> cleanWord(first, w) }
            }
    }

    private fun cleanWord(first: Ref.BooleanRef, raw: String): String {
        val w = raw.trim('(', ')', ',', '.', ';', ':')
        // Parola "in maiuscolo": almeno 4 caratteri (o una parola di SMALL), qualche
        // lettera, nessuna minuscola e nessuna cifra.
        val codeLike = (w.length >= 4 || w.lowercase(IT) in SMALL) && w.any { it.isLetter() } &&
            w.none { it.isLowerCase() || it.isDigit() }
        val res = when {
            // "VIA" fuori dalla prima parola diventa minuscolo
            w == "VIA" && !first.element -> raw.lowercase(IT)
            codeLike -> {
                // SMALL words up to five letters, such as "DELLA", pass the codeLike test and
                // become lowercase unless they are the first word.
                if (!first.element && w.lowercase(IT) in SMALL) raw.lowercase(IT)
                else {
                    val parts = raw.lowercase(IT).split("'")
                    parts.mapIndexed { i, s ->
                        if (i < parts.size - 1 &&
                            s.trim('(') in ELIDED && !(first.element && i == 0)
                        ) s
                        else cap(s)
                    }
                        .joinToString("'")
                }
            }
            else -> raw
        }
        // The flag is shared across the joinToString calls, so only the first word is treated as
        // first.
        first.element = false
        return res
    }

    fun dayTitle(date: String, nowYear: Int = Calendar.getInstance().get(Calendar.YEAR)): String {
        // A date not in yyyy-MM-dd form is returned unchanged.
        val (y, mo, d) = Regex("""^(\d{4})-(\d{2})-(\d{2})$""").find(date)
            ?.destructured ?: return date
        val dow = GregorianCalendar(y.toInt(), mo.toInt() - 1, d.toInt())
            .get(Calendar.DAY_OF_WEEK) - 1
        val label = "${DAYS[dow]} ${d.toInt()} ${MONTHS[mo.toInt() - 1]}"
        // The year is shown only when it differs from nowYear.
        return if (y.toInt() == nowYear) label else "$label $y"
    }

    /**
     * Malformed JSON yields null instead of throwing.
     */
    fun decodeDay(s: String?): HistDay? =
        s?.let { runCatching { appJson.decodeFromString(HistDay.serializer(), it) }.getOrNull() }

    fun decodeList(s: String?): HistList? =
        s?.let { runCatching { appJson.decodeFromString(HistList.serializer(), it) }.getOrNull() }

    /**
     * Toglie i picchi isolati della traccia: un punto distante almeno [spikeM] m
     * sia dal precedente tenuto sia dal successivo, mentre questi due distano al
     * più [backM] m, viene scartato. Primo e ultimo punto restano sempre.
     */
    fun despike(pts: List<List<Double>>, spikeM: Double = 80.0, backM: Double = 45.0): List<List<Double>> {
        val v = pts.filter { it.size >= 2 }
        // With fewer than three valid points there is no middle point to test.
        if (v.size < 3) return v
        val out = ArrayList<List<Double>>(v.size)
        out.add(v[0])
        for (i in 1 until v.size - 1) {
            // Compare against the last kept point, not v[i-1], so a dropped spike is never used as
            // the reference for the next point.
            val h = out.last()
            val c = v[i]
            val n = v[i + 1]
            val dHc = metres(h, c)
            val dCn = metres(c, n)
            val dHn = metres(h, n)
            // Example: h and n are 10 m apart and c is 100 m from both, so c is skipped.
            if (dHc >= spikeM && dCn >= spikeM && dHn <= backM) continue
            out.add(c)
        }
        out.add(v.last())
        return out
    }

    /** Raggruppa per chiave del giro (fallback "data|turno" se la chiave è vuota). */
    fun groups(runs: List<HistRun>): List<Pair<String, List<HistRun>>> {
        val by = LinkedHashMap<String, MutableList<HistRun>>()
        runs.forEach { r ->
            var k = r.k
            if (k.isBlank()) k = "${r.date}|${r.turno}"
            by.getOrPut(k) { ArrayList() }.add(r)
        }
        return by.map { (k, v) -> k to v }
    }

    /** Match ricerca: numero → turno, poi linea, altrimenti sottostringa di sigla/linea/desc. */
    fun matches(r: HistRun, q: String): Boolean {
        val ql = q.trim().lowercase(IT)
        if (ql.isEmpty()) return true
        val num = ql.removePrefix("turno").trim()
        // Leading zeros are ignored on both sides, so "turno 012" matches turno "12".
        if (num.length > 0 && num.all { it.isDigit() } &&
            r.turno.trimStart('0') == num.trimStart('0')) return true
        val ln = (r.line ?: "").lowercase(IT)
        if (ln.isNotEmpty()) {
            if (ln == ql) return true
            // "LS01" → "1": prefisso "ls" e zeri iniziali ignorati
            val lnN = ln.replace(Regex("^ls0*"), "")
            val qlN = ql.replace(Regex("^ls0*"), "")
            // A digit is required so that a bare "ls" query cannot match a line that normalises to
            // an empty string.
            if (lnN == qlN && ql.any { it.isDigit() }) return true
        }
        return listOf(r.sigla, r.line, r.desc)
            .map { (it ?: "").lowercase(IT) }
            .any { it.contains(ql) }
    }

    /** "U<n>" → numero urbano n, altrimenti null. */
    fun urbanNumber(turno: String?): String? =
        Regex("""^U(\d+)$""").find(turno ?: "")?.groupValues?.get(1)

    /** Cache of the last history list the server gave, in the app's files. */
    private const val FILE = "history103.json"

    /**
     * The driven shifts: GET /api/history, kept in [FILE] when it decodes. Without an answer that
     * decodes, the kept copy; null when there is none either.
     */
    suspend fun fetchList(context: Context): HistList? {
        val file = File(context.filesDir, FILE)
        val json = ArrivaApi.history()
        val list = decodeList(json)
        if (list != null && json != null) {
            withContext(Dispatchers.IO) { save(file, json) }
            return list
        }
        return withContext(Dispatchers.IO) { HistList.loadFrom(file) }
    }

    /** The tracks of one history key (GET /api/history/day?k=); null when it fails or does not decode. */
    suspend fun fetchDay(k: String): HistDay? = decodeDay(ArrivaApi.historyDay(k))

    /** Writes json to file through a temporary file, so a reader never sees half of it. */
    fun save(file: File, json: String) {
        val tmp = File(file.parentFile, file.name + ".tmp")
        tmp.writeText(json)
        if (!tmp.renameTo(file)) {
            file.writeText(json)
            tmp.delete()
        }
    }
}
