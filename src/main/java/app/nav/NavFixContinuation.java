package app.nav;

import a9.c_2;

public final class NavFixContinuation extends c_2 {
    public long elapsed;
    public int label;
    public NavLogCache pending;
    public Object result;
    public final NavLog owner;

    public NavFixContinuation(NavLog navLog, c_2 continuation) {
        super(continuation);
        this.owner = navLog;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The top bit of label tells runStateMachine that this call resumes a suspension.
        this.label = 0x80000000 | this.label;
        return this.owner.runStateMachine(this);
    }
}
