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

    /** The budget in ms: the hard limit of a prefetch run. */
    public final long getLimitMs() {
        return this.upperBound;
    }

    /** The soft limit in ms: past it no new long step (the map) is started. */
    public final long getSoftLimitMs() {
        return this.lowerBound;
    }

    /** The clock reading when the budget was made. */
    public final long getStartMs() {
        return this.current;
    }

    /** A fresh reading of the budget's clock. */
    public final long clock() {
        return ((Number) this.initializer.invoke()).longValue();
    }

    /** The budget of no run: limits too far to reach. */
    public static LazyLongCache idle() {
        return LazyLongCacheFactory.create();
    }
}
