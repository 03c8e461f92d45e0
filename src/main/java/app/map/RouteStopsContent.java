/*
 * Builds a stop-list sheet inside an outer column: a header row with a line badge, a title column
 * and a close button, then a long-press hint, a divider, a scrollable stop list, and a footer with
 * the button that ends the drive. Every layout node is emitted by hand in the same order. That
 * order is: get a measure policy, read the key hash and local map, start a reusable node, create
 * it or reuse it, set four properties, and later close it with endNode. The update-time text and
 * the stop-list content are remembered and rebuilt only when their inputs change.
 */
package app.map;

import android.view.View;

import app.drive.DriveViewModel;
import app.drive.MapUiState;
import app.theme.AppColors;
import app.theme.SpacingTokens;
import app.theme.TextStyles;
import app.ui2.CommonComposablesKt;
import app.ui2.Components;
import app.ui2.ItalianText;
import app.ui2.LineBadgeStyle;
import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.text.TextStyle;
import app.ui2.TransitComponents;
import app.ui2.UiColors;
import it.arriva.pilot.data.RouteData;
import java.util.ArrayList;
import java.util.Set;

public final class RouteStopsContent implements kotlin.jvm.functions.Function2 {
    public final kotlin.jvm.functions.Function0 $action;
    public final ArrayList $allStops;
    public final AppColors $colors;
    public final View $container;
    public final kotlin.jvm.functions.Function0 $content;
    public final DriveViewModel $route;
    public final RouteData $routeData;
    public final long $routeId;
    public final MapUiState $routeProgress;
    public final boolean $showIcon;
    public final boolean $showText;
    public final LazyListState $stopList;
    public final int $totalStops;
    public final boolean $urban;
    public final long $y;

