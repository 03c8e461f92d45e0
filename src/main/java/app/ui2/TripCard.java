/*
 * Composes a card as a column padded by 16. The column holds a header row, an 8-high spacer, the
 * body text and, optionally, a trailing control. The header row has a marker icon, a 12-wide
 * spacer and a weighted inner column with an optional label above the title. The expanded flag
 * picks the marker, the label color and the body's line argument. Every layout node follows one
 * sequence: compute the measure policy, hash, context and materialized modifier, start a reusable
 * node, create or reuse it, then apply the setters. Each node is closed by end(true) in reverse
 * order of opening.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionContext;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.TextStyle;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import app.compose.NodeHelpers;
import app.foundation.Arrangement;
import app.foundation.Arrangements;
import app.foundation.ColumnLayout;
import app.foundation.ColumnMeasurePolicy;
import app.foundation.Layouts;
import app.foundation.RowLayout;
import app.foundation.RowMeasurePolicy;
import app.foundation.RowScopeImpl;
import app.foundation.SizeModifiers;
import app.graphics.IconImage;
import app.material.TextKt;
import app.modifier.EmptyModifier;
import app.modifier.HorizontalAlignment;
import app.dispatch.ModifierCache;
import app.modifier.VerticalAlignment;
import app.node.NodeCallback;
import app.node.NodeFactory;
import app.node.NodeSetter;
import app.node.NodeSetters;
import app.theme.AppColors;
import app.theme.TextStyles;

/**
 * The composer comes in as the first invoke argument and the changed flags as the second.
 */
public final class TripCard implements Function2 {
    public final AppColors colors;
    public final boolean expanded;
    public final String body;
    public final Function0 onAction;
    public final Function3 actions;
    public final IconImage icon;
    public final String label;
    public final String title;

