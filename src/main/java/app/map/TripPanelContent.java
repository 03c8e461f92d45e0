package app.map;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionContext;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.TextStyle;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import android.view.View;

import androidx.datastore.preferences.protobuf.j0_2;
import app.check.Preconditions;
import app.compose.ComposeApplier;
import app.compose.ComposeNodeFactory;
import app.compose.ComposeUiNodes;
import app.compose.NodeInitializer;
import app.compose.NodeSetter;
import app.dispatch.ColumnFactory;
import app.dispatch.ColumnPolicy;
import app.dispatch.LayoutPolicy;
import app.dispatch.ModifierCache;
import app.dispatch.RowArrangement;
import app.dispatch.SpacerUtils;
import app.dispatch.TileModifiers;
import app.dispatch.WeightModifier;
import app.drive.DriveViewModel;
import app.drive.MapUiState;
import app.drive.NextTurnInfo;
import app.drive.ShiftInfo;
import app.drive.TripInfo;
import app.drive.TripProgress;
import app.guidance.EndCardUi;
import app.guidance.GuidanceUi;
import app.lazy.MutableStateAction;
import app.nodes.NodeHelpers;
import app.recompose.NodeApplier;
import app.strings.StringUtils;
import app.textutil.StringConcat;
import app.theme.AppColors;
import app.theme.ColorTokens;
import app.theme.TextStyles;
import app.ui2.CommonComposablesKt;
import app.ui4.ModifierExt;
import app.widget.TextComposable;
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
        // The body runs unless the low two flag bits equal 2, meaning unchanged and not forced.
        boolean shouldRun = (i & 3) != 2;
        NodeApplier nodeApplier = composer.applier;
        if (composer.shouldExecute(i & 1, shouldRun)) {
            AppColors colors = (AppColors) composer.consume(ColorTokens.localColors);
            Modifier.Companion modifierCompanion = Modifier.Companion;
            Modifier colObj = TileModifiers.padding(ModifierExt.combine(SpacerUtils.sizeIn(modifierCompanion, 0.0f, this.$height, 1), ModifierExt.currentDensity(composer)), 16);
            ColumnPolicy colMeasurePolicy = ColumnFactory.create(RowArrangement.Center, Alignment.Companion.getStart(), composer, 0);
            int KeySchemeHash = Long.hashCode(composer.compoundKeyHash);
            CompositionContext compositionContext = composer.currentCompositionLocalMap();
            Modifier modifier2 = ComposedModifierKt.materializeModifier(composer, colObj);
            ComposeUiNodes.companion.getClass();
            ComposeApplier applier = ComposeNodeFactory.constructor;
            composer.startReusableNode();
            // A node is created on first insertion and reused on recomposition. The setters below
            // must follow in this order: measure policy, locals, key hash, init, modifier.
            if (composer.inserting) {
                composer.createNode(applier);
            } else {
                composer.useNode();
            }
            NodeSetter setMeasurePolicy = ComposeNodeFactory.setMeasurePolicy;
            ComposerKt.set(composer, setMeasurePolicy, colMeasurePolicy);
            NodeSetter setLocalMap = ComposeNodeFactory.setCompositionLocalMap;
            ComposerKt.set(composer, setLocalMap, compositionContext);
            Integer hash = Integer.valueOf(KeySchemeHash);
            NodeSetter setKeyHash = ComposeNodeFactory.setCompositeKeyHash;
            ComposerKt.set(composer, setKeyHash, hash);
            NodeInitializer initializer = ComposeNodeFactory.initializer;
            ComposerKt.init(composer, initializer);
            NodeSetter setModifier = ComposeNodeFactory.setModifier;
            ComposerKt.set(composer, setModifier, modifier2);
            EndCardUi card = ((GuidanceUi) this.$tripEndHudSnapshot$delegate.getValue()).endCard;
            DriveViewModel driveViewModel = this.$tripStateProvider;
            // Stays null unless the recognized-trip branch runs at turno end, so other action rows
            // get no dismiss handler.
            Function0 dismissAction = null;
            EndCardUi item;
            // The score line appears only when the snapshot holds an end card and
            // drivingScoreEnabled is on. Otherwise its group stays empty.
            if (card == null) {
                item = null;
            } else if (!driveViewModel.routeEngine.settings.drivingScoreEnabled) {
                item = null;
            } else {
                item = card;
            }
            if (item == null) {
                composer.startReplaceGroup(998453584);
                composer.end(false);
            } else {
                int c2 = item.score;
                composer.startReplaceGroup(998453585);
                // Example: score 90, brakes 3, curves 5 gives "Guida dolce 90/100 · frenate 3 ·
                // curve 5".
                String text = "Guida dolce " + c2 + "/100 \u00b7 frenate " + item.brakes + " \u00b7 curve " + item.curves;
                TextStyle scoreStyle = TextStyles.small;
                // 85 and above uses the success colour. 84 and below uses the error colour.
                TextComposable.draw(text, null, c2 >= 85 ? colors.success : colors.error, null, 0L, 0L, null, null, 0L, 2, false, 1, 0, null, scoreStyle, composer, 0, 24960, 110586);
                TileModifiers.spacer(composer, SpacerUtils.height(modifierCompanion, 8));
                composer.end(false);
            }
            boolean canAdvance = this.$hasTrip;
            View root = this.$root;
            MutableState showSheet = this.$showNextTurnSheet$delegate;
            Object empty = Composer.Companion.getEmpty();
            NextTurnInfo nextTurn;
            // The prompt needs both $hasTrip and a non-null $upcoming. $hasTrip without an
            // upcoming trip falls to FINE TURNO, and no trip falls to CAPOLINEA.
            if (canAdvance && (nextTurn = this.$upcoming) != null) {
                int minutes = nextTurn.minutesToStart;
                String place = nextTurn.departurePlace;
                boolean isBreak = nextTurn.isBreak;
                boolean recognized = nextTurn.recognized;
                String label = nextTurn.label;
                String time = nextTurn.departureTime;
                boolean isTransfer = nextTurn.isTransfer;
                composer.startReplaceGroup(998998937);
                String text2 = isTransfer ? "CAPOLINEA \u00b7 TRASFERIMENTO" : "CAPOLINEA \u00b7 PROSSIMA CORSA";
                TextComposable.draw(text2, null, colors.primary, null, 0L, 0L, null, null, 0L, 2, false, 1, 0, null, TextStyles.overline, composer, 0, 24960, 110586);
                float smallGap = 2;
                TileModifiers.spacer(composer, SpacerUtils.height(modifierCompanion, smallGap));
                // An unrecognized trip takes precedence over the transfer wording.
                String title = !recognized ? "Corsa non riconosciuta" : isTransfer ? "Apro il trasferimento?" : "Apro la prossima corsa?";
                TextComposable.draw(title, null, colors.onSurface, null, 0L, 0L, null, null, 0L, 2, false, 1, 0, null, TextStyles.title, composer, 0, 24960, 110586);
                TileModifiers.spacer(composer, SpacerUtils.height(modifierCompanion, smallGap));
                String subtitle;
                // During a break, place and transfer are ignored. Only the break end time and the
                // next label appear.
                if (isBreak) {
                    subtitle = "Pausa fino alle " + time + " \u00b7 prossima " + label;
                } else {
                    subtitle = isTransfer ? "Parte alle " + time + " da " + ItalianAddressExpander.expandAddress(place)
                            : label + " \u00b7 parte alle " + time + " da " + ItalianAddressExpander.expandAddress(place);
                }
                TextStyle smallStyle = TextStyles.small;
                TextComposable.draw(subtitle, null, colors.onSurface, null, 0L, 0L, null, null, 0L, 2, false, 2, 0, null, smallStyle, composer, 0, 24960, 110586);
                // The countdown appears only for non-break trips. The break branch opens an empty
                // group to keep slots aligned.
                if (!isBreak) {
                    composer.startReplaceGroup(1000800006);
                    // Late means more than two minutes past the start. Minutes from -2 to 0 show
                    // "Parte adesso". For example, 3 takes the "Tra " branch and -5 takes the late
                    // branch.
                    boolean late = minutes < -2;
                    TileModifiers.spacer(composer, SpacerUtils.height(modifierCompanion, smallGap));
                    String prefix;
                    String countdown;
                    if (minutes > 0) {
                        prefix = "Tra ";
                        countdown = j0_2.l(prefix, minutes, " min");
                    } else if (!late) {
                        countdown = "Parte adesso";
                    } else {
                        // Negated so the late text shows a positive count, e.g. -5 becomes 5.
                        minutes = -minutes;
                        prefix = "In ritardo di ";
                        countdown = j0_2.l(prefix, minutes, " min");
                    }
                    TextComposable.draw(countdown, null, late ? colors.error : colors.onSurfaceVariant, null, 0L, 0L, null, null, 0L, 0, false, 0, 0, null, smallStyle, composer, 0, 0, 131066);
                    composer.end(false);
                } else {
                    composer.startReplaceGroup(1001577455);
                    composer.end(false);
                }
                TileModifiers.spacer(composer, SpacerUtils.height(modifierCompanion, 12));
                if (recognized) {
                    composer.startReplaceGroup(1002155656);
                    String confirmLabel = isTransfer ? "S\u00ec, apri il trasferimento" : StringConcat.concat("S\u00ec, apri ", label);
                    // Each remembered action is rebuilt only when root or the view model instance
                    // changes. Remember slots are read in the same order every pass.
                    boolean changed = composer.changedInstance(root) | composer.changedInstance(driveViewModel);
                    Object remembered = composer.rememberedValue();
                    if (changed || remembered == empty) {
                        remembered = new PanelAction(root, driveViewModel, 2);
                        composer.updateRememberedValue(remembered);
                    }
                    Function0 openAction = (Function0) remembered;
                    Modifier fillModifier = SpacerUtils.fillMaxWidth(modifierCompanion, 1.0F);
                    // The dismiss handler exists only at turno end. Both branches open a group
                    // that the single end(false) below closes.
                    if (this.$isAtTurnoEnd$delegate) {
                        composer.startReplaceGroup(1002349913);
                        boolean stateChanged = composer.changed(showSheet);
                        Object rememberedDismiss = composer.rememberedValue();
                        if (stateChanged || rememberedDismiss == empty) {
                            // Rebuilt only when the showSheet state object itself changes.
                            rememberedDismiss = new MutableStateAction(27, showSheet);
                            composer.updateRememberedValue(rememberedDismiss);
                        }
                        dismissAction = (Function0) rememberedDismiss;
                    } else {
                        composer.startReplaceGroup(1002377130);
                    }
                    composer.end(false);
                    CommonComposablesKt.showActionRow(confirmLabel, openAction, fillModifier, null, true, null, true, 0, dismissAction, composer, 1597824, 168);
                    composer.end(false);
                } else {
                    // For an unrecognized trip the only action is "Apri la cedola", and it has no
                    // dismiss handler.
                    composer.startReplaceGroup(1002173728);
                    boolean changed = composer.changedInstance(root) | composer.changedInstance(driveViewModel);
                    Object remembered = composer.rememberedValue();
                    if (changed || remembered == empty) {
                        remembered = new PanelAction(root, driveViewModel, 3);
                        composer.updateRememberedValue(remembered);
                    }
                    CommonComposablesKt.showActionRow("Apri la cedola", (Function0) remembered, SpacerUtils.fillMaxWidth(modifierCompanion, 1.0F), null, true, null, true, 0, null, composer, 1597830, 424);
                    composer.end(false);
                }
                TileModifiers.spacer(composer, SpacerUtils.height(modifierCompanion, 8));
                // The "No" button is shown under every next-trip prompt, recognized or not.
                boolean changed = composer.changedInstance(root) | composer.changedInstance(driveViewModel);
                Object remembered = composer.rememberedValue();
                if (changed || remembered == empty) {
                    remembered = new PanelAction(root, driveViewModel, 4);
                    composer.updateRememberedValue(remembered);
                }
                CommonComposablesKt.showIconButton("No", (Function0) remembered, SpacerUtils.fillMaxWidth(modifierCompanion, 1.0F), null, null, true, composer, 1573254, 56);
                composer.end(false);
            } else {
                MapUiState panelState = this.$panelTripState;
                // Reached when a trip exists but no upcoming trip is known: end of shift.
                if (canAdvance) {
                    composer.startReplaceGroup(1003098842);
                    TextComposable.draw("FINE TURNO", null, colors.primary, null, 0L, 0L, null, null, 0L, 2, false, 1, 0, null, TextStyles.overline, composer, 6, 24960, 110586);
                    TileModifiers.spacer(composer, SpacerUtils.height(modifierCompanion, 2));
                    ShiftInfo shift = panelState.shift;
                    Turno turno = shift.turno;
                    // Without a turno a fixed text replaces the day summary.
                    String summary = turno != null ? TurnoDay.INSTANCE.daySummary(turno, shift.tripsDone, shift.tripsPlanned) : "Corse finite per oggi";
                    TextComposable.draw(summary, null, colors.onSurface, null, 0L, 0L, null, null, 0L, 2, false, 2, 0, null, TextStyles.title, composer, 0, 24960, 110586);
                    TileModifiers.spacer(composer, SpacerUtils.height(modifierCompanion, 12));
                    boolean changed = composer.changedInstance(root) | composer.changedInstance(driveViewModel);
                    Object remembered = composer.rememberedValue();
                    if (changed || remembered == empty) {
                        remembered = new PanelAction(root, driveViewModel, 5);
                        composer.updateRememberedValue(remembered);
                    }
                    CommonComposablesKt.showActionRow("Chiudi", (Function0) remembered, SpacerUtils.fillMaxWidth(modifierCompanion, 1.0F), null, true, null, true, 0, null, composer, 1597830, 424);
                    composer.end(false);
                } else {
                    composer.startReplaceGroup(1004206038);
                    TextComposable.draw("CAPOLINEA", null, colors.primary, null, 0L, 0L, null, null, 0L, 2, false, 1, 0, null, TextStyles.overline, composer, 6, 24960, 110586);
                    TileModifiers.spacer(composer, SpacerUtils.height(modifierCompanion, 2));
                    TripProgress progress = panelState.progress;
                    TripInfo trip = panelState.trip;
                    boolean canReturn = progress.canReturn;
                    String question = canReturn ? "Fai ritorno?" : "Corsa terminata";
                    TextComposable.draw(question, null, colors.onSurface, null, 0L, 0L, null, null, 0L, 0, false, 0, 0, null, TextStyles.title, composer, 0, 0, 131066);
                    TileModifiers.spacer(composer, SpacerUtils.height(modifierCompanion, 12));
                    if (canReturn) {
                        composer.startReplaceGroup(1005202874);
                        // A blank departure time leaves just "Sì". For example, "08:15" gives "Sì,
                        // parte alle 08:15".
                        String returnLabel = !StringUtils.isBlank(trip.departureTime) ? "S\u00ec, parte alle ".concat(trip.departureTime) : "S\u00ec";
                        boolean changed = composer.changedInstance(root) | composer.changedInstance(driveViewModel);
                        Object remembered = composer.rememberedValue();
                        if (changed || remembered == empty) {
                            remembered = new PanelAction(root, driveViewModel, 6);
                            composer.updateRememberedValue(remembered);
                        }
                        Function0 returnAction = (Function0) remembered;
                        Modifier fillModifier = SpacerUtils.fillMaxWidth(modifierCompanion, 1.0F);
                        // The dismiss for the return prompt is remembered separately from the
                        // return action, keyed on showSheet.
                        boolean stateChanged = composer.changed(showSheet);
                        Object rememberedDismiss = composer.rememberedValue();
                        if (stateChanged || rememberedDismiss == empty) {
                            rememberedDismiss = new MutableStateAction(28, showSheet);
                            composer.updateRememberedValue(rememberedDismiss);
                        }
                        CommonComposablesKt.showActionRow(returnLabel, returnAction, fillModifier, null, true, null, true, 0, (Function0) rememberedDismiss, composer, 1597824, 168);
                        TileModifiers.spacer(composer, SpacerUtils.height(modifierCompanion, 8));
                        composer.end(false);
                    } else {
                        composer.startReplaceGroup(1005653583);
                        composer.end(false);
                    }
                    // A nested row with 8 spacing reuses the outer column's applier and node
                    // setters.
                    LayoutPolicy rowMeasurePolicy = ModifierCache.rememberKeyed(RowArrangement.spacedBy(8), Alignment.Companion.getCenterVertically(), composer, 6);
                    int rowKeyHash = Long.hashCode(composer.compoundKeyHash);
                    CompositionContext rowContext = composer.currentCompositionLocalMap();
                    Modifier rowModifier = ComposedModifierKt.materializeModifier(composer, modifierCompanion);
                    composer.startReusableNode();
                    if (composer.inserting) {
                        composer.createNode(applier);
                    } else {
                        composer.useNode();
                    }
                    ComposerKt.set(composer, setMeasurePolicy, rowMeasurePolicy);
                    ComposerKt.set(composer, setLocalMap, rowContext);
                    NodeHelpers.applyKeyHash(rowKeyHash, composer, setKeyHash, composer, initializer);
                    ComposerKt.set(composer, setModifier, rowModifier);
                    String closeLabel = canReturn ? "No" : "Chiudi";
                    boolean changed = composer.changedInstance(root) | composer.changedInstance(driveViewModel);
                    Object remembered = composer.rememberedValue();
                    if (changed || remembered == empty) {
                        remembered = new PanelAction(root, driveViewModel, 7);
                        composer.updateRememberedValue(remembered);
                    }
                    Function0 closeAction = (Function0) remembered;
                    if (!(1.0F > 0.0)) {
                        Preconditions.requirementFailed("invalid weight; must be greater than zero");
                    }
                    // Both buttons use weight 1, so they split the row width evenly.
                    CommonComposablesKt.showIconButton(closeLabel, closeAction, new WeightModifier(1.0F, true), null, null, true, composer, 1572864, 56);
                    boolean changed2 = composer.changedInstance(root) | composer.changedInstance(driveViewModel);
                    Object remembered2 = composer.rememberedValue();
                    if (changed2 || remembered2 == empty) {
                        remembered2 = new PanelAction(root, driveViewModel, 8);
                        composer.updateRememberedValue(remembered2);
                    }
                    Function0 continueAction = (Function0) remembered2;
                    if (!(1.0F > 0.0)) {
                        Preconditions.requirementFailed("invalid weight; must be greater than zero");
                    }
                    CommonComposablesKt.showIconButton("Prosegui verso\u2026", continueAction, new WeightModifier(1.0F, true), null, null, true, composer, 1572870, 56);
                    // end(true) closes the button row node. end(false) closes the CAPOLINEA group.
                    composer.end(true);
                    composer.end(false);
                }
            }
            // Closes the outer column node opened at startReusableNode.
            composer.end(true);
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
