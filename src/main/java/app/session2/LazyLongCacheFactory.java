package app.session2;

import kotlin.jvm.functions.Function0;

public final class LazyLongCacheFactory {
    public static LazyLongCache create() {
        // Lower and upper bound get the same value; the supplier runs at once. Its clock reads 0
        // (the merged lambda IconSupplier kind 9, which returns 0L).
        return new LazyLongCache(2305843009213693951L, 2305843009213693951L, (Function0<Long>) () -> 0L);
    }
}
