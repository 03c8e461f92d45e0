package app.theme;

import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.ProvidableCompositionLocal;
import androidx.compose.ui.graphics.Color;
import color.ColorSpaceRef;
import androidx.compose.ui.graphics.ColorKt;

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
		long accentLightColor = ColorKt.Color(4282373856L);
		long accentColor = ColorKt.Color(4278238925L);
		tealDark = ColorKt.Color(4278225047L);
		tealDarker = ColorKt.Color(4278217591L);
		tealTint = ColorKt.Color(4293327098L);
		cloud = ColorKt.Color(4293588984L);
		navy = ColorKt.Color(4278984499L);
		deepBlue = ColorKt.Color(4279446341L);
		slate = ColorKt.Color(4284313480L);
		slateLight = ColorKt.Color(4287865527L);
		mist = ColorKt.Color(4293126642L);
		long mistDark = ColorKt.Color(4292074728L);
		steel = ColorKt.Color(4290233300L);
		lightBackground = ColorKt.Color(4294112762L);
		snow = ColorKt.Color(4294441725L);
		white = ColorKt.Color(4294967295L);
		long green = ColorKt.Color(4279220606L);
		long greenDark = ColorKt.Color(4278680148L);
		long greenTint = ColorKt.Color(4293392625L);
		long orange = ColorKt.Color(4293432076L);
		ochre = ColorKt.Color(4287257088L);
		long yellowTint = ColorKt.Color(4294964447L);
		sand = ColorKt.Color(4294100343L);
		red = ColorKt.Color(4293216333L);
		redDark = ColorKt.Color(4291179321L);
		long redTint = ColorKt.Color(4294831855L);
		long blue = ColorKt.Color(4280966314L);
		long blueTint = ColorKt.Color(4293587195L);
		long slateGrey = ColorKt.Color(4289640905L);
		long nearBlack = ColorKt.Color(4279506971L);
		charcoal = nearBlack;
		long amber = ColorKt.Color(4294949176L);
		guard = ColorKt.Color(4291422701L);
		// Color(int) takes an int literal, so values above 2147483647, such as 3423213094 on the
		// next line, go through Color(long).
		long inkAlpha45 = ColorKt.Color(1930040870);
		long inkAlpha80 = ColorKt.Color(3423213094L);
		whiteAlpha16 = ColorKt.Color(704643071);
		whiteAlpha22 = ColorKt.Color(956301311);
		long navyAlpha10 = ColorKt.Color(437002035);
		long whiteAlpha10 = ColorKt.Color(452984831);
		long petrol = ColorKt.Color(4278219910L);
		cyan = ColorKt.Color(4279420628L);
		tealDeep = ColorKt.Color(4278461995L);
		cyanLight = ColorKt.Color(4281323740L);
		slateMuted = ColorKt.Color(4288656328L);
		darkBackground = ColorKt.Color(4279112726L);
		darkSurface = ColorKt.Color(4279640100L);
		darkSurfaceHigh = ColorKt.Color(4280035372L);
		long darkSurfaceHighest = ColorKt.Color(4280430644L);
		long darkTeal = ColorKt.Color(4278987312L);
		darkBorder = ColorKt.Color(4281088832L);
		long darkBorderStrong = ColorKt.Color(4282076241L);
		whiteAlpha96 = ColorKt.Color(4127195135L);
		whiteAlpha72 = ColorKt.Color(3103784959L);
		long whiteAlpha56 = ColorKt.Color(2415919103L);
		accent = accentColor;
		accentLight = accentLightColor;
		tealNight = ColorKt.Color(4278203963L);
		tealDusk = ColorKt.Color(4278210392L);
		long darkTealContainer = ColorKt.Color(4279186488L);
		long greenLight = ColorKt.Color(4282767777L);
		long greenNight = ColorKt.Color(4279053089L);
		long amberLight = ColorKt.Color(4294094405L);
		long amberNight = ColorKt.Color(4281213714L);
		long amberLightAlpha40 = ColorKt.Color(1727180357);
		redLight = ColorKt.Color(4294212736L);
		long redNight = ColorKt.Color(4281210392L);
		long blueLight = ColorKt.Color(4286490344L);
		long blueNight = ColorKt.Color(4279640110L);
		long whiteAlpha35 = ColorKt.Color(1509949439);
		long blackAlpha55 = ColorKt.Color(2348810240L);
		long inkAlpha85 = ColorKt.Color(3641315088L);
		long whiteAlpha8 = ColorKt.Color(352321535);
		long whiteAlpha12 = ColorKt.Color(536870911);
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
