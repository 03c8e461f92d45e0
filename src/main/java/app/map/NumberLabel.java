/*
 * Shows an integer as a single text label in a fixed colour not taken from a theme, switching to a
 * smaller footnote style once the number reaches 100.
 */
package app.map;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.text.TextStyle;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import androidx.compose.ui.graphics.ColorKt;
import app.material.TextKt;
import app.style.TextAlign;
import app.theme.TextStyles;

public final class NumberLabel implements Function2 {
    public final int number;

    public NumberLabel(int number) {
        this.number = number;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = (Integer) changedArg;
        // Runs unless the low two bits of changed equal 2, when the previous text is kept.
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            int number = this.number;
            String text = String.valueOf(number);
            // 99 gets footnoteStyle and 100 footnoteSmall; zero and negative numbers always get
            // footnoteStyle.
            TextStyle style = number >= 100 ? TextStyles.footnoteSmall : TextStyles.footnoteStyle;
            TextKt.Text(text, null, ColorKt.Color(4279308561L), null, 0L, 0L, null, new TextAlign(3), 0L, 0, false, 1, 0, null, style,
                    composer, 384, 24576, 113658);
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
