/* R8's name for androidx.compose.ui.text's TextMeasurerHelperKt: k is rememberTextMeasurer(cacheSize) with its defaults mask. */
package d3;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.text.TextMeasurer;
import androidx.compose.ui.text.TextMeasurerHelperKt;

public final class h0_2 {
    private h0_2() {}

    public static TextMeasurer k(int cacheSize, int defaults, Composer composer) {
        return TextMeasurerHelperKt.rememberTextMeasurer(cacheSize, composer, 0, defaults);
    }
}
