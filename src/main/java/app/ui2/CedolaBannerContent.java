/*
 * Stores the arguments of one Components.stalloLabel call so it can be repeated later as a
 * two-argument function of a Composer and an Integer. The stored changed flags get bit 0 set and
 * pass through b1.u_2.L, while the defaults mask passes unchanged.
 */
package app.ui2;

import androidx.compose.runtime.Composer;

public final class CedolaBannerContent implements kotlin.jvm.functions.Function2 {
    public final String $stringResId;
    public final boolean $hasCedola;
    public final boolean $active;
    public final int $$changed;
    public final int $$default;

    public CedolaBannerContent(String str, boolean hasCedola, boolean active, int changed, int defaults) {
        this.$stringResId = str;
        this.$hasCedola = hasCedola;
        this.$active = active;
        this.$$changed = changed;
        this.$$default = defaults;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        int flags = b1.u_2.L(this.$$changed | 1);
        Components.stalloLabel(this.$stringResId, this.$hasCedola, this.$active, composer, flags, this.$$default);
        return u8.a0_2.a;
    }
}
