package app.session2;

import app.map.IconSupplier;

public final class LazyLongCacheFactory {
    public static LazyLongCache create() {
        // Lower and upper bound get the same value; the supplier runs at once.
        return new LazyLongCache(2305843009213693951L, 2305843009213693951L, new IconSupplier(9));
    }
}
