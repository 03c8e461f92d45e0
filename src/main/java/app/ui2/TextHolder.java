/*
 * One mutable text field plus a shared static companion instance.
 */
package app.ui2;

public final class TextHolder {
    public static final TextHolderCompanion Companion = new TextHolderCompanion();
    public String text;
}
