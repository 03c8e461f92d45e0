package app.drive;

import continuations.ContinuationBase;

// Continuation for {@code fetchRoute}
public final class ScheduleLoadContinuation extends ContinuationBase {
    public String lineCode;

    public String routeCode;

    public String tripCode;

    public Object result;

    public int label;

    public final DriveViewModel viewModel;

    public ScheduleLoadContinuation(DriveViewModel viewModel, ContinuationBase completion) {
        super(completion);
        this.viewModel = viewModel;
    }

    /**
     * Stores the result, sets the sign bit of label and calls fetchRoute again. Its codes come
     * from the fields, not the null arguments.
     */
    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return viewModel.fetchRoute(null, null, null, this);
    }
}
