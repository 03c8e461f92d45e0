package app.theme

/** Sizes the screens share (smallest version: what the start step uses; the theme's area keeps the fuller one). */
object AppDimens {
    /** Small icons beside a line of text. */
    val iconSize get() = IconSizes.small
}
