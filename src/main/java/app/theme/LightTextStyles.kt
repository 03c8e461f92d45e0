package app.theme

/**
 * The text styles the shared components use only on the light theme, where the same place on the
 * dark theme takes another TextStyles entry: the caption pill (titleSmall on dark) and the status
 * message line (bodyLargeBold on dark).
 */
object LightTextStyles {
    val caption = TextStyles.titleMedium
    val body = TextStyles.labelLarge
}
