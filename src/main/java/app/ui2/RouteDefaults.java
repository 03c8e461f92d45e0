package app.ui2;

import app.theme.ColorTokens;

public abstract class RouteDefaults {
    public static final long accentColor;
    public static final long borderColor;
    public static final long casingColor;
    public static final float iconSize;
    public static final long lineColor;
    public static final long secondaryTextColor;
    public static final long shadowColor;
    public static final long textColor;
    public static final long traveledColor;
    /**
     * These two are set inline and all others in the static block. Each is a fixed token read once
     * at class load.
     */
    public static final long highlightColor = ColorTokens.graphite;
    public static final long transparentColor = ColorTokens.deepBlue;
    /** map: the backdrop of the route preview map's overlay (RouteMap): the map's background colour. */
    public static final androidx.compose.ui.graphics.Color scrimColor = ColorTokens.mapBackground;
    /** The home's cedola card (CedolaCardContent): its icon box, the icon, its title and its prompt. */
    /** A codici row's note (ComposeLambda kind 3): the muted text of the route screens. */
    public static final long mutedTextColor = ColorTokens.mist;
    public static final long iconBackground = ColorTokens.tealTint;
    public static final long iconTint = ColorTokens.tealDark;
    public static final long textPrimary = ColorTokens.tealDark;
    public static final long textSecondary = ColorTokens.slate;
    /** The run list's summary line ("3 corse \u00b7 elenco salvato", SwitchFunction3 kind 4). */
    public static final long summaryColor = ColorTokens.slate;

    static {
        lineColor = ColorTokens.snow;
        casingColor = ColorTokens.charcoal;
        traveledColor = ColorTokens.cloud;
        borderColor = ColorTokens.sand;
        accentColor = ColorTokens.guard;
        shadowColor = ColorTokens.lavender;
        textColor = ColorTokens.tealDark; // pearl's colour, packed
        secondaryTextColor = ColorTokens.coral;
        iconSize = 56;
    }

    /**
     * Returns transparentColor, which holds ColorTokens.deepBlue.
     */
    public static long getDefaultColor() {
        return transparentColor;
    }
}
