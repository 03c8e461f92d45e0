package app.map

/** The hazard art's numbers that the HUD's ring drawing (HudLambda kind 2) reads. */
object HazardIcon {
    /**
     * 54 rays, each an angle fraction and a phase offset. No file states the values: the plainest
     * that works, evenly spread angles with offsets spread by the golden ratio.
     */
    val starPoints: FloatArray = FloatArray(108) { j -> if (j % 2 == 0) j / 2 / 54f else (j / 2 * 0.618034f) % 1f }
}
