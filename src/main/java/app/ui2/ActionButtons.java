package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** The icon-and-label button as compiled callers call it (with the composer). */
public final class ActionButtons {
    private ActionButtons() {}

    public static void IconActionButton(ImageVector icon, String label, long tint, Function0<Unit> onClick, Modifier modifier, Composer composer, int changed) {
        ActionButtonContentKt.IconActionButtonContent(icon, label, tint, onClick, modifier, composer, 0);
    }
}
