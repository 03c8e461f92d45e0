package it.arriva.pilot.data

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlin.math.max

object Weather {

    /** Soglie per i flag pioggia/vento, usate in `decode` quando la riga
     *  non segnala esplicitamente l'evento. */
    const val WIND_FLAG_KM_H  = 60.0
    const val RAIN_FLAG_MM_H  = 2.0

    /**
     * Schema v2: riga per corsa (turno intero).
     *
     *  {
     *    "date": "2026-07-02",                            // opz
     *    "rows": [{                                       // anche "runs", "items", "turno" o array alla radice
     *        "n": 24714, "dep": "07:26", "place": "Belluno",
     *        "t": 13.5, "code": 0, "txt": "sereno",
     *        "fog": false, "rain": false, "snow": false, "ice": false,
     *        "wind": false, "gust": 0.0
     *    }],
     *    "alerts": [{                                     // opz
     *        "from": "07:20", "to": "12:30", "k": "fog", "text": "Rischio nebbia"
     *    }]
     *  }
     *
     * Tutti i campi per-riga sono opzionali. `rain`, `snow` e `wind` possono
     * essere anche numeri (mm/h, km/h); per il vento si preferisce `gust`.
     */

    /** Cache key v2, diversa dalla v1 (`wx:`). */
    fun cacheKey(date: String) = "wx2:$date"

    private fun row(c: JsonObject): WeatherRow {
        return WeatherRow(
            n = int(c, "n") ?: 0,
            dep = str(c, "dep").orEmpty(),
            place = str(c, "place").orEmpty(),
            t = num(c, "t"),
            code = int(c, "code"),
            txt = str(c, "txt").orEmpty().trim().lowercase(),
            fog = bool(c, "fog"),
            rain = (c["rain"] as? JsonPrimitive)?.booleanOrNull
                ?: ((num(c, "rain") ?: 0.0) >= RAIN_FLAG_MM_H),
            snow = (c["snow"] as? JsonPrimitive)?.booleanOrNull
                ?: ((num(c, "snow") ?: 0.0) > 0.0),
            ice = bool(c, "ice"),
            wind = (c["wind"] as? JsonPrimitive)?.booleanOrNull
                ?: ((num(c, "gust") ?: num(c, "wind") ?: 0.0) >= WIND_FLAG_KM_H)
        )
    }

    /** Decodifica schema v2 (`rows` per corsa del turno). null se non ci sono ne' righe ne' allerte. */
    fun decode(body: String, date: String, fetchedAt: Long): WeatherDay? {
        val root = parse(body) ?: return null
        val ro = obj(root)
        // Takes the first present key among rows, runs, items and turno, then a root array. A key
        // that is present but not an array returns null without trying the others.
        val src = (ro?.get("rows") ?: ro?.get("runs") ?: ro?.get("items") ?: ro?.get("turno")) ?: arr(root) ?: return null
        val items = arr(src) ?: return null

        val rows = items.mapNotNull { obj(it)?.let { o -> row(o) } }
        val alerts = ro?.get("alerts")?.let { arr(it) }?.mapNotNull { el ->
            val c = obj(el) ?: return@mapNotNull null
            WeatherAlert(
                from = str(c, "from").orEmpty(),
                to = str(c, "to").orEmpty(),
                k = str(c, "k").orEmpty().lowercase(),
                text = str(c, "text").orEmpty()
            )
        }.orEmpty().filter { it.k.isNotEmpty() || it.text.isNotEmpty() }

        if (rows.isEmpty() && alerts.isEmpty()) return null
        // A date in the body takes precedence over the `date` argument.
        return WeatherDay(ro?.let { str(it, "date") } ?: date, rows, alerts, fetchedAt)
    }

    /** Vero per le chiavi meteo (`wx:` o `wx2:`) da eliminare, tranne `keep`. */
    fun dropKey(k: String, keep: String): Boolean =
        !k.equals(keep) && (k.startsWith("wx:") || k.startsWith("wx2:"))

    /**
     * 60 minutes, or 3,600,000 ms.
     */
    const val FRESH_MS = 60L * 60_000

    // ---------- Allerte ----------

    /** Gravita' per l'ordinamento: 0 = piu' grave. */
    private fun rank(k: String) = when (k) { "ice" -> 0; "snow" -> 1; "fog" -> 2; "rain" -> 3; else -> 4 }

    /** Titolo dal meteo del turno: unione di allerte e flag delle righe, per gravita'. */
    fun headline(d: WeatherDay): String {
        val alertKinds = d.alerts.map { it.k }.toSet()
        // Rows add only fog, ice and snow. A row's rain flag never reaches the headline; PIOGGIA
        // comes only from alerts.
        val rowKinds = d.rows.flatMap { r ->
            buildList {
                if (r.fog) add("fog")
                if (r.ice) add("ice")
                if (r.snow) add("snow")
            }
        }.toSet()
        val merged = alertKinds + rowKinds
        return when {
            "ice" in merged -> "GHIACCIO"
            "snow" in merged -> "NEVE"
            "fog" in merged -> "NEBBIA"
            "rain" in merged -> "PIOGGIA"
            else -> ""
        }
    }

