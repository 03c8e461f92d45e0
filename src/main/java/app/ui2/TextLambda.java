/*
 * Restart block for CommonComposablesKt.drawStyledText: on recomposition it calls the function
 * again with the captured text, colour, bold flag and modifier. The incoming changed value is
 * ignored. The stored flags get the force bit ORed in before updateChangedFlags, and changed is
 * passed through as the last argument.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

public final class TextLambda implements Function2 {

    public final String text;

    public final long color;

    public final boolean bold;

    public final Modifier modifier;

    public final int flags;

    public final int changed;

    public TextLambda(String text, long color, boolean bold, Modifier modifier, int flags, int changed) {
        this.text = text;
        this.color = color;
        this.bold = bold;
        this.modifier = modifier;
        this.flags = flags;
        this.changed = changed;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        // Example: flags 6 become 6 | 1 = 7 before the update.
        int current = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
        CommonComposablesKt.drawStyledText(this.text, this.color, this.bold, this.modifier, composer, current, this.changed);
        return Unit.INSTANCE;
    }
}
