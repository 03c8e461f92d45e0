/*
 * Composes one selection handle in one of two shapes, chosen by the stored color value. When that
 * value is not the sentinel 9205357640488583168L, it is read as a packed x/y pair. The handle is
 * then wrapped in a layout node with a RowMeasurePolicy, moved by that offset, and the shape
 * inside gets an empty modifier. Otherwise the shape is drawn straight into the given modifier.
 * Either way, the shape's visibility callback is a SelectionVisibility remembered against the
 * position source, so it is rebuilt only when the source changes.
 */
package app.selection;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import app.arrange.Arrangement;
import app.arrange.Arrangements;
import app.arrange.OffsetModifiers;
import app.arrange.RowMeasurePolicy;
import app.arrange.RowPolicies;
import app.handles.SelectionHandles;
import app.metrics.PackedDp;
import app.modifier.Alignments;
import app.modifier.EmptyModifier;
import app.nodes.ComposeNodeFactory;
import app.nodes.ComposeUiNodes;
import app.nodes.NodeConstructor;
import app.recompose.ComposerEmptyMarker;
import app.recompose.ComposerMarkers;

public final class SelectionHandleContent implements Function2 {
    public final long color;
    public final boolean isVisible;
    public final Modifier modifier;
    public final HandlePositionSource positionSource;

    public SelectionHandleContent(long j, boolean z, Modifier modifier, HandlePositionSource handlePositionSource) {
        this.color = j;
        this.isVisible = z;
        this.modifier = modifier;
        this.positionSource = handlePositionSource;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int iIntValue = ((Integer) obj2).intValue();
        if (composer.shouldExecute((iIntValue & 3) != 2, iIntValue & 1)) {
            final long j = this.color;
            boolean z = this.isVisible;
            Modifier modifier = this.modifier;
            HandlePositionSource handlePositionSource = this.positionSource;
            ComposerEmptyMarker composerEmptyMarker = ComposerMarkers.EMPTY;
            if (j != 9205357640488583168L) {
                // The two branches use different replaceable group keys. Switching between them
                // therefore drops the other branch's remembered values instead of reusing them.
                composer.startReplaceableGroup(3458246);
                Arrangement arrangement = z ? Arrangements.NonNegative : Arrangements.Fixed;
                Modifier modifierOffset = OffsetModifiers.offset(modifier, PackedDp.x(j), PackedDp.y(j), 0.0f, 0.0f, 12);
                RowMeasurePolicy rowMeasurePolicy = RowPolicies.rememberKeyed(arrangement, Alignments.defaultAlignment, composer, 0);
                int iHashCode = Long.hashCode(composer.compoundKeyHash);
                CompositionLocalMap compositionLocalMap = composer.currentCompositionLocals();
                Modifier modifierMaterialized = ComposedModifierKt.materializeModifier(composer, modifierOffset);
                ComposeUiNodes.companion.getClass();
                NodeConstructor nodeConstructor = ComposeNodeFactory.constructor;
                // A new node is built only while the composer is inserting. On recomposition the
                // existing node is reused, and the setters below update it.
                composer.startNode();
                if (composer.inserting) {
                    composer.createNode(nodeConstructor);
                } else {
                    composer.useNode();
                }
                // The node gets its measure policy, composition locals, compound key hash and
                // materialized modifier before its child shape is composed.
                ComposerKt.setValue(composer, ComposeNodeFactory.measurePolicySetter, rowMeasurePolicy);
                ComposerKt.setValue(composer, ComposeNodeFactory.localsSetter, compositionLocalMap);
                Integer hashCode = iHashCode;
                ComposerKt.setValue(composer, ComposeNodeFactory.keyHashSetter, hashCode);
                ComposerKt.applyUpdate(composer, ComposeNodeFactory.keyHashUpdater);
                ComposerKt.setValue(composer, ComposeNodeFactory.modifierSetter, modifierMaterialized);
                boolean zChanged = composer.changed(handlePositionSource);
                Object objRememberedValue = composer.rememberedValue();
                // A new SelectionVisibility is stored when the source changed, or when the slot
                // still holds the EMPTY marker on first composition.
                if (zChanged || objRememberedValue == composerEmptyMarker) {
                    objRememberedValue = new SelectionVisibility(handlePositionSource, 0);
                    composer.updateRememberedValue(objRememberedValue);
                }
                Function0 visibility = (Function0) objRememberedValue;
                SelectionHandles.handleShape(EmptyModifier.INSTANCE, visibility, z, composer, 6);
                // The first endGroup closes the node opened by startNode and the second closes the
                // replaceable group. Reversing or dropping either one unbalances the composer's
                // groups.
                composer.endGroup(true);
                composer.endGroup(false);
            } else {
                composer.startReplaceableGroup(4389176);
                boolean zChanged2 = composer.changed(handlePositionSource);
                Object objRememberedValue2 = composer.rememberedValue();
                if (zChanged2 || objRememberedValue2 == composerEmptyMarker) {
                    objRememberedValue2 = new SelectionVisibility(handlePositionSource, 1);
                    composer.updateRememberedValue(objRememberedValue2);
                }
                // Here the caller's modifier goes to the shape directly, with no offset and no
                // wrapping node.
                SelectionHandles.handleShape(modifier, (Function0) objRememberedValue2, z, composer, 0);
                composer.endGroup(false);
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
