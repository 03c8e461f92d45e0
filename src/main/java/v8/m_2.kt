/*
 * R8's name for kotlin.collections.CollectionsKt (the members from _Collections.kt that the
 * code calls), each handing on to the real function: F0 = dropLast(n) (R8 put the count first),
 * G0 = filterNotNull, I0 = last, O0 = joinToString with its defaults mask, Q0 = lastOrNull, X0 = plus, g1 = toList.
 */
package v8

object m_2 {
    @JvmStatic fun <T> F0(n: Int, list: List<T>): List<T> = list.dropLast(n)
    @JvmStatic fun <T : Any> G0(items: Iterable<T?>): List<T> = items.filterNotNull()
    @JvmStatic fun <T> I0(list: List<T>): T = list.last()
    @JvmStatic fun <T> Q0(list: List<T>): T? = list.lastOrNull()
    @JvmStatic fun <T> X0(a: Collection<T>, b: Iterable<T>): List<T> = a + b
    @JvmStatic fun <T> g1(items: Iterable<T>): List<T> = items.toList()

    /**
     * joinToString$default: bits of [mask] say which arguments take their defaults
     * (1 separator, 2 prefix, 4 postfix, 8 limit, 16 truncated, 32 transform).
     */
    @JvmStatic
    fun <T> O0(
        items: Iterable<T>,
        separator: CharSequence?,
        prefix: CharSequence?,
        postfix: CharSequence?,
        transform: ((T) -> CharSequence)?,
        mask: Int,
    ): String = items.joinToString(
        separator = if (mask and 1 != 0 || separator == null) ", " else separator,
        prefix = if (mask and 2 != 0 || prefix == null) "" else prefix,
        postfix = if (mask and 4 != 0 || postfix == null) "" else postfix,
        transform = if (mask and 32 != 0) null else transform,
    )
}
