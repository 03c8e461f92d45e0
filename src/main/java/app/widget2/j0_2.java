/*
 * R8's name for kotlin.ResultKt as runCatching uses it here: l = createFailure (the failed
 * result that wraps a caught throwable).
 */
package app.widget2;

public final class j0_2 {
    private j0_2() {
    }

    public static Object l(Throwable exception) {
        return kotlin.ResultKt.createFailure(exception);
    }
}
