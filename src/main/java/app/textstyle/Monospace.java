/*
 * Singleton marker whose toString gives the word monospace.
 */
package app.textstyle;

public final class Monospace {
    public static final Monospace INSTANCE = new Monospace();

    @Override
    public final String toString() {
        return "monospace";
    }
}
