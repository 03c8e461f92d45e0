/* R8's name for androidx.compose.animation's SingleValueAnimationKt: a is animateColorAsState with the target colour packed. */
package s;

import androidx.compose.animation.core.AnimationSpec;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.State;
import androidx.compose.ui.graphics.Color;

public final class x0_2 {
    private x0_2() {}

    public static State<Color> a(long target, AnimationSpec<Color> spec, String label, Composer composer, int changed) {
        return AnimCallsKt.animateColor(target, spec, label, composer, 0);
    }
}
