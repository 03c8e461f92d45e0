package app.theme;

import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.ProvidableCompositionLocal;
import androidx.compose.ui.graphics.Color;
import color.ColorSpaceRef;
import color.ColorUtils;

/**
 * Color values and the light and dark schemes built from them, all fixed when the class
 * initializes; colors used only inside a scheme stay local.
 */
public abstract class ColorTokens {
	public static final long tealDark;
	public static final long tealDarker;
	public static final long tealTint;
	public static final long navy;
	public static final long slate;
	public static final long slateLight;
	public static final long mist;
	public static final long steel;
	public static final long lightBackground;
	public static final long white;
	public static final long ochre;
	public static final long red;
	public static final long redDark;
	public static final long whiteAlpha16;
	public static final long whiteAlpha22;
	public static final long cyan;
	public static final long tealDeep;
	public static final long cyanLight;
	public static final long slateMuted;
	public static final long darkBackground;
	public static final long darkSurface;
	public static final long darkSurfaceHigh;
	public static final long darkBorder;
	public static final long whiteAlpha96;
	public static final long whiteAlpha72;
	public static final long accent;
	public static final long accentLight;
	public static final long tealNight;
	public static final long tealDusk;
	public static final long redLight;
	/** The near-black of text on amber, under the name the route and palette classes read. */
	public static final long charcoal;
	/**
	 * The route and theme tokens RouteDefaults and ThemeKt read: snow and sand are the light
	 * scheme's own, deepBlue and cloud the values set next to navy and tealTint, and guard the
	 * one set after amber; graphite, lavender and coral name the scheme's slate, blueLight and
	 * redLight.
	 */
	public static final long snow;
	public static final long sand;
	public static final long deepBlue;
	public static final long cloud;
	public static final long guard;
	public static final long graphite;
	public static final long lavender;
	public static final long coral;
	/** The map's ground behind the route and stops (the dark background, as a Compose colour). */
	public static final Color mapBackground;
	/**
	 * Each scheme's first constructor argument is false for the light scheme and true for the dark
	 * one.
	 */
	public static final AppColors lightColors;
	public static final AppColors darkColors;
	public static final ProvidableCompositionLocal<AppColors> localColors;
	/** map: the hints a screen shows (app.hints.DelayedHint); without a provider none is shown. */
	public static final ProvidableCompositionLocal<app.hints.HintSettings> LocalHintSettings =
		CompositionLocalKt.staticCompositionLocalOf(() -> app.hints.HintSettings.NONE);
	/** The two schemes under the names their other readers use. */
	public static final AppColors lightColorScheme;
	public static final AppColors darkColorScheme;
	/**
	 * Light-theme colours the shared components name directly, as Compose colours: the teal of
	 * filled buttons and line badges with the white on it, the ink of titles and dark pills, its
	 * muted text, an unselected tab, and the light outline and button border.
	 */
	public static final Color pearl;
	public static final Color onPearl;
	public static final Color ink;
	public static final Color inkMuted;
	public static final Color chipUnselected;
	public static final Color outline;
	public static final Color buttonBorder;
	/**
	 * The turno screens' names: the thin divider on their navy bar, the red of error lines and the
	 * amber of the alternate chip.
	 */
	public static final Color Divider;
	public static final Color Rose;
	public static final Color Amber;
	/**
	 * map: the urban lines' scheme (ThemeDefaults) names its navy ground, its grey-blue secondary
	 * text and its cyan icons and accent variant.
	 */
	public static final long background;
	public static final long textSecondary;
	public static final long icon;
	public static final long accentVariant;

