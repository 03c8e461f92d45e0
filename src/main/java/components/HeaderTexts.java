package components;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.style.TextDecoration;
import app.ui2.Components;
import y0.TextCallsKt;

/**
 * The route details' header texts, called the way compiled callers call composables: Title is the
 * route's title as routeText draws it (split at the arrow when it overflows), its colour a boxed
 * Compose Color.
 */
public final class HeaderTexts {
    private HeaderTexts() {}

    public static void Title(String text, TextStyle style, Object color, Modifier modifier, TextDecoration decoration, Composer composer, int changed, int defaults) {
        Components.routeText(text, style, TextCallsKt.packedColor(color), modifier, decoration, composer, changed, defaults);
    }
}
