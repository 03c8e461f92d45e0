/*
 * On resume, records the result, ORs the sign bit into label and calls fetchRoute again with three
 * null codes and this object, returning its value. lineCode, routeCode and tripCode are not
 * written in this class.
 */
package app.drive;
import kotlin.coroutines.jvm.internal.ContinuationImpl;


// Continuation for {@code fetchRoute}
public final class ScheduleLoadContinuation extends ContinuationImpl {
    public String lineCode;

    public String routeCode;

    public String tripCode;

    public Object result;

    public int label;

    public final DriveViewModel viewModel;

    public ScheduleLoadContinuation(DriveViewModel viewModel, ContinuationImpl completion) {
        super(completion);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return viewModel.fetchRoute(null, null, null, this);
    }
}
