/*
 * Chooses between two screens by kind, passing the same two Function0 values to either one. Kind 0
 * shows OnboardingScreens.PermissionStep and any other kind shows AppHelpers.confirmEndGuide. Only
 * the second int argument of the constructor decides kind.
 */
package app.ui2;

import app.helpers.AppHelpers;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class RouteSizedContentLambda implements Function2 {
    public final int kind;
    public final Function0 $content;
    public final Function0 $content2;

    public RouteSizedContentLambda(int i, int i2, Function0 function0, Function0 function02) {
        this.kind = i2;
        this.$content = function0;
        this.$content2 = function02;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.kind;
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        ((Integer) obj2).intValue();
        switch (i) {
            case 0:
                // Each branch passes a fixed value through b1.u_2.L, 1 here and 7 in the default
                // branch, instead of using stored change bits.
                int L = b1.u_2.L(1);
                OnboardingScreens.INSTANCE.PermissionStep(this.$content, this.$content2, composer, L);
                break;
            default:
                int L2 = b1.u_2.L(7);
                AppHelpers.confirmEndGuide(this.$content, this.$content2, composer, L2);
                break;
        }
        return Unit.INSTANCE;
    }
}
