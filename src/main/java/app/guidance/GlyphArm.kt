package app.guidance

data class GlyphArm(val a: Float, val counted: Boolean, val minor: Boolean, val entryOnly: Boolean,
    val taken: Boolean, val name: String, val b: Float?) {
    /**
     * Shorthand for a counted, unnamed arm with no b value.
     */
    constructor(a: Float, taken: Boolean) : this(a, true, false, false, taken, "", null)
}