	static {
		long accentLightColor = ColorUtils.colorOf(4282373856L);
		long accentColor = ColorUtils.colorOf(4278238925L);
		tealDark = ColorUtils.colorOf(4278225047L);
		tealDarker = ColorUtils.colorOf(4278217591L);
		tealTint = ColorUtils.colorOf(4293327098L);
		cloud = ColorUtils.colorOf(4293588984L);
		navy = ColorUtils.colorOf(4278984499L);
		deepBlue = ColorUtils.colorOf(4279446341L);
		slate = ColorUtils.colorOf(4284313480L);
		slateLight = ColorUtils.colorOf(4287865527L);
		mist = ColorUtils.colorOf(4293126642L);
		long mistDark = ColorUtils.colorOf(4292074728L);
		steel = ColorUtils.colorOf(4290233300L);
		lightBackground = ColorUtils.colorOf(4294112762L);
		snow = ColorUtils.colorOf(4294441725L);
		white = ColorUtils.colorOf(4294967295L);
		long green = ColorUtils.colorOf(4279220606L);
		long greenDark = ColorUtils.colorOf(4278680148L);
		long greenTint = ColorUtils.colorOf(4293392625L);
		long orange = ColorUtils.colorOf(4293432076L);
		ochre = ColorUtils.colorOf(4287257088L);
		long yellowTint = ColorUtils.colorOf(4294964447L);
		sand = ColorUtils.colorOf(4294100343L);
		red = ColorUtils.colorOf(4293216333L);
		redDark = ColorUtils.colorOf(4291179321L);
		long redTint = ColorUtils.colorOf(4294831855L);
		long blue = ColorUtils.colorOf(4280966314L);
		long blueTint = ColorUtils.colorOf(4293587195L);
		long slateGrey = ColorUtils.colorOf(4289640905L);
		long nearBlack = ColorUtils.colorOf(4279506971L);
		charcoal = nearBlack;
		long amber = ColorUtils.colorOf(4294949176L);
		guard = ColorUtils.colorOf(4291422701L);
		// colorFromInt takes an int literal, so values above 2147483647, such as 3423213094 on the
		// next line, go through colorOf with a long.
		long inkAlpha45 = ColorUtils.colorFromInt(1930040870);
		long inkAlpha80 = ColorUtils.colorOf(3423213094L);
		whiteAlpha16 = ColorUtils.colorFromInt(704643071);
		whiteAlpha22 = ColorUtils.colorFromInt(956301311);
		long navyAlpha10 = ColorUtils.colorFromInt(437002035);
		long whiteAlpha10 = ColorUtils.colorFromInt(452984831);
		long petrol = ColorUtils.colorOf(4278219910L);
		cyan = ColorUtils.colorOf(4279420628L);
		tealDeep = ColorUtils.colorOf(4278461995L);
		cyanLight = ColorUtils.colorOf(4281323740L);
		slateMuted = ColorUtils.colorOf(4288656328L);
		darkBackground = ColorUtils.colorOf(4279112726L);
		darkSurface = ColorUtils.colorOf(4279640100L);
		darkSurfaceHigh = ColorUtils.colorOf(4280035372L);
		long darkSurfaceHighest = ColorUtils.colorOf(4280430644L);
		long darkTeal = ColorUtils.colorOf(4278987312L);
		darkBorder = ColorUtils.colorOf(4281088832L);
		long darkBorderStrong = ColorUtils.colorOf(4282076241L);
		whiteAlpha96 = ColorUtils.colorOf(4127195135L);
		whiteAlpha72 = ColorUtils.colorOf(3103784959L);
		long whiteAlpha56 = ColorUtils.colorOf(2415919103L);
		accent = accentColor;
		accentLight = accentLightColor;
		tealNight = ColorUtils.colorOf(4278203963L);
		tealDusk = ColorUtils.colorOf(4278210392L);
		long darkTealContainer = ColorUtils.colorOf(4279186488L);
		long greenLight = ColorUtils.colorOf(4282767777L);
		long greenNight = ColorUtils.colorOf(4279053089L);
		long amberLight = ColorUtils.colorOf(4294094405L);
		long amberNight = ColorUtils.colorOf(4281213714L);
		long amberLightAlpha40 = ColorUtils.colorFromInt(1727180357);
		redLight = ColorUtils.colorOf(4294212736L);
		long redNight = ColorUtils.colorOf(4281210392L);
		long blueLight = ColorUtils.colorOf(4286490344L);
		long blueNight = ColorUtils.colorOf(4279640110L);
		long whiteAlpha35 = ColorUtils.colorFromInt(1509949439);
		long blackAlpha55 = ColorUtils.colorOf(2348810240L);
		long inkAlpha85 = ColorUtils.colorOf(3641315088L);
		long whiteAlpha8 = ColorUtils.colorFromInt(352321535);
		long whiteAlpha12 = ColorUtils.colorFromInt(536870911);
		// Arguments are positional: after the flag both schemes pass 42 colors in the same slot
		// order, so a slot added or moved in one must be matched in the other. Slot 11 is accent
		// in both; slot 14 is unspecified here and tealNight in the dark scheme.
		lightColors = new AppColors(false, lightBackground, white, white, white, accent, mist, snow, navy, slate, slateLight,
				accent, tealDarker, tealDark, ColorSpaceRef.unspecified, cyan, tealDeep, tealTint, petrol, green, greenDark,
				greenTint, orange, ochre, yellowTint, sand, red, redDark, redTint, blue, blue, blueTint, slateGrey, mist,
				mistDark, slate, nearBlack, amber, inkAlpha45, inkAlpha80, whiteAlpha16, whiteAlpha22, navyAlpha10);
		// The dark scheme reuses colors across slots, for example darkSurfaceHigh in the 3rd, 7th
		// and 32nd.
		darkColors = new AppColors(true, darkBackground, darkSurface, darkSurfaceHigh, darkSurfaceHighest, darkTeal,
				darkBorder, darkSurfaceHigh, whiteAlpha96, whiteAlpha72, whiteAlpha56, accent, accentLight, accentLight,
				tealNight, tealDusk, whiteAlpha96, darkTealContainer, darkSurface, green, greenLight, greenNight, orange,
				amberLight, amberNight, amberLightAlpha40, red, redLight, redNight, blueLight, blueLight, blueNight,
				whiteAlpha35, darkSurfaceHigh, darkBorderStrong, whiteAlpha72, nearBlack, amber, blackAlpha55, inkAlpha85,
				whiteAlpha8, whiteAlpha12, whiteAlpha10);
		// Without a provider the dark scheme is read (the default IconSupplier kind 4 gave).
		localColors = CompositionLocalKt.staticCompositionLocalOf(() -> darkColors);
		lightColorScheme = lightColors;
		darkColorScheme = darkColors;
		pearl = (Color) TokenBoxes.color(tealDark);
		onPearl = (Color) TokenBoxes.color(white);
		ink = (Color) TokenBoxes.color(navy);
		inkMuted = (Color) TokenBoxes.color(slate);
		chipUnselected = (Color) TokenBoxes.color(slate);
		outline = (Color) TokenBoxes.color(mist);
		buttonBorder = (Color) TokenBoxes.color(mistDark);
		Divider = (Color) TokenBoxes.color(whiteAlpha22);
		Rose = (Color) TokenBoxes.color(red);
		Amber = (Color) TokenBoxes.color(amber);
		graphite = slate;
		lavender = blueLight;
		coral = redLight;
		mapBackground = (Color) TokenBoxes.color(darkBackground);
		background = navy;
		textSecondary = steel;
		icon = cyanLight;
		accentVariant = accentLight;
	}
}
