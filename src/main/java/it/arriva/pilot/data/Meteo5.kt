package it.arriva.pilot.data

// Meteo — CALCOLI + LOGICA della carta meteo. Nessuna UI: la STRUTTURA (la "card") è decisa qui.

/** La carta meteo di un giorno: tono, cielo, titoli, orari toccati e temperature. */
object Meteo5 {

    enum class Sky { CLEAR, CLOUD, FOG, RAIN, ICE, WIND }
    enum class Tone { CALM, WARN, BAD }

    // Ordine di SEVERITÀ del rischio peggiore.
    private fun rank(k: String): Int = when (k) {
        "ice" -> 0; "snow" -> 1; "fog" -> 2; "rain" -> 3; "wind" -> 4; else -> 5
    }

    /**
     * Per ogni riga: true se ha un flag meteo avverso, oppure se un avviso è attivo
     * all'orario di partenza.
     */
    fun touched(d: WeatherDay): List<Boolean> = d.rows.map { row ->
        val c = Clock.hm(row.dep)
        val onFlag = row.fog || row.rain || row.snow || row.ice || row.wind
        if (onFlag) true
        else {
            // Alerts are checked only when the departure time parses; an unparsable time with no
            // flags is never touched.
            c != null && d.alerts.any { Weather.active(it, c) }
        }
    }

    /**
     * SKY di una riga — derivata dai FLAG; la neve conta come GHIACCIO.
     * Senza flag, dalla parola del cielo.
     */
    fun skyOfRow(r: WeatherRow): Sky = when {
        // Snow and ice are checked first, so a row with snow and fog is ICE.
        r.ice || r.snow -> Sky.ICE
        r.fog -> Sky.FOG
        r.rain -> Sky.RAIN
        r.wind -> Sky.WIND
        else -> skyOfWord(Weather.sky(r))
    }

    fun skyOfKey(k: String): Sky = when (k) {
        "ice", "snow" -> Sky.ICE
        "fog" -> Sky.FOG
        "rain" -> Sky.RAIN
        "wind" -> Sky.WIND
        else -> Sky.CLOUD
    }

    /** SKY dalla descrizione testuale del cielo. */
    fun skyOfWord(w: String): Sky = when {
        // Order decides mixed words: "pioggia e neve" matches rain before snow, so it is RAIN.
        w == "sereno"                     -> Sky.CLEAR
        w.contains("nebbia")              -> Sky.FOG
        w.contains("piogg") || w.contains("temporale") -> Sky.RAIN
        w.contains("neve")                -> Sky.ICE
        w.contains("vento")               -> Sky.WIND
        else                              -> Sky.CLOUD
    }

    // La parola italiana della chiave di pericolo.
    private fun word(k: String): String = when (k) {
        "fog" -> "nebbia"; "ice" -> "ghiaccio"; "rain" -> "pioggia"; "snow" -> "neve"; "wind" -> "vento"; else -> "meteo"
    }

    private val WARN_KEYS = setOf("ice", "snow", "fog", "rain", "wind")

    /** Il pericolo PEGGIORE tra avvisi e flag delle righe: GHIACCIO ▸ NEVE ▸ NEBBIA ▸ … (a parità, il primo). */
    private fun worstKey(day: WeatherDay, ws: List<WeatherAlert>): String {
        val keys = ws.map { it.k } + buildList {
            for (f in day.rows) listOf(
                if (f.ice) "ice" else null,
                if (f.snow) "snow" else null,
                if (f.fog) "fog" else null,
            ).forEach { if (it != null) add(it) }
        }
        // On equal rank the first key wins, and alert keys come before row keys. With no keys the
        // result is an empty string, which ranks last and reads as "meteo".
        return keys.minByOrNull { rank(it) } ?: ""
    }

    private fun fallbackTitle(key: String, w: WeatherAlert?): String {
        val title = cap(word(key))
        return if (w != null && !w.to.isBlank()) "$title fino alle ${w.to}" else "$title su alcune corse"
    }

    private fun cap(s: String) = s.replaceFirstChar { it.uppercase() }

    /** Titolo calmo: il primo cielo, e il primo diverso che segue. */
    fun calmLine(rows: List<WeatherRow>): String {
        val skies = rows.map { Weather.sky(it) }.filter { it.isNotEmpty() }
        if (skies.isEmpty()) return "Meteo del turno"
        val main = skies.first()
        val other = skies.firstOrNull { it != main }
        return when {
            // For skies sereno, sereno, nuvoloso this gives "Sereno, poi nuvoloso".
            other != null -> "${cap(main)}, poi $other"
            rows.size > 1 -> "${cap(main)} tutto il turno"
            else -> cap(main)
        }
    }

