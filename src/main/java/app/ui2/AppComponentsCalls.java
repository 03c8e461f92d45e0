package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The composables AppComponents hands on to, called the way compiled callers call them (with the
 * composer, changed flags and defaults mask), which Kotlin code cannot do.
 */
final class AppComponentsCalls {
    private AppComponentsCalls() {}

    static void showActionRow(String text, Function0<Unit> onClick, Modifier modifier, ActionRowSize variant, boolean enabled,
            ImageVector icon, boolean selected, int maxLines, Function0<Float> progress, Composer composer, int changed, int defaults) {
        CommonComposablesKt.showActionRow(text, onClick, modifier, variant, enabled, icon, selected, maxLines, progress, composer,
                changed, defaults);
    }
}
