package app.map;

public final class RouteLoadContinuation extends a9.c_2 {
    public int label;
    public Object result;

    public RouteLoadContinuation(y8.d_2 continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks the call as a resume, so runQueryLoop continues from the saved label.
        this.label |= Integer.MIN_VALUE;
        RouteUtils.runQueryLoop(null, null, null, this);
        return z8.a_2.COROUTINE_SUSPENDED;
    }
}
