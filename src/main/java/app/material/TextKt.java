/*
 * androidx.compose.material3.TextKt under the name its callers here import: Text(text, modifier,
 * color, autoSize, fontSize, letterSpacing, textDecoration, textAlign, lineHeight, overflow,
 * softWrap, maxLines, minLines, onTextLayout, style, composer, changed, changed1, defaults), the
 * same compiled shape as y0.d0_2.b, with textAlign boxed as app.style.TextAlign. The defaults
 * mask is applied in y0.TextCallsKt.materialText.
 */
package app.material;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.TextLayoutResult;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.style.TextDecoration;
import app.style.TextAlign;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import y0.TextCallsKt;

public final class TextKt {
    private TextKt() {}

    public static void Text(String text, Modifier modifier, long color, Object autoSize, long fontSize, long letterSpacing,
                            TextDecoration textDecoration, TextAlign textAlign, long lineHeight, int overflow, boolean softWrap,
                            int maxLines, int minLines, Function1<? super TextLayoutResult, Unit> onTextLayout, TextStyle style,
                            Composer composer, int changed, int changed1, int defaults) {
        // The wrapper compares its own parameters (changed 0), so the caller's slots need no repacking.
        TextCallsKt.materialText(text, modifier, color, fontSize, letterSpacing, textDecoration,
                textAlign == null ? null : textAlign.getReal(), lineHeight, overflow, softWrap, maxLines, minLines,
                onTextLayout, style, defaults, composer, 0, 0);
    }
}
