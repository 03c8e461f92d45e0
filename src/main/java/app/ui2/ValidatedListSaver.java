/*
 * Serves two roles, chosen by constructor. The (int, delegate) form sets variant 0 and composes
 * OnboardingScreens.PinStepSheet with the delegate. The (delegate) form sets variant 1 and acts as
 * a list saver that checks and copies what the delegate produces.
 */
package app.ui2;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.saveable.SaverScope;

public final class ValidatedListSaver implements Function2 {
    public final int variant;
    public final Function2 delegate;

    /**
     * This form always sets variant 0, whatever int it receives.
     */
    public ValidatedListSaver(int i, Function2 delegate) {
        this.variant = 0;
        this.delegate = delegate;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                {
                    Composer composer = (Composer) obj;
                    ((Integer) obj2).getClass();
                    int changed = b1.u_2.L(1);
                    OnboardingScreens.PinStepSheet(this.delegate, composer, changed);
                    return Unit.INSTANCE;
                }
            default:
                {
                    SaverScope saverScope = (SaverScope) obj;
                    // The delegate receives the scope and the value and must return a List;
                    // anything else throws ClassCastException.
                    List list = (List) this.delegate.invoke(saverScope, obj2);
                    int size = list.size();
                    for (int index = 0; index < size; index++) {
                        Object item = list.get(index);
                        if (item != null) {
                            // Every non-null item must be one the scope can save (with no
                            // registry, every item is).
                            if (!saverScope.canBeSaved(item)) {
                                // For example, if the item at index 2 is "b" and cannot be saved,
                                // the text is "item at index 2 can't be saved: b".
                                String message = "item at index " + index + " can't be saved: " + item;
                                throw new IllegalArgumentException(message.toString());
                            }
                        }
                    }
                    // An empty list saves as null. Otherwise a new ArrayList copy is returned,
                    // null entries included.
                    return !list.isEmpty() ? new ArrayList<>(list) : null;
                }
        }
    }

    public ValidatedListSaver(Function2 delegate) {
        this.variant = 1;
        this.delegate = delegate;
    }
}
