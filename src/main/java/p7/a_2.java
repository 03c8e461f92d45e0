/*
 * R8's name for androidx.compose.animation's AnimatedVisibilityKt as compiled code calls it: g is
 * ColumnScope.AnimatedVisibility(visible, modifier, enter, exit, label, content) with the caller's
 * composer, the column's scope left out; a null modifier or label takes the default. Its changed
 * flags count the scope as the first argument: the scope-less AnimatedVisibility takes them
 * shifted past it. j is AnimatedVisibility(visible, modifier, enter, exit, label, content) itself,
 * with its changed flags and defaults mask.
 */
package p7;

import androidx.compose.animation.AnimatedVisibilityKt;
import androidx.compose.animation.AnimatedVisibilityScope;
import androidx.compose.animation.EnterTransition;
import androidx.compose.animation.ExitTransition;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class a_2 {
    private a_2() {}

    @SuppressWarnings("unchecked")

    public static void g(boolean visible, Modifier modifier, EnterTransition enter, ExitTransition exit, String label,
                         Object content, Composer composer, int changed) {
        AnimatedVisibilityKt.AnimatedVisibility(visible, modifier == null ? Modifier.Companion : modifier, enter, exit,
                label == null ? "AnimatedVisibility" : label, (Function3<AnimatedVisibilityScope, Composer, Integer, Unit>) content, composer, changed >> 3, 0);
    }

    @SuppressWarnings("unchecked")
    public static void j(boolean visible, Modifier modifier, EnterTransition enter, ExitTransition exit, String label,
                         Object content, Composer composer, int changed, int defaults) {
        AnimatedVisibilityKt.AnimatedVisibility(visible, modifier, enter, exit, label,
                (Function3<AnimatedVisibilityScope, Composer, Integer, Unit>) content, composer, changed, defaults);
    }
}
