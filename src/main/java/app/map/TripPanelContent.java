/*
 * Composable body for the map sheet panel. It emits a column node whose height is given, then
 * chooses its content from three inputs: the end-card snapshot state, the hasTrip flag and the
 * upcoming NextTurnInfo. A score line appears whenever a snapshot exists. After it comes a
 * next-trip prompt when there is a trip and an upcoming turn, an end-of-shift summary when there
 * is a trip but no upcoming turn, and otherwise a terminus question with an optional return row
 * and a two-button row. Each click handler is a PanelAction cached in a remembered slot and
 * rebuilt only when its keys change. The keys are the root view and view model, or the next-turn
 * sheet state.
 */
package app.map;

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.runtime.Applier;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.text.TextStyle;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import android.view.View;

import androidx.datastore.preferences.protobuf.j0_2;
import app.drive.DriveContent;
import app.drive.DriveViewModel;
import app.drive.MapUiState;
import app.drive.NextTurnInfo;
import app.drive.TripState;
import app.guidance.EndCardUi;
import app.theme.AppColors;
import app.theme.ColorTokens;
import app.theme.TextStyles;
import app.ui2.CommonComposablesKt;
import it.arriva.pilot.data.Turno;
import it.arriva.pilot.data.TurnoDay;

/**
 * Content of the map sheet panel: driving score, next-trip prompt,
 * end-of-shift card or terminus actions.
 */
public final class TripPanelContent implements Function2 {
    public final float $height;
    public final boolean $hasTrip;
    public final NextTurnInfo $upcoming;
    public final View $root;
    public final DriveViewModel $tripStateProvider;
    public final boolean $isAtTurnoEnd$delegate;
    public final MutableState $showNextTurnSheet$delegate;
    public final MapUiState $panelTripState;
    public final MutableState $tripEndHudSnapshot$delegate;

    public TripPanelContent(float $height, boolean $hasTrip, NextTurnInfo $upcoming, View $root, DriveViewModel $tripStateProvider, boolean $isAtTurnoEnd$delegate, MutableState $showNextTurnSheet$delegate, MapUiState $panelTripState, MutableState $tripEndHudSnapshot$delegate) {
        this.$height = $height;
        this.$hasTrip = $hasTrip;
        this.$upcoming = $upcoming;
        this.$root = $root;
        this.$tripStateProvider = $tripStateProvider;
        this.$isAtTurnoEnd$delegate = $isAtTurnoEnd$delegate;
        this.$showNextTurnSheet$delegate = $showNextTurnSheet$delegate;
        this.$panelTripState = $panelTripState;
        this.$tripEndHudSnapshot$delegate = $tripEndHudSnapshot$delegate;
    }

