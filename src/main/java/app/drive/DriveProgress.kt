package app.drive

import app.guidance.ComfortSummary
import app.guidance.EndCardUi

/** What the drive screen shows at the end of a step: the HUD's instruction and the end card. */
object DriveProgress {
    /** The maneuver ahead as one line ("Svolta a destra tra 100 m"); null without one. */
    fun instruction(hud: Hud): String? =
        if (hud.mnvLabel.isBlank()) null else "${hud.mnvLabel} tra ${hud.mnvDistTxt}"

    /** The end card of run [sigla] from the trip's comfort summary. */
    fun endCard(sigla: String, s: ComfortSummary): EndCardUi = EndCardUi(
        sigla = sigla,
        score = s.score,
        brakes = "Frenate brusche: ${s.brakes.size}, decise: ${s.warnBrakes}",
        corners = "Curve brusche: ${s.corners.size}, decise: ${s.warnCorners}",
        punctuality = "",
        harshBrakes = s.brakes.size,
        harshCorners = s.corners.size,
    )
}
