/*
 * R8's name for androidx.compose.material3.IconKt: b is Icon(imageVector, contentDescription,
 * modifier, tint) as the compiled callers pass it, the tint packed or as a Compose Color (boxed).
 */
package y0;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;

public final class i_2 {
    private i_2() {}

    public static void b(ImageVector imageVector, String contentDescription, Modifier modifier, long tint, Composer composer, int changed) {
        // The wrapper compares its own parameters (changed 0).
        TextCallsKt.materialIcon(imageVector, contentDescription, modifier, tint, composer, 0);
    }

    public static void b(ImageVector imageVector, String contentDescription, Modifier modifier, Object tint, Composer composer, int changed) {
        b(imageVector, contentDescription, modifier, TextCallsKt.packedColor(tint), composer, changed);
    }
}
