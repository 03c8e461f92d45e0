/*
 * Supplies composable content for one of two layouts, fixed by which constructor ran. Kind 0 draws
 * a full-width surface whose content is a JsonEvent built from the captured values. Kind 1 emits a
 * full-width box node holding an overlay box whose alpha animates with enabled and a top edge box
 * whose colour animates with the segment state, then shows EnsureStylePacksContinuation content
 * under a replaced density. Both kinds read the same Object fields, cast to different types.
 */
package app.map;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionContext;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.ProvidableCompositionLocal;
import androidx.compose.runtime.State;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.TextMeasurer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import android.view.View;

import app.animate.ColorAnimator;
import app.composables.ComposableLambdas;
import app.dispatch.BoxUtils;
import app.dispatch.RowScope;
import app.dispatch.SpacerUtils;
import app.dispatch.TileModifiers;
import app.foundation.BackgroundModifiers;
import app.graphics.ColorSpaceKind;
import app.graphics.ColorSpaceRef;
import app.graphics.ColorUtils;
import app.measure.MeasurePolicy;
import app.motion.AnimationHelper;
import app.motion.AnimationSpecs;
import app.node.ComposeNodeFactory;
import app.node.ComposeUiNodes;
import app.node.NodeConstructor;
import androidx.compose.ui.platform.CompositionLocalsKt;
import app.route.SegmentState;
import app.theme.AppColors;
import androidx.compose.ui.unit.Density;
import app.unit.SimpleDensity;

public final class LambdaContent implements Function2 {
    /**
     * 0 from the TextMeasurer constructor, 1 from the SegmentState one; invoke sends every value
     * but 0 to the kind 1 branch.
     */
    public final int kind;
    /**
     * The Object fields hold different types per kind; each branch of invoke casts them to the
     * types its own constructor stored.
     */
    public final Object model;
    public final String title;
    public final Object primaryValue;
    public final boolean enabled;
    public final Object secondaryValue;
    public final Density density;
    public final Object extra;
    public final Object anchor;
    public final Object holder;
    public final Object trailing;

