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

    /** A notice banner (NoticeBannerContent); it draws one way, whatever emphasized and kind say. */
    public static void NoticeBanner(String title, String subtitle, String detail, ImageVector icon, long tint, float offset, boolean emphasized,
                                    String actionLabel, int kind, Function0<Unit> onClick, Composer composer, int changed, int defaults) {
        NoticeBannerKt.NoticeBannerContent(title, subtitle, detail, icon, tint, offset, actionLabel, onClick, composer, 0);
    }
}
