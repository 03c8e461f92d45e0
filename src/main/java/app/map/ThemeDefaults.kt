/*
 * Holds fixed colour constants and sizes and builds the urban scheme from an existing AppColors.
 * instances copies isDark and 27 other slots from the given scheme, read through packed getters.
 * It fills the text, icon, divider, overlay and status slots from this object's constants and
 * three local colours. The applyTheme function only forwards to instances, while the applyTheme
 * property returns the background constant alone.
 */
package app.map

import app.theme.AppColors
import app.theme.ColorTokens
import androidx.compose.ui.graphics.Color

/** Colour and size defaults, and the colour overrides applied on top of an [AppColors] scheme. */
object ThemeDefaults {
	@JvmField val background: Long = ColorTokens.background
	@JvmField val textPrimary: Long = y1.t_2.c
	@JvmField val textSecondary: Long = ColorTokens.textSecondary
	@JvmField val icon: Long = ColorTokens.icon
	@JvmField val accent: Long = ColorTokens.accent
	@JvmField val accentVariant: Long = ColorTokens.accentVariant
	/**
	 * overlay and divider are built from Int arguments through y1.y_2.c, and the colours below
	 * from Long arguments through y1.y_2.d.
	 */
	@JvmField val overlay: Long = y1.y_2.c(620756991)
	@JvmField val divider: Long = y1.y_2.c(788529151)
	@JvmField val warning: Long = y1.y_2.d(4294952299L)
	@JvmField val success: Long = y1.y_2.d(4284473512L)
	@JvmField val error: Long = y1.y_2.d(4294938502L)
	@JvmField val errorStrong: Long = y1.y_2.d(4291110973L)

	init {
		y1.y_2.d(4294701014L)
		y1.y_2.d(4287255040L)
	}

	/** The surface the HUD's ring fades into behind its label: the urban scheme's surface (see [instances]). */
	val surfaceColor: Color = Color(0xFF16304A)

	@JvmField val rowHeight: Float = 72f
	@JvmField val corner: Float = 12f

	/**
	 * This property shares the name applyTheme with the function below but returns only
	 * background, a Long, not a scheme.
	 */
	@JvmStatic val applyTheme: Long get() = background
	@JvmStatic val cornerRadius: Float get() = corner

	/** The urban lines' scheme over [colors], as the route header and the arrival card call it. */
	@JvmStatic
	fun applyTheme(colors: AppColors): AppColors = instances(colors)

	/**
	 * Slots are filled by position. Slot 2 takes the input's own background, packed, and slot 3
	 * takes this object's background, so the result holds both.
	 */
	@JvmStatic
	fun instances(colors: AppColors): AppColors {
		val surface = y1.y_2.d(4279644234L)
		val subtleBorder = y1.y_2.c(352321535)
		val textTertiary = y1.y_2.d(4285498265L)

		// AppColors takes these arguments by position: adding, removing or reordering one shifts
		// every colour after it into the wrong slot. icon fills three slots in a row, and divider
		// appears twice.
		return AppColors(
			colors.isDark,
			colors.background.packed,
			background,
			surface,
			colors.panelBackground,
			colors.highlight.packed,
			divider,
			subtleBorder,
			textPrimary,
			textSecondary,
			textTertiary,
			icon,
			icon,
			icon,
			colors.buttonBackground,
			colors.onButton,
			colors.buttonDisabled,
			colors.onButtonDisabled,
			colors.secondaryButton,
			colors.onSecondaryButton,
			success,
			colors.successContainer.packed,
			colors.caution.packed,
			warning,
			colors.warningContainer,
			colors.onWarningContainer,
			colors.alert.packed,
			error,
			colors.errorContainer,
			colors.onErrorContainer,
			colors.routeLine,
			colors.routeLineDone,
			colors.marker,
			overlay,
			divider,
			colors.chipBackground,
			colors.onChip,
			colors.badgeBackground,
			colors.onBadge,
			colors.inputBackground,
			colors.inputBorder,
			colors.inputText,
			colors.placeholder,
		)
	}
}

/*
 * The slots of [AppColors] that instances keeps, packed, under the names it reads them by: its
 * arguments are positional, so each name stands for the scheme's colour in that slot.
 */
private val Color.packed: Long get() = value.toLong()
/**
 * Each getter pairs a local name with one differently named AppColors property; for example,
 * panelBackground reads cardSurface. Changing a pair moves that colour into another slot of
 * instances' result.
 */
private val AppColors.panelBackground: Long get() = cardSurface.packed
private val AppColors.buttonBackground: Long get() = progressFill.packed
private val AppColors.onButton: Long get() = container.packed
private val AppColors.buttonDisabled: Long get() = onAccent.packed
private val AppColors.onButtonDisabled: Long get() = containerStrong.packed
private val AppColors.secondaryButton: Long get() = mutedContainer.packed
private val AppColors.onSecondaryButton: Long get() = success.packed
private val AppColors.warningContainer: Long get() = cautionContainer.packed
private val AppColors.onWarningContainer: Long get() = cautionBorder.packed
private val AppColors.errorContainer: Long get() = alertContainer.packed
private val AppColors.onErrorContainer: Long get() = info.packed
private val AppColors.routeLine: Long get() = onInfoContainer.packed
private val AppColors.routeLineDone: Long get() = infoContainer.packed
private val AppColors.marker: Long get() = onDisabledContainer.packed
private val AppColors.chipBackground: Long get() = selectedBorder.packed
private val AppColors.onChip: Long get() = onPrimary.packed
private val AppColors.badgeBackground: Long get() = lateBadge.packed
private val AppColors.onBadge: Long get() = cardBackdrop.packed
private val AppColors.inputBackground: Long get() = scrimStrong.packed
private val AppColors.inputBorder: Long get() = glassFill.packed
private val AppColors.inputText: Long get() = glassBorder.packed
private val AppColors.placeholder: Long get() = track.packed
