/*
 * Wraps a caller's action as a no-argument callback whose invoke runs that action first and then
 * exactly one view-model step, returning Unit. Kind 0 accepts consent, kind 1 opens the PDF share,
 * and every other kind sets delaysFlow to true.
 */
package app.drive;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.flow.MutableStateFlow;


// Runs the action, then the follow-up selected by kind.
public final class ActionRunner implements Function0 {
    public final int kind;
    public final Function0 action;
    public final DriveViewModel viewModel;

    @Override
    public final Object invoke() {
        if (this.kind == 0) {
            this.action.invoke();
            this.viewModel.acceptConsent();
        } else if (this.kind != 1) {
            this.action.invoke();
            MutableStateFlow AppStateFlowImpl = this.viewModel.delaysFlow;
            Boolean value = Boolean.TRUE;
            AppStateFlowImpl.setValue(value);
        } else {
            this.action.invoke();
            this.viewModel.openPdfShare();
        }
        return Unit.INSTANCE;
    }

    public ActionRunner(Function0 action, DriveViewModel viewModel, int kind) {
        super();
        this.kind = kind;
        this.action = action;
        this.viewModel = viewModel;
    }
}