    /** Carta CALMA: solo se almeno una riga ha un testo meteo. */
    private fun calm(day: WeatherDay): Card? {
        val rows = day.rows.filter { Weather.rowText(it).isNotEmpty() }
        if (rows.isEmpty()) return null
        return Card(
            tone = Tone.CALM, sky = skyOfRow(rows.first()), title = calmLine(rows),
            range = range(day),
        )
    }

    // Il "dopo": cielo e temperatura della prima riga libera dopo la prima toccata;
    // altrimenti le temperature della giornata.
    fun after(d: WeatherDay, touched: List<Boolean> = this.touched(d)): String {
        val i = touched.indexOf(true)
        if (i >= 0) {
            // Only an untouched row after the first touched one qualifies; if none exists, or it
            // has neither sky nor temperature, the day's temperatures are used instead.
            val j = d.rows.indices.firstOrNull { it > i && !touched[it] }
            if (j != null) {
                val f = d.rows[j]
                val bits = listOf(Weather.sky(f), Weather.temp(f.t)).filter { it.isNotEmpty() }
                if (bits.isNotEmpty()) return "poi " + bits.joinToString(", ")
            }
        }
        // Rounding happens before min and max, so 2.4 and 2.6 give 2 and 3, while 2.5 and 2.6 both
        // give 3 and read as a single temperature.
        val ts = d.rows.mapNotNull { it.t }.map { Math.round(it).toInt() }
        if (ts.isNotEmpty()) {
            val lo = ts.min(); val hi = ts.max()
            // Non-breaking spaces keep the whole phrase on one line.
            return if (lo == hi) "temperatura\u00a0${Weather.temp(lo.toDouble())}"
            else "temperature\u00a0da\u00a0${Weather.temp(lo.toDouble())}\u00a0a\u00a0${Weather.temp(hi.toDouble())}"
        }
        return ""
    }

    /**
     * La carta di un giorno. Senza avvisi né pericoli noti è la carta calma; altrimenti il tono
     * viene dal pericolo peggiore (ghiaccio/neve ⇒ BAD), il titolo dall'avviso principale e il
     * secondo dal primo avviso diverso.
     */
    fun card(day: WeatherDay?): Card? {
        day ?: return null
        // Avvisi in ordine di pericolo (rank).
        val ws = day.alerts.sortedBy { rank(it.k) }
        val worst = worstKey(day, ws)
        // Only alerts and the ice, snow and fog row flags can leave the calm card; rows flagged
        // just for rain or wind, with no alert, still get the calm card.
        if (ws.isEmpty() && worst !in WARN_KEYS) return calm(day)
        val tone = if (worst == "ice" || worst == "snow") Tone.BAD else Tone.WARN

        // Avviso principale: quello della chiave peggiore, altrimenti il primo; poi il primo diverso.
        val main = ws.firstOrNull { it.k == worst } ?: ws.firstOrNull()
        // A blank alert text falls back to a generic title built from the worst key.
        val mainText = main?.text?.trim()?.ifEmpty { null } ?: fallbackTitle(worst, main)
        // This compares identity, not equality, so an alert equal to the main one but held
        // separately still counts as the second, possibly with the same key.
        val extra = ws.firstOrNull { it !== main }
        val extraText = extra?.text?.trim()?.ifEmpty { null } ?: (extra?.let { fallbackTitle(it.k, it) }).orEmpty()

        val tk = touched(day)
        val tA = day.rows.indices.filter { tk[it] }
        // Orari di partenza delle righe toccate, senza vuoti né doppioni.
        val hours = tA.map { i -> day.rows[i].dep.trim() }.filter { it.isNotEmpty() }.distinct()

        return Card(
            tone = tone,
            sky = skyOfKey(worst),
            kicker = "Attenzione · ${word(worst)}",
            title = mainText,
            second = extraText,
            secondSky = extra?.let { skyOfKey(it.k) } ?: Sky.CLOUD,
            hours = hours,
            after = after(day, tk),
            range = range(day),
        )
    }

    /** Range temperature "min → max"; vuoto senza temperature. */
    fun range(d: WeatherDay): String {
        val ts = d.rows.mapNotNull { it.t }.map { Math.round(it).toInt() }
        if (ts.isEmpty()) return ""
        val lo = ts.min(); val hi = ts.max()
        return if (lo == hi) Weather.temp(lo.toDouble()) else "${Weather.temp(lo.toDouble())} → ${Weather.temp(hi.toDouble())}"
    }

    data class Card(
        val tone: Tone, val sky: Sky, val kicker: String = "", val title: String = "",
        val second: String = "", val secondSky: Sky = Sky.CLOUD,
        val hours: List<String> = emptyList(),
        val after: String = "", val range: String = "",
    )
}
