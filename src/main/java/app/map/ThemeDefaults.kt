package app.map

import app.theme.AppColors
import app.theme.ColorTokens

/** Colour and size defaults, and the colour overrides applied on top of an [AppColors] scheme. */
object ThemeDefaults {
	@JvmField val background: Long = ColorTokens.background
	@JvmField val textPrimary: Long = y1.t_2.c
	@JvmField val textSecondary: Long = ColorTokens.textSecondary
	@JvmField val icon: Long = ColorTokens.icon
	@JvmField val accent: Long = ColorTokens.accent
	@JvmField val accentVariant: Long = ColorTokens.accentVariant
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

	@JvmField val rowHeight: Float = 72f
	@JvmField val corner: Float = 12f

	/**
	 * Returns background, the same value as the field.
	 */
	@JvmStatic val applyTheme: Long get() = background
	@JvmStatic val cornerRadius: Float get() = corner

	@JvmStatic
	fun instances(colors: AppColors): AppColors {
		// These three colours exist only here and are recreated on each call.
		val surface = y1.y_2.d(4279644234L)
		val subtleBorder = y1.y_2.c(352321535)
		val textTertiary = y1.y_2.d(4285498265L)

		// Every slot keeps the value from colors except the overrides from this object and the
		// three locals; icon fills three consecutive slots, and divider fills two, the second
		// right after overlay.
		return AppColors(
			colors.isDark,
			colors.primary,
			background,
			surface,
			colors.panelBackground,
			colors.cardBackground,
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
			colors.successContainer,
			colors.onSuccessContainer,
			warning,
			colors.warningContainer,
			colors.onWarningContainer,
			colors.info,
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
