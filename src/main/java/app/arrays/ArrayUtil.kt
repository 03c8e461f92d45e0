package app.arrays

/** Array helpers used by the guidance code's Java classes. */
object ArrayUtil {
    /** Sets every element of [array] to [value]. */
    @JvmStatic
    fun fill(array: LongArray, value: Long) {
        array.fill(value)
    }

    /** The last element of [array], or null when it is empty. */
    @JvmStatic
    fun lastOrNull(array: DoubleArray): Double? = array.lastOrNull()
}