    /**
     * Sets kind 0; the State, Function0, View, MutableState and AppColors arguments are recast by
     * the case 0 branch and handed on to JsonEvent.
     */
    public LambdaContent(TextMeasurer model, String title, State primaryValue, boolean enabled, State secondaryValue,
            Density density, Function0 extra, View anchor, MutableState holder, AppColors trailing) {
        this.kind = 0;
        this.model = model;
        this.title = title;
        this.primaryValue = primaryValue;
        this.enabled = enabled;
        this.secondaryValue = secondaryValue;
        this.density = density;
        this.extra = extra;
        this.anchor = anchor;
        this.holder = holder;
        this.trailing = trailing;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0: {
                TextMeasurer measurer = (TextMeasurer) this.model;
                State first = (State) this.primaryValue;
                State second = (State) this.secondaryValue;
                Function0 onAction = (Function0) this.extra;
                View view = (View) this.anchor;
                MutableState stateHolder = (MutableState) this.holder;
                AppColors colors = (AppColors) this.trailing;
                Composer composer = (Composer) composerArg;
                int changed = (Integer) changedArg;
                // The body runs unless the low two bits of changed equal 2; otherwise
                // skipToGroupEnd keeps what this group emitted last time.
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    // Content lambda key 86421618 wraps a new JsonEvent each run, capturing the
                    // casts above plus title, enabled and density read straight from the fields.
                    TileModifiers.surface(TileModifiers.withFill(SpacerUtils.fillFraction(Modifier.Companion, 1.0f)), null,
                            ComposableLambdas.composableLambda(86421618, new JsonEvent(measurer, title, first, enabled, second, density, onAction, view, stateHolder, colors), composer),
                            composer, 3078, 6);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            default: {
                SegmentState state = (SegmentState) this.model;
                String primary = (String) this.primaryValue;
                String secondary = (String) this.secondaryValue;
                Integer extraValue = (Integer) this.extra;
                String anchorText = (String) this.anchor;
                String holderText = (String) this.holder;
                String trailingText = (String) this.trailing;
                Composer composer = (Composer) composerArg;
                int changed = (Integer) changedArg;
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    // Edge colour by ordinal: 0 uses ColorSpaceRef.primary, 1 a fixed packed
                    // colour, 2 the route accent, 3 warning, 4 critical; a larger ordinal throws
                    // before anything is emitted.
                    int ordinal = state.ordinal();
                    long edgeColor;
                    if (ordinal != 0) {
                        if (ordinal != 1) {
                            if (ordinal != 2) {
                                if (ordinal != 3) {
                                    if (ordinal != 4) {
                                        throw new androidx.datastore.preferences.protobuf.f1_2(0);
                                    }
                                    edgeColor = RouteColors.criticalColor;
                                } else {
                                    edgeColor = RouteColors.warningColor;
                                }
                            } else {
                                edgeColor = RouteColors.accentColor;
                            }
                        } else {
                            edgeColor = ColorUtils.color(4280959580L);
                        }
                    } else {
                        edgeColor = ColorSpaceRef.primary;
                    }
                    boolean enabled = this.enabled;
                    // Overlay alpha animates toward 1 while enabled and toward 0 otherwise, so
                    // toggling enabled fades the overlay instead of switching it.
                    State overlayAlpha = AnimationHelper.animateFloat(enabled ? 1.0f : 0.0f, AnimationSpecs.tween(250, 0, null, 6), "over106", composer, 3120);
                    // Passing the target colour each run lets a segment state change glide to its
                    // new edge colour rather than jump.
                    State edgeColorState = ColorAnimator.animateColor(edgeColor, AnimationSpecs.tween(400, 0, null, 6), "edge106", composer, 432);
                    Modifier.Companion modifierCompanion = Modifier.Companion;
                    Modifier modifierFillWidth = SpacerUtils.fillWidth(modifierCompanion, 1.0f);
                    MeasurePolicy measurePolicy = BoxUtils.boxMeasurePolicy(Alignment.Companion.getCenter(), false);
                    // Key hash, local scope and the materialized modifier are gathered here and
                    // written into the node by the set calls below.
                    int keyHash = Long.hashCode(composer.compoundKeyHash);
                    CompositionContext localScope = composer.currentCompositionLocalScope();
                    Modifier modifierMaterialize = ComposedModifierKt.materializeModifier(composer, modifierFillWidth);
                    ComposeUiNodes.constructor.getClass();
                    NodeConstructor nodeConstructor = ComposeNodeFactory.applierFactory;
                    // Opens the box node; endNode at the end of this branch closes it, and every
                    // child emitted between them belongs to this box.
                    composer.startReusableNode();
                    // While inserting, a new node is made from the factory; on recomposition the
                    // existing node is reused and only updated.
                    if (composer.inserting) {
                        composer.createNode(nodeConstructor);
                    } else {
                        composer.useNode();
                    }
                    // The measure policy was built with centre alignment; locals, key hash and
                    // modifier follow, with reconcile applied before the modifier is set.
                    ComposerKt.set(composer, ComposeNodeFactory.setMeasurePolicy, measurePolicy);
                    ComposerKt.set(composer, ComposeNodeFactory.setCompositionLocals, localScope);
                    Integer keyHashValue = keyHash;
                    ComposerKt.set(composer, ComposeNodeFactory.setCompositeKeyHash, keyHashValue);
                    ComposerKt.reconcile(composer, ComposeNodeFactory.setResolved);
                    ComposerKt.set(composer, ComposeNodeFactory.setModifier, modifierMaterialize);
                    Alignment.Vertical verticalCenter = Alignment.Companion.getCenterVertically();
                    RowScope rowScope = RowScope.INSTANCE;
                    Modifier centered = rowScope.align(modifierCompanion, verticalCenter);
                    // Both inner boxes use this shared padding and full width; the first is
                    // centred vertically, the second aligned to the top.
                    float modifierPadding = EstimateSizeContinuation.padding;
                    Modifier modifierFillWidth2 = SpacerUtils.fillWidth(SpacerUtils.paddedBy(centered, modifierPadding), 1.0f);
                    long accentColor = RouteColors.accentColor;
                    // Overlay colour is the route accent with the animated alpha, read during
                    // composition so each new alpha value is picked up.
                    long overlayColor = ColorSpaceRef.withAlpha(((Number) overlayAlpha.getValue()).floatValue(), accentColor);
                    ColorSpaceKind colorSpaceKind = ColorUtils.colorSpace;
                    BoxUtils.box(BackgroundModifiers.background(modifierFillWidth2, overlayColor, colorSpaceKind), composer, 0);
                    // The edge colour comes from the animated state, unwrapped from its
                    // ColorSpaceRef to the packed value.
                    BoxUtils.box(BackgroundModifiers.background(SpacerUtils.fillWidth(SpacerUtils.paddedBy(rowScope.align(modifierCompanion, Alignment.Companion.getTop()), modifierPadding), 1.0f),
                            ((ColorSpaceRef) edgeColorState.getValue()).value, colorSpaceKind), composer, 0);
                    ProvidableCompositionLocal providableCompositionLocal = CompositionLocalsKt.getLocalDensity();
                    // Content lambda key 2047412256 receives the segment state, title, all
                    // strings, enabled and extra; everything it composes lands inside the box node
                    // opened above.
                    float pixelDensity = density.getDensity();
                    // Content inside sees a replacement LocalDensity built from the outer
                    // density's pixel density and a font scale of 1.0, not the outer density itself.
                    ComposerKt.provide(providableCompositionLocal.provides(new SimpleDensity(pixelDensity, 1.0f)),
                            ComposableLambdas.composableLambda(2047412256, new EnsureStylePacksContinuation(state, title, primary, secondary, enabled, extraValue, anchorText, holderText, trailingText), composer),
                            composer, 56);
                    // Closes the box node; it must stay paired with startReusableNode on this
                    // path.
                    composer.endNode(true);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
        }
    }

    /**
     * Sets kind 1; here the Object fields take String and Integer values, and the argument order
     * differs from the kind 0 constructor.
     */
    public LambdaContent(SegmentState model, boolean enabled, Density density, String title, String primaryValue,
            String secondaryValue, Integer extra, String anchor, String holder, String trailing) {
        this.kind = 1;
        this.model = model;
        this.enabled = enabled;
        this.density = density;
        this.title = title;
        this.primaryValue = primaryValue;
        this.secondaryValue = secondaryValue;
        this.extra = extra;
        this.anchor = anchor;
        this.holder = holder;
        this.trailing = trailing;
    }
}
