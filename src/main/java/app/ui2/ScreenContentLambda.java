/*
 * Holds five untyped captures whose meaning depends on kind, and draws one of three screens from
 * them. Kind 0 lays out a padded row with a state indicator and a title and subtitle in the
 * AppColors text colours. When a third string is present, that row also gets a toggle chip wired
 * to the callback. Kind 1 reads MapUiState and CabinSettings from state objects and passes them,
 * with two remembered callbacks, to UiHelpersKt.RouteScreen. Any other kind emits a box that
 * reports its size into a state, draws a composable lambda and then lets a RowHost render with the
 * callback.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionContext;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.TextStyle;
import app.dispatch.BoxKt;
import app.dispatch.RowArrangement;
import app.dispatch.RowKt;
import androidx.compose.ui.layout.MeasurePolicy;
import app.dispatch.SpacerUtils;
import app.dispatch.TileModifiers;
import app.drive.CabinSettings;
import app.drive.DriveViewModel;
import app.drive.MapUiState;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import app.lazy.StateLambda;
import app.pages.StateRefLambda;
import app.theme.AppColors;
import app.theme.TextStyles;
import app.ui.compose3.UiHelpersKt;
import androidx.compose.runtime.internal.ComposableLambda;
import app.icons.Icons;
import app.layout.Measurer;
import app.layout.ModifierKt;
import app.row.RowHost;
import app.style.Decoration;
import app.node.ComposeNodeFactory;
import app.node.ComposeUiNodes;
import app.node.NodeConstructor;
import app.material.TextKt;
import kotlin.Unit;

public final class ScreenContentLambda implements Function2 {

    /**
     * Decides how invoke casts the five Object fields; if kind and the stored types do not match,
     * the cast throws ClassCastException.
     */
    public final int kind;

    /**
     * Kind 0: AppColors; kind 1: DriveViewModel; other kinds: Modifier.
     */
    public final Object model;

    public final Object title;

    public final Object subtitle;

    public final Object content;

    public final Object onClick;

    public ScreenContentLambda(Object obj, Object obj2, Object obj3, Object obj4, Object obj5, int kind) {
        this.kind = kind;
        this.model = obj;
        this.title = obj2;
        this.subtitle = obj3;
        this.content = obj4;
        this.onClick = obj5;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        switch (this.kind) {
            case 0:
                AppColors appColors = (AppColors) this.model;
                String str = (String) this.title;
                String str2 = (String) this.subtitle;
                String str3 = (String) this.content;
                Function0 function0 = (Function0) this.onClick;
                int i = intValue & 1;
                // Runs the body unless the low two bits equal 2 and the force bit is clear; in
                // that case the composer may keep the previous row.
                if (composer.shouldExecute(i, (intValue & 3) != 2)) {
                    Modifier.Companion companion = Modifier.Companion;
                    Modifier paddedModifier = TileModifiers.padding(companion, 20);
                    Alignment.Vertical verticalAlignment = Alignment.Companion.getCenterVertically();
                    MeasurePolicy rowMeasurePolicy = RowKt.rowMeasurePolicy(RowArrangement.DEFAULT, verticalAlignment, composer, 48);
                    // The key hash is a long here; Long.hashCode folds it to an int for the
                    // Integer key set on the node below.
                    int compoundKeyHash = Long.hashCode(composer.compoundKeyHash);
                    CompositionContext compositionContext = composer.getCompositionContext();
                    Modifier modifierMaterialize = ComposedModifierKt.materializeModifier(composer, paddedModifier);
                    ComposeUiNodes.CONSTRUCTOR.getClass();
                    NodeConstructor nodeConstructor = ComposeNodeFactory.CONSTRUCTOR;
                    // Emit the row layout node, creating it on first composition and reusing it afterwards
                    composer.startNode();
                    if (composer.inserting) {
                        composer.createNode(nodeConstructor);
                    } else {
                        composer.useNode();
                    }
                    // These setters run after the node is created or reused, so they act on the
                    // row node just opened; the modifier is set last, after initNode.
                    ComposerKt.set(composer, ComposeNodeFactory.SET_MEASURE_POLICY, rowMeasurePolicy);
                    ComposerKt.set(composer, ComposeNodeFactory.SET_COMPOSITE_CONTEXT, compositionContext);
                    ComposerKt.set(composer, ComposeNodeFactory.SET_COMPOSITE_KEY, Integer.valueOf(compoundKeyHash));
                    ComposerKt.initNode(composer, ComposeNodeFactory.INIT_NODE);
                    ComposerKt.set(composer, ComposeNodeFactory.SET_MODIFIER, modifierMaterialize);
                    // Row content order: indicator icon, 12-unit spacer, title, 4-unit spacer,
                    // subtitle, then the optional chip.
                    CommonComposablesKt.showStateIndicator(Icons.defaultIcon(), null, null, IndicatorState.NONE, composer, 3072, 6);
                    float spacing = 12;
                    TileModifiers.emitSpacer(composer, SpacerUtils.spacerHeight(companion, spacing));
                    long j = appColors.textPrimary;
                    TextStyle textStyle = TextStyles.titleLarge;
                    // The title uses textPrimary with titleLarge and Decoration(3); the subtitle
                    // below uses textSecondary with labelSmall.
                    TextKt.Text(str, null, j, null, 0L, 0L, null, new Decoration(3), 0L, 0, false, 0, 0, null, textStyle, composer, 0, 0, 130042);
                    TileModifiers.emitSpacer(composer, SpacerUtils.spacerHeight(companion, 4));
                    long j2 = appColors.textSecondary;
                    TextStyle textStyle2 = TextStyles.labelSmall;
                    TextKt.Text(str2, null, j2, null, 0L, 0L, null, new Decoration(3), 0L, 0, false, 0, 0, null, textStyle2, composer, 0, 0, 130042);
                    // Both branches open a replaceable group with its own key. Switching between
                    // chip and no chip therefore replaces that group rather than shifting later
                    // slots, and the empty group keeps the structure matched.
                    if (str3 != null) {
                        composer.startReplaceableGroup(-1671432398);
                        TileModifiers.emitSpacer(composer, SpacerUtils.spacerHeight(companion, spacing));
                        CommonComposablesKt.showToggleChip(str3, function0, null, null, null, false, composer, 0, 60);
                        // Closes only the chip group; endGroup(true) below closes the row node.
                        composer.endGroup(false);
                    } else {
                        composer.startReplaceableGroup(-1671325727);
                        composer.endGroup(false);
                    }
                    composer.endGroup(true);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 1:
                DriveViewModel driveViewModel = (DriveViewModel) this.model;
                State mutableState = (MutableState) this.title;
                State mutableState2 = (MutableState) this.subtitle;
                MutableState mutableState3 = (MutableState) this.content;
                MutableState mutableState4 = (MutableState) this.onClick;
                int i2 = intValue & 1;
                if (composer.shouldExecute(i2, (intValue & 3) != 2)) {
                    // Reading these State values inside the body ties this lambda's recomposition
                    // to changes in the map state and cabin settings.
                    MapUiState mapUiState = (MapUiState) mutableState.getValue();
                    CabinSettings cabinSettings = (CabinSettings) mutableState2.getValue();
                    Object rememberedValue = composer.rememberedValue();
                    Object emptyMarker = Composer.Companion.getEmpty();
                    // Both callbacks are remembered without keys, so they are created on first
                    // composition only and keep the states captured then.
                    if (rememberedValue == emptyMarker) {
                        rememberedValue = new StateLambda(14, mutableState3);
                        composer.updateRememberedValue(rememberedValue);
                    }
                    Function0 function02 = (Function0) rememberedValue;
                    Object rememberedValue2 = composer.rememberedValue();
                    if (rememberedValue2 == emptyMarker) {
                        rememberedValue2 = new StateResetAction(mutableState3, mutableState4, 1);
                        composer.updateRememberedValue(rememberedValue2);
                    }
                    UiHelpersKt.RouteScreen(mapUiState, driveViewModel, cabinSettings, false, function02, (Function0) rememberedValue2, composer, 224256);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            default:
                // Kinds 2 and above: model is the Modifier that gets the size callback, and title
                // is the state that callback is built over.
                Modifier modifier = (Modifier) this.model;
                MutableState mutableState5 = (MutableState) this.title;
                ComposableLambda composableLambda = (ComposableLambda) this.subtitle;
                RowHost rowHost = (RowHost) this.content;
                Function0 function03 = (Function0) this.onClick;
                int i3 = intValue & 1;
                if (composer.shouldExecute(i3, (intValue & 3) != 2)) {
                    Object rememberedValue3 = composer.rememberedValue();
                    // The size callback is remembered once, so onSizeChanged gets the same
                    // function instance on every recomposition.
                    if (rememberedValue3 == Composer.Companion.getEmpty()) {
                        rememberedValue3 = new StateRefLambda(13, mutableState5);
                        composer.updateRememberedValue(rememberedValue3);
                    }
                    Modifier modifierOnSizeChanged = ModifierKt.onSizeChanged(modifier, (Function1) rememberedValue3);
                    // Children are placed from the top start corner.
                    Measurer layoutPolicy = BoxKt.boxMeasurePolicy(Alignment.Companion.getTopStart(), true);
                    int compoundKeyHash2 = Long.hashCode(composer.compoundKeyHash);
                    CompositionContext compositionContext2 = composer.getCompositionContext();
                    Modifier modifierMaterialize2 = ComposedModifierKt.materializeModifier(composer, modifierOnSizeChanged);
                    ComposeUiNodes.CONSTRUCTOR.getClass();
                    NodeConstructor nodeConstructor2 = ComposeNodeFactory.CONSTRUCTOR;
                    // Emit the box layout node, creating it on first composition and reusing it afterwards
                    composer.startNode();
                    if (composer.inserting) {
                        composer.createNode(nodeConstructor2);
                    } else {
                        composer.useNode();
                    }
                    ComposerKt.set(composer, ComposeNodeFactory.SET_MEASURE_POLICY, layoutPolicy);
                    ComposerKt.set(composer, ComposeNodeFactory.SET_COMPOSITE_CONTEXT, compositionContext2);
                    ComposerKt.set(composer, ComposeNodeFactory.SET_COMPOSITE_KEY, Integer.valueOf(compoundKeyHash2));
                    ComposerKt.initNode(composer, ComposeNodeFactory.INIT_NODE);
                    ComposerKt.set(composer, ComposeNodeFactory.SET_MODIFIER, modifierMaterialize2);
                    // The composable lambda is emitted first and the RowHost content after it, so
                    // both land inside this box in that order.
                    composableLambda.invoke(composer, Integer.valueOf(0));
                    rowHost.render(function03, composer, 6);
                    // Closes the box node opened by startNode, after both children are emitted.
                    composer.endGroup(true);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
        }
    }
}
