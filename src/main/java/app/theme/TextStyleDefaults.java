/*
 * Builds a fixed set of TextStyle constants once, during class initialization, from two
 * TypographyKt base styles. Each goes through indented, which copies the base with a size, line
 * height, weight, letter spacing and font features and then merges in defaultIndent;
 * indentedWithDefaults first picks the spacing and features from bit flags.
 */
package app.theme;


import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.text.style.LineHeightStyle;
import androidx.compose.ui.unit.Dp;
import text.TextAlignment;
import text.TextIndent;

public abstract class TextStyleDefaults {
	/**
	 * Declared above the static block because static initializers run in textual order; placed
	 * below it, indented would merge a null.
	 */
	public static final LineHeightStyle defaultIndent = TextIndent.of(TextAlignment.standard, 0, 0);
	public static final TextStyle hudValueLarge;
	public static final TextStyle tableHeader;
	public static final TextStyle detailValue;
	public static final TextStyle header;
	public static final TextStyle valueBold;
	public static final TextStyle value;
	public static final TextStyle hudValue;
	public static final TextStyle bodySmall;
	public static final TextStyle title;
	public static final TextStyle headline;
	public static final TextStyle displayTitle;
	public static final TextStyle displaySubtitle;
	/** The smallest height of anything tapped: 48dp. */
	public static final Dp minTouchSize = (Dp) TokenBoxes.dp(48);
	/** The height of a tapped row in its larger state and of the main buttons: 56dp. */
	public static final Dp largeTouchSize = (Dp) TokenBoxes.dp(56);
	/**
	 * Holds the same Dp object as largeTouchSize, so it must stay declared after that field.
	 */
	public static final Dp buttonHeight = largeTouchSize;

	static {
		TextStyle baseStyle = TypographyKt.baseStyle;
		FontWeight extraBold = FontWeight.Companion.getExtraBold();
		indented(baseStyle, 12.0F, 16.0F, extraBold, 0.96F, "case");
		TextStyle tabularStyle = TypographyKt.tabularNumsStyle;
		indented(tabularStyle, 12.0F, 16.0F, extraBold, 0.72F, "tnum, case");
		FontWeight semiBold = FontWeight.Companion.getSemiBold();
		// With 48 both bits are set: spacing 0 and the base style's own features, so the null
		// passed here is not used.
		title = indentedWithDefaults(baseStyle, 18.0F, 24.0F, semiBold, null, 48);
		// With 32 only bit 0x20 is set: spacing -0.28 with the base style's features.
		indentedWithDefaults(baseStyle, 28.0F, 32.0F, semiBold, null, 32);
		indentedWithDefaults(baseStyle, 18.0F, 24.0F, semiBold, null, 48);
		displayTitle = indented(tabularStyle, 44.0F, 44.0F, extraBold, -0.88F, "tnum, case");
		FontWeight bold = FontWeight.Companion.getBold();
		displaySubtitle = indentedWithDefaults(baseStyle, 22.0F, 26.0F, bold, null, 48);
		hudValueLarge = indented(tabularStyle, 44.0F, 40.0F, extraBold, -0.88F, "tnum, case");
		tableHeader = indentedWithDefaults(baseStyle, 12.0F, 14.0F, semiBold, null, 48);
		detailValue = indented(tabularStyle, 28.0F, 32.0F, extraBold, -0.56F, "tnum, case");
		header = indentedWithDefaults(baseStyle, 18.0F, 22.0F, semiBold, null, 48);
		// With 16 only bit 0x10 is set: spacing 0 with the "tnum, case" passed here.
		valueBold = indentedWithDefaults(baseStyle, 18.0F, 22.0F, extraBold, "tnum, case", 16);
		value = indentedWithDefaults(baseStyle, 18.0F, 22.0F, semiBold, "tnum, case", 16);
		headline = indentedWithDefaults(baseStyle, 28.0F, 32.0F, bold, null, 32);
		indentedWithDefaults(tabularStyle, 15.0F, 20.0F, bold, "tnum, case", 16);
		indented(tabularStyle, 31.0F, 31.0F, extraBold, -0.62F, "tnum, case");
		indentedWithDefaults(baseStyle, 12.0F, 14.0F, semiBold, null, 48);
		indented(baseStyle, 12.0F, 14.0F, extraBold, 0.96F, "case");
		hudValue = indented(tabularStyle, 22.0F, 24.0F, extraBold, -0.44F, "tnum, case");
		bodySmall = indentedWithDefaults(baseStyle, 14.0F, 18.0F, semiBold, null, 48);
		indented(baseStyle, 12.0F, 14.0F, extraBold, 0.96F, "case");
		indentedWithDefaults(tabularStyle, 16.0F, 20.0F, bold, "tnum", 16);
	}

	public static TextStyle indented(TextStyle style, float fontSize, float lineHeight, FontWeight weight, float letterSpacing, String fontFeatures) {
		// Copies first, then merges defaultIndent over the copy, so every style built in this
		// class carries the same indent.
		return TextIndent.merge(TypographyKt.copyStyle(style, fontSize, lineHeight, weight, letterSpacing, fontFeatures), defaultIndent);
	}

	// Bit 0x10 selects no letter spacing, bit 0x20 keeps the base style's font features.
	public static TextStyle indentedWithDefaults(TextStyle style, float fontSize, float lineHeight, FontWeight weight, String fontFeatures, int defaults) {
		return indented(style, fontSize, lineHeight, weight, (defaults & 0x10) != 0 ? 0.0F : -0.28F, (defaults & 0x20) != 0 ? style.getFontFeatureSettings() : fontFeatures);
	}
}
