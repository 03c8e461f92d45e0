/* R8's name for material3's SurfaceKt: a is Surface(modifier, shape, color packed, shadow elevation in dp, border, content). */
package y0;

import androidx.compose.foundation.BorderStroke;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Shape;
import kotlin.jvm.functions.Function2;

public final class z_2 {
    private z_2() {}

    public static void a(Modifier modifier, Shape shape, long color, float elevation, BorderStroke border, Function2 content,
                         Composer composer, int changed) {
        SurfaceCallsKt.materialSurface(modifier, shape, color, elevation, border, content, composer, 0);
    }

    /** The same, with the colour as a Compose Color or a packed one (boxed). */
    public static void a(Modifier modifier, Shape shape, Object color, float elevation, BorderStroke border, Function2 content,
                         Composer composer, int changed) {
        a(modifier, shape, color instanceof Long ? (Long) color : TextCallsKt.packedColor(color), elevation, border, content,
                composer, changed);
    }

    /** The same, with the elevation in whole dp. */
    public static void a(Modifier modifier, Shape shape, Object color, int elevation, BorderStroke border, Function2 content,
                         Composer composer, int changed) {
        a(modifier, shape, color, (float) elevation, border, content, composer, changed);
    }
}
