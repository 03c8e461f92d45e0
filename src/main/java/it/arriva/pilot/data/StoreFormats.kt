package it.arriva.pilot.data

/** Formati delle voci salvate (geo, memoria di guida, risultati delle corse, turni saltati). */
internal object StoreFormats {
    fun key(e: String) = e.substringBefore('|')
    /**
     * With no '|' or an unreadable tail, the stamp is 0.
     */
    fun stampOf(e: String) = e.substringAfterLast('|', "0").toLongOrNull() ?: 0L

    /** "chiave" → "chiave|stamp". */
    fun stamped(key: String, stamp: Long) = "$key|$stamp"

    /** Riga "chiave|nome|lat|lng|stamp"; null se il punto non ha posizione. */
    fun devGeoEntry(key: String, p: DevPoint, stamp: Long): String? {
        if (p.lat == null || p.lng == null) return null
        // Names may still contain '|' when parsed, since parseDevGeo reads fields from the end.
        val name = p.name.replace('|', ' ')
        return "$key|$name|${p.lat}|${p.lng}|$stamp"
    }

    /** Riga geo → Pair(chiave, punto); null se malformata o con stamp in 1 until [since]. */
    fun parseDevGeo(e: String, since: Long): Pair<String, DevPoint>? {
        val f = e.split('|')
        if (f.size < 5) return null
        val stamp = f[f.size - 1].toLongOrNull() ?: return null
        // A stamp of 0 means "no stamp", and such rows are always kept.
        if (stamp in 1L until since) return null
        val lat = f[f.size - 3].toDoubleOrNull() ?: return null
        val lng = f[f.size - 2].toDoubleOrNull() ?: return null
        // The middle fields are rejoined so a name containing '|' survives.
        return f[0] to DevPoint(f.subList(1, f.size - 3).joinToString("|"), lat, lng)
    }

    /** Memoria di guida: `ref|dir|stamp`, più `|trn|planOfDay` se [trn] non è vuoto. */
    fun driveMark(ref: String, dir: String, stamp: Long, trn: String = "", planOfDay: Int? = null): String =
        "$ref|$dir|$stamp" + if (trn.isNotBlank()) "|$trn|${planOfDay ?: 0}" else ""

    /** Vera se fra [stamp] e [now] sono passate più di tre ore. */
    fun driveStale(stamp: Long, now: Long): Boolean = now - stamp > 10_800_000L

    /** Vera se la voce non ha scadenza (0 o illeggibile) o scade dopo [now]. */
    fun hiddenLive(e: String, now: Long): Boolean {
        // Without '|' the text is empty, which reads as 0, so the entry stays live.
        val until = e.substringAfterLast('|', "").toLongOrNull() ?: 0L
        return until == 0L || until > now
    }

    /** Riga di memoria di guida → Pair(mark, stamp). Accetta 3 campi o 5. */
    fun parseDriveMark(raw: String): Pair<DriveMark, Long>? {
        // With limit 6, any extra fields produce a sixth element, and the size check rejects it.
        val f = raw.split("|", limit = 6)
        if (f.size != 3 && f.size != 5) return null
        val stamp = f[2].toLongOrNull() ?: return null
        // A planOfDay of 0, which driveMark writes for null, reads back as null.
        val mark = DriveMark(f[0], f[1], f.getOrElse(3) { "" }, f.getOrNull(4)?.toIntOrNull()?.takeIf { it > 0 })
        return mark to stamp
    }

    /** Tiene i risultati con data da [keepFrom] in poi. */
    fun runResKeep(l: List<RunResult>, keepFrom: String): List<RunResult> =
        l.filter { it.date >= keepFrom }

    /** Sostituisce il risultato con la stessa data e numero, aggiungendolo in fondo. */
    fun runResPut(l: List<RunResult>, r: RunResult): List<RunResult> =
        l.filterNot { it.date == r.date && it.n == r.n } + r

    /** Toglie [key] dalla lista di [date] e, se [skip], la rimette in fondo; lista vuota → giorno rimosso. */
    fun turnoSkipSet(m: Map<String, List<String>>, date: String, key: String, skip: Boolean): Map<String, List<String>> {
        val next = m.toMutableMap()
        val list = (next[date] ?: emptyList()).filterNot { it == key }
        val added = if (skip) list + key else list
        // Days whose list is empty are dropped from the map.
        if (added.isEmpty()) next.remove(date) else next[date] = added
        return next
    }
}
