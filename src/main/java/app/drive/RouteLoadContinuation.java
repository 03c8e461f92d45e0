/*
 * On resume, stores the incoming value in frames, ORs the sign bit into step and calls
 * waitForSample on the held view model with this object, returning its value.
 */
package app.drive;
import kotlin.coroutines.jvm.internal.ContinuationImpl;


// Continuation for {@code waitForSample}
public final class RouteLoadContinuation extends ContinuationImpl {
    public long startTime;
    public Object frames;
    public int step;
    public final DriveViewModel viewModel;

    public RouteLoadContinuation(DriveViewModel viewModel, ContinuationImpl completion) {
        super(completion);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object frames) {
        this.frames = frames;
        // step takes the place of a label here; setting its top bit keeps the lower bits intact.
        this.step |= Integer.MIN_VALUE;
        return viewModel.waitForSample(this);
    }
}
