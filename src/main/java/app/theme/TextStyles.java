/*
 * Defines the app's shared TextStyle constants, built once at class initialization from the
 * TypographyKt base styles through copyStyle, copyStyleWithDefaults and two other builders, then
 * exposed again under the role names other screens read. Fields initialize in textual order, so
 * every style built from another field, or aliasing one, sits below it. An alias field holds the
 * same object as its source, so changing a source initializer changes every alias of it.
 */
package app.theme;


import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.font.FontWeight;
import mapping.r0_2;
import units.MathUtil;

public abstract class TextStyles {
	public static final TextStyle headlineLarge = TypographyKt.copyStyleWithDefaults( TypographyKt.baseStyle,26f,32f,FontWeight.Companion.getExtraBold(),-0.3f,null,32 );
	public static final TextStyle headlineMedium = TypographyKt.copyStyleWithDefaults( TypographyKt.baseStyle,22f,28f,FontWeight.Companion.getExtraBold(),-0.2f,null,32 );
	public static final TextStyle titleLarge = TypographyKt.copyStyleWithDefaults( TypographyKt.baseStyle,18f,24f,FontWeight.Companion.getBold(),0f,null,48 );
	public static final TextStyle titleMedium = TypographyKt.copyStyleWithDefaults( TypographyKt.baseStyle,16f,22f,FontWeight.Companion.getBold(),0f,null,48 );
	/**
	 * Same 16/22 size as titleMedium; only the ExtraBold weight differs.
	 */
	public static final TextStyle titleSmall = TypographyKt.copyStyleWithDefaults( TypographyKt.baseStyle,16f,22f,FontWeight.Companion.getExtraBold(),0f,null,48 );
	public static final TextStyle labelLarge = TypographyKt.copyStyleWithDefaults( TypographyKt.baseStyle,15f,20f,FontWeight.Companion.getSemiBold(),0f,null,48 );
	public static final TextStyle labelMedium = TypographyKt.copyStyleWithDefaults( TypographyKt.baseStyle,15f,20f,FontWeight.Companion.getBold(),0f,null,48 );
	/**
	 * Weight is Normal, not Bold, at 15 over 22.
	 */
	public static final TextStyle bodyLargeBold = TypographyKt.copyStyleWithDefaults( TypographyKt.baseStyle,15f,22f,FontWeight.Companion.getNormal(),0f,null,48 );
	public static final TextStyle labelSmall = TypographyKt.copyStyleWithDefaults( TypographyKt.baseStyle,13f,18f,FontWeight.Companion.getMedium(),0f,null,48 );
	/**
	 * Same 13/18 as labelSmall, SemiBold instead of Medium; TextStyleDefaults has its own
	 * bodySmall at 14/18, a different object.
	 */
	public static final TextStyle bodySmall = TypographyKt.copyStyleWithDefaults( TypographyKt.baseStyle,13f,18f,FontWeight.Companion.getSemiBold(),0f,null,48 );
	public static final TextStyle labelSmallNumeric = TypographyKt.copyStyleWithDefaults( TypographyKt.tabularNumsStyle,13f,18f,FontWeight.Companion.getMedium(),0f,"tnum, case",16 );
	public static final TextStyle bodyLarge = TypographyKt.copyStyleWithDefaults( TypographyKt.baseStyle,16f,22f,FontWeight.Companion.getSemiBold(),0f,null,48 );
	/**
	 * Same 16/22 as bodyLarge but Normal weight; bodyBold below is the Bold one.
	 */
	public static final TextStyle bodyMediumStrong = TypographyKt.copyStyleWithDefaults( TypographyKt.baseStyle,16f,22f,FontWeight.Companion.getNormal(),0f,null,48 );
	/**
	 * Built with copyStyle, which takes no defaults argument; the 0.6 spacing and "case" features
	 * are given directly.
	 */
	public static final TextStyle overlineStyle = TypographyKt.copyStyle( TypographyKt.baseStyle,11f,14f,FontWeight.Companion.getBold(),0.6f,"case" );
	public static final TextStyle overlineStrong = TypographyKt.copyStyle( TypographyKt.baseStyle,17f,22f,FontWeight.Companion.getExtraBold(),1f,"case" );
	public static final TextStyle captionStyle = TypographyKt.copyStyleWithDefaults( TypographyKt.tabularNumsStyle,13f,16f,FontWeight.Companion.getExtraBold(),0.2f,null,32 );
	public static final TextStyle subtitleStyle = TypographyKt.copyStyleWithDefaults( TypographyKt.tabularNumsStyle,18f,22f,FontWeight.Companion.getExtraBold(),0f,null,48 );
	public static final TextStyle displayStyle = TypographyKt.copyStyleWithDefaults( TypographyKt.tabularNumsStyle,26f,30f,FontWeight.Companion.getExtraBold(),1f,null,32 );
	/**
	 * The three button styles share plainStyle, Bold and spacing 1 and differ in size, 14/16,
	 * 20/24 and 56/60; codeSmall, codeMedium and codeLarge alias them for the 24, 36 and 72dp
	 * badges.
	 */
	public static final TextStyle buttonSmall = TypographyKt.copyStyleWithDefaults( TypographyKt.plainStyle,14f,16f,FontWeight.Companion.getBold(),1f,null,32 );
	public static final TextStyle buttonMedium = TypographyKt.copyStyleWithDefaults( TypographyKt.plainStyle,20f,24f,FontWeight.Companion.getBold(),1f,null,32 );
	public static final TextStyle buttonLarge = TypographyKt.copyStyleWithDefaults( TypographyKt.plainStyle,56f,60f,FontWeight.Companion.getBold(),1f,null,32 );
	/**
	 * numericDisplay, numericHeadline and captionSmall pass identical arguments apart from the
	 * sizes: 20/24, 15/20 and 24/28.
	 */
	public static final TextStyle numericDisplay = r0_2.a( TypographyKt.tabularNumsStyle,0L,MathUtil.toSp( 20 ),FontWeight.Companion.getExtraBold(),null,"tnum, case",0L,null,MathUtil.toSp( 24 ),null,null,16646073 );
	public static final TextStyle numericHeadline = r0_2.a( TypographyKt.tabularNumsStyle,0L,MathUtil.toSp( 15 ),FontWeight.Companion.getSemiBold(),null,"tnum, case",0L,null,MathUtil.toSp( 20 ),null,null,16646073 );
	/**
	 * Built from manropeFamily rather than from a TypographyKt base style.
	 */
	public static final TextStyle emphasizedStyle = d3.R0_2Kt.r0_2( 0L,MathUtil.toSp(11),FontWeight.Companion.getBold(),TypographyKt.manropeFamily, "case",MathUtil.toSp(1),0,MathUtil.toSp(14),null,null,0, 16645913);
	public static final TextStyle titleMediumRegular = TypographyKt.copyStyleWithDefaults( TypographyKt.tabularNumsStyle,15f,20f,FontWeight.Companion.getExtraBold(),0f,null,48 );
	public static final TextStyle subheadingStyle = r0_2.a( TypographyKt.tabularNumsStyle,0L,MathUtil.toSp( 44 ),FontWeight.Companion.getExtraBold(),null,null,MathUtil.toSp( -1 ),null,MathUtil.toSp( 48 ),null,null,16646009 );

