package app.offline;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import com.mapbox.common.Cancelable;


import kotlin.ResultKt;


/**
 * kind selects a branch, but all three branches act the same. The Throwable argument is ignored.
 */
public final class CancelableAction implements Function1 {
    public final int kind;
    public final Cancelable cancelable;

    public CancelableAction(Cancelable cancelable, int kind) {
        this.kind = kind;
        this.cancelable = cancelable;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.kind;
        Unit unit = Unit.INSTANCE;
        Cancelable target = this.cancelable;
        switch (i) {
            case 0: {
                Throwable cause = (Throwable) obj;
                TileRegionManager manager = TileRegionManager.INSTANCE;
                // Exceptions from cancel() are caught, so this callback always returns Unit and
                // never throws.
                try {
                    target.cancel();
                } catch (Throwable e) {
                    ResultKt.createFailure(e);
                }
                return unit;
            }
            case 1: {
                Throwable cause = (Throwable) obj;
                TileRegionManager manager = TileRegionManager.INSTANCE;
                try {
                    target.cancel();
                } catch (Throwable e) {
                    ResultKt.createFailure(e);
                }
                return unit;
            }
            default: {
                Throwable cause = (Throwable) obj;
                TileRegionManager manager = TileRegionManager.INSTANCE;
                try {
                    target.cancel();
                } catch (Throwable e) {
                    ResultKt.createFailure(e);
                }
                return unit;
            }
        }
    }
}
