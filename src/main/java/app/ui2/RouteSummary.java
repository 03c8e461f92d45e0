/*
 * Draws a loading placeholder row through Jetpack Compose's node API directly: a 40-sized rounded
 * block, a 12 spacer, and a weighted column holding two rounded bars with an 8 gap between them.
 * Every block's colour comes from SkeletonColors.shimmerColor with the same $progress, $startColor
 * and $endColor, but a different last argument: 0.1, 0.45 and 0.7. The row node is opened first
 * and stays open while its children are emitted. The column opens inside it, and the two endNode
 * calls at the end close the column and then the row.
 */
package app.ui2;

import androidx.compose.runtime.Applier;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Shape;
import androidx.compose.ui.layout.MeasurePolicy;
import app.theme.CornerRadii;
import app.util.CommonUtils;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class RouteSummary implements kotlin.jvm.functions.Function2 {
    public final long $endColor;
    /**
     * Passed unchanged to all three shimmerColor calls.
     */
    public final float $progress;
    public final long $startColor;

    public RouteSummary(float progress, long startColor, long endColor) {
        this.$progress = progress;
        this.$startColor = startColor;
        this.$endColor = endColor;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // Unchecked casts: a non-Composer composer or a null changed throws, and the unit constant
        // is returned every time.
        invoke((Composer) composer, ((Integer) changed).intValue());
        return u8.a0_2.a;
    }

    // Placeholder row: a square block followed by two text-line blocks
    public final void invoke(Composer composer, int changed) {
        // The low bits of changed feed shouldExecute. For example, changed = 2 gives shouldRender
        // false and forceFlag 0, while changed = 3 gives true and 1. When shouldExecute returns
        // false, nothing is emitted and skipToGroupEnd runs instead.
        boolean shouldRender = (changed & 3) != 2;
        int forceFlag = changed & 1;
        Applier applier = composer.getApplier();
        if (composer.shouldExecute(shouldRender, forceFlag)) {
            float padding = 16;
            Modifier modifier = r1.l_2.a;
            // padding (16) is also the first bar's second size argument, and spacing (12) the
            // second bar's. Editing either one changes the bars too.
            Modifier rowModifier = b0.b_2.u(modifier, padding);
            Alignment.Vertical centerVertically = r1.b_2.n;
            MeasurePolicy rowPolicy = b0.b2_2.a(b0.n_2.a, centerVertically, composer, 48);
            int keyHash = composer.getCompoundKeyHash();
            CompositionLocalMap compositionContext = composer.getCurrentCompositionLocalMap();
            Modifier materializedModifier = r1.a_2.c(composer, rowModifier);
            Function0<Object> constructor = s2.g_2.b;
            composer.startReusableNode();
            // createNode runs only while inserting. On later passes useNode reuses the existing
            // node, and the setter calls below update it.
            if (composer.getInserting()) {
                composer.createNode(constructor);
            } else {
                composer.useNode();
            }
            // These setters are fetched once for the row and reused by the column. The column
            // applies the key-hash and update steps through CommonUtils.applyLayoutUpdates instead
            // of inline.
            Function2 setMeasurePolicy = s2.g_2.f;
            b1.u_2.J(composer, setMeasurePolicy, rowPolicy);
            Function2 setCompositionContext = s2.g_2.e;
            b1.u_2.J(composer, setCompositionContext, compositionContext);
            Integer keyHashValue = keyHash;
            Function2 setCompositeKeyHash = s2.g_2.g;
            b1.u_2.J(composer, setCompositeKeyHash, keyHashValue);
            kotlin.jvm.functions.Function1 updateNode = s2.g_2.h;
            b1.u_2.F(composer, updateNode);
            Function2 setModifier = s2.g_2.d;
            b1.u_2.J(composer, setModifier, materializedModifier);
            Modifier iconModifier = v1.g_2.b(b0.i2_2.i(modifier, 40), i0.e_2.a(CornerRadii.iconRadius));
            float progress = this.$progress;
            long startColor = this.$startColor;
            long endColor = this.$endColor;
            // Each block samples shimmerColor at its own last argument: 0.1 for this block, then
            // 0.45 and 0.7 for the bars.
            long iconColor = SkeletonColors.shimmerColor(progress, startColor, endColor, 0.1F);
            Shape rectangleShape = y1.y_2.b;
            b0.v_2.a(v.n_2.e(iconModifier, iconColor, rectangleShape), composer, 0);
            float spacing = 12;
            b0.b_2.f(composer, b0.i2_2.l(modifier, spacing));
            if (!(1.0F > 0.0)) {
                c0.a_2.a("invalid weight; must be greater than zero");
            }
            Modifier weightModifier = b0.R1_2Kt.r1_2(1.0F, true);
            MeasurePolicy columnPolicy = b0.e0_2.a(b0.n_2.b, r1.b_2.p, composer, 0);
            int columnKeyHash = composer.getCompoundKeyHash();
            CompositionLocalMap columnCompositionContext = composer.getCurrentCompositionLocalMap();
            Modifier columnMaterializedModifier = r1.a_2.c(composer, weightModifier);
            // The column node is opened while the row is still open, so the bars become the
            // column's children, not the row's.
            composer.startReusableNode();
            if (composer.getInserting()) {
                composer.createNode(constructor);
            } else {
                composer.useNode();
            }
            b1.u_2.J(composer, setMeasurePolicy, columnPolicy);
            b1.u_2.J(composer, setCompositionContext, columnCompositionContext);
            CommonUtils.applyLayoutUpdates(columnKeyHash, composer, setCompositeKeyHash, composer, updateNode);
            b1.u_2.J(composer, setModifier, columnMaterializedModifier);
            // First bar: fraction 0.6 with size padding (16). Second bar: fraction 0.35 with size
            // spacing (12). Both bars are shaped with CornerRadii.lineRadius.
            Modifier firstLineModifier = b0.i2_2.e(b0.i2_2.c(modifier, 0.6F), padding);
            float lineRadius = CornerRadii.lineRadius;
            b0.v_2.a(v.n_2.e(v1.g_2.b(firstLineModifier, i0.e_2.a(lineRadius)), SkeletonColors.shimmerColor(progress, startColor, endColor, 0.45F), rectangleShape), composer, 0);
            b0.b_2.f(composer, b0.i2_2.e(modifier, 8));
            b0.v_2.a(v.n_2.e(v1.g_2.b(b0.i2_2.e(b0.i2_2.c(modifier, 0.35F), spacing), i0.e_2.a(lineRadius)), SkeletonColors.shimmerColor(progress, startColor, endColor, 0.7F), rectangleShape),
                    composer, 0);
            // The first endNode closes the column and the second closes the row. Each
            // startReusableNode above needs its own matching endNode.
            composer.endNode();
            composer.endNode();
        } else {
            composer.skipToGroupEnd();
        }
    }
}
