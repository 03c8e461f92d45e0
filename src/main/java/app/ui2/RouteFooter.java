/*
 * Re-invokes CommonComposablesKt.showTextField with the seven values captured at construction; it
 * keeps no other state.
 */
package app.ui2;

public final class RouteFooter implements kotlin.jvm.functions.Function2 {
    public final kotlin.jvm.functions.Function1 $content;
    public final boolean $isTransfer;
    public final String $onTransferClick;
    public final kotlin.jvm.functions.Function2 $transferLabel;
    /**
     * The caller's bit masks are stored here and passed on in place of the invoke argument.
     */
    public final int $$changed;
    public final int $$default;
    public final String $verticalAlignment;

    public RouteFooter(String verticalAlignment, kotlin.jvm.functions.Function1 content, String onTransferClick, boolean isTransfer, kotlin.jvm.functions.Function2 transferLabel, int changed, int defaults) {
        this.$verticalAlignment = verticalAlignment;
        this.$content = content;
        this.$onTransferClick = onTransferClick;
        this.$isTransfer = isTransfer;
        this.$transferLabel = transferLabel;
        this.$$changed = changed;
        this.$$default = defaults;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        invoke((androidx.compose.runtime.Composer) composer, ((Integer) changed).intValue());
        return u8.a0_2.a;
    }

    public final void invoke(androidx.compose.runtime.Composer composer, int changed) {
        // The incoming changed argument is ignored. $$changed is ORed with 1 to set its lowest bit
        // (4 becomes 5, 5 stays 5) before b1.u_2.L, and $$default is passed unchanged.
        CommonComposablesKt.showTextField(this.$verticalAlignment, this.$content, this.$onTransferClick, this.$isTransfer, this.$transferLabel, composer, b1.u_2.L(this.$$changed | 1), this.$$default);
    }
}
