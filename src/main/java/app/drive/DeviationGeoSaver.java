/*
 * Coroutine body that writes a deviation's geometry points and a timestamp into the view model's
 * store, under the key that the deviation supplies. create copies the four captured values into a
 * new instance bound to the given continuation. invoke runs that copy's invokeSuspend once and
 * returns Unit, and the write completes without suspending.
 */
package app.drive;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import it.arriva.pilot.data.Deviazione;
import java.util.ArrayList;

// Persists a deviation's geometry in the store.
public final class DeviationGeoSaver extends SuspendLambda implements Function2<Object, Object, Object> {
    public final DriveViewModel viewModel;
    public final Deviazione deviation;
    public final ArrayList geoPoints;
    public final long timestamp;

    public DeviationGeoSaver(DriveViewModel viewModel, Deviazione deviation, ArrayList geoPoints, long timestamp, Continuation continuation) {
        super(2, continuation);
        this.viewModel = viewModel;
        this.deviation = deviation;
        this.geoPoints = geoPoints;
        this.timestamp = timestamp;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspend = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume result is rethrown before the store is touched, so nothing is written in
        // that case.
        ResultKt.throwOnFailure(result);
        // The store entry is addressed by deviation.getKey(); the list and the timestamp are
        // handed to putDevGeo exactly as they were captured.
        this.viewModel.getStore().putDevGeo(deviation.getKey(), geoPoints, timestamp);
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new DeviationGeoSaver(this.viewModel, deviation, geoPoints, timestamp, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        DeviationGeoSaver saver = (DeviationGeoSaver) this.create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        saver.invokeSuspend(unit);
        return unit;
    }
}
