/*
 * Draws chip UI through a composer. Container emits a row node whose modifier adds a background,
 * colors.border and horizontal padding, then runs content in that row. ContainerWithContent fills
 * in a default modifier and DefaultColors before delegating to Container. LabeledChip emits a
 * clickable row holding an optional icon box and a weighted label, both coloured by the selected
 * flag. Each function packs its per-argument change results into $dirty, runs or skips its body,
 * and ends by attaching an object that holds its arguments to the restart group.
 */
package app.ui3;

import app.dispatch.b2_2;
import app.dispatch.d2_2;
import app.dispatch.e0_2;
import app.dispatch.f0_2;
import app.dispatch.g0_2;
import app.dispatch.i2_2;
import app.dispatch.m1_2;
import app.dispatch.r1_2;
import app.dispatch.v_2;

import app.recompose.a2_2;
import app.recompose.g2_2;
import app.recompose.n0_2;
import app.recompose.y_2;

import mapping.r0_2;

import app.lazy2.d0_2;

import app.ui.compose.m_2;

import app.pages.c0_2;
import app.pages.s0_2;

import l1.g_2;

import app.map.r2_2;

import query.spec.l_2;
import query.spec.o_2;

import s2.h_2;

import t3.j_2;
import t3.u_2;

import v.n_2;

import y1.t_2;

/**
 * Chip composables that draw their own tinted background and border.
 */
public abstract class ChipComponents {

    /**
     * Shared palette that ContainerWithContent substitutes when bit 2 of defaultMask marks colors
     * as defaulted.
     */
    public static final ApproachTracker DefaultColors;

    static {
        u_2 inheritFirst = u_2.Inherit;
        y_2 themeLocal = j_2.a;
        u_2 inheritSecond = u_2.Inherit;
        u_2 inheritThird = u_2.Inherit;
        long baseColor;
        // border, selected text, selected icon, then both unselected colors at 38% alpha
        DefaultColors = new ApproachTracker(t_2.c, baseColor = t_2.b, baseColor, t_2.c(0.38F, baseColor), t_2.c(0.38F, baseColor));
    }

    /**
     * Every argument gets a 3-bit slot in $changed/$dirty: colors in bits 1-3, modifier in bits
     * 4-6, content in bits 7-9. A slot is only probed when the caller left it zero; it then
     * becomes 4 if the composer reports a change and 2 otherwise.
     */
    public static final void Container(ApproachTracker colors,
                                       o_2 modifier,
                                       g_2 content,
                                       n0_2 $composer, int $changed) {
        $composer.d0(-527864079);
        int $dirty = $changed;
        if (($changed & 6) == 0) {
            $dirty |= $composer.f(colors) ? 4 : 2;
        }
        if (($changed & 48) == 0) {
            $dirty |= $composer.f(modifier) ? 32 : 16;
        }
        if (($changed & 384) == 0) {
            $dirty |= $composer.h(content) ? 256 : 128;
        }
        // 147 masks bit 0 plus the low bit of each slot. If all three slots read 2 and bit 0 is
        // clear, the masked value is 146, so S receives false and the else branch calls V instead
        // of rebuilding.
        if ($composer.S($dirty & 1, ($dirty & 147) != 146)) {
            o_2 chipModifier = n_2.e(v1.g_2.h(modifier, JsonEvent.backgroundColor, i0.e_2.a(JsonEvent.cornerRadius), 0L, 0L, 28), colors.border, y1.y_2.b);
            m1_2 intrinsicMin = m1_2.Min;
            o_2 rowModifier = n_2.t(b0.b_2.w(b0.b_2.F(chipModifier), 0.0F, JsonEvent.horizontalPadding, 1), n_2.p($composer));
            // This shifts content's slot up by 3; the later >> 6 moves it down by 6, so it ends up
            // in the invoke call's second slot. For example, a changed content gives 256, then
            // 2048, then 32, and with 6 OR'd in the call receives 38.
            int contentFlags = $dirty << 3 & 0x1c00;
            f0_2 rowMeasure = e0_2.a(b0.n_2.b, r1.b_2.p, $composer, 0);
            int compoundKeyHash = Long.hashCode($composer.T);
            a2_2 currentScope = $composer.l();
            o_2 materializedModifier = r1.a_2.c($composer, rowModifier);
            h_2.b.getClass();
            s2.f_2 nodeFactory = s2.g_2.b;
            // create the layout node when inserting, reuse it otherwise
            $composer.f0();
            if ($composer.S) {
                $composer.k(nodeFactory);
            } else {
                $composer.p0();
            }
            // These setters store the measure policy, local scope, compound hash and materialized
            // modifier on the node that was just created or reused. All of them must run before
            // content emits its children.
            b1.u_2.J($composer, s2.g_2.f, rowMeasure);
            b1.u_2.J($composer, s2.g_2.e, currentScope);
            b1.u_2.J($composer, s2.g_2.g, Integer.valueOf(compoundKeyHash));
            b1.u_2.F($composer, s2.g_2.h);
            b1.u_2.J($composer, s2.g_2.d, materializedModifier);
            content.invoke(g0_2.a, $composer, Integer.valueOf(contentFlags >> 6 & 0x70 | 6));
            $composer.p(true);
        } else {
            $composer.V();
        }
        g2_2 endRestartGroup = $composer.t();
        if (endRestartGroup != null) {
            // The restart object captures the same arguments and the original $changed, not
            // $dirty, so a re-run probes them again.
            endRestartGroup.d = new d0_2(colors, modifier, content, $changed, 14);
        }
    }

