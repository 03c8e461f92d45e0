package app.notices

import app.session2.TurnoNotice
import it.arriva.pilot.data.Turno
import it.arriva.pilot.data.TurnoDay
import it.arriva.pilot.data.TurnoRevInfo
import it.arriva.pilot.data.isCorsa

/**
 * Whether a shift that replaced the stored one is worth a notification: always for a new day;
 * for the same day only when its runs changed (the server's change list, or the runs themselves).
 */
fun shouldAnnounce(cached: Turno?, fetched: Turno, revInfo: TurnoRevInfo): Boolean {
    if (cached == null || cached.date != fetched.date) return true
    return revInfo.changed.isNotEmpty() || cached.runs != fetched.runs
}

/**
 * The notification of a replaced shift. A new day says which day is ready and how many runs were
 * read, with the first departure; the same day says which runs changed.
 */
fun buildNotice(cached: Turno?, fetched: Turno, today: String, tomorrow: String, changed: List<Int>): TurnoNotice {
    val day = when (fetched.date) {
        today -> "di oggi"
        tomorrow -> "di domani"
        else -> "del ${fetched.date}"
    }
    if (cached == null || cached.date != fetched.date) {
        val first = fetched.runs.firstOrNull { it.isCorsa }?.dep?.takeIf { it.isNotBlank() }
        val body = TurnoDay.readToast(fetched) + if (first != null) ", prima partenza alle $first" else ""
        return TurnoNotice("Turno $day pronto", body)
    }
    val body = when (changed.size) {
        0 -> "Il turno ${fetched.turno} $day è cambiato."
        1 -> "Cambiata la corsa ${changed[0]}."
        else -> "Cambiate le corse ${changed.joinToString(", ")}."
    }
    return TurnoNotice("Turno $day aggiornato", body)
}
