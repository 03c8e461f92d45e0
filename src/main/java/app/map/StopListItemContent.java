/*
 * Composable item lambda for one stop row; the row node is laid out from a stop, its position and
 * the map state. It first merges the caller's change bits with its own checks for the two
 * arguments and skips the row when neither changed. Otherwise it reads the stop at the given index
 * and derives two flags: whether that position is suppressed in the trip, and whether it is the
 * first or last row. These flags pick the text style, the colours, a strike-through, the status
 * tag and the note colour. Notes are looked up by the same index in a separate, possibly shorter
 * list.
 */
package app.map;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.TextStyle;
import kotlin.Unit;
import kotlin.jvm.functions.Function4;
import app.drive.MapUiState;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.text.style.TextDecoration;
import app.theme.TextStyles;
import app.ui2.CommonComposablesKt;
import app.ui2.StatusTone;
import app.ui.compose3.UiHelpersKt;
import it.arriva.pilot.data.Stop;
import java.util.ArrayList;
import java.util.List;

/**
 * Composable lambda for a single stop row in a route stop list.
 * Shows a timeline marker, the stop name, an optional suppressed tag
 * and an optional note.
 */
public final class StopListItemContent implements Function4 {
    /**
     * Read by the row index passed to invoke, so the index must be within this list.
     */
    public final List stops;
    public final MapUiState state;
    public final int stopCount;
    public final long defaultColor;
    public final long highlightColor;
    public final ArrayList stopNotes;

    public StopListItemContent(List stops, MapUiState state, int stopCount, long defaultColor, long highlightColor, ArrayList stopNotes) {
        this.stops = stops;
        this.state = state;
        this.stopCount = stopCount;
        this.defaultColor = defaultColor;
        this.highlightColor = highlightColor;
        this.stopNotes = stopNotes;
    }

    @Override
    public Object invoke(Object boundsObj, Object repeatCountObj, Object composerObj, Object changedObj) {
        Object bounds = boundsObj;
        // The second argument is the row index. It is used to read stops, to check suppression and
        // to fetch the note.
        int index = ((Number) repeatCountObj).intValue();
        Composer composer = (Composer) composerObj;
        int dirty = ((Number) changedObj).intValue();
        int i = dirty;
        if ((dirty & 6) == 0) {
            i = dirty | (composer.changed(bounds) ? 4 : 2);
        }
        int $dirty = i;
        if ((dirty & 48) == 0) {
            $dirty |= composer.changed(index) ? 32 : 16;
        }
        int $dirty2 = $dirty;
        if (composer.shouldExecute(($dirty2 & 147) != 146, $dirty2 & 1)) {
            Object stop$iv = this.stops.get(index);
            // Keeps only the argument change bits. Shifting right by 3 and masking with 0xe moves
            // the index bits into the first-parameter field of StopTimelineItem. For example, a
            // changed index sets 32, which becomes 4 there.
            int $dirty3 = $dirty2 & 126;
            Stop stop = (Stop) stop$iv;
            composer.startReplaceGroup(-1230154927);
            // Suppression is matched by row position, not by stop identity, so reordering stops
            // without updating the suppressed set changes which rows are struck through.
            boolean suppressed = state.getTrip().getSuppressedStops().contains(index);
            // With stopCount 1, index 0 is both the first and last row and counts as an edge.
            boolean isEdge = index == 0 || index == this.stopCount - 1;
            Modifier.Companion modifierCompanion = Modifier.Companion;
            Modifier modifier = b0.b_2.w(b0.i2_2.f(b0.i2_2.c(modifierCompanion, 1.0f), 52, 0.0f, 2), 20, 0.0f, 2);
            Alignment.Vertical topAlign = Alignment.Companion.getTop();
            MeasurePolicy rowMeasurePolicy = b0.b2_2.a(b0.n_2.a, topAlign, composer, 48);
            int KeySchemeHash = composer.getCompoundKeyHash();
            CompositionLocalMap compositionContext = composer.getCurrentCompositionLocalMap();
            Modifier modifier2 = r1.a_2.c(composer, modifier);
            androidx.compose.ui.node.ComposeUiNode.Companion.getClass();
            kotlin.jvm.functions.Function0<Object> applier = s2.g_2.b;
            composer.startReusableNode();
            if (composer.getInserting()) {
                composer.createNode(applier);
            } else {
                composer.useNode();
            }
            b1.u_2.J(composer, s2.g_2.f, rowMeasurePolicy);
            b1.u_2.J(composer, s2.g_2.e, compositionContext);
            Integer KeySchemeHash2 = Integer.valueOf(KeySchemeHash);
            b1.u_2.J(composer, s2.g_2.g, KeySchemeHash2);
            b1.u_2.F(composer, s2.g_2.h);
            b1.u_2.J(composer, s2.g_2.d, modifier2);
            boolean isEstimated = stop.getEst();
            UiHelpersKt.StopTimelineItem(index, this.stopCount, false, false, isEstimated, this.defaultColor, this.highlightColor, 52, composer, ($dirty3 >> 3 & 0xe) | 0xc00d80);
            float gap = 12;
            b0.b_2.f(composer, b0.i2_2.l(modifierCompanion, gap));
            String upperCase = ItalianAddressExpander.INSTANCE.expandAddress(stop.getName());
            TextStyle body2 = isEdge ? TextStyles.bodyBold : TextStyles.body;
            // Suppressed stops use highlightColor with a line-through. Other stops use
            // defaultColor and no decoration.
            long textColor = suppressed ? this.highlightColor : this.defaultColor;
            TextDecoration staticDecoration = suppressed ? TextDecoration.Companion.getLineThrough() : null;
            if (!(1.0F > 0.0)) {
                c0.a_2.a("invalid weight; must be greater than zero");
            }
            Modifier modifier3 = b0.R1_2Kt.r1_2(1.0f, true);
            y0.d0_2.b(upperCase, modifier3, textColor, null, 0L, 0L, staticDecoration, null, 0L, 2, false, 2, 0, null, body2, composer, 0, 24960, 110072);
            // Both branches open a group, each with its own key. Toggling suppression then swaps a
            // whole group instead of shifting the slots that follow.
            if (suppressed) {
                composer.startReplaceGroup(210476562);
                b0.b_2.f(composer, b0.i2_2.l(modifierCompanion, 8));
                CommonComposablesKt.showStatusLabel("SOPPRESSA", null, StatusTone.Warn, composer, 390, 2);
                composer.endReplaceGroup();
            } else {
                composer.startReplaceGroup(210614946);
                composer.endReplaceGroup();
            }
            // getOrNull returns null when the index is past the end of stopNotes. With 3 notes,
            // rows 3 and beyond show no note.
            String orNull = (String) kotlin.collections.CollectionsKt.getOrNull(this.stopNotes, index);
            if (orNull == null) {
                composer.startReplaceGroup(210662282);
                composer.endReplaceGroup();
            } else {
                composer.startReplaceGroup(210662283);
                b0.b_2.f(composer, b0.i2_2.l(modifierCompanion, gap));
                // The note colour is the reverse of the name colour rule: edge rows use
                // defaultColor and inner rows use highlightColor.
                long textColor2 = isEdge ? this.defaultColor : this.highlightColor;
                y0.d0_2.b(orNull, null, textColor2, null, 0L, 0L, null, null, 0L, 0, false, 1, 0, null, TextStyles.caption, composer, 0, 12610560, 106490);
                composer.endReplaceGroup();
            }
            composer.endNode();
            composer.endReplaceGroup();
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
