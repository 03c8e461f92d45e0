/*
 * R8's name for kotlin.collections.MapsKt, each member handing on to the real function:
 * c0 = mapCapacity (the initial capacity of a hash map for that many entries), e0 = mapOf(pairs),
 * g0 = plus(map, pair).
 */
package v8

object x_2 {
    // Same rule as the library's internal mapCapacity.
    @JvmStatic fun c0(expectedSize: Int): Int = when {
        expectedSize < 0 -> expectedSize
        expectedSize < 3 -> expectedSize + 1
        expectedSize < (1 shl 30) -> ((expectedSize / 0.75f) + 1.0f).toInt()
        else -> Int.MAX_VALUE
    }

    @JvmStatic fun <K, V> e0(pairs: Array<out Pair<K, V>>): Map<K, V> = mapOf(*pairs)
    @JvmStatic fun <K, V> g0(map: Map<out K, V>, pair: Pair<K, V>): Map<K, V> = map + pair
}
