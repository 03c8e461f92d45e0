package app.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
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
    /** search: [outline] packed, as Java code reads it (RouteStopsContent's divider). */
    val outlinePacked: Long get() = outline.value.toLong()
    val neutralContainer: Color = Color(neutralContainer.toULong())
    val textPrimary: Color = Color(textPrimary.toULong())
    val textSecondary: Color = Color(textSecondary.toULong())
    // home: the codici list's section heads and their counts (ComposableItemLambda kind 1)
    val title: Color get() = textPrimary
    val subtitle: Color get() = textSecondary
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

    /*
     * drive: the undo banner's row (DrivingScreenContent variant 1) reads these from Java: the
     * dark scheme draws it in its own colours, the light one in white on the brand card; its
     * action in the accent; the label's colour packed.
     */
    @JvmField val useThemeColors: Boolean = isDark
    @JvmField val actionText: Long = accent
    val textPrimaryPacked: Long get() = this.textPrimary.value.toLong()

    /** Text that must stand out most; the same colour as [textPrimary]. */
    val textStrong: Color get() = textPrimary

    /** The arrival card's pill when ahead of time (white text on it); late ones use [lateBadge]. */
    val earlyBadge: Color get() = success

    /** Text on [lateBadge]. */
    val onLateBadge: Color get() = onCautionContainer

    /*
     * The names the home screen's components read the same scheme by (through LocalEras): lines
     * and borders, muted and hint text, the dim backdrop, warnings, the status dot when idle and
     * live, and the raised surface of the top bar on the dark theme.
     */
    val stroke: Color get() = outline
    val mist: Color get() = textMuted
    val hint: Color get() = textMuted
    val scrim: Color get() = cardBackdrop
    val warn: Color get() = caution
    val dotIdle: Color get() = textMuted
    val dotLive: Color get() = success
    val barSurface: Color get() = surfaceRaised

    /* The names a direct run's card (RunCardContent) reads the scheme by: text, muted text, rules. */
    val ink: Color get() = textPrimary
    val muted: Color get() = textMuted
    val rule: Color get() = outline

    /*
     * The names the end-of-run card reads the scheme by (PilotColors): its text, a count of none
     * and of some harsh events, and the run's punctuality early or on time.
     */
    val content: Color get() = textPrimary
    val good: Color get() = success
    val warning: Color get() = caution
    val early: Color get() = info
    val onTime: Color get() = success

    /*
     * The names the route and deviation screens read the scheme by: body text, a card and its
     * border, and an alerting card (a relevant deviation) with its border and text.
     */
    val dark: Boolean get() = isDark
    val primaryText: Color get() = textPrimary
    val secondaryText: Color get() = textSecondary
    val divider: Color get() = outline
    /** search: the news timeline's release titles (SpecialItemsLambda kind 1). */
    val titleText: Color get() = textPrimary
    val cardBackground: Color get() = cardSurface
    val cardBorder: Color get() = outline
    val alertBackground: Color get() = alertContainer
    val alertBorder: Color get() = alert
    val alertText: Color get() = alertContent

    /**
     * The day card's lines (DaySummaryLambda), packed: the GPS on, off and ready, a warning; the
     * distance in the scheme's text on the dark scheme ([hasOverride]), else in the route's colour.
     */
    @JvmField val activeColor: Long = success
    @JvmField val inactiveColor: Long = textMuted
    @JvmField val warningColor: Long = caution
    @JvmField val hasOverride: Boolean = isDark
    @JvmField val overrideColor: Long = textPrimary

    /** The voice button's icon (VoiceAnnouncementButton), packed: the voice on, and off. */
    @JvmField val iconActive: Long = primary
    @JvmField val iconInactive: Long = textMuted

    /** The map's labels (MapLabelsContent), packed: a status in muted text, an action in the accent. */
    @JvmField val mutedContent: Long = textMuted
    @JvmField val accentPacked: Long = accent
    /** The end-guide icon (MessageContent), packed. */
    val textSecondaryPacked: Long get() = textSecondary.value.toLong()

    /** The trip panel's end card (TripPanelContent), packed: a good and a poor score, headings, text, the countdown. */
    @JvmField val scoreGood: Long = success
    @JvmField val scorePoor: Long = alert
    @JvmField val heading: Long = primary
    @JvmField val bodyText: Long = textPrimary
    @JvmField val countdownText: Long = textSecondary

    /** The scheme in use, read by name from inside a composable (`AppColors.onSurface`). */
    companion object {
        val onSurface: Color @Composable @ReadOnlyComposable get() = LocalAppColors.current.textPrimary
        val secondary: Color @Composable @ReadOnlyComposable get() = LocalAppColors.current.textSecondary
        val accent: Color @Composable @ReadOnlyComposable get() = LocalAppColors.current.accent
        val track: Color @Composable @ReadOnlyComposable get() = LocalAppColors.current.track
        val fill: Color @Composable @ReadOnlyComposable get() = LocalAppColors.current.primary
    }
}

/** The name the end-of-run card gives [AppColors]. */
typealias PilotColors = AppColors
