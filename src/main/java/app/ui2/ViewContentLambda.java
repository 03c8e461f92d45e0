package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import android.view.View;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import app.guidance.EndCardUi;
import app.shared.AnimationHost;
import app.theme.AppColors;
import app.composable.ComposableLambdas;
import app.transition.EnterTransition;
import app.transition.TransitionSpecs;
import app.animation.AnimationSpec;
import app.animation.Color;
import app.platform.LocalConfiguration;
import kotlin.Unit;

/**
 * The constructor fixes kind: 0 shows a labeled link, 1 shows animated end-card content. content
 * and extra change type with kind, and each branch casts them to match.
 */
public final class ViewContentLambda implements Function2 {

    public final int kind;

    public final Object content;

    public final boolean enabled;

    public final Function0 onClick;
    public final Object extra;

    /**
     * changedFlags is not stored; kind is always 0 here.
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
                // The flags passed on always come from 1.
                int current = ComposerKt.updateChangedFlags(1);
                CommonComposablesKt.showLabeledLink(current, composer, this.onClick, str, modifier, this.enabled);
                return unit;
            default:
                EndCardUi endCardUi = (EndCardUi) this.content;
                AppColors appColors = (AppColors) this.extra;
                Composer composer2 = (Composer) obj;
                int changed = (Integer) obj2;
                // Only bits 0-1 are tested; the body is skipped when they read 2, for example
                // changed = 2.
                if (composer2.shouldExecute(changed & 1, (changed & 3) != 2)) {
                    View view = (View) composer2.consume(LocalConfiguration.VIEW);
                    // visible is false exactly when there is no end card. The host still runs,
                    // with the card passed as null.
                    if (endCardUi == null) {
                        visible = false;
                    }
                    Color primaryColor = ColorPalettes.primaryColor;
                    EnterTransition fadeIn = TransitionSpecs.fadeIn(ColorPalettes.primaryTextStyle(150), 2);
                    AnimationSpec slideSpec = ColorPalettes.primaryTextStyle(400);
                    Object rememberedValue = composer2.rememberedValue();
                    // The slide lambda is created on first composition and the same instance is
                    // reused afterwards.
                    if (rememberedValue == Composer.Companion.getEmpty()) {
                        rememberedValue = new ComposeLambda(26);
                        composer2.updateRememberedValue(rememberedValue);
                    }
                    AnimationHost.show(visible, null, fadeIn.plus(TransitionSpecs.slideIn((Function1) rememberedValue, slideSpec)), TransitionSpecs.fadeOut(ColorPalettes.secondaryTextStyle(75), 2), null, ComposableLambdas.composableLambda(-491962330, new TripRowLambda(endCardUi, appColors, this.enabled, view, this.onClick), composer2), composer2, 196608, 18);
                } else {
                    composer2.skipToGroupEnd();
                }
                return unit;
        }
    }

    /**
     * This constructor always sets kind 1.
     */
    public ViewContentLambda(EndCardUi endCardUi, AppColors appColors, boolean z, Function0 function0) {
        this.kind = 1;
        this.content = endCardUi;
        this.extra = appColors;
        this.enabled = z;
        this.onClick = function0;
    }
}