    public RouteStopsContent(long j, boolean z, AppColors appColors, LazyListState lazyListState, RouteData routeData, MapUiState mapUiState, int i, View view, DriveViewModel driveViewModel, long j2, ArrayList arrayList, boolean z2, kotlin.jvm.functions.Function0 function0, boolean z3, kotlin.jvm.functions.Function0 function02) {
        this.$routeId = j;
        this.$showIcon = z;
        this.$colors = appColors;
        this.$stopList = lazyListState;
        this.$routeData = routeData;
        this.$routeProgress = mapUiState;
        this.$totalStops = i;
        this.$container = view;
        this.$route = driveViewModel;
        this.$y = j2;
        this.$allStops = arrayList;
        this.$urban = z2;
        this.$action = function0;
        this.$showText = z3;
        this.$content = function02;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int iIntValue = ((Number) obj2).intValue();
        androidx.compose.runtime.Applier<?> applier = composer.getApplier();
        // The whole sheet runs when the low two bits of the flags are not 2. Otherwise the
        // composer may skip to the end of the group.
        if (composer.shouldExecute((iIntValue & 3) != 2, iIntValue & 1)) {
            Modifier modifierCompanion = Modifier.Companion;
            // Outer column holding header, hint, divider, stop list and footer
            Modifier modifierS = b0.b_2.s(modifierCompanion);
            Arrangement.Vertical arrangement = b0.n_2.b;
            Alignment.Horizontal horizontalAlignment = r1.b_2.p;
            MeasurePolicy columnPolicy = b0.e0_2.a(arrangement, horizontalAlignment, composer, 0);
            int currentCompositeKeyHash = composer.getCompoundKeyHash();
            CompositionLocalMap compositionLocalMap = composer.getCurrentCompositionLocalMap();
            Modifier modifierC = r1.a_2.c(composer, modifierS);
            androidx.compose.ui.node.ComposeUiNode.Companion.getClass();
            kotlin.jvm.functions.Function0<Object> nodeFactory = s2.g_2.b;
            // After startReusableNode, exactly one of createNode (first composition) or useNode
            // (recomposition) must run before the properties are set. Each later node repeats this
            // step.
            composer.startReusableNode();
            if (composer.getInserting()) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            kotlin.jvm.functions.Function2 setPolicy = s2.g_2.f;
            // Policy, local map, key hash and modifier are set in this order on every node in this
            // method. The later nodes do the key-hash pair through t0.h_2.l.
            b1.u_2.J(composer, setPolicy, columnPolicy);
            kotlin.jvm.functions.Function2 setLocalMap = s2.g_2.e;
            b1.u_2.J(composer, setLocalMap, compositionLocalMap);
            Integer numValueOf = currentCompositeKeyHash;
            kotlin.jvm.functions.Function2 setKeyHash = s2.g_2.g;
            b1.u_2.J(composer, setKeyHash, numValueOf);
            kotlin.jvm.functions.Function1 applyKeyHash = s2.g_2.h;
            b1.u_2.F(composer, applyKeyHash);
            kotlin.jvm.functions.Function2 setModifier = s2.g_2.d;
            b1.u_2.J(composer, setModifier, modifierC);
            // Header row: line badge, title, details and close button
            Modifier modifierC2 = b0.i2_2.c(modifierCompanion, 1.0f);
            // These three floats are reused for the header, hint and footer padding, so changing
            // one affects every place that uses it.
            float large = 20;
            float small = 8;
            float medium = 16;
            Modifier modifierX = b0.b_2.x(modifierC2, large, medium, small, small);
            Alignment.Vertical verticalAlignment = r1.b_2.n;
            MeasurePolicy rowPolicy = b0.b2_2.a(b0.n_2.a, verticalAlignment, composer, 48);
            int currentCompositeKeyHash2 = composer.getCompoundKeyHash();
            CompositionLocalMap compositionLocalMap2 = composer.getCurrentCompositionLocalMap();
            Modifier modifierC3 = r1.a_2.c(composer, modifierX);
            composer.startReusableNode();
            if (composer.getInserting()) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            b1.u_2.J(composer, setPolicy, rowPolicy);
            b1.u_2.J(composer, setLocalMap, compositionLocalMap2);
            t0.h_2.l(currentCompositeKeyHash2, composer, setKeyHash, composer, applyKeyHash);
            b1.u_2.J(composer, setModifier, modifierC3);
            RouteData routeData = this.$routeData;
            String line = routeData.getLine();
            // When the test on getLine() holds, line falls back to routeData.getRef(). The same
            // test is applied again to the result below.
            if (r9.m_2.W0(line)) {
                line = routeData.getRef();
            }
            // No badge is shown when the test holds for the final line or the line equals "TRASF".
            // The empty group with its own key keeps both branches structurally distinct to the
            // composer.
            if (r9.m_2.W0(line) || line.equals("TRASF")) {
                composer.startReplaceGroup(1001803780);
                composer.endReplaceGroup();
            } else {
                composer.startReplaceGroup(1001636566);
                // Badge style depends only on $urban. The spacer after it exists only when the
                // badge is shown.
                CommonComposablesKt.showLineLabel(line, null, this.$urban ? LineBadgeStyle.Urban : LineBadgeStyle.Arriva, null, composer, 0, 10);
                b0.b_2.f(composer, b0.i2_2.l(modifierCompanion, 12));
                composer.endReplaceGroup();
            }
            double d = 1.0f;
            if (d <= 0.0d) {
                c0.a_2.a("invalid weight; must be greater than zero");
            }
            Modifier layoutWeight = b0.R1_2Kt.r1_2(1.0f, true);
            MeasurePolicy columnPolicy2 = b0.e0_2.a(arrangement, horizontalAlignment, composer, 0);
            int currentCompositeKeyHash3 = composer.getCompoundKeyHash();
            CompositionLocalMap compositionLocalMap3 = composer.getCurrentCompositionLocalMap();
            Modifier modifierC5 = r1.a_2.c(composer, layoutWeight);
            composer.startReusableNode();
            if (composer.getInserting()) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            b1.u_2.J(composer, setPolicy, columnPolicy2);
            b1.u_2.J(composer, setLocalMap, compositionLocalMap3);
            t0.h_2.l(currentCompositeKeyHash3, composer, setKeyHash, composer, applyKeyHash);
            b1.u_2.J(composer, setModifier, modifierC5);
            // The title falls back to getLineName() under the same test used for the line. It is
            // then passed through ItalianAddressExpander before display.
            String title = routeData.getTitle();
            if (r9.m_2.W0(title)) {
                title = routeData.getLineName();
            }
            String italian = ItalianAddressExpander.INSTANCE.expandAddress(title);
            TextStyle textStyle = TextStyles.titleMedium;
            Components.routeText(italian, textStyle, this.$y, null, null, composer, 48, 24);
            long j = this.$routeId;
            int i2 = this.$totalStops;
            // The subtitle is shown only when $totalStops is above 0. With zero or a negative
            // count, only an empty group is emitted.
            if (i2 > 0) {
                composer.startReplaceGroup(-921603226);
                String str = "Andata";
                // "Ritorno" is chosen when the test on getDirection() with "R" holds; otherwise
                // the direction reads "Andata".
                if (r9.t_2.J0(routeData.getDirection(), "R", false)) {
                    str = "Ritorno";
                }
                // For example, 1 gives "1 fermata" and 5 gives "5 fermate".
                String str2 = i2 == 1 ? "1 fermata" : i2 + " fermate";
                TextStyle textStyle2 = TextStyles.labelSmall;
                // A "TRASF" line replaces the whole subtitle with "Partenza → arrivo". Otherwise
                // direction, count and, when $showText is set, "orari stimati" are passed to
                // v8.m_2.O0 with " · " as separator.
                if (line.equals("TRASF")) {
                    str2 = "Partenza → arrivo";
                } else {
                    str2 = v8.m_2.O0(v8.k.f0(new String[]{str, str2, this.$showText ? "orari stimati" : null}), " · ", null, null, null, 62);
                }
                y0.d0_2.b(str2, null, j, null, 0L, 0L, null, null, 0L, 2, false, 1, 0, null, textStyle2, composer, 0, 12607872, 110586);
                composer.endReplaceGroup();
            } else {
                composer.startReplaceGroup(-921042002);
                composer.endReplaceGroup();
            }
            boolean stale = routeData.getStale();
            String asOf = routeData.getAsOf();
            // The update text is recomputed only when stale or asOf changes, or when nothing is
            // remembered yet. It reads System.currentTimeMillis() at that moment, so a
            // recomposition with both inputs unchanged shows the old text, not a newer time.
            boolean z = composer.changed(stale) | composer.changed(asOf);
            Object objP2 = composer.rememberedValue();
            Object composerCompanion = b1.n_2.a;
            if (z || objP2 == composerCompanion) {
                boolean stale1 = routeData.getStale();
                String asOf1 = routeData.getAsOf();
                objP2 = ItalianText.INSTANCE.formatUpdatedAt(System.currentTimeMillis(), asOf1, stale1);
                composer.updateRememberedValue(objP2);
            }
            String str3 = (String) objP2;
            // An empty string emits no text. Each branch opens its own group key, and the single
            // endReplaceGroup below closes whichever one was opened.
            if (str3.length() > 0) {
                composer.startReplaceGroup(-920780052);
                y0.d0_2.b(str3, null, j, null, 0L, 0L, null, null, 0L, 2, false, 1, 0, null, TextStyles.labelSmall, composer, 0, 12607872, 110586);
            } else {
                composer.startReplaceGroup(-920685874);
            }
            composer.endReplaceGroup();
            // Closes the title column. The close-button box that follows is a sibling inside the
            // header row.
            composer.endNode();
            // $action is passed into the close box's modifier. It is the only use of $action in
            // this method.
            Modifier modifierL = v.n_2.j(v1.g_2.b(b0.i2_2.i(modifierCompanion, 48), i0.e_2.a), false, null, a3.J_2Kt.j_2(0), this.$action, 11);
            MeasurePolicy boxPolicy = b0.v_2.d(r1.b_2.h, false);
            int currentCompositeKeyHash4 = composer.getCompoundKeyHash();
            CompositionLocalMap compositionLocalMap4 = composer.getCurrentCompositionLocalMap();
            Modifier modifierC7 = r1.a_2.c(composer, modifierL);
            composer.startReusableNode();
            if (composer.getInserting()) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            b1.u_2.J(composer, setPolicy, boxPolicy);
            b1.u_2.J(composer, setLocalMap, compositionLocalMap4);
            t0.h_2.l(currentCompositeKeyHash4, composer, setKeyHash, composer, applyKeyHash);
            b1.u_2.J(composer, setModifier, modifierC7);
            y0.i_2.b(w0.b_2.c(), "Chiudi elenco fermate", b0.i2_2.i(modifierCompanion, SpacingTokens.paddingLarge), j, composer, 432);
            // The first endNode closes the close-button box and the second closes the header row.
            // The order must mirror the starts, or later nodes would attach to the wrong parent.
            composer.endNode();
            composer.endNode();
            y0.d0_2.b("Tieni premuta una fermata per farla diventare la prossima", b0.b_2.y(modifierCompanion, large, 0.0f, large, 12, 2), j, null, 0L, 0L, null, null, 0L, 2, false, 2, 0, null, TextStyles.labelSmall, composer, 54, 12607872, 110584);
            // The divider uses $colors.getOutlinePacked() when $showIcon is true, and
            // UiColors.outline otherwise.
            b0.v_2.a(v.n_2.e(b0.i2_2.e(b0.i2_2.c(modifierCompanion, 1.0f), 1), this.$showIcon ? this.$colors.getOutlinePacked() : UiColors.outline, y1.y_2.b), composer, 0);
            if (d <= 0.0d) {
                c0.a_2.a("invalid weight; must be greater than zero");
            }
            // The same $stopList state goes to the scrollbar and to the lazy column below, so both
            // follow one scroll position.
            Modifier modifierC8 = components.Scrollbars.INSTANCE.verticalScrollbar(b0.i2_2.c(b0.R1_2Kt.r1_2(1.0f, true), 1.0f), this.$stopList, 14);
            RouteData routeData2 = this.$routeData;
            MapUiState mapUiState = this.$routeProgress;
            int i3 = this.$totalStops;
            AppColors appColors = this.$colors;
            View view = this.$container;
            DriveViewModel driveViewModel = this.$route;
            long j3 = this.$y;
            long j4 = this.$routeId;
            ArrayList arrayList = this.$allStops;
            // The content is rebuilt when any of the nine inputs changes. Objects are compared by
            // instance and the int, longs and colors by value. $allStops is compared by instance,
            // so changing the same ArrayList in place does not rebuild the list content.
            boolean zH = composer.changedInstance(routeData2) | composer.changedInstance(mapUiState) | composer.changed(i3) | composer.changed(appColors) | composer.changedInstance(view) | composer.changedInstance(driveViewModel) | composer.changed(j3) | composer.changed(j4) | composer.changedInstance(arrayList);
            Object objP3 = composer.rememberedValue();
            if (zH || objP3 == composerCompanion) {
                objP3 = new StopListWithHeaderContent(routeData2, mapUiState, i3, appColors, view, driveViewModel, j3, j4, arrayList);
                composer.updateRememberedValue(objP3);
            }
            // The remembered StopListWithHeaderContent is cast to Function1 and used as the lazy
            // column's content.
            d0.ComposeCalls.lazyColumn(modifierC8, this.$stopList, null, null, null, null, false, null, (kotlin.jvm.functions.Function1) objP3, composer, 0, 508);
            // Footer with the button that ends the drive
            Modifier modifierV = b0.b_2.v(modifierCompanion, large, medium);
            MeasurePolicy boxPolicy2 = b0.v_2.d(r1.b_2.d, false);
            int currentCompositeKeyHash5 = composer.getCompoundKeyHash();
            CompositionLocalMap compositionLocalMap5 = composer.getCurrentCompositionLocalMap();
            Modifier modifierC9 = r1.a_2.c(composer, modifierV);
            composer.startReusableNode();
            if (composer.getInserting()) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            b1.u_2.J(composer, setPolicy, boxPolicy2);
            b1.u_2.J(composer, setLocalMap, compositionLocalMap5);
            t0.h_2.l(currentCompositeKeyHash5, composer, setKeyHash, composer, applyKeyHash);
            b1.u_2.J(composer, setModifier, modifierC9);
            Modifier modifierC10 = b0.i2_2.c(modifierCompanion, 1.0f);
            androidx.compose.ui.graphics.vector.ImageVector finishIcon = w0.i_2.d();
            // The "Termina la guida" button receives $content as its action.
            CommonComposablesKt.showIconButton("Termina la guida", this.$content, modifierC10, null, finishIcon, true, composer, 1573254, 40);
            composer.endNode();
            // The first endNode closes the footer box and the second closes the outer column
            // opened at the start.
            composer.endNode();
        } else {
            // When skipped, the whole sheet built on the previous run stays as it was.
            composer.skipToGroupEnd();
        }
        return u8.a0_2.a;
    }
}
