package app.ui2

/**
 * The trip's timing against its schedule as the HUD shows it: NONE (no schedule), ONTIME, EARLY,
 * LATE; PLAIN formats a bare wait, with no timing word.
 */
enum class RouteMapState {
    NONE, ONTIME, EARLY, LATE, PLAIN;

    companion object {
        /** The timing of a schedule gap of [adherSec] seconds (positive late): within a minute on time. */
        fun of(adherSec: Int?): RouteMapState = when {
            adherSec == null -> NONE
            adherSec >= 60 -> LATE
            adherSec <= -60 -> EARLY
            else -> ONTIME
        }
    }
}

/**
 * A wait of [minutes] as the arrival card writes it: "45 min", "1 h 05" from an hour up (the
 * clock form "1:05" when [clock]), after the timing's word ("anticipo", "ritardo"; "in orario"
 * alone when on time). A [trend] above 0 (the gap growing) or below 0 (shrinking) adds its arrow.
 */
fun formatWaitDuration(minutes: Int, timing: RouteMapState, clock: Boolean, trend: Int): String {
    val m = kotlin.math.abs(minutes)
    val span = when {
        m < 60 -> "$m min"
        clock -> "%d:%02d".format(m / 60, m % 60)
        m % 60 == 0 -> "${m / 60} h"
        else -> "%d h %02d".format(m / 60, m % 60)
    }
    val text = when (timing) {
        RouteMapState.EARLY -> "anticipo $span"
        RouteMapState.LATE -> "ritardo $span"
        RouteMapState.ONTIME -> "in orario"
        RouteMapState.NONE, RouteMapState.PLAIN -> span
    }
    return when {
        timing == RouteMapState.PLAIN || timing == RouteMapState.ONTIME -> text
        trend > 0 -> "$text \u2191"
        trend < 0 -> "$text \u2193"
        else -> text
    }
}
