/*
 * Draws a search bar row from the values captured at construction: a leading 36-sized box, then a
 * weighted text field fed with $title and $onSearch, then one trailing element. The leading box
 * shows either the y0.p_2.a indicator, when $isActive is true, or a search vector that is built
 * once and kept in the static w0.g_2.d. The trailing element is a clear button, the caller's
 * $trailingContent, or nothing. The untyped invoke unboxes its arguments and forwards them to the
 * typed invoke, which does all the work. Each nested box repeats the row's opening sequence: f0,
 * then k or p0, then the setter calls. Each box is matched by a later p(true), and the counts must
 * stay balanced up to the row's own closing p(true).
 */
package app.ui2;

import app.connection.LambdaDispatcher;
import app.theme.AppColors;
import app.theme.ColorTokens;
import app.theme.TextStyles;
import app.util.CommonUtils;

public final class RouteActions implements kotlin.jvm.functions.Function2 {
    public final AppColors $colors;
    public final boolean $highlighted;
    public final z.k $interactionSource;
    public final boolean $isActive;
    public final kotlin.jvm.functions.Function1 $onSearch;
    public final w1.l_2 $pointerModifier;
    /**
     * Read through getValue() as a Boolean that selects the clear button's second background
     * colour.
     */
    public final b1.f3_2 $searchTextState;
    public final String $subtitle;
    public final String $title;
    /**
     * May be null. It is drawn only when $title is empty; when it is null, that branch emits just
     * b0 and p(false).
     */
    public final kotlin.jvm.functions.Function2 $trailingContent;

    /**
     * The parameter order differs from the field order, so callers must follow this signature:
     * pointerModifier comes third, interactionSource sixth and searchTextState last.
     */
    public RouteActions(AppColors appColors, boolean highlighted, w1.l_2 pointerModifier, String title, kotlin.jvm.functions.Function1 onSearch, z.k interactionSource, kotlin.jvm.functions.Function2 trailingContent, boolean isActive, String subtitle, b1.k1_2 searchTextState) {
        this.$colors = appColors;
        this.$highlighted = highlighted;
        this.$pointerModifier = pointerModifier;
        this.$title = title;
        this.$onSearch = onSearch;
        this.$interactionSource = interactionSource;
        this.$trailingContent = trailingContent;
        this.$isActive = isActive;
        this.$subtitle = subtitle;
        this.$searchTextState = searchTextState;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // Both casts are unchecked. A composer that is not a b1.n0_2 throws ClassCastException,
        // and a null changed throws NullPointerException on unboxing. The same u8.a0_2.a constant
        // is returned on every call.
        invoke((b1.n0_2) composer, ((Integer) changed).intValue());
        return u8.a0_2.a;
    }

