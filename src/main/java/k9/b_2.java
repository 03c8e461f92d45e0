/*
 * R8 merged several library classes into this one; the member that the code uses:
 * a = androidx.glance.layout.SpacerKt.Spacer(modifier) with its composer and changed flags.
 */
package k9;

import androidx.compose.runtime.Composer;
import androidx.glance.GlanceModifier;
import androidx.glance.layout.SpacerKt;

public final class b_2 {
    private b_2() {
    }

    public static void a(GlanceModifier modifier, Composer composer, int changed) {
        SpacerKt.Spacer(modifier, composer, changed, 0);
    }
}
