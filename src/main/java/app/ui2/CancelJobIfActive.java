/*
 * Wraps a WindowInsetsControllerCompat as a no-argument Kotlin function. Calling invoke checks
 * whether light status bars are on and, if they are, switches them off. It then returns Unit.
 */
package app.ui2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import androidx.core.view.WindowInsetsControllerCompat;

/**
 * All three variants behave the same. Light status bars are turned off only when handle is
 * non-null and has them on.
 */
public final class CancelJobIfActive implements Function0 {
    public final int variant;
    public final WindowInsetsControllerCompat handle;

    /**
     * The handle may be null, and the variant only picks a switch branch. Any value other than 0
     * or 1 lands in the default branch.
     */
    public CancelJobIfActive(WindowInsetsControllerCompat handle, int variant) {
        this.variant = variant;
        this.handle = handle;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                {
                    WindowInsetsControllerCompat handle = this.handle;
                    // The current appearance is read first, so the setter runs only when it
                    // changes something. When light status bars are already off, no setter call is
                    // made.
                    if (handle != null && handle.isAppearanceLightStatusBars()) {
                        handle.setAppearanceLightStatusBars(false);
                    }
                    return Unit.INSTANCE;
                }
            case 1:
                {
                    WindowInsetsControllerCompat handle = this.handle;
                    if (handle != null && handle.isAppearanceLightStatusBars()) {
                        handle.setAppearanceLightStatusBars(false);
                    }
                    return Unit.INSTANCE;
                }
            default:
                {
                    WindowInsetsControllerCompat handle = this.handle;
                    if (handle != null && handle.isAppearanceLightStatusBars()) {
                        handle.setAppearanceLightStatusBars(false);
                    }
                    return Unit.INSTANCE;
                }
        }
    }
}
