/*
 * Calls Components.driverProfileSection with three strings, a trailing callback, a modifier and a
 * section lambda, all captured at construction.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.internal.ComposableLambda;

public final class RouteTitleContent implements Function2 {
    public final String title;
    public final String subtitle;
    public final String details;
    public final Function0 content;
    public final Modifier modifier;
    public final Function2 colors;

    public RouteTitleContent(String t, String s, String det, Function0 trailing,
            Modifier mod, ComposableLambda sectionContent, int flags) {
        this.title = t;
        this.subtitle = s;
        this.details = det;
        this.content = trailing;
        this.modifier = mod;
        // colors holds the ComposableLambda passed as sectionContent and goes in as
        // driverProfileSection's sixth argument.
        this.colors = sectionContent;
    }

    @Override
    public final Object invoke(Object c, Object ch) {
        Composer c2 = (Composer) c;
        // The changed value is this fixed constant, the same on every call, and the caller's ch is
        // not consulted.
        int i = RecomposeScopeImplKt.updateChangedFlags(196609);
        Components.driverProfileSection(title, subtitle, details, content, modifier, colors, c2, i);
        return Unit.INSTANCE;
    }
}
