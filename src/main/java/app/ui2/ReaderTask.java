package app.ui2;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import it.arriva.pilot.data.Special;

/**
 * kind 0 writes a string into a state, and any other kind passes a Special to a callback. (The
 * group's OkHttp HTTP/2 frame-read branch is left out: see README.)
 */
public final class ReaderTask implements Function0 {
    public final int kind;
    public final Object obj;
    public final Object obj1;

    public ReaderTask(int kind, Object obj, Object obj1) {
        this.kind = kind;
        this.obj = obj;
        this.obj1 = obj1;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        Object obj = this.obj;
        Object obj2 = this.obj1;
        switch (i) {
            case 0:
                ((MutableState) obj2).setValue((String) obj);
                return Unit.INSTANCE;
            default:
                ((Function1) obj).invoke((Special) obj2);
                return Unit.INSTANCE;
        }
    }
}
