/*
 * Picks a fixed hex colour string for each role from isDark, with isHighContrast changing only the
 * light-mode secondary colour. Colours are set once in the constructor and never change, and both
 * flags are kept as fields.
 */
package app.map;

public final class ColorScheme {
    public final String primary;
    public final String onPrimary;
    public final String surface;
    public final String onSurface;
    public final String background;
    public final String onBackground;
    public final String secondary;
    public final String onSurfaceVariant;
    public final String warning;
    public final String error;
    public final String accent;
    public final boolean isDark;
    public final boolean isHighContrast;

    public ColorScheme(
        boolean isDark,
        boolean isHighContrast) {
        this.isDark = isDark;
        this.isHighContrast = isHighContrast;
        this.primary = isDark ? "#003B42" : "#006B77";
        this.onPrimary = isDark ? "#0E1416" : "#FFFFFF";
        // High contrast is checked only when isDark is false, so a dark scheme gets the same
        // secondary either way.
        this.secondary = isDark ? "#626668" : isHighContrast ? "#B6C0CC" : "#AEB9C9";
        this.surface = isDark ? "#0E1416" : "#FFFFFF";
        this.onSurfaceVariant = isDark ? "#7C8A8E" : "#8B99A8";
        this.onSurface = isDark ? "#DDE5EA" : "#0C1F33";
        this.background = isDark ? "#0E1416" : "#FFFFFF";
        this.onBackground = isDark ? "#0E1416" : "#FFFFFF";
        this.warning = isDark ? "#F2AE45" : "#E8930C";
        this.error = isDark ? "#FF6B70" : "#E5484D";
        this.accent = isDark ? "#F2AE45" : "#E8930C";
    }
}