    /**
     * defaultMask bit 1 marks modifier as defaulted and bit 2 marks colors. A defaulted slot is
     * set to 6 without asking the composer, while content is always probed.
     */
    public static final void ContainerWithContent(o_2 modifier,
                                                  ApproachTracker colors,
                                                  kotlin.jvm.functions.Function1 content,
                                                  n0_2 $composer, int $changed, int defaultMask) {
        $composer.d0(-625529233);
        int modifierDefault = defaultMask & 1;
        int $dirty;
        if (modifierDefault != 0) {
            $dirty = $changed | 6;
        } else {
            $dirty = ($composer.f(modifier) ? 4 : 2) | $changed;
        }
        int colorsDefault = defaultMask & 2;
        $dirty = (colorsDefault != 0 ? $dirty | 0x30 : $dirty | ($composer.f(colors) ? 32 : 16)) | ($composer.h(content) ? 256 : 128);
        if ($composer.S($dirty & 1, ($dirty & 147) != 146)) {
            if (modifierDefault != 0) {
                // Defaults are resolved only inside the executing branch. The restart object below
                // captures these resolved values.
                modifier = l_2.a;
            }
            if (colorsDefault != 0) {
                colors = DefaultColors;
            }
            // The one-argument content is wrapped together with colors into a keyed lambda of the
            // form Container expects. The flag expression remaps the slots: modifier's bits 1-3
            // move up to 4-6, colors' bits 4-6 move down to 1-3, and 0x180 sets content's slot to
            // 6.
            Container(colors, modifier, l1.l_2.d(-250345048, new m_2(14, content, colors), $composer), $composer, $dirty << 3 & 0x70 | ($dirty >> 3 & 0xe | 0x180));
        } else {
            $composer.V();
        }
        o_2 modifier2 = modifier;
        ApproachTracker colors2 = colors;
        g2_2 endRestartGroup = $composer.t();
        if (endRestartGroup != null) {
            endRestartGroup.d = new d0_2(modifier2, colors2, content, $changed, defaultMask);
        }
    }

