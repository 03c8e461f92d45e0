/*
 * Repeats one of two composable calls with stored arguments, chosen by $r8$classId: 0 calls
 * CommonComposablesKt.statusLabel and 1 calls AppComponents.runRowStatic. Each constructor fixes
 * its own classId. The shared $detail and $slot fields hold different types per variant, and
 * invoke casts them back.
 */
package app.ui2;

public final class ImportButtonContent implements kotlin.jvm.functions.Function2 {
    public final int $r8$classId;
    public final String $text;
    /**
     * Holds an r1.o_2 in variant 0 and a String in variant 1, as set by the matching constructor.
     */
    public final Object $detail;
    public final boolean $enabled;
    /**
     * Holds a ChipStyle in variant 0 and a Function3 in variant 1.
     */
    public final Object $slot;
    public final int $$changed;
    public final int $$default;

    public ImportButtonContent(String text, String subtitle, boolean enabled, kotlin.jvm.functions.Function3 slot, int changed, int defaults) {
        this.$r8$classId = 1;
        this.$text = text;
        this.$detail = subtitle;
        this.$enabled = enabled;
        this.$slot = slot;
        this.$$changed = changed;
        this.$$default = defaults;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.$r8$classId) {
            case 0:
                {
                    r1.o_2 modifier = (r1.o_2) this.$detail;
                    ChipStyle chipStyle = (ChipStyle) this.$slot;
                    b1.n0_2 composer = (b1.n0_2) obj;
                    ((Integer) obj2).getClass();
                    // Bit 0 is set on the stored changed flags before b1.u_2.L, and the defaults
                    // mask is passed unchanged.
                    int flags = b1.u_2.L(this.$$changed | 1);
                    CommonComposablesKt.statusLabel(this.$text, modifier, chipStyle, this.$enabled, composer, flags, this.$$default);
                    break;
                }
            // Any classId other than 0 lands here; the only other value a constructor sets is 1.
            default:
                {
                    String subtitle = (String) this.$detail;
                    kotlin.jvm.functions.Function3 slot = (kotlin.jvm.functions.Function3) this.$slot;
                    b1.n0_2 composer = (b1.n0_2) obj;
                    ((Integer) obj2).getClass();
                    int flags = b1.u_2.L(this.$$changed | 1);
                    AppComponents.runRowStatic(this.$text, subtitle, this.$enabled, slot, composer, flags, this.$$default);
                    break;
                }
        }
        return u8.a0_2.a;
    }

    public ImportButtonContent(String text, r1.o_2 modifier, ChipStyle chipStyle, boolean enabled, int changed, int defaults) {
        this.$r8$classId = 0;
        this.$text = text;
        this.$detail = modifier;
        this.$slot = chipStyle;
        this.$enabled = enabled;
        this.$$changed = changed;
        this.$$default = defaults;
    }
}
