/*
 * Walks an ordered list of maneuvers with a persistent cursor and builds Italian guidance cards
 * for the one ahead. The constructor precomputes MnvCheck entries for roundabout maneuvers whose
 * target arm angle and pathDegree point to opposite sides. nextGuidance moves the cursor forward
 * past finished maneuvers, or back after cum jumps backwards. It returns null unless the driver is
 * moving and the fix is valid and fresh. It then builds the headline and the distance, adds
 * progress inside a roundabout, and adds a "poi" hint when the next maneuver follows within 150.
 */
package app.guidance

import app.math.MathUtil

class TurnGuidance(
    val instructions: ArrayList<GuideManeuver>,
    val rerouted: Boolean
) {
    /**
     * Index into instructions kept between calls; both the forward and the backward walks rely on
     * positions increasing along the list.
     */
    var cursor = 0
    /**
     * Cursor value at which "Esci alla prossima" last fired, or -1; it is reset whenever the
     * cursor moves, so the alert can fire again.
     */
    var lastAlertIdx = -1
    val cameraAlerts: ArrayList<MnvCheck>

    init {
        val checks = ArrayList<MnvCheck>()
        for (m in instructions) {
            var alert: MnvCheck? = null

            val routeInfo = m.routeInfo
            val arms = routeInfo?.arms
            if (routeInfo != null && arms != null) {
                // The target arm is the first one with x == 1; the check also needs the maneuver's
                // exit to match via GeoUtils.isExitAt.
                val target = arms.firstOrNull { it.x == 1 }
                if (target != null && GeoUtils.isExitAt(routeInfo, m.exit)) {
                    val deg = m.pathDegree
                    if (deg != null) {
                        val ta = target.a.toFloat()
                        // Flags only a mismatch: a target arm at 120 or less with pathDegree at
                        // most -60, or an arm at 240 or more with pathDegree at least 60.
                        if ((ta <= 120 && deg <= -60) || (ta >= 240 && deg >= 60)) {
                            // Maps pathDegree into 0..360; for example, -90 gives 270, and 180
                            // gives 0, which the next line turns into 360.
                            val turn = ((180.0 - deg) % 360 + 360) % 360
                            val turnN = if (turn < 1) 360.0 else turn
                            alert = MnvCheck(
                                s = m.position,
                                exit = m.exit,
                                ax = Math.round(target.a).toInt(),
                                ap = Math.round(turnN.toFloat()),
                                src = m.source
                            )
                        }
                    }
                }
            }
            if (alert != null) checks.add(alert)
        }

        this.cameraAlerts = checks
    }

    /** Guidance card for the maneuver ahead, or null when none is within 400 m or guidance is not active. */
    fun nextGuidance(cum: Double, moving: Boolean, bestValid: Boolean, stale: Boolean): StopCard? {

        val arr = instructions
        var n = arr.size
        val c0 = cursor
        while (cursor < n) {
            val m = arr[cursor]
            val roundabout = m.kind == "roundabout"
            // A plain maneuver is done 25 past its position; a roundabout is done 10 past its end,
            // or else at its position plus the gap to the next maneuver minus 30, clamped to
            // 25..160 (a next maneuver at +100 gives +70, no next maneuver gives +160).
            val doneAt = if (!roundabout) m.position + 25.0 else m.endPosition()?.plus(10) ?: (m.position + MathUtil.clamp(
                    arr.getOrNull(cursor + 1)?.position?.minus(
                        m.position
                    )?.minus(30) ?: 160.0, 25.0, 160.0
                ))
            if (doneAt < cum) cursor++ else break
        }
        // Steps back while the previous maneuver is at least 120 ahead of cum, for example after
        // the position jumps backwards.
        while (cursor > 0 && arr[cursor - 1].position >= cum + 120) cursor--
        if (cursor != c0) lastAlertIdx = -1
        val idx = cursor
        // No card when the list is used up, the vehicle is not moving, there is no valid best fix,
        // or the data is stale.
        if (idx >= n || !moving || !bestValid || stale) return null
        val m = arr[idx]
        var inDist = m.position - cum
        // A maneuver already passed but not yet done shows as 0 away rather than a negative
        // distance.
        if (inDist < 0) inDist = 0.0
        if (inDist >= 400) return null
        val step = m.toGuideStep()
        val layout = if (step.isRoundabout()) GeoUtils.buildRoutePath(step) else null
        val exitAt = m.endPosition()
        // Inside a roundabout means it has an exit position and cum has reached its
        // effectivePosition; the distance shown then counts to the exit.
        val insideRb = m.kind == "roundabout" && exitAt != null && cum >= m.effectivePosition()
        var mainCue = step.keep
        val preferType = step.type
        val exitNumber = step.exitNumber
        val eyebrow = if (step.isRoundabout() && insideRb) "IN ROTONDA"
        else if (step.isRoundabout()) "ROTONDA"
        else "MANOVRA"
        var head = if (step.isRoundabout() && exitNumber > 0) "${exitNumber}ª uscita"
        else if (step.isRoundabout()) "Rotonda"
        else when (preferType) {
            "slight-left" -> if (mainCue) "Tieni la sinistra" else "Leggermente a sinistra"
            "slight-right" -> if (mainCue) "Tieni la destra" else "Leggermente a destra"
            else -> TurnInstructions.instructionLabels[(preferType)] ?: "Prosegui"
        }
        var longGoAtM = 0f
        var dist = inDist
        if (insideRb) {
            // Fraction of the way from entry to exit; with entry 100, exit 140 and cum 120, p =
            // 0.5, and longGoAtM becomes half of exitA.
            val p = MathUtil.clamp((cum - m.effectivePosition()) / (exitAt!! - m.effectivePosition()), 0.0, 1.0)
            dist = exitAt - cum; if (dist < 0) dist = 0.0
            val exitA = layout?.exitA
            if (layout != null && exitA != null) {
                longGoAtM = (p * exitA).toFloat()
                // others is the largest w among counted, untaken arms below exitA; with exitA 180
                // and others 90, a longGoAtM of 95 triggers the alert, which then stays on for
                // this cursor.
                val others = layout.arms.filter { it.counted && !it.taken && it.w < exitA }.map { it.w }.maxOrNull()
                val trigger = others != null && (lastAlertIdx == cursor || longGoAtM > others + 3)
                if (trigger) {
                    lastAlertIdx = cursor
                    head = "Esci alla prossima"
                }
            }
        }
        val afterM = arr.getOrNull(idx + 1)
        // The following maneuver is shown only if it lies within 150 of this one's exit, or of its
        // position when there is no exit.
        val next = if (afterM != null && afterM.position - (exitAt ?: m.position) <= 150) afterM else null
        val upcoming = next?.toGuideStep()

        var then = ""
        if (upcoming != null) {
            val ud = upcoming.keep
            val ut = upcoming.type
            val un = upcoming.exitNumber
            val why = when {
                upcoming.isRoundabout() && un > 0 -> "${un}ª uscita"
                upcoming.isRoundabout() -> "rotonda"
                ut == "left" -> "a sinistra"
                ut == "right" -> "a destra"
                ut == "slight-left" -> if (ud) "tieni la sinistra" else "leggermente a sinistra"
                ut == "slight-right" -> if (ud) "tieni la destra" else "leggermente a destra"
                ut == "sharp-left" -> "decisa a sinistra"
                ut == "sharp-right" -> "decisa a destra"
                ut == "uturn" -> "inversione"
                else -> "prosegui"
            }
            then = "poi $why"
        }
        val thenName = next?.displayName() ?: ""
        val nextCard2 = upcoming
        // ambiguous is set when the roundabout info has amb == 1.
        return StopCard(
            idx, rerouted, step, layout, eyebrow, head, m.displayName(), dist, GeoUtils.fmtDistDev(dist),
            insideRb, longGoAtM, nextCard2, then, thenName, m.kind, m.exit, m.source, m.position, exitAt,
            ambiguous = m.routeInfo?.amb == 1
        )
    }
}