    /**
     * Six 3-bit slots cover label through onClick, in bits 1-18. In the skip test, 74898 is the
     * low bit of each slot, and bit 0 is added to get 74899.
     */
    public static final void LabeledChip(String label,
                                         boolean selected,
                                         ApproachTracker colors,
                                         o_2 modifier,
                                         kotlin.jvm.functions.Function3 icon,
                                         kotlin.jvm.functions.Function0 onClick,
                                         n0_2 $composer, int $changed) {
        $composer.d0(-2001167027);
        int $dirty = $changed;
        if (($changed & 6) == 0) {
            $dirty |= $composer.f(label) ? 4 : 2;
        }
        if (($changed & 48) == 0) {
            $dirty |= $composer.g(selected) ? 32 : 16;
        }
        if (($changed & 384) == 0) {
            $dirty |= $composer.f(colors) ? 256 : 128;
        }
        if (($changed & 3072) == 0) {
            $dirty |= $composer.f(modifier) ? 2048 : 1024;
        }
        if (($changed & 24576) == 0) {
            $dirty |= $composer.h(icon) ? 16384 : 8192;
        }
        if (($changed & 196608) == 0) {
            $dirty |= $composer.h(onClick) ? 131072 : 65536;
        }
        if ($composer.S($dirty & 1, ($dirty & 74899) != 74898)) {
            r1.f_2 verticalAlignment = JsonEvent.verticalAlignment;
            b0.h_2 startArrangement = b0.n_2.a;
            float spacing = JsonEvent.spacing;
            b0.l_2 spacedArrangement = b0.n_2.g(spacing);
            // the remembered click handler is rebuilt when selected or onClick changed
            int clickChanged = (($dirty & 0x70) == 32 ? 1 : 0) | ((0x70000 & $dirty) == 131072 ? 1 : 0);
            // P returns the remembered slot value. b1.n_2.a is the marker for nothing stored yet,
            // so the first composition always builds and stores a handler.
            Object onSelect = $composer.P();
            if (clickChanged != 0 || onSelect == b1.n_2.a) {
                onSelect = new c0_2(selected, onClick, 2);
                $composer.m0(onSelect);
            }
            // The remembered handler is passed together with selected and label into the modifier
            // chain, so clicks go through onSelect rather than directly to onClick.
            o_2 rowModifier = b0.b_2.w(i2_2.k(i2_2.c(n_2.j(modifier, selected, label, null, (kotlin.jvm.functions.Function0) onSelect, 12), 1.0F)), spacing, 0.0F, 2);
            // 54 sets both argument slots to 6.
            d2_2 rowMeasure = b2_2.a(spacedArrangement, verticalAlignment, $composer, 54);
            int compoundKeyHash = Long.hashCode($composer.T);
            a2_2 currentScope = $composer.l();
            o_2 materializedModifier = r1.a_2.c($composer, rowModifier);
            h_2.b.getClass();
            s2.f_2 nodeFactory = s2.g_2.b;
            $composer.f0();
            if ($composer.S) {
                $composer.k(nodeFactory);
            } else {
                $composer.p0();
            }
            // The setters are kept in locals because the icon box below reuses them for its own
            // node.
            s2.e_2 setMeasurePolicy = s2.g_2.f;
            b1.u_2.J($composer, setMeasurePolicy, rowMeasure);
            s2.e_2 setLocalScope = s2.g_2.e;
            b1.u_2.J($composer, setLocalScope, currentScope);
            s2.e_2 setHash = s2.g_2.g;
            b1.u_2.J($composer, setHash, Integer.valueOf(compoundKeyHash));
            s2.d_2 applyHash = s2.g_2.h;
            b1.u_2.F($composer, applyHash);
            s2.e_2 setModifier = s2.g_2.d;
            b1.u_2.J($composer, setModifier, materializedModifier);
            // The two branches open groups whose keys differ by one. This lets the composer tell
            // the no-icon and icon cases apart when icon switches between null and non-null.
            if (icon == null) {
                $composer.b0(-1597947094);
                $composer.p(false);
            } else {
                $composer.b0(-1597947093);
                float iconPadding = JsonEvent.iconPadding;
                o_2 iconModifier = i2_2.h(l_2.a, iconPadding, 0.0F, iconPadding, iconPadding, 2);
                q2.n0_2 boxMeasure = v_2.d(r1.b_2.d, false);
                int iconKeyHash = Long.hashCode($composer.T);
                a2_2 iconScope = $composer.l();
                o_2 iconMaterialized = r1.a_2.c($composer, iconModifier);
                $composer.f0();
                if ($composer.S) {
                    $composer.k(nodeFactory);
                } else {
                    $composer.p0();
                }
                b1.u_2.J($composer, setMeasurePolicy, boxMeasure);
                b1.u_2.J($composer, setLocalScope, iconScope);
                // Performs the same hash setting and applying as the row node, done in one call.
                t0.h_2.l(iconKeyHash, $composer, setHash, $composer, applyHash);
                b1.u_2.J($composer, setModifier, iconMaterialized);
                // The icon receives its colour boxed in a t_2 instead of reading colors itself, so
                // colour selection stays in this function.
                long iconColor = selected ? colors.selectedIcon : colors.unselectedIcon;
                icon.invoke(new t_2(iconColor), $composer, 0);
                // The first p(true) closes the box node and p(false) closes the group opened with
                // key -1597947093.
                $composer.p(true);
                $composer.p(false);
            }
            long textColor = selected ? colors.selectedText : colors.unselectedText;
            int textAlign = JsonEvent.textAlign;
            long fontSize = JsonEvent.fontSize;
            h3.t_2 fontFamily = JsonEvent.fontFamily;
            long letterSpacing = JsonEvent.letterSpacing;
            long baselineShift = JsonEvent.baselineShift;
            r0_2 style = new r0_2(textColor, fontSize, fontFamily, null, null, baselineShift, textAlign, letterSpacing, null, null, 0, 16613240);
            // The 1.0F weight passed to r1_2 below satisfies this check, so the error call is not
            // reached.
            if (!(1.0F > 0.0)) {
                c0.a_2.a("invalid weight; must be greater than zero");
            }
            // Only label's own slot bits (& 0xe) are forwarded to the text call; the rest of the
            // flag value is fixed.
            s0_2.b(label, new r1_2(1.0F, true), style, null, 0, false, 1, 0, null, $composer, $dirty & 0xe | 0x180000, 952);
            $composer.p(true);
        } else {
            $composer.V();
        }
        g2_2 endRestartGroup = $composer.t();
        if (endRestartGroup != null) {
            // Captures all six arguments with the original $changed so the whole chip can be
            // recomposed from the stored values.
            endRestartGroup.d = new r2_2(label, selected, colors, modifier, icon, onClick, $changed);
        }
    }
}
