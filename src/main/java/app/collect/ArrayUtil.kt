package app.collect

/** Collection helpers used by the guidance code's Java classes. */
object ArrayUtil {
    /** The distinct elements of [values] as a set, in array order. */
    @JvmStatic
    fun <T> toSet(values: Array<T>): Set<T> = values.toSet()
}
