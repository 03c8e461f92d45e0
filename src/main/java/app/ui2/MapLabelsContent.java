/*
 * Draws one of three small map labels, chosen by mode, using colors from the AppColors held in
 * mapState. Mode 0 shows a muted "Cerco le linee…" text. Mode 1 shows a padded row with a marker
 * icon, a spacer and the accent text "Ricentra". Any other mode shows the list icon described as
 * "Elenco fermate". Each branch first checks the composer's flags and calls V() instead of drawing
 * when the check fails.
 */
package app.ui2;

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.text.TextStyle;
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
        Composer $composer = (Composer) a;
        int changed = (Integer) i;

        // Only 0 and 1 have their own branches. Any other value, including negatives, falls to
        // default.
        switch (mode) {
            case 0:
                // Same flags test in every branch: $composer.S gets the low bit of changed and
                // whether its two low bits differ from 2. For example, changed = 2 passes 0 and
                // false.
                if ($composer.shouldExecute(
                        !((changed & 3) == 2),
                        (changed & 1))) {
                    TextStyle style =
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
                    $composer.skipToGroupEnd();
                }

                break;
            case 1:
                if ($composer.shouldExecute(!((changed & 3) == 2), (changed & 1))) {

                    Modifier modifier = r1.l_2.a;
                    // Padding of 20 is applied through b0.b_2.w to the row's modifier.
                    Modifier handlePadding = b0.b_2.w(modifier, 20, 0.0F, 2);
                    Alignment.Vertical arrangement = r1.b_2.n;
                    Arrangement.Horizontal arrRow = b0.n_2.a;
                    MeasurePolicy rowPolicy = b0.b2_2.a(arrRow,
                            arrangement, $composer, 48);
                    int hash =
                            $composer.getCompoundKeyHash();
                    CompositionLocalMap contextReference = $composer.getCurrentCompositionLocalMap();
                    Modifier combined = r1.a_2.c($composer, handlePadding);
                    kotlin.jvm.functions.Function0<Object> applier = s2.g_2.b;
                    $composer.startReusableNode();
                    // The boolean $composer.S decides between creating a node with the applier and
                    // calling p0 before the setters run.
                    if ($composer.getInserting())
                        $composer.createNode(applier);
                    else
                        $composer.useNode();
                    // The setters run in order: policy, locals, hash, the F call with factory2,
                    // then modifier.
                    b1.u_2.J($composer, s2.g_2.f, rowPolicy);
                    b1.u_2.J($composer, s2.g_2.e, contextReference);
                    b1.u_2.J($composer, s2.g_2.g,
                            Integer.valueOf(hash));
                    kotlin.jvm.functions.Function1 factory2 = s2.g_2.h;
                    b1.u_2.F($composer, factory2);
                    b1.u_2.J($composer, s2.g_2.d, combined);
                    ImageVector markerIcon = w0.b_2.d();
                    AppColors colors = mapState;
                    long drawingColor = colors.mutedContent;
                    // The marker icon is size 22 and drawn in mutedContent, while the text beside
                    // it uses accent.
                    y0.i_2.b(markerIcon, null,
                            b0.i2_2.i(modifier,
                                    22),
                            drawingColor, $composer,
                            432);
                    Modifier spacer = b0.i2_2.l(modifier, 8);
                    b0.b_2.f($composer, spacer);
                    TextStyle textStyle = TextStyles.tabularStyle;
                    y0.d0_2.b("Ricentra", null,
                            colors.accentPacked,
                            null, 0L, 0L,
                            null, null,
                            0L, 0,
                            false, 0,
                            0,
                            null, textStyle, $composer, 6, 0, 131066);
                    // Closes the row opened by f0 above.
                    $composer.endNode();
                } else {
                    $composer.skipToGroupEnd();
                }

                break;
            default:
                if ($composer.shouldExecute(!((changed & 3) == 2), (changed & 1))) {

                    // The list icon comes lazily from IconPaths.listIcon.getValue() and is drawn
                    // at size 28 in accent.
                    ImageVector imageVector = (ImageVector) IconPaths.listIcon.getValue();
                    long elementsType = mapState.accentPacked;
                    y0.i_2.b(imageVector, "Elenco fermate",
                            b0.i2_2.i(
                                    r1.l_2.a,
                                    28
                            ),
                            elementsType
                            , $composer,
                            432);
                } else {
                    $composer.skipToGroupEnd();
                }
                break;
        }
        return u8.a0_2.a;
    }
}
