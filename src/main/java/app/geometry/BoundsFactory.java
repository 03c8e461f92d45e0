package app.geometry;

import android.content.ContextWrapper;

import window.metrics.WindowMetrics;

/**
 * Builds WindowMetrics for a context, reading density only through the supplied DensityProvider.
 */
public interface BoundsFactory {

    /**
     * Creates a WindowMetrics object for the given context.
     *
     * @param activityWrapper The context wrapper.
     * @param density Provider for density.
     * @return A new WindowMetrics object.
     */
    public WindowMetrics create(ContextWrapper activityWrapper, DensityProvider density);
}
