package app.theme;

/**
 * Padding sizes growing in steps of 4: 16, 20, 24.
 */
public abstract class SpacingTokens {
	public static final float paddingSmall = 16;
	public static final float paddingMedium = 20;
	public static final float paddingLarge = 24;
	/** The size of a row's icon, the largest step. */
	public static final float iconSize = paddingLarge;
}
