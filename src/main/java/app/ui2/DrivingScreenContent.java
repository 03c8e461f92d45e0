/*
 * Supplies the bodies of two composable lambdas that share one AppColors and one click callback.
 * Variant 0 lays out a padded column with a "Novità" heading, a lazy list whose item lambda is
 * built from colors, and a "Ho capito" action row. That row's click lambda wraps onAction and the
 * current View in a HapticClickAction. Any other variant lays out a row holding a "Turno tolto"
 * label and a nested box showing "Annulla", with onAction handed to the box's modifier chain. Both
 * bodies emit layout nodes by hand and cache their lambdas in the composer's remembered slots.
 */
package app.ui2;

import android.view.View;

import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.runtime.Applier;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.text.TextStyle;

import app.guidance.MapStyleLambda;
import app.theme.AppColors;
import app.theme.Dimens;
import app.theme.TextStyles;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class DrivingScreenContent implements Function2 {
    public final int variant;
    public final AppColors colors;
    public final Function0 onAction;

    public DrivingScreenContent(AppColors colors, Function0 onAction, int variant) {
        this.variant = variant;
        this.colors = colors;
        this.onAction = onAction;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (variant) {
            case 0:
                {
                    Composer composer = (Composer) obj;
                    // The first argument below is false only when the low two bits equal 2. For
                    // example, intValue 2 gives false, while intValue 3 gives true and passes 1 as
                    // the second argument.
                    int intValue = (Integer) obj2;
                    // Skip the body when the composer reports nothing to recompose
                    if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                        // The same 20 goes into both the column's modifier and the first child
                        // emitted through b0.b_2.f.
                        float padding = 20;
                        Modifier modifierCompanion = r1.l_2.a;
                        Modifier paddedModifier = b0.b_2.w(modifierCompanion, padding, 0.0F, 2);
                        MeasurePolicy columnPolicy = b0.e0_2.a(b0.n_2.b, r1.b_2.p, composer, 0);
                        int compoundKeyHash = composer.getCompoundKeyHash();
                        CompositionLocalMap localMap = composer.getCurrentCompositionLocalMap();
                        Modifier materialized = r1.a_2.c(composer, paddedModifier);
                        ComposeUiNode.Companion.getClass();
                        kotlin.jvm.functions.Function0<Object> nodeFactory = s2.g_2.b;
                        // Node emission follows the Compose runtime protocol: startReusableNode,
                        // then createNode with the factory on first insertion or useNode to keep
                        // the existing node. A matching endNode follows the children.
                        composer.startReusableNode();
                        if (composer.getInserting()) {
                            composer.createNode(nodeFactory);
                        } else {
                            composer.useNode();
                        }
                        // Node properties are written after the node exists, in a fixed order:
                        // measure policy, composition locals, key hash, then the materialized
                        // modifier.
                        b1.u_2.J(composer, s2.g_2.f, columnPolicy);
                        b1.u_2.J(composer, s2.g_2.e, localMap);
                        Integer keyHash = compoundKeyHash;
                        b1.u_2.J(composer, s2.g_2.g, keyHash);
                        b1.u_2.F(composer, s2.g_2.h);
                        b1.u_2.J(composer, s2.g_2.d, materialized);
                        b0.b_2.f(composer, b0.i2_2.e(modifierCompanion, padding));
                        TextStyle titleStyle = TextStyles.headlineMedium;
                        AppColors colors = this.colors;
                        long titleColor = colors.getTextPrimaryPacked();
                        // The slot reads as b1.n_2.a until something is stored, so the
                        // MapStyleLambda is created on the first composition only. It depends on
                        // no input, so later compositions reuse it.
                        Object semanticsLambda = composer.rememberedValue();
                        Object empty = b1.n_2.a;
                        if (semanticsLambda == empty) {
                            semanticsLambda = new MapStyleLambda(27);
                            composer.updateRememberedValue(semanticsLambda);
                        }
                        y0.d0_2.b("Novità", a3.p_2.a(modifierCompanion, (kotlin.jvm.functions.Function1) semanticsLambda), titleColor, null, 0L, 0L, null, null, 0L, 0, false,
                                0, 0, null, titleStyle, composer, 6, 0, 131064);
                        float spacing = 16;
                        b0.b_2.f(composer, b0.i2_2.e(modifierCompanion, spacing));
                        // The same list state object goes to both ScrollModifiers.withScrollState
                        // and lazyColumn.
                        LazyListState listState = d0.b0_2.a(composer);
                        if (!(1.0F > 0.0)) {
                            c0.a_2.a("invalid weight; must be greater than zero");
                        }
                        Modifier listModifier = ScrollModifiers.withScrollState(b0.R1_2Kt.r1_2(1.0F, true), listState, 14);
                        // The item lambda captures colors, so it is rebuilt whenever
                        // composer.changed reports a new colors value, as well as on the first
                        // composition.
                        boolean colorsChanged = composer.changed(colors);
                        Object itemsLambda = composer.rememberedValue();
                        if (colorsChanged || itemsLambda == empty) {
                            itemsLambda = new b0.v0(27, colors);
                            composer.updateRememberedValue(itemsLambda);
                        }
                        d0.ComposeCalls.lazyColumn(listModifier, listState, null, null, null, null, false, null, (kotlin.jvm.functions.Function1) itemsLambda, composer, 0, 508);
                        // The View is read from a composition local and captured with onAction in
                        // the click lambda below.
                        View view = (View) composer.consume(t2.m0_2.f);
                        boolean viewChanged = composer.changedInstance(view);
                        Function0 onAction = this.onAction;
                        // A bitwise OR rather than || makes both changedInstance calls run in
                        // every composition. Compose's change checks must be made in the same
                        // order each time, and short-circuiting would skip the second.
                        boolean changed = viewChanged | composer.changedInstance(onAction);
                        Object clickLambda = composer.rememberedValue();
                        if (changed || clickLambda == empty) {
                            clickLambda = new HapticClickAction(view, onAction, 6);
                            composer.updateRememberedValue(clickLambda);
                        }
                        CommonComposablesKt.showActionRow("Ho capito", (Function0) clickLambda, b0.i2_2.c(modifierCompanion, 1.0F), null, false, null, false, 0, null, composer,
                                390, 504);
                        b0.b_2.f(composer, b0.i2_2.e(modifierCompanion, spacing));
                        b0.b_2.f(composer, b0.b_2.s(modifierCompanion));
                        // Closes the column node opened above; every child emitted in between
                        // belongs to that column.
                        composer.endNode();
                    } else {
                        // When the body does not execute, the previous output is kept by skipping
                        // to the end of this group.
                        composer.skipToGroupEnd();
                    }
                    return Unit.INSTANCE;
                }
            default:
                {
                    AppColors colors = this.colors;
                    // useThemeColors decides both text colours below. When themed, they are
                    // textPrimaryPacked and actionText; otherwise they are y1.t_2.c and
                    // RouteQueryState.fallbackColor.
                    boolean themed = colors.useThemeColors;
                    Composer composer = (Composer) obj;
                    int intValue = (Integer) obj2;
                    boolean notSkippable = (intValue & 3) != 2;
                    int forceFlag = intValue & 1;
                    Applier<?> applier = composer.getApplier();
                    if (composer.shouldExecute(notSkippable, forceFlag)) {
                        Modifier modifierCompanion = r1.l_2.a;
                        Modifier rowModifier = b0.b_2.y(modifierCompanion, 20, 0.0F, 4, 0.0F, 10);
                        Alignment.Vertical verticalAlignment = r1.b_2.n;
                        MeasurePolicy rowPolicy = b0.b2_2.a(b0.n_2.a, verticalAlignment, composer, 48);
                        int compoundKeyHash = composer.getCompoundKeyHash();
                        CompositionLocalMap localMap = composer.getCurrentCompositionLocalMap();
                        Modifier materialized = r1.a_2.c(composer, rowModifier);
                        ComposeUiNode.Companion.getClass();
                        // The node factory is kept in a local because the nested box below reuses
                        // it.
                        kotlin.jvm.functions.Function0<Object> nodeFactory = s2.g_2.b;
                        composer.startReusableNode();
                        if (composer.getInserting()) {
                            composer.createNode(nodeFactory);
                        } else {
                            composer.useNode();
                        }
                        // The setters are held in locals so the row and the nested box can share
                        // them.
                        Function2 setMeasurePolicy = s2.g_2.f;
                        b1.u_2.J(composer, setMeasurePolicy, rowPolicy);
                        Function2 setLocalMap = s2.g_2.e;
                        b1.u_2.J(composer, setLocalMap, localMap);
                        Integer keyHash = compoundKeyHash;
                        Function2 setKeyHash = s2.g_2.g;
                        b1.u_2.J(composer, setKeyHash, keyHash);
                        kotlin.jvm.functions.Function1 updateKeyHash = s2.g_2.h;
                        b1.u_2.F(composer, updateKeyHash);
                        Function2 setModifier = s2.g_2.d;
                        b1.u_2.J(composer, setModifier, materialized);
                        long labelColor;
                        if (themed) {
                            labelColor = colors.getTextPrimaryPacked();
                        } else {
                            labelColor = y1.t_2.c;
                        }
                        TextStyle labelStyle = TextStyles.labelLarge;
                        if (!(1.0F > 0.0)) {
                            c0.a_2.a("invalid weight; must be greater than zero");
                        }
                        y0.d0_2.b("Turno tolto", b0.b_2.w(b0.R1_2Kt.r1_2(1.0F, true), 0.0F, 12, 1), labelColor, null, 0L, 0L, null,
                                null, 0L, 2, false, 1, 0, null, labelStyle, composer, 6, 24960, 110584);
                        // In this branch, onAction reaches the UI only through this modifier chain
                        // of the inner box; nothing else here calls it.
                        Modifier buttonModifier = b0.b_2.w(v.n_2.j(v1.g_2.b(b0.i2_2.f(modifierCompanion, 48, 0.0F, 2), i0.e_2.a(Dimens.cornerRadiusDp)), false,
                                null, 0, onAction, 11), 16, 0.0F, 2);
                        MeasurePolicy boxPolicy = b0.v_2.d(r1.b_2.h, false);
                        int boxKeyHash = composer.getCompoundKeyHash();
                        CompositionLocalMap boxLocalMap = composer.getCurrentCompositionLocalMap();
                        Modifier boxMaterialized = r1.a_2.c(composer, buttonModifier);
                        // A second node is opened while the row is still open, so the box becomes
                        // the row's child. The two endNode calls below close the box first, then
                        // the row.
                        composer.startReusableNode();
                        if (composer.getInserting()) {
                            composer.createNode(nodeFactory);
                        } else {
                            composer.useNode();
                        }
                        b1.u_2.J(composer, setMeasurePolicy, boxPolicy);
                        b1.u_2.J(composer, setLocalMap, boxLocalMap);
                        // d8.a_2.u receives the box's key hash together with the same key-hash
                        // setter and update function the row used through separate calls.
                        d8.a_2.u(boxKeyHash, composer, setKeyHash, composer, updateKeyHash);
                        b1.u_2.J(composer, setModifier, boxMaterialized);
                        y0.d0_2.b("Annulla", null, themed ? colors.actionText : RouteQueryState.fallbackColor, null, 0L, 0L, null, null, 0L, 0, false, 1, 0,
                                null, TextStyles.labelMedium, composer, 6, 24576, 114682);
                        composer.endNode();
                        composer.endNode();
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return Unit.INSTANCE;
                }
        }
    }
}
