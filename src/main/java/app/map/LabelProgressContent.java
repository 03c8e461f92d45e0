/*
 * Composable body that, unless the composer can skip it, emits a full-width spacer whose height
 * comes from progress divided by total. It remembers a text measurer, then builds two callbacks
 * and caches each in a remembered slot: a size callback built from the label, and a
 * draw-with-content callback holding the ProgressCard and that measurer. Each callback is rebuilt
 * only when its inputs change or its slot is still empty. The size callback goes onto the height
 * modifier, and the draw callback wraps the result before it reaches the spacer.
 */
package app.map;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.TextMeasurer;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import app.dispatch.SpacerUtils;
import app.dispatch.TileModifiers;
import app.draw.DrawLambda;
import app.lambda.StringLambda;
import app.modifier.DrawModifiers;
import app.modifier.ModifierFactory;
import app.units.Dp;
import app.units.DpMath;
import mapping.Converters;

/**
 * Full-width bar whose height follows progress / total, drawn behind a spacer.
 */
public final class LabelProgressContent implements Function2 {
    public final String $label;
    public final ProgressCard $onClick;
    public final float $total;
    public final float progress;

    public LabelProgressContent(float $progress, float $total, String $label, ProgressCard $onClick) {
        this.progress = $progress;
        this.$total = $total;
        this.$label = $label;
        this.$onClick = $onClick;
    }

    @Override
    public Object invoke(Object composer, Object changedObj) {
        Composer $composer = (Composer) composer;
        int i = (Integer) changedObj;
        // Bits 0 and 1 of the changed mask carry the caller's change state. The value 2 means
        // nothing changed, so the body runs only when something may have changed or bit 0 forces
        // it; otherwise the group is skipped.
        if ($composer.shouldExecute((i & 3) != 2, i & 1)) {
            TextMeasurer $this$SettingsSheet$iv = Converters.rememberTextMeasurer(6, 0, $composer);
            Modifier.Companion modifierCompanion2 = Modifier.Companion;
            Modifier pl = SpacerUtils.fillMaxWidth(modifierCompanion2, 1.0f);
            // Plain float division with no guard. With progress 3 and total 4 this is 0.75. With
            // total 0 it is Infinity, or NaN when progress is also 0.
            float f2 = progress / $total;
            Dp ratio = new Dp(f2);
            float minHeight = ProgressDimens.minHeight;
            // The raw ratio is wrapped as a Dp and passed with minHeight to DpMath.max, and
            // extraHeight is added to the result's value. With ratio 0.75 the height depends on
            // how that compares with minHeight.
            Modifier modifier2 = SpacerUtils.height(pl, ((Dp) DpMath.max(ratio, new Dp(minHeight))).value + ProgressDimens.extraHeight);
            String label = this.$label;
            // Keyed on the label. A new StringLambda is stored only when the label changed or the
            // slot is empty on first composition; otherwise the remembered instance is reused.
            boolean labelChanged = $composer.changed(label);
            Object labelLambda = $composer.rememberedValue();
            Object empty = Composer.Companion.getEmpty();
            if (labelChanged || labelLambda == empty) {
                labelLambda = new StringLambda(label, 27);
                $composer.updateRememberedValue(labelLambda);
            }
            Modifier modifier3 = ModifierFactory.onSize(modifier2, (Function1) labelLambda);
            ProgressCard onClick = this.$onClick;
            // A non-short-circuit | is used so both changed checks always run. Each one reads a
            // composer slot, and skipping one would shift the slots that later reads use.
            boolean changed = $composer.changedInstance(onClick) | $composer.changed($this$SettingsSheet$iv);
            Object it$iv = $composer.rememberedValue();
            if (changed || it$iv == empty) {
                it$iv = new DrawLambda(18, onClick, $this$SettingsSheet$iv);
                $composer.updateRememberedValue(it$iv);
            }
            TileModifiers.spacer($composer, DrawModifiers.drawWithContent(modifier3, (Function1) it$iv));
        } else {
            $composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
