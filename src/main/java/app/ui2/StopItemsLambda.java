/*
 * Draws one list item. It is called with the item scope, an index, the Composer and changed bits,
 * takes the element at that index from the captured list, and draws a row for it. switchId selects
 * the row: 0 draws a Run with runRow, 1 a Run with runDetailRow, and any other value a HistRun
 * with HistoryComposables.RunCard. Each branch works out dirty bits, then remembers a click
 * callback keyed on the captured objects and the row, rebuilding it only when one of those
 * changes.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function4;
import app.drive.DriveViewModel;
import app.lazy.ScrollBounds;
import it.arriva.pilot.data.HistRun;
import it.arriva.pilot.data.Run;
import query.spec.ItemStyle;
import java.util.ArrayList;
import java.util.List;

public final class StopItemsLambda implements Function4 {
    public final int switchId;
    public final List onRun;
    public final Object viewModel;
    public final Object runs;

    /**
     * Parameters land by position: matrixData in onRun, runAction in runs and viewModel1 in
     * viewModel. For kinds 0 and 1, runs must be a Function0 and viewModel a DriveViewModel.
     * Otherwise runs is an ItemStyle and viewModel a MutableState.
     */
    public StopItemsLambda(List matrixData, Object runAction, Object viewModel1, int kind) {
        this.switchId = kind;
        this.onRun = matrixData;
        this.runs = runAction;
        this.viewModel = viewModel1;
    }

    @Override
    public final Object invoke(Object bounds, Object indexArg, Object composerArg, Object changedArg) {
        switch (this.switchId) {
            case 0:
                {
                    ScrollBounds metrics = (ScrollBounds) bounds;
                    int index = ((Number) indexArg).intValue();
                    Composer composer = (Composer) composerArg;
                    int changed = ((Number) changedArg).intValue();
                    DriveViewModel oldInterceptor = (DriveViewModel) this.viewModel;
                    Function0 payload = (Function0) this.runs;
                    // dirty bits for the scope and index parameters
                    int flags;
                    // When the caller left the scope bits (6) clear, composer.changed(metrics)
                    // decides: 4 if the scope differs, 2 if it is equal. For example, changed 0
                    // with an equal scope gives flags 2.
                    if ((changed & 6) == 0) {
                        flags = (composer.changed(metrics) ? 4 : 2) | changed;
                    } else {
                        flags = changed;
                    }
                    // The index bits 0x30 work the same way: 32 if the index differs from last
                    // time, 16 if it is equal.
                    if ((changed & 0x30) == 0) {
                        flags |= composer.changed(index) ? 32 : 16;
                    }
                    // Skipping needs flags & 0x93 to equal 146, which means bits 1, 4 and 7 set
                    // and bit 0 clear. For example, flags 146 can skip, while 18 runs because bit
                    // 7 is clear.
                    if (composer.shouldExecute((flags & 0x93) != 146, flags & 1)) {
                        // index must lie within onRun, or get throws.
                        Run row = (Run) ((ArrayList) this.onRun).get(index);
                        // Each branch has its own group key, so a callback remembered in one
                        // branch is never read as another's.
                        composer.startReplaceableGroup(637123466);
                        // The non-short-circuit | makes all three changed calls run, so each
                        // stores its new key in the slot table on every pass. changedInstance
                        // compares the view model by identity, while the others use equality.
                        boolean shouldIntercept = composer.changed(payload) | composer.changedInstance(oldInterceptor) | composer.changed(row);
                        Object callback = composer.rememberedValue();
                        // The remembered value is Empty on first composition. It is rebuilt then,
                        // and also whenever any key has changed.
                        if (shouldIntercept || callback == Composer.Companion.getEmpty()) {
                            // This branch passes tag 2 to RunActionCallback, and the detail branch
                            // passes 1.
                            callback = new RunActionCallback(payload, oldInterceptor, row, 2);
                            composer.updateRememberedValue(callback);
                        }
                        AppComponents.runRow(row, (Function0) callback, composer, 0);
                        composer.endGroup(false);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return Unit.INSTANCE;
                }
            case 1:
                {
                    ScrollBounds metrics = (ScrollBounds) bounds;
                    int index = ((Number) indexArg).intValue();
                    Composer composer = (Composer) composerArg;
                    int changed = ((Number) changedArg).intValue();
                    DriveViewModel oldInterceptor = (DriveViewModel) this.viewModel;
                    Function0 payload = (Function0) this.runs;
                    int flags;
                    if ((changed & 6) == 0) {
                        flags = (composer.changed(metrics) ? 4 : 2) | changed;
                    } else {
                        flags = changed;
                    }
                    if ((changed & 0x30) == 0) {
                        flags |= composer.changed(index) ? 32 : 16;
                    }
                    if (composer.shouldExecute((flags & 0x93) != 146, flags & 1)) {
                        Run row = (Run) ((ArrayList) this.onRun).get(index);
                        composer.startReplaceableGroup(577136676);
                        boolean shouldIntercept = composer.changed(payload) | composer.changedInstance(oldInterceptor) | composer.changed(row);
                        Object callback = composer.rememberedValue();
                        if (shouldIntercept || callback == Composer.Companion.getEmpty()) {
                            callback = new RunActionCallback(payload, oldInterceptor, row, 1);
                            composer.updateRememberedValue(callback);
                        }
                        AppComponents.runDetailRow(row, (Function0) callback, composer, 0);
                        composer.endGroup(false);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return Unit.INSTANCE;
                }
            default:
                {
                    ScrollBounds metrics = (ScrollBounds) bounds;
                    int index = ((Number) indexArg).intValue();
                    Composer composer = (Composer) composerArg;
                    int changed = ((Number) changedArg).intValue();
                    // In this branch viewModel holds a MutableState, runs holds an ItemStyle, and
                    // onRun's elements are HistRun.
                    MutableState activeSignal = (MutableState) this.viewModel;
                    ItemStyle timeStyle = (ItemStyle) this.runs;
                    int flags;
                    if ((changed & 6) == 0) {
                        flags = (composer.changed(metrics) ? 4 : 2) | changed;
                    } else {
                        flags = changed;
                    }
                    if ((changed & 0x30) == 0) {
                        flags |= composer.changed(index) ? 32 : 16;
                    }
                    if (composer.shouldExecute((flags & 0x93) != 146, flags & 1)) {
                        HistRun stateDelta = (HistRun) this.onRun.get(index);
                        composer.startReplaceableGroup(-99332406);
                        // Here the ItemStyle is the key compared by identity, and the state and
                        // row are compared by equality.
                        boolean shouldIntercept = composer.changedInstance(timeStyle) | composer.changed(activeSignal) | composer.changed(stateDelta);
                        Object callback = composer.rememberedValue();
                        if (shouldIntercept || callback == Composer.Companion.getEmpty()) {
                            callback = new ActionCallback(timeStyle, stateDelta, activeSignal, 1);
                            composer.updateRememberedValue(callback);
                        }
                        HistoryComposables.RunCard(stateDelta, (Function0) callback, composer, 0);
                        composer.endGroup(false);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return Unit.INSTANCE;
                }
        }
    }
}
