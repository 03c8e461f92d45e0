package app.format

import app.guidance.HazardRules
import kotlin.math.abs

/**
 * How the bus stands against the timetable, as the voice says it: [this] seconds late
 * (negative: early), rounded to the minute.
 */
fun Int.formatDelay(): String {
    val mins = Math.round(abs(this) / 60.0).toInt()
    if (mins == 0) return "Sei in orario"
    val amount = if (mins == 1) "un minuto" else "$mins minuti"
    return if (this > 0) "Sei in ritardo di $amount" else "Sei in anticipo di $amount"
}

/**
 * A distance ahead as the voice says it: "tra 250 metri" (to 10 m), "tra un chilometro",
 * "tra 1,5 chilometri".
 */
fun Double.formatTravelDistance(): String {
    if (this < 1000.0) return "tra ${Math.round(maxOf(this, 0.0) / 10.0) * 10} metri"
    val km = Math.round(this / 100.0) / 10.0
    if (km == 1.0) return "tra un chilometro"
    val text = if (km % 1.0 == 0.0) km.toInt().toString() else km.toString().replace('.', ',')
    return "tra $text chilometri"
}

/**
 * What the voice calls a road hazard of [kind] with its value [v] (metres or tonnes); null for a
 * kind it has no words for, which is then said by the hazard's own text.
 */
fun roadKindText(kind: String, v: Double?): String? {
    val value = v?.let { if (it % 1.0 == 0.0) it.toInt().toString() else it.toString().replace('.', ',') }
    return when (HazardRules.canonicalKind(kind)) {
        "height" -> if (value != null) "Altezza massima $value metri" else "Altezza limitata"
        "width" -> if (value != null) "Larghezza massima $value metri" else "Larghezza limitata"
        "weight" -> if (value != null) "Peso massimo $value tonnellate" else "Limite di peso"
        "school" -> "Zona scuola"
        "rail" -> "Passaggio a livello"
        else -> null
    }
}
