/*
 * Draws one of three small map labels, chosen by mode, using colors from the AppColors held in
 * mapState. Mode 0 shows a muted "Cerco le linee…" text. Mode 1 shows a padded row with a marker
 * icon, a spacer and the accent text "Ricentra". Any other mode shows the list icon described as
 * "Elenco fermate". Each branch first checks the composer's flags and calls V() instead of drawing
 * when the check fails.
 */
package app.ui2;

import app.map.IconPaths;
import app.theme.AppColors;
import app.theme.TextStyles;

public final class MapLabelsContent implements kotlin.jvm.functions.Function2 {
    public final int mode;
    /**
     * mapState is only read for its mutedContent and accent colors.
     */
    public final AppColors mapState;

    public MapLabelsContent(AppColors appColors, int mode) {
        this.mode = mode;
        this.mapState = appColors;
    }

    /**
     * Returns u8.a0_2.a whatever the mode or flags.
     */
    @Override
    public final Object invoke(Object a, Object i) {
        b1.n0_2 $composer = (b1.n0_2) a;
        int changed = (Integer) i;

        // Only 0 and 1 have their own branches. Any other value, including negatives, falls to
        // default.
        switch (mode) {
            case 0:
                // Same flags test in every branch: $composer.S gets the low bit of changed and
                // whether its two low bits differ from 2. For example, changed = 2 passes 0 and
                // false.
                if ($composer.S(
                        (changed & 1),
                        !((changed & 3) == 2))) {
                    d3.r0_2 style =
                            TextStyles.labelSmall;
                    // Mode 0 uses the muted color, so the text reads as a passive status.
                    long textColor = mapState.mutedContent;
                    y0.d0_2.b("Cerco le linee\u2026",
                            null,
                            textColor,
                            null, 0L,
                            0L, null, null,
                            0L, 0, false, 1,
                            0, null, style, $composer, 6, 27648, 106490);
                } else {
                    $composer.V();
                }

                break;
            case 1:
                if ($composer.S((changed & 1), !((changed & 3) == 2))) {

                    r1.l_2 modifier = r1.l_2.a;
                    // Padding of 20 is applied through b0.b_2.w to the row's modifier.
                    r1.o_2 handlePadding = b0.b_2.w(modifier, 20, 0.0F, 2);
                    r1.f_2 arrangement = r1.b_2.n;
                    b0.h_2 arrRow = b0.n_2.a;
                    b0.d2_2 rowPolicy = b0.b2_2.a(arrRow,
                            arrangement, $composer, 48);
                    int hash = Long.hashCode(
                            $composer.T);
                    b1.a2_2 contextReference = $composer.l();
                    r1.o_2 combined = r1.a_2.c($composer, handlePadding);
                    s2.f_2 applier = s2.g_2.b;
                    $composer.f0();
                    // The boolean $composer.S decides between creating a node with the applier and
                    // calling p0 before the setters run.
                    if ($composer.S)
                        $composer.k(applier);
                    else
                        $composer.p0();
                    // The setters run in order: policy, locals, hash, the F call with factory2,
                    // then modifier.
                    b1.u_2.J($composer, s2.g_2.f, rowPolicy);
                    b1.u_2.J($composer, s2.g_2.e, contextReference);
                    b1.u_2.J($composer, s2.g_2.g,
                            Integer.valueOf(hash));
                    s2.d_2 factory2 = s2.g_2.h;
                    b1.u_2.F($composer, factory2);
                    b1.u_2.J($composer, s2.g_2.d, combined);
                    f2.f_2 markerIcon = w0.b_2.d();
                    AppColors colors = mapState;
                    long drawingColor = colors.mutedContent;
                    // The marker icon is size 22 and drawn in mutedContent, while the text beside
                    // it uses accent.
                    y0.i_2.b(markerIcon, null,
                            b0.i2_2.i(modifier,
                                    22),
                            drawingColor, $composer,
                            432);
                    r1.o_2 spacer = b0.i2_2.l(modifier, 8);
                    b0.b_2.f($composer, spacer);
                    d3.r0_2 textStyle = TextStyles.tabularStyle;
                    y0.d0_2.b("Ricentra", null,
                            colors.accent,
                            null, 0L, 0L,
                            null, null,
                            0L, 0,
                            false, 0,
                            0,
                            null, textStyle, $composer, 6, 0, 131066);
                    // Closes the row opened by f0 above.
                    $composer.p(true);
                } else {
                    $composer.V();
                }

                break;
            default:
                if ($composer.S((changed & 1), !((changed & 3) == 2))) {

                    // The list icon comes lazily from IconPaths.listIcon.getValue() and is drawn
                    // at size 28 in accent.
                    f2.f_2 imageVector = (f2.f_2) IconPaths.listIcon.getValue();
                    long elementsType = mapState.accent;
                    y0.i_2.b(imageVector, "Elenco fermate",
                            b0.i2_2.i(
                                    r1.l_2.a,
                                    28
                            ),
                            elementsType
                            , $composer,
                            432);
                } else {
                    $composer.V();
                }
                break;
        }
        return u8.a0_2.a;
    }
}