    @Override
    public Object invoke(Object composerObj, Object changedObj) {
        Composer composer = (Composer) composerObj;
        int i = (Integer) changedObj;
        // The two low bits equal 2 when the caller reports nothing changed. In that case, and
        // without a forced run, the panel skips to the group end.
        boolean shouldRun = (i & 3) != 2;
        Applier<?> nodeApplier = composer.getApplier();
        if (composer.shouldExecute(shouldRun, i & 1)) {
            // Every colour below, such as heading, bodyText and scorePoor, comes from this
            // composition-local AppColors.
            AppColors colors = (AppColors) composer.consume(ColorTokens.localColors);
            Modifier.Companion modifierCompanion = Modifier.Companion;
            Modifier colObj = b0.b_2.u(v.n_2.t(b0.i2_2.f(modifierCompanion, 0.0f, this.$height, 1), v.n_2.p(composer)), 16);
            MeasurePolicy colMeasurePolicy = b0.e0_2.a(Arrangement.INSTANCE.getCenter(), Alignment.Companion.getStart(), composer, 0);
            int KeySchemeHash = composer.getCompoundKeyHash();
            CompositionLocalMap compositionContext = composer.getCurrentCompositionLocalMap();
            Modifier modifier2 = ComposedModifierKt.materializeModifier(composer, colObj);
            ComposeUiNode.Companion.getClass();
            // The node factory and setters held here are reused later for the inner row node, so
            // they must stay in scope for the terminus branch.
            Function0<Object> applier = s2.g_2.b;
            composer.startReusableNode();
            if (composer.getInserting()) {
                composer.createNode(applier);
            } else {
                composer.useNode();
            }
            Function2 setMeasurePolicy = s2.g_2.f;
            b1.u_2.J(composer, setMeasurePolicy, colMeasurePolicy);
            Function2 setLocalMap = s2.g_2.e;
            b1.u_2.J(composer, setLocalMap, compositionContext);
            Integer hash = Integer.valueOf(KeySchemeHash);
            Function2 setKeyHash = s2.g_2.g;
            b1.u_2.J(composer, setKeyHash, hash);
            kotlin.jvm.functions.Function1 initializer = s2.g_2.h;
            b1.u_2.F(composer, initializer);
            Function2 setModifier = s2.g_2.d;
            b1.u_2.J(composer, setModifier, modifier2);
            // Reading the MutableState during composition means a new snapshot value triggers
            // recomposition of this panel.
            EndCardUi card = (EndCardUi) this.$tripEndHudSnapshot$delegate.getValue();
            DriveViewModel driveViewModel = this.$tripStateProvider;
            Function0 dismissAction = null;
            EndCardUi item;
            // The score line appears only when the snapshot holds an end card. Otherwise its group
            // stays empty.
            if (card == null) {
                item = null;
            } else {
                item = card;
            }
            if (item == null) {
                composer.startReplaceGroup(998453584);
                composer.endReplaceGroup();
            } else {
                int c2 = item.getScore();
                composer.startReplaceGroup(998453585);
                // With score 90, 2 harsh brakes and 1 harsh corner this reads "Guida dolce 90/100
                // · frenate 2 · curve 1" in scoreGood. A score of 84 or lower uses scorePoor,
                // since the threshold is 85 inclusive.
                String text = "Guida dolce " + c2 + "/100 \u00b7 frenate " + item.getHarshBrakes() + " \u00b7 curve " + item.getHarshCorners();
                TextStyle scoreStyle = TextStyles.small;
                y0.d0_2.b(text, null, c2 >= 85 ? colors.scoreGood : colors.scorePoor, null, 0L, 0L, null, null, 0L, 2, false, 1, 0, null, scoreStyle, composer, 0, 24960, 110586);
                b0.b_2.f(composer, b0.i2_2.e(modifierCompanion, 8));
                composer.endReplaceGroup();
            }
            boolean canAdvance = this.$hasTrip;
            View root = this.$root;
            MutableState showSheet = this.$showNextTurnSheet$delegate;
            Object empty = Composer.Companion.getEmpty();
            NextTurnInfo nextTurn;
            // The upcoming turn is read only when hasTrip is true. A trip with a null upcoming
            // turn falls through to the end-of-shift branch.
            if (canAdvance && (nextTurn = this.$upcoming) != null) {
                int minutes = nextTurn.getInMinutes();
                String place = nextTurn.getOrigin();
                boolean isBreak = nextTurn.getPaused();
                boolean recognized = nextTurn.getResolved();
                String label = nextTurn.getRouteCode();
                String time = nextTurn.getDeparture();
                boolean isTransfer = nextTurn.getTransfer();
                composer.startReplaceGroup(998998937);
                String text2 = isTransfer ? "CAPOLINEA \u00b7 TRASFERIMENTO" : "CAPOLINEA \u00b7 PROSSIMA CORSA";
                y0.d0_2.b(text2, null, colors.heading, null, 0L, 0L, null, null, 0L, 2, false, 1, 0, null, TextStyles.overline, composer, 0, 24960, 110586);
                float smallGap = 2;
                b0.b_2.f(composer, b0.i2_2.e(modifierCompanion, smallGap));
                // An unrecognized turn overrides the transfer flag. A turn that is both
                // unrecognized and a transfer still shows "Corsa non riconosciuta".
                String title = !recognized ? "Corsa non riconosciuta" : isTransfer ? "Apro il trasferimento?" : "Apro la prossima corsa?";
                y0.d0_2.b(title, null, colors.bodyText, null, 0L, 0L, null, null, 0L, 2, false, 1, 0, null, TextStyles.title, composer, 0, 24960, 110586);
                b0.b_2.f(composer, b0.i2_2.e(modifierCompanion, smallGap));
                String subtitle;
                // A pause subtitle uses only the departure time and route code; the origin is
                // omitted. Other subtitles pass the origin through ItalianAddressExpander, and
                // only non-transfers prefix it with the route code.
                if (isBreak) {
                    subtitle = "Pausa fino alle " + time + " \u00b7 prossima " + label;
                } else {
                    subtitle = isTransfer ? "Parte alle " + time + " da " + ItalianAddressExpander.INSTANCE.expandAddress(place)
                            : label + " \u00b7 parte alle " + time + " da " + ItalianAddressExpander.INSTANCE.expandAddress(place);
                }
                TextStyle smallStyle = TextStyles.small;
                y0.d0_2.b(subtitle, null, colors.bodyText, null, 0L, 0L, null, null, 0L, 2, false, 2, 0, null, smallStyle, composer, 0, 24960, 110586);
                // The countdown is shown only outside a pause. The pause branch still opens an
                // empty group with its own key to keep slot positions stable.
                if (!isBreak) {
                    composer.startReplaceGroup(1000800006);
                    // Trace: 5 minutes takes the first branch with prefix "Tra ". Values from 0 to
                    // -2 show "Parte adesso" in countdownText. -4 counts as late, is negated to 4,
                    // gets the "In ritardo di " prefix and uses scorePoor.
                    boolean late = minutes < -2;
                    b0.b_2.f(composer, b0.i2_2.e(modifierCompanion, smallGap));
                    String prefix;
                    String countdown;
                    if (minutes > 0) {
                        prefix = "Tra ";
                        countdown = j0_2.l(prefix, minutes, " min");
                    } else if (!late) {
                        countdown = "Parte adesso";
                    } else {
                        minutes = -minutes;
                        prefix = "In ritardo di ";
                        countdown = j0_2.l(prefix, minutes, " min");
                    }
                    y0.d0_2.b(countdown, null, late ? colors.scorePoor : colors.countdownText, null, 0L, 0L, null, null, 0L, 0, false, 0, 0, null, smallStyle, composer, 0, 0, 131066);
                    composer.endReplaceGroup();
                } else {
                    composer.startReplaceGroup(1001577455);
                    composer.endReplaceGroup();
                }
                b0.b_2.f(composer, b0.i2_2.e(modifierCompanion, 12));
                // A recognized turn gets a confirm row with an open action. An unrecognized turn
                // gets only an "Apri la cedola" row, which has no dismiss action.
                if (recognized) {
                    composer.startReplaceGroup(1002155656);
                    String confirmLabel = isTransfer ? "S\u00ec, apri il trasferimento" : "S\u00ec, apri " + label;
                    // The non-short-circuit | keeps both changedInstance slot reads happening on
                    // every recomposition, so later remembered slots stay aligned.
                    boolean changed = composer.changedInstance(root) | composer.changedInstance(driveViewModel);
                    Object remembered = composer.rememberedValue();
                    if (changed || remembered == empty) {
                        remembered = new PanelAction(root, driveViewModel, 2);
                        composer.updateRememberedValue(remembered);
                    }
                    Function0 openAction = (Function0) remembered;
                    Modifier fillModifier = b0.i2_2.c(modifierCompanion, 1.0F);
                    if (this.$isAtTurnoEnd$delegate) {
                        composer.startReplaceGroup(1002349913);
                        boolean stateChanged = composer.changed(showSheet);
                        Object rememberedDismiss = composer.rememberedValue();
                        if (stateChanged || rememberedDismiss == empty) {
                            // The one-argument PanelAction takes only the sheet state, so it is
                            // keyed on changed(showSheet) rather than on the view and view model.
                            rememberedDismiss = new PanelAction(showSheet);
                            composer.updateRememberedValue(rememberedDismiss);
                        }
                        dismissAction = (Function0) rememberedDismiss;
                    } else {
                        composer.startReplaceGroup(1002377130);
                    }
                    composer.endReplaceGroup();
                    CommonComposablesKt.showActionRow(confirmLabel, openAction, fillModifier, null, true, null, true, 0, dismissAction, composer, 1597824, 168);
                    composer.endReplaceGroup();
                } else {
                    composer.startReplaceGroup(1002173728);
                    boolean changed = composer.changedInstance(root) | composer.changedInstance(driveViewModel);
                    Object remembered = composer.rememberedValue();
                    if (changed || remembered == empty) {
                        remembered = new PanelAction(root, driveViewModel, 3);
                        composer.updateRememberedValue(remembered);
                    }
                    CommonComposablesKt.showActionRow("Apri la cedola", (Function0) remembered, b0.i2_2.c(modifierCompanion, 1.0F), null, true, null, true, 0, null, composer, 1597830, 424);
                    composer.endReplaceGroup();
                }
                b0.b_2.f(composer, b0.i2_2.e(modifierCompanion, 8));
                // The "No" button follows both the recognized and unrecognized rows, so every
                // next-turn prompt ends with it.
                boolean changed = composer.changedInstance(root) | composer.changedInstance(driveViewModel);
                Object remembered = composer.rememberedValue();
                if (changed || remembered == empty) {
                    remembered = new PanelAction(root, driveViewModel, 4);
                    composer.updateRememberedValue(remembered);
                }
                CommonComposablesKt.showIconButton("No", (Function0) remembered, b0.i2_2.c(modifierCompanion, 1.0F), null, null, true, composer, 1573254, 56);
                composer.endReplaceGroup();
            } else {
                MapUiState panelState = this.$panelTripState;
                if (canAdvance) {
                    composer.startReplaceGroup(1003098842);
                    y0.d0_2.b("FINE TURNO", null, colors.heading, null, 0L, 0L, null, null, 0L, 2, false, 1, 0, null, TextStyles.overline, composer, 6, 24960, 110586);
                    b0.b_2.f(composer, b0.i2_2.e(modifierCompanion, 2));
                    DriveContent shift = panelState.getDrive();
                    Turno turno = shift.getTurno();
                    // When the drive content has a turno, the summary comes from TurnoDay, using
                    // the skipped flag and run results. Otherwise the fixed text "Corse finite per
                    // oggi" is shown.
                    String summary = turno != null ? TurnoDay.INSTANCE.daySummary(turno, shift.getTurnoSkipped(), shift.getRunResults()) : "Corse finite per oggi";
                    y0.d0_2.b(summary, null, colors.bodyText, null, 0L, 0L, null, null, 0L, 2, false, 2, 0, null, TextStyles.title, composer, 0, 24960, 110586);
                    b0.b_2.f(composer, b0.i2_2.e(modifierCompanion, 12));
                    boolean changed = composer.changedInstance(root) | composer.changedInstance(driveViewModel);
                    Object remembered = composer.rememberedValue();
                    if (changed || remembered == empty) {
                        remembered = new PanelAction(root, driveViewModel, 5);
                        composer.updateRememberedValue(remembered);
                    }
                    CommonComposablesKt.showActionRow("Chiudi", (Function0) remembered, b0.i2_2.c(modifierCompanion, 1.0F), null, true, null, true, 0, null, composer, 1597830, 424);
                    composer.endReplaceGroup();
                } else {
                    composer.startReplaceGroup(1004206038);
                    y0.d0_2.b("CAPOLINEA", null, colors.heading, null, 0L, 0L, null, null, 0L, 2, false, 1, 0, null, TextStyles.overline, composer, 6, 24960, 110586);
                    b0.b_2.f(composer, b0.i2_2.e(modifierCompanion, 2));
                    TripState trip = panelState.getTrip();
                    boolean canReturn = driveViewModel.getHasReverseDirection();
                    String question = canReturn ? "Fai ritorno?" : "Corsa terminata";
                    y0.d0_2.b(question, null, colors.bodyText, null, 0L, 0L, null, null, 0L, 0, false, 0, 0, null, TextStyles.title, composer, 0, 0, 131066);
                    b0.b_2.f(composer, b0.i2_2.e(modifierCompanion, 12));
                    if (canReturn) {
                        composer.startReplaceGroup(1005202874);
                        // A non-blank departure such as "14:30" gives "Sì, parte alle 14:30". A
                        // blank one gives just "Sì".
                        String returnLabel = !kotlin.text.StringsKt.isBlank(trip.getDep()) ? "S\u00ec, parte alle ".concat(trip.getDep()) : "S\u00ec";
                        boolean changed = composer.changedInstance(root) | composer.changedInstance(driveViewModel);
                        Object remembered = composer.rememberedValue();
                        if (changed || remembered == empty) {
                            remembered = new PanelAction(root, driveViewModel, 6);
                            composer.updateRememberedValue(remembered);
                        }
                        Function0 returnAction = (Function0) remembered;
                        Modifier fillModifier = b0.i2_2.c(modifierCompanion, 1.0F);
                        // This second remembered slot is read right after the first. Slots are
                        // positional, so changing the order or number of remember reads here would
                        // mix up the cached callbacks.
                        boolean stateChanged = composer.changed(showSheet);
                        Object rememberedDismiss = composer.rememberedValue();
                        if (stateChanged || rememberedDismiss == empty) {
                            rememberedDismiss = new PanelAction(showSheet);
                            composer.updateRememberedValue(rememberedDismiss);
                        }
                        CommonComposablesKt.showActionRow(returnLabel, returnAction, fillModifier, null, true, null, true, 0, (Function0) rememberedDismiss, composer, 1597824, 168);
                        b0.b_2.f(composer, b0.i2_2.e(modifierCompanion, 8));
                        composer.endReplaceGroup();
                    } else {
                        composer.startReplaceGroup(1005653583);
                        composer.endReplaceGroup();
                    }
                    MeasurePolicy rowMeasurePolicy = b0.b2_2.a(b0.n_2.g(8), Alignment.Companion.getCenterVertically(), composer, 6);
                    int rowKeyHash = composer.getCompoundKeyHash();
                    CompositionLocalMap rowContext = composer.getCurrentCompositionLocalMap();
                    Modifier rowModifier = ComposedModifierKt.materializeModifier(composer, modifierCompanion);
                    composer.startReusableNode();
                    if (composer.getInserting()) {
                        composer.createNode(applier);
                    } else {
                        composer.useNode();
                    }
                    b1.u_2.J(composer, setMeasurePolicy, rowMeasurePolicy);
                    b1.u_2.J(composer, setLocalMap, rowContext);
                    d8.a_2.u(rowKeyHash, composer, setKeyHash, composer, initializer);
                    b1.u_2.J(composer, setModifier, rowModifier);
                    // "No" appears when a return is offered and "Chiudi" otherwise. It sits beside
                    // the "Prosegui verso…" button in the same row.
                    String closeLabel = canReturn ? "No" : "Chiudi";
                    boolean changed = composer.changedInstance(root) | composer.changedInstance(driveViewModel);
                    Object remembered = composer.rememberedValue();
                    if (changed || remembered == empty) {
                        remembered = new PanelAction(root, driveViewModel, 7);
                        composer.updateRememberedValue(remembered);
                    }
                    Function0 closeAction = (Function0) remembered;
                    if (!(1.0F > 0.0)) {
                        c0.a_2.a("invalid weight; must be greater than zero");
                    }
                    CommonComposablesKt.showIconButton(closeLabel, closeAction, b0.R1_2Kt.r1_2(1.0F, true), null, null, true, composer, 1572864, 56);
                    boolean changed2 = composer.changedInstance(root) | composer.changedInstance(driveViewModel);
                    Object remembered2 = composer.rememberedValue();
                    if (changed2 || remembered2 == empty) {
                        remembered2 = new PanelAction(root, driveViewModel, 8);
                        composer.updateRememberedValue(remembered2);
                    }
                    Function0 continueAction = (Function0) remembered2;
                    if (!(1.0F > 0.0)) {
                        c0.a_2.a("invalid weight; must be greater than zero");
                    }
                    CommonComposablesKt.showIconButton("Prosegui verso\u2026", continueAction, b0.R1_2Kt.r1_2(1.0F, true), null, null, true, composer, 1572870, 56);
                    composer.endNode();
                    composer.endReplaceGroup();
                }
            }
            composer.endNode();
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
