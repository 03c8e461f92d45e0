package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

/**
 * The badges of the sign-code rows, called the way compiled callers call composables (with the
 * composer, changed flags and defaults mask): LineBadge is the sign code's badge
 * (showSizedLabel), or in a line style the route screens' line badge (showLineLabel); RouteTag a tag
 * pill beside it (showStatusLabel in the tag's tone).
 */
public final class LineBadges {
    private LineBadges() {}

    public static void LineBadge(String code, Modifier modifier, CodeBadgeSize size, boolean enabled, Composer composer, int changed, int defaults) {
        CommonComposablesKt.showSizedLabel(code, modifier, size, enabled, composer, changed, defaults);
    }

    /** The line's badge of the route screens (showLineLabel) in the line's style. */
    public static void LineBadge(String line, Modifier modifier, LineBadgeStyle style, LineBadgeSize size, Composer composer, int changed, int defaults) {
        CommonComposablesKt.showLineLabel(line, modifier, style, size, composer, changed, defaults);
    }

    /** A null modifier is the default one. */
    public static void RouteTag(String text, Modifier modifier, TagStyle style, Composer composer, int changed) {
        CommonComposablesKt.showStatusLabel(text, modifier, style.getTone(), composer, changed, modifier == null ? 2 : 0);
    }
}
