package it.arriva.pilot.data

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlin.math.roundToLong

/** Corse speciali: parse, cache e vista. */
internal object Specials {
    /** Decodifica `{"specials": [...]}`; null se il testo non ha quella forma. Scarta gli speciali illeggibili o senza planId. */
    fun decode(raw: String): List<Special>? {
        // A root that is not valid JSON or not an object gives null, unlike an empty list, which
        // means "no specials".
        val root = runCatching { appJson.parseToJsonElement(raw) as? JsonObject }.getOrNull() ?: return null
        val arr = root["specials"] as? JsonArray ?: return null
        // Each element is decoded on its own, so one malformed special is dropped without losing
        // the others.
        return arr.mapNotNull { runCatching { appJson.decodeFromJsonElement(Special.serializer(), it) }.getOrNull() }
            .filter { it.planId.isNotBlank() }
    }

    /**
     * Writes a bare array, not the `{"specials": …}` wrapper, which is the form decodeCache reads
     * back.
     */
    fun encode(l: List<Special>): String =
        appJson.encodeToString(ListSerializer(Special.serializer()), l)

    /** Cache → lista (vuota su errore). */
    fun decodeCache(raw: String?): List<Special> {
        if (raw.isNullOrBlank()) return emptyList()
        return runCatching { appJson.decodeFromString(ListSerializer(Special.serializer()), raw) }.getOrElse { emptyList() }
    }

    /** I planId "trn_…" delle corse del turno legate allo speciale (how "speciale:<planId>"), più [own], senza doppioni. */
    fun copyKeys(turno: Turno?, planId: String, own: String): List<String> =
        (turno?.runs ?: emptyList()).filter { it.how == "speciale:$planId" }
            .mapNotNull { it.planId?.takeIf { p -> p.startsWith("trn_") } }
            .plus(own).distinct()

    /** Ordine «adesso»: quelli con orario crescente, senza orario in fondo. */
    fun ordered(l: List<Special>): List<Special> {
        fun mins(s: Special) = Clock.hm(s.depTime)
        // Timed specials sort first because false orders before true. Untimed ones all tie, and
        // the stable sort keeps their input order.
        return l.sortedWith(compareBy<Special> { mins(it) == null }
            .thenBy { mins(it) ?: 0 })
    }

    /** Fatti-colpo: fermate · km · "cartello …". */
    fun meta(s: Special): String {
        // Zero or negative counts are left out.
        val stopsPart = s.stops?.toInt()?.takeIf { it > 0 }?.let { if (it == 1) "1 fermata" else "$it fermate" }
        val kmPart = km(s.km)
        val cartelloPart = s.destCode.trim().takeIf { it.isNotEmpty() }?.let { "cartello $it" }
        // When every part is absent the result is an empty string.
        return listOf(stopsPart, kmPart, cartelloPart).filter { it != null }.joinToString(" · ")
    }

    fun facts(s: Special): String {
        val stop = s.stops?.toInt()?.takeIf { it > 0 }
            ?.let { if (it == 1) "1 fermata" else "$it fermate" }
        return listOf(stop, km(s.km)).filter { it != null }.joinToString(" · ")
    }

    /** Km con un decimale e virgola ("12,5 km"); null se assente, non finito o non positivo. */
    fun km(v: Double?): String? {
        if (v == null || !v.isFinite() || v <= 0) return null
        // Rounds to tenths: 12.46 gives 125, shown as "12,5 km"; 12.0 gives 120, shown as "12 km".
        val tenth = (v * 10).roundToLong()
        // Values under 0.05, such as 0.04, round to 0 and are omitted.
        if (tenth <= 0) return null
        val whole = tenth / 10
        val decimal = tenth % 10
        return if (decimal == 0L) "$whole km" else "$whole,$decimal km"
    }

    /** Nome-corsa: linea → descrizione → titolo. */
    fun name(s: Special): String =
        s.lineName.trim().ifEmpty { s.desc.trim() }.ifEmpty { s.title.trim() }

    /** Lo speciale come Run; senza ref usa la parte del planId dopo l'ultimo '-'. */
    fun toRun(s: Special): Run = Run(
        planId = s.planId,
        ref = s.ref.trim().ifBlank { s.planId.substringAfterLast('-') },
        desc = s.desc,
        depTime = s.depTime,
        arrTime = s.arrTime,
        durationMin = s.durationMin,
        board = s.board,
        alight = s.alight,
        ritornoPlanId = s.ritornoPlanId,
    )
}
