package app.theme

import androidx.compose.ui.graphics.Color

/**
 * One colour scheme of the app: ColorTokens builds the light one (isDark false) and the dark one
 * (isDark true) from its palette, passing the 42 colours in this order as packed colour values.
 * Composables read the scheme in use through [LocalAppColors].
 */
class AppColors(
    @JvmField val isDark: Boolean,
    background: Long,
    surface: Long,
    surfaceRaised: Long,
    cardSurface: Long,
    highlight: Long,
    outline: Long,
    neutralContainer: Long,
    textPrimary: Long,
    textSecondary: Long,
    textMuted: Long,
    accent: Long,
    accentStrong: Long,
    primary: Long,
    progressFill: Long,
    container: Long,
    onAccent: Long,
    containerStrong: Long,
    mutedContainer: Long,
    success: Long,
    onSuccessContainer: Long,
    successContainer: Long,
    caution: Long,
    onCautionContainer: Long,
    cautionContainer: Long,
    cautionBorder: Long,
    alert: Long,
    alertContent: Long,
    alertContainer: Long,
    info: Long,
    onInfoContainer: Long,
    infoContainer: Long,
    onDisabledContainer: Long,
    disabledContainer: Long,
    buttonBorder: Long,
    selectedBorder: Long,
    onPrimary: Long,
    lateBadge: Long,
    cardBackdrop: Long,
    scrimStrong: Long,
    glassFill: Long,
    glassBorder: Long,
    track: Long,
) {
    val background: Color = Color(background.toULong())
    val surface: Color = Color(surface.toULong())
    val surfaceRaised: Color = Color(surfaceRaised.toULong())
    val cardSurface: Color = Color(cardSurface.toULong())
    val highlight: Color = Color(highlight.toULong())
    val outline: Color = Color(outline.toULong())
    val neutralContainer: Color = Color(neutralContainer.toULong())
    val textPrimary: Color = Color(textPrimary.toULong())
    val textSecondary: Color = Color(textSecondary.toULong())
    val textMuted: Color = Color(textMuted.toULong())
    val accent: Color = Color(accent.toULong())
    val accentStrong: Color = Color(accentStrong.toULong())
    val primary: Color = Color(primary.toULong())
    val progressFill: Color = Color(progressFill.toULong())
    val container: Color = Color(container.toULong())
    val onAccent: Color = Color(onAccent.toULong())
    val containerStrong: Color = Color(containerStrong.toULong())
    val mutedContainer: Color = Color(mutedContainer.toULong())
    val success: Color = Color(success.toULong())
    val onSuccessContainer: Color = Color(onSuccessContainer.toULong())
    val successContainer: Color = Color(successContainer.toULong())
    val caution: Color = Color(caution.toULong())
    val onCautionContainer: Color = Color(onCautionContainer.toULong())
    val cautionContainer: Color = Color(cautionContainer.toULong())
    val cautionBorder: Color = Color(cautionBorder.toULong())
    val alert: Color = Color(alert.toULong())
    val alertContent: Color = Color(alertContent.toULong())
    val alertContainer: Color = Color(alertContainer.toULong())
    val info: Color = Color(info.toULong())
    val onInfoContainer: Color = Color(onInfoContainer.toULong())
    val infoContainer: Color = Color(infoContainer.toULong())
    val onDisabledContainer: Color = Color(onDisabledContainer.toULong())
    val disabledContainer: Color = Color(disabledContainer.toULong())
    val buttonBorder: Color = Color(buttonBorder.toULong())
    val selectedBorder: Color = Color(selectedBorder.toULong())
    val onPrimary: Color = Color(onPrimary.toULong())
    val lateBadge: Color = Color(lateBadge.toULong())
    val cardBackdrop: Color = Color(cardBackdrop.toULong())
    val scrimStrong: Color = Color(scrimStrong.toULong())
    val glassFill: Color = Color(glassFill.toULong())
    val glassBorder: Color = Color(glassBorder.toULong())
    val track: Color = Color(track.toULong())

    /** Text that must stand out most; the same colour as [textPrimary]. */
    val textStrong: Color get() = textPrimary
}
