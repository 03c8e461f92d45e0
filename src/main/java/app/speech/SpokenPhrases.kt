package app.speech

import app.helpers.minutesPhrase
import kotlin.math.roundToLong

/**
 * A distance ahead as the voice says it: "tra 300 metri" (to 50 m, at least 50), "tra 1,2
 * chilometri" from 1 km (to 100 m, decimal comma); the steps keep the spoken clips few.
 */
fun spokenDistance(meters: Double): String {
    val m = meters.coerceAtLeast(0.0)
    if (m >= 950.0) {
        val km = (m / 100.0).roundToLong() / 10.0
        val text = if (km == Math.floor(km)) km.toLong().toString() else km.toString().replace(".", ",")
        return if (km == 1.0) "tra un chilometro" else "tra $text chilometri"
    }
    val rounded = maxOf(50L, (m / 50.0).roundToLong() * 50L)
    return "tra $rounded metri"
}

/** ScheduleTracker's words for the adherence tiers. */
object AdherencePhrases {
    /** What is said when the tier becomes [tier], [minutes] off the timetable (at least 1). */
    fun forTier(tier: Int, minutes: Int): String = when {
        tier <= -2 -> "Sei in anticipo di ${minutesPhrase(minutes)}"
        tier == -1 -> "Leggermente in anticipo, ${minutesPhrase(minutes)}"
        tier == 0 -> "Sei in orario"
        tier == 1 -> "Leggero ritardo, ${minutesPhrase(minutes)}"
        else -> "Sei in ritardo di ${minutesPhrase(minutes)}"
    }
}
