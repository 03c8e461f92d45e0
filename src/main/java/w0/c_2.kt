/*
 * R8's name for kotlin.comparisons.ComparisonsKt: b = compareBy(vararg selectors), the comparator
 * that orders by the first selector's value, then by the next one's on a tie.
 */
package w0

object c_2 {
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T> b(vararg selectors: (T) -> Any?): Comparator<T> = Comparator { a, b ->
        for (selector in selectors) {
            val diff = compareValues(selector(a) as Comparable<Any>?, selector(b) as Comparable<Any>?)
            if (diff != 0) return@Comparator diff
        }
        0
    }
}
