/*
 * Coroutine body, started with a scope and a continuation, that does one of two jobs chosen by
 * kind. Kinds 0, 1 and 3 look the line id up in the view model's store and decode the cached text
 * through ArrivaApi, giving null on a cache miss. Kind 2 instead treats lineId as a matricola,
 * shows it on the view model and may announce it with a message. create copies the captured fields
 * into a fresh instance bound to the new continuation, invoke runs that copy's invokeSuspend once,
 * and no branch ever suspends.
 */
package app.drive;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.flow.MutableStateFlow;
import it.arriva.pilot.data.ArrivaApi;
import it.arriva.pilot.data.RouteData;

// Loads and decodes a cached line; kind 2 updates the matricola instead.
public final class CachedLineLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Selects the branch in create, invoke and invokeSuspend; create carries it over into the
     * copy.
     */
    public final int kind;
    public final DriveViewModel viewModel;
    /**
     * Key for the store lookup in the decode kinds; for kind 2 the same text is used as the
     * matricola.
     */
    public final String lineId;

    public CachedLineLoader(DriveViewModel viewModel, String lineId, Continuation continuation, int kind) {
        super(2, continuation);
        this.kind = kind;
        this.viewModel = viewModel;
        this.lineId = lineId;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Each known kind is passed through unchanged; any other value, for example 5, is rebuilt
        // as kind 3, which decodes exactly like kinds 0 and 1.
        switch (kind) {
            case 0:
                return new CachedLineLoader(this.viewModel, this.lineId, continuation, 0);
            case 1:
                return new CachedLineLoader(this.viewModel, this.lineId, continuation, 1);
            case 2:
                return new CachedLineLoader(this.viewModel, this.lineId, continuation, 2);
            default:
                return new CachedLineLoader(this.viewModel, this.lineId, continuation, 3);
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int kind = this.kind;
        CoroutineScope scope = (CoroutineScope) obj;
        Continuation continuation = (Continuation) obj2;
        switch (kind) {
            case 0:
                return ((CachedLineLoader) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
            case 1:
                return ((CachedLineLoader) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
            // Kind 2 discards invokeSuspend's value and always returns Unit, while the other kinds
            // return the decoded line or null.
            case 2:
                {
                    CachedLineLoader loader = (CachedLineLoader) create(scope, continuation);
                    Unit unit = Unit.INSTANCE;
                    loader.invokeSuspend(unit);
                    return unit;
                }
            default:
                return ((CachedLineLoader) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        int kind = this.kind;
        String lineId = this.lineId;
        // Left null so that a cache miss returns null instead of throwing.
        RouteData data = null;
        DriveViewModel viewModel = this.viewModel;
        switch (kind) {
            case 0:
                {
                    CoroutineSingletons suspend = CoroutineSingletons.COROUTINE_SUSPENDED;
                    // A failed resume result is rethrown before the store is read.
                    ResultKt.throwOnFailure(result);
                    String cached = viewModel.getStore().cachedLine(lineId);
                    // decodeLine runs only on a cache hit; when cachedLine returns null, the
                    // result is null.
                    return cached != null ? ArrivaApi.INSTANCE.decodeLine(cached) : data;
                }
            case 1:
                {
                    CoroutineSingletons suspend = CoroutineSingletons.COROUTINE_SUSPENDED;
                    ResultKt.throwOnFailure(result);
                    String cached = viewModel.getStore().cachedLine(lineId);
                    return cached != null ? ArrivaApi.INSTANCE.decodeLine(cached) : data;
                }
            case 2:
                {
                    CoroutineSingletons suspend = CoroutineSingletons.COROUTINE_SUSPENDED;
                    ResultKt.throwOnFailure(result);
                    MutableStateFlow state = viewModel.mutableUiState;
                    String matricola = this.lineId;
                    DriveViewModelProfileKt.showMatricola(viewModel, matricola);
                    // The matricola is shown in every case, but the message only appears when
                    // announceMatricola is set; for example, "42" produces "Matricola aggiornata:
                    // 42".
                    if (viewModel.announceMatricola) {
                        viewModel.showMessage("Matricola aggiornata: ".concat(matricola));
                    }
                    return Unit.INSTANCE;
                }
            default:
                {
                    CoroutineSingletons suspend = CoroutineSingletons.COROUTINE_SUSPENDED;
                    ResultKt.throwOnFailure(result);
                    String cached = viewModel.getStore().cachedLine(lineId);
                    return cached != null ? ArrivaApi.INSTANCE.decodeLine(cached) : data;
                }
        }
    }
}
