package app.theme

/**
 * The skeleton row's corners (RouteSummary): its icon block rounded as the feature rows' icon box
 * (ShapeTokens.iconCorner), its text lines as the hand-written skeleton's (4).
 */
object CornerRadii {
    @JvmField val iconRadius: Float = ShapeTokens.iconCorner
    @JvmField val lineRadius: Float = 4f
}
