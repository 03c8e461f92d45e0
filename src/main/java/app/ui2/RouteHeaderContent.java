/*
 * Repeats one of three composable calls with a stored int and change flags, chosen by the third
 * constructor argument. 0 calls AppComponents.skeletonPlaceholder, 1 calls
 * HazardComponentsKt.StatusDot, and any other value calls HazardComponentsKt.HazardIndicator. Each
 * call gets the flags with bit 0 set, passed through b1.u_2.L, and the composer last.
 */
package app.ui2;

import app.map.HazardComponentsKt;

public final class RouteHeaderContent implements kotlin.jvm.functions.Function2 {
    public final int $r8$classId;
    public final int $title;
    public final int $$changed;

    public RouteHeaderContent(int i, int i2, int i3) {
        $r8$classId = i3;
        this.$title = i;
        this.$$changed = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = $r8$classId;
        b1.n0_2 composer = (b1.n0_2) obj;
        ((Integer) obj2).intValue();
        switch (i) {
            case 0:
                {
                    int flags = b1.u_2.L(this.$$changed | 1);
                    AppComponents.skeletonPlaceholder(this.$title, flags, composer);
                    break;
                }
            case 1:
                {
                    int flags = b1.u_2.L(this.$$changed | 1);
                    HazardComponentsKt.StatusDot(this.$title, flags, composer);
                    break;
                }
            default:
                {
                    int flags = b1.u_2.L(this.$$changed | 1);
                    HazardComponentsKt.HazardIndicator(this.$title, flags, composer);
                    break;
                }
        }
        return u8.a0_2.a;
    }
}
