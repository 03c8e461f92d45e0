/*
 * Suspend lambda that writes a line entry into the DriveViewModel's preferences cache, chosen by
 * kind. Kind 0 stores the two strings as given. Kinds 1 and 2 first decode lineData with
 * ArrivaApi.decodeLine and store it under lineKey only when the decoded route's path has more than
 * one point. invoke runs the work on a new instance created for the caller's continuation; kind 1
 * hands back the decoded route or null, and the other kinds return Unit.
 */
package app.drive;

import kotlin.ResultKt;
import it.arriva.pilot.data.ArrivaApi;
import it.arriva.pilot.data.RouteData;
import java.util.List;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class CacheLineLambda extends SuspendLambda implements Function2<Object, Object, Object> {

    // 0: cache directly, 1: decode and cache, returning the route, otherwise: decode and cache
    public final int kind;

    public final DriveViewModel viewModel;

    /**
     * In kinds 1 and 2 this is the key, the first argument to cacheLine.
     */
    public final String lineKey;

    /**
     * In kinds 1 and 2 this is the encoded text given to decodeLine and the value written to the
     * cache.
     */
    public final String lineData;

    /**
     * Always builds kind 0; the second parameter lands in lineData and the third in lineKey.
     */
    public CacheLineLambda(DriveViewModel guideViewModel, String str, String str2, Continuation continuation) {
        super(2, continuation);
        this.kind = 0;
        this.viewModel = guideViewModel;
        this.lineData = str;
        this.lineKey = str2;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Copies the fields into a new instance of the same kind; kinds other than 0 and 1 become
        // 2.
        switch (this.kind) {
            case 0:
                return new CacheLineLambda(this.viewModel, this.lineData, this.lineKey, continuation);
            case 1:
                return new CacheLineLambda(this.lineData, this.viewModel, this.lineKey, continuation, 1);
            default:
                return new CacheLineLambda(this.lineData, this.viewModel, this.lineKey, continuation, 2);
        }
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        // Kinds 0 and 2 drop invokeSuspend's result and return Unit, so only kind 1 passes a value
        // back to the caller.
        switch (this.kind) {
            case 0:
                CacheLineLambda cacheLineLambda = (CacheLineLambda) create((CoroutineScope) obj, (Continuation) continuation);
                Unit unit = Unit.INSTANCE;
                cacheLineLambda.invokeSuspend(unit);
                return unit;
            case 1:
                return ((CacheLineLambda) create((CoroutineScope) obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
            default:
                CacheLineLambda cacheLineLambda2 = (CacheLineLambda) create((CoroutineScope) obj, (Continuation) continuation);
                Unit unit2 = Unit.INSTANCE;
                cacheLineLambda2.invokeSuspend(unit2);
                return unit2;
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        RouteData decodeLine;
        RouteData decodeLine2;
        List<List<Double>> path;
        switch (this.kind) {
            case 0:
                ResultKt.throwOnFailure(obj);
                DriveViewModel guideViewModel = this.viewModel;
                String str = this.lineData;
                // No decoding or size check happens here; cacheLine gets lineData first and
                // lineKey second, the reverse of the order kinds 1 and 2 use.
                guideViewModel.preferences.cacheLine(str, this.lineKey);
                return Unit.INSTANCE;
            case 1:
                ResultKt.throwOnFailure(obj);
                String str2 = this.lineData;
                DriveViewModel guideViewModel2 = this.viewModel;
                String str3 = this.lineKey;
                decodeLine = ArrivaApi.INSTANCE.decodeLine(str2);
                if (decodeLine == null) {
                    decodeLine = null;
                } else if (decodeLine.getPath().size() > 1) {
                    guideViewModel2.preferences.cacheLine(str3, str2);
                }
                return decodeLine;
            default:
                ResultKt.throwOnFailure(obj);
                DriveViewModel guideViewModel3 = this.viewModel;
                String str4 = this.lineData;
                decodeLine2 = ArrivaApi.INSTANCE.decodeLine(str4);
                // A null route or a null path counts as size 0, so nothing is cached; this kind
                // never returns the route.
                if (((decodeLine2 == null || (path = decodeLine2.getPath()) == null) ? 0 : path.size()) > 1) {
                    guideViewModel3.preferences.cacheLine(this.lineKey, str4);
                }
                return Unit.INSTANCE;
        }
    }

    /**
     * Accepts any kind; invokeSuspend treats every value other than 0 and 1 like 2.
     */
    public CacheLineLambda(String str, DriveViewModel guideViewModel, String str2, Continuation continuation, int kind) {
        super(2, continuation);
        this.kind = kind;
        this.lineData = str;
        this.viewModel = guideViewModel;
        this.lineKey = str2;
    }
}
