package app.guidance

/**
 * The roundabout's arms by angle, and exitA (the exit arm's angle) may be absent.
 */
data class RbLayout(val arms: List<GlyphArm>, val exitA: Float?, val src: LayoutSource)
