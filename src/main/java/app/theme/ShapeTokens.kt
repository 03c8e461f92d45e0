package app.theme

/** The corner, in dp, of the 36 to 40dp boxes that hold an icon in a row. */
object ShapeTokens {
    @JvmField val iconCorner: Float = Radii.medium.value
}
