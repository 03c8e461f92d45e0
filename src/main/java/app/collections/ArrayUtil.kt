package app.collections

/** Collection helpers used by the guidance code's Java classes. */
object ArrayUtil {
    /** A read-only set of the elements of [values], in array order. */
    @JvmStatic
    fun <T> setOf(values: Array<T>): Set<T> = values.toSet()
}
