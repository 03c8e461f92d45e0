/*
 * R8 merged several library classes into this one; the member that the code uses:
 * a = androidx.glance.layout.SpacerKt.Spacer(modifier) with its composer and changed flags;
 * H = kotlin.math.MathKt.roundToInt(Float) (pixel sizes from float widths);
 * i = the cached ImageVector of a lazily built icon (null until first built);
 * j = Glance's unique remote-UI name of an app widget id ("appWidget-" + id), the session key.
 */
package k9;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.glance.GlanceModifier;
import androidx.glance.layout.SpacerKt;

public final class b_2 {
    public static ImageVector i;

    private b_2() {
    }

    public static void a(GlanceModifier modifier, Composer composer, int changed) {
        SpacerKt.Spacer(modifier, composer, changed, 0);
    }

    public static int H(float value) {
        return kotlin.math.MathKt.roundToInt(value);
    }

    public static String j(int appWidgetId) {
        return "appWidget-" + appWidgetId;
    }
}
