/*
 * R8's name for androidx.glance.layout.ColumnKt: c = Column(modifier, alignment, content) with its
 * composer, changed flags and defaults mask (R8 dropped the other alignment argument, which the
 * callers always leave at its default).
 */
package ta;

import androidx.compose.runtime.Composer;
import androidx.glance.GlanceModifier;
import kotlin.jvm.functions.Function3;

public final class m_2 {
    private m_2() {}

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void c(GlanceModifier modifier, int alignment, Function3 content, Composer composer, int changed, int defaults) {
        // The wrapper compares its own parameters (changed 0), so the caller's slots need no repacking.
        LayoutCallsKt.glanceColumn(modifier, alignment, content, defaults, composer, 0);
    }
}
