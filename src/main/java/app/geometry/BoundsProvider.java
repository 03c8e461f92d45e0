package app.geometry;

import android.app.Activity;
import android.graphics.Rect;

/**
 * Resolves the bounds of an activity.
 */
public interface BoundsProvider {
    /**
     * Resolves the bounds for the given activity.
     * @param activity The target activity.
     * @return The resolved bounds.
     */
    Rect getBounds(Activity activity);

    /**
     * Interface field, so implicitly public static final; every reference shares
     * BoundsProviderCompanion.INSTANCE.
     */
    BoundsProviderCompanion sharedPool = BoundsProviderCompanion.INSTANCE;
}
