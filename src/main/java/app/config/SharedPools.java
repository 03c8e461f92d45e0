package app.config;

import app.recompose.Analytics;

import app.map.IconSupplier;

/**
 * Shared singletons referenced from other packages.
 */
public abstract class SharedPools {

    /**
     * Shared instance backed by an {@link IconSupplier} of size 8.
     */
    public static final Analytics sharedPool =
        new Analytics(new IconSupplier(8));
}
