/*
 * Coroutine body that decodes an encoded line string through ArrivaApi and returns the decoded
 * value. kind selects one of three branches, and all of them do the same work. create copies
 * encoded and kind into a fresh instance bound to the new continuation, mapping any kind other
 * than 0 and 1 to 2. invoke then runs that copy's invokeSuspend once and returns its result, and
 * no branch suspends.
 */
package app.drive;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import it.arriva.pilot.data.ArrivaApi;

// Decodes an encoded line in a coroutine.
public final class LineDecoder extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Only picks a branch; all three decode identically, so the value of kind does not change the
     * output.
     */
    public final int kind;
    public final String encoded;

    public LineDecoder(String encoded, int kind, Continuation continuation) {
        super(2, continuation);
        this.kind = kind;
        this.encoded = encoded;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // An unknown kind, for example 7, comes back as 2, which decodes the same way.
        switch (kind) {
            case 0:
                return new LineDecoder(this.encoded, 0, continuation);
            case 1:
                return new LineDecoder(this.encoded, 1, continuation);
            default:
                return new LineDecoder(this.encoded, 2, continuation);
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int kind = this.kind;
        CoroutineScope scope = (CoroutineScope) obj;
        Continuation continuation = (Continuation) obj2;
        switch (kind) {
            case 0:
                // The decoded line itself is returned as invoke's result, not Unit.
                return ((LineDecoder) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
            case 1:
                return ((LineDecoder) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((LineDecoder) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        int kind = this.kind;
        String encoded = this.encoded;
        switch (kind) {
            case 0:
                {
                    CoroutineSingletons suspend = CoroutineSingletons.COROUTINE_SUSPENDED;
                    // A failed resume result is rethrown before decoding starts; any exception
                    // thrown by decodeLine also reaches the caller.
                    ResultKt.throwOnFailure(result);
                    return ArrivaApi.INSTANCE.decodeLine(encoded);
                }
            case 1:
                {
                    CoroutineSingletons suspend = CoroutineSingletons.COROUTINE_SUSPENDED;
                    ResultKt.throwOnFailure(result);
                    return ArrivaApi.INSTANCE.decodeLine(encoded);
                }
            default:
                {
                    CoroutineSingletons suspend = CoroutineSingletons.COROUTINE_SUSPENDED;
                    ResultKt.throwOnFailure(result);
                    return ArrivaApi.INSTANCE.decodeLine(encoded);
                }
        }
    }
}