    public final void invoke(b1.n0_2 composer, int changed) {
        AppColors colors = this.$colors;
        long iconTint = colors.iconTint;
        // The low two bits of changed decide whether the body must run. For example, changed = 6
        // gives 6 & 3 = 2, so shouldRender is false and forceFlag is 0. changed = 7 gives 3, so
        // shouldRender is true and forceFlag is 1. Both values go to composer.S, and a false
        // result sends control to composer.V() at the end.
        boolean shouldRender = (changed & 3) != 2;
        int forceFlag = changed & 1;
        b1.a_2 applier = composer.a_3;
        if (composer.S(forceFlag, shouldRender)) {
            // padding (16) is passed as the row's padding argument and again as the cancel icon's
            // size, so editing it changes both.
            float padding = 16;
            r1.l_2 modifier = r1.l_2.a;
            r1.o_2 rowModifier = b0.b_2.w(modifier, padding, 0.0F, 2);
            r1.f_2 centerVertically = r1.b_2.n;
            b0.d2_2 rowPolicy = b0.b2_2.a(b0.n_2.a, centerVertically, composer, 48);
            // The key hash, local map and materialized modifier are all taken before f0 opens the
            // node, and they are written into it only afterwards.
            int keyHash = Long.hashCode(composer.T);
            b1.a2_2 compositionContext = composer.l();
            r1.o_2 materializedModifier = r1.a_2.c(composer, rowModifier);
            s2.f_2 constructor = s2.g_2.b;
            composer.f0();
            // This branches on the boolean field composer.S, not the method S() called above. When
            // the field is true, a node is made from constructor through k; otherwise p0 is
            // called. Every nested box below repeats this exact branch.
            if (composer.S) {
                composer.k(constructor);
            } else {
                composer.p0();
            }
            // The five setter objects fetched here are reused by every nested box. Those boxes
            // call CommonUtils.applyLayoutUpdates in place of the inline key-hash and updateNode
            // calls made here.
            s2.e_2 setMeasurePolicy = s2.g_2.f;
            b1.u_2.J(composer, setMeasurePolicy, rowPolicy);
            s2.e_2 setCompositionContext = s2.g_2.e;
            b1.u_2.J(composer, setCompositionContext, compositionContext);
            Integer keyHashValue = keyHash;
            s2.e_2 setCompositeKeyHash = s2.g_2.g;
            b1.u_2.J(composer, setCompositeKeyHash, keyHashValue);
            s2.d_2 updateNode = s2.g_2.h;
            b1.u_2.F(composer, updateNode);
            s2.e_2 setModifier = s2.g_2.d;
            b1.u_2.J(composer, setModifier, materializedModifier);

            // Leading icon box
            r1.o_2 iconBoxModifier = b0.i2_2.i(modifier, 36);
            r1.g_2 center = r1.b_2.h;
            q2.n0_2 iconBoxPolicy = b0.v_2.d(center, false);
            int iconKeyHash = Long.hashCode(composer.T);
            b1.a2_2 iconCompositionContext = composer.l();
            r1.o_2 iconMaterializedModifier = r1.a_2.c(composer, iconBoxModifier);
            composer.f0();
            if (composer.S) {
                composer.k(constructor);
            } else {
                composer.p0();
            }
            b1.u_2.J(composer, setMeasurePolicy, iconBoxPolicy);
            b1.u_2.J(composer, setCompositionContext, iconCompositionContext);
            CommonUtils.applyLayoutUpdates(iconKeyHash, composer, setCompositeKeyHash, composer, updateNode);
            b1.u_2.J(composer, setModifier, iconMaterializedModifier);
            boolean highlighted = this.$highlighted;
            // Each branch begins with b0 and its own constant and ends with p(false). When
            // highlighted is true the indicator gets iconTint, which was read once from colors;
            // otherwise it gets ColorTokens.sand. Its size argument is 20 and its stroke width is
            // 2.5.
            if (this.$isActive) {
                composer.b0(1068375279);
                r1.o_2 indicatorModifier = b0.i2_2.i(modifier, 20);
                float strokeWidth = (float) 2.5;
                y0.p_2.a(indicatorModifier, highlighted ? iconTint : ColorTokens.sand, strokeWidth, 0L, 0, 0.0F, composer, 390);
                composer.p(false);
            } else {
                composer.b0(1068567634);
                // The search icon is built once and cached
                f2.f_2 searchIcon = w0.g_2.d;
                // The built vector is written back to w0.g_2.d, so this block runs only while that
                // static is still null. Every RouteActions instance then shares the one stored
                // f2.f_2.
                if (searchIcon == null) {
                    f2.e_2 iconBuilder = new f2.e_2("Rounded.Search", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
                    int defaultFillType = f2.i0_2.a;
                    y1.p0_2 fill = new y1.p0_2(y1.t_2.b);
                    f2.g_2 path = new f2.g_2(0, false);
                    path.l(15.5F, 14.0F);
                    path.i(-0.79F);
                    path.k(-0.28F, -0.27F);
                    path.f(1.2F, -1.4F, 1.82F, -3.31F, 1.48F, -5.34F);
                    path.f(-0.47F, -2.78F, -2.79F, -5.0F, -5.59F, -5.34F);
                    path.f(-4.23F, -0.52F, -7.79F, 3.04F, -7.27F, 7.27F);
                    path.f(0.34F, 2.8F, 2.56F, 5.12F, 5.34F, 5.59F);
                    path.f(2.03F, 0.34F, 3.94F, -0.28F, 5.34F, -1.48F);
                    path.k(0.27F, 0.28F);
                    path.q(0.79F);
                    path.k(4.25F, 4.25F);
                    path.f(0.41F, 0.41F, 1.08F, 0.41F, 1.49F, 0.0F);
                    path.f(0.41F, -0.41F, 0.41F, -1.08F, 0.0F, -1.49F);
                    path.j(15.5F, 14.0F);
                    path.d();
                    path.l(9.5F, 14.0F);
                    path.e(7.01F, 14.0F, 5.0F, 11.99F, 5.0F, 9.5F);
                    path.m(7.01F, 5.0F, 9.5F, 5.0F);
                    path.m(14.0F, 7.01F, 14.0F, 9.5F);
                    path.m(11.99F, 14.0F, 9.5F, 14.0F);
                    path.d();
                    f2.e_2.a(iconBuilder, path.a_3, fill, null, 1.0F, 0, 2, 14336);
                    searchIcon = iconBuilder.b();
                    w0.g_2.d = searchIcon;
                }
                // This branch uses colors.activeIconColor when highlighted, whereas the indicator
                // branch uses iconTint. The non-highlighted colour is ColorTokens.sand in both
                // branches.
                long searchIconColor = highlighted ? colors.activeIconColor : ColorTokens.sand;
                y0.i_2.b(searchIcon, null, b0.i2_2.i(modifier, 22), searchIconColor, composer, 432);
                composer.p(false);
            }
            composer.p(true);

            // Text field
            float spacing = 12;
            b0.b_2.f(composer, b0.i2_2.l(modifier, spacing));
            d3.r0_2 textStyle = d3.r0_2.a(TextStyles.bodyLarge, colors.textColor, 0L, null, null, null, 0L, null, 0L, null, null, 16777214);
            // The cursor colour follows the same rule as the indicator: iconTint when highlighted,
            // ColorTokens.sand otherwise.
            y1.p0_2 cursorBrush = new y1.p0_2(highlighted ? iconTint : ColorTokens.sand);
            if (!(1.0F > 0.0)) {
                c0.a_2.a("invalid weight; must be greater than zero");
            }
            b0.r1_2 weightModifier = new b0.r1_2(1.0F, true);
            j0.v0 fieldOptions = new j0.v0(3, 117);
            w1.l_2 pointerModifier = this.$pointerModifier;
            // A value stored earlier through m0 is read back with P. A new b0.v0 (24,
            // pointerModifier) is built and stored only when composer.h reports that
            // pointerModifier changed or the slot still holds the emptyMarker sentinel. Otherwise
            // the same searchAction object is reused.
            boolean pointerChanged = composer.h(pointerModifier);
            Object rememberedSearchAction = composer.P();
            b1.g_2 emptyMarker = b1.n_2.a;
            if (pointerChanged || rememberedSearchAction == emptyMarker) {
                rememberedSearchAction = new b0.v0(24, pointerModifier);
                composer.m0(rememberedSearchAction);
            }
            kotlin.jvm.functions.Function1 searchAction = (kotlin.jvm.functions.Function1) rememberedSearchAction;
            j0.u0_2 fieldActions = new j0.u0_2(null, null, searchAction, 47);
            String str = this.$title;
            // The decoration lambda captures $title, colors and $subtitle. It is passed to
            // l1.l_2.d together with a constant integer.
            l1.g_2 decorationBox = l1.l_2.d(-1496065721, new LocationPermissionLambda(str, colors, this.$subtitle), composer);
            kotlin.jvm.functions.Function1 onSearch = this.$onSearch;
            // $title and $onSearch go straight into j0.j_2.a. Because $title is final, the text
            // shown by this instance never changes; a different text needs a new RouteActions.
            j0.j_2.a(str, onSearch, weightModifier, false, textStyle, fieldOptions, fieldActions, true, 0, 0, null, null, null, cursorBrush, decorationBox, composer, 100663296, 196608, 15896);
            // Exactly one trailing branch runs. A non-empty $title (for example "a", length 1)
            // shows the clear button. An empty title shows $trailingContent when it is non-null,
            // and otherwise emits an empty group.
            if (str.length() > 0) {
                // Clear button while text is entered
                composer.b0(-533443488);
                b0.b_2.f(composer, b0.i2_2.l(modifier, 8));
                r1.o_2 modifierSize = b0.i2_2.i(b0.b_2.t(modifier, spacing, 0), 48);
                // This is remembered like searchAction but keyed on composer.f(onSearch). A new
                // LambdaDispatcher with 19 and onSearch is stored only on change or on the empty
                // sentinel.
                boolean onSearchChanged = composer.f(onSearch);
                Object rememberedClearAction = composer.P();
                if (onSearchChanged || rememberedClearAction == emptyMarker) {
                    rememberedClearAction = new LambdaDispatcher(19, onSearch);
                    composer.m0(rememberedClearAction);
                }
                kotlin.jvm.functions.Function0 clearAction = (kotlin.jvm.functions.Function0) rememberedClearAction;
                // The click is routed through $interactionSource to clearAction. The clickable box
                // gets a size argument of 48 after the 12 padding.
                r1.o_2 modifierClickable = v.n_2.i(modifierSize, this.$interactionSource, null, null, null, clearAction, 28);
                q2.n0_2 clearBoxPolicy = b0.v_2.d(center, false);
                int clearKeyHash = Long.hashCode(composer.T);
                b1.a2_2 clearCompositionContext = composer.l();
                r1.o_2 clearMaterializedModifier = r1.a_2.c(composer, modifierClickable);
                composer.f0();
                if (composer.S) {
                    composer.k(constructor);
                } else {
                    composer.p0();
                }
                b1.u_2.J(composer, setMeasurePolicy, clearBoxPolicy);
                b1.u_2.J(composer, setCompositionContext, clearCompositionContext);
                CommonUtils.applyLayoutUpdates(clearKeyHash, composer, setCompositeKeyHash, composer, updateNode);
                b1.u_2.J(composer, setModifier, clearMaterializedModifier);
                // Inside the clickable box sits a 28-sized shape from i0.e_2.a. Two backgrounds
                // are stacked on it: containerColor first, then highlightColor when
                // $searchTextState is true, or y1.t_2.f when it is false.
                r1.o_2 circleModifier = v1.g_2.b(b0.i2_2.i(modifier, 28), i0.e_2.a);
                long containerColor = colors.containerColor;
                y1.j0_2 rectangleShape = y1.y_2.b;
                r1.o_2 modifierBackground = v.n_2.e(v.n_2.e(circleModifier, containerColor, rectangleShape), ((Boolean) this.$searchTextState.getValue()).booleanValue() ? colors.highlightColor : y1.t_2.f, rectangleShape);
                q2.n0_2 circlePolicy = b0.v_2.d(center, false);
                int circleKeyHash = Long.hashCode(composer.T);
                b1.a2_2 circleCompositionContext = composer.l();
                r1.o_2 circleMaterializedModifier = r1.a_2.c(composer, modifierBackground);
                composer.f0();
                if (composer.S) {
                    composer.k(constructor);
                } else {
                    composer.p0();
                }
                b1.u_2.J(composer, setMeasurePolicy, circlePolicy);
                b1.u_2.J(composer, setCompositionContext, circleCompositionContext);
                CommonUtils.applyLayoutUpdates(circleKeyHash, composer, setCompositeKeyHash, composer, updateNode);
                b1.u_2.J(composer, setModifier, circleMaterializedModifier);
                f2.f_2 imageVectorCancel = w0.b_2.c();
                long labelColor = colors.labelColor;
                // "Cancella" is the icon's description text. padding (16) is passed as its size
                // and colors.labelColor as its tint.
                y0.i_2.b(imageVectorCancel, "Cancella", b0.i2_2.i(modifier, padding), labelColor, composer, 432);
                // The two p(true) calls match the two boxes opened with f0 in this branch, and
                // p(false) matches the b0(-533443488) that began it. Dropping any of them
                // unbalances the nesting.
                composer.p(true);
                composer.p(true);
                composer.p(false);
            } else {
                kotlin.jvm.functions.Function2 function2 = this.$trailingContent;
                if (function2 != null) {
                    composer.b0(-532428610);
                    b0.b_2.f(composer, b0.i2_2.l(modifier, 8));
                    r1.o_2 modifierPaddingHorizontal = b0.b_2.t(modifier, spacing, 0);
                    q2.n0_2 trailingPolicy = b0.v_2.d(center, false);
                    int trailingKeyHash = Long.hashCode(composer.T);
                    b1.a2_2 trailingCompositionContext = composer.l();
                    r1.o_2 trailingMaterializedModifier = r1.a_2.c(composer, modifierPaddingHorizontal);
                    composer.f0();
                    if (composer.S) {
                        composer.k(constructor);
                    } else {
                        composer.p0();
                    }
                    b1.u_2.J(composer, setMeasurePolicy, trailingPolicy);
                    b1.u_2.J(composer, setCompositionContext, trailingCompositionContext);
                    CommonUtils.applyLayoutUpdates(trailingKeyHash, composer, setCompositeKeyHash, composer, updateNode);
                    b1.u_2.J(composer, setModifier, trailingMaterializedModifier);
                    // $trailingContent is invoked with 0 as its changed argument. It sits inside a
                    // box with the same 12 horizontal padding argument as the clear button.
                    function2.invoke(composer, 0);
                    composer.p(true);
                    composer.p(false);
                } else {
                    // No trailing element is drawn, but b0 and p(false) are still called so this
                    // branch has the same bracketing as the other two.
                    composer.b0(-532274850);
                    composer.p(false);
                }
            }
            // This matches the row's f0 at the top of the body.
            composer.p(true);
        } else {
            // This is reached only when composer.S returned false; no node is opened and nothing
            // is drawn.
            composer.V();
        }
    }
}
