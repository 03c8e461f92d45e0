package app.theme;

/**
 * Corner radius of the home card's rounded icon box.
 */
public abstract class CornerTokens {
	public static final float radius = 12;
}
