/*
 * Implements a two-argument Compose function that receives a Composer and an Integer of change
 * bits, then runs one of several composable bodies chosen by kind over four untyped captured
 * fields. The constructors fill those fields, and invoke casts them back to the types each case
 * expects, so every kind must be paired with captures of matching types in the matching field
 * order. Kind 0 lays out a card with a caption, a date label and four labelled tiles in two rows.
 * Kind 2 shows a GPS dot and status text, and kind 5 shows a distance line, an optional error line
 * and a subtitle. Kinds 1, 3, 4 and 7 hand their captures to other composables. Cases that open
 * layout nodes pair each startReusableNode with an endNode and read remembered slots in the same
 * fixed order on every pass.
 */
package app.ui2;

import android.content.Intent;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.MeasurePolicy;

import app.drive.DriveViewModel;
import app.drive.MapUiState;
import app.drive.SpecialsUi;
import app.theme.AppColors;
import app.theme.TextStyles;
import app.widget.FitConfig;
import app.widget.FitContentLambda;
import app.widget.NextRunCard;
import it.arriva.pilot.R;
import it.arriva.pilot.data.Day110;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Several composable bodies grouped into one class; {@code kind} selects the body that {@link #invoke} runs.
 */
public final class DaySummaryLambda implements kotlin.jvm.functions.Function2 {


    /**
     * Selects the body run by invoke: 0 to 5 and 7 pick a case; every other value draws nothing.
     */
    public final int kind;
    /**
     * Untyped captures whose meaning depends on kind. Kind 0 reads a summary, a modifier, a
     * timestamp state and date text. Kind 1 reads error text, a label, a click action and a title.
     * Kind 2 reads colors and three states. Kind 3 reads two input states, the view model and an
     * expand action. Kind 4 reads the sheet state and three callbacks. Kind 5 reads colors,
     * distance, error text and subtitle. Kind 7 reads the Glance modifier, intent, card and fit
     * config. A wrong type only fails when invoke casts it.
     */
    public final Object first, second, third, fourth;

    /**
     * Stores the four captures in argument order under any kind, so nothing here checks that their
     * types fit the case that kind selects.
     */
    public DaySummaryLambda(Object first, Object second, Object third, Object fourth, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    /**
     * Works like the general constructor but types the fourth capture as a kotlin.Function; the
     * int before kind is accepted and not stored.
     */
    public DaySummaryLambda(Object first, Object second, Object third, kotlin.Function fourth, int ignored, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    /**
     * Fixes kind to 1 and takes the captures in messageCard's order. The title goes into fourth,
     * the error text into first, the label into second and the click action into third, which is
     * exactly how case 1 reads them back. The trailing int is dropped.
     */
    public DaySummaryLambda(String fourth, String first, String second, kotlin.jvm.functions.Function0 third, int ignored) {
        this.kind = 1;
        this.fourth = fourth;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Fixes kind to 5. Arguments arrive as colors, subtitle, distance text and error text and land
     * in first, fourth, second and third, matching the casts at the top of case 5.
     */
    public DaySummaryLambda(AppColors first, String fourth, String second, String third) {
        this.kind = 5;
        this.first = first;
        this.fourth = fourth;
        this.second = second;
        this.third = third;
    }

    /**
     * p1 must be the Composer. In every case that unboxes p2, p2 must be a non-null Integer, or
     * the cast throws before anything is drawn. Every case, including unknown kinds, returns Unit.
     */
    @Override
    public final Object invoke(Object p1, Object p2) {
        int kind = this.kind;
        // companion is the starting point for each child modifier chain below. empty is compared
        // by reference with each rememberedValue result: a match means the slot has never been
        // written, so the value is computed and stored.
        Modifier companion = r1.l_2.a;
        Object empty = b1.n_2.a;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        Composer composer = (Composer) p1;
        switch (kind) {
            case 0:
                {
                    Day110.Summary summary = (Day110.Summary) first;
                    Modifier modifier = (Modifier) second;
                    RideTimestampState timestamp = (RideTimestampState) third;
                    String dateText = (String) fourth;
                    int i = (int) p2;
                    // The low two bits of p2 decide whether the body may be skipped. For p2 = 2
                    // the expression is false, and shouldExecute can route the pass to
                    // skipToGroupEnd, keeping the last output. For p2 = 0 or p2 = 3 it is true and
                    // the body runs. The low bit alone is passed as the second argument.
                    boolean parametersChanged = (i & 3) != 2;
                    androidx.compose.runtime.Applier<?> applier = composer.getApplier();
                    if (composer.shouldExecute(parametersChanged, i & 1)) {
                        androidx.compose.foundation.shape.RoundedCornerShape shape = i0.e_2.a(22);
                        // changed compares by equality, so Day110.spoken runs on the first pass
                        // and again only when an unequal summary arrives. An equal but new summary
                        // object reuses the cached string.
                        boolean changed = composer.changed(summary);
                        // Remembered slots are positional. The sequence of changed,
                        // rememberedValue and updateRememberedValue calls in this case must be
                        // identical on every pass. Adding a remember step under a condition would
                        // shift every later slot onto the wrong value.
                        Object remembered = composer.rememberedValue();
                        if (changed || remembered == empty) {
                            remembered = Day110.INSTANCE.spoken(summary);
                            composer.updateRememberedValue(remembered);
                        }
                        String spokenText = (String) remembered;
                        Modifier rowModifier = b0.i2_2.c(modifier, 1.0F);
                        rowModifier = v1.g_2.h(rowModifier, 12, shape, RoutePalette.backgroundColor, RoutePalette.backgroundColor, 4);
                        rowModifier = v1.g_2.b(rowModifier, shape);
                        Object glowCallback = composer.rememberedValue();
                        // The header glow (MapStyleLambda kind 22), built only when the slot is
                        // empty and never re-keyed, so the same instance survives every later pass.
                        if (glowCallback == empty) {
                            glowCallback = new app.guidance.MapStyleLambda(22);
                            composer.updateRememberedValue(glowCallback);
                        }
                        kotlin.jvm.functions.Function1 glowFn = (kotlin.jvm.functions.Function1) glowCallback;
                        rowModifier = v1.g_2.d(rowModifier, glowFn);
                        Object sourceValue = composer.rememberedValue();
                        // The interaction source slot is read unconditionally and, while still
                        // empty, replaced by t0.h_2.j(composer). Unlike the callbacks around it,
                        // it is not keyed on any parameter.
                        androidx.compose.foundation.interaction.MutableInteractionSource interactionSource = (androidx.compose.foundation.interaction.MutableInteractionSource) (sourceValue == empty ? t0.h_2.j(composer) : sourceValue);
                        // changedInstance compares by identity. A new RideTimestampState object,
                        // even one equal to the old, rebuilds the ResetAction, so the action never
                        // keeps a replaced state instance.
                        boolean timestampChanged = composer.changedInstance(timestamp);
                        Object resetCallback = composer.rememberedValue();
                        if (timestampChanged || resetCallback == empty) {
                            resetCallback = new ResetAction(timestamp, 1);
                            composer.updateRememberedValue(resetCallback);
                        }
                        kotlin.jvm.functions.Function0 resetFn = (kotlin.jvm.functions.Function0) resetCallback;
                        rowModifier = v.n_2.i(rowModifier, interactionSource, null, null, null, resetFn, 28);
                        // The non-short-circuit | makes both changed calls run on every pass. Each
                        // call consumes its own slot, and with || a true first result would skip
                        // the second and misalign the slots after it.
                        boolean textChanged = composer.changed(spokenText) | composer.changedInstance(timestamp);
                        Object semanticsCallback = composer.rememberedValue();
                        if (textChanged || semanticsCallback == empty) {
                            // The callback captures both the spoken text and the timestamp state,
                            // so it is rebuilt when either changes. It is then passed to a3.p_2.a
                            // on the row modifier chain.
                            semanticsCallback = new h3.d0_2(12, spokenText, timestamp);
                            composer.updateRememberedValue(semanticsCallback);
                        }
                        kotlin.jvm.functions.Function1 semanticsFn = (kotlin.jvm.functions.Function1) semanticsCallback;
                        Modifier semanticsModifier = a3.p_2.a(rowModifier, semanticsFn);
                        Modifier paddedModifier = b0.b_2.u(semanticsModifier, 16);
                        // The outermost node of this card. It holds the header row, the first tile
                        // row, a spacer and the second tile row, and is closed by the last endNode
                        // of this case.
                        MeasurePolicy rowLayout = b0.e0_2.a(b0.n_2.b, r1.b_2.p, composer, 0);
                        // The key hash and composer.getCurrentCompositionLocalMap() are read before f0 opens the node. The
                        // same read-then-open order repeats for every nested node below.
                        int compositeKeyHash = composer.getCompoundKeyHash();
                        CompositionLocalMap compositionLocals = composer.getCurrentCompositionLocalMap();
                        Modifier materializedModifier = r1.a_2.c(composer, paddedModifier);
                        kotlin.jvm.functions.Function0<Object> nodeConstructor = s2.g_2.b;
                        // On the first insertion createNode builds the node from nodeConstructor;
                        // on later passes useNode takes the existing one. Either way, the layout,
                        // locals, key hash and modifier setters below are applied to it in that
                        // order.
                        composer.startReusableNode();
                        if (composer.getInserting()) {
                            composer.createNode(nodeConstructor);
                        } else {
                            composer.useNode();
                        }
                        kotlin.jvm.functions.Function2 setLayout = s2.g_2.f;
                        b1.u_2.J(composer, setLayout, rowLayout);
                        kotlin.jvm.functions.Function2 setCompositionLocals = s2.g_2.e;
                        b1.u_2.J(composer, setCompositionLocals, compositionLocals);
                        // The key hash is boxed because the setter passed to b1.u_2.J takes it as
                        // an object.
                        Integer hashBox = compositeKeyHash;
                        kotlin.jvm.functions.Function2 setKeyHash = s2.g_2.g;
                        b1.u_2.J(composer, setKeyHash, hashBox);
                        kotlin.jvm.functions.Function1 applyKeyHash = s2.g_2.h;
                        b1.u_2.F(composer, applyKeyHash);
                        kotlin.jvm.functions.Function2 setModifier = s2.g_2.d;
                        b1.u_2.J(composer, setModifier, materializedModifier);
                        // Starts the header row. Its only children are the caption, a weighted
                        // filler and the date label.
                        Modifier leftWeightModifier = b0.i2_2.c(companion, 1.0F);
                        float padding = 2;
                        Modifier leftModifier = b0.b_2.x(leftWeightModifier, padding, padding, padding, (float) 11.6);
                        androidx.compose.foundation.layout.Arrangement.Horizontal topArrangement = b0.n_2.a;
                        androidx.compose.ui.Alignment.Vertical startAlignment = r1.b_2.m;
                        MeasurePolicy leftLayout = b0.b2_2.a(topArrangement, startAlignment, composer, 0);
                        int leftKeyHash = composer.getCompoundKeyHash();
                        CompositionLocalMap leftLocals = composer.getCurrentCompositionLocalMap();
                        Modifier leftMaterialized = r1.a_2.c(composer, leftModifier);
                        composer.startReusableNode();
                        if (composer.getInserting()) {
                            composer.createNode(nodeConstructor);
                        } else {
                            composer.useNode();
                        }
                        b1.u_2.J(composer, setLayout, leftLayout);
                        b1.u_2.J(composer, setCompositionLocals, leftLocals);
                        d8.a_2.u(leftKeyHash, composer, setKeyHash, composer, applyKeyHash);
                        b1.u_2.J(composer, setModifier, leftMaterialized);
                        androidx.compose.foundation.layout.RowScope scope = androidx.compose.foundation.layout.RowScopeInstance.INSTANCE;
                        // The caption and the date label both use alignByBaseline, so the two
                        // texts share a baseline even though they use different styles.
                        j0.s0_2.b("LA TUA GIORNATA", scope.alignByBaseline(companion), DaySummaryKt.getCaptionStyle(), null, 0, false, 1, 0, null, composer, 1573254, 952);
                        // weight(1, true) gives this element all the width the row has left after
                        // the two texts, so the date label sits at the far end of the row.
                        b0.b_2.f(composer, scope.weight(companion, 1.0F, true));
                        boolean dateChanged = composer.changed(dateText);
                        Object dateLabel = composer.rememberedValue();
                        // The date label is rebuilt only when dateText changes by equality;
                        // otherwise Day110.dateLabel is not called again.
                        if (dateChanged || dateLabel == empty) {
                            dateLabel = Day110.INSTANCE.dateLabel(dateText);
                            composer.updateRememberedValue(dateLabel);
                        }
                        String dateLabelText = (String) dateLabel;
                        j0.s0_2.b(dateLabelText, scope.alignByBaseline(companion), DaySummaryKt.getValueStyle(), null, 0, false, 1, 0, null, composer, 1573248, 952);
                        // Closes the header row node; later nodes become siblings of it inside the
                        // outer node.
                        composer.endNode();
                        // The same Motion singleton, summary and timestamp state go into all four
                        // TileContentBlock instances. Only the index 0 to 3 differs, and the same
                        // index is passed to the matching SummaryTile so content and tile agree.
                        Day110.Motion motion = Day110.Motion.INSTANCE;
                        Modifier modifier1 = b0.i2_2.c(companion, 1.0F);
                        androidx.compose.foundation.layout.IntrinsicSize maxSize = androidx.compose.foundation.layout.IntrinsicSize.Max;
                        Modifier sizedModifier = b0.b_2.n(modifier1, maxSize);
                        // This spacing of 8 is used both for the gap between tiles in a row and,
                        // further down, for the spacer between the two rows.
                        float spacing = 8;
                        MeasurePolicy spacedLayout = b0.b2_2.a(b0.n_2.g(spacing), startAlignment, composer, 6);
                        int spacedKeyHash = composer.getCompoundKeyHash();
                        CompositionLocalMap spacedLocals = composer.getCurrentCompositionLocalMap();
                        Modifier materializedModifier1 = r1.a_2.c(composer, sizedModifier);
                        composer.startReusableNode();
                        if (composer.getInserting()) {
                            composer.createNode(nodeConstructor);
                        } else {
                            composer.useNode();
                        }
                        b1.u_2.J(composer, setLayout, spacedLayout);
                        b1.u_2.J(composer, setCompositionLocals, spacedLocals);
                        d8.a_2.u(spacedKeyHash, composer, setKeyHash, composer, applyKeyHash);
                        b1.u_2.J(composer, setModifier, materializedModifier1);
                        app.recompose.TaggedValue roadIcon = PathIcons.RoadIcon;
                        String label0 = "KM";
                        // Both tiles in a row carry weight 1, so they split the row's leftover
                        // width evenly. For example, 300 units left over gives each tile 150.
                        Modifier mod0 = scope.weight(companion, 1.0F, true);
                        // Each tile body is a ComposableLambda made under its own fixed integer
                        // key, paired in order KM, GUIDA, NASTRO, PAUSE with TileContentBlock
                        // indices 0, 1, 2 and 3.
                        ComposableLambda content0 = l1.l_2.d(1395574527, new TileContentBlock(0, motion, summary, timestamp), composer);
                        DaySummaryKt.SummaryTile(0, timestamp, roadIcon, label0, mod0, content0, composer, 199686);
                        app.recompose.TaggedValue steeringIcon = PathIcons.SteeringWheelIcon;
                        String label1 = "GUIDA";
                        Modifier mod1 = scope.weight(companion, 1.0F, true);
                        ComposableLambda content1 = l1.l_2.d(-42689048, new TileContentBlock(1, motion, summary, timestamp), composer);
                        DaySummaryKt.SummaryTile(1, timestamp, steeringIcon, label1, mod1, content1, composer, 199686);
                        // Closes the first tile row, which holds the KM and GUIDA tiles.
                        composer.endNode();
                        // Places the 8-unit gap between the two tile rows. It is a sibling in the
                        // outer node, not part of either row.
                        Modifier spacerHeight = b0.i2_2.e(companion, spacing);
                        b0.b_2.f(composer, spacerHeight);
                        Modifier modifier2 = b0.i2_2.c(companion, 1.0F);
                        Modifier sizedModifier1 = b0.b_2.n(modifier2, maxSize);
                        // The second row repeats the first row's size modifier and arrangement, so
                        // both rows get the same tile widths and gaps.
                        MeasurePolicy spacedLayout2 = b0.b2_2.a(b0.n_2.g(spacing), startAlignment, composer, 6);
                        int spacedKeyHash2 = composer.getCompoundKeyHash();
                        CompositionLocalMap spacedLocals2 = composer.getCurrentCompositionLocalMap();
                        Modifier materializedModifier2 = r1.a_2.c(composer, sizedModifier1);
                        composer.startReusableNode();
                        if (composer.getInserting()) {
                            composer.createNode(nodeConstructor);
                        } else {
                            composer.useNode();
                        }
                        b1.u_2.J(composer, setLayout, spacedLayout2);
                        b1.u_2.J(composer, setCompositionLocals, spacedLocals2);
                        d8.a_2.u(spacedKeyHash2, composer, setKeyHash, composer, applyKeyHash);
                        b1.u_2.J(composer, setModifier, materializedModifier2);
                        app.recompose.TaggedValue clockIcon = PathIcons.ClockIcon;
                        String label2 = "NASTRO";
                        Modifier mod2 = scope.weight(companion, 1.0F, true);
                        ComposableLambda content2 = l1.l_2.d(910629278, new TileContentBlock(2, motion, summary, timestamp), composer);
                        DaySummaryKt.SummaryTile(2, timestamp, clockIcon, label2, mod2, content2, composer, 199686);
                        app.recompose.TaggedValue pauseIcon = PathIcons.PauseIcon;
                        String label3 = "PAUSE";
                        Modifier mod3 = scope.weight(companion, 1.0F, true);
                        ComposableLambda content3 = l1.l_2.d(-527634297, new TileContentBlock(3, motion, summary, timestamp), composer);
                        DaySummaryKt.SummaryTile(3, timestamp, pauseIcon, label3, mod3, content3, composer, 199686);
                        // Closes the second tile row, which holds the NASTRO and PAUSE tiles.
                        composer.endNode();
                        // Closes the outermost node. This case opens four nodes and closes four,
                        // which keeps the composer's node nesting balanced.
                        composer.endNode();
                    } else {
                        // Skipping leaves the previously emitted nodes and remembered values in
                        // place, so the card stays as it was last drawn.
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            case 1:
                {
                    // Reads the captures in the order the kind-1 constructor stored them.
                    String title = (String) fourth;
                    String errorText = (String) first;
                    String label = (String) second;
                    kotlin.jvm.functions.Function0 onClick = (kotlin.jvm.functions.Function0) third;
                    // Calls messageCard on every invocation without testing p2, passing
                    // b1.u_2.L(7) as the last argument.
                    AppComponents.messageCard(title, errorText, label, onClick, composer, b1.u_2.L(7));
                    return unit;
                }
            case 2:
                {
                    AppColors colorScope = (AppColors) first;
                    // The three states are cast as MutableState but only read here. Each getValue
                    // during composition is a snapshot read, so a change to any of them recomposes
                    // this body.
                    State mapStateHolder = (MutableState) second;
                    State gpsPermGranted = (MutableState) third;
                    State consentLaunched = (MutableState) fourth;
                    int changed = (int) p2;
                    // Uses the same p2 skip test as kind 0.
                    if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                        float spacing = 8;
                        Modifier topModifier = b0.b_2.v(companion, 12, spacing);
                        androidx.compose.ui.Alignment.Vertical centerAlignment = r1.b_2.n;
                        // A single row node holds the status dot, a spacer and the status text,
                        // and is closed by the endNode at the end of this branch.
                        MeasurePolicy topLayout = b0.b2_2.a(b0.n_2.a, centerAlignment, composer, 48);
                        int topKeyHash = composer.getCompoundKeyHash();
                        CompositionLocalMap topLocals = composer.getCurrentCompositionLocalMap();
                        Modifier topMaterialized = r1.a_2.c(composer, topModifier);
                        kotlin.jvm.functions.Function0<Object> topConstructor = s2.g_2.b;
                        composer.startReusableNode();
                        if (composer.getInserting()) {
                            composer.createNode(topConstructor);
                        } else {
                            composer.useNode();
                        }
                        b1.u_2.J(composer, s2.g_2.f, topLayout);
                        b1.u_2.J(composer, s2.g_2.e, topLocals);
                        Integer topHash = topKeyHash;
                        b1.u_2.J(composer, s2.g_2.g, topHash);
                        b1.u_2.F(composer, s2.g_2.h);
                        b1.u_2.J(composer, s2.g_2.d, topMaterialized);
                        // The dot is on when the home state reports GPS active, or when permission
                        // is granted and consent has not been launched. For example, active false,
                        // granted true and launched false gives true; setting launched to true
                        // gives false. A null Boolean in either state throws on unboxing.
                        boolean gpsActive = ((MapUiState) mapStateHolder.getValue()).getHome().getGpsActive()
                                || (Boolean) gpsPermGranted.getValue() && !(Boolean) consentLaunched.getValue();
                        AppComponentsKt.statusDot(gpsActive, composer, 0);
                        Modifier topSpacer = b0.i2_2.l(companion, spacing);
                        b0.b_2.f(composer, topSpacer);
                        String gpsStatusText;
                        // The text follows a fixed order: active, then consent launched, then
                        // granted, then off. For example, active false with launched true and
                        // granted true gives "GPS da consentire" while the dot is off. With
                        // granted true and launched false, the text is "GPS pronto" and the dot is
                        // on.
                        if (((MapUiState) mapStateHolder.getValue()).getHome().getGpsActive()) gpsStatusText = "GPS attivo";
                        else if (((Boolean) consentLaunched.getValue())) gpsStatusText = "GPS da consentire";
                        else if (((Boolean) gpsPermGranted.getValue())) gpsStatusText = "GPS pronto";
                        else gpsStatusText = "GPS spento";
                        androidx.compose.ui.text.TextStyle statusStyle = TextStyles.bodySmall;
                        // The color follows the same order as the text: activeColor,
                        // inactiveColor, warningColor, then inactiveColor again. "GPS da
                        // consentire" and "GPS spento" therefore share one color.
                        y0.d0_2.b(gpsStatusText, null, ((MapUiState) mapStateHolder.getValue()).getHome().getGpsActive() ? colorScope.activeColor
                                : ((Boolean) consentLaunched.getValue()) ? colorScope.inactiveColor
                                : ((Boolean) gpsPermGranted.getValue()) ? colorScope.warningColor
                                : colorScope.inactiveColor, null, 0L, 0L, null, null, 0L, 0, false, 0, 0, null, statusStyle, composer, 0, 0, 131066);
                        composer.endNode();
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            case 3:
                {
                    MutableState hourInput = (MutableState) first;
                    MutableState minuteInput = (MutableState) second;
                    DriveViewModel viewModel = (DriveViewModel) third;
                    kotlin.jvm.functions.Function0 onExpand = (kotlin.jvm.functions.Function0) fourth;
                    int changed = (int) p2;
                    if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                        // These keys are the state holders themselves, not their current values.
                        // The toggle action is rebuilt only when a different hour or minute state
                        // object is passed in.
                        boolean inputChanged = composer.changed(hourInput) | composer.changed(minuteInput);
                        Object toggleCallback = composer.rememberedValue();
                        if (inputChanged || toggleCallback == empty) {
                            toggleCallback = new StateResetAction(hourInput, minuteInput, 0);
                            composer.updateRememberedValue(toggleCallback);
                        }
                        kotlin.jvm.functions.Function0 toggleFn = (kotlin.jvm.functions.Function0) toggleCallback;
                        // The auto and manual callbacks use the same keys but occupy separate
                        // slots in the order toggle, auto, manual, route. They differ only in the
                        // last StateCallback argument, 0 or 1.
                        boolean vmChanged = composer.changed(hourInput) | composer.changedInstance(viewModel);
                        Object autoCallback = composer.rememberedValue();
                        if (vmChanged || autoCallback == empty) {
                            autoCallback = new StateCallback(viewModel, hourInput, 0);
                            composer.updateRememberedValue(autoCallback);
                        }
                        kotlin.jvm.functions.Function0 autoFn = (kotlin.jvm.functions.Function0) autoCallback;
                        boolean manualChanged = composer.changed(hourInput) | composer.changedInstance(viewModel);
                        Object manualCallback = composer.rememberedValue();
                        if (manualChanged || manualCallback == empty) {
                            manualCallback = new StateCallback(viewModel, hourInput, 1);
                            composer.updateRememberedValue(manualCallback);
                        }
                        kotlin.jvm.functions.Function0 manualFn = (kotlin.jvm.functions.Function0) manualCallback;
                        // The route callback is additionally keyed on onExpand, so a new expand
                        // lambda rebuilds it even when the hour state and view model are
                        // unchanged.
                        boolean routeChanged = composer.changed(hourInput) | composer.changed(onExpand) | composer.changedInstance(viewModel);
                        Object routeCallback = composer.rememberedValue();
                        if (routeChanged || routeCallback == empty) {
                            routeCallback = new GotoRouteAction(onExpand, viewModel, hourInput, 0);
                            composer.updateRememberedValue(routeCallback);
                        }
                        kotlin.jvm.functions.Function0 routeFn = (kotlin.jvm.functions.Function0) routeCallback;
                        // The toolbar is always told it is loaded in this case.
                        boolean isLoaded = true;
                        // The home's tools: Cerca, Speciali, Codici and Deposito.
                        Components.toolbar(toggleFn, autoFn, manualFn, routeFn, isLoaded, composer, 24576);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            case 4:
                {
                    // Reads the captures in the order the sheet expects: the sheet state, the
                    // selection updater, then the dismiss and show callbacks.
                    SpecialsUi dialogState = (SpecialsUi) first;
                    kotlin.jvm.functions.Function1 updateSelection = (kotlin.jvm.functions.Function1) second;
                    kotlin.jvm.functions.Function0 onDismiss = (kotlin.jvm.functions.Function0) third;
                    kotlin.jvm.functions.Function0 onShow = (kotlin.jvm.functions.Function0) fourth;
                    // Like case 1, this case ignores p2 and calls through on every invocation,
                    // passing b1.u_2.L(9) as the last argument.
                    TransitComponents.SpecialRunsSheet(dialogState, updateSelection, onDismiss, onShow, composer, b1.u_2.L(9));
                    return unit;
                }
            case 5:
                {
                    AppColors colorScheme = (AppColors) first;
                    String subtitle = (String) fourth;
                    int changed = (int) p2;
                    String distanceText = (String) second;
                    String errorText = (String) third;
                    // Uses the same p2 skip test as kind 0.
                    boolean parametersChanged = (changed & 3) != 2;
                    androidx.compose.runtime.Applier<?> applier = composer.getApplier();
                    if (composer.shouldExecute(parametersChanged, changed & 1)) {
                        // The header node holds an inner node with the distance and optional error
                        // text, then a spacer and the subtitle below it.
                        Modifier headerModifier = b0.b_2.w(companion, 0.0F, 12, 1);
                        androidx.compose.ui.Alignment.Horizontal topAlignment = r1.b_2.q;
                        MeasurePolicy headerLayout = b0.e0_2.a(b0.n_2.b, topAlignment, composer, 48);
                        int headerKeyHash = composer.getCompoundKeyHash();
                        CompositionLocalMap headerLocals = composer.getCurrentCompositionLocalMap();
                        Modifier headerMaterialized = r1.a_2.c(composer, headerModifier);
                        kotlin.jvm.functions.Function0<Object> headerConstructor = s2.g_2.b;
                        composer.startReusableNode();
                        if (composer.getInserting()) {
                            composer.createNode(headerConstructor);
                        } else {
                            composer.useNode();
                        }
                        kotlin.jvm.functions.Function2 headerSetLayout = s2.g_2.f;
                        b1.u_2.J(composer, headerSetLayout, headerLayout);
                        kotlin.jvm.functions.Function2 headerSetLocals = s2.g_2.e;
                        b1.u_2.J(composer, headerSetLocals, headerLocals);
                        Integer headerHash = headerKeyHash;
                        kotlin.jvm.functions.Function2 headerSetHash = s2.g_2.g;
                        b1.u_2.J(composer, headerSetHash, headerHash);
                        kotlin.jvm.functions.Function1 headerUpdateNode = s2.g_2.h;
                        b1.u_2.F(composer, headerUpdateNode);
                        kotlin.jvm.functions.Function2 headerSetModifier = s2.g_2.d;
                        b1.u_2.J(composer, headerSetModifier, headerMaterialized);
                        MeasurePolicy startLayout = b0.b2_2.a(b0.n_2.a, r1.b_2.m, composer, 0);
                        int startKeyHash = composer.getCompoundKeyHash();
                        CompositionLocalMap startLocals = composer.getCurrentCompositionLocalMap();
                        Modifier startMaterialized = r1.a_2.c(composer, companion);
                        composer.startReusableNode();
                        if (composer.getInserting()) {
                            composer.createNode(headerConstructor);
                        } else {
                            composer.useNode();
                        }
                        b1.u_2.J(composer, headerSetLayout, startLayout);
                        b1.u_2.J(composer, headerSetLocals, startLocals);
                        d8.a_2.u(startKeyHash, composer, headerSetHash, composer, headerUpdateNode);
                        b1.u_2.J(composer, headerSetModifier, startMaterialized);
                        androidx.compose.ui.text.TextStyle numericStyle = TextStyles.numericDisplay;
                        // The distance uses the override color only when hasOverride is set;
                        // otherwise it uses RouteDefaults.transparentColor.
                        long distanceColor = colorScheme.hasOverride ? colorScheme.overrideColor : RouteDefaults.transparentColor;
                        androidx.compose.ui.layout.HorizontalAlignmentLine baseline = q2.c_2.a;
                        y0.d0_2.b(distanceText, b0.T2_2Kt.t2_2(baseline), distanceColor, null, 0L, 0L, null, null, 0L, 0, false, 1, 0, null, numericStyle, composer, 0, 27648, 106488);
                        // The present and absent branches use different replace-group keys. When
                        // the error text goes from non-null to null, the composer replaces the
                        // group holding the spacer and error text instead of reading its slots as
                        // the other branch. The empty group keeps the group count the same when
                        // there is no error.
                        if (errorText != null) {
                            composer.startReplaceGroup(-1096307325);
                            Modifier errorSpacer = b0.i2_2.l(companion, 4);
                            b0.b_2.f(composer, errorSpacer);
                            androidx.compose.ui.text.TextStyle errorStyle = TextStyles.bodySmall;
                            long errorColor = colorScheme.warningColor;
                            y0.d0_2.b(errorText, b0.T2_2Kt.t2_2(baseline), errorColor, null, 0L, 0L, null, null, 0L, 0, false, 1, 0, null, errorStyle, composer, 0, 27648, 106488);
                            composer.endReplaceGroup();
                        } else {
                            composer.startReplaceGroup(-1096074763);
                            composer.endReplaceGroup();
                        }
                        // Closes the inner node, so the spacer and subtitle below are placed under
                        // it within the header node.
                        composer.endNode();
                        Modifier subtitleSpacer = b0.i2_2.e(companion, 4);
                        b0.b_2.f(composer, subtitleSpacer);
                        androidx.compose.ui.text.TextStyle subtitleStyle = TextStyles.emphasizedStyle;
                        // The subtitle is drawn in warningColor, the same color as the error text,
                        // but with the emphasized style.
                        y0.d0_2.b(subtitle, null, colorScheme.warningColor, null, 0L, 0L, null, null, 0L, 0, false, 1, 0, null, subtitleStyle, composer, 0, 24576, 114682);
                        composer.endNode();
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            case 7:
                {
                    // Reads the Glance modifier, intent, card and fit config captures. Unlike
                    // kinds 1 and 4, this case applies the p2 skip test before drawing the widget
                    // card.
                    androidx.glance.GlanceModifier widget = (androidx.glance.GlanceModifier) first;
                    Intent intent = (Intent) second;
                    NextRunCard nextRunCard = (NextRunCard) third;
                    FitConfig fitConfig = (FitConfig) fourth;
                    int changed = (int) p2;
                    if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                        // The widget's card (the card drawable, a tap starting the intent, the card's
                        // content), as WidgetCardKt draws it.
                        WidgetCardKt.DaySummaryLambda(widget, intent, nextRunCard, fitConfig, composer, 0);
                    } else {
                        // Skipping keeps the widget card as last composed.
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            default:
                // Kind 6 (pull-to-refresh's box) and the last kind were material3's own lambdas
                // merged in here; no app code builds them, so they are left to the library.
                return unit;
        }
    }
}