	static {
		d3.R0_2Kt.r0_2( 0L,MathUtil.toSp(27),FontWeight.Companion.getSemiBold(),TypographyKt.manropeFamily, null,0L,0,MathUtil.toSp(32),null,null,0, 16646105);
	}

	public static final TextStyle captionSmall = r0_2.a( TypographyKt.tabularNumsStyle,0L,MathUtil.toSp( 24 ),FontWeight.Companion.getSemiBold(),null,"tnum, case",0L,null,MathUtil.toSp( 28 ),null,null,16646073 );
	/**
	 * Declared before footnoteStyle and footnoteSmall, which take it as their first argument.
	 */
	public static final TextStyle tabularStyle = d3.R0_2Kt.r0_2( 0L,MathUtil.toSp(18),FontWeight.Companion.getBold(),TypographyKt.manropeFamily, "tnum",0L,0,MathUtil.toSp(22),null,null,0, 16646041);
	/**
	 * footnoteStyle and footnoteSmall differ only in size, 19 against 15, and share the 21 line
	 * height.
	 */
	public static final TextStyle footnoteStyle = r0_2.a( tabularStyle,0L,MathUtil.toSp( 19 ),null,null,null,0L,null,MathUtil.toSp( 21 ),null,null,16646141 );
	public static final TextStyle footnoteSmall = r0_2.a( tabularStyle,0L,MathUtil.toSp( 15 ),null,null,null,0L,null,MathUtil.toSp( 21 ),null,null,16646141 );
	public static final TextStyle overlineLarge = r0_2.a( TypographyKt.tabularNumsStyle,0L,MathUtil.toSp( 36 ),FontWeight.Companion.getExtraBold(),null,null,0L,null,MathUtil.toSp( 38 ),null,null,16646137 );
	public static final TextStyle chipStyle = TypographyKt.copyStyle( TypographyKt.baseStyle,12f,16f,FontWeight.Companion.getBold(),1f,"case" );
	public static final TextStyle tooltipStyle = TypographyKt.copyStyleWithDefaults( TypographyKt.baseStyle,12f,14f,FontWeight.Companion.getBold(),0f,null,48 );
	public static final TextStyle badgeStyle = TypographyKt.copyStyleWithDefaults( TypographyKt.baseStyle,16f,20f,FontWeight.Companion.getSemiBold(),0f,null,48 );
	/**
	 * Like labelSmallNumeric, passes non-null features together with 16; every other
	 * copyStyleWithDefaults call here passes null features with 32 or 48.
	 */
	public static final TextStyle iconStyle = TypographyKt.copyStyleWithDefaults( TypographyKt.baseStyle,24f,28f,FontWeight.Companion.getSemiBold(),0f,"case",16 );

