/*
 * R8's name for androidx.compose.ui.node.ComposeUiNode.Companion: the node factory and the node
 * setters that the inlined layout calls apply (b Constructor, d SetModifier,
 * e SetResolvedCompositionLocals, f SetMeasurePolicy, g SetCompositeKeyHash). h is
 * ApplyOnDeactivatedNodeAssertion, the one-argument block (R8's s2.d_2, not the setters' s2.e_2)
 * that b1.u_2.F (Updater.reconcile) runs after the hash: the node must not be deactivated. Java, because
 * ComposeUiNode is internal to Compose UI for Kotlin callers; the node type is left as Object.
 */
package s2;

import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.node.LayoutNode;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class g_2 {
    private g_2() {}

    public static final Function0<Object> b = (Function0) ComposeUiNode.Companion.getConstructor();
    public static final Function2<Object, Modifier, Unit> d = (Function2) ComposeUiNode.Companion.getSetModifier();
    public static final Function2<Object, CompositionLocalMap, Unit> e = (Function2) ComposeUiNode.Companion.getSetResolvedCompositionLocals();
    public static final Function2<Object, MeasurePolicy, Unit> f = (Function2) ComposeUiNode.Companion.getSetMeasurePolicy();
    public static final Function2<Object, Integer, Unit> g = (Function2) ComposeUiNode.Companion.getSetCompositeKeyHash();
    public static final Function1<Object, Unit> h = node -> {
        if (((LayoutNode) node).isDeactivated()) throw new IllegalStateException("apply called on a deactivated node");
        return Unit.INSTANCE;
    };
}
