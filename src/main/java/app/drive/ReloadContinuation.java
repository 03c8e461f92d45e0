/*
 * On resume, keeps the incoming result, ORs the sign bit into label and calls the static
 * refreshTurno again with the held view model and this object, returning refreshTurno's value.
 */
package app.drive;
import kotlin.coroutines.jvm.internal.ContinuationImpl;


// Continuation for DriveViewModel.refreshTurno
public final class ReloadContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final DriveViewModel viewModel;

    public ReloadContinuation(DriveViewModel viewModel, ContinuationImpl completion) {
        super(completion);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Only the top bit is added; the lower label bits are left as they were.
        this.label |= Integer.MIN_VALUE;
        return DriveViewModel.refreshTurno(this.viewModel, this);
    }
}