	/**
	 * The shared components' names for styles above: the sign-code badge in its three sizes (24,
	 * 36 and 72dp high), the line badge in its two (24 and 40dp) and the one-line hero action.
	 */
	public static final TextStyle codeSmall = buttonSmall;
	public static final TextStyle codeMedium = buttonMedium;
	public static final TextStyle codeLarge = buttonLarge;
	/**
	 * lineBadgeMedium is captionStyle, 13/16 ExtraBold, and lineBadgeLarge is subtitleStyle, 18/22
	 * ExtraBold, for the 24 and 40dp badges.
	 */
	public static final TextStyle lineBadgeMedium = captionStyle;
	public static final TextStyle lineBadgeLarge = subtitleStyle;
	/**
	 * headlineMedium, 22/28 ExtraBold, which is also reached through headline below.
	 */
	public static final TextStyle heroStyle = headlineMedium;
	/** The small muted line under titles and rows. */
	public static final TextStyle caption = labelSmall;
	/** The plain role names other screens read the styles above by. */
	public static final TextStyle title = titleMedium;
	/**
	 * These role names differ from TextStyleDefaults' fields of the same name: title here is 16/22
	 * Bold, there 18/24 SemiBold; headline here is 22/28, there 28/32.
	 */
	public static final TextStyle headline = headlineMedium;
	public static final TextStyle subtitle = subtitleStyle;
	/**
	 * body and bodyStyle are the same bodyLarge object.
	 */
	public static final TextStyle body = bodyLarge;
	public static final TextStyle bodyStyle = bodyLarge;
	/** search: the body in bold, for the first and last stop of a stop list. */
	public static final TextStyle bodyBold = TypographyKt.copyStyleWithDefaults( TypographyKt.baseStyle,16f,22f,FontWeight.Companion.getBold(),0f,null,48 );
	/**
	 * label is labelMedium at 15/20 Bold, while labelStyle is labelSmall at 13/18 Medium, a
	 * different size.
	 */
	public static final TextStyle label = labelMedium;
	public static final TextStyle labelStyle = labelSmall;
	public static final TextStyle small = bodySmall;
	/**
	 * overline, sectionTitle and symbolStyle all hold overlineStyle.
	 */
	public static final TextStyle overline = overlineStyle;
	/** home: the heads of the codici list's agency sections ("GENERALI URBANI"). */
	public static final TextStyle sectionTitle = overlineStyle;
	public static final TextStyle footnote = footnoteStyle;
	/** Times of day and durations, in tabular figures. */
	public static final TextStyle timeStyle = labelSmallNumeric;

	/**
	 * Each getter returns its field's object unchanged, so callers share it with direct readers of
	 * the field.
	 */
	public static TextStyle getTitleSmall(){
		return titleSmall;
	}

	public static TextStyle getEmphasizedStyle(){
		return emphasizedStyle;
	}

	public static TextStyle getLabelSmall(){
		return labelSmall;
	}


	/** ComposeLambda's names: a sign's and a bay's small caps label, the destination under a code, a place's name, a hint, the specials' heading, a bay's code, an expanded destination. */
	public static final TextStyle symbolStyle = overlineStyle;
	/**
	 * subStyle and blockStyle are titleMedium, like title above.
	 */
	public static final TextStyle subStyle = titleMedium;
	public static final TextStyle blockStyle = titleMedium;
	/**
	 * hintStyle is this class's bodySmall, 13/18 SemiBold.
	 */
	public static final TextStyle hintStyle = bodySmall;
	public static final TextStyle rowSubStyle = labelLarge;
	/**
	 * overlineLarge, 36/38 ExtraBold from tabularNumsStyle.
	 */
	public static final TextStyle badgesStyle = overlineLarge;
	/**
	 * titleLarge, 18/24 Bold.
	 */
	public static final TextStyle fareLabelStyle = titleLarge;
}
