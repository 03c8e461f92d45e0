/*
 * R8's name for androidx.compose.ui.text's TextMeasurerHelperKt and TextPainterKt: k is
 * rememberTextMeasurer(cacheSize) with its defaults mask; f draws a laid-out text at a packed
 * top-left (DrawScope.drawText, the other arguments at their defaults).
 */
package d3;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.text.TextMeasurer;
import androidx.compose.ui.text.TextMeasurerHelperKt;

public final class h0_2 {
    private h0_2() {}

    public static TextMeasurer k(int cacheSize, int defaults, Composer composer) {
        return TextMeasurerHelperKt.rememberTextMeasurer(cacheSize, composer, 0, defaults);
    }

    public static void f(androidx.compose.ui.graphics.drawscope.DrawScope scope, androidx.compose.ui.text.TextLayoutResult layout, long topLeft, float alpha, int mask) {
        N0_2Kt.drawLayout(scope, layout, Float.intBitsToFloat((int) (topLeft >> 32)), Float.intBitsToFloat((int) topLeft));
    }
}
