package app.guidance

/**
 * What the maneuver icon draws: the maneuver kind, roundabout exit number, turn angle in degrees
 * (null when unknown), whether it is a fork, the roundabout arms, and the roundabout's mini,
 * clockwise and ambiguous flags.
 */
data class Glyph(
    val kind: String,
    val exit: Int,
    val deg: Int?,
    val fork: Boolean,
    val arms: List<GlyphArm>,
    val mini: Boolean = false,
    val cw: Boolean = false,
    val amb: Boolean = false,
) {
    // The maneuver card's names (TurnGuidance): a fork is kept to one side, the kind and the exit.
    val keep: Boolean get() = fork
    val type: String get() = kind
    val exitNumber: Int get() = exit

    fun isRoundabout(): Boolean = kind == "roundabout"
}
