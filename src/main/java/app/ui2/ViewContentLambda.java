/*
 * Carries one of two Compose lambdas, chosen by which constructor built it. The first, kind 0, is
 * a restart block that calls showLabeledLink again with the captured string, enabled flag,
 * callback and modifier. The second, kind 1, shows or hides a trip row under AnimatedVisibility,
 * depending on whether an EndCardUi is present. That row receives the end card, colours, enabled
 * flag, host View and callback.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import android.view.View;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import app.guidance.EndCardUi;
import androidx.compose.animation.AnimatedVisibilityKt;
import androidx.compose.animation.EnterExitTransitionKt;
import app.theme.AppColors;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.animation.EnterTransition;
import androidx.compose.animation.core.CubicBezierEasing;
import androidx.compose.animation.core.FiniteAnimationSpec;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;
import kotlin.Unit;

public final class ViewContentLambda implements Function2 {

    /**
     * 0 from the String constructor and 1 from the EndCardUi constructor; invoke treats every
     * value but 0 as the animated end-card case.
     */
    public final int kind;

    /**
     * String for kind 0, or an EndCardUi (possibly null) for kind 1; extra holds the matching
     * Modifier or AppColors.
     */
    public final Object content;

    public final boolean enabled;

    public final Function0 onClick;
    public final Object extra;

    /**
     * changedFlags is not kept; invoke always passes updateChangedFlags(1), which sets only the
     * force bit.
     */
    public ViewContentLambda(int changedFlags, Function0 function0, String str, Modifier modifier, boolean z) {
        this.kind = 0;
        this.content = str;
        this.enabled = z;
        this.onClick = function0;
        this.extra = modifier;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Unit unit = Unit.INSTANCE;
        boolean visible = true;
        switch (this.kind) {
            case 0:
                String str = (String) this.content;
                Modifier modifier = (Modifier) this.extra;
                Composer composer = (Composer) obj;
                ((Number) obj2).intValue();
                int current = RecomposeScopeImplKt.updateChangedFlags(1);
                CommonComposablesKt.showLabeledLink(str, this.enabled, this.onClick, modifier, composer, current, 0);
                return unit;
            default:
                EndCardUi endCardUi = (EndCardUi) this.content;
                AppColors appColors = (AppColors) this.extra;
                Composer composer2 = (Composer) obj;
                int changed = (Integer) obj2;
                // Runs unless the low two bits equal 2 and the force bit is clear.
                if (composer2.shouldExecute((changed & 3) != 2, changed & 1)) {
                    // Reads the hosting Android View from the composition local so TripRowLambda
                    // can use it.
                    View view = (View) composer2.consume(AndroidCompositionLocals_androidKt.getLocalView());
                    // A null end card sets visible to false, which makes AnimatedVisibility run
                    // the exit transition instead of the enter one.
                    if (endCardUi == null) {
                        visible = false;
                    }
                    CubicBezierEasing primaryColor = ColorPalettes.primaryColor;
                    EnterTransition fadeIn = EnterExitTransitionKt.fadeIn(ColorPalettes.primaryTextStyle(150), 0f);
                    FiniteAnimationSpec slideSpec = ColorPalettes.primaryTextStyle(400);
                    Object rememberedValue = composer2.rememberedValue();
                    if (rememberedValue == Composer.Companion.getEmpty()) {
                        // Remembered once, so slideIn gets the same offset function across
                        // recompositions.
                        rememberedValue = new ComposeLambda(26);
                        composer2.updateRememberedValue(rememberedValue);
                    }
                    // The enter transition combines the fade with the slide through plus; the exit
                    // is a fade built from secondaryTextStyle(75). rememberComposableLambda keeps
                    // one lambda object for this slot and updates its body with each new
                    // TripRowLambda.
                    AnimatedVisibilityKt.AnimatedVisibility(visible, null, fadeIn.plus(EnterExitTransitionKt.slideIn(slideSpec, (Function1) rememberedValue)), EnterExitTransitionKt.fadeOut(ColorPalettes.secondaryTextStyle(75), 0f), null, (Function3) ComposableLambdaKt.rememberComposableLambda(-491962330, true, new TripRowLambda(endCardUi, appColors, this.enabled, view, this.onClick), composer2, 54), composer2, 196608, 18);
                } else {
                    composer2.skipToGroupEnd();
                }
                return unit;
        }
    }

    public ViewContentLambda(EndCardUi endCardUi, AppColors appColors, boolean z, Function0 function0) {
        this.kind = 1;
        this.content = endCardUi;
        this.extra = appColors;
        this.enabled = z;
        this.onClick = function0;
    }
}
