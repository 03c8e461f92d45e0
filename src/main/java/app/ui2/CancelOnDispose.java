package app.ui2;

/**
 * Dispose callback. Both variants call a(true) on handle, and a null handle makes it a no-op.
 */
public final class CancelOnDispose implements b1.e0_2 {
    public final int variant;
    public final j4.h2_2 handle;

    public CancelOnDispose(j4.h2_2 handle, int variant) {
        this.variant = variant;
        this.handle = handle;
    }

    @Override
    public final void a() {
        switch (this.variant) {
            case 0:
                {
                    j4.h2_2 handle = this.handle;
                    if (handle != null) {
                        handle.a(true);
                    }
                    return;
                }
            default:
                {
                    j4.h2_2 handle = this.handle;
                    if (handle != null) {
                        handle.a(true);
                    }
                    return;
                }
        }
    }
}
