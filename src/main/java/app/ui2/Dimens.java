/*
 * Two float constants, 96 and 20, set once in the static initializer.
 */
package app.ui2;

public abstract class Dimens {
    public static final float iconSize;
    public static final float spacing;

    static {
        iconSize = 96;
        spacing = 20;
    }
}
