/*
 * R8's name for androidx.compose.material3.TextKt: b is Text(text, modifier, color, autoSize,
 * fontSize, letterSpacing, textDecoration, textAlign, lineHeight, overflow, softWrap, maxLines,
 * minLines, onTextLayout, style) as the compiled callers pass it (R8 dropped the always-default
 * fontStyle, fontWeight and fontFamily); the defaults mask is applied in TextCallsKt.materialText.
 * autoSize is not in the library version here and stays unused.
 */
package y0;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.TextLayoutResult;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.style.TextAlign;
import androidx.compose.ui.text.style.TextDecoration;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class d0_2 {
    private d0_2() {}

    public static void b(String text, Modifier modifier, long color, Object autoSize, long fontSize, long letterSpacing,
                         TextDecoration textDecoration, TextAlign textAlign, long lineHeight, int overflow, boolean softWrap,
                         int maxLines, int minLines, Function1<? super TextLayoutResult, Unit> onTextLayout, TextStyle style,
                         Composer composer, int changed, int changed1, int defaults) {
        // The wrapper compares its own parameters (changed 0), so the caller's slots need no repacking.
        TextCallsKt.materialText(text, modifier, color, fontSize, letterSpacing, textDecoration, textAlign, lineHeight,
                overflow, softWrap, maxLines, minLines, onTextLayout, style, defaults, composer, 0, 0);
    }

    /** The same, with the colour as a Compose Color (boxed, since Java cannot take the value class). */
    public static void b(String text, Modifier modifier, Object color, Object autoSize, long fontSize, long letterSpacing,
                         TextDecoration textDecoration, TextAlign textAlign, long lineHeight, int overflow, boolean softWrap,
                         int maxLines, int minLines, Function1<? super TextLayoutResult, Unit> onTextLayout, TextStyle style,
                         Composer composer, int changed, int changed1, int defaults) {
        b(text, modifier, TextCallsKt.packedColor(color), autoSize, fontSize, letterSpacing, textDecoration, textAlign, lineHeight,
                overflow, softWrap, maxLines, minLines, onTextLayout, style, composer, changed, changed1, defaults);
    }
}
