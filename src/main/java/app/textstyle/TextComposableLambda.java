/*
 * Function of a Composer and a second argument that re-runs UiHelpersKt.SearchFieldComposable with
 * the captured text, modifier, style, line limit and flags; the second argument is not used, and
 * the result is always Unit.
 */
package app.textstyle;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import app.widget.Modifier;



import app.ui.compose3.UiHelpersKt;

public final class TextComposableLambda implements Function2 {
    public final String text;
    public final Modifier modifier;
    public final TextStyle style;
    public final int maxLines;
    public final int changed;
    public final int defaultFlags;

    public TextComposableLambda(String text, Modifier modifier, TextStyle style, int maxLines, int changed, int defaultFlags) {
        this.text = text;
        this.modifier = modifier;
        this.style = style;
        this.maxLines = maxLines;
        this.changed = changed;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object obj, Object flags) {
        Composer composer = (Composer) obj;
        // Bit 1 is ORed into the saved changed flags, which then pass through
        // ComposerKt.updateChangedFlags before the call, while defaultFlags goes through
        // unchanged.
        UiHelpersKt.SearchFieldComposable(this.text, this.modifier, this.style, this.maxLines, composer, ComposerKt.updateChangedFlags(this.changed | 1), this.defaultFlags);
        return Unit.INSTANCE;
    }
}
