/*
 * Draws a speed readout whose layout depends on metric. When metric is true, a full-size box holds
 * TripStatusContent plus an aligned, offset "km/h" label. When metric is false, a full-size box
 * wraps a row holding ScheduleRowContent followed by the label. Each layout node is emitted by
 * hand in the same sequence: start a reusable node, create or reuse it, then set the measure
 * policy, local map, key hash and modifier. Inner content is composed under a LayoutDensity built
 * from the current density and 1.0.
 */
package app.map;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionLocal;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.TextStyle;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import app.dispatch.Arrangement;
import app.dispatch.LayoutBuilder;
import app.dispatch.LayoutPolicies;
import app.dispatch.ModifierFactory;
import app.dispatch.RowArrangement;
import app.dispatch.SpacerUtils;
import app.dispatch.TileModifiers;
import app.drive.MapUiState;
import app.drive.ScheduleRowContent;
import app.lambdas.ComposableLambdas;
import androidx.compose.ui.layout.MeasurePolicy;
import app.node.ComposeNodeFactory;
import app.node.ComposeUiNodes;
import app.node.NodeHook;
import app.node.NodeSetter;
import androidx.compose.ui.platform.CompositionLocalsKt;
import app.textui.TextRenderer;
import app.theme.AppColors;
import app.theme.TextStyleDefaults;
import app.theme.TextStyles;
import app.ui2.TripStatusContent;
import app.units.Density;
import app.units.LayoutDensity;
import app.util.CommonUtils;
import query.spec.TwoAxisAlignment;

// ── Speed readout: "km/h" label drawn with the trip status content (boxed) or the schedule row ──
public final class SpeedReadout implements Function2 {
  public final boolean metric;
  public final AppColors speedState;
  public final MapUiState modifier;
  public final boolean compact;
  public final boolean dimmed;

  /**
   * Values are captured once. metric selects the layout and dimmed is read only by the row branch.
   */
  public SpeedReadout(boolean metric, AppColors speedState, MapUiState modifier, boolean compact, boolean dimmed) {
    this.metric = metric;
    this.speedState = speedState;
    this.modifier = modifier;
    this.compact = compact;
    this.dimmed = dimmed;
  }

