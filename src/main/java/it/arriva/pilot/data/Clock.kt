package it.arriva.pilot.data

import kotlinx.serialization.json.Json
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/** Istanza Json condivisa dell'app (usata per decodificare gli asset). */
val AppJson = Json {
    ignoreUnknownKeys = true
    isLenient = true
    coerceInputValues = true
}

/** Lo stesso [AppJson], col nome usato dai chiamanti. */
@get:JvmName("getSharedJson")
val appJson: Json get() = AppJson

/** Utilità orario, con il fuso passato esplicitamente. */
internal object Clock {

    /** HH:MM con due cifre. */
    fun hhmm(hour: Int, minute: Int): String =
        "%02d:%02d".format(Locale.ROOT, hour, minute)

    /** Minuti dalla mezzanotte di un orario "HH:MM" o "H:MM"; null se invalido. */
    fun hm(t: String): Int? {
        val p = t.trim().split(":")
        if (p.size != 2) return null
        // There is no range check: "25:70" gives 1570, and a leading minus is accepted.
        return (p[0].toIntOrNull() ?: return null) * 60 + (p[1].toIntOrNull() ?: return null)
    }

    /**
     * Epoch millis dell'orario programmato "HH:MM", sul giorno di [nowMillis]
     * nel fuso [zone], con riporto di mezzanotte entro ±12h. 0 se il formato
     * è anomalo (vuoto, senza "H:MM" iniziale, ore/minuti fuori scala).
     */
    fun schedEpoch(hhmm: String, nowMillis: Long, zone: TimeZone): Long {
        // Only the start is anchored, so trailing text such as the seconds in "07:05:30" is
        // ignored.
        val m = Regex("""^(\d{1,2}):(\d{2})""").find(hhmm.trim()) ?: return 0L
        val h = m.groupValues[1].toIntOrNull() ?: return 0L
        val mi = m.groupValues[2].toIntOrNull() ?: return 0L
        // Values that Calendar would roll over are refused instead of being carried.
        if (h > 23 || mi > 59) return 0L
        val cal = Calendar.getInstance(zone).apply {
            timeInMillis = nowMillis
            set(Calendar.HOUR_OF_DAY, h)
            set(Calendar.MINUTE, mi)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        var sched = cal.timeInMillis
        // Keeps the result within 12 hours of now. At 23:30, "00:15" first lands 23h15 in the
        // past, so it moves to 00:15 of the next day.
        if (sched < nowMillis - 12L * 3600L * 1000L) sched += 24L * 3600L * 1000L
        else if (sched > nowMillis + 12L * 3600L * 1000L) sched -= 24L * 3600L * 1000L
        return sched
    }

    /** Data "YYYY-MM-DD" della calendar, nel suo fuso. */
    fun ymd(c: Calendar): String =
        "%04d-%02d-%02d".format(
            Locale.ROOT,
            c.get(Calendar.YEAR),
            c.get(Calendar.MONTH) + 1,
            c.get(Calendar.DAY_OF_MONTH),
        )

    /** Orario "HH:MM" della calendar, nel suo fuso. */
    fun hhmm(c: Calendar): String = hhmm(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE))
}
