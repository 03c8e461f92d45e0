package app.lists

/** The list helpers the map's heading filter calls (Kotlin's collection functions). */
object ListUtils {
    /** The last element: in a list kept newest first, the oldest. */
    @JvmStatic
    fun oldest(list: List<Double>): Double = list.last()

    /** The arithmetic mean of the elements (NaN for an empty list). */
    @JvmStatic
    fun mean(list: List<Double>): Double = list.average()
}