  @Override
  public Object invoke(Object composerArg, Object changedArg) {
    Composer composer = (Composer) composerArg;
    int changed = (Integer) changedArg;
    // Same skip rule as other entries: the body runs unless the low two bits read 2 and the
    // composer allows skipping.
    if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
      Modifier.Companion modifierCompanion = Modifier.Companion;
      // Each branch opens a replace group with its own key, so flipping metric replaces the
      // subtree instead of reusing nodes from the other layout.
      if (metric) {
        composer.startReplaceGroup(-415319781);
        Arrangement fillMaxSize = SpacerUtils.fillMaxSize;
        MeasurePolicy boxPolicy = LayoutPolicies.boxPolicy(Alignment.speedBoxAlign, false);
        // The composer's compound key hash is folded to an int with Long.hashCode and later stored
        // on the node through setKeyHash.
        int keyHash = Long.hashCode(composer.compoundKeyHash);
        CompositionLocalMap localMap = composer.currentLocalMap();
        // Composed modifiers inside fillMaxSize are resolved against this composer before being
        // set on the node.
        Modifier materialized = ComposedModifierKt.materializeModifier(composer, fillMaxSize);
        ComposeNodeFactory factory = ComposeUiNodes.constructor;
        // emit the box layout node
        composer.startReusableNode();
        // While inserting, a new node is built from the factory. On recomposition, the node
        // already at this position is reused.
        if (composer.inserting) {
          composer.createNode(factory);
        } else {
          composer.useNode();
        }
        // These setters act on the node just created or reused, so they must come after that step.
        ComposerKt.set(composer, ComposeUiNodes.setMeasurePolicy, boxPolicy);
        ComposerKt.set(composer, ComposeUiNodes.setLocalMap, localMap);
        Integer keyHashValue = keyHash;
        ComposerKt.set(composer, ComposeUiNodes.setKeyHash, keyHashValue);
        ComposerKt.runHook(composer, ComposeUiNodes.keyHashHook);
        ComposerKt.set(composer, ComposeUiNodes.setModifier, materialized);
        // content is drawn with the current density and a font scale of 1
        CompositionLocal localDensity = CompositionLocalsKt.getLocalDensity();
        // Density is read from the current LocalDensity so that only the second value changes in
        // the provided LayoutDensity.
        float density = ((Density) composer.consume(localDensity)).getDensity();
        // Key 762977933 identifies the content lambda, and TripStatusContent receives 2, modifier,
        // speedState and compact.
        ComposerKt.provide(localDensity.provides(new LayoutDensity(density, 1.0F)),
            ComposableLambdas.composableLambda(762977933, new TripStatusContent(2, modifier, speedState, compact), composer),
            composer, 56);
        TextStyle microLabel = TextStyleDefaults.microLabel;
        long textColor = speedState.textColor;
        TwoAxisAlignment labelAlign = Alignment.speedLabelAlign;
        // The label is aligned by speedLabelAlign within the box and shifted by 63.5 through
        // withOffset. Its color comes from speedState.textColor.
        TextRenderer.text("km/h", TileModifiers.withOffset(ModifierFactory.instance.align(modifierCompanion, labelAlign), (float) 63.5),
            textColor, null, 0L, 0L, null, null, 0L, 0, false, 1, 0, null, microLabel, composer, 6, 24576, 114680);
        // end(true) closes the box node and end(false) closes the replace group, matching the
        // order in which they were opened.
        composer.end(true);
        composer.end(false);
      } else {
        composer.startReplaceGroup(-415289293);
        Arrangement fillMaxSize = SpacerUtils.fillMaxSize;
        // Uses speedRowBoxAlign, distinct from the speedBoxAlign used in the metric branch.
        MeasurePolicy boxPolicy = LayoutPolicies.boxPolicy(Alignment.speedRowBoxAlign, false);
        int keyHash = Long.hashCode(composer.compoundKeyHash);
        CompositionLocalMap localMap = composer.currentLocalMap();
        Modifier materialized = ComposedModifierKt.materializeModifier(composer, fillMaxSize);
        ComposeNodeFactory factory = ComposeUiNodes.constructor;
        // emit the box layout node
        composer.startReusableNode();
        if (composer.inserting) {
          composer.createNode(factory);
        } else {
          composer.useNode();
        }
        // The setters and hook are kept in locals because the nested row node below uses them
        // again.
        NodeSetter setMeasurePolicy = ComposeUiNodes.setMeasurePolicy;
        ComposerKt.set(composer, setMeasurePolicy, boxPolicy);
        NodeSetter setLocalMap = ComposeUiNodes.setLocalMap;
        ComposerKt.set(composer, setLocalMap, localMap);
        Integer keyHashValue = keyHash;
        NodeSetter setKeyHash = ComposeUiNodes.setKeyHash;
        ComposerKt.set(composer, setKeyHash, keyHashValue);
        NodeHook keyHashHook = ComposeUiNodes.keyHashHook;
        ComposerKt.runHook(composer, keyHashHook);
        NodeSetter setModifier = ComposeUiNodes.setModifier;
        ComposerKt.set(composer, setModifier, materialized);
        // emit the row layout node inside the box
        Alignment.Vertical rowVertical = Alignment.speedRowVerticalAlign;
        // The row policy combines RowArrangement.horizontal with speedRowVerticalAlign, and 48 is
        // the changed value passed.
        MeasurePolicy rowPolicy = LayoutBuilder.rowPolicy(RowArrangement.horizontal, rowVertical, composer, 48);
        int rowKeyHash = Long.hashCode(composer.compoundKeyHash);
        CompositionLocalMap rowLocalMap = composer.currentLocalMap();
        // The row's modifier is the bare Modifier companion, unlike the fillMaxSize applied to the
        // enclosing box.
        Modifier rowModifier = ComposedModifierKt.materializeModifier(composer, modifierCompanion);
        // A second node from the same factory becomes the row and is nested inside the still-open
        // box node.
        composer.startReusableNode();
        if (composer.inserting) {
          composer.createNode(factory);
        } else {
          composer.useNode();
        }
        ComposerKt.set(composer, setMeasurePolicy, rowPolicy);
        ComposerKt.set(composer, setLocalMap, rowLocalMap);
        // CommonUtils.updateKeyHash stands in for the separate set and runHook calls used on the
        // box.
        CommonUtils.updateKeyHash(rowKeyHash, composer, setKeyHash, composer, keyHashHook);
        ComposerKt.set(composer, setModifier, rowModifier);
        CompositionLocal localDensity = CompositionLocalsKt.getLocalDensity();
        float density = ((Density) composer.consume(localDensity)).getDensity();
        // ScheduleRowContent receives modifier, compact, speedState and dimmed under key
        // 1453043788.
        ComposerKt.provide(localDensity.provides(new LayoutDensity(density, 1.0F)),
            ComposableLambdas.composableLambda(1453043788, new ScheduleRowContent(modifier, compact, speedState, dimmed), composer),
            composer, 56);
        TextStyle tooltipStyle = TextStyles.tooltipStyle;
        // Here the label has no modifier, so the row places it after the content. It uses
        // tooltipStyle instead of microLabel.
        TextRenderer.text("km/h", null, speedState.textColor, null, 0L, 0L, null, null, 0L, 0, false, 1, 0, null,
            tooltipStyle, composer, 6, 24576, 114682);
        // Closes the row node, then the box node, then the replace group, in the reverse of their
        // opening order.
        composer.end(true);
        composer.end(true);
        composer.end(false);
      }
    } else {
      composer.skipToGroupEnd();
    }
    return Unit.INSTANCE;
  }
}
