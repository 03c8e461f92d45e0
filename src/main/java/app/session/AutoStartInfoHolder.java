/*
 * Holds one shared AutoStartInfo, created when this class is first initialized.
 */
package app.session;

public final class AutoStartInfoHolder {
    public static final AutoStartInfo INSTANCE = new AutoStartInfo();
}
