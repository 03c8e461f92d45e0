/*
 * R8's name for androidx.compose.foundation.text.BasicTextKt: b is BasicText(text, modifier,
 * style, onTextLayout, overflow, softWrap, maxLines, minLines, color) with the compiled caller's
 * changed and default flags; the defaults mask is applied in TextCallsKt.basicText.
 */
package j0;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.ColorProducer;
import androidx.compose.ui.text.TextLayoutResult;
import androidx.compose.ui.text.TextStyle;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class s0_2 {
    private s0_2() {}

    public static void b(String text, Modifier modifier, TextStyle style, Function1<? super TextLayoutResult, Unit> onTextLayout,
                         int overflow, boolean softWrap, int maxLines, int minLines, ColorProducer color,
                         Composer composer, int changed, int defaults) {
        // The wrapper compares its own parameters (changed 0), so the caller's slots need no repacking.
        TextCallsKt.basicText(text, modifier, style, onTextLayout, overflow, softWrap, maxLines, minLines, color, defaults, composer, 0);
    }
}
