/*
 * Calls OnboardingScreens.PinField on the given Composer with the eleven values captured at
 * construction.
 */
package app.ui2;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;


public final class RouteDetailsContent2 implements Function2 {
    public final String title;
    public final String subtitle;
    public final Function1 icon;
    public final String code;
    public final int badgeCount;
    public final Function0 onClick;
    public final boolean enabled;
    public final Function0 trailing;
    public final Modifier modifier;
    public final int flags;
    public final int changed;

    /**
     * Arguments are stored by position. The field names, not the parameter names, follow
     * PinField's argument order.
     */
    public RouteDetailsContent2(String c, String i, Function1 v, String surfaceColor,
            int badgeBg, Function0 badgeFg, boolean chipColors,
            Function0 textStyle, Modifier badgeText, int content, int labelStyle) {
        this.title = c;
        this.subtitle = i;
        this.icon = v;
        this.code = surfaceColor;
        this.badgeCount = badgeBg;
        this.onClick = badgeFg;
        this.enabled = chipColors;
        this.trailing = textStyle;
        this.modifier = badgeText;
        this.flags = content;
        this.changed = labelStyle;
    }

    @Override
    public final Object invoke(Object c, Object ch) {
        Composer c2 = (Composer) c;
        // flags with bit 0 set goes through changedFlags and becomes PinField's first int, while
        // changed is passed on unaltered as the second. For example, flags 4 gives
        // changedFlags(5).
        int i = ComposerKt.changedFlags(flags | 1);
        OnboardingScreens.PinField(title, subtitle, icon, code, badgeCount, onClick, enabled,
                trailing, modifier, c2, i, changed);
        return Unit.INSTANCE;
    }
}