    public TripCard(AppColors appColors, boolean z, String str, Function0 function0, Function3 function3, IconImage iconImage, String str2, String str3) {
        this.colors = appColors;
        this.expanded = z;
        this.body = str;
        this.onAction = function0;
        this.actions = function3;
        this.icon = iconImage;
        this.label = str2;
        this.title = str3;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = (Integer) obj2;
        // Low two bits of 2 make shouldRun false. For example, flags 2 give false with forceFlag
        // 0, and flags 3 give true with forceFlag 1.
        boolean shouldRun = (intValue & 3) != 2;
        int forceFlag = intValue & 1;
        CompositionLocalMap compositionLocalMap = composer.localMap;
        // When the composer declines to run, skipToGroupEnd keeps the existing content and nothing
        // below is emitted.
        if (!composer.shouldExecute(forceFlag, shouldRun)) {
            composer.skipToGroupEnd();
            return Unit.INSTANCE;
        }
        EmptyModifier modifier = EmptyModifier.INSTANCE;
        Modifier paddedModifier = Layouts.padding(modifier, 16);
        Arrangement top = Arrangements.TOP;
        HorizontalAlignment start = Alignment.Companion.getStart();
        // The outer column uses top arrangement and start alignment. The same two values are
        // reused for the inner column.
        ColumnMeasurePolicy columnPolicy = ColumnLayout.measurePolicy(top, start, composer, 0);
        // Hash, context and materialized modifier are captured before startReusableNode, so they
        // belong to the node about to be opened.
        int hash = Long.hashCode(composer.compoundKeyHash);
        CompositionContext context = composer.currentContext();
        Modifier materialized = ModifierCache.materialize(composer, paddedModifier);
        NodeFactory factory = NodeSetters.CONSTRUCTOR;
        composer.startReusableNode();
        // While inserting, a new node is built from the factory. Otherwise the node already at
        // this position is reused, and the setters below update it.
        if (composer.inserting) {
            composer.createNode(factory);
        } else {
            composer.useNode();
        }
        NodeSetter setMeasurePolicy = NodeSetters.SET_MEASURE_POLICY;
        // Setter order is measure policy, context, hash, hash callback, then modifier. The nested
        // nodes below repeat this order.
        ComposerKt.set(composer, setMeasurePolicy, columnPolicy);
        NodeSetter setLocalMap = NodeSetters.SET_LOCAL_MAP;
        ComposerKt.set(composer, setLocalMap, context);
        Integer hashValue = hash;
        NodeSetter setHash = NodeSetters.SET_HASH;
        ComposerKt.set(composer, setHash, hashValue);
        NodeCallback hashCallback = NodeSetters.SET_HASH_CALLBACK;
        ComposerKt.applyCompositeKeyHash(composer, hashCallback);
        NodeSetter setModifier = NodeSetters.SET_MODIFIER;
        ComposerKt.set(composer, setModifier, materialized);
        VerticalAlignment centerVertically = Alignment.Companion.getCenterVertically();
        // The header row starts its children at the start edge and centers them vertically.
        RowMeasurePolicy rowPolicy = RowLayout.measurePolicy(Arrangements.START, centerVertically, composer, 48);
        int hash2 = Long.hashCode(composer.compoundKeyHash);
        CompositionContext context2 = composer.currentContext();
        Modifier materialized2 = ModifierCache.materialize(composer, modifier);
        composer.startReusableNode();
        if (composer.inserting) {
            composer.createNode(factory);
        } else {
            composer.useNode();
        }
        ComposerKt.set(composer, setMeasurePolicy, rowPolicy);
        ComposerKt.set(composer, setLocalMap, context2);
        // Covers the hash setter and composite-key callback that the outer column applies in two
        // separate steps.
        NodeHelpers.applyHash(hash2, composer, setHash, composer, hashCallback);
        ComposerKt.set(composer, setModifier, materialized2);
        boolean z = this.expanded;
        // The same expanded flag later chooses the label color and the body line argument.
        Marker marker = z ? ExpandedMarker.INSTANCE : CollapsedMarker.INSTANCE;
        MarkerStyle markerStyle = MarkerStyle.STANDARD;
        CommonComposablesKt.markerIcon(this.icon, null, marker, markerStyle, composer, 3072, 2);
        float gap = 12;
        // gap is 12. It is used here as a width between icon and text, and later as a height
        // before the action controls.
        Layouts.spacer(composer, SizeModifiers.width(modifier, gap));
        RowScopeImpl rowScope = RowScopeImpl.INSTANCE;
        // The inner column gets its modifier from the shared row scope's weight call.
        Modifier weightedModifier = rowScope.weight(true);
        ColumnMeasurePolicy columnPolicy2 = ColumnLayout.measurePolicy(top, start, composer, 0);
        int hash3 = Long.hashCode(composer.compoundKeyHash);
        CompositionContext context3 = composer.currentContext();
        Modifier materialized3 = ModifierCache.materialize(composer, weightedModifier);
        composer.startReusableNode();
        if (composer.inserting) {
            composer.createNode(factory);
        } else {
            composer.useNode();
        }
        ComposerKt.set(composer, setMeasurePolicy, columnPolicy2);
        ComposerKt.set(composer, setLocalMap, context3);
        NodeHelpers.applyHash(hash3, composer, setHash, composer, hashCallback);
        ComposerKt.set(composer, setModifier, materialized3);
        AppColors appColors = this.colors;
        String str = this.label;
        // Both branches open and close a replace group under distinct keys, so the group structure
        // stays balanced whether or not a label is present.
        if (str != null) {
            composer.startReplaceGroup(-616360036);
            TextStyle labelStyle = TextStyles.label;
            // The label uses the highlight color when expanded and the normal text color
            // otherwise.
            TextKt.text(str, null, z ? appColors.highlight : appColors.text, null, 0L, 0L, null, null, 0L, 2, false, 1, 0, null, labelStyle, composer, 0, 12607872, 110586);
            composer.end(false);
        } else {
            composer.startReplaceGroup(-616182530);
            composer.end(false);
        }
        TextStyle captionStyle = TextStyles.caption;
        long secondaryColor = appColors.secondaryText;
        // The title is always drawn in the secondary text color, whatever the expanded flag.
        TextKt.text(this.title, null, secondaryColor, null, 0L, 0L, null, null, 0L, 2, false, 2, 0, null, captionStyle, composer, 0, 12607872, 110586);
        // The first end closes the inner text column and the second closes the header row. The
        // spacer and body that follow are children of the outer column.
        composer.end(true);
        composer.end(true);
        float smallGap = 8;
        Layouts.spacer(composer, SizeModifiers.height(modifier, smallGap));
        TextStyle bodyStyle = TextStyles.body;
        long textColor = appColors.text;
        // Collapsed cards pass 3 in the argument that the label and title calls fill with 1 and 2;
        // expanded cards pass Integer.MAX_VALUE.
        int maxLines = z ? Integer.MAX_VALUE : 3;
        TextKt.text(this.body, null, textColor, null, 0L, 0L, null, null, 0L, 2, false, maxLines, 0, null, bodyStyle, composer, 0, 12583296, 110586);
        Function0 function0 = this.onAction;
        // onAction takes precedence, so actions is ignored whenever onAction is non-null. With
        // both null, an empty group is emitted.
        if (function0 != null) {
            composer.startReplaceGroup(544466560);
            Layouts.spacer(composer, SizeModifiers.height(modifier, gap));
            CommonComposablesKt.actionButton(function0, null, composer, 0, 2);
            composer.end(false);
        } else {
            Function3 function3 = this.actions;
            if (function3 != null) {
                composer.startReplaceGroup(544597070);
                Layouts.spacer(composer, SizeModifiers.height(modifier, gap));
                // Actions sit in a full-width row that spaces its children 8 apart and centers
                // them vertically.
                Modifier fullWidthModifier = SizeModifiers.fillMaxWidth(modifier, 1.0f);
                RowMeasurePolicy rowPolicy2 = RowLayout.measurePolicy(Arrangements.spacedBy(smallGap), centerVertically, composer, 54);
                int hash4 = Long.hashCode(composer.compoundKeyHash);
                CompositionContext context4 = composer.currentContext();
                Modifier materialized4 = ModifierCache.materialize(composer, fullWidthModifier);
                composer.startReusableNode();
                if (composer.inserting) {
                    composer.createNode(factory);
                } else {
                    composer.useNode();
                }
                ComposerKt.set(composer, setMeasurePolicy, rowPolicy2);
                ComposerKt.set(composer, setLocalMap, context4);
                NodeHelpers.applyHash(hash4, composer, setHash, composer, hashCallback);
                ComposerKt.set(composer, setModifier, materialized4);
                // The caller's actions are composed inside that row, with the shared row scope as
                // receiver.
                function3.invoke(rowScope, composer, 6);
                // end(true) closes the actions row node, and end(false) closes its replace group.
                composer.end(true);
                composer.end(false);
            } else {
                composer.startReplaceGroup(544833476);
                composer.end(false);
            }
        }
        // Closes the outer padded column opened first, which balances the node started at the top.
        composer.end(true);
        return Unit.INSTANCE;
    }
}
