package app.session2;
import kotlin.jvm.functions.Function0;


public final class LazyLongCache {
    public final long current;
    public final Function0 initializer;
    public final long lowerBound;
    public final long upperBound;
    public static final LazyLongCacheFactory Companion = new LazyLongCacheFactory();

    public LazyLongCache(long j, long j2, Function0 function0) {
        this.initializer = function0;
        this.lowerBound = j;
        this.upperBound = j2;
        // The initializer runs once, here in the constructor, and must return a Number; current
        // never changes afterwards.
        this.current = ((Number) function0.invoke()).longValue();
    }
}
