package app.geometry;

import android.content.ContextWrapper;

/**
 * Passed to BoundsFactory.create to supply the density for a context.
 */
public interface DensityProvider {

    /**
     * Resolves the density for the given context.
     *
     * @param context The context.
     * @return The resolved density.
     */
    float getDensity2(ContextWrapper context);

}
