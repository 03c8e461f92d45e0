/*
 * Suspend lambda that saves a RunResult into the DriveViewModel's preferences. Kind 0 then reads
 * back the stored results for that result's date and returns them, while any other kind returns
 * Unit after the write. invoke creates a fresh instance of the same kind on the caller's
 * continuation and runs invokeSuspend on it at once.
 */
package app.drive;

import app.widget2.WidgetSupport;
import it.arriva.pilot.data.RunResult;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class SaveRunResultLambda extends SuspendLambda implements Function2<Object, Object, Object> {

    // 0: store the result and return the day's results, otherwise: store only
    public final int kind;

    public final DriveViewModel viewModel;

    public final RunResult runResult;

    public SaveRunResultLambda(DriveViewModel guideViewModel, RunResult runResult, Continuation continuation, int kind) {
        super(2, continuation);
        this.kind = kind;
        this.viewModel = guideViewModel;
        this.runResult = runResult;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Every kind other than 0 becomes 1 in the copy, so a negative or large kind behaves as
        // store only.
        switch (this.kind) {
            case 0:
                DriveViewModel guideViewModel = this.viewModel;
                RunResult runResult = this.runResult;
                return new SaveRunResultLambda(guideViewModel, runResult, continuation, 0);
            default:
                DriveViewModel guideViewModel2 = this.viewModel;
                RunResult runResult2 = this.runResult;
                return new SaveRunResultLambda(guideViewModel2, runResult2, continuation, 1);
        }
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        // Kind 1 drops invokeSuspend's value and returns Unit, so only kind 0 passes the day's
        // results back to the caller.
        switch (this.kind) {
            case 0:
                return ((SaveRunResultLambda) create((CoroutineScope) obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
            default:
                SaveRunResultLambda saveRunResultLambda = (SaveRunResultLambda) create((CoroutineScope) obj, (Continuation) continuation);
                Unit unit = Unit.INSTANCE;
                saveRunResultLambda.invokeSuspend(unit);
                return unit;
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object runResults;
        switch (this.kind) {
            case 0:
                // Both kinds check the resume value first, so a failed resume throws before
                // anything is written.
                WidgetSupport.throwIfFailure(obj);
                DriveViewModel guideViewModel = this.viewModel;
                RunResult runResult = this.runResult;
                guideViewModel.preferences.putRunResult(runResult);
                // The lookup by date runs only after putRunResult has been handed the new result,
                // and it uses that result's own date, so the returned set belongs to the day just
                // saved.
                runResults = guideViewModel.preferences.runResults(runResult.getDate());
                return runResults;
            default:
                WidgetSupport.throwIfFailure(obj);
                DriveViewModel guideViewModel2 = this.viewModel;
                RunResult runResult2 = this.runResult;
                guideViewModel2.preferences.putRunResult(runResult2);
                return Unit.INSTANCE;
        }
    }
}
