package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** The drive's captions and notices as compiled callers call them (with the composer). */
public final class MessagePresenter {
    private MessagePresenter() {}

    /** The caption pill (CommonComposablesKt.drawCaption): text, modifier, max lines, text align, enabled. */
    public static void drawCaption(String text, Modifier modifier, int maxLines, int textAlign, boolean enabled, Composer composer, int changed, int defaults) {
        CommonComposablesKt.drawCaption(text, modifier, maxLines, textAlign, enabled, composer, changed, defaults);
    }

    /** A button's label (CommonComposablesKt.drawStyledText): text, colour, bold, modifier. */
    public static void buttonLabel(String text, long color, boolean bold, Modifier modifier, Composer composer, int changed, int defaults) {
        CommonComposablesKt.drawStyledText(text, color, bold, modifier, composer, changed, defaults);
    }

    /** A notice banner (NoticeBannerContent); it draws one way, whatever emphasized and kind say. */
    public static void NoticeBanner(String title, String subtitle, String detail, ImageVector icon, long tint, float offset, boolean emphasized,
                                    String actionLabel, int kind, Function0<Unit> onClick, Composer composer, int changed, int defaults) {
        NoticeBannerKt.NoticeBannerContent(title, subtitle, detail, icon, tint, offset, actionLabel, onClick, composer, 0);
    }

    /** A dialog row's outlined button (CommonComposablesKt.showIconButton): label, action, modifier, size, icon, enabled. */
    public static void PrimaryButton(String label, Function0<Unit> onClick, Modifier modifier, ButtonSize size, ImageVector icon, boolean enabled,
                                     Composer composer, int changed, int defaults) {
        CommonComposablesKt.showIconButton(label, onClick, modifier, size, icon, enabled, composer, changed, defaults);
    }

    /** A dialog row's filled button (CommonComposablesKt.showActionButton): label, action, modifier, enabled, bold. */
    public static void DestructiveButton(String label, Function0<Unit> onClick, Modifier modifier, boolean enabled, boolean selected,
                                         Composer composer, int changed) {
        CommonComposablesKt.showActionButton(label, onClick, modifier, enabled, selected, composer, changed, 0);
    }

    /** A dialog row's rounded action button (CommonComposablesKt.showActionRow), with its nine arguments. */
    public static void ConfirmButton(String label, Function0<Unit> onClick, Modifier modifier, ActionRowSize variant, boolean enabled, ImageVector icon,
                                     boolean selected, int maxLines, Function0<Float> progress, Composer composer, int changed, int defaults) {
        CommonComposablesKt.showActionRow(label, onClick, modifier, variant, enabled, icon, selected, maxLines, progress, composer, changed, defaults);
    }
}
