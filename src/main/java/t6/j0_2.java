/*
 * R8's name for kotlin.ResultKt (the members that coroutine state machines and runCatching
 * call): K = throwOnFailure, l = createFailure.
 */
package t6;

public final class j0_2 {
    private j0_2() {
    }

    public static void K(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
    }

    public static Object l(Throwable exception) {
        return kotlin.ResultKt.createFailure(exception);
    }
}
