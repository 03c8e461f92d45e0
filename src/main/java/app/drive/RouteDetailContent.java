/*
 * Compose content lambda that renders one of three pieces of UI, selected by the int field that
 * whichever constructor is used sets. The same five fields take different meanings per kind: kind
 * 0 holds a DriveMode, GuideViewModel and UI state for the guide root, and kind 1 holds a
 * HistDayRun, description text and AppColors for one history row. Kind 2 holds an icon, text and
 * modifier that go to AppComponents.pilotCard. invoke receives the composer and an int of change
 * flags, casts the stored fields back to their types and emits the layout for the chosen kind.
 */
package app.drive;

import app.theme.AppColors;
import app.theme.SpacingTokens;
import app.theme.TextStyles;
import app.ui2.AppComponents;
import app.ui2.BadgeStyle;
import app.ui2.Components;
import app.ui2.HistoryComposables;
import app.ui2.LineTag;
import app.ui2.UiColors;
import app.util.CommonUtils;
import it.arriva.pilot.data.HistDayRun;
import it.arriva.pilot.data.History103;
import java.util.Arrays;
import java.util.Locale;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class RouteDetailContent implements Function2 {
    // 0: guide screen root, 1: history day row, 2: card
    public final int getLocale;
    /**
     * Holds the GuideViewModel for kind 0 and the text for kinds 1 and 2.
     */
    public final Object USBsettingsReceiver;
    /**
     * Holds the UI state for kind 0, AppColors for kind 1 and the modifier for kind 2.
     */
    public final Object getCurrentWriteOffset;
    /**
     * Holds the DriveMode for kind 0, the HistDayRun for kind 1 and the icon for kind 2.
     */
    public final Object getErrorType;
    /**
     * Kind 0 passes it to p7.a_2.j with the overlay, kind 1 uses it to choose the urban layout,
     * and kind 2 forwards it to pilotCard.
     */
    public final boolean setSystemBarsContent;
    /**
     * Callback given to GuideNavContent in kind 0, to v.n_2.j when building the row modifier in
     * kind 1, and to pilotCard in kind 2.
     */
    public final Function0 values;

    /**
     * Sets kind 2 whatever value its last argument has.
     */
    public RouteDetailContent(f2.f_2 imageVector, String str, r1.o_2 modifier, boolean enabled, Function0 function0, int kind) {
        this.getLocale = 2;
        this.getErrorType = imageVector;
        this.USBsettingsReceiver = str;
        this.getCurrentWriteOffset = modifier;
        this.setSystemBarsContent = enabled;
        this.values = function0;
    }

    public RouteDetailContent(Function0 function0, HistDayRun histDayRun, boolean enabled, String str, AppColors appColors) {
        this.getLocale = 1;
        this.values = function0;
        this.getErrorType = histDayRun;
        this.setSystemBarsContent = enabled;
        this.USBsettingsReceiver = str;
        this.getCurrentWriteOffset = appColors;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.getLocale) {
            case 0: {
                DriveMode driveMode = (DriveMode) this.getErrorType;
                GuideViewModel viewModel = (GuideViewModel) this.USBsettingsReceiver;
                b1.k1_2 uiState = (b1.k1_2) this.getCurrentWriteOffset;
                b1.n0_2 composer = (b1.n0_2) obj;
                int intValue = (Integer) obj2;
                // Bit 0 of the flags and whether the low two bits differ from 2 are passed to S,
                // and when it returns false only V is called. Example: flags 2 give 0 and false,
                // and flags 3 give 1 and true.
                if (composer.S(intValue & 1, (intValue & 3) != 2)) {
                    b0.o0_2 fillModifier = b0.i2_2.c;
                    q2.n0_2 measurePolicy = b0.v_2.d(r1.b_2.d, false);
                    int hashCode = Long.hashCode(composer.T);
                    b1.a2_2 localMap = composer.l();
                    r1.o_2 materialized = r1.a_2.c(composer, fillModifier);
                    s2.f_2 nodeConstructor = s2.g_2.b;
                    // The node goes through k when composer.S is set and through p0 otherwise;
                    // every layout node in this class repeats this pattern, followed by measure
                    // policy, local map, hash and modifier.
                    composer.f0();
                    if (composer.S) {
                        composer.k(nodeConstructor);
                    } else {
                        composer.p0();
                    }
                    b1.u_2.J(composer, s2.g_2.f, measurePolicy);
                    b1.u_2.J(composer, s2.g_2.e, localMap);
                    Integer integer = hashCode;
                    b1.u_2.J(composer, s2.g_2.g, integer);
                    b1.u_2.F(composer, s2.g_2.h);
                    b1.u_2.J(composer, s2.g_2.d, materialized);
                    // transitionSpec is rebuilt and stored only when viewModel or uiState changed
                    // or the stored value is b1.n_2.a, so a recomposition with the same inputs
                    // reuses the earlier object.
                    boolean changed = composer.h(viewModel) | composer.f(uiState);
                    Object transitionSpec = composer.P();
                    b1.g_2 empty = b1.n_2.a;
                    if (changed || transitionSpec == empty) {
                        transitionSpec = new b0.u1_2(28, viewModel, uiState);
                        composer.m0(transitionSpec);
                    }
                    // The content is kind 0 of GuideNavContent bound to the view model and this
                    // object's callback.
                    s.k.a(driveMode, null, (Function1) transitionSpec, null, "rootNav", null,
                            l1.l_2.d(-1243054715, new GuideNavContent(0, viewModel, this.values), composer), composer, 1597440);
                    // The first control flag is true only in the DRIVING phase; both flags are
                    // read from the current state value on every composition.
                    boolean driving = ((GuideState) uiState.getValue()).phase == GuidePhase.DRIVING;
                    boolean settingEnabled = ((GuideState) uiState.getValue()).settings.enabled;
                    // The toggle callback is kept across compositions and replaced only when
                    // uiState changes, using the same check as transitionSpec.
                    boolean stateChanged = composer.f(uiState);
                    Object toggle = composer.P();
                    if (stateChanged || toggle == empty) {
                        toggle = new d0.m_2(2, uiState);
                        composer.m0(toggle);
                    }
                    Function0 onToggle = (Function0) toggle;
                    r1.g_2 alignment = r1.b_2.j;
                    GuideScreen.driveControls(driving, settingEnabled, onToggle, b0.a0_2.a.a(r1.l_2.a, alignment), composer, 0);
                    s.r0_2 enter = s.r0_2.b;
                    s.s0_2 exit = s.m0_2.c(t.c_2.q(700, 0, GuideScreen.transitionEasing, 2), 2);
                    l1.g_2 overlayContent = l1.l_2.d(1470233416, new GuideOverlayContent(viewModel, 0), composer);
                    // The kind 0 flag goes to p7.a_2.j together with the enter and exit values and
                    // the overlay built from GuideOverlayContent.
                    p7.a_2.j(this.setSystemBarsContent, null, enter, exit, null, overlayContent, composer, 199680, 18);
                    // Matches the node begun by f0 above, before this branch returns.
                    composer.p(true);
                } else {
                    composer.V();
                }
                return Unit.INSTANCE;
            }
            case 1: {
                HistDayRun run = (HistDayRun) this.getErrorType;
                String description = (String) this.USBsettingsReceiver;
                AppColors colors = (AppColors) this.getCurrentWriteOffset;
                b1.n0_2 composer = (b1.n0_2) obj;
                int intValue = (Integer) obj2;
                // Uses the same flag test as kind 0.
                boolean changedFlag = (intValue & 3) != 2;
                int forceFlag = intValue & 1;
                b1.a_2 applier = composer.a_3;
                if (composer.S(forceFlag, changedFlag)) {
                    a3.j_2 role = new a3.j_2(0);
                    r1.l_2 modifierCompanion = r1.l_2.a;
                    r1.o_2 rowModifier = b0.b_2.u(b0.b_2.n(v.n_2.j(modifierCompanion, false, null, role, this.values, 11), b0.m1_2.Min), 16);
                    r1.f_2 verticalAlignment = r1.b_2.m;
                    b0.h_2 arrangement = b0.n_2.a;
                    b0.d2_2 rowPolicy = b0.b2_2.a(arrangement, verticalAlignment, composer, 48);
                    int hashCode = Long.hashCode(composer.T);
                    b1.a2_2 localMap = composer.l();
                    r1.o_2 materialized = r1.a_2.c(composer, rowModifier);
                    s2.f_2 nodeConstructor = s2.g_2.b;
                    composer.f0();
                    if (composer.S) {
                        composer.k(nodeConstructor);
                    } else {
                        composer.p0();
                    }
                    s2.e_2 setMeasurePolicy = s2.g_2.f;
                    b1.u_2.J(composer, setMeasurePolicy, rowPolicy);
                    s2.e_2 setLocalMap = s2.g_2.e;
                    b1.u_2.J(composer, setLocalMap, localMap);
                    Integer integer = hashCode;
                    s2.e_2 setHash = s2.g_2.g;
                    b1.u_2.J(composer, setHash, integer);
                    s2.d_2 setKeyHash = s2.g_2.h;
                    b1.u_2.F(composer, setKeyHash);
                    s2.e_2 setModifier = s2.g_2.d;
                    b1.u_2.J(composer, setModifier, materialized);
                    // A missing departure or arrival becomes an empty string, so routeHeader
                    // always gets non-null text.
                    String dep = run.getDep();
                    String departure = dep == null ? "" : dep;
                    String arr = run.getArr();
                    String arrival = arr == null ? "" : arr;
                    boolean urban = this.setSystemBarsContent;
                    HistoryComposables.routeHeader(departure, arrival, urban, null, composer, 0, 8);
                    float gap = 12;
                    b0.b_2.f(composer, b0.i2_2.l(modifierCompanion, gap));
                    b0.v_2.a(v.n_2.e(b0.i2_2.a(b0.i2_2.l(modifierCompanion, 1), 1.0F), UiColors.divider, y1.y_2.b), composer, 6);
                    b0.b_2.f(composer, b0.i2_2.l(modifierCompanion, gap));
                    b0.f2_2 rowScope = b0.f2_2.a;
                    r1.o_2 columnModifier = rowScope.b(true);
                    b0.f0_2 columnPolicy = b0.e0_2.a(b0.n_2.b, r1.b_2.p, composer, 0);
                    int hashCode1 = Long.hashCode(composer.T);
                    b1.a2_2 localMap1 = composer.l();
                    r1.o_2 materialized1 = r1.a_2.c(composer, columnModifier);
                    composer.f0();
                    if (composer.S) {
                        composer.k(nodeConstructor);
                    } else {
                        composer.p0();
                    }
                    b1.u_2.J(composer, setMeasurePolicy, columnPolicy);
                    b1.u_2.J(composer, setLocalMap, localMap1);
                    CommonUtils.updateCompositeKeyHash(hashCode1, composer, setHash, composer, setKeyHash);
                    b1.u_2.J(composer, setModifier, materialized1);
                    b0.d2_2 innerRowPolicy = b0.b2_2.a(arrangement, r1.b_2.n, composer, 48);
                    int hashCode2 = Long.hashCode(composer.T);
                    b1.a2_2 localMap2 = composer.l();
                    r1.o_2 materialized2 = r1.a_2.c(composer, modifierCompanion);
                    composer.f0();
                    if (composer.S) {
                        composer.k(nodeConstructor);
                    } else {
                        composer.p0();
                    }
                    b1.u_2.J(composer, setMeasurePolicy, innerRowPolicy);
                    b1.u_2.J(composer, setLocalMap, localMap2);
                    CommonUtils.updateCompositeKeyHash(hashCode2, composer, setHash, composer, setKeyHash);
                    b1.u_2.J(composer, setModifier, materialized2);
                    // A transfer run shows only "Trasferimento"; otherwise the line marker and the
                    // code follow. On every path each b0 group is matched by a p(false): a
                    // transfer opens and closes one group, an urban run three and a non-urban run
                    // two.
                    if (run.getTrf()) {
                        composer.b0(-151092476);
                        d3.r0_2 labelStyle = TextStyles.label;
                        long primary = colors.primary;
                        y0.d0_2.b("Trasferimento", rowScope.b(true), primary, null, 0L, 0L, null, null, 0L, 2, false, 1, 0,
                                null, labelStyle, composer, 6, 12607872, 110584);
                        composer.p(false);
                    } else {
                        composer.b0(-150915063);
                        if (urban) {
                            composer.b0(-150890170);
                            String line = run.getLine();
                            // The badge appears only for a non-null line that passes the W0 check;
                            // it shows History103's urban number when one exists and falls back to
                            // the raw line otherwise.
                            if (line != null && !r9.m_2.W0(line)) {
                                composer.b0(964964859);
                                String urbanNumber = History103.INSTANCE.urbanNumber(run.getLine());
                                Components.badge(urbanNumber == null ? run.getLine() : urbanNumber, null, BadgeStyle.Muted, null, composer, 384, 10);
                            } else {
                                composer.b0(-150788366);
                            }
                            composer.p(false);
                        } else {
                            composer.b0(964967460);
                            // Non-urban runs always hand the line to LineTag, even when it is
                            // null.
                            LineTag.render(run.getLine(), composer, 0);
                        }
                        composer.p(false);
                        b0.b_2.f(composer, b0.i2_2.l(modifierCompanion, 8));
                        String sigla = run.getSigla();
                        String code = sigla == null ? "" : sigla;
                        d3.r0_2 labelStyle = TextStyles.label;
                        // The code text uses the primary colour for urban runs and UiColors.accent
                        // otherwise; a missing sigla shows as empty.
                        long codeColor = urban ? colors.primary : UiColors.accent;
                        y0.d0_2.b(code, rowScope.b(true), codeColor, null, 0L, 0L, null, null, 0L, 2, false, 1, 0, null, labelStyle, composer,
                                0, 12610944, 102392);
                        composer.p(false);
                    }
                    float spacing = 8;
                    b0.b_2.f(composer, b0.i2_2.l(modifierCompanion, spacing));
                    // The Italian locale gives a comma as the decimal mark, so km 12.345 renders
                    // as "12,3 km".
                    String distance = String.format(Locale.ITALY, "%.1f km",
                            Arrays.copyOf(new Object[]{Double.valueOf(run.getKm())}, 1));
                    d3.r0_2 bodyStyle = TextStyles.body;
                    long secondaryColor = UiColors.secondaryText;
                    y0.d0_2.b(distance, null, secondaryColor, null, 0L, 0L, null, null, 0L, 0, false, 1, 0, null, bodyStyle, composer, 384,
                            12610560, 106490);
                    // Matches the f0 of the inner row; the column and the outer row are matched
                    // later, innermost first.
                    composer.p(true);
                    // The description text is added only when non-empty; an empty description
                    // opens and closes an empty group instead.
                    if (description.length() > 0) {
                        composer.b0(-1208642733);
                        b0.b_2.f(composer, b0.i2_2.e(modifierCompanion, 4));
                        y0.d0_2.b(description, null, secondaryColor, null, 0L, 0L, null, null, 0L, 2, false, 3, 0, null, TextStyles.caption, composer,
                                384, 12607872, 110586);
                        composer.p(false);
                    } else {
                        composer.b0(-1208455338);
                        composer.p(false);
                    }
                    // The caption and the success icon exclude each other: a non-transfer run
                    // shows the caption when not ok and the icon when ok, and a transfer run shows
                    // neither.
                    if (!run.getTrf() && !run.getOk()) {
                        composer.b0(-1208412372);
                        b0.b_2.f(composer, b0.i2_2.e(modifierCompanion, 4));
                        y0.d0_2.b("Non al 100%", null, secondaryColor, null, 0L, 0L, null, null, 0L, 0, false, 1, 0, null,
                                TextStyles.caption, composer, 390, 12607488, 114682);
                        composer.p(false);
                    } else {
                        composer.b0(-1208249002);
                        composer.p(false);
                    }
                    composer.p(true);
                    b0.b_2.f(composer, b0.i2_2.l(modifierCompanion, spacing));
                    // The icon box is emitted for every run; only the icon inside it depends on
                    // the run.
                    r1.o_2 iconBoxModifier = rowScope.c(b0.i2_2.i(modifierCompanion, 24));
                    q2.n0_2 boxPolicy = b0.v_2.d(r1.b_2.h, false);
                    int hashCode3 = Long.hashCode(composer.T);
                    b1.a2_2 localMap3 = composer.l();
                    r1.o_2 materialized3 = r1.a_2.c(composer, iconBoxModifier);
                    composer.f0();
                    if (composer.S) {
                        composer.k(nodeConstructor);
                    } else {
                        composer.p0();
                    }
                    b1.u_2.J(composer, setMeasurePolicy, boxPolicy);
                    b1.u_2.J(composer, setLocalMap, localMap3);
                    CommonUtils.updateCompositeKeyHash(hashCode3, composer, setHash, composer, setKeyHash);
                    b1.u_2.J(composer, setModifier, materialized3);
                    if (run.getOk() && !run.getTrf()) {
                        composer.b0(278909887);
                        f2.f_2 icon = y8.g_2.u();
                        long successColor = UiColors.success;
                        y0.i_2.b(icon, "Guidata al 100%", b0.i2_2.i(modifierCompanion, SpacingTokens.iconSize), successColor, composer, 3504);
                    } else {
                        composer.b0(279017519);
                    }
                    composer.p(false);
                    // These two p(true) calls match the icon box and then the outer row, balancing
                    // the four f0 node starts in this branch.
                    composer.p(true);
                    composer.p(true);
                } else {
                    composer.V();
                }
                return Unit.INSTANCE;
            }
            default: {
                f2.f_2 icon = (f2.f_2) this.getErrorType;
                String text = (String) this.USBsettingsReceiver;
                r1.o_2 modifier = (r1.o_2) this.getCurrentWriteOffset;
                b1.n0_2 composer = (b1.n0_2) obj;
                // obj2 is not read; the flags passed on come from b1.u_2.L(49).
                int changedFlags = b1.u_2.L(49);
                AppComponents.pilotCard(icon, text, modifier, this.setSystemBarsContent, this.values, composer, changedFlags);
                return Unit.INSTANCE;
            }
        }
    }

    /**
     * Builds kind 0, the guide root.
     */
    public RouteDetailContent(DriveMode driveMode, GuideViewModel guideViewModel, b1.k1_2 uiState, boolean enabled, Function0 function0) {
        this.getLocale = 0;
        this.getErrorType = driveMode;
        this.USBsettingsReceiver = guideViewModel;
        this.getCurrentWriteOffset = uiState;
        this.setSystemBarsContent = enabled;
        this.values = function0;
    }
}
