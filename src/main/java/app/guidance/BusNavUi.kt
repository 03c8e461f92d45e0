/*
 * Immutable view state for bus-route guidance. It holds the destination, the path, waiting and
 * arrival flags and the fields for the current maneuver step, and it derives a short
 * distance-or-minutes label from them. withNav reads a NavStep and a NavSnapshot and returns a
 * copy with distance, minutes left, Italian maneuver labels, bearing and detour text filled in.
 * dest, goto, path, waiting, warn, note and arrived carry over unchanged from the receiver.
 */
package app.guidance

data class BusNavUi(
    val dest: String,
    val goto: GotoPlace?,
    val path: List<LatLng> = emptyList(),
    val waiting: Boolean = true,
    val leftM: Double = Double.NaN,
    val minLeft: Int? = null,
    val stepLabel: String = "",
    val stepKind: String = "",
    val stepShort: String = "",
    val stepName: String = "",
    val stepM: Double = Double.NaN,
    val aheadBrg: Double? = null,
    val aheadRel: Int? = null,
    val warn: Boolean = false,
    val detourTxt: String = "",
    val note: String = "",
    val arrived: Boolean = false
) {
    /**
     * A line needs at least two points, so a one-point or empty path counts as no path.
     */
    val hasPath: Boolean get() = path.size >= 2
    val formatLeft: String get() = when {
        // The metre distance wins only while a step label exists, the step is under 300 m, both
        // distances are finite and the trip has not ended. For example, stepM 120 gives
        // formatDistance(120), while stepM 450 with minLeft 7 gives "7 min".
        hasPath && !arrived && stepLabel.isNotEmpty() && stepM.isFinite() && stepM < 300.0 && leftM.isFinite() -> formatDistance(stepM)
        // Zero or null minutes give an empty label.
        minLeft?.takeIf { it > 0 } != null -> "$minLeft min"
        else -> ""
    }
    
    fun withNav(step: NavStep, nav: NavSnapshot, smoothHeading: Double?): BusNavUi {
        val bs = step.busStep
        val m = step.distanceM
        val route = nav.route
        val busRoute = nav.busRoute
        // Scales the route's bus minutes by the share of length still left, and is null when
        // either total is missing. For example, m 1500 on a 6000 m route of 20 min gives
        // round(5.0) = 5, and any distance over 50 m shows at least 1.
        val minL = if (busRoute.min > 0 && !(route.totalLength <= 0.0)) {
            val mins = Math.round((m / route.totalLength) * busRoute.min).toInt()
            if (m > 50.0) maxOf(1, mins) else maxOf(0, mins)
        } else null
        
        val kind = bs?.kind.orEmpty()
        val name = bs?.name.orEmpty()
        val compact = bs?.let {
            if (it.kind == "roundabout" && it.exit > 0) "Rotonda · ${it.exit}ª uscita"
            else TurnInstructions.instructionLabels[it.kind].orEmpty()
        }.orEmpty()
        
        val short = bs?.let {
            when (it.kind) {
                "left" -> "a sinistra"
                "right" -> "a destra"
                "slight-left" -> "tieni la sinistra"
                "slight-right" -> "tieni la destra"
                "sharp-left" -> "decisa a sinistra"
                "sharp-right" -> "decisa a destra"
                "uturn" -> "inversione"
                "roundabout" -> if (it.exit > 0) "rotonda, ${it.exit}ª" else "rotonda"
                else -> ""
            }
        }.orEmpty()
        
        val aheadRel = step.heading?.let {
            // The difference is shifted into 0..360 because Kotlin's % keeps the sign of the
            // dividend. For example, heading 10 against smoothed 350 gives -340, then 20, then 20.
            Math.round(((it - (smoothHeading ?: 0.0)) % 360.0 + 360.0) % 360.0).toInt()
        }
        
        // The first street name is appended only when it is not blank, giving "Fuori strade bus"
        // or "Fuori strade bus: X".
        val detour = step.detour?.let {
            "Fuori strade bus" + (it.streets.firstOrNull()?.let { s -> if (s.isNotBlank()) ": $s" else "" } ?: "")
        }

        // leftM takes the step's distanceM while stepM takes its leftM, so formatLeft compares
        // stepM with the 300 m limit.
        return copy(
            leftM = m,
            minLeft = minL,
            stepLabel = compact,
            stepKind = kind,
            stepShort = short,
            stepName = name,
            stepM = step.leftM,
            aheadBrg = step.heading,
            aheadRel = aheadRel,
            detourTxt = detour.orEmpty()
        )
    }
}
