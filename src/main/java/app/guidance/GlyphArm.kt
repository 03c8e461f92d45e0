package app.guidance

data class GlyphArm(val a: Float, val counted: Boolean, val minor: Boolean, val entryOnly: Boolean,
    val taken: Boolean, val name: String, val b: Float?) {
    /**
     * Shorthand for a counted, unnamed arm with no b value.
     */
    constructor(a: Float, taken: Boolean) : this(a, true, false, false, taken, "", null)

    /** The arm's angle as the roundabout layout compares it ([a]). */
    val w: Float get() = a
}

/** The map's name for a layout arm. */
typealias RouteArm = GlyphArm
