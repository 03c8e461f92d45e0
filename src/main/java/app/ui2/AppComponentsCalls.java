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

    static void showIconButton(String label, Function0<Unit> onClick, Modifier modifier, ButtonSize size, ImageVector icon,
            boolean enabled, Composer composer, int changed, int defaults) {
        CommonComposablesKt.showIconButton(label, onClick, modifier, size, icon, enabled, composer, changed, defaults);
    }

    static void lineIndicator(String code, Modifier modifier, CodeBadgeSize size, boolean enabled, Composer composer, int changed, int defaults) {
        CommonComposablesKt.showSizedLabel(code, modifier, size, enabled, composer, changed, defaults);
    }

    static void iconBadge(ImageVector icon, Modifier modifier, IconBadgeStyle style, IconBadgeSize size, Composer composer, int changed,
            int defaults) {
        CommonComposablesKt.showStateIndicator(icon, modifier, style, size, composer, changed, defaults);
    }

    static void bottomMessage(String text, Modifier modifier, int maxLines, int textAlign, boolean enabled, Composer composer, int changed,
            int defaults) {
        CommonComposablesKt.drawCaption(text, modifier, maxLines, textAlign, enabled, composer, changed, defaults);
    }

    @SuppressWarnings("unchecked")
    static void stateMessage(String title, Modifier modifier, String subtitle, boolean loading, String action, Function0<?> onAction,
            Composer composer, int changed, int defaults) {
        CommonComposablesKt.showHeaderSection(title, modifier, subtitle, loading, action, (Function0<Unit>) onAction, composer, changed,
                defaults);
    }

    static void backHeader(String title, Function0<?> onBack, Composer composer, int changed) {
        CommonComposablesKt.showBackHeader(title, (Function0<Unit>) onBack, null, composer, 0, 4);
    }

    static void messageCard(String title, String body, String label, Function0<Unit> onClick, Composer composer, int changed) {
        AppComponentsKt.emptyState(title, body, label, onClick, composer, 0);
    }
}
