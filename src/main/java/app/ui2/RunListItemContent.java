/*
 * Draws one run list row, either directly or by repeating a RunRowComponents.runListItem call,
 * chosen by $r8$classId. In variant 0 a row node padded by 16 is emitted, with its height and
 * vertical alignment depending on $selected. The stored ComposableLambda then fills that row with
 * RowScopeInstance as its receiver. Variant 1 passes $selected and the content to runListItem with
 * a fixed flags value. The constructor with the extra int gives variant 1, and the other gives
 * variant 0.
 */
package app.ui2;

import androidx.compose.foundation.layout.IntrinsicSize;
import androidx.compose.foundation.layout.RowScopeInstance;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.MeasurePolicy;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class RunListItemContent implements kotlin.jvm.functions.Function2 {
    /**
     * 0 emits the row here; any other value calls runListItem.
     */
    public final int $r8$classId;
    public final boolean $selected;
    public final ComposableLambda $content;

    public RunListItemContent(boolean z, ComposableLambda content) {
        $r8$classId = 0;
        $selected = z;
        $content = content;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int classId = $r8$classId;
        Composer composer = (Composer) obj;
        Integer changed = (Integer) obj2;
        switch (classId) {
            case 0:
                {
                    // Unboxing throws if the flags argument is null. When the low two bits equal
                    // 2, shouldExecute decides whether the row is skipped.
                    int i = changed;
                    if (composer.shouldExecute((i & 3) != 2, i & 1)) {
                        Modifier companion = r1.l_2.a;
                        Modifier padded = b0.b_2.u(companion, 16);
                        boolean selected = $selected;
                        // Selected rows size to their intrinsic minimum height
                        Modifier composed = padded.then(selected ? b0.b_2.n(companion, IntrinsicSize.Min) : companion);
                        // Selected rows use vertical alignment r1.b_2.m, and the others use
                        // r1.b_2.n.
                        Alignment.Vertical verticalAlignment = selected ? r1.b_2.m : r1.b_2.n;
                        MeasurePolicy rowPolicy = b0.b2_2.a(b0.n_2.a, verticalAlignment, composer, 0);
                        int keyHash = composer.getCompoundKeyHash();
                        CompositionLocalMap locals = composer.getCurrentCompositionLocalMap();
                        Modifier materializeModifier = r1.a_2.c(composer, composed);
                        Function0<Object> nodeFactory = s2.g_2.b;
                        composer.startReusableNode();
                        // Creates the row node on first composition and reuses it afterwards. The
                        // setters that follow run in both cases, so a reused node picks up new
                        // values.
                        if (composer.getInserting()) {
                            composer.createNode(nodeFactory);
                        } else {
                            composer.useNode();
                        }
                        b1.u_2.J(composer, s2.g_2.f, rowPolicy);
                        b1.u_2.J(composer, s2.g_2.e, locals);
                        Integer boxedHash = keyHash;
                        b1.u_2.J(composer, s2.g_2.g, boxedHash);
                        b1.u_2.F(composer, s2.g_2.h);
                        b1.u_2.J(composer, s2.g_2.d, materializeModifier);
                        // The content receives change flags 6 instead of the caller's flags.
                        Integer contentChanged = 6;
                        $content.invoke(RowScopeInstance.INSTANCE, composer, contentChanged);
                        // Closes the row opened by startReusableNode above. The two calls must stay paired.
                        composer.endNode();
                    } else {
                        // When skipped, the content lambda is not invoked and the earlier row
                        // stays as it was.
                        composer.skipToGroupEnd();
                    }
                    return Unit.INSTANCE;
                }
            default:
                {
                    changed.getClass();
                    // Fixed flags 49 are used, and the incoming Integer is only checked for null.
                    int flags = b1.u_2.L(49);
                    RunRowComponents.runListItem($selected, $content, composer, flags);
                    return Unit.INSTANCE;
                }
        }
    }

    /**
     * The int argument is not stored; this constructor always gives variant 1.
     */
    public RunListItemContent(boolean z, ComposableLambda content, int i) {
        $r8$classId = 1;
        $selected = z;
        $content = content;
    }
}
