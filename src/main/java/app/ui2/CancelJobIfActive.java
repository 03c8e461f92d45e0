package app.ui2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * All three variants behave the same. a(false) is called only when handle is non-null and
 * handle.a.G() returns true.
 */
public final class CancelJobIfActive implements Function0 {
    public final int variant;
    public final j4.h2_2 handle;

    public CancelJobIfActive(j4.h2_2 handle, int variant) {
        this.variant = variant;
        this.handle = handle;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                {
                    j4.h2_2 handle = this.handle;
                    if (handle != null && handle.a.G()) {
                        handle.a(false);
                    }
                    return Unit.INSTANCE;
                }
            case 1:
                {
                    j4.h2_2 handle = this.handle;
                    if (handle != null && handle.a.G()) {
                        handle.a(false);
                    }
                    return Unit.INSTANCE;
                }
            default:
                {
                    j4.h2_2 handle = this.handle;
                    if (handle != null && handle.a.G()) {
                        handle.a(false);
                    }
                    return Unit.INSTANCE;
                }
        }
    }
}
