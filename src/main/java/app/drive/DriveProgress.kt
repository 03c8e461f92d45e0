package app.drive

import app.guidance.ComfortSummary
import app.guidance.EndCardUi

/** What the drive screen shows at the end of a step: the HUD's instruction and the end card. */
object DriveProgress {
    /** The maneuver ahead as one line ("Svolta a destra tra 100 m"); null without one. */
    fun instruction(hud: Hud): String? =
        if (hud.mnvLabel.isBlank()) null else "${hud.mnvLabel} tra ${hud.mnvDistTxt}"

    /**
     * The end card of run [sigla] from the trip's comfort summary and its gap from the schedule at
     * the terminus ([adherSec], positive late): "+3 min", "−2 min" early, blank without a schedule.
     */
    fun endCard(sigla: String, s: ComfortSummary, adherSec: Int? = null): EndCardUi = EndCardUi(
        sigla = sigla,
        score = s.score,
        brakes = "${s.brakes.size}, decise: ${s.warnBrakes}",
        corners = "${s.corners.size}, decise: ${s.warnCorners}",
        punctuality = adherSec?.let { Math.round(it / 60.0).toInt() }?.let { if (it < 0) "\u2212${-it} min" else "+$it min" }.orEmpty(),
        harshBrakes = s.brakes.size,
        harshCorners = s.corners.size,
    )
}
