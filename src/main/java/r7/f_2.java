package r7;

import androidx.compose.runtime.Composer;
import androidx.glance.GlanceModifier;
import androidx.glance.ImageProvider;

/**
 * R8's name for androidx.glance.ImageKt: a = Image(provider, modifier) with no content description
 * and the default scale (the int is the defaults mask), with its composer and changed flags.
 */
public final class f_2 {
    private f_2() {
    }

    public static void a(ImageProvider provider, GlanceModifier modifier, int defaults, Composer composer, int changed) {
        ImageCallsKt.glanceImage(provider, modifier, composer, changed);
    }
}