    /** Allerte orarie che si sovrappongono alla finestra della corsa e non
     *  sono gia' finite. Ordinate per gravita'. */
    fun alertsForRun(d: WeatherDay, fromMinute: Int?, toMinute: Int?, now: Int): List<WeatherAlert> {
        // The start is clamped to now, so the part of the run already gone is not matched.
        val f = max(fromMinute ?: now, now)
        // An end before the start is read as past midnight: f = 1380 (23:00), toMinute = 30 gives
        // t = 1470. With no end, the window is 90 minutes.
        val t = toMinute?.let { if (it < f) it + 24 * 60 else it } ?: (f + 90)
        return d.alerts.filter { a ->
            val af = Clock.hm(a.from) ?: 0
            val at = Clock.hm(a.to) ?: 24 * 60
            // An unreadable `from` counts as 0 and an unreadable `to` as 1440, so the alert covers
            // the whole day. Alert times are never shifted past midnight.
            at >= f && af <= t && at >= now
        }.sortedBy { rank(it.k) }
    }

    /** Vero se l'allerta copre `minute`. */
    fun active(a: WeatherAlert, minute: Int): Boolean {
        val af = Clock.hm(a.from) ?: 0
        val at = Clock.hm(a.to) ?: 24 * 60
        // Both ends are inclusive.
        return af <= minute && minute <= at
    }

    // ---------- Riassunti ----------

    fun temp(t: Double?): String =
        if (t == null) "" else "${Math.round(t).toInt().let { if (it < 0) "\u2212${-it}" else "$it" }}\u00b0"

    /**
     * Flags take precedence over `txt`, and `txt` over the code.
     */
    fun sky(r: WeatherRow): String = when {
        r.ice -> "ghiaccio"
        r.snow -> "neve"
        r.fog -> "nebbia"
        r.rain -> "pioggia"
        r.txt.isNotEmpty() -> r.txt
        else -> wmo(r.code)
    }

    /** "14\u00b0 \u00b7 sereno" per una singola corsa. */
    fun rowText(r: WeatherRow): String = listOf(temp(r.t), sky(r)).filter { it.isNotEmpty() }.joinToString(" \u00b7 ")

    /** Riassunto del turno: cielo della prima corsa e, se cambia, il primo
     *  cambio ("... fino alle 09:30 \u00b7 poi pioggia"); altrimenti una frase unica. */
    fun summary(d: WeatherDay): String {
        val rows = d.rows.filter { rowText(it).isNotEmpty() }
        if (rows.isEmpty()) return ""
        val first = rows.first()
        val firstSky = sky(first)
        // Only the first sky change is reported.
        val change = rows.drop(1).firstOrNull { sky(it) != firstSky && sky(it).isNotEmpty() }
        val base = rowText(first)
        return when {
            change == null -> if (rows.size > 1) "$base tutto il turno" else base
            firstSky.isNotEmpty() ->
                "$base fino alle ${change.dep} \u00b7 poi ${sky(change)} ${temp(change.t)}".trim()
            else -> base
        }
    }

    /** Testo breve per il toast. */
    fun toastText(a: WeatherAlert): String {
        val etichetta = when (a.k) {
            "fog" -> "Nebbia"
            "snow" -> "Neve"
            "ice" -> "Ghiaccio"
            "rain" -> "Pioggia forte"
            else -> "Meteo"
        }
        val descr = a.text.trim().ifEmpty {
            if (a.to.isNotBlank()) "fino alle ${a.to}" else ""
        }
        return when {
            descr.isEmpty() -> etichetta
            // Text starting with the label's first word replaces the label: "pioggia intensa"
            // becomes "Pioggia intensa".
            descr.startsWith(etichetta.substringBefore(' '), ignoreCase = true) -> descr.replaceFirstChar { it.uppercaseChar() }
            else -> "$etichetta \u00b7 $descr"
        }
    }

    fun wmo(code: Int?): String = when (code) {
        null -> ""
        0 -> "sereno"
        1 -> "poco nuvoloso"
        2 -> "nuvoloso"
        3 -> "coperto"
        45, 48 -> "nebbia"
        51, 53, 55, 56, 57 -> "pioviggine"
        61, 63, 65, 66, 67, 80, 81, 82 -> "pioggia"
        71, 73, 75, 77, 85, 86 -> "neve"
        95, 96, 99 -> "temporale"
        else -> ""
    }
}
